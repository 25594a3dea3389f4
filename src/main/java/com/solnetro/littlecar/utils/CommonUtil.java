/*
 * Pattern checks on phone numbers, and a check for whether the package com.tencent.mm is
 * installed.
 */
package com.solnetro.littlecar.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** 手机号与微信安装检查 */
public class CommonUtil {

    /** 138****8000 形式 */
    public static String hidePhone(String phone) {
        // Example: 13812345678 becomes 138****5678; text without eleven consecutive digits comes
        // back unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /** 以 1 开头的 11 位数字 */
    public static boolean isMobileNO(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            // Only whether the lookup succeeds matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
