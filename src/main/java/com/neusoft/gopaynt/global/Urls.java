/*
 * Collects the server's request paths as public static final String constants on a class with no
 * methods or state, grouped by feature under the surrounding block comments. Each value starts
 * with a slash and carries no host, so it has to be joined to a base address before use, and
 * segments written as {name} are placeholders the template leaves open. Paths carry their own
 * version segment and end in .do, .action or .ch, and several entries differ from a neighbour only
 * in that suffix, version or one placeholder, so they are edited in pairs. Because every field is
 * a compile-time constant, Java copies the literal into each class that reads it, so a changed
 * value only reaches classes recompiled against it.
 */
package com.neusoft.gopaynt.global;

/**
 * 功能：URl实体类,存储各类URL <br>
 */
public class Urls {

    /**
     * ************** 首页
     **/
    /** 获取扫一扫二维码信息 */
    public static final String url_qrcode_info = "/scan/medicine/v1.0/get/{id}.do";
    /** 是否显示扫一扫与是否绑定市民卡 */
    public static final String url_qrcode_pay_method = "/store/v1.0/getPaymentStatus/{code}.do";
    /** 扫一扫订单第三方支付状态更新 */
    public static final String url_qrcode_third_success = "/scan/v1.2/updatePaymentStatus/{id}.do";
    /**
     * Home page data for one city, with {cityid} as the only variable part. It shares its whole
     * path with url_home_data_without_login apart from the suffix, so changing the path means
     * editing both constants to keep them alike.
     */
    public static final String url_home_data = "/page/v1.0/home/{cityid}.do";
    /**
     * Same path as url_home_data with .action in place of .do; the name ties this form to callers
     * without a session.
     */
    public static final String url_home_data_without_login = "/page/v1.0/home/{cityid}.action";
    /**
     * Banner list keyed by {cityid}, the same placeholder name the other home constants use for
     * the city.
     */
    public static final String url_main_banner = "/banner/v1.0/list/{cityid}.action";
    /**
     * The annotation makes the compiler warn wherever url_main_storelist is referenced, while the
     * value itself still resolves as usual.
     */
    @Deprecated
    public static final String url_main_storelist = "/drugstore/list.action";
    /**
     * Splash-screen image list keyed by {cityid}; unlike the neighbouring home paths it has no
     * version segment.
     */
    public static final String url_ad_imagelist = "/splashscreen/getList/{cityid}.action";
    /** 检查更新 */
    public static final String url_checkupdate = "/app/{appId}/{versionCode}/checkupdate.action";
    /** 搜索 */
    public static final String url_search_group = "/search/v1.0/search/group.action";
    /**
     * Paged search with {pageno} as the only placeholder, so the search terms are not part of this
     * path; url_search_group above has no placeholder at all.
     */
    public static final String url_search_page = "/search/v1.0/search/{pageno}.action";
    /** 添加扫一扫 */
    public static final String url_qrcode_get = "/qrcode/v1.0/get.do";
    /** 绑卡提交 */
    public static final String url_qrcode_bind_member = "/scan/medicine/v1.2/setMgwCardId/{orderId}/{personid}/{paymentMethod}.do";
    /** 获取首页按钮集合 */
    public static final String url_home_get_all_entry = "/homebutton/v1.0/list/{cityId}.action";
    /** 获取默认按钮集合 */
    public static final String url_home_get_def_entry = "/homebutton/v1.0/def/{cityId}.action";
    /** 获取默认按钮集合（含纪念版） */
    public static final String url_home_get_def_pre_entry = "/homebutton/v1.0/defAndPre/{cityId}.action";
    /** 获取自定义按钮集合 */
    public static final String url_home_get_diy_entry = "/homebutton/v1.0/custom/{cityId}.do";
    /** 获取自定义按钮集合（含纪念版） */
    public static final String url_home_get_diy_pre_entry = "/homebutton/v1.0/customAndPre/{cityId}.do";
    /** 更新自定义按钮集合 */
    public static final String url_home_set_diy_entry = "/homebutton/v1.0/put/{cityId}.do";
    /** 取纪念版主题配置 */
    public static final String url_theme_config = "/homebutton/v1.0/memorialized.action";
    /** 取首页消息 */
    public static final String url_home_get_notice = "/notice/v1.0/getNormalNotice.action";
    /** 首页跳往二维码订单列表 */
    public static final String url_home_order_scan_list = "/scan/medicine/v1.0/getPageList/{pageno}.do";
    /** 首页跳往医院记录单订单列表 */
    public static final String url_home_order_clinic_list = "/balanceinfo/v1.0/getPageList/{pageno}.do";
    /**********************/

    /** 获取门店优惠券（未登录） */
    public static final String url_coupon_display = "/coupon/getmerchantcoupon/{storeid}.action";
    /** 获取门店优惠券（已登录） */
    public static final String url_coupon_get = "/coupon/getmerchantcoupon/{storeid}.do";
    /** 领取优惠券 */
    public static final String url_coupon_bind = "/coupon/bindcoupon/{couponid}.do";
    /** 按状态获取我的优惠券 */
    public static final String url_coupon_center = "/coupon/getcoupon/{status}.do";
    /** 各状态优惠券数量 */
    public static final String url_coupon_statuscount = "/coupon/getstatusnum.do";

