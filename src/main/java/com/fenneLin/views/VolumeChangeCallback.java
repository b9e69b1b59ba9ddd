package com.fenneLin.views;

/** Hears the read-aloud volume being changed. */
public interface VolumeChangeCallback {
}
