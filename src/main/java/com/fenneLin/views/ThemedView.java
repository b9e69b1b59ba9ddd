package com.fenneLin.views;

/** Hears the pattern that a LocusPassWordView completes. */
public interface ThemedView {
	/** The points joined, as their indexes 0 to 8 in order. */
	void onPasswordEntered(String password);
}
