package com.rallarex.android.common.utils;

import com.rallarex.android.common.Application;

/**
 * 屏幕尺寸换算
 */
public class Window {

	public static int toPx(float dp) {
		float density = Application.getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
