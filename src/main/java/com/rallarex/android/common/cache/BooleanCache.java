package com.rallarex.android.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallarex.android.common.Application;

/**
 * 布尔值缓存，保存在 SharedPreferences 中
 */
public class BooleanCache {

	private static SharedPreferences preferences() {
		return Application.getContext().getSharedPreferences("BooleanCache", Context.MODE_PRIVATE);
	}

	public static boolean is(String key, boolean defValue) {
		return preferences().getBoolean(key, defValue);
	}

	public static boolean get(String key, boolean defValue) {
		return is(key, defValue);
	}

	public static void put(String key, boolean value) {
		preferences().edit().putBoolean(key, value).commit();
	}
}
