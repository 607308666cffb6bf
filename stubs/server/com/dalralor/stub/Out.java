package com.dalralor.stub;

// Part of the stand-in server for the app's backend: the response envelope
// {"status":0|1,"info":..,"data":..}, paging and the entity shapes of the answers.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Out {

	public static JsonObject ok(String info, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("info", info);
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	public static JsonObject ok(JsonElement data) {
		return ok("成功", data);
	}

	public static JsonObject fail(String info) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("info", info);
		return o;
	}

	/** 分页: data = {list, pageable}, 按 page/limit 参数 (默认 1/20) */
	public static JsonObject page(List<JsonObject> items, Req req, String[] shape) {
		int page = Math.max(1, req.intParam("page", 1));
		int limit = req.intParam("limit", 20);
		if (limit < 1) {
			limit = 20;
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * limit; i < items.size() && i < page * limit; i++) {
			list.add(pick(items.get(i), shape));
		}
		JsonObject pageable = new JsonObject();
		pageable.addProperty("page", page);
		pageable.addProperty("limit", limit);
		pageable.addProperty("total", items.size());
		pageable.addProperty("totalPage", (items.size() + limit - 1) / limit);
		JsonObject data = new JsonObject();
		data.add("list", list);
		data.add("pageable", pageable);
		return ok(data);
	}

	/** 只留实体类有的字段 */
	public static JsonObject pick(JsonObject o, String[] shape) {
		JsonObject r = new JsonObject();
		for (String f : shape) {
			if (o.has(f)) {
				r.add(f, o.get(f));
			}
		}
		return r;
	}

	public static JsonArray pickAll(List<JsonObject> items, String[] shape) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) {
			a.add(pick(o, shape));
		}
		return a;
	}

	/**
	 * 有 lon/lat 参数时: 复制记录, 加上到该点的距离 distance (米, 文字), 按距离排序 (无坐标的在后);
	 * 否则原样返回.
	 */
	public static List<JsonObject> near(List<JsonObject> items, Req req) {
		final Double lon = req.num("lon"), lat = req.num("lat");
		if (lon == null || lat == null) {
			return items;
		}
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject o : items) {
			JsonObject c = o.deepCopy();
			try {
				double d = distance(lat, lon, Double.parseDouble(Store.str(o, "latitude")), Double.parseDouble(Store.str(o, "longitude")));
				c.addProperty("distance", String.valueOf(Math.round(d)));
			} catch (NumberFormatException e) {
				c.remove("distance");
			}
			result.add(c);
		}
		Collections.sort(result, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(metres(a), metres(b));
			}
		});
		return result;
	}

	private static double metres(JsonObject o) {
		return o.has("distance") ? Double.parseDouble(Store.str(o, "distance")) : Double.MAX_VALUE;
	}

	/** 两点间球面距离, 米 */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** 地名是否符合城市条件 (北京 / 北京市 都算) */
	public static boolean sameCity(String city, Req req) {
		if (!req.has("city")) {
			return true;
		}
		String want = req.str("city");
		return city.length() > 0 && (city.contains(want) || want.contains(city));
	}
}
