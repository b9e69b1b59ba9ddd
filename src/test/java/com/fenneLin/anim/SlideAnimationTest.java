/*
 * Tests of SlideAnimation on a 100x120 view in a LinearLayout. Each test steps the animation by
 * hand through getTransformation at chosen times with a linear interpolator and reads the bottom
 * margin as the slide's position. heard records, in order, the progress values (floats) and the
 * end states (ints).
 */
package com.fenneLin.anim;

import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The slide animation: in from minus the view's height, out to GONE, with its listeners. */
@RunWith(RobolectricTestRunner.class)
public class SlideAnimationTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Object> heard = new ArrayList<>();

	private SlideAnimation slide(View view) {
		LinearLayout parent = new LinearLayout(activity);
		parent.addView(view, new LinearLayout.LayoutParams(100, 120));
		// A gone view is laid out with no height, while its layout params still ask for 120.
		view.layout(0, 0, 100, view.getVisibility() == View.GONE ? 0 : 120);
		SlideAnimation anim = new SlideAnimation(view, 300);
		anim.setInterpolator(new LinearInterpolator());
		anim.setEndListener(state -> heard.add(state));
		anim.setProgressListener(p -> heard.add(p));
		return anim;
	}

	private static int run(SlideAnimation anim, View view, long... times) {
		// The first time passed sets the animation's start, so the later times are measured from
		// it.
		for (long t : times)
			anim.getTransformation(t, new Transformation());
		return ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
	}

	@Test
	public void hiddenViewSlidesInFromMinusItsHeight() {
		View view = new View(activity);
		view.setVisibility(View.GONE);
		SlideAnimation anim = slide(view);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(-120, run(anim, view));
		// At 75 of 300 ms the progress is 0.25, so the margin is -120 + 0.25 × 120 = -90.
		assertEquals(-90, run(anim, view, 0, 75));
		assertEquals(0, run(anim, view, 300));
		// The end state 2 is heard before the final progress of 1, so the end listener runs first.
		assertEquals(Arrays.asList(0f, 0.25f, 2, 1f), heard);
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	@Test
	public void shownViewSlidesOutAndEndsGone() {
		View view = new View(activity);
		SlideAnimation anim = slide(view);
		assertEquals(-120, run(anim, view, 0, 300));
		// Sliding out ends at -120 with end state 0 and leaves the view GONE.
		assertEquals(Arrays.asList(0f, 2, 0, 1f), heard);
		assertEquals(View.GONE, view.getVisibility());
	}
}
