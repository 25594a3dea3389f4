/*
 * Screen for setting a six-digit trade password, typed twice. A shared TextWatcher enables the
 * submit button and shows each clear icon according to both fields. On submit, submitData
 * validates the input, then hashes the password with the stored brokerid and a fixed suffix using
 * MD5. requestSetTradePwd posts that hash together with verify_token, which was read from the
 * launching intent's "datas" bundle. On success the screen finishes and posts "kill_alter_pay_pwd"
 * so subscribed screens can close.
 */
package com.solnetro.littlecar.ui.activity.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.BaseEntity;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.EdtUtil;
import com.solnetro.littlecar.utils.EncryptUtils;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置交易密码
 */

public class SettingPayPasswordActivity extends SolneTroBaseActivity implements View.OnClickListener {

    private EditText mEtPayPassword, mEtSurePayPassword;
    private ImageView mImClearPayPassword, mImClearSurePayPassword;
    private TextView mTvSubmit;
    private String payPassword, surePayPassword;
    /**
     * Stays 0 unless a "datas" bundle is present; it is sent as the "token" parameter in string
     * form, for example "0".
     */
    private int verify_token = 0;

    @Override
    protected int setRootViews() {
        return R.layout.activity_setting_pay_password;
    }

    @Override
    protected void initViews() {

        mEtPayPassword = (EditText) findViewById(R.id.et_pay_password);
        mEtSurePayPassword = (EditText) findViewById(R.id.et_sure_password);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mImClearPayPassword = (ImageView) findViewById(R.id.im_clear_password);
        mImClearSurePayPassword = (ImageView) findViewById(R.id.im_clear_sure_password);

        mTvSubmit.setOnClickListener(this);
        // Kept disabled until the watcher sees text in both fields.
        mTvSubmit.setEnabled(false);
        mImClearPayPassword.setOnClickListener(this);
        mImClearSurePayPassword.setOnClickListener(this);
        findViewById(R.id.im_back).setOnClickListener(this);
        // Both fields share one watcher, so an edit to either one re-evaluates the button and both
        // clear icons.
        mEtPayPassword.addTextChangedListener(textWatcher);
        mEtSurePayPassword.addTextChangedListener(textWatcher);
    }


    @Override
    protected void initDatas() {
        Bundle bundle = getIntent().getBundleExtra("datas");
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so an empty bundle also leaves the
            // token at 0.
            verify_token = bundle.getInt("verify_token");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.im_clear_password:
                mEtPayPassword.setText("");
                break;
            case R.id.im_clear_sure_password:
                mEtSurePayPassword.setText("");
                break;
            case R.id.tv_submit:
                submitData();
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submitData() {

        // Checks run in order (empty, length 6, equality), and the first failure toasts and
        // returns. For example, "12345" and "123456" stop at the length check on the first field
        // before any mismatch is reported.
        if (EdtUtil.isEdtEmpty(mEtPayPassword)) {
            CiticToast.showKevinToast(mActivity, "请输入交易密码");
            return;
        }
        if (EdtUtil.isEdtEmpty(mEtSurePayPassword)) {
            CiticToast.showKevinToast(mActivity, "请输入确认交易密码");
            return;
        }
        if (EdtUtil.getEdtText(mEtPayPassword).length() != 6) {
            CiticToast.showKevinToast(mActivity, "请输入6位交易密码");
            return;
        }
        if (EdtUtil.getEdtText(mEtSurePayPassword).length() != 6) {
            CiticToast.showKevinToast(mActivity, "请输入6位交易密码");
            return;
        }
        if (!EdtUtil.getEdtText(mEtPayPassword).equals(EdtUtil.getEdtText(mEtSurePayPassword))) {
            CiticToast.showKevinToast(mActivity, "两次输入密码不一致");
            return;
        }

        String brokerId = (String) ShareUtil.readData(mActivity, "brokerid", "");
        // The hash input is the confirmed text, then brokerid, then the literal "经纪人". For
        // example, "123456" with brokerid "B1" hashes "123456B1经纪人", and the hex is lowercased
        // before sending. brokerid is empty if it was never stored.
        requestSetTradePwd(EncryptUtils.encryptMD5ToString(EdtUtil.getEdtText(mEtSurePayPassword) + brokerId + "经纪人").toLowerCase());

    }

    /**
     * @param payPassword 已做MD5处理的交易密码
     */
    private void requestSetTradePwd(String payPassword) {
        showLoading();
        HttpUtil.post(NetApi.SET_TRADE_PWD).addParams("payPassword", payPassword).addParams("token", String.valueOf(verify_token)).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            // Hidden before parsing so a malformed response still closes the
                            // loading view.
                            hideLoading();

                            Logger.v("System-----------设置交易密码----------->" + response);

                            BaseEntity mEntity = new Gson().fromJson(response, BaseEntity.class);

                            if (mEntity.isSuccess()) {
                                CiticToast.showKevinToast(mActivity, "交易密码修改成功");
                                // The screen finishes and then posts the event, letting other
                                // subscribed screens in the password flow close too.
                                killSelf();
                                EventBus.getDefault().post(new EventUtil("kill_alter_pay_pwd"));
                            } else {
                                // Shows the server's message; if it is null the resulting
                                // exception falls to the catch and the generic server-error toast
                                // appears instead.
                                CiticToast.showKevinToast(mActivity, mEntity.getMessage().toString());

                            }

                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                        }

                    }
                });
    }

    /**
     * A field initializer, so it already exists when initViews attaches it to both EditTexts.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable edt) {
            // Both fields are re-read whichever one changed and are cached in the payPassword and
            // surePayPassword fields.
            payPassword = EdtUtil.getEdtText(mEtPayPassword);
            surePayPassword = EdtUtil.getEdtText(mEtSurePayPassword);

            // Enabling needs only non-empty text; length and match are checked later in
            // submitData.
            if (TextUtils.isEmpty(payPassword) || TextUtils.isEmpty(surePayPassword)) {
                mTvSubmit.setEnabled(false);
                mTvSubmit.setBackgroundResource(R.drawable.bg_shape_can_not_pre_r4);
            } else {
                mTvSubmit.setEnabled(true);
                mTvSubmit.setBackgroundResource(R.drawable.selector_to_pay);
            }

            if (TextUtils.isEmpty(payPassword)) {
                mImClearPayPassword.setVisibility(View.GONE);
            } else {
                mImClearPayPassword.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(surePayPassword)) {
                mImClearSurePayPassword.setVisibility(View.GONE);
            } else {
                mImClearSurePayPassword.setVisibility(View.VISIBLE);
            }

        }

    };

    /**
     * create an <code>Intent</code> to start this Activity
     */
    public static void start(Context context, String code, String requestId) {
        Intent intent = AppUtil.createActivityIntent(context, SettingPayPasswordActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("requestId", requestId);

        context.startActivity(intent);
    }

    /**
     * Returns null when the activity was started without a "code" extra.
     */
    private String getCode() {
        return getIntent().getStringExtra("code");
    }

    private String getRequestId() {
        return getIntent().getStringExtra("requestId");
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

}
