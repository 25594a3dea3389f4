/*
 * Null or zero length counts as empty; whitespace such as " " does not.
 */
package com.solnetro.littlecar.utils;

/** 空字符串判断（null 视为空） */
public class StringEmptyUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isStringEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
