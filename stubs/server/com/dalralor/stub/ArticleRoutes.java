package com.dalralor.stub;

// Part of the stand-in server for the app's backend: the paths of ArticleApi
// (articleList, articleDetail).

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ArticleRoutes {

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/articleList", ArticleRoutes::articleList);
		routes.put("/articleDetail", ArticleRoutes::articleDetail);
	}

	/** 新的在前 */
	static Object articleList(Req r, Store s) {
		List<JsonObject> result = new ArrayList<JsonObject>(s.list("articles"));
		Collections.sort(result, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("intime").getAsLong(), a.get("intime").getAsLong());
			}
		});
		return Out.page(result, r, Shapes.ARTICLE);
	}

	static Object articleDetail(Req r, Store s) {
		JsonObject a = s.find("articles", r.str("id"));
		return a == null ? Out.fail("没有找到该文章") : Out.ok(Out.pick(a, Shapes.ARTICLE));
	}
}
