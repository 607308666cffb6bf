package com.dalralor.stub;

// Part of the stand-in server for the app's backend: the JSON field names of each entity class
// the app parses (getter name minus "get", first letter lower-cased).

public class Shapes {

	public static final String[] USER = { "id", "username", "password", "name", "accountType", "dealerType",
			"companyType", "contacts", "mobile", "subAccount", "checkup" };
	public static final String[] ACCOUNT = { "name", "mobile", "address" };
	public static final String[] ABOUT = { "about" };
	/** UpdateUtils.Version */
	public static final String[] VERSION = { "versionCode", "versionName", "url" };
	public static final String[] BRAND = { "id", "carBrandName", "letter", "brandLogo" };
	public static final String[] ELECTRIC = { "id", "productionImageUrl", "productionName", "productionBrand",
			"productionMachine", "productionBattery", "maxSpeed", "speedLevel", "productionPrizeZone", "appraisal",
			"productionRemark", "productionIsRecommend", "productPictures" };
	public static final String[] DEALER = { "id", "name", "logo", "typeName", "fullAddress", "distance", "telephone",
			"latitude", "longitude" };
	public static final String[] FIX = { "stopName", "fullAddress", "stopTel", "latitude", "longitude" };
	public static final String[] FAST_CHARGING_POINT = { "pointName", "address", "linkTel", "latitude", "longitude" };
	public static final String[] ARTICLE = { "id", "title", "summary", "source", "intime", "content" };
	public static final String[] FITTING_TYPE = { "id", "carFittingName" };
	public static final String[] FITTING = { "id", "fittingName", "fittingCompanyId", "fittingSeries", "fittingBrand",
			"fittingOutDate", "fittingImageUrl", "fittingIsRecommend", "fittingDetail", "fittingBrandId", "describe" };
	public static final String[] SLIDE = { "id", "imageUrl", "title" };
	public static final String[] RECOMMEND_COMPANY = { "companyName", "products" };
	public static final String[] RECOMMEND_COMPANY_PRODUCT = { "id", "image" };
	public static final String[] MY_ELECTRIC = { "id", "imageUrl", "machine", "vin", "registerState", "addDate" };
	public static final String[] ELECTRIC_DETAIL = { "id", "machine", "frame", "url", "registerState", "registerDate",
			"dealerName", "dealerTel", "dealerAddress", "realName", "mobile", "idCard" };
	public static final String[] REGISTER_ELECTRIC = { "id", "motorNumber", "frameNumber", "productPicture",
			"realname", "mobile" };
	public static final String[] PARTS_REPLACEMENT = { "id", "partType", "oldNumber", "newNumber", "addDate" };
	public static final String[] SCAN_ELECTRIC_DETAIL = { "barCodeValue", "realname", "dealerName", "dealerTel",
			"dealerAddress", "registerState", "registerDate" };
	public static final String[] LOST_CAR = { "brandName", "model", "lostDate" };
	public static final String[] PICK_CAR = { "brandName", "model", "pickDate" };
	public static final String[] SECOND_CAR = { "brandName", "model", "price" };
	public static final String[] WANT_CAR = { "brandName", "model", "price" };
	public static final String[] REPORT_DEALER = { "id", "dealersLogo", "dealersName", "dealersLongitude",
			"dealersLatitude", "dealersAddress", "dealersProvince", "dealersCity", "dealersCounty", "dealersType",
			"dealersTelephone", "dealersLinkName", "dealersLinkMobile", "dealersIntroduction", "dealersRemarks",
			"addUserId", "dealersTypeName", "checkupFailedReason", "storeType" };
}
