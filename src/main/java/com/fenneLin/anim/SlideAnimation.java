/*
 * Slides a view in or out by changing a margin in its MarginLayoutParams on each frame. The
 * constructor measures the view and pins its height. If the view starts hidden, the constructor
 * pushes it fully off with a negative margin and makes it visible. applyTransformation
 * interpolates the margin and requests layout. At full time it sets the final margin, notifies the
 * end listener and hides views that were visible at the start. direction is only ever 0, so the
 * bottom margin is the one used.
 */
package com.fenneLin.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class SlideAnimation extends Animation
{
    //刷新回调
  LayoutListener layoutListener;
  //进度回调
  ProgressListener progressListener;
    //控件
  private View target;

  private ViewGroup.MarginLayoutParams params;
  //动画结束回调
  AnimationEndListener endListener = null;


   private boolean wasVisible = false;
  boolean needsMeasure = true;
  /**
   * Wall-clock time of the latest frame; -1 before any frame.
   */
  long lastTime = -1L;
  // 已完成,就绪
  private boolean finished = false;
  private boolean ready = true;

  private int direction = 0;
  private int endMargin;
  private int startMargin;

  public SlideAnimation(View view, int duration)
  {
    setDuration(duration);
    this.target = view;
    // The cast requires the view's layout params to already be MarginLayoutParams.
    this.params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
    this.wasVisible = (this.target.getVisibility() == View.VISIBLE);
    this.direction = 0;
    // Measure the view so its full height is known before sliding
    ViewGroup.LayoutParams layoutParams = this.target.getLayoutParams();
    if (layoutParams == null)
    {
      layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // With an unspecified parent spec of 0, only a positive layout width gives an exact width;
    // other widths are measured without a limit.
    int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
    int height = layoutParams.height;
    if (height > 0)
    {
      this.target.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(
              height, View.MeasureSpec.EXACTLY));
    }
    else
    {
      this.target.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(
              0, View.MeasureSpec.UNSPECIFIED));
    }
    // Height is fixed to the measured value so that only the margin changes during the slide.
    this.params.height = this.target.getMeasuredHeight();
    if (!this.wasVisible)
    {
      if (this.direction == 0)
        this.params.bottomMargin = -this.target.getMeasuredHeight();
      else
        this.params.topMargin = -this.target.getMeasuredHeight();
    }
    this.startMargin = (this.direction == 0) ? this.params.bottomMargin : this.params.topMargin;
    // A view at margin 0 slides to minus its current height, and an offset view slides back to 0.
    // For example, a hidden view with a measured height of 120 gives start -120 and end 0.
    this.endMargin = (this.startMargin == 0) ? -view.getHeight() : 0;
    this.target.setVisibility(View.VISIBLE);
  }


  public final void setEndListener(AnimationEndListener endListener)
  {
    this.endListener = endListener;
  }

  public final void setProgressListener(ProgressListener progressListener)
  {
    this.progressListener = progressListener;
  }

  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation t)
  {
    super.applyTransformation(interpolatedTime, t);
    //获取时间
    this.lastTime = System.currentTimeMillis();
    //如果有变化回调,只进一次
    if ((this.target.getBottom() > 0) && (this.target.getTop() > 0) && (this.needsMeasure) && (this.layoutListener != null))
    {
      this.needsMeasure = false;
    }
    if (interpolatedTime < 1.0F)
    {//中间过程的margin变化
      // Linear step from start to end. With start -120, end 0 and time 0.25, the margin is -120 +
      // 30 = -90.
      int margin = this.startMargin + (int)(interpolatedTime * (this.endMargin - this.startMargin));
      if (this.direction == 0)
        this.params.bottomMargin = margin;
      else
        this.params.topMargin = margin;
      this.target.requestLayout();
    }
    else if (!this.finished)
    {//最终状态
      // The finished flag keeps this final step to a single run, even if full time is reported
      // again.
      if (this.direction == 0)
        this.params.bottomMargin = this.endMargin;
      else
        this.params.topMargin = this.endMargin;
      this.target.requestLayout();
      // State 2 is sent at every end. State 0 follows only when the view was visible at the start,
      // just before it is hidden.
      if (this.endListener != null)
        this.endListener.onStateChanged(2);
      if (this.wasVisible)
      {
        if (this.endListener != null)
          this.endListener.onStateChanged(0);
        this.target.setVisibility(View.GONE);
      }
      this.finished = true;
    }
    // Progress is reported on every frame, including frames after the end.
    if (this.progressListener != null)
      this.progressListener.onProgress(interpolatedTime);
  }

}
