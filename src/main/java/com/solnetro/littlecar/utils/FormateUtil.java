/*
 * Password check: 6 to 16 printable ASCII characters without spaces, so "abc 123" fails.
 */
package com.solnetro.littlecar.utils;

/** 格式校验 */
public class FormateUtil {

    /** 登录密码：6-16 位数字、字母或符号 */
    public static boolean isPasswordValid(String password) {
        return password.matches("[\\x21-\\x7E]{6,16}");
    }
}
