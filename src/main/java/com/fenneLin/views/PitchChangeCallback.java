package com.fenneLin.views;

/** Hears the read-aloud pitch being changed. */
public interface PitchChangeCallback {
}
