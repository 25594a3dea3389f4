/*
 * Shows a web page in a WebView, taking its address from the launching intent's "url" extra, which
 * start() sets. initDatas sets the title, installs a back handler, sets JavaScript on, DOM
 * storage, app cache and database off, turns on zoom with a single-column layout, and then loads
 * the page. The back handler walks the WebView's own history first. Only on the first page does it
 * clear cookies, cache and history and close the screen.
 */
package com.solnetro.littlecar.ui.activity.html;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.utils.AppUtil;

public class AgreenmentWebActivity extends SolneTroBaseActivity {


    /**
     * Assigned in initViews and dereferenced in initDatas and the back handler, so it must be set
     * before initDatas runs.
     */
    private WebView mWebActivityExplain;
    private String mUrl;

    @Override
    protected int setRootViews() {
        return R.layout.activity_explain_web;
    }

    @Override
    protected void initViews() {
        mWebActivityExplain = (WebView) findViewById(R.id.web_activity_explain);
    }

    @Override
    protected void initDatas() {
        setTitleCenter("协议");
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支持返回
                if (mWebActivityExplain.canGoBack()) {
                    mWebActivityExplain.goBack();
                } else {
                    // Cookies and cache are wiped only when leaving, so each later opening starts
                    // from a fresh page state.
                    clearCookie();
                    clearCache();
                    finish();
                    onBackPressed();
                }
            }
        });

        WebSettings ws = mWebActivityExplain.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(false);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setBuiltInZoomControls(true);// 设置显示缩放按钮
        ws.setSupportZoom(true);// 支持缩放
        ws.setDomStorageEnabled(false);// 关闭 DOM storage API

        ws.setAppCacheEnabled(false);// 关闭应用缓存
        ws.setDatabaseEnabled(false);// 关闭数据库读写
        // 设置编码格式:
        ws.setDefaultTextEncodingName("utf-8");

        // This reads the settings of the same WebView as ws, so only the SINGLE_COLUMN layout
        // below adds a new setting.
        WebSettings mWebSettings = mWebActivityExplain.getSettings();

        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        // 缩放比例 1
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缩放比例 2
        mWebSettings.setLoadWithOverviewMode(true);

        mUrl = getUrl();
        mWebActivityExplain.loadUrl(mUrl);
    }

    protected String getUrl() {
       // getStringExtra returns null when the caller set no "url" extra.
       return getIntent().getStringExtra("url");
    }

    public static void start(Context context, String url) {
        Intent intent = AppUtil.createActivityIntent(context, AgreenmentWebActivity.class);
        // The key must match the one read in getUrl.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private void clearCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    public void clearCache() {
        // The true argument also removes cached files on disk, and clearing history makes
        // canGoBack false.
        mWebActivityExplain.clearCache(true);
        mWebActivityExplain.clearHistory();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
