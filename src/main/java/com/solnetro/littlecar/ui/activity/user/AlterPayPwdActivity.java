/*
 * Runs a screen that checks the user's currently logged-in phone number with an SMS code, then
 * opens SettingPayPasswordActivity. The get-code button calls checkCode, which compares the typed
 * number with the stored "moblie" value and then calls requestCheckCode; on success that stores
 * mRequestid and starts a 60-second countdown driven by handler messages. Two text watchers keep
 * the get-code button, the clear icons and the submit frame in step with the fields. Submitting
 * runs checkInfo and then requestCheckPhoneAndCode, which sends the phone, the code and mRequestid
 * for verification. The screen also closes itself on a "kill_alter_pay_pwd" EventBus message.
 */
package com.solnetro.littlecar.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.CodeEntitiy;
import com.solnetro.littlecar.entity.VerifyCodeEntity;
import com.solnetro.littlecar.ui.activity.html.AgreenmentWebActivity;
import com.solnetro.littlecar.ui.activity.set.SettingPayPasswordActivity;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.CommonUtil;
import com.solnetro.littlecar.utils.EdtUtil;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改支付密码页面
 */

public class AlterPayPwdActivity extends SolneTroBaseActivity implements View.OnClickListener {

    private RelativeLayout mActivityFastLogin;
    private RelativeLayout mRlOne;
    private LinearLayout mLlActivityFastLogin;
    private EditText mEdtPhoneActivityFastLogin;
    private TextView mTvYzmActivityFastLogin;
    private LinearLayout mLlActivityPwd;
    private EditText mEdtPwdActivityFastLogin;
    private TextView tvLogin;
    private LinearLayout mLlActivityQqWx;
    private LinearLayout mLlActivityWx;
    private ImageView mImgvWxActivityFastLogin;
    private LinearLayout mLlActivityWb;
    private ImageView mImgvWbActivityFastLogin;
    private LinearLayout mLlActivityQq;
    private ImageView mImgvQqActivityFastLogin;
    private ImageView mImgvSelectActivityCardRegister;
    private TextView mTvLmAgreenmentActivityCardRegister;
    private TextView mTvSmActivityCardRegister;
    private FrameLayout mBtCommitActivityFastLogin;
    /**
     * Seconds left on the get-code countdown, shared by getCode, handler and textWatcher; it stays
     * 60 only until getCode first runs, and it ends a finished countdown at 0.
     */
    private int countDownTime = 60;
    /**
     * Message what-code for one countdown tick; its arg1 carries the seconds to display.
     */
    private final int COUNT_DOWN_TASK = 20001;
    /**
     * Message what-code that ends the countdown and restores the get-code button.
     */
    private final int COUNT_DOWN_OVER = 10001;
    /**
     * Agreement checkbox state; it starts true, matching an icon that starts checked, and
     * checkInfo refuses to submit while it is false.
     */
    private boolean mChecked = true;
    /**
     * Request id taken from a successful SEND_SMS response; checkInfo needs it to be non-empty,
     * and it is sent back as requestId when verifying the code.
     */
    private String mRequestid;
    private ProgressBar pbLogin;
    private ImageView imClearPhone;
    private ImageView imClearCheckCode;


    @Override
    protected int setRootViews() {
        // Registered here and unregistered in onDestroy, so onEvent only receives messages while
        // the screen exists.
        EventBus.getDefault().register(this);//注册eventbus
        return R.layout.activity_alter_pay_pwd;
    }