    /**
     * Company group: this SMS request and the company paths below all sit under /company/v1.0 and
     * end in .do.
     */
    public static final String url_ent_check_sendsms = "/company/v1.0/sendSmsVeriCode.do";
    /**
     * The check, basicinfo, apply and arrearage paths take the same three placeholders in the same
     * order, {companycode}, {operatorid}, {sitype}, and differ only in the action segment.
     */
    public static final String url_ent_query_check = "/company/v1.0/check/{companycode}/{operatorid}/{sitype}.do";
    /**
     * Fills the same three placeholders as url_ent_query_check, so one set of values serves these
     * four requests.
     */
    public static final String url_ent_query_info = "/company/v1.0/basicinfo/{companycode}/{operatorid}/{sitype}.do";
    public static final String url_ent_query_apply = "/company/v1.0/apply/{companycode}/{operatorid}/{sitype}.do";
    public static final String url_ent_query_bill = "/company/v1.0/arrearage/{companycode}/{operatorid}/{sitype}.do";
    /**
     * List request with no placeholder; the delete path below instead needs the record's {id}.
     */
    public static final String url_ent_list = "/company/v1.0/list.do";
    public static final String url_ent_delauth = "/company/v1.0/deleteauth/{id}.do";
    public static final String url_ent_auth = "/company/v1.0/loginauth.do";
    /**
     * Drops {operatorid} from the usual three, taking only {companycode} and then {sitype}.
     */
    public static final String url_ent_code_to_name = "/company/v1.0/companyinfo/{companycode}/{sitype}.do";
    public static final String url_ent_remind = "/company/v1.0/remind.do";

    /**
     * In these bank paths the version sits at the end, after the action name, instead of right
     * after the root as in most other paths.
     */
    public static final String url_cmb_h5_gethtml = "/cmbBank/getCMBPayForH5/v1.0.do";
    public static final String url_cmb_sdk_getparams = "/cmbBank/getCMBPayForSDK/v1.0.do";
    public static final String url_jsb_h5_getinfo = "/jsBank/getJSBankPayInfo/v1.0.do";

    /**
     * This parameter request and the other two-placeholder ..._params paths below take {orderType}
     * and then {orderId}, so callers pass the same two values in the same order.
     */
    public static final String url_payonline_alipay_params = "/alipay/getAlipayPayReq/{orderType}/{orderId}.do";
    public static final String url_payonline_wechat_params = "/wxpay/getWxPayForApp/{orderType}/{orderId}.do";
    /**
     * Pre-settlement under /wallet/v1.2, taking the same {orderType}/{orderId} pair as the
     * parameter requests.
     */
    public static final String url_payonline_prepayment = "/wallet/v1.2/presettle/{orderType}/{orderId}.do";
    /**
     * Of the two bridge paths, this one takes no placeholder, while
     * url_payonline_get_params_to_pay_bt carries a {ticket} segment.
     */
    public static final String url_payonline_get_params_to_pay_h5 = "/bridge/api/v1.0/getAllBusinessOrder.do";
    public static final String url_payonline_get_params_to_pay_bt = "/bridge/api/v1.0/getAllBusinessOrderByJump/{ticket}.do";
    /**
     * The v1.2 pay request; url_epay_payment is the same /wallet pay path at v4.0, so the two are
     * separate endpoints despite the matching tail.
     */
    public static final String url_payonline_payment = "/wallet/v1.2/pay.do";
    /**
     * Pay-method lists: this one needs {orderType} and {hosid}, the third-party list below only
     * {hosid}, and the store variant a {storeCode} in place of a hospital id.
     */
    public static final String url_payonline_paymethod = "/paymethod/v1.2/list/{orderType}/{hosid}.do";
    public static final String url_payonline_paymethod_third = "/paymethod/v1.2/thirdList/{hosid}.do";
    public static final String url_payonline_paymethod_third_store = "/paymethod/v1.2/store/thirdList/{storeCode}.do";
    /**
     * The phone number fills the {phone} path segment of this SMS request.
     */
    public static final String url_payonline_sms_send = "/wallet/v1.2/sendsmsvericode/{phone}.do";
    /**
     * Status query keyed by {orderType} and {sn}; url_unionpay_pay_query uses the same {sn} name
     * alone.
     */
    public static final String url_payonline_query_order_status = "/payQuery/v1.0/payBackQuery/{orderType}/{sn}.do";
    /**
     * Same path as url_insu_sitype_fetch_id except that this one names the placeholder {orgcode}
     * where that one says {orgid}; whatever fills it lands in the same segment.
     */
    public static final String url_payonline_sitype_fetch_id = "/sitype/v1.1/get/{orgcode}.action";
    public static final String url_payonline_uppay_params = "/cup/getPayReq/{orderType}/{orderId}.do";
    /**
     * Needs three values in this order: {cityid}, {sitypecode}, {paymethodid}.
     */
    public static final String url_payonline_verify_method = "/paymethod/v1.0/getPayMethodAttributes/{cityid}/{sitypecode}/{paymethodid}.do";
    public static final String url_payonline_icbc_params = "/icbc/getPayReq/{orderType}/{orderId}.do";
    /**
     * These two share one root, differ only in the channel segment and take no placeholders; the
     * result check below keys on {orderId} alone.
     */
    public static final String url_payonline_jnwx_params = "/jnbank/wechat/v1.0/pay.do";
    public static final String url_payonline_jnali_params = "/jnbank/alipay/v1.0/pay.do";
    public static final String url_payonline_verify_jn = "/jnbank/queryPayResult/{orderId}.do";
    /**
     * Follows the version-at-end layout of the bank paths above and sits under the same root as
     * url_cmb_h5_gethtml.
     */
    public static final String url_payonline_cmbwx_params = "/cmbBank/getCMBWeChatPay/v1.0.do";

    /** 银联token支付 */
    public static final String url_unionpay_add_pay = "/acp/token/v1.0/addBankCardPayFront.do";
    /**
     * The only token-pay path ending in .action; the others in this group end in .do.
     */
    public static final String url_unionpay_cardinfo = "/acp/token/v1.0/validateCardNo/{accountNo}.action";
    public static final String url_unionpay_cardlist = "/acp/token/v1.0/getBankCards.do";
    public static final String url_unionpay_pay_query = "/acp/token/v1.0/paymentQuery/{sn}.do";
    /**
     * Four placeholders in fixed order, {orderType}, {orderId}, {bankCardId}, {phone}; swapping
     * two values puts them into the wrong segments.
     */
    public static final String url_unionpay_sendsms = "/acp/token/v1.0/consumeSMS/{orderType}/{orderId}/{bankCardId}/{phone}.do";
    public static final String url_unionpay_token_pay = "/acp/token/v1.0/bankCardPay.do";

