package com.dalralor.stub;

// Part of the stand-in server for the app's backend: the in-memory store, loaded from the plain
// data file stubs/data/seed.json.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** 数组 -> 记录集合; 其他值 (about, version) 留在 root */
	private final Map<String, List<JsonObject>> collections = new HashMap<String, List<JsonObject>>();
	final JsonObject root;

	private Store(JsonObject root) {
		this.root = root;
		for (Map.Entry<String, JsonElement> e : root.entrySet()) {
			if (e.getValue().isJsonArray()) {
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement item : e.getValue().getAsJsonArray()) {
					list.add(item.getAsJsonObject());
				}
				collections.put(e.getKey(), list);
			}
		}
	}

	static Store load() {
		File file = new File("stubs/data/seed.json");
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			return new Store(JsonParser.parseString(text).getAsJsonObject());
		} catch (Exception e) {
			throw new IllegalStateException("cannot read stub data " + file.getAbsolutePath(), e);
		}
	}

	/** 集合 (没有时为空集合) */
	public List<JsonObject> list(String name) {
		List<JsonObject> list = collections.get(name);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			collections.put(name, list);
		}
		return list;
	}

	/** 按 id 查找, 没有时为 null */
	public JsonObject find(String name, String id) {
		return first(name, "id", id);
	}

	/** 第一条 key 等于 value 的记录 */
	public JsonObject first(String name, String key, String value) {
		for (JsonObject o : list(name)) {
			if (str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** 所有 key 等于 value 的记录 */
	public List<JsonObject> where(String name, String key, String value) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject o : list(name)) {
			if (str(o, key).equals(value)) {
				result.add(o);
			}
		}
		return result;
	}

	/** 加入集合, 分配新 id (最大数字 id + 1) */
	public JsonObject add(String name, JsonObject o) {
		int max = 0;
		for (JsonObject e : list(name)) {
			try {
				max = Math.max(max, Integer.parseInt(str(e, "id")));
			} catch (NumberFormatException ignored) {
			}
		}
		o.addProperty("id", String.valueOf(max + 1));
		list(name).add(o);
		return o;
	}

	public String text(String key) {
		return str(root, key);
	}

	/** 字段的文字值, 没有时为 "" */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static boolean bool(JsonObject o, String key) {
		return "true".equals(str(o, key));
	}

	/** 数组字段是否含有 value */
	public static boolean contains(JsonObject o, String key, String value) {
		JsonElement e = o.get(key);
		if (e != null && e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (JsonElement x : a) {
				if (x.getAsString().equals(value)) {
					return true;
				}
			}
		}
		return false;
	}
}
