package com.rallarex.android.misichu.merchant.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.rallarex.android.misichu.merchant.R;

/**
 * Back control of a title row. A click runs the Runnable given by setClickRun, or else finishes
 * the activity the view lives in.
 */
public class BackView extends FrameLayout {

	private Runnable clickRun;

	public BackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_back, this, true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickRun != null) {
					clickRun.run();
				} else if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setClickRun(Runnable clickRun) {
		this.clickRun = clickRun;
	}
}