    /** 医保电子凭证 */
    public static final String url_epay_apply_h5 = "/chs/v1.0/activation.do";
    /**
     * Saves an auth code with no placeholder; the H5 paths below each take {personId} with a
     * capital I, unlike the lower-case {personid} used in many other groups.
     */
    public static final String url_epay_auth = "/chs/v1.0/saveAuthCode.do";
    public static final String url_epay_home_h5 = "/chs/v1.0/getEcHome/{personId}.do";
    /**
     * Listed with the electronic-voucher paths but rooted at /wallet, not /chs like the rest of
     * this block.
     */
    public static final String url_epay_payment = "/wallet/v4.0/pay.do";
    public static final String url_epay_qrcode_h5 = "/chs/v1.0/getEcQrCode/{personId}.do";
    public static final String url_epay_verify_pwd_h5 = "/chs/v1.0/ecPasswordCheck/{personId}.do";

    /**
     * Card message under /person/v1.2; url_si_balance below uses /person/v1.3, so the two are
     * versioned separately.
     */
    public static final String url_si_query_nobalance = "/person/v1.2/getcardmsg/{personid}.do";
    /**
     * Paged news list needing both {cityid} and {pageno}; the count path below takes a single item
     * {id}.
     */
    public static final String url_si_news = "/page/v1.0/ebDynamicList/{cityid}/{pageno}.action";
    public static final String url_si_news_count = "/page/v1.0/addReadNum/{id}.action";
    public static final String url_si_balance = "/person/v1.3/accountinfo/{personid}.do";
    /**
     * Identical string to url_getinsurance; the two constants are separate fields, so editing one
     * leaves the other unchanged.
     */
    public static final String url_si_query = "/bindcard/v1.0/getById/{personid}.do";

    /**
     * City list with no placeholder; url_city_list_area below narrows by {cityid} and holds the
     * same string as url_designated_area.
     */
    public static final String url_city_list = "/city/list.ch";
    public static final String url_city_list_area = "/city/v1.0/list/{cityid}.ch";

    /**
     * The hot-word list exists in this .ch form and the .do form below, which otherwise share the
     * path.
     */
    public static final String url_hotwordslist = "/hotwords/listhotwords.ch";
    public static final String url_hotwordslist_do = "/hotwords/listhotwords.do";
    /**
     * Store list filled with {cityid} then {pageno}; the detail and distance paths below key on
     * {storeid} alone.
     */
    public static final String url_fetchstorelist = "/dhgy/storelist/{cityid}/{pageno}.ch";
    public static final String url_fetchstoredetail_withdistance = "/dhgy/storedetail/{storeid}.ch";
    public static final String url_fetchstoredistance = "/dhgy/storedetail/distance/{storeid}.ch";
    public static final String url_fetchstoredetailinfo = "/store/detail/{storeid}.ch";
    /**
     * Drug list for one store, {storeid} first and {pageno} second.
     */
    public static final String url_fetchstoredruglist = "/merchandise/store/druglist/{storeid}/{pageno}.ch";
    public static final String url_fetchdrugsort = "/merchandise/type.ch";
    /**
     * Three detail variants follow: this one needs {itemid} and {merchantid}, the next adds
     * {storeid}, and the cart form keeps only {itemid}; each ends in list.ch.
     */
    public static final String url_fetchdrugdetail = "/merchandise/detail/{itemid}/{merchantid}/list.ch";
    public static final String url_fetchdrugdetail_withstore = "/merchandise/detail/{itemid}/{merchantid}/{storeid}/list.ch";
    public static final String url_fetchdrugdetail_fromcart = "/merchandise/detail/{itemid}/list.ch";
    /**
     * Hot list keyed by {regionid}, a placeholder name no other path here uses.
     */
    public static final String url_fetchhotdruglist = "/merchandise/hot/{regionid}/{pageno}.ch";
    public static final String url_fetchspecification = "/merchandise/product/{productid}/specification.ch";
    /**
     * Cart group under /cart: most paths take {cityid}, the two modify paths put an {operate}
     * segment ahead of it, and clear.do takes no placeholder.
     */
    public static final String url_fetchdrugcartlist = "/cart/{cityid}/list.do";
    public static final String url_operdrugcartlist = "/cart/{operate}/{cityid}/modify.do";
    /**
     * Batch form of the modify path above, with the same {operate}/{cityid} order and a different
     * last segment.
     */
    public static final String url_operdrugcartlist_batch = "/cart/{operate}/{cityid}/butchmodify.do";
    public static final String url_uploaddrugcartlist = "/cart/{cityid}/finish.do";
    public static final String url_cleardrugcartlist = "/cart/clear.do";
    /**
     * Address list: this one is unfiltered, the next filters by {cityid}, and the operate path
     * puts an {operater} value into its only segment.
     */
    public static final String url_addresslist = "/address/list.do";
    public static final String url_addresslist_filtercity = "/address/list/{cityid}.do";
    public static final String url_operaddresslist = "/address/{operater}.do";
    /**
     * Default address set by {aid}, the same placeholder url_getaddress uses for the detail.
     */
    public static final String url_setdefaddress = "/address/setdef/{aid}.do";
    public static final String url_fetchmsglist = "/msgsend/msglist/{pageno}.do";
    public static final String url_fetchpaymethod = "/paymethod/list.do";
    /**
     * Order submission at v1.5.0, a newer version segment than the v1.3.2 order list and count
     * paths below.
     */
    public static final String url_submitorder = "/trade/orders/v1.5.0/submit.do";
    /**
     * Differs from url_druglist_unify_logout only in its .do suffix; both take {ordertype} and
     * then {pageno}.
     */
    public static final String url_druglist_unify_login = "/merchandise/searchextend/{ordertype}/{pageno}.do";
    public static final String url_druglist_unify_logout = "/merchandise/searchextend/{ordertype}/{pageno}.action";
    /**
     * Cart pre-settlement view at v1.5.0, unlike the unversioned cart paths above, still keyed by
     * {cityid}.
     */
    public static final String url_cartpresettle = "/cart/v1.5.0/viewcart/{cityid}/list.do";
    /**
     * Needs three values in order: {ordertype}, {orderstatus}, {pageno}.
     */
    public static final String url_fetchorderlist = "/trade/orders/v1.3.2/list/{ordertype}/{orderstatus}/{pageno}.do";
    public static final String url_fetchmytotalcount = "/trade/orders/v1.3.2/homecount.do";
    public static final String url_fetchordercount = "/trade/orders/v1.3.2/count.do";
    public static final String url_getaddress = "/address/detail/{aid}.do";
    /**
     * Receipt lookup by {id} under /receipt, outside the /trade tree of the other order paths.
     */
    public static final String url_order_query = "/receipt/v1.0/get/{id}.do";
    /**
     * Buy-again for a normal order under /trade; the chronic form below sits under /api/mb with no
     * version but takes the same {orderid}.
     */
    public static final String url_order_buynormal = "/trade/orders/v1.3.2/purchaseagain/{orderid}.do";
    public static final String url_order_buychronic = "/api/mb/buyagain/{orderid}.do";
    /** 收藏 */
    public static final String url_favor_check = "/favor/check/{type}.do";
    /**
     * Three paged favourite lists, one per kind, each filled with only {pageno}.
     */
    public static final String url_favor_list_order = "/favor/list/order/{pageno}.do";
    public static final String url_favor_list_product = "/favor/list/product/{pageno}.do";
    public static final String url_favor_list_shop = "/favor/list/shop/{pageno}.do";
    /**
     * Needs {operater} and then {type}; url_favor_check above takes {type} alone.
     */
    public static final String url_favor_operate = "/favor/operate/{operater}/{type}.do";
    /**
     * Uses a {qdid} placeholder ahead of the fixed republish segment.
     */
    public static final String url_favor_rebuy = "/favor/operate/{qdid}/republish.do";
    /*购物车中参加促销活动*/
    public static final String url_promotion_forcart = "/promotion/{productids}/getpromotiontitles.do";
    /*购物车中参加促销活动合并*/
    public static final String url_promotion_forcart_merge = "/promotion/{cityid}/getcartpromotion.do";
    /*详情中参加促销活动*/
    public static final String url_promotion_fordetail = "/promotion/{storeproductid}/getpromotion.action";
    /**
     * The 1 between {location} and {drugcode} is fixed text, not a placeholder; the v1.1 form
     * below replaces both of those segments with {pageno}.
     */
    public static final String url_store_drug_compare = "/institutionlbs/v1.0/getAreaDrugList/{location}/1/{drugcode}.action";
    public static final String url_store_drug_compare_nomap = "/institutionlbs/v1.1/getAreaDrugList/{pageno}/{drugcode}.action";
    /** 附近机构 */
    public static final String url_org_nearby_bounds = "/institutionlbs/v1.0/getAreaList/{cityid}/{locate}/{orgtype}/{pageno}.action";
    /**
     * Keyword search needs {cityid}, {location}, {orgtype}, {pageno}; the bounds path above names
     * its second placeholder {locate}, so the two differ there by name.
     */
    public static final String url_org_nearby_search = "/institutionlbs/v1.0/getKeyWordList/{cityid}/{location}/{orgtype}/{pageno}.action";
    /**
     * Cancel places {orderid} before the fixed cancel segment, under the same v1.3.2 order tree as
     * the list paths.
     */
    public static final String url_order_cancel = "/trade/orders/v1.3.2/{orderid}/cancel.do";
    public static final String url_store_payonline_pay = "/wallet/v1.3.2/medicarepayment.do";
    public static final String url_store_payonline_get_medicare_msg = "/wallet/v1.3.2/getmedicaremsg.do";
    /**
     * Versioned v1.3.2 under /insu, while url_store_get_org_list below uses /insu with no version.
     */
    public static final String url_store_payonline_sitype_fetch_id = "/insu/v1.3.2/get/{orgcode}.action";
    /** 根据城市获取医保机构列表 */
    public static final String url_store_get_org_list = "/insu/{cityid}/fetch.action";

