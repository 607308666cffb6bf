/*
 * Handlers check the caller first: account matches users by accountType and id, while dealerBike
 * and myElectric also require the record to belong to that dealer or user. On any miss they answer
 * Out.fail with a message. A dealer registration reuses an unregistered record with the same motor
 * number, and cancelling clears the owner fields but keeps the record. A part change logs the old
 * number in partsReplacements before overwriting it. bikeByCode keeps only the text after the last
 * slash of a scanned code and compares it, ignoring case, with each url after CODE_HOST. Lists are
 * ordered by newestFirst, a descending string comparison of the date field.
 */
package com.dalralor.stub;

// Part of the stand-in server for the app's backend: the paths of UserApi (accounts, the bike
// registry kept by dealers, the user's own bikes and records, reported dealers, company products).
// An account's id is the id of what it stands for: a user (type 0) has its own id, a dealer
// account (type 1) the id of its record in "dealers", a company account (type 2) the id of its
// record in "companies"; accounts are looked up by accountType and id.
// A bike's code is its page address on d.ebike-registry.example; the same page (/<code>) is
// served on every host of this server.

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class UserRoutes {

	static final String CODE_DOMAIN = "d.ebike-registry.example";
	static final String CODE_HOST = "http://" + CODE_DOMAIN + ":8080/";

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/login", UserRoutes::login);
		routes.put("/register", UserRoutes::register);
		routes.put("/accountInfo", UserRoutes::accountInfo);
		routes.put("/updateAccount", UserRoutes::updateAccount);
		routes.put("/getElectricDNA", UserRoutes::getElectricDNA);
		routes.put("/myElectricDetail", UserRoutes::myElectricDetail);
		routes.put("/addMyElectric", UserRoutes::addMyElectric);
		routes.put("/delMyElectric", UserRoutes::delMyElectric);
		routes.put("/myElectrics", UserRoutes::myElectrics);
		routes.put("/dealerRegisterElectric", UserRoutes::dealerRegisterElectric);
		routes.put("/dealerCancelElectric", UserRoutes::dealerCancelElectric);
		routes.put("/dealerElectricPartsReplace", UserRoutes::dealerElectricPartsReplace);
		routes.put("/dealerElectricPartsReplaceHistory", UserRoutes::dealerElectricPartsReplaceHistory);
		routes.put("/searchRegisterElectrics", UserRoutes::searchRegisterElectrics);
		routes.put("/getRegisterElectric", UserRoutes::getRegisterElectric);
		routes.put("/scanElectricDetail", UserRoutes::scanElectricDetail);
		routes.put("/scanElectricDealerList", UserRoutes::scanElectricDealerList);
		routes.put("/allModels", UserRoutes::allModels);
		routes.put("/companyProduct", UserRoutes::companyProduct);
		routes.put("/mySecondCar", (r, s) -> userRecords(r, s, "secondCars", Shapes.SECOND_CAR));
		routes.put("/myLostCar", (r, s) -> userRecords(r, s, "lostCars", Shapes.LOST_CAR));
		routes.put("/myPickCar", (r, s) -> userRecords(r, s, "pickCars", Shapes.PICK_CAR));
		routes.put("/myWantCar", (r, s) -> userRecords(r, s, "wantCars", Shapes.WANT_CAR));
		routes.put("/report/myDealers", UserRoutes::myReported);
		routes.put("/report/reportDealer", UserRoutes::reportDealer);
		routes.put("/", UserRoutes::bikePage);
	}

	// ---- 帐户 ----

	static Object login(Req r, Store s) {
		if (!r.has("accountType")) {
			return Out.fail("请选择帐户类型");
		}
		for (JsonObject u : s.where("users", "accountType", r.str("accountType"))) {
			if (Store.str(u, "username").equals(r.str("username"))) {
				return Store.str(u, "password").equals(r.str("password")) ? Out.ok("登录成功", Out.pick(u, Shapes.USER))
						: Out.fail("密码错误");
			}
		}
		return Out.fail("帐户不存在");
	}

	/** 经销商和企业帐户同时建立其经销商/企业记录, 待审核 */
	static Object register(Req r, Store s) {
		if (!"POST".equals(r.method)) {
			return Out.fail("密码只收在请求体里");
		}
		String type = r.str("accountType");
		if (!r.has("username") || !r.has("password")) {
			return Out.fail("请填写用户名和密码");
		}
		if (!type.equals("0") && !type.equals("1") && !type.equals("2")) {
			return Out.fail("请选择帐户类型");
		}
		if (type.equals("1") && r.num("dealerType") == null) {
			return Out.fail("请选择经销商类型");
		}
		if (type.equals("2") && r.num("companyType") == null) {
			return Out.fail("请选择企业类型");
		}
		for (JsonObject u : s.where("users", "accountType", type)) {
			if (Store.str(u, "username").equals(r.str("username"))) {
				return Out.fail("用户名已被注册");
			}
		}
		String name = r.has("contacts") ? r.str("contacts") : r.str("username");
		JsonObject u = new JsonObject();
		u.addProperty("username", r.str("username"));
		u.addProperty("password", r.str("password"));
		u.addProperty("name", name);
		u.addProperty("accountType", Integer.parseInt(type));
		u.addProperty("contacts", r.str("contacts"));
		u.addProperty("mobile", r.str("mobile"));
		u.addProperty("address", "");
		u.addProperty("subAccount", 0);
		u.addProperty("checkup", type.equals("0"));
		if (type.equals("0")) {
			s.add("users", u);
		} else if (type.equals("1")) {
			int dealerType = r.intParam("dealerType", 1);
			JsonObject d = new JsonObject();
			d.addProperty("name", name);
			d.addProperty("type", dealerType);
			d.addProperty("typeName", DealerRoutes.typeName(dealerType));
			d.addProperty("telephone", r.str("mobile"));
			d.addProperty("fullAddress", "");
			d.addProperty("city", "");
			u.addProperty("id", Store.str(s.add("dealers", d), "id"));
			u.addProperty("dealerType", dealerType);
			s.list("users").add(u);
		} else {
			JsonObject c = new JsonObject();
			c.addProperty("companyName", name);
			c.addProperty("companyType", r.intParam("companyType", 1));
			u.addProperty("id", Store.str(s.add("companies", c), "id"));
			u.addProperty("companyType", r.intParam("companyType", 1));
			s.list("users").add(u);
		}
		return Out.ok("注册成功", Out.pick(u, Shapes.USER));
	}

	static Object accountInfo(Req r, Store s) {
		JsonObject u = account(s, r.str("accountType"), r.str("id"));
		return u == null ? Out.fail("帐户不存在") : Out.ok(Out.pick(u, Shapes.ACCOUNT));
	}

	static Object updateAccount(Req r, Store s) {
		JsonObject u = account(s, r.str("accountType"), r.str("id"));
		if (u == null) {
			return Out.fail("帐户不存在");
		}
		if (!java.util.Arrays.asList(Shapes.ACCOUNT).contains(r.str("property"))) {
			return Out.fail("不能修改该项");
		}
		u.addProperty(r.str("property"), r.str("value"));
		return Out.ok("修改成功", null);
	}

	// ---- 用户自己的电动车 ----

	/** 扫码查车: 电机号和车架号 */
	static Object getElectricDNA(Req r, Store s) {
		JsonObject bike = bikeByCode(s, r.str("barCodeValue"));
		if (bike == null) {
			return Out.fail("没有查询到电动车");
		}
		JsonObject v = new JsonObject();
		v.addProperty("id", Store.str(bike, "id"));
		v.addProperty("imageUrl", image(s, bike));
		v.addProperty("machine", Store.str(bike, "motorNumber"));
		v.addProperty("vin", Store.str(bike, "frameNumber"));
		v.addProperty("registerState", Store.bool(bike, "registered"));
		return Out.ok(Out.pick(v, Shapes.MY_ELECTRIC));
	}

	/** 用户 (accountType 0) 看自己的车, 介绍页在 d.bikeshop.example; 经销商 (1) 看本店登记的车, 介绍页在 d.portal.example */
	static Object myElectricDetail(Req r, Store s) {
		if (r.str("accountType").equals("0")) {
			JsonObject my = myElectric(s, r);
			if (my == null) {
				return Out.fail("没有找到该电动车");
			}
			JsonObject bike = bikeOf(s, my);
			return Out.ok(detail(s, bike, Store.str(my, "id"), Store.str(my, "machine"), Store.str(my, "vin"), "d.bikeshop.example"));
		}
		if (r.str("accountType").equals("1")) {
			JsonObject bike = dealerBike(s, r.str("userId"), r.str("id"));
			if (bike == null) {
				return Out.fail("没有找到该电动车");
			}
			return Out.ok(detail(s, bike, Store.str(bike, "id"), Store.str(bike, "motorNumber"), Store.str(bike, "frameNumber"),
					"d.portal.example"));
		}
		return Out.fail("没有找到该电动车");
	}

	static Object addMyElectric(Req r, Store s) {
		if (account(s, "0", r.str("userId")) == null) {
			return Out.fail("请先登录");
		}
		if (!r.has("motorNumber")) {
			return Out.fail("请填写电机号");
		}
		for (JsonObject my : s.where("myElectrics", "userId", r.str("userId"))) {
			if (Store.str(my, "machine").equals(r.str("motorNumber"))) {
				return Out.fail("已添加过该电动车");
			}
		}
		JsonObject my = new JsonObject();
		my.addProperty("userId", r.str("userId"));
		my.addProperty("machine", r.str("motorNumber"));
		my.addProperty("vin", r.str("frameNumber"));
		my.addProperty("addDate", String.valueOf(System.currentTimeMillis()));
		s.add("myElectrics", my);
		return Out.ok("添加成功", myView(s, my));
	}

	static Object delMyElectric(Req r, Store s) {
		JsonObject my = myElectric(s, r);
		if (my == null) {
			return Out.fail("没有找到该电动车");
		}
		s.list("myElectrics").remove(my);
		return Out.ok("删除成功", null);
	}

	/** 不分页, 新加的在前 */
	static Object myElectrics(Req r, Store s) {
		if (account(s, "0", r.str("userId")) == null) {
			return Out.fail("请先登录");
		}
		List<JsonObject> list = newestFirst(s.where("myElectrics", "userId", r.str("userId")), "addDate");
		JsonArray data = new JsonArray();
		for (JsonObject my : list) {
			data.add(myView(s, my));
		}
		return Out.ok(data);
	}

	// ---- 经销商登记的电动车 ----

	/** 按电机号找车; 未登记的登记给本店, 没有的新建 */
	static Object dealerRegisterElectric(Req r, Store s) {
		if (s.find("dealers", r.str("dealerId")) == null) {
			return Out.fail("请以经销商帐户登录");
		}
		if (!r.has("motorNumber") || !r.has("frameNumber")) {
			return Out.fail("请填写电机号和车架号");
		}
		if (!r.has("realName")) {
			return Out.fail("请填写车主姓名");
		}
		JsonObject bike = s.first("registerElectrics", "motorNumber", r.str("motorNumber"));
		if (bike != null && Store.bool(bike, "registered")) {
			return Out.fail("该电动车已登记");
		}
		if (bike == null) {
			bike = new JsonObject();
			bike.addProperty("url", "");
			bike.addProperty("electricId", "");
			s.add("registerElectrics", bike);
		}
		bike.addProperty("motorNumber", r.str("motorNumber"));
		bike.addProperty("frameNumber", r.str("frameNumber"));
		bike.addProperty("registered", true);
		bike.addProperty("dealerId", r.str("dealerId"));
		bike.addProperty("realname", r.str("realName"));
		bike.addProperty("idCard", r.str("idCard"));
		bike.addProperty("mobile", r.str("mobile"));
		bike.addProperty("registerDate", String.valueOf(System.currentTimeMillis()));
		JsonObject v = new JsonObject();
		v.addProperty("id", Store.str(bike, "id"));
		v.addProperty("imageUrl", image(s, bike));
		v.addProperty("machine", Store.str(bike, "motorNumber"));
		v.addProperty("vin", Store.str(bike, "frameNumber"));
		v.addProperty("registerState", true);
		v.addProperty("addDate", Store.str(bike, "registerDate"));
		return Out.ok("登记成功", Out.pick(v, Shapes.MY_ELECTRIC));
	}

	static Object dealerCancelElectric(Req r, Store s) {
		JsonObject bike = dealerBike(s, r.str("dealerId"), r.str("id"));
		if (bike == null) {
			return Out.fail("没有找到本店登记的该电动车");
		}
		bike.addProperty("registered", false);
		for (String k : new String[] { "dealerId", "realname", "idCard", "mobile", "registerDate" }) {
			bike.remove(k);
		}
		return Out.ok("注销成功", null);
	}

	/** partType 0 换电机, 1 换车架; 旧编号记入更换历史 */
	static Object dealerElectricPartsReplace(Req r, Store s) {
		JsonObject bike = dealerBike(s, r.str("dealerId"), r.str("id"));
		if (bike == null) {
			return Out.fail("没有找到本店登记的该电动车");
		}
		String field = r.str("partType").equals("0") ? "motorNumber" : r.str("partType").equals("1") ? "frameNumber" : null;
		if (field == null) {
			return Out.fail("请选择更换的配件");
		}
		if (!r.has("newNumber")) {
			return Out.fail("请填写新编号");
		}
		if (r.str("newNumber").equals(Store.str(bike, field))) {
			return Out.fail("新编号与原编号相同");
		}
		JsonObject p = new JsonObject();
		p.addProperty("registerElectricId", Store.str(bike, "id"));
		p.addProperty("dealerId", r.str("dealerId"));
		p.addProperty("partType", Integer.parseInt(r.str("partType")));
		p.addProperty("oldNumber", Store.str(bike, field));
		p.addProperty("newNumber", r.str("newNumber"));
		p.addProperty("addDate", String.valueOf(System.currentTimeMillis()));
		s.add("partsReplacements", p);
		bike.addProperty(field, r.str("newNumber"));
		return Out.ok("更换成功", registerView(s, bike));
	}

	static Object dealerElectricPartsReplaceHistory(Req r, Store s) {
		if (dealerBike(s, r.str("dealerId"), r.str("id")) == null) {
			return Out.fail("没有找到本店登记的该电动车");
		}
		return Out.page(newestFirst(s.where("partsReplacements", "registerElectricId", r.str("id")), "addDate"), r,
				Shapes.PARTS_REPLACEMENT);
	}

	/** 本店登记的车, searchText 匹配电机号、车架号、车主、电话 */
	static Object searchRegisterElectrics(Req r, Store s) {
		if (s.find("dealers", r.str("dealerId")) == null) {
			return Out.fail("请以经销商帐户登录");
		}
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject bike : newestFirst(s.where("registerElectrics", "dealerId", r.str("dealerId")), "registerDate")) {
			String t = r.str("searchText");
			if (Store.bool(bike, "registered") && (!r.has("searchText") || Store.str(bike, "motorNumber").contains(t)
					|| Store.str(bike, "frameNumber").contains(t) || Store.str(bike, "realname").contains(t)
					|| Store.str(bike, "mobile").contains(t))) {
				result.add(registerView(s, bike));
			}
		}
		return Out.page(result, r, Shapes.REGISTER_ELECTRIC);
	}

	/** 扫码找本店登记的车 (更换配件用) */
	static Object getRegisterElectric(Req r, Store s) {
		JsonObject bike = bikeByCode(s, r.str("barCodeValue"));
		if (bike == null) {
			return Out.fail("没有查询到电动车");
		}
		if (!Store.bool(bike, "registered") || !Store.str(bike, "dealerId").equals(r.str("dealerId"))) {
			return Out.fail("该电动车不是本店登记的");
		}
		return Out.ok(registerView(s, bike));
	}

	// ---- 扫码 (无需登录) ----

	/** 车的介绍页 /<code>: 码所指的车的车型和说明 */
	static Object bikePage(Req r, Store s) {
		JsonObject bike = bikeByCode(s, r.path);
		JsonObject model = bike == null ? null : s.find("electrics", Store.str(bike, "electricId"));
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + Store.str(model, "productionName") + "</title></head><body>"
				+ (model == null ? "<p>没有查询到电动车</p>" : Store.str(model, "productionRemark")) + "</body></html>";
		return new StubServer.Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static Object scanElectricDetail(Req r, Store s) {
		JsonObject bike = bikeByCode(s, r.str("barCodeValue"));
		if (bike == null) {
			return Out.fail("没有查询到电动车");
		}
		JsonObject dealer = s.find("dealers", Store.str(bike, "dealerId"));
		JsonObject v = new JsonObject();
		v.addProperty("barCodeValue", Store.str(bike, "url"));
		v.addProperty("registerState", Store.bool(bike, "registered"));
		if (Store.bool(bike, "registered")) {
			v.addProperty("realname", Store.str(bike, "realname"));
			v.addProperty("registerDate", Store.str(bike, "registerDate"));
			v.addProperty("dealerName", Store.str(dealer, "name"));
			v.addProperty("dealerTel", Store.str(dealer, "telephone"));
			v.addProperty("dealerAddress", Store.str(dealer, "fullAddress"));
		}
		return Out.ok(Out.pick(v, Shapes.SCAN_ELECTRIC_DETAIL));
	}

	/** 有该车车型库存的经销商, 按距离 */
	static Object scanElectricDealerList(Req r, Store s) {
		JsonObject bike = bikeByCode(s, r.str("barCodeValue"));
		if (bike == null) {
			return Out.fail("没有查询到电动车");
		}
		return Out.page(Out.near(DealerRoutes.stocking(s, Store.str(bike, "electricId")), r), r, Shapes.DEALER);
	}

	// ---- 企业 ----

	/** 企业的车型名称 */
	static Object allModels(Req r, Store s) {
		if (s.find("companies", r.str("compId")) == null) {
			return Out.fail("没有找到该企业");
		}
		JsonArray names = new JsonArray();
		for (JsonObject e : ElectricRoutes.ofCompany(s, r.str("compId"))) {
			names.add(Store.str(e, "productionName"));
		}
		return Out.ok(names);
	}

	static Object companyProduct(Req r, Store s) {
		if (s.find("companies", r.str("compId")) == null) {
			return Out.fail("没有找到该企业");
		}
		return Out.page(ElectricRoutes.ofCompany(s, r.str("compId")), r, Shapes.ELECTRIC);
	}

	// ---- 用户的记录 ----

	/** 二手车、挂失、提货、求购: 该用户的记录 */
	static Object userRecords(Req r, Store s, String collection, String[] shape) {
		if (account(s, "0", r.str("userId")) == null) {
			return Out.fail("请先登录");
		}
		return Out.page(s.where(collection, "userId", r.str("userId")), r, shape);
	}

	/** 用户上报的经销商 (存在 dealers 中, 审核通过前不公开); check: 0 待审核, 1 已通过, 2 未通过 */
	static Object myReported(Req r, Store s) {
		if (account(s, "0", r.str("id")) == null) {
			return Out.fail("请先登录");
		}
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject d : s.where("dealers", "addUserId", r.str("id"))) {
			if (!r.has("check") || Store.str(d, "check").equals(r.str("check"))) {
				result.add(d);
			}
		}
		return Out.page(result, r, Shapes.REPORT_DEALER);
	}

	/** 上报经销商 (可不登录); logo 文件只记文件名和大小 */
	static Object reportDealer(Req r, Store s) {
		if (!r.has("dealersName")) {
			return Out.fail("请填写经销商名称");
		}
		JsonObject d = new JsonObject();
		for (String k : Shapes.REPORT_DEALER) {
			if (!k.equals("id") && r.has(k)) {
				d.addProperty(k, r.str(k));
			}
		}
		d.addProperty("addUserId", r.str("id"));
		d.addProperty("check", "0");
		d.addProperty("dealersTypeName", DealerRoutes.typeName(r.intParam("dealersType", 0)));
		d.addProperty("name", r.str("dealersName"));
		d.addProperty("type", r.intParam("dealersType", 0));
		d.addProperty("typeName", Store.str(d, "dealersTypeName"));
		d.addProperty("fullAddress", r.str("dealersAddress"));
		d.addProperty("telephone", r.has("dealersTelephone") ? r.str("dealersTelephone") : r.str("dealersLinkMobile"));
		d.addProperty("latitude", r.str("dealersLatitude"));
		d.addProperty("longitude", r.str("dealersLongitude"));
		d.addProperty("city", r.str("dealersCity"));
		s.add("dealers", d);
		Object[] logo = r.files.get("logo");
		if (logo != null) {
			d.addProperty("logoFileName", (String) logo[0]);
			d.addProperty("logoFileSize", (Integer) logo[1]);
			d.addProperty("dealersLogo", "http://www.ebike-registry.example:8080/img/report-" + Store.str(d, "id") + ".png");
			d.addProperty("logo", Store.str(d, "dealersLogo"));
		}
		return Out.ok("上报成功，请等待审核", Out.pick(d, Shapes.REPORT_DEALER));
	}

	// ---- 工具 ----

	static JsonObject account(Store s, String accountType, String id) {
		for (JsonObject u : s.where("users", "accountType", accountType)) {
			if (Store.str(u, "id").equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** 扫到的码 (http://d.ebike-registry.example:8080/<code> 或 <code>) 对应的车 */
	static JsonObject bikeByCode(Store s, String scanned) {
		String code = scanned.substring(scanned.lastIndexOf('/') + 1).trim();
		for (JsonObject bike : s.list("registerElectrics")) {
			String url = Store.str(bike, "url");
			if (code.length() > 0 && url.startsWith(CODE_HOST) && url.substring(CODE_HOST.length()).equalsIgnoreCase(code)) {
				return bike;
			}
		}
		return null;
	}

	/** 经销商本店登记的车 */
	static JsonObject dealerBike(Store s, String dealerId, String id) {
		JsonObject bike = s.find("registerElectrics", id);
		return bike != null && Store.bool(bike, "registered") && Store.str(bike, "dealerId").equals(dealerId) ? bike : null;
	}

	/** 当前用户 (userId) 的这辆车 (id) */
	static JsonObject myElectric(Store s, Req r) {
		JsonObject my = s.find("myElectrics", r.str("id"));
		return my != null && Store.str(my, "userId").equals(r.str("userId")) ? my : null;
	}

	/** 用户的车在登记库里的记录 (按电机号或车架号), 可能为 null */
	static JsonObject bikeOf(Store s, JsonObject my) {
		for (JsonObject bike : s.list("registerElectrics")) {
			if (Store.str(bike, "motorNumber").equals(Store.str(my, "machine"))
					|| (Store.str(my, "vin").length() > 0 && Store.str(bike, "frameNumber").equals(Store.str(my, "vin")))) {
				return bike;
			}
		}
		return null;
	}

	static String image(Store s, JsonObject bike) {
		return Store.str(s.find("electrics", Store.str(bike, "electricId")), "productionImageUrl");
	}

	static JsonObject myView(Store s, JsonObject my) {
		JsonObject bike = bikeOf(s, my);
		JsonObject v = my.deepCopy();
		v.addProperty("imageUrl", bike == null ? "" : image(s, bike));
		v.addProperty("registerState", Store.bool(bike, "registered"));
		return Out.pick(v, Shapes.MY_ELECTRIC);
	}

	static JsonObject registerView(Store s, JsonObject bike) {
		JsonObject v = bike.deepCopy();
		v.addProperty("productPicture", image(s, bike));
		return Out.pick(v, Shapes.REGISTER_ELECTRIC);
	}

	/** ElectricDetail; bike 可为 null (登记库里没有); url 是车的介绍页在 host 上的地址 */
	static JsonObject detail(Store s, JsonObject bike, String id, String machine, String frame, String host) {
		JsonObject v = new JsonObject();
		v.addProperty("id", id);
		v.addProperty("machine", machine);
		v.addProperty("frame", frame);
		v.addProperty("url", Store.str(bike, "url").replace(CODE_DOMAIN, host));
		v.addProperty("registerState", Store.bool(bike, "registered"));
		if (Store.bool(bike, "registered")) {
			JsonObject dealer = s.find("dealers", Store.str(bike, "dealerId"));
			v.addProperty("registerDate", Store.str(bike, "registerDate"));
			v.addProperty("dealerName", Store.str(dealer, "name"));
			v.addProperty("dealerTel", Store.str(dealer, "telephone"));
			v.addProperty("dealerAddress", Store.str(dealer, "fullAddress"));
			v.addProperty("realName", Store.str(bike, "realname"));
			v.addProperty("mobile", Store.str(bike, "mobile"));
			v.addProperty("idCard", Store.str(bike, "idCard"));
		}
		return Out.pick(v, Shapes.ELECTRIC_DETAIL);
	}

	static List<JsonObject> newestFirst(List<JsonObject> list, final String dateField) {
		List<JsonObject> result = new ArrayList<JsonObject>(list);
		Collections.sort(result, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Store.str(b, dateField).compareTo(Store.str(a, dateField));
			}
		});
		return result;
	}
}
