/*
 * Applies one fixed set of settings to a WebView from the smtt SDK: JavaScript, DOM and database
 * storage, and app cache are turned on. A cache mode is picked from the network state, viewport
 * and zoom support are enabled, the initial scale is set, and single-column layout is used. The
 * settings take effect only when setWebView is called after construction.
 */
package com.solnetro.littlecar.control;

import android.app.Activity;

import com.solnetro.littlecar.utils.HttpUtil;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * mWebView设置控制类
 */
public class WebViewSetControl {
    private WebView mWebView;
    private Activity mActivity;
    private JsInteration mJsInteration;
    /**
     * Only stores the view and activity; nothing is applied until setWebView runs.
     */
    public WebViewSetControl(WebView webView,Activity mActivity){
        this.mWebView=webView;
        this.mActivity =mActivity;
    }



    /**
     * mWebView设置
     */
    public void setWebView(){
        //启用js交互
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        // The cache mode is chosen once, from connectivity at the time of this call, and is not
        // updated if the network later comes or goes.
        if (HttpUtil.isNetworkConnected(mActivity)) {
            //有网络时根据cache-control决定是否从网络上取数据
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //无网络时优先使用缓存,无缓存时从网络获取
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //设置网页的渲染优先级
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //启用本地DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        //启用数据库
        mWebView.getSettings().setDatabaseEnabled(true);
        //启用 Application Caches
        mWebView.getSettings().setAppCacheEnabled(true);

        //支持多窗口
        setting.setSupportMultipleWindows(true);
        //支持viewport
        setting.setUseWideViewPort(true);
        //缩小内容以适应屏幕宽度
        setting.setLoadWithOverviewMode(true);

        mWebView.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件,若为false,该WebView不可缩放
        mWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        mWebView.getSettings().setSupportZoom(true); // 支持缩放

        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        // 70 means the page opens at 70 percent scale.
        mWebView.setInitialScale(70);
        mWebView.setHorizontalScrollbarOverlay(true);

        //去除网页的横向滑动 先设置单列布局，当网页自身适配时失效
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Fading of the scroll bars is turned off only when the view returns an extension; with
        // null, the scroll bar settings above still apply.
        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        if(ix5 != null){
            // 禁用滚动条淡出
            ix5.setScrollBarFadingEnabled(false);
        }
    }

}