    /**
     * Unified order status keyed by a single {id} under its own /unified root.
     */
    public static final String url_unified_order_status = "/unified/v1.0/getHisUnifiedOrderStatus/{id}.do";

    /**
     * ************** 科室
     **/
    /** 获取科室列表 */
    public static final String url_department_dept_list = "/hisdept/v1.0/list/{hosid}/{divisionid}.action";
    /** 获取部门列表 */
    public static final String url_department_division_list = "/division/v1.0/list/{hosid}.action";
    /** 获取科室下所有医生 */
    public static final String url_department_dept_hos = "/nt/ig/v1.0/dept/{deptid}.do";
    /**
     * ************** end
     **/

    /**
     * ************** 挂号
     **/
    /* 按天获取排班 */
    public static final String url_schedule_days_pre = "/schedule/v1.0/list/day/{type}/{deptid}/{days}.action";
    /* 按月获取排班 */
    public static final String url_schedule_days = "/schedule/v1.0/list/month/{deptid}/{year}/{month}.action";
    /* 获取医生所在科室 */
    public static final String url_doctor_schedule_dept = "/hisdept/v1.0/list/{doctid}.action";
    /* 获取医生列表 */
    public static final String url_doctor_list = "/doctor/v1.0/list/{type}/{deptid}/{order}/{pageno}.action";
    /* 获取收藏医生列表 */
    public static final String url_favorite_doc_list = "/favordoctor/v1.0/list.do";
    /* 收藏医生 */
    public static final String url_doctor_star = "/favordoctor/v1.0/add/{doctid}.do";
    /* 取消收藏医生 */
    public static final String url_doctor_unstar = "/favordoctor/v1.0/delete/{favorid}.do";
    /* 获取是否收藏医生 */
    public static final String url_doctor_isstar = "/favordoctor/v1.0/isfavor/{doctid}.do";
    /* 获取排班时间段 */
    public static final String url_doctor_schedule_time = "/timeinterval/v1.0/list/{scheduleid}.action";
    /* 获取医生排班 */
    public static final String url_doctor_schedule = "/schedule/v1.2/list/{hosid}/{deptid}/{doctid}/{date}/{pageno}.action";
    /* 获取收藏医院列表 */
    public static final String url_favorite_hos_list = "/favorhos/v1.0/list.do";
    /* 获取医生详情 */
    public static final String url_doctor_info = "/doctor/v1.0/get/{doctorid}.action";
    /* 收藏医院 */
    public static final String url_hospital_addfavor = "/favorhos/v1.0/add/{hosid}.do";
    /* 取消收藏医院 */
    public static final String url_hospital_delfavor = "/favorhos/v1.0/delete/{hosid}.do";
    /* 获取是否收藏医院 */
    public static final String url_hospital_isfavor = "/favorhos/v1.0/isfavor/{hosid}.do";
    /* 获取医院列表 */
    public static final String url_hospital_list = "/hospital/v1.0/list/{cityid}/{order}/{pageno}.action";
    /* 获取指定类型的近期列表 */
    public static final String url_hospital_recent_list = "/hospital/v1.1/getRegedListByOpenType/{openType}/{patientid}.do";
    /* 获取特色科室 */
    public static final String url_hospital_special = "/hospital/v1.0/get/specialdept/{hosid}.action";
    /**
     * 片区接口 begin
     */
    public static final String url_designated_org_list = "/mzpubhos/getList/{hosarea}/{signtype}.do";
    /**
     * Apply takes {personid} then {hosnum}; the info query below takes {personid} alone.
     */
    public static final String url_designated_apply = "/person/v1.2/updateMzPubInfo/{personid}/{hosnum}.do";
    public static final String url_designated_info = "/person/v1.2/queryMzPubApplyInfo/{personid}.do";
    /**
     * Holds exactly the same string as url_city_list_area; the two are independent fields.
     */
    public static final String url_designated_area = "/city/v1.0/list/{cityid}.ch";
    /**
     * 片区接口 end
     */
    /**
     * 医院信息 begin
     */
    public static final String url_hospital_detail = "/hospital/v1.0/get/{hosid}.action";
    /**
     * Introduction path under /hospital/v1.0/get like url_hospital_detail, with an extra
     * introduction segment before {hosid}.
     */
    public static final String url_hospital_description = "/hospital/v1.0/get/introduction/{hosid}.action";
    /**
     * The hospital agreement lives under /setting, not /hospital, yet still takes {hosid}.
     */
    public static final String url_hospital_agreement = "/setting/v1.0/getprotocol/{hosid}.action";
    /**
     * 医院信息 end
     */
    public static final String url_appoint_undone_count = "/register/v1.1/regedcount.do";
    /**
     * Waiting number by {personid}; the _byhos form below adds {hosid} in front of it.
     */
    public static final String url_intel_waiting = "/register/v1.0/getSeenNoByPerson/{personid}.do";
    /**
     * Keyed by {powerId}, while url_register_medical_type below is keyed by {sitypeCode} under its
     * own root.
     */
    public static final String url_register_medical_type_desease = "/register/v1.0/getMedicalTypeAndDisease/{powerId}.do";
    public static final String url_register_medical_type = "/mdicaltype/v1.0/getList/{sitypeCode}.do";
    public static final String url_register_check_can_pay = "/register/v1.0/canPay/{id}.do";
    /**
     * Same updatePaymentStatus/{id} tail as the scan, in-hospital and clinic payment status paths,
     * each under its own root and version.
     */
    public static final String url_register_third_success = "/register/v1.2/updatePaymentStatus/{id}.do";
    public static final String url_register_register_union = "/register/v1.5/regist.do";
    public static final String url_intel_waiting_byhos = "/register/v1.0/getSeenNoByHosAndPerson/{hosid}/{personid}.do";
    /**
     * Pay types need {hosid} and then {scheduleid}.
     */
    public static final String url_register_pay_type = "/paymethod/v1.2/regster/{hosid}/{scheduleid}.do";

