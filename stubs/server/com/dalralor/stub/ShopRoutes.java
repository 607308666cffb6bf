package com.dalralor.stub;

// Part of the stand-in server for the app's backend: the shop pages on api.shop.example
// (viewStore: a company's stock of one model at each dealer, as plain HTML for a WebView).

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ShopRoutes {

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/viewStore", ShopRoutes::viewStore);
	}

	/** model: 车型名称 (allModels 给出的), compId: 企业 id */
	static Object viewStore(Req r, Store s) {
		JsonObject electric = null;
		for (JsonObject e : ElectricRoutes.ofCompany(s, r.str("compId"))) {
			if (Store.str(e, "productionName").equals(r.str("model"))) {
				electric = e;
			}
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>查看库存</title></head><body>");
		if (electric == null) {
			html.append("<p>没有找到该车型</p>");
		} else {
			html.append("<h3>").append(esc(r.str("model"))).append(" 库存</h3><table border=\"1\">")
					.append("<tr><th>经销商</th><th>地址</th><th>电话</th><th>库存</th></tr>");
			int total = 0;
			for (JsonObject st : s.where("stock", "electricId", Store.str(electric, "id"))) {
				JsonObject d = s.find("dealers", Store.str(st, "dealerId"));
				html.append("<tr><td>").append(esc(Store.str(d, "name"))).append("</td><td>")
						.append(esc(Store.str(d, "fullAddress"))).append("</td><td>")
						.append(esc(Store.str(d, "telephone"))).append("</td><td>")
						.append(Store.str(st, "count")).append("</td></tr>");
				total += st.get("count").getAsInt();
			}
			html.append("</table><p>合计 ").append(total).append(" 辆</p>");
		}
		html.append("</body></html>");
		return new StubServer.Raw("text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
