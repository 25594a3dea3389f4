/*
 * Wraps a private preferences file named share_data; every value is written as its String.valueOf
 * text, so 5 reads back as "5" and null reads back as "null".
 */
package com.solnetro.littlecar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** 本地存储（SharedPreferences），值一律以 String 保存 */
public class ShareUtil {
    private static final String FILE_NAME = "share_data";

    public static void saveData(Context context, String key, Object value) {
        sp(context).edit().putString(key, String.valueOf(value)).apply();
    }

    /** 取出保存的 String，没有时返回 defaultValue */
    public static Object readData(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // A stored key returns its String; callers that cast the result to String need a String
        // default.
        return sp.contains(key) ? sp.getString(key, null) : defaultValue;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