    public static final String url_register_union_pay_today = "/register/v1.0/registNoExpired.do";
    /** ************** 住院预缴 **/
    public static final String url_inhos_patient_info = "/inPrePay/v1.1/queryInHosPatient/{hosid}/{personid}.do";
    /**
     * Cost detail takes no placeholder, unlike the patient and history paths beside it.
     */
    public static final String url_inhos_cost_detail = "/inPrePay/v1.0/queryInHosDetail.do";
    /**
     * The placeholders {hosid} and {inHosNo} come before the action segment, the reverse of the
     * action-then-ids layout most paths use.
     */
    public static final String url_inhos_pay_history = "/inPrePay/v1.0/{hosid}/{inHosNo}/queryInPrePayList.do";
    public static final String url_inhos_submit_order = "/inPrePay/v1.0/add.do";
    /** 住院线下充值第三方支付状态更新 */
    public static final String url_inhos_third_success = "/inPrePay/v1.0/updatePaymentStatus/{id}.do";
    /* ************* end ****** * */

    /**
     * 个人中心相关接口 *
     */
    // ********* 档案夹
    /** 缴费记录查询 */
    public static final String url_paycost_query = "/person/v1.2/jf/{datetype}/{startdate}/{enddate}/{personid}/{pageno}.do";
    /** 结算单列表获取 */
    public static final String url_paycost_clinic_list = "/balanceinfo/v1.1/list/{personid}/{hosid}.do";
    /** 结算单详情获取 */
    public static final String url_paycost_clinic_info = "/balanceinfo/v1.0/get/{id}.do";
    /** 获取结算单明细列表 */
    public static final String url_paycost_clinic_detail = "/balanceinfo/v1.0/getDetailList/{balanceid}.do";
    /** 结算单缴费 */
    public static final String url_paycost_clinic_pay = "/balanceinfo/v1.2/add/{personid}/{hosid}.do";
    /** 第三方支付成功后修改为已缴费状态 */
    public static final String url_paycost_third_success = "/balanceinfo/v1.2/updatePaymentStatus/{id}.do";

