// Stand-in for the merchant server (test-only, not the real service): JDK HTTP plumbing around Store.
package com.rallarex.android.misichu.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The merchant server's stand-in: binds the loopback address on a free port, keeps its state in
 * memory (see Store) and answers the app's form posts with {"retCode","retMsg","data"}.
 */
public final class MerchantServer {
	/** The seed merchant's phone number (merchant_seed.json belongs to it). */
	public static final String SEED_MOBILE = "15867001234";

	private static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width\"><title>商户服务协议</title></head><body>"
			+ "<h3>商户服务协议</h3><p>本页由测试用的服务器替身提供，仅作示例。</p>"
			+ "<p>商户应保证所售菜品卫生、信息真实，按约定时间出餐、配送。</p></body></html>";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;

	private MerchantServer(HttpServer http, ExecutorService pool, Store store) {
		this.http = http;
		this.pool = pool;
		this.store = store;
	}

	public static MerchantServer start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		String host = loopback.getHostAddress();
		if (loopback instanceof Inet6Address) {
			host = "[" + host + "]";
		}
		Store store = new Store("http://" + host + ":" + http.getAddress().getPort() + "/");
		ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "merchant-server");
			t.setDaemon(true);
			return t;
		});
		MerchantServer server = new MerchantServer(http, pool, store);
		http.setExecutor(pool);
		http.createContext("/", server::exchange);
		http.start();
		return server;
	}

	public String baseUrl() {
		return store.base;
	}

	public String lastCode(String mobileNo) {
		synchronized (store) {
			return store.codes.get(mobileNo);
		}
	}

	public String call(String mobileNo, String path, Map<String, String> params) {
		Map<String, String> p = new HashMap<>();
		if (params != null) {
			p.putAll(params);
		}
		synchronized (store) {
			return store.request(path.replaceFirst("^/+", ""), p, store.merchant(mobileNo), null, null, null);
		}
	}

	public Set<String> clientIds() {
		synchronized (store) {
			return Collections.unmodifiableSet(new LinkedHashSet<>(store.clientIds));
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("files/")) {
				byte[] file = store.files.get(path.substring(6));
				String type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif"
						: path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
				send(ex, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
				return;
			}
			if (path.equals("agreement/merchant_agreement.htm")) {
				send(ex, 200, "text/html; charset=utf-8", AGREEMENT.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[][] file = new byte[2][];
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, file);
			} else {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String json;
			synchronized (store) {
				json = store.request(path, p, null, file[0],
						file[1] == null ? null : new String(file[1], StandardCharsets.UTF_8), host);
			}
			send(ex, Store.PATHS.contains(path) ? 200 : 404, "application/json; charset=utf-8",
					json.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (!k.isEmpty()) {
				p.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Text parts go to p (UTF-8); the part named "file" goes to file[0], its file name to file[1]. */
	private static void multipart(byte[] body, String boundary, Map<String, String> p, byte[][] file) {
		// ISO-8859-1 maps every byte to one char and back, so positions match the raw bytes.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String sep = "--" + boundary;
		int at = all.indexOf(sep);
		while (at >= 0) {
			int head = at + sep.length();
			if (all.startsWith("--", head)) {
				break;
			}
			int start = all.indexOf("\r\n\r\n", head);
			int next = all.indexOf("\r\n" + sep, Math.max(start, head));
			if (start < 0 || next < 0) {
				break;
			}
			String headers = all.substring(head, start);
			byte[] content = all.substring(start + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			String name = headers.replaceFirst("(?is).*\\bname=\"([^\"]*)\".*", "$1");
			if (headers.matches("(?is).*filename=\".*")) {
				if (name.equals("file")) {
					file[0] = content;
					file[1] = headers.replaceFirst("(?is).*filename=\"([^\"]*)\".*", "$1")
							.getBytes(StandardCharsets.ISO_8859_1);
				}
			} else {
				p.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}
}
