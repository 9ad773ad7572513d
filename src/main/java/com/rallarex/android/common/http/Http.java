package com.rallarex.android.common.http;

import android.os.Handler;
import android.os.Looper;

import com.rallarex.android.common.utils.PrintUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxParams;

/**
 * 表单 POST 请求：在后台线程发送，回调回到主线程。
 * 设置了系统属性 merchant.host（如 http://host:8080/）时，地址的协议和主机部分换成它。
 */
public class Http {

	private static Http http;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized Http getHttp() {
		if (http == null) {
			http = new Http();
		}
		return http;
	}

	public void post(final String url, final AjaxParams params, final ResultCallBack callBack) {
		PrintUtil.httpParam(url, params);
		callBack.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Result result;
				try {
					HttpURLConnection connection = open(url);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write((params == null ? "" : params.toString()).getBytes("UTF-8"));
					out.close();
					result = read(connection);
				} catch (IOException e) {
					result = Result.failed();
				}
				deliver(callBack, result);
			}
		});
	}

	void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(host(url)).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		return connection;
	}

	/** 按 merchant.host 替换协议和主机部分 */
	public static String host(String url) {
		String host = System.getProperty("merchant.host");
		if (host == null || host.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return host.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}

	static Result read(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream();
		if (in == null) {
			return Result.failed();
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return Result.parse(body.toString("UTF-8"));
	}

	static void deliver(final ResultCallBack callBack, final Result result) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(result);
			}
		});
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
