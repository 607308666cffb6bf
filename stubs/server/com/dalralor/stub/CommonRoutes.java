package com.dalralor.stub;

// Part of the stand-in server for the app's backend: the paths of CommonApi
// (brandList, brandElectric, brandFix, brandDealer).

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CommonRoutes {

	/** 企业类型位 1,2,4 的名称 */
	static final String[] COMPANY_TYPES = { "电动车企业", "配件企业", "加工企业" };

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/brandList", CommonRoutes::brandList);
		routes.put("/brandElectric", CommonRoutes::brandElectric);
		routes.put("/brandFix", CommonRoutes::brandFix);
		routes.put("/brandDealer", CommonRoutes::brandDealer);
	}

	/** type 为企业类型名 (如 配件企业); 不传时只给电动车品牌; 按字母排序 */
	static Object brandList(Req r, Store s) {
		String type = r.has("type") ? r.str("type") : COMPANY_TYPES[0];
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject b : s.list("brands")) {
			JsonObject company = s.find("companies", Store.str(b, "companyId"));
			if (companyType(company).equals(type)) {
				result.add(b);
			}
		}
		Collections.sort(result, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Store.str(a, "letter").compareTo(Store.str(b, "letter"));
			}
		});
		return Out.ok(Out.pickAll(result, Shapes.BRAND));
	}

	static Object brandElectric(Req r, Store s) {
		if (s.find("brands", r.str("id")) == null) {
			return Out.fail("没有找到该品牌");
		}
		return Out.page(s.where("electrics", "brandId", r.str("id")), r, Shapes.ELECTRIC);
	}

	/** 为该品牌服务的维修点, 按距离 */
	static Object brandFix(Req r, Store s) {
		if (s.find("brands", r.str("id")) == null) {
			return Out.fail("没有找到该品牌");
		}
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject f : s.list("fixes")) {
			if (Store.contains(f, "brandIds", r.str("id"))) {
				result.add(f);
			}
		}
		return Out.page(Out.near(result, r), r, Shapes.FIX);
	}

	/** 经营该品牌的经销商, 按距离 */
	static Object brandDealer(Req r, Store s) {
		if (s.find("brands", r.str("id")) == null) {
			return Out.fail("没有找到该品牌");
		}
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject d : s.list("dealers")) {
			if (DealerRoutes.carries(s, d, r.str("id"))) {
				result.add(d);
			}
		}
		return Out.page(Out.near(result, r), r, Shapes.DEALER);
	}

	static String companyType(JsonObject company) {
		int type = company == null ? 0 : company.get("companyType").getAsInt();
		for (int i = 0; i < COMPANY_TYPES.length; i++) {
			if ((type & (1 << i)) != 0) {
				return COMPANY_TYPES[i];
			}
		}
		return "";
	}
}
