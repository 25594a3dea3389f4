/*
 * Shows msg as a short-duration toast in the given context.
 */
package com.solnetro.littlecar.utils;

import android.content.Context;
import android.widget.Toast;

/** 提示 */
public class CiticToast {

    public static void showKevinToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
