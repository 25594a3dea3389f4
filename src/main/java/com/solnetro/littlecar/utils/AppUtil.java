/*
 * Thin wrappers over Context and PackageManager: explicit intents, version names of this or
 * another installed package, and the cache directory path.
 */
package com.solnetro.littlecar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** 应用信息与跳转 */
public class AppUtil {

    public static Intent createActivityIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    /** 指定包的版本名，未安装时为 "" */
    public static String getApkVersionName(Context context, String packageName) {
        // Flags 0 asks only for the basic PackageInfo, which is enough for versionName.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package gives the empty string, so callers can compare the result
            // without a null check.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        return getApkVersionName(context, context.getPackageName());
    }

    /** 数据缓存目录（设置页“清除缓存”清的就是它） */
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
