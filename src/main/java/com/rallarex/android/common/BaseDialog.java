package com.rallarex.android.common;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Dialog 基类：构造时即调用子类的 onCreate()，调用方随后就可以使用其中的控件
 */
public abstract class BaseDialog extends Dialog {

	protected BaseActivity mActivity;

	public BaseDialog(BaseActivity activity) {
		super(activity);
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		onCreate();
	}

	protected abstract void onCreate();

	public void setContentView(int layout, int width, int height) {
		setContentView(layout);
		getWindow().setLayout(width, height);
	}

	public void setGravity(int gravity) {
		getWindow().setGravity(gravity);
	}

	public void setAnimations(int style) {
		getWindow().setWindowAnimations(style);
	}
}
