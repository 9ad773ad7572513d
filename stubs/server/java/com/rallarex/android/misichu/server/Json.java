// Stand-in for the merchant server (test-only, not the real service): a tiny JSON reader and writer.
package com.rallarex.android.misichu.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Objects read as LinkedHashMap, arrays as ArrayList, numbers as their literal text, true/false as Boolean. */
final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.i != j.s.length()) {
			throw j.err();
		}
		return v;
	}

	private Object value() {
		ws();
		if (i >= s.length()) {
			throw err();
		}
		char c = s.charAt(i);
		if (c == '{') {
			i++;
			Map<String, Object> m = new LinkedHashMap<>();
			if (eat('}')) {
				return m;
			}
			do {
				ws();
				String k = str();
				if (!eat(':')) {
					throw err();
				}
				m.put(k, value());
			} while (eat(','));
			if (!eat('}')) {
				throw err();
			}
			return m;
		}
		if (c == '[') {
			i++;
			List<Object> l = new ArrayList<>();
			if (eat(']')) {
				return l;
			}
			do {
				l.add(value());
			} while (eat(','));
			if (!eat(']')) {
				throw err();
			}
			return l;
		}
		if (c == '"') {
			return str();
		}
		for (String w : new String[] {"true", "false", "null"}) {
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		}
		int b = i;
		// Unlike the JSON grammar, any run of these characters counts as a number and comes back
		// as its raw text, unchecked, so "+1" or "1.2.3" parse as the strings "+1" and "1.2.3".
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		if (b == i) {
			throw err();
		}
		return s.substring(b, i);
	}

	private String str() {
		if (i >= s.length() || s.charAt(i) != '"') {
			throw err();
		}
		StringBuilder b = new StringBuilder();
		for (i++; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				i++;
				return b.toString();
			}
			if (c == '\\') {
				c = s.charAt(++i);
				switch (c) {
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
				// JSON allows only a fixed set of escapes, but here any other escaped character,
				// such as \q, is kept as the bare character instead of being rejected.
				default: b.append(c);
				}
			} else {
				b.append(c);
			}
		}
		throw err();
	}

	private boolean eat(char c) {
		ws();
		if (i < s.length() && s.charAt(i) == c) {
			i++;
			return true;
		}
		return false;
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private IllegalArgumentException err() {
		return new IllegalArgumentException("bad JSON at " + i);
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map<?, ?> m) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : m.entrySet()) {
				b.append(sep);
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (v instanceof Collection<?> c) {
			b.append('[');
			String sep = "";
			for (Object o : c) {
				b.append(sep);
				write(b, o);
				sep = ",";
			}
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else {
			quote(b, v.toString());
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		b.append('"');
	}
}
