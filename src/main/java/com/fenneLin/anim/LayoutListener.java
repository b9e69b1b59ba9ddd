package com.fenneLin.anim;

/** SlideAnimation only checks whether one is set; it has no calls. */
public interface LayoutListener
{
}