    /** 灵活就业缴费查询 */
    public static final String url_flexible_query = "/person/v1.3/lhjy/{datetype}/{startdate}/{enddate}/{personid}/{pageno}.do";
    /**
     * Total for one {personid}; the list query above takes {datetype}, {startdate}, {enddate},
     * {personid}, {pageno}.
     */
    public static final String url_flexible_total = "/person/v1.3/lhjy/total/{personid}.do";

    /** 费用报销清单 */
    public static final String url_expenses_query = "/person/v1.2/zc/{datetype}/{startdate}/{enddate}/{personid}/{pageno}.do";
    /** 检查报告 */
    public static final String url_report_list = "/checkresult/v1.2/list/{hosid}/{personid}/{begindate}/{enddate}.do";
    /**
     * Detail needs four values in order: {hosid}, {lisno}, {applyno}, {personid}; the list above
     * names its date range {begindate}/{enddate}.
     */
    public static final String url_report_detail = "/checkresult/v1.2/get/{hosid}/{lisno}/{applyno}/{personid}.do";
    /*影像报告*/
    public static final String url_report_examine = "/inPrePay/v1.0/getExamineResult/{hosId}/{reportId}.do";
    /*影像图片*/
    public static final String url_examine_pic = "/inPrePay/v1.0/getChectPic/{hosId}/{reportId}.do";

    /**
     * Follows the same {datetype}/{startdate}/{enddate}/{personid}/{pageno} order as the payment
     * and expense queries, under its own segment.
     */
    public static final String url_receipts_query = "/person/v1.2/hr/{datetype}/{startdate}/{enddate}/{personid}/{pageno}.do";
    /** 挂失提交 */
    public static final String url_loss_submit = "/person/v1.2/lost/{personid}.do";
    /** 消息列表 */
    public static final String url_msg_list = "/message/v1.0/list/{msgtype}/{pageno}.do";
    /** 消息已读 */
    public static final String url_msg_set_read = "/message/v1.0/setread/{id}.do";
    /** 消息详情 */
    public static final String url_msg_detail = "/message/v1.0/get/{id}.do";
    /** 消息中心 */
    public static final String url_msg_category = "/messagecenter/v1.4/categorylist.do";
    /**
     * Message-center paths at v1.4; this list takes {categoryId} and then {pageno}.
     */
    public static final String url_msg_category_list = "/messagecenter/v1.4/messagelist/{categoryId}/{pageno}.do";
    public static final String url_msg_get_count = "/messagecenter/v1.4/messageCount.do";
    /**
     * The {flag} segment is the only input of the receive setting; the switch read below takes
     * none.
     */
    public static final String url_msg_receive = "/messagecenter/v1.4/receive/{flag}.do";
    public static final String url_msg_switch = "/messagecenter/v1.4/getreceiveswitch.do";
    /** 校验图形验证码 */
    public static final String url_captcha_check = "/login/v1.0/checkCaptcha.action";
    /** 获取图形验证码 */
    public static final String url_captcha_get = "/login/v1.0/getCaptcha.action";
    /** SMS code */
    public static final String url_sms_code_varify = "/smsPush/v1.0/smsCodeVarify.action";
    /**
     * Push and verify both sit under /smsPush/v1.0 and take no placeholder.
     */
    public static final String url_sms_send = "/smsPush/v1.0/smsCodePush.action";

    /**
     * ************** 预约挂号相关接口 begin
     **/
    /* 预约取消 */
    public static final String url_appoint_cancel = "/register/v1.0/cancel/{id}.do";
    /* 预约挂号列表 */
    public static final String url_appoint_home_list = "/register/v1.0/getPageList/{pageno}.do";
    /* 挂号列表 */
    public static final String url_appoint_list = "/register/v1.2/list/{personid}/{pageno}.do";
    /* 预约挂号详情获取 */
    public static final String url_appoint_detail = "/register/v1.0/get/{id}.do";
    /**
     * ************** 预约挂号相关接口 end
     **/

    /**
     * ************** 用户模块相关接口 begin
     **/
    /* 第三方登录 */
    public static final String url_account_login_qq = "/thirdLogin/qq/login.action";
    /**
     * Login by {code} under /thirdLogin; the other third-party login above takes no placeholder.
     */
    public static final String url_account_login_weixin = "/thirdLogin/wx/login/{code}.action";
    /* 手机密码登录 */
    public static final String url_account_login = "/login/v2.1/{username}/{password}.action";
    /* 刷新token */
    public static final String url_account_relogin = "/login/v2.0/refreshToken/{refreshToken}.action";
    /* 验证码获取，通过手机号 */
    public static final String url_account_sms_by_phone = "/login/v3.0/sendSmsByMobile.action";
    /* 验证码获取，通过身份证 */
    public static final String url_account_sms_by_idcard = "/login/v2.0/sendSmsByIdNumber.action";
    /* 注册 */
    public static final String url_account_regist = "/login/v2.1/registUser/{verfCode}.action";
    /* 找回密码(通过验证码) */
    public static final String url_account_pwd_lost = "/login/v2.1/findPassword.action";
    /* 通过拍照找回密码(人脸识别) */
    public static final String url_account_pwd_lost_face = "/face/v2.0/photo/compareAndResetPass.action";
    /* 更换手机号码 */
    public static final String url_account_phone_change = "/login/v2.1/changePhone.do";
    /* 修改（重置）密码(原密码+新密码) */
    public static final String url_account_pwd_change = "/login/v2.1/changePassword.do";
    /* 查询用户手机号*/
    public static final String url_account_sms_get_phone = "/login/v1.1/getPhone.action";
    /* 手势密码 */
    public static final String url_gesture_login = "/login/v2.0/device/{username}/{patternPwd}/{deviceId}.action";
    /**
     * Setup puts {deviceId} before {patternPwd}, the reverse of the login and verify paths, so
     * argument order differs between these calls.
     */
    public static final String url_gesture_setup = "/login/v2.0/device/{deviceId}/{patternPwd}.do";
    public static final String url_gesture_verify_pattern = "/login/v2.0/device/patternPwd/{patternPwd}/{deviceId}.do";
    /**
     * Takes only {password} and no device id.
     */
    public static final String url_gesture_verify_pwd = "/login/v2.0/device/{password}.do";


