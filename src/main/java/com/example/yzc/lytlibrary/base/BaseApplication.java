/*
 * Sets up libraries once per process as the app starts: onCreate may replace the title layout id
 * used by BaseActivity, then initialises xUtils, the Logger and a shared OkHttp client, and last
 * calls initOthers for subclass work. Since Application.onCreate runs before any Activity is
 * created, the title id is in place before addTitle reads it.
 */
package com.example.yzc.lytlibrary.base;

import android.app.Application;

import com.example.yzc.lytlibrary.logger.LogLevel;
import com.example.yzc.lytlibrary.logger.Logger;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.zhy.http.okhttp.OkHttpUtils;


import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.xutils.x;

public abstract class BaseApplication extends Application {
    /**
     * Timeouts in seconds, applied to the OkHttp client.
     */
    public static final int WRITE_TIMEOUT = 10;
    public static final int CONNECT_TIMEOUT = 10;
    public static final int READ_TIMEOUT = 10;

    @Override
    public void onCreate() {
        super.onCreate();
        // A return of 0 leaves TitleBar.title_ID as it was.
        int id = initTitle();
        if (id != 0)
            TitleBar.title_ID = id;
        initX();
        initLog();
        initOkhttp();
        initOthers();
    }

    /**
     * okhttp的初始化操作
     */
    private void initOkhttp() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes the interceptor log nothing, in debug and release alike.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Cookies are held in memory by SetCookieCache and stored in SharedPreferences, so they
        // survive a restart of the app.
        CookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(this));

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .cookieJar(cookieJar)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * 日志的初始化配置
     */
    protected void initLog() {
        // Both branches tag logs with the package name, hide thread info and show one method line;
        // only the log level differs, FULL in debug and NONE otherwise.
        if (isDebug()) {
            Logger.init(getPackageName())
                    .logLevel(LogLevel.FULL)
                    .hideThreadInfo()
                    .methodCount(1);
        } else {
            Logger.init(getPackageName())
                    .logLevel(LogLevel.NONE)
                    .hideThreadInfo()
                    .methodCount(1);
        }
    }

    /**
     * xutils初始化
     */
    protected void initX() {
        x.Ext.init(this);
    }

    /**
     * @return 返回标题布局id，返回0时不修改
     */
    protected abstract int initTitle();

    /**
     * @return 返回是否是调试模式
     */
    protected abstract boolean isDebug();

    /**
     * 其他的初始化操作交由子类完成
     */
    protected abstract void initOthers();
}
