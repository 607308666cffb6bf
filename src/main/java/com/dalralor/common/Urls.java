/*
 * Builds every endpoint by appending a path to one of two host strings, HOST or HOST_REPORT. Each
 * result is a compile-time constant expression, so the compiler inlines it into every class that
 * reads it, and a class still carries the old value until it is recompiled. Only MY_REPORTED and
 * REPORT_DEALER use HOST_REPORT, and both add a report/ segment. Every other endpoint uses HOST.
 * Both hosts end in a slash, so each suffix is written without a leading one.
 */
package com.dalralor.common;

/**
 * Field names do not always match the path they request. INDEX requests index2, and
 * GET_REGSITER_ELECTRIC requests getRegisterElectric, so search by the path string when tracing a
 * call. Several paths share a stem and differ only in a suffix: dealerElectricPartsReplace and
 * dealerElectricPartsReplaceHistory, brandElectric and electricList, myElectricDetail and
 * scanElectricDetail. A typo in one suffix therefore reaches a neighbouring endpoint instead of
 * failing outright. When adding an endpoint, choose the host that serves that path, and keep the
 * suffix free of a leading slash so the joined address has exactly one separator.
 */
public class Urls {
	/**
	 * 服务器的地址
	 */
	public static final String HOST = "http://api.service.example:8080/";
	/**终端汇报服务器*/
	public static final String HOST_REPORT="http://www.service.example:8080/";
	/**1.检查更新*/
	public static final String UPDATE_VERSION = HOST + "updateVersion";
	/**2.关于我们*/
	public static final String ABOUT = HOST + "about";
	/**3.首页*/
	public static final String INDEX = HOST + "index2";
	/**首页码上停**/
	public static final String FAST_CHARGING_POINT_LIST=HOST+"fastChargingPointList";
	/**4.获取车型标签信息列表*/
	public static final String ALL_MODELS=HOST+"allModels";
	/**5.获取电动车品牌对应的电动车型号*/
	public static final String BRAND_ELECTRIC = HOST + "brandElectric";
	/**6.获取电动车型对应的经销商列表*/
	public static final String ELECTRIC_DEALER_LIST =HOST + "electricDealerList";
	/*根据经销商的ID获取经销商的详细信息*/
	public static final String DEALER_DETAIL=HOST+"dealerDetail";
	/*根据车型的ID获取详细信息*/
	public static final String ELECTRIC_DETAIL=HOST+"electricDetail";
	/*11.根据品牌获取经销商*/
	public static final String BRAND_DEALER=HOST+"brandDealer";
	/*12.根据品牌、车型、区域筛选经销商*/
	public static final String DEALER_LIST=HOST+"dealerList";;
	/**14.根据品牌获取车型*/
	public static final String ELECTRIC_LIST=HOST + "electricList"; 
	/**15.根据品牌获取维修点*/
	public static final String BRAND_FIX=HOST+"brandFix";
	/**16.根据品牌获取车型*/
	public static final String BRAND_LIST=HOST+"brandList";
	/**17.根据品牌获取配件*/
	public static final String BRAND_DETAIL=HOST+"brandDetail";
	/**18.获取健康驾驶文章列表*/
	public static final String ARTICLE_LIST=HOST + "articleList";
	/**19.获取文章详情*/
	public static final String ARTICLE_DETAIL=HOST+"articleDetail";
	/**20.咨询经销商*/
	public static final String CONSULT_DEALER=HOST+"consultDealer";

	/**21.反馈*/
	public static final String FEEDBACK=HOST+"feedback";
	/**22.二手电动车*/
	public static final String MY_SECOND_CAR=HOST+"mySecondCar";
	/**23.我要买*/
	public static final String MY_WANT_CAR=HOST+"myWantCar";
	/**24.我要拍*/
	public static final String MY_PICK_CAR=HOST+"myPickCar";
	/**25.我要寻*/
	public static final String MY_LOST_CAR=HOST+"myLostCar";
	/**26.企业产品*/
	public static final String COMPANY_PRODUCT=HOST+"companyProduct";
	/**打开登录页面*/
	public static final String LOGIN=HOST+"login";
	/**注册*/
	public static final String REGISTER=HOST+"register";
	/*电动车说明书*/
	public static final String ELECTRIC_INTRODUCTION=HOST+"electricIntroduction";
	/**获取个人信息*/
	public static final String ACCOUNT_INFO = HOST + "accountInfo";
	/**21.经销商管理的电动车*/
	public static final String DEALER_ELECTRIC_LIST=HOST+"dealerElectricList";
	/**22.经销商更换零件*/
	public static final String DEALER_ELECTRIC_PARTS_REPLACE=HOST+"dealerElectricPartsReplace";
	/**23.经销商更换零件历史信息*/
	public static final String DEALER_ELECTRIC_PARTS_REPLACE_HISTORY=HOST+"dealerElectricPartsReplaceHistory";
	/**28.保养*/
	public static final String FIX_LIST=HOST+"fixList";
	/**29.车九大部件列表*/
	public static final String FITTING_TYPE_LIST=HOST+"fittingTypeList";
	/**30.配件*/
	public static final String FITTING_LIST=HOST+"fittingList";
	/**31.配件*/
	public static final String FITTING_DETAIL=HOST+"fittingDetail";
	/**更新个人信息*/
	public static final String UPDATE_ACCOUNT = HOST + "updateAccount";
	/**1.获取我的电动车列表*/
	public static final String GET_REGSITER_ELECTRIC=HOST+"getRegisterElectric";
	/**2.获取登记过电动车的经销商*/
	public static final String MY_REPORTED = HOST_REPORT + "report/myDealers";
	/**汇报经销商信息*/
	public static final String REPORT_DEALER = HOST_REPORT + "report/reportDealer";
	/**经销商取消对该电动车的汇报*/
	public static final String DEALER_CANCEL_ELECTRIC = HOST + "dealerCancelElectric";
	/**3.查询过期、未过期的电动车列表,过期的DEALER_TYPE=1，未过期的DEALER_TYPE=0*/
	public static final String MY_ELECTRICS=HOST+"myElectrics";
	/**6.根据编号获取详细信息*/
	public static final String DEALER_REGISTER_ELECTRIC=HOST+"dealerRegisterElectric";
	/**7.根据编号获取电池铭牌或二维码*/
	public static final String GET_ELECTRIC_DNA=HOST+"getElectricDNA";
	/**8.扫描二维码获取经销商信息*/
	public static final String SCAN_ELECTRIC_DEALER_LIST=HOST+"scanElectricDealerList";
	/**查询已汇报的电动车*/
	public static final String  SEARCH_REGISTER_ELECTRICS = HOST + "searchRegisterElectrics";
	/**根据编号获取电动车详细信息*/
	public static final String MY_ELECTRIC_DETAIL = HOST + "myElectricDetail";
	/**添加我的电动车*/
	public static final String ADD_MY_ELECTRIC = HOST + "addMyElectric";
	/**删除我的电动车*/
	public static final String DEL_MY_ELECTRIC = HOST + "delMyElectric";
	/**11.根据编号扫描获取详细信息*/
	public static final String SCAN_ELECTRIC_DETAIL=HOST+"scanElectricDetail";
}