    /**
     * ************** 用户模块相关接口 end
     **/

    /****************************************************************************************************************/

    /**
     * ************** 医保卡相关相关接口 begin
     **/
    /* 参保人数据查询 */
    public static final String url_insurance_info_fetch = "/sicard/getsicardmsg.do";
    /* 短信接口 */
    public static final String url_insurance_sms = "/sicard/sendsmsvericode/{phonenumber}.do";
    /**
     * Org list by {cityid}; the v2.0 form below adds {own} after the city.
     */
    public static final String url_insu_cityid_fetch = "/sitype/v1.0/list/{cityid}.action";
    public static final String url_insu_cityid_fetch_2 = "/sitype/v2.0/list/{cityid}/{own}.action";
    /**
     * Same string as url_payonline_sitype_fetch_id apart from the placeholder name {orgid}.
     */
    public static final String url_insu_sitype_fetch_id = "/sitype/v1.1/get/{orgid}.action";
    /**
     * By-code lookup through getByCode, filled with {orgcode}.
     */
    public static final String url_insu_sitype_fetch_code = "/sitype/v1.1/getByCode/{orgcode}.action";
    /* 绑卡接口 */
    public static final String url_insurance_add = "/bindcard/v1.0/add.do";
    /* 市卡更新 */
    public static final String url_insurance_update = "/bindcard/v1.0/update.do";
    /* 市卡删除 */
    public static final String url_insurance_delete = "/bindcard/v1.0/delete/{personid}.do";
    /* 市卡查询 */
    public static final String url_insurancelist = "/bindcard/v1.0/list.do";
    /* 市卡默认设置 */
    public static final String url_setdefinsurance = "/bindcard/v1.0/setDefault/{personid}.do";
    /* 市卡单个查询 */
    public static final String url_getinsurance = "/bindcard/v1.0/getById/{personid}.do";
    /* 获取可绑定卡的数量 */
    public static final String url_insurance_max_num = "/bindcard/v1.0/enableBindNum.action";
    /* 上传医保照片 */
    public static final String url_insurance_pic_upload = "/sicard/image/upload.do";
    /**
     * Download keyed by {linkid}; the upload path above has no placeholder.
     */
    public static final String url_insurance_pic_download = "/sicard/image/download/{linkid}.do";
    /* 查询实名认证状态 */
    public static final String url_insurance_auth_status = "/bindcard/v1.0/getAuthPerson/{idCardNo}.do";
    /* 实名制认证 */
    public static final String url_insurance_auth = "/bindcard/v1.0/auth.do";
    /* 获取人脸识别token */
    public static final String url_insurance_get_face_token_logout = "/face/v2.0/photo/compare.action";
    /**
     * Same compare path as the _logout form above, ending in .do instead of .action.
     */
    public static final String url_insurance_get_face_token = "/face/v2.0/photo/compare.do";
    /* 查询是否存在临时卡 */
    public static final String url_ecard_auth_other_channel = "/bindecard/v3.0/isTempCardExist/{idNumber}.do";
    /* 人脸识别 */
    public static final String url_insurance_get_face_result = "/face/v2.0/photo/compare/result/{reqId}.do";
    /**
     * Face auth with {personId}, {faceToken}, {payPassword}; the _own form below drops
     * {payPassword}.
     */
    public static final String url_insurance_auth_by_face = "/face/v1.0/updateAuthFlag/{personId}/{faceToken}/{payPassword}.do";
    public static final String url_insurance_auth_by_face_own = "/face/v1.0/updateAuthFlag/{personId}/{faceToken}.do";
    /**
     * Offline-code auth at v1.0 takes {personId}, {passOffLine}, {payPassword}, {type}; the _own
     * form below drops the password and moves to v1.1.
     */
    public static final String url_insurance_auth_by_offcode = "/face/v1.0/authNo16/{personId}/{passOffLine}/{payPassword}/{type}.do";
    public static final String url_insurance_auth_by_offcode_own = "/face/v1.1/authNo16/{personId}/{passOffLine}/{type}.do";
    /* 银行卡鉴权 */
    public static final String url_insurance_auth_by_bank = "/cup/daifu/v1.0/realAuth/{phone}/{accountNo}/{sms}.do";
    /** 市民卡接口 */
    /* YTJ二维码登录 */
    public static final String url_ytj_login = "/onlinecard/v1.0/uploadQrData.do";
    /* YTJ获取动态码 */
    public static final String url_ecard_card_info = "/onlinecard/v1.1/get/{personid}.do";
    /* YTJ获取支付二维码 */
    public static final String url_ecard_generate_qrcode = "/qrpay/v1.1/get/{personid}.do";
    /* YTJ密码修改 */
    public static final String url_ecard_pwd_change = "/bindcard/v2.0/updatePass/{personId}/{oldPass}/{payPassword}.do";
    /* YTJ密码修改 */
    public static final String url_ecard_pwd_change_new = "/bindecard/v3.0/updatePass/{personId}/{oldPass}/{payPassword}.do";
    /* YTJ密码重置 */
    public static final String url_ecard_pwd_reset = "/bindcard/v2.0/resetPass/{personId}/{faceToken}/{payPassword}.do";
    /* YTJ密码重置 */
    public static final String url_ecard_pwd_reset_new = "/bindecard/v3.0/resetPass/{personId}/{faceToken}/{payPassword}.do";
    /** 获取可能绑定的卡方式 */
    public static final String url_ecard_is_sitype = "/bindecard/v3.0/isSiType.do";
    /* YTJ第三方渠道获取临时卡 */
    public static final String url_ecard_other_channel_getcard = "/bindecard/v3.0/getCardTemp/{personId}/{faceToken}.do";
    /* YTJ第三方渠道绑卡 */
    public static final String url_ecard_sign_ecard = "/bindecard/v3.0/bindCardTemp/{personId}/{faceToken}/{payPassword}.do";
    /**
     * Same as url_ecard_sign_ecard without the {payPassword} segment.
     */
    public static final String url_ecard_sign_ecard_own = "/bindecard/v3.0/bindCardTemp/{personId}/{faceToken}.do";
    /* YTJ第三方渠道解绑 */
    public static final String url_ecard_unbind = "/bindecard/v3.0/unbindCardTemp/{personId}/{faceToken}.do";

