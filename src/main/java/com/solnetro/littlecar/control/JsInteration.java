/*
 * Bridge object whose annotated methods a web page calls. nativeMethod(String) parses a JSON
 * request, dispatches on its type, and then posts an EventBus event, starts an activity, shows a
 * dialog or returns a string answer. Most answers go back as the return value; the plate keyboard
 * result instead arrives later by running the page function H5Method through loadUrl. mParams is
 * set by native code and read back by the no-argument nativeMethod, and the activity, web view and
 * optional TextView given to the constructor are shared by all cases.
 */
package com.solnetro.littlecar.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.example.yzc.lytlibrary.base.BaseActivity;
import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.base.SolneTroBaseApp;
import com.solnetro.littlecar.entity.H5Entity;
import com.solnetro.littlecar.entity.LoginEntity;
import com.solnetro.littlecar.entity.ShareEntity;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.pay.CheckStandActivity;
import com.solnetro.littlecar.ui.activity.set.AdviceBackActivity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.DataCleanManager;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.LogStatUtils;
import com.solnetro.littlecar.utils.ShareUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

public class JsInteration {
    private Activity mActivity;
    private WebView mWebview;
    private TextView mTextView;
    /**
     * Free-form string handed to the page through the no-argument nativeMethod; null until
     * setmParams is called.
     */
    private String mParams;

    public String getParams() {
        return mParams;
    }

    public void setmParams(String params) {
        this.mParams = params;
    }

    public JsInteration(Activity activity, WebView webView, TextView textView) {
        mActivity = activity;
        mWebview = webView;
        mTextView = textView;
    }

    /**
     * This constructor leaves mTextView null, so app_back requests have no effect.
     */
    public JsInteration(Activity activity, WebView mWebview) {
        mActivity = activity;
        this.mWebview = mWebview;
    }


