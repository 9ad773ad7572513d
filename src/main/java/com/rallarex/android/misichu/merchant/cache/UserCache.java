package com.rallarex.android.misichu.merchant.cache;

import com.rallarex.android.common.cache.StringCache;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.misichu.merchant.entity.User;

/**
 * 当前登录的商户，以 JSON 保存，重启后仍在
 */
public class UserCache {

	private static final String KEY = "USER";

	public static void putUser(User user) {
		StringCache.put(KEY, JSONUtil.toString(user));
	}

	/** 没有登录时为 null */
	public static User getUser() {
		String json = StringCache.get(KEY);
		return json == null ? null : Result.toObj(json, User.class);
	}

	public static void clean() {
		StringCache.put(KEY, null);
	}
}
