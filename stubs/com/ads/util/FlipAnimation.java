package com.ads.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Stand-in for the ad SDK's flip: turns a view about its vertical axis through the pivot. */
public class FlipAnimation extends Animation {
	public final float fromDegrees;
	public final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	private final Camera camera = new Camera();

	public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	protected void applyTransformation(float time, Transformation t) {
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * time);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}
}
