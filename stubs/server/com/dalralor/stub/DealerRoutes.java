package com.dalralor.stub;

// Part of the stand-in server for the app's backend: the paths of DealerApi
// (dealerList, dealerDetail, dealerElectricList, consultDealer).

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DealerRoutes {

	/** 经销商类型位 1,2,4..64 的名称 (与注册和筛选的选项同序) */
	static final String[] TYPE_NAMES = { "整车经销商", "配件经销商", "整车+配件经销商", "二手车经销商", "整车+二手经销商",
			"配件+二手经销商", "整车+配件+二手车经销商" };

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/dealerList", DealerRoutes::dealerList);
		routes.put("/dealerDetail", DealerRoutes::dealerDetail);
		routes.put("/dealerElectricList", DealerRoutes::dealerElectricList);
		routes.put("/consultDealer", DealerRoutes::consultDealer);
	}

	/** type 是位掩码, 与经销商的 type 按位与; 上报的经销商审核通过 (check 1) 后才列出 */
	static Object dealerList(Req r, Store s) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject d : s.list("dealers")) {
			if (Store.str(d, "check").matches("1?") && (!r.has("name") || Store.str(d, "name").contains(r.str("name")))
					&& Out.sameCity(Store.str(d, "city"), r)
					&& (!r.has("brandId") || carries(s, d, r.str("brandId")))
					&& (!r.has("type") || (d.get("type").getAsInt() & r.intParam("type", 0)) != 0)) {
				result.add(d);
			}
		}
		return Out.page(Out.near(result, r), r, Shapes.DEALER);
	}

	static Object dealerDetail(Req r, Store s) {
		JsonObject d = s.find("dealers", r.str("id"));
		return d == null ? Out.fail("没有找到该经销商") : Out.ok(Out.pick(d, Shapes.DEALER));
	}

	/** 经销商有库存的车型 */
	static Object dealerElectricList(Req r, Store s) {
		if (s.find("dealers", r.str("id")) == null) {
			return Out.fail("没有找到该经销商");
		}
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject st : s.where("stock", "dealerId", r.str("id"))) {
			result.add(s.find("electrics", Store.str(st, "electricId")));
		}
		return Out.page(result, r, Shapes.ELECTRIC);
	}

	static Object consultDealer(Req r, Store s) {
		if (s.find("dealers", r.str("dealerId")) == null) {
			return Out.fail("没有找到该经销商");
		}
		if (!r.has("msg")) {
			return Out.fail("请填写咨询内容");
		}
		JsonObject c = new JsonObject();
		c.addProperty("dealerId", r.str("dealerId"));
		c.addProperty("contact", r.str("contact"));
		c.addProperty("contactTel", r.str("contactTel"));
		c.addProperty("msg", r.str("msg"));
		c.addProperty("addDate", String.valueOf(System.currentTimeMillis()));
		s.add("consults", c);
		return Out.ok("咨询已提交，经销商会尽快与您联系", null);
	}

	/** 有该车型库存的经销商 */
	static List<JsonObject> stocking(Store s, String electricId) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject d : s.list("dealers")) {
			for (JsonObject st : s.where("stock", "dealerId", Store.str(d, "id"))) {
				if (Store.str(st, "electricId").equals(electricId)) {
					result.add(d);
					break;
				}
			}
		}
		return result;
	}

	/** 经销商是否经营该品牌 (有该品牌车型的库存) */
	static boolean carries(Store s, JsonObject dealer, String brandId) {
		for (JsonObject st : s.where("stock", "dealerId", Store.str(dealer, "id"))) {
			if (Store.str(s.find("electrics", Store.str(st, "electricId")), "brandId").equals(brandId)) {
				return true;
			}
		}
		return false;
	}

	/** 类型位的名称, 多位时用、连接 */
	static String typeName(int type) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if ((type & (1 << i)) != 0) {
				sb.append(sb.length() > 0 ? "、" : "").append(TYPE_NAMES[i]);
			}
		}
		return sb.toString();
	}
}
