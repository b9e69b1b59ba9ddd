/*
 * Receives SlideAnimation's progress on each frame.
 */
package com.fenneLin.anim;

/** Hears SlideAnimation's progress (0 to 1) on every frame. */
public interface ProgressListener
{
  void onProgress(float progress);
}