    @JavascriptInterface
    public String nativeMethod(String param) {
        // param must be JSON for H5Entity; its type field selects the branch below, and unknown
        // types do nothing and return null.
        H5Entity h5Entity = new Gson().fromJson(param, H5Entity.class);
        Logger.v("System-----------交互参数------------>" + param);
        switch (h5Entity.getType()) {
            case "app_photo"://调取相册
                Logger.v("System-----------调取相册------------>" + h5Entity.getCount());
                // count must be a decimal integer string, or parseInt throws
                // NumberFormatException.
                EventBus.getDefault().post(new EventUtil("CHOSE_PHOTO", Integer.parseInt(h5Entity.getCount())));
                break;
            case "app_carNo"://调取车牌号
                Logger.v("System-----------调取车牌号------------>" + h5Entity.getCount());
                EventBus.getDefault().post(new EventUtil("CHOSE_CRRNO", Integer.parseInt(h5Entity.getCount())));
                break;
            case "app_vinNo"://调取车架号
                Logger.v("System-----------调取车架号------------>" + h5Entity.getCount());
                EventBus.getDefault().post(new EventUtil("CHOSE_VINNO", Integer.parseInt(h5Entity.getCount())));
                break;
            case "app_carType"://调取车型
                Logger.v("System-----------调取选择车型------------>" + h5Entity.getCount());
                // Unlike the other picker cases, the count is only logged and the event always
                // carries 0.
                EventBus.getDefault().post(new EventUtil("cartype", 0));
                break;
            case "app_pay"://调取支付
                // Payment starts only when both order ID and URL are non-empty; otherwise the
                // request is dropped without feedback.
                if (!StringEmptyUtil.isEmpty(h5Entity.getOrderId()) && !StringEmptyUtil.isEmpty(h5Entity.getUrl())) {
                    CheckStandActivity.start(mActivity, h5Entity.getOrderId(), h5Entity.getMoney(), h5Entity.getUrl());

                }
                break;
            case "app_login"://外联h5登录页面
                FastLoginActivity.start(mActivity, "1");
                break;
            case "app_loginInfo"://回传登录信息
                // Returns null when no login info is stored; otherwise the stored JSON is extended
                // with the app version, the stored coordinates and address, and the stored token.
                String loginInfo = (String) ShareUtil.readData(mActivity, "loginInfo", "");
                if (StringEmptyUtil.isEmpty(loginInfo)) {
                    return null;
                }
                Logger.v("System-----------传递h5登录信息 未设置经纬度-------->");
                LoginEntity loginEntity = new Gson().fromJson(loginInfo, LoginEntity.class);
                loginEntity.setVersion(AppUtil.getVersionName(mActivity));
                LoginEntity.DataBean.BrokerBean brokerBean = loginEntity.getData().getBroker();
                brokerBean.setLatitude(ShareUtil.readData(mActivity, "Latitude", ""));
                brokerBean.setLongitude(ShareUtil.readData(mActivity, "Longitude", ""));
                brokerBean.setAddress((String) ShareUtil.readData(mActivity, "address", ""));

                Logger.v("System-------------LATITUDE---->" + ShareUtil.readData(mActivity, "Latitude", ""));
                Logger.v("System-------------LONGITUDE---->" + ShareUtil.readData(mActivity, "Longitude", ""));
                // A new DataBean replaces the stored one and is given only the broker and token,
                // so any other data fields read from storage are not sent back.
                LoginEntity.DataBean dataBean = new LoginEntity.DataBean();
                dataBean.setBroker(brokerBean);
                dataBean.setToken((String) ShareUtil.readData(mActivity, "token", ""));
                loginEntity.setData(dataBean);
                String json = new Gson().toJson(loginEntity);
                Logger.v("System-----------传递h5登录信息-设置经纬度-------->");
                return json;
            case "app_isLogin"://回调h5登录状态

                String token = (String) ShareUtil.readData(mActivity, "token", "");
                if (StringEmptyUtil.isEmpty(token)) {
                    Logger.v("System---------传递h5登录状态---------->当前是没有登录状态");
                    // Login state comes back as the strings true or false, decided only by whether
                    // a token is stored.
                    return "false";
                } else {
                    Logger.v("System----------传递h5登录状态--------->当前是登录状态");

                    return "true";
                }

            case "app_home"://返回首页
                // The current activity is finished and the main screen is started in its place.
                mActivity.finish();
                Intent intent=new Intent(mActivity, MainActivity.class);
                mActivity.startActivity(intent);
                break;
            case "app_back":
                if (mTextView != null) {
                    // Bridge calls come on the web view's own thread; views change on the main one.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // hidden true hides the back text view, and false shows it again.
                            if (h5Entity.isHidden()) {
                                Logger.v("System----------------->隐藏左侧返回");
                                mTextView.setVisibility(View.GONE);
                            } else {
                                mTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                break;
            case "app_inquiry_list":
                // Opens the request's URL in WebActivity.
                WebActivity.start(mActivity, h5Entity.getUrl(), "");

                break;
            case "app_feedback":
                AdviceBackActivity.start(mActivity);
                break;
            case "app_plateNum":
                // Requires the host to be a BaseActivity, since the cast throws otherwise.
                SelectCarNumControl.getInstance().showCarnumKeyboardDialog((BaseActivity) mActivity);
                // The listener is set on the shared instance; the chosen plate goes back to the
                // page later, not as this method's return value.
                SelectCarNumControl.getInstance().setSelectCarOnclick(new SelectCarNumControl.SelectCarOnclick() {
                    @Override
                    public void setFinishSelectCar(String plateNum) {
                        Logger.v("System---------选择后的车牌号码--------->" + plateNum);
                        H5Entity h5Entity=new H5Entity();
                        h5Entity.setType("app_plateNum");
                        h5Entity.setPlateNum(plateNum);
                        String numbers=new Gson().toJson(h5Entity);
                        // The JSON is placed inside single quotes of a JavaScript call, so the
                        // page must define H5Method to receive it.
                        mWebview.loadUrl("javascript:H5Method('" + numbers + "')");
                        Logger.v("System--------最终返回h5的车牌号码-------->"+numbers);
                    }
                });
                break;
            case "app_share":
                Logger.v("System----------------->h5调用分享");
                ShareEntity shareEntity = new ShareEntity();
                // A missing title aborts the share: the toast is posted to the main thread and
                // null is returned.
                if (StringEmptyUtil.isEmpty(h5Entity.getShareTitle())) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CiticToast.showKevinToast(mActivity, "分享标题不能为空哦");
                        }
                    });
                    return null;
                }
                shareEntity.setTitle(h5Entity.getShareTitle());
                shareEntity.setUrl(h5Entity.getShareLinkUrl());
                shareEntity.setDescription(h5Entity.getShareDes());
                shareEntity.setImgUrl(h5Entity.getShareImgUrl());
                Logger.v("System---------getShareTitle------->"+h5Entity.getShareTitle());
                Logger.v("System---------getShareLinkUrl------->"+h5Entity.getShareLinkUrl());
                Logger.v("System---------getShareDes------->"+h5Entity.getShareDes());
                Logger.v("System-------getImgUrl--------->"+h5Entity.getImgUrl());

                // Title, link, description and image URL go to the shared ShareControl, which
                // again requires a BaseActivity host.
                ShareControl.getInstance().setShare((BaseActivity) mActivity, shareEntity);
                ShareControl.getInstance().showBottomShareDialog();


                break;
            case "app_plate"://调取键盘
                Logger.v("System-----------调取键盘------------>开始" );
                EventBus.getDefault().post(new EventUtil("CHOOSE_KEYBOARD"));
                break;
            case "app_clearCache"://清理缓存
                // Uses the application instance, so it does not depend on mActivity.
                DataCleanManager.cleanInternalCache(SolneTroBaseApp.getInstance());
                break;
            default:
                break;
        }
        // Every branch that reaches this point returns null to the page.
        return null;
    }

    /**
     * data: 自定义埋点打印数据结构
     *
     * @param data
     */
    @JavascriptInterface
    public void onEventWithAttributes(String data) {
        // The raw string from the page is passed on untouched.
        LogStatUtils.onEventWithAttributes(data);
    }
    @JavascriptInterface
    public String nativeMethod() {
        // Returns whatever native code last stored with setmParams.
        return getParams();
    }
}
