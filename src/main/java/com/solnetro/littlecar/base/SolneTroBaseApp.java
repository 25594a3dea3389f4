/*
 * Records itself as the global instance before the library's onCreate runs, points the library at
 * its title bar layout, and turns debug mode on whenever EXTERNAL_RELEASE is false.
 */
package com.solnetro.littlecar.base;

import com.example.yzc.lytlibrary.base.BaseApplication;

/**
 * 应用入口：实例最先记下（NetApi 的静态初始化要读它），标题栏用库里的布局。
 */
public class SolneTroBaseApp extends BaseApplication {
    /** false：保留环境切换和测试标记 */
    public static final boolean EXTERNAL_RELEASE = false;
    private static SolneTroBaseApp sInstance;

    public static SolneTroBaseApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so any code reached from the base class's onCreate already
        // finds the instance.
        sInstance = this;
        super.onCreate();
    }

    @Override
    protected int initTitle() {
        return com.example.yzc.lytlibrary.R.layout.lyt_title_bar;
    }

    @Override
    protected boolean isDebug() {
        return !EXTERNAL_RELEASE;
    }

    /** 推送、X5 等无需预先初始化：各自在首次使用时就绪 */
    @Override
    protected void initOthers() {
    }
}