    /** 查询参保状态 */
    public static final String url_ecard_sitype_status = "/bindcard/v1.0/getSiStatus/{name}/{idCardNo}.do";

    // ****** 16位码
    /* 查询扫码支付订单 */
    public static final String url_ecard_query_order = "/qrpay/v2.0/getOrder/{personid}.do";
    /* 16位码解绑 */
    public static final String url_ecard_unbind_u16 = "/bindecard/v3.0/unbindCard16/{personId}/{code}.do";
    /* 16位码绑卡 */
    public static final String url_ecard_sign_u16 = "/bindecard/v3.0/authNo16/{personId}/{code}/{payPassword}/{type}.do";
    /* 16位码绑卡 无密码 */
    public static final String url_ecard_sign_u16_own = "/bindecard/v3.0/authNo16/{personId}/{code}/{type}.do";
    /* 16位码重置密码 */
    public static final String url_ecard_pwd_reset_new_u16 = "/bindecard/v3.0/resetPass16/{personId}/{code}/{payPassword}.do";

    /**
     * ************** 医保卡相关相关接口 end
     **/

    /** 获取健康检查页面URL */
    public static final String url_health_check = "/cyvofen/v1.0/getUrl.do";


    /** 推送绑定/解绑 */
    public static final String url_bindphone = "/push/{phoneid}/0/{token}/bind.do";
    /**
     * Unbind takes no placeholder, while the bind path above needs {phoneid} and {token} with a
     * fixed 0 segment between them.
     */
    public static final String url_unbindphone = "/push/unbind.do";

    /** 用户头像上传 */
    public static final String url_ucoms_userphoto_upload = "/ohwyaa/v1.0/photo/upload.do";

    /** 打印接口 */
    public static final String url_mobile_person_api = "/person/mobile/ehrss-si-person/api/";

    //***** 发现模块 *************************************************************************************************
    /* get token */
    public static final String url_ucoms_snap_token = "/ohwyaa/v1.0/gettoken.do";
    /* get ucoms msg Count*/
    public static final String url_ucoms_msg_count = "/ohwyaa/v1.0/amount.do";
    /* 用户信息 */
    public static final String url_ucoms_modify_nickname = "/ohwyaa/v1.0/update.do";
    /**
     * Plain read under the same root; url_ucoms_userinfo_update below takes a {field} name and its
     * {value}, while url_ucoms_modify_nickname uses the same update root with no segments.
     */
    public static final String url_ucoms_userinfo_fetch = "/ohwyaa/v1.0/get.do";
    public static final String url_ucoms_userinfo_update = "/ohwyaa/v1.0/update/{field}/{value}.do";

    // ********** 商保报销接口
    /** 申请报销 */
    public static final String url_cmcl_presettle = "/nt/commercial/v1.0/ntPresettleFee/{insBillNo}/{insCode}.do";
    /** 执行报销 */
    public static final String url_cmcl_settle = "/nt/commercial/v1.0/ntSaveFee/{insBillNo}/{insCode}/{personId}/{payPassword}.do";
    /** 商保直赔Epay版 */
    public static final String url_cmcl_settle_epay = "/nt/commercial/v2.0/ntSaveFee.do";
    /** 报销订单查询 */
    public static final String url_cmcl_order_list = "/nt/commercial/v1.0/queryOrder/{personNo}.do";


    /** 获取视频登录签名 */
    public static final String url_jsvideo_get_sign = "/nt/v1.0/loginSign/{clientType}/{deviceToken}.do";

    /*  权益项目列表 */
    public static final String url_rights_list = "/interests/1.0/list/{pageno}.do";
    /*  权益项目获取PDF */
    public static final String url_rights_view = "/interests/1.0/pdf/{code}.do";

    //法规
    /*  法规类型列表获取 */
    public static final String url_law_type = "/policycategory/v1.0/list.action";
    /*  法规列表获取不带类型 */
    public static final String url_law_list_notype = "/policies/v1.0/list/{cityid}/{pageno}.action";
    /*  法规列表获取带类型 */
    public static final String url_law_list_bytype = "/policies/v1.0/list/{cityid}/{categoryid}/{pageno}.action";
    /*  法规内容获取 */
    public static final String url_law_content = "/policies/v1.0/getcotent/{id}.action";

    /*  退休待遇查询 */
    public static final String url_rights_query_retire = "/interests/retirement/{personId}/{datetype}/{start}/{end}.do";
    /*  工伤待遇查询 */
    public static final String url_rights_query_onjob = "/interests/work/{personId}.do";
    /*  消费帮扶查询 */
    public static final String url_rights_query_consume = "/interests/consume/{datetype}/{personId}/{start}/{end}.do";

    /*  工伤待遇递交 */
    public static final String url_rights_get_onjob = "/interests/work/produce/{personId}.do";
    /*  消费帮扶递交 */
    public static final String url_rights_get_consume = "/interests/consume/produce/{datetype}/{personId}/{start}/{end}.do";
    /*  退休待遇递交 */
    public static final String url_rights_get_retire = "/interests/retirement/produce/{personId}/{datetype}/{start}/{end}.do";


    // 意见反馈
    public static final String url_feedback_login = "/feeback/v1.1/add.do";
    /**
     * Differs from url_feedback_login only in its .ch suffix, like the other feedback pair below.
     */
    public static final String url_feedback_logout = "/feeback/v1.1/add.ch";
    // 南通意见反馈（已登录）
    public static final String url_feedback_nt_login = "/nantong/feedback/v1.0/add.do";
    // 南通意见反馈（未登录）
    public static final String url_feedback_nt_logout = "/nantong/feedback/v1.0/add.ch";
    /** 校验社保密码 */
    public static final String url_verify_si_pwd_4h5 = "/nt/thirdPay/v1.0/passwordValid.do";

}
