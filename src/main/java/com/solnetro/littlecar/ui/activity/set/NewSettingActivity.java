/*
 * Settings screen that shows the app cache size, clears the cache after a confirmation dialog,
 * opens the feedback and about pages, and logs the user out. initViews binds the cache label and
 * routes every clickable row to onClick, and initDatas then fills the label from the app cache
 * directory. Logout runs as sign-out tap, LoginOutDialog confirm, then requestLogoutData. On a
 * successful GET it posts a close_main event, drops the push alias, blanks the stored session
 * keys, opens FastLoginActivity and finishes this screen.
 */
package com.solnetro.littlecar.ui.activity.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.control.ClickTransferData;
import com.solnetro.littlecar.entity.BaseEntity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.ui.dialog.LoginOutDialog;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.DataCleanManager;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class NewSettingActivity extends SolneTroBaseActivity implements View.OnClickListener {

    /**
     * Created on the first sign-out tap and reused on later taps, so only one dialog instance
     * exists per activity.
     */
    private LoginOutDialog mLoginOutDialog;
    /**
     * Holds the cache size text: filled in initDatas and reset to a fixed zero string after
     * clearing.
     */
    private TextView mTvCache;

    @Override
    protected int setRootViews() {
        return R.layout.activity_new_setting;
    }

    @Override
    protected void initViews() {
        mTvCache = (TextView) findViewById(R.id.tv_cache);
        findViewById(R.id.im_back).setOnClickListener(this);
        findViewById(R.id.fl_clear_cache).setOnClickListener(this);
        findViewById(R.id.fl_suggestions).setOnClickListener(this);
        findViewById(R.id.fl_about_us).setOnClickListener(this);
        findViewById(R.id.tv_sign_out).setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // getCacheSize can throw, so it is wrapped; on failure the label keeps whatever text the
        // layout gave it.
        File file = new File(getCacheDir().getPath());
        try {
            mTvCache.setText(DataCleanManager.getCacheSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.fl_clear_cache:
                clearLocalCache();
                break;
            case R.id.fl_suggestions:
                goToActivity(AdviceBackActivity.class);
                break;
            case R.id.fl_about_us:
                goToActivity(AboutUsActivity.class);
                break;
            case R.id.tv_sign_out:
                if (mLoginOutDialog == null)
                    mLoginOutDialog = new LoginOutDialog(mActivity, R.style.customDialog);
                mLoginOutDialog.show();
                if (mLoginOutDialog != null) {
                    // The listener is set again on every tap after show(). Only confirm does
                    // anything, starting the logout request; onClickTransfer and cancel are empty.
                    mLoginOutDialog.setmClickTransferData(new ClickTransferData() {

                        @Override
                        public void onClickTransfer() {

                        }

                        @Override
                        public void confirm() {
                            requestLogoutData();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                break;
        }
    }

    /**
     * 清除本地缓存
     */
    private void clearLocalCache() {
        // The positive slot carries the "取消" label and only dismisses the dialog; the negative
        // slot carries "确定" and performs the clear.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("确定清除本地缓存吗?");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataCleanManager.cleanInternalCache(getApplicationContext());
                // The label is set to a fixed "0.00kb" instead of measuring the directory again.
                mTvCache.setText("0.00kb");

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 注销
     */
    private void requestLogoutData() {

        // The loading view is shown before the request and hidden in both onError and onResponse.
        showLoading();
        HttpUtil.get(NetApi.LOGOUT).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {

                            // Hiding first means a parse failure further down still leaves the
                            // loading view closed.
                            hideLoading();

                            Logger.v("System-----------退出登录----------->" + response);

                            // An empty or malformed body makes Gson return null or throw; either
                            // way the catch below shows the server-error toast.
                            BaseEntity mData = new Gson().fromJson(response, BaseEntity.class);

                            if (mData.isSuccess()) {

                                // Broadcast over EventBus so any screen subscribed to "close_main"
                                // can close itself before the login screen opens.
                                EventBus.getDefault().post(new EventUtil("close_main"));

                                // Removes the push alias read from the "pushid" key; its result
                                // callback is empty and the logout continues without waiting for
                                // it.
                                PushAgent.getInstance(mActivity).deleteAlias((String) ShareUtil.readData(mActivity, "pushid", ""), "车大咖", new UTrack.ICallBack() {
                                    @Override
                                    public void onMessage(boolean isSuccess, String message) {

                                    }
                                });

                                CiticToast.showKevinToast(mActivity, "退出登录成功");
                                // Each session key is overwritten with an empty string rather than
                                // removed; an empty "token" is what WelcomeActivity.checkLogin
                                // treats as logged out.
                                ShareUtil.saveData(mActivity, "token", "");
                                ShareUtil.saveData(mActivity, "loginInfo", "");
                                ShareUtil.saveData(mActivity, "brokerid", "");
                                ShareUtil.saveData(mActivity, "Latitude", "");
                                ShareUtil.saveData(mActivity, "Longitude", "");
                                ShareUtil.saveData(mActivity, "moblie", "");
                                ShareUtil.saveData(mActivity, "first_login", "");
                                goToActivity(FastLoginActivity.class);
                                killSelf();

                            } else {
                                CiticToast.showKevinToast(mActivity, "退出登录失败");
                            }

                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试!");
                        }

                    }


                });

    }

    @Override
    public boolean isUseTitle() {
        return false;
    }
}
