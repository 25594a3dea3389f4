/*
 * Each digit with four digits right before it and four right after becomes *, so 6222021234567890
 * gives 6222********7890.
 */
package com.solnetro.littlecar.utils;

/** 隐藏字符串中间部分 */
public class HideMiddleString {

    /** 银行卡号只留前 4 位和后 4 位 */
    public static String hideBankCardNum(String accountNumber) {
        return accountNumber.replaceAll("(?<=\\d{4})\\d(?=\\d{4})", "*");
    }
}
