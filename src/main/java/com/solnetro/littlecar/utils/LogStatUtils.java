/*
 * Each statistics hook writes one verbose log line naming its event; H5 events carry their JSON
 * text along with the name.
 */
package com.solnetro.littlecar.utils;

import com.example.yzc.lytlibrary.logger.Logger;

/** 统计埋点：统计服务未接入，事件只写日志 */
public class LogStatUtils {

    public static void clickIncome() { log("clickIncome"); }
    public static void clickInquiry() { log("clickInquiry"); }
    public static void clickOffer() { log("clickOffer"); }
    public static void clickOrder() { log("clickOrder"); }
    public static void clickSprayEnquiry() { log("clickSprayEnquiry"); }
    public static void clickepairEnquiry() { log("clickRepairEnquiry"); }
    public static void clickTireEnquiry() { log("clickTireEnquiry"); }
    public static void clickInsuranceEnquiry() { log("clickInsuranceEnquiry"); }

    /** H5 自定义事件（JSON） */
    public static void onEventWithAttributes(String jsonData) { log("h5Event " + jsonData); }

    private static void log(String event) {
        // Every event goes through this single prefix, so the log can be filtered on it.
        Logger.v("System-----------统计事件------------>" + event);
    }
}
