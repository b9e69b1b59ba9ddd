package com.ads.callback;

/**
 * Stand-in for the ad SDK's listener under its other package name: the same interface as
 * com.a.c.AdEventListener, which ad views take as their listener.
 */
public interface AdEventListener extends com.a.c.AdEventListener {
}
