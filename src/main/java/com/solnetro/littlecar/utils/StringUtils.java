package com.solnetro.littlecar.utils;

/** 字符串处理 */
public class StringUtils {

    /** 去掉 http:// 或 https:// 前缀，null 返回 "" */
    public static String getRemoveHttpUrl(String url) {
        return url == null ? "" : url.replaceFirst("^https?://", "");
    }
}
