package com.rallarex.android.common;

import android.content.Context;

/**
 * 应用入口，保存全局 Context
 */
public class Application extends android.app.Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
