package com.dalralor.stub;

// Part of the stand-in server for the app's backend: the paths of ElectricApi
// (index2, electricList, electricDetail, electricDealerList, fastChargingPointList, fixList).

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ElectricRoutes {

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/index2", ElectricRoutes::index);
		routes.put("/electricList", ElectricRoutes::electricList);
		routes.put("/electricDetail", ElectricRoutes::electricDetail);
		routes.put("/electricDealerList", ElectricRoutes::electricDealerList);
		routes.put("/fastChargingPointList", ElectricRoutes::fastChargingPointList);
		routes.put("/fixList", ElectricRoutes::fixList);
	}

	/** 首页: slideListCount 张轮播图, listCount 家企业 (每项同时带企业字段和其主打车型的字段) */
	static Object index(Req r, Store s) {
		JsonArray slides = new JsonArray();
		for (JsonObject o : s.list("slides")) {
			if (slides.size() < r.intParam("slideListCount", 4)) {
				slides.add(Out.pick(o, Shapes.SLIDE));
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject c : s.list("companies")) {
			List<JsonObject> products = ofCompany(s, Store.str(c, "id"));
			// 首页瀑布流每项要 3 或 4 个产品
			if (list.size() >= r.intParam("listCount", 8) || products.size() < 4) {
				continue;
			}
			JsonObject item = Out.pick(products.get(0), Shapes.ELECTRIC);
			item.addProperty("companyName", Store.str(c, "companyName"));
			JsonArray ps = new JsonArray();
			for (JsonObject p : products.subList(0, 4)) {
				JsonObject product = new JsonObject();
				product.addProperty("id", Store.str(p, "id"));
				product.addProperty("image", Store.str(p, "productionImageUrl"));
				ps.add(product);
			}
			item.add("products", ps);
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("slideList", slides);
		data.add("list", list);
		return Out.ok(data);
	}

	static Object electricList(Req r, Store s) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject e : s.list("electrics")) {
			double price = e.get("price").getAsDouble();
			if ((!r.has("name") || Store.str(e, "productionName").contains(r.str("name")))
					&& (!r.has("model") || Store.str(e, "model").equals(r.str("model")))
					&& (!r.has("brandId") || Store.str(e, "brandId").equals(r.str("brandId")))
					&& (!"true".equals(r.str("recommend")) || "推荐款".equals(Store.str(e, "productionIsRecommend")))
					&& (r.num("minPrice") == null || price >= r.num("minPrice"))
					&& (r.num("maxPrice") == null || price < r.num("maxPrice"))) {
				result.add(e);
			}
		}
		return Out.page(result, r, Shapes.ELECTRIC);
	}

	static Object electricDetail(Req r, Store s) {
		JsonObject e = s.find("electrics", r.str("id"));
		return e == null ? Out.fail("没有找到该车型") : Out.ok(Out.pick(e, Shapes.ELECTRIC));
	}

	/** 有该车型库存的经销商 */
	static Object electricDealerList(Req r, Store s) {
		if (s.find("electrics", r.str("id")) == null) {
			return Out.fail("没有找到该车型");
		}
		return Out.page(Out.near(DealerRoutes.stocking(s, r.str("id")), r), r, Shapes.DEALER);
	}

	static Object fastChargingPointList(Req r, Store s) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject o : s.list("fastChargingPoints")) {
			if (Out.sameCity(Store.str(o, "city"), r)) {
				result.add(o);
			}
		}
		return Out.page(Out.near(result, r), r, Shapes.FAST_CHARGING_POINT);
	}

	static Object fixList(Req r, Store s) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject o : s.list("fixes")) {
			if (Out.sameCity(Store.str(o, "city"), r) && (!r.has("brandId") || Store.contains(o, "brandIds", r.str("brandId")))) {
				result.add(o);
			}
		}
		return Out.page(Out.near(result, r), r, Shapes.FIX);
	}

	/** 某企业各品牌的车型, 推荐款在前 */
	static List<JsonObject> ofCompany(Store s, String companyId) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (boolean recommended : new boolean[] { true, false }) {
			for (JsonObject e : s.list("electrics")) {
				if (recommended == "推荐款".equals(Store.str(e, "productionIsRecommend"))
						&& Store.str(s.find("brands", Store.str(e, "brandId")), "companyId").equals(companyId)) {
					result.add(e);
				}
			}
		}
		return result;
	}
}
