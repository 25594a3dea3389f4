/*
 * Opens the page passed as "url" in an X5 WebView and hands the "type" extra to a JsInteration
 * object that page scripts reach as "android". An H5RequestControl subclass stays registered on
 * EventBus from initDatas until onDestroy. It receives every activity result and loads the URLs it
 * produces into the same WebView. The WebViewClient and WebChromeClient keep the progress bar, the
 * error view and the center title in step with each load. Both the left title button and the
 * system back key step back through web history before closing.
 */
package com.solnetro.littlecar.ui.activity.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.control.H5RequestControl;
import com.solnetro.littlecar.control.JsInteration;
import com.solnetro.littlecar.control.WebViewSetControl;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.StringUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

/**
 * H5 页面：X5 WebView 加 JS 交互（android，原生请求由 H5RequestControl 完成），标题随网页，返回先退网页历史。
 */
public class WebActivity extends SolneTroBaseActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mErrorView;
    /** 网页的原生请求 */
    private H5RequestControl mH5Request;

    /**
     * @param type 交给网页，网页以无参的 nativeMethod() 取得
     */
    public static void start(Context context, String url, String type) {
        // initDatas reads both extras back under these same keys, "url" and "type".
        Intent intent = AppUtil.createActivityIntent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int setRootViews() {
        return R.layout.web_activity_web;
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) findViewById(R.id.web_activity_web);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_activity_web);
        mErrorView = findViewById(R.id.tv_error_activity_web);
    }

    @Override
    protected void initDatas() {
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Settings are applied before the JS interface and clients are installed and before the
        // first loadUrl.
        new WebViewSetControl(mWebView, this).setWebView();
        JsInteration jsInteration = new JsInteration(this, mWebView, mTitleLeft);
        jsInteration.setmParams(getIntent().getStringExtra("type"));
        mWebView.addJavascriptInterface(jsInteration, "android");
        // loadUrl is the control's hook for navigation here; it routes any URL the control
        // produces into this WebView.
        mH5Request = new H5RequestControl(this) {
            @Override
            protected void loadUrl(String url) {
                mWebView.loadUrl(url);
            }
        };
        // The control itself is registered, so its subscriber methods get the events. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(mH5Request);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load hides an earlier error view; onReceivedError shows it again only
                // if this load fails.
                mProgressBar.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // At 100 the bar becomes INVISIBLE, which keeps its layout space, rather than
                // GONE.
                mProgressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title is skipped, and so is a title equal to the current URL once both go
                // through getRemoveHttpUrl. The center title therefore only changes to a title
                // that differs from the address.
                if (title != null && !StringUtils.getRemoveHttpUrl(title)
                        .equals(StringUtils.getRemoveHttpUrl(view.getUrl()))) {
                    setTitleCenter(title);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks web history first; the activity closes only when no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mH5Request.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destroying the WebView stops events from reaching the control and
        // making it call loadUrl on a destroyed view.
        EventBus.getDefault().unregister(mH5Request);
        mWebView.destroy();
        super.onDestroy();
    }
}
