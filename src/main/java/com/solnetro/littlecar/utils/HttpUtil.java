/*
 * Entry points for requests: get and post return okhttputils builders with only the URL set, and
 * callers add parameters, build and execute. Also reports whether an active network is connected.
 */
package com.solnetro.littlecar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

/** 网络请求入口（okhttputils，会话 cookie 由 BaseApplication 的 CookieJar 带上） */
public class HttpUtil {

    public static GetBuilder get(String url) {
        return OkHttpUtils.get().url(url);
    }

    public static PostFormBuilder post(String url) {
        return OkHttpUtils.post().url(url);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
