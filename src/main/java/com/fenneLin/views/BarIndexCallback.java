/*
 * Callback with the index of the tapped item, as BarPromptView reports it.
 */
package com.fenneLin.views;

/** Hears which index a bar's view was tapped at. */
public interface BarIndexCallback {
	void onIndexSelected(int index);
}
