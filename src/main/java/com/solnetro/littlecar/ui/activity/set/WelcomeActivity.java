/*
 * Launch screen: initViews requests runtime permissions, and whether they are granted or refused,
 * checkIsFirstOpen picks the next screen. With no "FIRSTIN" value it opens GuideActivity;
 * otherwise checkLogin opens FastLoginActivity or MainActivity depending on the stored token.
 * Every route finishes this activity. setSpanshView fetches splash-image settings and signals the
 * same routing through MyHandler message 1, and onStop drops any pending messages so a stopped
 * screen does not navigate.
 */
package com.solnetro.littlecar.ui.activity.set;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.StartImgEntity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.ui.views.SplashView;
import com.solnetro.littlecar.utils.PermissionsUtils;
import com.solnetro.littlecar.utils.ShareUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;

import okhttp3.Call;

/**
 * 开屏页
 */
public class WelcomeActivity extends SolneTroBaseActivity {

    @Override
    protected int setRootViews() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.CAMERA
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The outcome comes back through permissionsResult, either at once or after
        // onRequestPermissionsResult forwards the system answer.
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets PermissionsUtils match the answer to its request and call passPermissons
        // or forbitPermissons.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 权限申请回调
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            checkIsFirstOpen();
        }

        @Override
        public void forbitPermissons() {
            Toast.makeText(mActivity, "权限不通过!", Toast.LENGTH_SHORT).show();
            checkIsFirstOpen();
        }
    };

    /**
     * 检查用户是否登录
     */
    private void checkLogin() {

        // The token is empty if it was never saved or after NewSettingActivity's logout blanks it.
        String token = (String) ShareUtil.readData(mActivity, "token", "");

        if (StringEmptyUtil.isEmpty(token)) {
            goToActivity(FastLoginActivity.class);
        } else {
            goToActivity(MainActivity.class);
        }
        killSelf();
    }

    /**
     * 检查是否第一次打开app
     */
    private void checkIsFirstOpen() {
        // An empty "FIRSTIN" value sends the user to the guide; this class never writes the key.
        if (StringEmptyUtil.isEmpty((String) ShareUtil.readData(mActivity, "FIRSTIN", ""))) {
            goToActivity(GuideActivity.class);
            killSelf();
        } else {
            checkLogin();
        }
    }

    /**
     * Created with this activity, but it holds it only through a WeakReference, so a queued
     * delayed message does not keep the activity reachable.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * 设置闪屏图片
     */
    private void setSpanshView() {
        OkHttpUtils.get()
                .url("xxxxxxxxx")
                .addParams("deviceFlg", "2")
                .addParams("sign", "ANDROID")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the app moves on immediately instead of showing a
                        // splash.
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Logger.v("system-----首页图片------->" + response);

                        try {

                            StartImgEntity mData = new Gson().fromJson(response, StartImgEntity.class);
                            // Only a code of "200" leads on; for any other code this callback
                            // sends no message.
                            if (mData.getCode().equals("200")) {

                                // A null data list, or an empty URL in the first entry, skips the
                                // splash; an empty list throws at get(0) and the catch sends the
                                // same message.
                                if (mData.getData() == null || StringEmptyUtil.isEmpty(mData.getData().get(0).getUrl())) {
                                    mHandler.sendEmptyMessage(1);
                                } else {
                                    // Shows the splash with the bundled start image for 3. Both a
                                    // click and a dismiss send message 1 to continue routing.
                                    SplashView.showSplashView(mActivity, 3, R.mipmap.start, new SplashView.OnSplashViewActionListener() {

                                        @Override
                                        public void onSplashImageClick(String actionUrl) {
                                            mHandler.sendEmptyMessage(1);
                                        }

                                        @Override
                                        public void onSplashViewDismiss(boolean initiativeDismiss) {

                                            mHandler.sendEmptyMessage(1);
                                        }
                                    });

                                    SplashView.updateSplashData(mActivity, mData.getData().get(0).getUrl(), "");
                                    // Also schedules message 1 after the server period in seconds,
                                    // converted to milliseconds, for example 3 becomes 3000.
                                    mHandler.sendEmptyMessageDelayed(1, mData.getData().get(0).getPeriod() * 1000);
                                }

                            }

                        } catch (Exception e) {
                            mHandler.sendEmptyMessage(1);
                        }

                    }
                });
    }


    @Override
    protected void initDatas() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.v("system-------------------------->关闭了");
        if (mHandler != null) {
            // A null token matches every message and callback, so all pending routing is cancelled
            // once the screen stops.
            mHandler.removeCallbacksAndMessages(null);

        }
    }

    static class MyHandler extends Handler {

        WeakReference<WelcomeActivity> mWeakReferenceActivity;

        public MyHandler(WelcomeActivity activity) {
            mWeakReferenceActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (mWeakReferenceActivity != null) {

                WelcomeActivity mActivity = mWeakReferenceActivity.get();

                // Only what == 1 triggers routing; any other message is ignored.
                if (msg.what == 1) {
                    mActivity.checkIsFirstOpen();
                }

            }
        }
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }
}
