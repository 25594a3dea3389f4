/*
 * Shows a web page in a WebView, using the URL passed to newInstance and stored in the arguments
 * under "inquiredata". initViews finds the views; initDatas calls setWebView, which needs those
 * views, applies WebViewSetControl settings, attaches a JsInteration bridge under the name
 * "android", installs both clients and loads the URL. CiticWebViewClient sends a few URL schemes
 * to other apps through ACTION_VIEW. It also shows the failure layout mRlThree when the network is
 * down or a load error arrives. CiticWebChromeClient drives mProgressBar and copies the page title
 * into the centre title view.
 */
package com.solnetro.littlecar.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yzc.lytlibrary.logger.Logger;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.base.SolneTroBaseFragment;
import com.solnetro.littlecar.control.JsInteration;
import com.solnetro.littlecar.control.WebViewSetControl;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.StringUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 询价
 */

public class InquiryFragment extends SolneTroBaseFragment {
    //WebView
    private WebView mWebView;
    /**
     * Created again on every setWebView call, unlike mJsInteration.
     */
    private WebViewSetControl mWebViewSetControl;
    /**
     * Created once and reused if setWebView runs again, so the same bridge object is registered
     * each time.
     */
    private JsInteration mJsInteration;
    //进度条
    private ProgressBar mProgressBar;
    //失败
    private RelativeLayout mRlThree;
    /**
     * The URL read back from the arguments; it is only written and then passed to loadUrl.
     */
    private String mCurrentUrl;
    //标题布局
    private RelativeLayout mRlTitleActivityWeb;
    private TextView mTitleLeftActivityWeb, mTitleCenterActivityWeb;

    @Override
    protected int setRootView() {
        return R.layout.fragment_sort;
    }

    /**
     * The key "inquiredata" must match the one setWebView reads. A fragment built without this
     * factory has no arguments, and getArguments() then returns null in setWebView.
     */
    public static InquiryFragment newInstance(String inquiryData) {
        InquiryFragment fragment = new InquiryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("inquiredata", inquiryData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        //webView加载界面
        mWebView = (WebView) mRootView.findViewById(R.id.webView_fragment_order);
        //进度条
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progress_fragment_order);
        //失败
        mRlThree = (RelativeLayout) mRootView.findViewById(R.id.rl_three);
        //标题布局
        mRlTitleActivityWeb = (RelativeLayout) mRootView.findViewById(R.id.rl_title_activity_web);
        mTitleLeftActivityWeb = (TextView) mRootView.findViewById(R.id.title_left_activity_web);
        mTitleCenterActivityWeb = (TextView) mRootView.findViewById(R.id.title_center_activity_web);

    }

    //初始化WebView
    @Override
    protected void initDatas() {
        setWebView();
    }

    //设置webView
    private void setWebView() {
        mWebViewSetControl = new WebViewSetControl(mWebView, mActivity);
        mWebViewSetControl.setWebView();
        //JS交互
        if (mJsInteration == null) {
            mJsInteration = new JsInteration(mActivity, mWebView);
        }
        //添加js交互接口类，并起别名 android
        mWebView.addJavascriptInterface(mJsInteration, "android");
        mWebView.setWebChromeClient(new CiticWebChromeClient());
        mWebView.setWebViewClient(new CiticWebViewClient());
        mCurrentUrl = getArguments().getString("inquiredata");
        loadUrl(mCurrentUrl);
    }

    /**
     * Does nothing while mWebView is still null, so calls made before initViews are dropped rather
     * than crashing.
     */
    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 控制加载失败布局的显示隐藏
     *
     * @param boo true 显示失败布局，false 隐藏并停止加载
     */
    private void setUnShow(boolean boo) {
        // Only the hide branch stops loading; showing the failure layout leaves any load in
        // progress running.
        if (boo) {
            mRlThree.setVisibility(View.VISIBLE);
        } else {
            mRlThree.setVisibility(View.GONE);
            mWebView.stopLoading();
        }
    }

    //带Fragment返回键
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * webView的Client
     */
    private class CiticWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Runs for every intercepted navigation, so the centre title view stays disabled after
            // the first link.
            mTitleCenterActivityWeb.setEnabled(false);
            Logger.v("System----------加载的url---------->" + url);
            try {
                // Only these prefixes leave the WebView. For example, a "tel:" link opens the
                // dialer, and returning true keeps the WebView from trying to load that scheme
                // itself.
                if (url.startsWith("alipays:") || url.startsWith("geo:")
                        || url.startsWith("tel:") || url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }

            // Every other URL gets the library's default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * The progress bar is shown before the network check, so it also appears when the failure
         * layout is shown. A connected start hides any earlier failure layout.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //开始加载网页时显示进度条
            mProgressBar.setVisibility(View.VISIBLE);
            //加载网页时 判断网络是否可用
            if (HttpUtil.isNetworkConnected(mActivity)) {
                super.onPageStarted(view, url, favicon);
                mRlThree.setVisibility(View.GONE);
            } else {
                setUnShow(true);
            }
            Logger.v("System----------加载的url---------->" + url);
        }

        /**
         * Re-checks the network at the end of a load, because the connection may have dropped
         * while the page loaded.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            //判断网络
            if (HttpUtil.isNetworkConnected(mActivity)) {
                super.onPageFinished(view, url);
            } else {
                setUnShow(true);
            }
            Logger.v("System----------加载的url---------->" + url);
        }

        /**
         * On API 23 and later the library reports load errors through this request-based callback.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            setUnShow(true);
        }

        /**
         * The older callback returns early on API 23 and later because the request-based overload
         * already shows the failure layout there. Without the early return, errors would be
         * handled twice.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            setUnShow(true);
        }
    }

    /**
     * WebView的WebChromeClient
     */
    class CiticWebChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView view) {
            super.onCloseWindow(view);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        /**
         * Example: 40 makes a hidden bar visible again and sets it to 40; 100 hides the bar but
         * leaves its last progress value.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 更新进度条
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.INVISIBLE == mProgressBar.getVisibility()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.v("System-----------获取到h5的标题-------->" + title);
            // The title is skipped when it is null or when it equals the page URL after both pass
            // through StringUtils.getRemoveHttpUrl. In that case the title view keeps its previous
            // text.
            if (title != null && !StringUtils.getRemoveHttpUrl(title)
                    .equals(StringUtils.getRemoveHttpUrl(view.getUrl()))) {
                mTitleCenterActivityWeb.setText(title);
            }
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }
    }
}
