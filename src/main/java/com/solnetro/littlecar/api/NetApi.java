/*
 * Holds every endpoint as a string built once, when the class is first loaded. The saved
 * environment flag chooses test or production hosts for the API and the H5 pages, and each
 * constant appends a path to one of those hosts. The constants are computed during class loading,
 * so changing isSolneTroDebug or the base URLs afterwards leaves them unchanged; a new saved flag
 * takes effect only when the class is loaded again in a new process.
 */
package com.solnetro.littlecar.api;

import com.solnetro.littlecar.base.SolneTroBaseApp;
import com.solnetro.littlecar.utils.ShareUtil;

/**
 * 接口地址。环境取自保存的 "IS_SOLNETRO_DEBUG"（未设置即测试环境）；
 * 系统属性 {@link #SERVER_PROPERTY} 给出时，接口与 H5 都指向该地址。
 */
public class NetApi {
    /** JVM system property holding the local server address, e.g. http://127.0.0.1:8080 */
    public static final String SERVER_PROPERTY = "littlecar.server";

    /**
     * Only the exact string "false" selects production. An unset value, any other text, or no app
     * instance yet all keep the test hosts.
     */
    public static boolean isSolneTroDebug = !"false".equals(SolneTroBaseApp.getInstance() == null ? ""
            : (String) ShareUtil.readData(SolneTroBaseApp.getInstance(), "IS_SOLNETRO_DEBUG", ""));
    /**
     * When the system property is set it replaces both the test and production hosts. BASEURL_H5
     * below takes the same value, so the API and the H5 pages then share one server.
     */
    public static String BASEURL = System.getProperty(SERVER_PROPERTY,
            isSolneTroDebug ? "https://api.test.carhub.example" : "https://api.carhub.example");
    public static String BASEURL_H5 = System.getProperty(SERVER_PROPERTY,
            isSolneTroDebug ? "https://h5.test.carhub.example" : "https://h5.carhub.example");

    /**
     * Each path is appended as is, so the base values must not end with a slash.
     */
    public static final String SEND_SMS = BASEURL + "/api/sms/send";
    public static final String LOGIN = BASEURL + "/api/login";
    public static final String LOGIN_ERR_COUNT = BASEURL + "/api/login/errCount";
    public static final String PWD_LOGIN = BASEURL + "/api/login/pwd";
    public static final String LOGOUT = BASEURL + "/api/logout";
    public static final String USER_INFO = BASEURL + "/api/user/info";
    public static final String ALTER_PROFILE = BASEURL + "/api/user/alter";
    public static final String BANNER = BASEURL + "/api/home/banner";
    public static final String SERVICE = BASEURL + "/api/home/service";
    public static final String TODAY_STAT = BASEURL + "/api/home/todayStat";
    public static final String ENQUIRY_LIST = BASEURL + "/api/enquiry/list";
    public static final String MESSAGE_LIST = BASEURL + "/api/msg/list";
    public static final String BROADCAST_LIST = BASEURL + "/api/msg/broadcast";
    public static final String ACCOUNT_LIST = BASEURL + "/api/account/list";
    public static final String CARD_LIST = BASEURL + "/api/bank/list";
    public static final String IS_PAY_PWD = BASEURL + "/api/account/isPayPwd";
    public static final String SETTRADEPWD_VERIFY = BASEURL + "/api/account/tradePwdVerify";
    public static final String SET_TRADE_PWD = BASEURL + "/api/account/setTradePwd";
    public static final String WITH_DRAW = BASEURL + "/api/account/withdraw";
    public static final String PAY = BASEURL + "/api/order/pay";
    public static final String WX_BIND_INFO = BASEURL + "/api/wx/bindInfo";
    public static final String WX_BIND = BASEURL + "/api/wx/bind";
    public static final String WX_UNBIND = BASEURL + "/api/wx/unbind";
    public static final String CREDITS_WATER = BASEURL + "/api/credit/water";
    public static final String POINTS_WATER = BASEURL + "/api/points/water";
    public static final String ADVICE_BACK = BASEURL + "/api/advice";
    /** 版本检查 */
    public static final String VERSION = BASEURL + "/api/version";
    /** 图片上传（请求体即文件内容，文件名跟在后面），返回可访问的地址 */
    public static final String UPLOAD = BASEURL + "/oss/";

    /**
     * The H5 pages are built from BASEURL_H5, so they follow the environment flag and the server
     * property in the same way as the API.
     */
    public static final String INQUIRY = BASEURL_H5 + "/h5/inquiry.html";
    public static final String ALL_INQUIRY = BASEURL_H5 + "/h5/allInquiry.html";
    public static final String ORDER_LIST = BASEURL_H5 + "/h5/orderList.html";
    public static final String CREDIT_EXPLAIN = BASEURL_H5 + "/h5/creditExplain.html";
    public static final String INTEGRAL_EXPLAIN = BASEURL_H5 + "/h5/integralExplain.html";
    public static final String USER_LEVEL = BASEURL_H5 + "/h5/userLevel.html";
}
