package com.rallarex.android.misichu.merchant.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallarex.android.common.utils.Window;

/**
 * Small red dot on the top-right corner of a target view, hidden at first. The target is moved
 * into a FrameLayout that takes its place (same index, same layout params) in its parent, so the
 * target must already have a ViewGroup parent; it fills the FrameLayout.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		int size = Window.toPx(8);
		GradientDrawable dot = new GradientDrawable();
		dot.setColor(Color.RED);
		dot.setCornerRadius(size / 2f);
		setBackgroundDrawable(dot);
		setVisibility(GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout box = new FrameLayout(context);
		box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		box.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
		parent.addView(box, index, params);
	}

	/**
	 * Distance of the dot from the target's right and top edges, in pixels.
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.rightMargin = horizontal;
		params.topMargin = vertical;
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
