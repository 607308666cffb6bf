package com.dalralor.stub;

// Part of the stand-in server for the app's backend: the paths of FittingApi
// (fittingTypeList, fittingList; its brandList call is in CommonRoutes).

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FittingRoutes {

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/fittingTypeList", FittingRoutes::fittingTypeList);
		routes.put("/fittingList", FittingRoutes::fittingList);
	}

	static Object fittingTypeList(Req r, Store s) {
		return Out.ok(Out.pickAll(s.list("fittingTypes"), Shapes.FITTING_TYPE));
	}

	/** brandId: 配件品牌; type: 部件类型 id */
	static Object fittingList(Req r, Store s) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject f : s.list("fittings")) {
			if ((!r.has("brandId") || Store.str(f, "fittingBrandId").equals(r.str("brandId")))
					&& (!r.has("type") || Store.str(f, "typeId").equals(r.str("type")))) {
				result.add(f);
			}
		}
		return Out.page(result, r, Shapes.FITTING);
	}
}
