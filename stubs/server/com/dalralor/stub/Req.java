package com.dalralor.stub;

// Part of the stand-in server for the app's backend: one request's parameters (query string,
// urlencoded form or multipart/form-data body).

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {

	public final String path;
	public final String method;
	/** 文本参数 */
	public final Map<String, String> params = new HashMap<String, String>();
	/** multipart 的文件参数: name -> {文件名, 大小} */
	public final Map<String, Object[]> files = new HashMap<String, Object[]>();

	Req(HttpExchange ex) throws Exception {
		path = ex.getRequestURI().getPath();
		method = ex.getRequestMethod();
		parseUrlEncoded(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length == 0 || type == null) {
			return;
		}
		if (type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, type);
		} else {
			parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** 参数值, 没有时为 "" */
	public String str(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	/** 参数是否作为条件: 空、"不限"、"null" 都表示不过滤 */
	public boolean has(String name) {
		String v = str(name);
		return v.length() > 0 && !"不限".equals(v) && !"null".equals(v);
	}

	/** 数字参数, 没有或不是数字时为 null */
	public Double num(String name) {
		try {
			return has(name) ? Double.valueOf(str(name)) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int intParam(String name, int def) {
		Double d = num(name);
		return d == null ? def : d.intValue();
	}

	private void parseUrlEncoded(String s) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private void parseMultipart(byte[] body, String type) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		// 按字节一对一转成字符串来切分, 文本值再按 UTF-8 解码
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attr(headers, "name");
			String fileName = attr(headers, "filename");
			if (name == null) {
				continue;
			}
			if (fileName != null) {
				files.put(name, new Object[] { fileName, content.length() });
			} else {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + key.length() + 3;
		return new String(headers.substring(start, headers.indexOf('"', start)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
