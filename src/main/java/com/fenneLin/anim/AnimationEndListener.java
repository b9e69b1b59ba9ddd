/*
 * Receives SlideAnimation's state changes.
 */
package com.fenneLin.anim;

/** Hears SlideAnimation's end: 2 when it finishes, then 0 when a shown view was slid out. */
public interface AnimationEndListener
{
  void onStateChanged(int state);
}
