package com.a.c;

/** Stand-in for the ad SDK's second listener, which ad views hold but tell nothing. */
public interface AdEventListener2 {
}
