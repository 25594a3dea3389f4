/*
 * Runs a login screen that signs the user in with a phone number and an SMS code. Typing in the
 * phone and code fields drives two TextWatchers that show the clear icons and enable or disable
 * the get-code and login buttons. A tap on get-code calls requestCheckCode; its success stores
 * mRequestid and starts a Handler countdown on the button. A tap on login runs the checks in
 * checkInfo, then requestCheckPhoneAndCode, which saves the session through ShareUtil and opens
 * MainActivity. The screen registers with EventBus in setRootViews, unregisters in onDestroy, and
 * also offers a WEIXIN OAuth login through SocialApi.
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
import com.example.yzc.lytlibrary.net.JsonGenericsSerializator;
import com.example.yzc.lytlibrary.net.NetCallBack;
import com.google.gson.Gson;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.base.SolneTroBaseApp;
import com.solnetro.littlecar.control.LocationControl;
import com.solnetro.littlecar.entity.CodeEntitiy;
import com.solnetro.littlecar.entity.LoginEntity;
import com.solnetro.littlecar.ui.activity.html.AgreenmentWebActivity;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.CommonUtil;
import com.solnetro.littlecar.utils.EdtUtil;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;
import com.solnetro.littlecar.share.PlatformConfig;
import com.solnetro.littlecar.share.PlatformType;
import com.solnetro.littlecar.share.SocialApi;
import com.solnetro.littlecar.share.listener.AuthListener;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快速登陆
 */
public class FastLoginActivity extends SolneTroBaseActivity implements View.OnClickListener {


    /**
     * View references bound in initViews; several are looked up only so they can be kept, and the
     * click and watcher logic below uses just some of them.
     */
    private RelativeLayout mActivityFastLogin;
    private RelativeLayout mRlOne;
    private LinearLayout mLlActivityFastLogin;
    private EditText mEdtPhoneActivityFastLogin;
    private TextView mTvYzmActivityFastLogin;
    private LinearLayout mLlActivityPwd;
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
    /**
     * The FrameLayout that receives login clicks, while tvLogin is the label drawn inside it; the
     * callbacks of the login request enable it again.
     */
    private FrameLayout mBtCommitActivityFastLogin;
    /**
     * Holds 60 while no countdown is running, which is the idle value textWatcher tests for;
     * during a countdown it steps from 59 down to 0 and is not reset to 60 when the countdown
     * ends.
     */
    private int countDownTime = 60;
    /**
     * Handler message code for one countdown tick; msg.arg1 carries the number of seconds to show.
     */
    private final int COUNT_DOWN_TASK = 20001;
    /**
     * Handler message code sent once the countdown reaches zero, so the get-code button can be
     * restored.
     */
    private final int COUNT_DOWN_OVER = 10001;
    /**
     * Request id returned by a successful SMS request and sent with the login call; checkInfo
     * refuses to log in while it is empty.
     */
    private String mRequestid;
    /**
     * Created in initDatas; both the WEIXIN click and onActivityResult use it.
     */
    private SocialApi mSocialApi;
    private TextView mFastLogin;
    private TextView mTitle;
    private ImageView imClearPhone;
    private ImageView imClearCheckCode;
    private ProgressBar pbLogin;
    private EditText mEdtPwdActivityFastLogin;
    private TextView tvLogin;

