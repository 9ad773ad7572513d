package com.rallarex.android.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallarex.android.common.Application;

/**
 * 字符串缓存，保存在 SharedPreferences 中；没有时为 null
 */
public class StringCache {

	private static SharedPreferences preferences() {
		return Application.getContext().getSharedPreferences("StringCache", Context.MODE_PRIVATE);
	}

	public static String get(String key) {
		return preferences().getString(key, null);
	}

	public static void put(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}
}
