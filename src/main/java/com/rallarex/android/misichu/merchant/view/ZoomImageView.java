/*
 * Lets two-finger pinches scale the shown image about the pinch focus, starting from the fitted
 * picture, while a second detector turns a confirmed single tap into performClick, which then
 * notifies the listener. Both detectors see every touch event, and onTouchEvent always consumes
 * it. init resets the scale type to FIT_CENTER, so the next pinch copies the fitted image matrix
 * afresh.
 */
package com.rallarex.android.misichu.merchant.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that fits the view and zooms with two fingers. A single tap (also performClick) calls the
 * OnSingleClickListener.
 */
public class ZoomImageView extends ImageView {

	/**
	 * Accumulates every pinch; it is reloaded from the image matrix whenever scaling restarts from
	 * a non-matrix scale type.
	 */
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;
	private OnSingleClickListener onSingleClickListener;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init runs before the detectors are assigned; it only sets the scale type, so it never
		// touches them.
		init();
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The first zoom starts from the fitted picture.
						if (getScaleType() != ScaleType.MATRIX) {
							matrix.set(getImageMatrix());
							setScaleType(ScaleType.MATRIX);
						}
						float factor = detector.getScaleFactor();
						// postScale applies on top of earlier zooms, so factors multiply: a pinch
						// of 1.5 and then one of 2 give 3 times the fitted size.
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	/**
	 * Drops any zoom: the picture fits the view again.
	 */
	public void init() {
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture arriving, so move events reach the scale
		// detector.
		return true;
	}

	@Override
	public boolean performClick() {
		// super.performClick fires any standard OnClickListener before the custom listener runs.
		super.performClick();
		if (onSingleClickListener != null) {
			onSingleClickListener.click();
		}
		return true;
	}

	public void setOnSingleClickListener(OnSingleClickListener onSingleClickListener) {
		this.onSingleClickListener = onSingleClickListener;
	}

	public interface OnSingleClickListener {
		void click();
	}
}