    /**
     * Registering here pairs with the unregister in onDestroy, so onEvent can restart the
     * countdown while the screen is alive.
     */
    @Override
    protected int setRootViews() {
        EventBus.getDefault().register(this);
        return R.layout.activity_fast_login;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    /**
     * Binds the views, wires every click to onClick, and attaches the watchers; both buttons start
     * disabled until the watchers see suitable input.
     */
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
        mTitle = (TextView) findViewById(R.id.title);
        mFastLogin = (TextView) findViewById(R.id.fast_login);
        mImgvSelectActivityCardRegister.setOnClickListener(this);
        mTvLmAgreenmentActivityCardRegister.setOnClickListener(this);
        mTvSmActivityCardRegister.setOnClickListener(this);
        mBtCommitActivityFastLogin.setOnClickListener(this);
        mTvYzmActivityFastLogin.setOnClickListener(this);
        mLlActivityWb.setOnClickListener(this);
        mLlActivityQq.setOnClickListener(this);
        mLlActivityWx.setOnClickListener(this);
        // Disabled until a phone number of 11 digits is typed, through textWatcherOne.
        mTvYzmActivityFastLogin.setEnabled(false);
        mBtCommitActivityFastLogin.setEnabled(false);
        // The phone field gets both watchers and they run in the order added, so textWatcherOne's
        // enable or disable of the get-code button overrides the one made by textWatcher.
        mEdtPhoneActivityFastLogin.addTextChangedListener(textWatcher);
        mEdtPhoneActivityFastLogin.addTextChangedListener(textWatcherOne);
        mEdtPwdActivityFastLogin.addTextChangedListener(textWatcherOne);
        imClearPhone.setOnClickListener(this);
        imClearCheckCode.setOnClickListener(this);

        // The long-press switch between test and production servers is only installed when
        // EXTERNAL_RELEASE is false.
        if (!SolneTroBaseApp.EXTERNAL_RELEASE) {

            mFastLogin.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Flips the flag and saves it as the string "true" or "false", then reads it
                    // back to choose which pair of base URLs to set; the toast asks for a restart
                    // because only later requests see the new URLs.
                    NetApi.isSolneTroDebug = !NetApi.isSolneTroDebug;
                    ShareUtil.saveData(mActivity, "IS_SOLNETRO_DEBUG", String.valueOf(NetApi.isSolneTroDebug));
                    if ("true".equals(ShareUtil.readData(mActivity, "IS_SOLNETRO_DEBUG", ""))) {
                        CiticToast.showKevinToast(mActivity, "当前是测试环境,请杀死应用重新启动登陆");
                        NetApi.BASEURL = "https://api.test.carhub.example";
                        NetApi.BASEURL_H5 = "https://h5.test.carhub.example";
                    } else {
                        CiticToast.showKevinToast(mActivity, "当前是生产环境,请杀死应用重新启动登陆");
                        NetApi.BASEURL = "https://api.carhub.example";
                        NetApi.BASEURL_H5 = "https://h5.carhub.example";
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }

        // line1 and line2 are the underlines of the phone and code fields; the focus listeners
        // darken the line of the focused field and grey it again on blur.
        final TextView line1 = (TextView) findViewById(R.id.line1);
        final TextView line2 = (TextView) findViewById(R.id.line2);

        mEdtPhoneActivityFastLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line1.setBackgroundResource(R.color.colorBlack_999);
                } else {
                    line1.setBackgroundResource(R.color.colorGray_d0);
                }
            }
        });
        mEdtPwdActivityFastLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line2.setBackgroundResource(R.color.colorBlack_999);
                } else {
                    line2.setBackgroundResource(R.color.colorGray_d0);
                }
            }
        });
    }

    /**
     * Starts location early so that the login request can send longitude, latitude and address;
     * onDestroy stops it.
     */
    @Override
    protected void initDatas() {
        LocationControl.getInstance().startLocation(mActivity, null);
        mSocialApi = SocialApi.get(getApplicationContext());
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID");
    }

    /**
     * Drives the get-code countdown by sending itself messages; each COUNT_DOWN_TASK shows arg1,
     * then queues the next tick one second later until countDownTime reaches 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN_OVER:
                    enableGetVerifyButton();
                    break;
                case COUNT_DOWN_TASK:

                    // The grey background is set again on every tick, which keeps the button
                    // looking disabled for the whole countdown.
                    mTvYzmActivityFastLogin.setText(msg.arg1 + "s");
                    mTvYzmActivityFastLogin.setBackgroundResource(R.drawable.bg_line_shape_cc_r50);
                    // Example: getCode posts arg1=59, the button shows "59s", countDownTime drops
                    // to 58 and 58 is posted after 1000 ms; after "1s" it drops to 0, so "0s"
                    // shows next and then COUNT_DOWN_OVER is sent at once, about 59 seconds in
                    // all.
                    if (countDownTime > 0) {
                        Message msgFur = new Message();
                        countDownTime--;
                        msgFur.what = COUNT_DOWN_TASK;
                        msgFur.arg1 = countDownTime;
                        handler.sendMessageDelayed(msgFur, 1000);//毫秒为单位
                    } else {
                        Message msgFur = new Message();
                        msgFur.what = COUNT_DOWN_OVER;
                        handler.sendMessageDelayed(msgFur, 0);
                    }
                    break;
            }
        }
    };

    /**
     * Routes every click registered in initViews; ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yzm_activity_fast_login:
                checkCode();
                break;
            case R.id.fl_commit_activity_fast_login:
                checkInfo();
                break;
            case R.id.imgv_select_activity_card_register:
                // Toggles the agreement icon and the mChecked flag, which starts as true; checkInfo
                // refuses the login while it is false.
                if (mChecked == true) {
                    mImgvSelectActivityCardRegister.setBackgroundResource(R.mipmap.icon_unchecked);
                    mChecked = false;
                } else {
                    mImgvSelectActivityCardRegister.setBackgroundResource(R.mipmap.icon_checked);
                    mChecked = true;
                }
                break;
            case R.id.tv_sm_activity_card_register:
                // Both agreement links open AgreenmentWebActivity, each with a fixed address.
                AgreenmentWebActivity.start(mActivity, "http://storage.carhub.example/protocols/deal.html");
                break;
            case R.id.tv_lm_agreenment_activity_card_register:
                AgreenmentWebActivity.start(mActivity, "ddd");
                break;
            case R.id.ll_activity_wx:
                // Starts the WEIXIN OAuth flow; the result comes back through onActivityResult and
                // MyAuthListener.
                mSocialApi.doOauthVerify(mActivity, PlatformType.WEIXIN, new MyAuthListener());
                Logger.v("System---------开始登陆");
                break;
            case R.id.im_clear_phone:
                mEdtPhoneActivityFastLogin.setText("");
                break;
            case R.id.im_clear_check_code:
                mEdtPwdActivityFastLogin.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 检查手机号，获取验证码
     */
    private void checkCode() {
        // Only an empty phone is rejected here; the format check happens before the get-code
        // button is enabled, in textWatcherOne.
        String phone = EdtUtil.getEdtText(mEdtPhoneActivityFastLogin);

        if (EdtUtil.isEdtEmpty(mEdtPhoneActivityFastLogin)) {
            Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            requestCheckCode(phone);
        }
    }

    /**
     * Resets the countdown to 60, takes it to 59 at once and posts the first tick with no delay,
     * so the button shows "59s" right away; it is called after a successful SMS request and on an
     * EventBus "fast" event.
     */
    private void getCode() {
        countDownTime = 60;
        Message msgFur = new Message();
        countDownTime--;
        msgFur.what = COUNT_DOWN_TASK;
        msgFur.arg1 = countDownTime;
        handler.sendMessageDelayed(msgFur, 0);
    }

    /**
     * Handles the result of the WEIXIN OAuth flow; on success it only shows a toast and logs the
     * keys of the returned map, not their values, and it does not call the login request.
     */
    public class MyAuthListener implements AuthListener {
        @Override
        public void onComplete(PlatformType platform_name, Map<String, String> info) {
            CiticToast.showKevinToast(mActivity, "登陆成功");
            for (Map.Entry<String, String> entry : info.entrySet()) {
                Logger.v("System----->" + "Key = " + entry.getKey());
            }
        }

        @Override
        public void onError(PlatformType platform_name, String err) {
            CiticToast.showKevinToast(mActivity, "登陆失败");
            Logger.v("System------->登录失败---->" + err);
        }

        @Override
        public void onCancel(PlatformType platform_name) {
            Logger.v("System------->登录取消---->" + platform_name.toString());
        }
    }

    /**
     * 检查手机号和短信验证码
     */
    private void checkInfo() {
        String phone = EdtUtil.getEdtText(mEdtPhoneActivityFastLogin);
        /**
         * 检查手机号
         */
        if (EdtUtil.isEdtEmpty(mEdtPhoneActivityFastLogin)) {
            Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the leading "1" is checked here, so a number such as "123" passes this step.
        if (!phone.startsWith("1")) {
            Toast.makeText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        /**
         * 检查短信验证码
         */
        String code = EdtUtil.getEdtText(mEdtPwdActivityFastLogin);
        if (EdtUtil.isEdtEmpty(mEdtPwdActivityFastLogin)) {
            Toast.makeText(mActivity, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // mRequestid is set only by a successful requestCheckCode, so this blocks a login before a
        // code has ever been requested.
        if (StringEmptyUtil.isEmpty(mRequestid)) {
            Toast.makeText(mActivity, "请获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mChecked) {
            Toast.makeText(mActivity, "请先阅读并同意用户协议", Toast.LENGTH_SHORT).show();
            return;
        }

        /**
         * 判断完毕以后进行网络请求
         */
        requestCheckPhoneAndCode(EdtUtil.getEdtText(mEdtPhoneActivityFastLogin), EdtUtil.getEdtText(mEdtPwdActivityFastLogin));
    }

    /**
     * 请求发送短信验证码
     */
    private void requestCheckCode(String phone) {
        // showLoading pairs with hideLoading in both callbacks, so the loading state ends on error
        // and on every response.
        showLoading();
        HttpUtil.get(NetApi.SEND_SMS)
                .addParams("phone", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            hideLoading();
                            // Gson returns null for an empty body, which the null check below
                            // turns into a toast; malformed JSON, or success with no data, throws
                            // and ends in the catch.
                            CodeEntitiy codeEntity = new Gson().fromJson(response, CodeEntitiy.class);
                            if (null == codeEntity) {
                                Toast.makeText(mActivity, R.string.point, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (codeEntity.isSuccess()) {

                                CiticToast.showKevinToast(mActivity, "验证码已发送您的手机");
                                // The countdown starts before the request id is read; if getData()
                                // throws, the countdown still runs but mRequestid stays unchanged.
                                getCode();
                                mRequestid = codeEntity.getData().getValue();
                                // Disabled while the countdown runs; enableGetVerifyButton or
                                // textWatcherOne enables it again.
                                mTvYzmActivityFastLogin.setEnabled(false);
                                mTvYzmActivityFastLogin.setTextColor(getResources().getColor(R.color.check_color));
                            } else {
                                Logger.v("system-----------图形验证码错误消息----------->" + codeEntity.getMessage());
                                Toast.makeText(mActivity, codeEntity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                        }
                    }
                });
    }

    /**
     * 手机号加短信验证码登录
     */
    private void requestCheckPhoneAndCode(String phone, String code) {

        // Sends the phone, the code, mRequestid and the location read from LocationControl; the
        // string joins turn the coordinates into text for addParams.
        HttpUtil.post(NetApi.LOGIN)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("requestId", mRequestid)
                .addParams("longitude", "" + String.valueOf(LocationControl.getInstance().getmLongitude()))
                .addParams("latitude", "" + String.valueOf(LocationControl.getInstance().getmLantitude()))
                .addParams("address", "" + LocationControl.getInstance().getAddress())
                .build()
                .execute(new NetCallBack<LoginEntity>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // The error and response paths both re-enable the login frame and swap the
                        // progress bar back to the label before doing anything else.
                        mBtCommitActivityFastLogin.setEnabled(true);
                        Logger.v("system-----快速登录异常------>" + e.getMessage());
                        tvLogin.setVisibility(View.VISIBLE);
                        pbLogin.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(LoginEntity response, int id) {

                        try {
                            mBtCommitActivityFastLogin.setEnabled(true);
                            tvLogin.setVisibility(View.VISIBLE);
                            pbLogin.setVisibility(View.GONE);
                            // On success each field goes to its own ShareUtil key, and the whole
                            // response, tagged with type "app_logininfo", is stored as JSON under
                            // "loginInfo".
                            if (response.isSuccess()) {
                                ShareUtil.saveData(mActivity, "moblie", EdtUtil.getEdtText(mEdtPhoneActivityFastLogin));
                                ShareUtil.saveData(mActivity, "token", response.getData().getToken());
                                // getData(), getUser() and getBroker() are not checked for null; a
                                // missing object throws and the catch shows the server-error
                                // toast, with the UI already restored.
                                ShareUtil.saveData(mActivity, "id", response.getData().getUser().getId());

                                ShareUtil.saveData(mActivity, "brokerid", response.getData().getBroker().getId());//brokerid
                                ShareUtil.saveData(mActivity, "pushid", response.getData().getBroker().getPushId());//推送id
                                ShareUtil.saveData(mActivity, "first_login", String.valueOf(response.getData().isFistLogin()));

                                /**
                                 * 登陆之后存储登陆信息
                                 */
                                response.setType("app_logininfo");
                                ShareUtil.saveData(mActivity, "loginInfo", new Gson().toJson(response));
                                CiticToast.showKevinToast(mActivity, "登录成功");
                                // Registers the broker's push id as this device's alias with the
                                // push SDK; the callback only logs the outcome, and navigation
                                // does not wait for it.
                                PushAgent.getInstance(mActivity).setAlias(response.getData().getBroker().getPushId(), "车大咖", new UTrack.ICallBack() {
                                    @Override
                                    public void onMessage(boolean isSuccess, String message) {
                                        Logger.v("System-----------isSuccess------------->" + isSuccess);
                                        Logger.v("System-----------message------------->" + message);
                                    }
                                });
                                // Opens the main screen and then ends this one.
                                goToActivity(MainActivity.class);
                                killSelf();
                            } else {
                                Toast.makeText(mActivity, response.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                Logger.v("System---------------->" + response.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试!");
                        }
                    }
                });
    }

    /*********
     * 设置短信可用
     *****************************/

    /**
     * 获取验证码后改变状态
     */
    private void enableGetVerifyButton() {
        if (mEdtPhoneActivityFastLogin.getText().toString().length() == 11) {
            mTvYzmActivityFastLogin.setBackgroundResource(R.drawable.bg_line_shape_primary_r50);
            mTvYzmActivityFastLogin.setEnabled(true);
            mTvYzmActivityFastLogin.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        // textWatcherOne compares the label with this exact text to tell whether a countdown is
        // running, so the two must stay the same.
        mTvYzmActivityFastLogin.setText("获取验证码");
    }

    private boolean mChecked = true;


    /**
     * Enables the get-code button only for a valid mobile number while countDownTime is still 60,
     * the idle value; textWatcherOne, which runs after it, has the final say.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (CommonUtil.isMobileNO(s.toString()) && countDownTime == 60) {
                mTvYzmActivityFastLogin.setEnabled(true);
            } else {
                mTvYzmActivityFastLogin.setEnabled(false);
            }
        }
    };

    /**
     * Shared by both fields, so every edit recomputes the clear icons, the login button and the
     * get-code button from the current contents of both fields.
     */
    TextWatcher textWatcherOne = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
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

            // The login frame is enabled only when both fields hold text; the other checks are
            // left to checkInfo.
            if (!EdtUtil.isEdtEmpty(mEdtPhoneActivityFastLogin) && !EdtUtil.isEdtEmpty(mEdtPwdActivityFastLogin)) {
                mBtCommitActivityFastLogin.setBackgroundResource(R.drawable.selector_login);
                mBtCommitActivityFastLogin.setEnabled(true);
                tvLogin.setTextColor(Color.WHITE);
            } else {
                mBtCommitActivityFastLogin.setBackgroundResource(R.drawable.bg_shape_can_not_pre_r50);
                mBtCommitActivityFastLogin.setEnabled(false);
                // 0X99FFFFFF is white at about 60% opacity, which marks the label as inactive.
                tvLogin.setTextColor(0X99FFFFFF);
            }

            // Example: with 11 digits typed and the label "获取验证码" the button turns active; during
            // a countdown the label reads, say, "42s", so the button stays grey and disabled
            // however the phone changes.
            if (mEdtPhoneActivityFastLogin.getText().toString().length() == 11
                    && mTvYzmActivityFastLogin.getText().toString().equals("获取验证码")) {
                mTvYzmActivityFastLogin.setBackgroundResource(R.drawable.bg_line_shape_primary_r50);
                mTvYzmActivityFastLogin.setTextColor(getResources().getColor(R.color.colorPrimary));
                mTvYzmActivityFastLogin.setEnabled(true);
            } else {
                mTvYzmActivityFastLogin.setBackgroundResource(R.drawable.bg_line_shape_cc_r50);
                mTvYzmActivityFastLogin.setTextColor(getResources().getColor(R.color.colorBlack_999));
                mTvYzmActivityFastLogin.setEnabled(false);
            }

        }
    };

    /**
     * Runs on the main thread; an event whose message is "fast" restarts the countdown through
     * getCode, and other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil eventUtil) {
        // getMsg() is dereferenced, so an EventUtil with a null message throws here.
        if (eventUtil.getMsg().equals("fast")) {
            Logger.v("system----------------->快速登录短信验证码获取成功");
            getCode();
        }
    }


    /**
     * Stops location, leaves EventBus and clears all queued handler messages, so that no countdown
     * tick reaches the views after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationControl.getInstance().destroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts this screen with the login type stored under "logintype" in a Bundle, which travels
     * as the "datas" extra.
     */
    public static void start(Context context, String type) {
        Bundle bundle = new Bundle();
        Intent intent = AppUtil.createActivityIntent(context, FastLoginActivity.class);
        intent.putExtra("datas", bundle);
        bundle.putString("logintype", type);
        context.startActivity(intent);
    }

    /**
     * Passes every result to mSocialApi so that the OAuth flow started from onClick can finish and
     * call MyAuthListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v("System---------回掉数据--------->" + data);
        mSocialApi.onActivityResult(requestCode, resultCode, data);
    }
}
