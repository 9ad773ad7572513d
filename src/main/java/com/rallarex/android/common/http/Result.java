package com.rallarex.android.common.http;

import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.PrintUtil;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

/**
 * 服务器返回的 {"retCode","retMsg","data"}；10000 为成功
 */
public class Result {

	private final String retCode;
	private final String retMsg;
	private final String data;

	private Result(String retCode, String retMsg, String data) {
		this.retCode = retCode;
		this.retMsg = retMsg;
		this.data = data;
	}

	/** 无法解析的返回当作网络失败 */
	static Result parse(String body) {
		try {
			JSONObject object = new JSONObject(body);
			String data = object.isNull("data") ? null : object.get("data").toString();
			return new Result(object.optString("retCode"), object.optString("retMsg"), data);
		} catch (Exception e) {
			return failed();
		}
	}

	static Result failed() {
		return new Result("-1", "网络连接失败", null);
	}

	public boolean isSuccess() {
		return "10000".equals(retCode);
	}

	public String getRetCode() {
		return retCode;
	}

	/** data 的 JSON 文字，没有时为 null */
	public String getData() {
		return data;
	}

	public Map<String, String> getMap() {
		return JSONUtil.getMapStr(data);
	}

	public List<Map<String, String>> getListMap() {
		return JSONUtil.getListMapStr(data);
	}

	public <T> T getObj(Class<T> cls) {
		return toObj(data, cls);
	}

	public void printError() {
		PrintUtil.ToastMakeText(retMsg);
	}

	/** 把 JSON 对象的值按同名字段填入 cls 的新实例 */
	public static <T> T toObj(String json, Class<T> cls) {
		Map<String, String> map = JSONUtil.getMapStr(json);
		try {
			T obj = cls.getDeclaredConstructor().newInstance();
			for (Field field : cls.getDeclaredFields()) {
				String value = map.get(field.getName());
				if (value != null && field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(obj, value);
				}
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