    @Override
    protected void initViews() {
        mActivityFastLogin = (RelativeLayout) findViewById(R.id.activity_fast_login);
        mRlOne = (RelativeLayout) findViewById(R.id.rl_one);
        mLlActivityFastLogin = (LinearLayout) findViewById(R.id.ll_activity_fast_login);
        mEdtPhoneActivityFastLogin = (EditText) findViewById(R.id.edt_phone_activity_fast_login);
        mTvYzmActivityFastLogin = (TextView) findViewById(R.id.tv_yzm_activity_fast_login);
        mLlActivityPwd = (LinearLayout) findViewById(R.id.ll_activity_pwd);
        mEdtPwdActivityFastLogin = (EditText) findViewById(R.id.edt_pwd_activity_fast_login);
        tvLogin = (TextView) findViewById(R.id.bt_commit_activity_fast_login);
        mLlActivityQqWx = (LinearLayout) findViewById(R.id.ll_activity_qq_wx);
        mLlActivityWx = (LinearLayout) findViewById(R.id.ll_activity_wx);
        mImgvWxActivityFastLogin = (ImageView) findViewById(R.id.imgv_wx_activity_fast_login);
        mLlActivityWb = (LinearLayout) findViewById(R.id.ll_activity_wb);
        mImgvWbActivityFastLogin = (ImageView) findViewById(R.id.imgv_wb_activity_fast_login);
        mLlActivityQq = (LinearLayout) findViewById(R.id.ll_activity_qq);
        mImgvQqActivityFastLogin = (ImageView) findViewById(R.id.imgv_qq_activity_fast_login);
        mImgvSelectActivityCardRegister = (ImageView) findViewById(R.id.imgv_select_activity_card_register);
        mTvLmAgreenmentActivityCardRegister = (TextView) findViewById(R.id.tv_lm_agreenment_activity_card_register);
        mTvSmActivityCardRegister = (TextView) findViewById(R.id.tv_sm_activity_card_register);
        mBtCommitActivityFastLogin = (FrameLayout) findViewById(R.id.fl_commit_activity_fast_login);

        pbLogin = (ProgressBar) findViewById(R.id.pb_login);
        imClearPhone = (ImageView) findViewById(R.id.im_clear_phone);
        imClearCheckCode = (ImageView) findViewById(R.id.im_clear_check_code);

        //注册点击事件
        mImgvSelectActivityCardRegister.setOnClickListener(this);
        mTvLmAgreenmentActivityCardRegister.setOnClickListener(this);
        mTvSmActivityCardRegister.setOnClickListener(this);
        mBtCommitActivityFastLogin.setOnClickListener(this);
        mTvYzmActivityFastLogin.setOnClickListener(this);
        mLlActivityWb.setOnClickListener(this);
        mLlActivityQq.setOnClickListener(this);
        mLlActivityWx.setOnClickListener(this);

        // The submit frame starts disabled, and only textWatcherOne turns it on, once both fields
        // hold text.
        mBtCommitActivityFastLogin.setEnabled(false);

        //注册监听
        mEdtPhoneActivityFastLogin.addTextChangedListener(textWatcher);
        mEdtPhoneActivityFastLogin.addTextChangedListener(textWatcherOne);
        mEdtPwdActivityFastLogin.addTextChangedListener(textWatcherOne);
        imClearPhone.setOnClickListener(this);
        imClearCheckCode.setOnClickListener(this);


        // These views act as underlines; each one turns dark while its field has focus and gray
        // when it loses focus.
        final TextView line1 = (TextView) findViewById(R.id.line1);
        final TextView line2 = (TextView) findViewById(R.id.line2);
        //设置eidttext焦点改变事件
        mEdtPhoneActivityFastLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {   // 获得了焦点：
                    line1.setBackgroundResource(R.color.colorBlack_999);
                } else {
                    line1.setBackgroundResource(R.color.colorGray_d0);
                }
            }
        });
        mEdtPwdActivityFastLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {   // 获得了焦点：
                    line2.setBackgroundResource(R.color.colorBlack_999);
                } else {
                    line2.setBackgroundResource(R.color.colorGray_d0);
                }
            }
        });
    }


    @Override
    protected void initDatas() {

        setTitleCenter("支付密码");
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                killSelf();
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_select_activity_card_register:
                // Toggles the agreement icon together with mChecked, which starts checked, so the
                // flag and the icon stay in sync; checkInfo refuses while it is false.
                if (mChecked) {//展示unchecked
                    mImgvSelectActivityCardRegister.setBackgroundResource(R.mipmap.icon_unchecked);
                    mChecked = false;
                } else {//展示checked
                    mImgvSelectActivityCardRegister.setBackgroundResource(R.mipmap.icon_checked);
                    mChecked = true;
                }
                break;
            case R.id.tv_lm_agreenment_activity_card_register:
                AgreenmentWebActivity.start(mActivity, "ddd");

                break;
            case R.id.tv_sm_activity_card_register:
                break;
            // A click here can only arrive once both fields are non-empty, because textWatcherOne
            // enables the frame only then; checkInfo still re-checks every rule.
            case R.id.fl_commit_activity_fast_login:
                checkInfo();
                break;
            case R.id.tv_yzm_activity_fast_login:
                //请求接口
                checkCode();
                break;

            case R.id.im_clear_phone:
                mEdtPhoneActivityFastLogin.setText("");
                break;
            case R.id.im_clear_check_code:
                mEdtPwdActivityFastLogin.setText("");
                break;
        }
    }

    private void checkCode() {

        // The text is read before the empty check but is only used after both checks pass.
        String phone = EdtUtil.getEdtText(mEdtPhoneActivityFastLogin);

        if (EdtUtil.isEdtEmpty(mEdtPhoneActivityFastLogin)) {
            Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // When nothing is stored under "moblie", the default "" cannot equal a non-empty phone, so
        // no SMS is requested.
        String moblie = (String) ShareUtil.readData(mActivity, "moblie", "");
        if (!EdtUtil.getEdtText(mEdtPhoneActivityFastLogin).equals(moblie)) {
            CiticToast.showKevinToast(mActivity, "请输入当前登录手机号");
            return;
        }


        requestCheckCode(phone);

    }


    private void getCode() {

        // Worked trace: the count is reset to 60 and decremented to 59, so the first tick shows
        // "59s" at once; each later tick comes 1000 ms after the one before.
        countDownTime = 60;
        Message message = new Message();
        countDownTime--;
        message.what = COUNT_DOWN_TASK;
        message.arg1 = countDownTime;
        handler.sendMessageDelayed(message, 0);

    }

    /**
     * The checks run in this order and stop at the first failure: phone present, phone format,
     * phone equal to the number stored under "moblie", code present, code requested, agreement
     * ticked.
     */
    private void checkInfo() {
        String phone = EdtUtil.getEdtText(mEdtPhoneActivityFastLogin);
        if (EdtUtil.isEdtEmpty(mEdtPhoneActivityFastLogin)) {
            Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommonUtil.isMobileNO(phone)) {
            Toast.makeText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        String moblie = (String) ShareUtil.readData(mActivity, "moblie", "");
        if (!EdtUtil.getEdtText(mEdtPhoneActivityFastLogin).equals(moblie)) {
            CiticToast.showKevinToast(mActivity, "请输入当前登录手机号");
            return;
        }

        if (EdtUtil.isEdtEmpty(mEdtPwdActivityFastLogin)) {
            Toast.makeText(mActivity, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // mRequestid is set only after a successful send, so typing a code without first
        // requesting one stops here.
        if (StringEmptyUtil.isEmpty(mRequestid)) {
            Toast.makeText(mActivity, "请获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mChecked) {
            Toast.makeText(mActivity, "请先阅读并同意用户协议", Toast.LENGTH_SHORT).show();
            return;
        }

        // The field texts are read again here rather than reusing phone, so both parameters come
        // from the current contents.
        requestCheckPhoneAndCode(EdtUtil.getEdtText(mEdtPhoneActivityFastLogin), EdtUtil.getEdtText(mEdtPwdActivityFastLogin));

    }

    /**
     * 发送短信验证码
     *
     * @param phone
     */
    private void requestCheckCode(final String phone) {
        // Every path through the callbacks hides the loading view except an exception thrown
        // inside onResponse before hideLoading runs.
        showLoading();
        HttpUtil.get(NetApi.SEND_SMS).addParams("phone", phone).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();
                CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    hideLoading();
                    // Gson returns null for an empty body, which is handled by the next check
                    // instead of being thrown.
                    CodeEntitiy entitiy = new Gson().fromJson(response, CodeEntitiy.class);
                    if (entitiy == null) {
                        Toast.makeText(mActivity, R.string.point, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (entitiy.isSuccess()) {

                        CiticToast.showKevinToast(mActivity, "验证码已发送您的手机");


                        // The countdown starts only after the server confirms that the SMS was
                        // sent.
                        getCode();

                        // Each successful send replaces the id, so verification always uses the
                        // most recent request.
                        mRequestid = entitiy.getData().getValue();
                        //获取验证码后禁用按钮
                        mTvYzmActivityFastLogin.setEnabled(false);
                        mTvYzmActivityFastLogin.setTextColor(getResources().getColor(R.color.check_color));
                    } else {
                        Logger.v("system-----------图形验证码错误消息----------->" + entitiy.getMessage());
                        Toast.makeText(mActivity, entitiy.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");

                }
            }
        });
    }

    private void requestCheckPhoneAndCode(String phoneNum, String code) {

        String url = NetApi.SETTRADEPWD_VERIFY;//验证码

        // The code, the phone number and the id from the SMS step travel as query parameters on a
        // GET request.
        HttpUtil.get(url)
                .addParams("code", code)
                .addParams("phoneNum", phoneNum)
                .addParams("requestId", mRequestid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
            }

            @Override
            public void onResponse(String response, int id) {

                Logger.v("System--------手机号和密码校验结果------->" + response);

                try {
                    VerifyCodeEntity entity = new Gson().fromJson(response, VerifyCodeEntity.class);
                    // If the body cannot be parsed, the resulting exception, including a null
                    // entity, ends up in the catch block below and shows the server-error toast.
                    if (entity.isSuccess()) {

                        Bundle bundle = new Bundle();
                        // The verification value is passed on as an int under "verify_token" for
                        // the pay-password setting screen.
                        bundle.putInt("verify_token", entity.getData().getValue());

                        goToActivity(SettingPayPasswordActivity.class, bundle);//跳转到设置支付密码界面


                        // killSelf runs after goToActivity, the same call the title's back action
                        // uses, so this screen closes once the next one has been opened.
                        killSelf();
                    } else {
                        Toast.makeText(mActivity, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        Logger.v("System---------------->" + entity.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试!");
                }
            }
        });

    }

    /**
     * 手机号输入监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only for a number that CommonUtil accepts and only while
            // countDownTime is still 60, which holds only before any countdown has started; this
            // watcher never disables the button.
            if (CommonUtil.isMobileNO(s.toString())) {
                //在60秒内不允许点击获取验证码
                if (countDownTime == 60) {
                    mTvYzmActivityFastLogin.setEnabled(true);
                }
            }
        }
    };

    /**
     * 是否登录按钮设置
     */
    TextWatcher textWatcherOne = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Each clear icon is shown only while its own field has text; both fields share this
            // watcher, so a change in either field refreshes both icons.
            if (!EdtUtil.isEdtEmpty(mEdtPhoneActivityFastLogin)) {
                imClearPhone.setVisibility(View.VISIBLE);
            } else {
                imClearPhone.setVisibility(View.GONE);
            }
            if (!EdtUtil.isEdtEmpty(mEdtPwdActivityFastLogin)) {
                imClearCheckCode.setVisibility(View.VISIBLE);
            } else {
                imClearCheckCode.setVisibility(View.GONE);
            }


            // Submit is enabled only when both fields are non-empty; their content is not
            // validated here, since checkInfo does that on click.
            if (EdtUtil.isEdtEmpty(mEdtPhoneActivityFastLogin) || EdtUtil.isEdtEmpty(mEdtPwdActivityFastLogin)) {//手机号或验证码为空时不让点击
                //禁用按钮
                mBtCommitActivityFastLogin.setBackgroundResource(R.drawable.bg_shape_can_not_pre_r50);
                mBtCommitActivityFastLogin.setEnabled(false);
                // 0x99FFFFFF is white with alpha 0x99, roughly 60% opacity, which marks the
                // disabled label.
                tvLogin.setTextColor(0x99FFFFFF);

            } else {
                //启用按钮
                mBtCommitActivityFastLogin.setBackgroundResource(R.drawable.selector_login);
                mBtCommitActivityFastLogin.setEnabled(true);
                tvLogin.setTextColor(Color.WHITE);
            }


        }
    };

    /**
     * 验证码倒计时
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN_TASK:
                    // arg1 holds the value of countDownTime at the moment the message was built,
                    // so the label shows the seconds that remain.
                    mTvYzmActivityFastLogin.setText(msg.arg1 + "s");
                    mTvYzmActivityFastLogin.setBackgroundResource(R.drawable.bg_line_shape_cc_r50);
                    // Worked trace: the tick showing "1s" finds the count at 1, decrements it to 0
                    // and posts "0s"; that tick then finds 0 and posts COUNT_DOWN_OVER with no
                    // delay.
                    if (countDownTime > 0) {
                        Message msg2 = new Message();
                        countDownTime--;
                        msg2.what = COUNT_DOWN_TASK;
                        msg2.arg1 = countDownTime;
                        handler.sendMessageDelayed(msg2, 1000);
                    } else {
                        Message msg2 = new Message();
                        msg2.what = COUNT_DOWN_OVER;
                        handler.sendMessageDelayed(msg2, 0);
                    }
                    break;
                case COUNT_DOWN_OVER:
                    // When the countdown ends, countDownTime stays at 0; getCode resets it to 60
                    // before the next countdown.
                    enableGetVerifyButton();
                    break;
                default:
                    break;
            }
        }
    };

    private void enableGetVerifyButton() {
        // Restores the look the button had before the countdown: its idle background, its enabled
        // state, its label and the primary text color.
        mTvYzmActivityFastLogin.setBackgroundResource(R.drawable.bg_line_shape_primary_r50);
        mTvYzmActivityFastLogin.setEnabled(true);
        mTvYzmActivityFastLogin.setText("获取验证码");
        mTvYzmActivityFastLogin.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * EventBus发来的事件进行处理
     *
     * @param eventUtil
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil eventUtil) {
        // Only the "kill_alter_pay_pwd" message closes the screen; any other message is ignored.
        if (eventUtil.getMsg().equals("kill_alter_pay_pwd")) {
            killSelf();//关闭当前页面
        }
    }

    /**
     * 销毁EventBus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing pending messages stops the countdown, so no tick reaches the views of a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Packs thirdlogintype under "logintype" inside a Bundle stored as the "datas" extra; none of
     * the code in this class reads it back.
     */
    public static void start(Context context, String thirdlogintype) {

        Bundle datas = new Bundle();

        Intent intent = AppUtil.createActivityIntent(context, AlterPayPwdActivity.class);

        intent.putExtra("datas", datas);

        datas.putString("logintype", thirdlogintype);

        context.startActivity(intent);
    }
}
