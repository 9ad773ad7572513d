package com.rallarex.android.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 文字与 Map、List、对象之间的转换；值一律取字符串，嵌套的 JSON 取其文字
 */
public class JSONUtil {

	/** 空的或错误的输入得到空 Map */
	public static Map<String, String> getMapStr(String json) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.isNull(key) ? null : object.get(key).toString());
			}
		} catch (Exception e) {
			PrintUtil.log(e);
		}
		return map;
	}

	/** 空的或错误的输入得到空 List */
	public static List<Map<String, String>> getListMapStr(String json) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(getMapStr(array.get(i).toString()));
			}
		} catch (Exception e) {
			PrintUtil.log(e);
		}
		return list;
	}

	public static String toString(Object obj) {
		try {
			return String.valueOf(wrap(obj));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Object wrap(Object obj) throws JSONException, IllegalAccessException {
		if (obj == null) {
			return JSONObject.NULL;
		}
		if (obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
			return obj;
		}
		if (obj instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) obj) {
				array.put(wrap(item));
			}
			return array;
		}
		JSONObject object = new JSONObject();
		if (obj instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
				object.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
			}
			return object;
		}
		for (Field field : obj.getClass().getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				object.put(field.getName(), wrap(field.get(obj)));
			}
		}
		return object;
	}
}
