package com.fenneLin.views;

/** Hears the read-aloud rate being changed. */
public interface RateChangeCallback {
}
