/*
 * Lets a user sign in with a phone number and password, or start WeChat, QQ or Weibo authorization
 * through a SocialApi. One text watcher listens to both input fields, caches their text in mMobile
 * and mPwd, and enables the submit button only when both are non-empty. Submitting validates the
 * cached values, then asks the server for the failed-attempt count, and either posts the login or
 * opens the verification screen once that count reaches 3. A verification result comes back as an
 * EventBus "login_token" event, which repeats the login post with the event's session and extra
 * arguments. The activity registers with the bus in setRootViews and unregisters in onDestroy.
 */
package com.solnetro.littlecar.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.solnetro.littlecar.control.CheckControl;
import com.solnetro.littlecar.entity.LoginEntity;
import com.solnetro.littlecar.entity.LoginErrEntity;
import com.solnetro.littlecar.share.PlatformConfig;
import com.solnetro.littlecar.share.PlatformType;
import com.solnetro.littlecar.share.SocialApi;
import com.solnetro.littlecar.share.listener.AuthListener;
import com.solnetro.littlecar.ui.activity.html.AgreenmentWebActivity;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.CommonUtil;
import com.solnetro.littlecar.utils.EdtUtil;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.FormateUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登陆界面
 */

public class LoginActivity extends SolneTroBaseActivity implements View.OnClickListener {
    /**
     * Last failed-attempt count from the server. It is only set by a reply with code "200" and is
     * 0 until then.
     */
    private int mCount=0;
    /**
     * True while the password field masks its text. isHidePwd flips it on each tap of the eye
     * icon.
     */
    private boolean mHidePasswd = true;
    /**
     * mMobile and mPwd are refreshed by the text watcher on every edit of either field, and these
     * are the values commit() validates and sends. They stay null until the first edit.
     */
    private String mMobile;
    private String mPwd;
    private boolean mIsFlag=false;
    private ImageView mImgvSelectActivityCardRegister;
    private TextView mTvLmAgreenmentActivityCardRegister;
    private EditText mEdtPhoneActivityLogin;
    private EditText mEdtPwdActivityLogin;
    private Button mBtCommitActivityLogin;
    private TextView mTvForgetPwdActivityLogin;
    private ImageView mImgvWxActivityLogin;
    private ImageView mImgvQqActivityLogin;
    private TextView mTitleLeftActivityLogin;
    private TextView mTitleRightActivityLogin;
    private TextView mTitleCenterActivityLogin;
    private ImageView mImgvEyeActivityLogin;
    private ImageView mImgvClearNumActivityLogin;
    /**
     * State of the agreement checkbox image, starting checked. It is sent as the isPushUnion
     * parameter of the login post, so unchecking it changes that parameter instead of blocking
     * login.
     */
    private boolean mChecked = true;
    /**
     * Filled from the optional "datas" bundle under "UMENG_DATA_MSG". When it is non-empty,
     * leaving through the title_left view or the back key also opens MainActivity.
     */
    private String mUmengdata="";
    private RelativeLayout mRlOne;
    private SocialApi mSocialApi;
    private TextView mTvPhoneFastActivityLogin;
    private LinearLayout mLlActivityQq;
    private LinearLayout mLlActivityWx;
    private LinearLayout mLlActivityWb;

    /**
     * Both fields share this watcher, so an edit to either one re-reads both texts. For example,
     * phone "138" with an empty password leaves the button disabled on bt_login_corner, and typing
     * one password character enables it on bt_finish_corner.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        //该方法相当于一个监听器，当编辑框内的文本发生变化时就触发此方法
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mMobile = EdtUtil.getEdtText(mEdtPhoneActivityLogin);
            mPwd = EdtUtil.getEdtText(mEdtPwdActivityLogin);
            // The clear icon is shown only while the phone field holds text.
            if (mMobile.length() > 0) {
                mImgvClearNumActivityLogin.setVisibility(View.VISIBLE);
            } else {
                mImgvClearNumActivityLogin.setVisibility(View.GONE);
            }

            if (mIsFlag) {
                if (mMobile.length() > 0 && mPwd.length() > 0) {
                    mBtCommitActivityLogin.setEnabled(true);
                    mBtCommitActivityLogin.setBackgroundResource(R.drawable.bt_finish_corner);
                } else {
                    mBtCommitActivityLogin.setEnabled(false);
                    mBtCommitActivityLogin.setBackgroundResource(R.drawable.bt_login_corner);
                }
            } else {
                if (mMobile.length() > 0 && mPwd.length() > 0) {
                    mBtCommitActivityLogin.setEnabled(true);
                    mBtCommitActivityLogin.setBackgroundResource(R.drawable.bt_finish_corner);
                } else {
                    mBtCommitActivityLogin.setEnabled(false);
                    mBtCommitActivityLogin.setBackgroundResource(R.drawable.bt_login_corner);
                }
            }
        }

        //编辑框内容改变前调用方法
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        //编辑框内容改变后调用方法
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int setRootViews() {
        // Registers this activity so onEvent receives "login_token" and "kill_login". Each
        // register here needs the matching unregister in onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // Every clickable view below routes to this activity's single onClick, which switches on
        // the view id.
        mImgvSelectActivityCardRegister = (ImageView) findViewById(R.id.imgv_select_activity_card_register);
        mTvLmAgreenmentActivityCardRegister = (TextView) findViewById(R.id.tv_lm_agreenment_activity_card_register);
        mEdtPhoneActivityLogin = (EditText) findViewById(R.id.edt_phone_activity_login);
        mEdtPwdActivityLogin = (EditText) findViewById(R.id.edt_pwd_activity_login);
        mImgvEyeActivityLogin = (ImageView) findViewById(R.id.imgv_eye_activity_login);
        mBtCommitActivityLogin = (Button) findViewById(R.id.bt_commit_activity_login);
        mTvPhoneFastActivityLogin = (TextView) findViewById(R.id.tv_phone_fast_activity_login);
        mTvForgetPwdActivityLogin = (TextView) findViewById(R.id.tv_forget_pwd_activity_login);
        mLlActivityWx = (LinearLayout) findViewById(R.id.ll_activity_wx);
        mImgvWxActivityLogin = (ImageView) findViewById(R.id.imgv_wx_activity_login);
        mLlActivityQq = (LinearLayout) findViewById(R.id.ll_activity_qq);
        mImgvQqActivityLogin = (ImageView) findViewById(R.id.imgv_qq_activity_login);
        mTitleLeftActivityLogin = (TextView) findViewById(R.id.title_left_activity_login);
        mTitleRightActivityLogin = (TextView) findViewById(R.id.title_right_activity_login);
        mTitleCenterActivityLogin = (TextView) findViewById(R.id.title_center_activity_login);
        mLlActivityWb = (LinearLayout) findViewById(R.id.ll_activity_wb);
        mRlOne = (RelativeLayout) findViewById(R.id.rl_one);
        mImgvClearNumActivityLogin = (ImageView) findViewById(R.id.imgv_clear_num_activity_login);
        mLlActivityQq.setOnClickListener(this);
        mLlActivityWx.setOnClickListener(this);
        mLlActivityWb.setOnClickListener(this);
        mImgvSelectActivityCardRegister.setOnClickListener(this);
        mTvLmAgreenmentActivityCardRegister.setOnClickListener(this);
        mBtCommitActivityLogin.setOnClickListener(this);
        mTvForgetPwdActivityLogin.setOnClickListener(this);
        mTitleLeftActivityLogin.setOnClickListener(this);
        mTitleRightActivityLogin.setOnClickListener(this);
        mImgvClearNumActivityLogin.setOnClickListener(this);
        mImgvEyeActivityLogin.setOnClickListener(this);
        mTvPhoneFastActivityLogin.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        setTitleCenter("登录");
        // This title action only closes the screen, without the MainActivity redirect that the
        // title_left view and the back key apply.
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                killSelf();
            }
        });
        // All three platforms are configured before the SocialApi instance is obtained, and it is
        // obtained with the application context rather than the activity.
        PlatformConfig.setWeixin("YOUR_WX_APP_ID");
        PlatformConfig.setQQ(QQ_APPID);
        PlatformConfig.setSinaWB(SINA_WB_APPKEY);
        mSocialApi = SocialApi.get(getApplicationContext());
        // The button starts disabled because both fields start empty. The watcher attached next
        // enables it once both have text.
        mBtCommitActivityLogin.setEnabled(false);
        mBtCommitActivityLogin.setBackgroundResource(R.drawable.bt_login_corner);
        changTextState();
        // The bundle is optional. Without it, mUmengdata stays "" and exits do not open
        // MainActivity.
        Bundle datas = getIntent().getBundleExtra("datas");
        if (datas != null) {
            mUmengdata = datas.getString("UMENG_DATA_MSG");
        }
    }

    private void changTextState() {
        mEdtPhoneActivityLogin.addTextChangedListener(textWatcher);
        mEdtPwdActivityLogin.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the checkbox image together with mChecked. Because it starts checked, the
            // first tap shows icon_unchecked and sets mChecked to false.
            case R.id.imgv_select_activity_card_register:
                if (mChecked) {
                    mImgvSelectActivityCardRegister.setBackgroundResource(R.mipmap.icon_unchecked);
                    mChecked = false;
                } else {
                    mImgvSelectActivityCardRegister.setBackgroundResource(R.mipmap.icon_checked);
                    mChecked = true;
                }
                break;
            case R.id.tv_lm_agreenment_activity_card_register://跳转到协议界面
                AgreenmentWebActivity.start(mActivity, "xxxxxxx");
                break;
            // Login only proceeds when HttpUtil reports a connection. Otherwise the only effect is
            // the toast.
            case R.id.bt_commit_activity_login://立即登录
                if (HttpUtil.isNetworkConnected(mActivity)) {
                    commit();
                } else {
                    CiticToast.showKevinToast(mActivity, "当前网络不可用,请稍后重试!");
                }
                break;
            case R.id.imgv_clear_num_activity_login:
                // Clearing the text fires the watcher, which hides this icon and disables the
                // submit button.
                mEdtPhoneActivityLogin.setText("");
                break;
            // Each third-party login starts an OAuth flow with a new MyAuthListener.
            // onActivityResult forwards activity results to the same mSocialApi.
            case R.id.ll_activity_wx://微信登录
                Logger.v("输出信息------->微信登录开始");
                mSocialApi.doOauthVerify(mActivity, PlatformType.WEIXIN, new MyAuthListener());
                break;
            case R.id.ll_activity_qq://QQ登录
                Logger.v("输出信息------->QQ登录开始");
                mSocialApi.doOauthVerify(mActivity, PlatformType.QQ, new MyAuthListener());
                break;
            case R.id.ll_activity_wb://微博登录
                mSocialApi.doOauthVerify(mActivity, PlatformType.SINA_WB, new MyAuthListener());
                break;
            case R.id.title_left_activity_login:
                // The screen closes first. MainActivity is opened only when the activity was
                // started with a non-empty "UMENG_DATA_MSG".
                killSelf();
                if (!StringEmptyUtil.isEmpty(mUmengdata)) {//跳转主界面
                    goToActivity(MainActivity.class);
                }
                break;
            case R.id.imgv_eye_activity_login:

                isHidePwd();
                break;
            case R.id.tv_phone_fast_activity_login://快速登录
                goToActivity(FastLoginActivity.class);
                break;

        }
    }

    /**
     * 自定义登录接口监听器
     */
    public class MyAuthListener implements AuthListener {

        /**
         * Logs each key and value and then the whole map. The data is not used beyond logging.
         */
        @Override
        public void onComplete(PlatformType platform_type, Map<String, String> data) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                Logger.v("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
            Logger.v("输出信息------->三方登录成功!------>" + data.toString());
        }

        @Override
        public void onError(PlatformType platform_type, String errmsg) {
            Logger.v("输出信息------->登录失败---->" + errmsg);
        }

        @Override
        public void onCancel(PlatformType platform_type) {
            Logger.v("输出信息------->登录取消---->" + platform_type.toString());
        }
    }

    /**
     * Checks in order that both cached values are non-empty, that CommonUtil.isMobileNO accepts
     * the phone, and that FormateUtil.isPasswordValid accepts the password. The first failing
     * check shows a toast and stops. Passing all three only starts the error-count request; the
     * login post happens in its callback.
     */
    private void commit() {
        if (!TextUtils.isEmpty(mMobile) && !TextUtils.isEmpty(mPwd)) {
            if (!CommonUtil.isMobileNO(mMobile)) {
                CiticToast.showKevinToast(mActivity, "请输入正确的手机号");
                return;
            }
            if (!FormateUtil.isPasswordValid(mPwd)) {
                CiticToast.showKevinToast(mActivity, "登录密码必须为6-16位数字,字母或符号");
                return;
            }
            //没有大于三次错误登录,才去掉登录的接口
            requestCheckLoginErrSum(mMobile);
            // The request is asynchronous, so the count logged here is the one from the previous
            // request, or 0 on the first attempt.
            Logger.v("输出信息-------->" +mCount);
        } else {
            // Reached when either cached value is empty, so an empty password also gets the
            // phone-number prompt.
            CiticToast.showKevinToast(mActivity, "请输入手机号");
        }
    }

    //控制密码是否可见
    public void isHidePwd() {

        // Switches between the visible-password and password variations. Both keep
        // TYPE_CLASS_TEXT.
        if (mHidePasswd) {
            mImgvEyeActivityLogin.setBackgroundResource(R.mipmap.icon_visual);
            mHidePasswd = false;
            mEdtPwdActivityLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        } else {
            mEdtPwdActivityLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mImgvEyeActivityLogin.setBackgroundResource(R.mipmap.icon_notvisible);
            mHidePasswd = true;
        }
        //切换后将EditText光标置于末尾
        CharSequence charSequence = mEdtPwdActivityLogin.getText();
        // A selection can only be set on Spannable text, which an EditText normally holds. The
        // cursor goes to the end; an 8-character password, for example, ends up with the cursor at
        // 8.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * Every password login first asks the server how many failed attempts this phone number has.
     * Only code "200" goes further. Any other code does nothing, and a transport error shows the
     * network toast.
     */
    private void requestCheckLoginErrSum(String phone) {
        HttpUtil.get(NetApi.LOGIN_ERR_COUNT)
                .addParams("name", phone)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
            }
            @Override
            public void onResponse(String response, int id) {
                // A reply that fails to parse, or one with a null code, falls into the catch and
                // shows the server-error toast.
                try {
                    LoginErrEntity loginErrEntity = new Gson().fromJson(response, LoginErrEntity.class);
                    if (loginErrEntity.getCode().equals("200")) {
                        mCount = loginErrEntity.getData();
                        Logger.v("system---------错误次数------->" + mCount);

                        // For example, a count of 2 posts the login, while 3 or more opens the
                        // verification UI with argument 4. Its outcome arrives later as a
                        // "login_token" event.
                        if (mCount >= 3) {
                            //跳转到验证码界面
                            CheckControl.startVerifyUI(mActivity, 4);
                        } else {
                            // Sends the cached mMobile and mPwd rather than the phone argument,
                            // with empty strings for the rest. The button stays disabled until the
                            // post's onError re-enables it.
                            requestCheckLogin(mMobile, mPwd, "", "", "", "");
                            mBtCommitActivityLogin.setEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(mActivity, "服务器异常,请稍后重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the form with name, password, isPushUnion and session, and posts it to the
     * password-login endpoint. Both the first attempt and the retry after verification come
     * through here.
     */
    private void requestCheckLogin(String mobile, String pwd, String session, String captcha, String verify, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", mobile);
        params.put("password", pwd);
        // String.valueOf turns the checkbox state into "true" or "false".
        params.put("isPushUnion", String.valueOf(mChecked));
        params.put("session", session);
        Logger.v("system--------mChecked---->" + mChecked);

        HttpUtil.post(NetApi.PWD_LOGIN)
                .params(params)
                .build()
                .execute(new NetCallBack<LoginEntity>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // Re-enables the button disabled before the post, so the user can try
                        // again after a transport failure.
                        mBtCommitActivityLogin.setEnabled(true);
                        Logger.v("system------------>" + e.getMessage());
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                    }

                    @Override
                    public void onResponse(LoginEntity response, int id) {
                        // On success the parsed LoginEntity is only logged, and the button stays
                        // disabled.
                        Logger.v("system------login------>" + response);
                    }
                });
    }

    /**
     * Runs on the main thread, so it can read the EditTexts. For "login_token" it reads both
     * fields directly instead of the cached values and passes the event's four arguments on. For
     * "kill_login" it closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil eventUtil) {
        if (eventUtil.getMsg().equals("login_token")) {

            String mobile = EdtUtil.getEdtText(mEdtPhoneActivityLogin);
            String pwd = EdtUtil.getEdtText(mEdtPwdActivityLogin);

            String session=eventUtil.getArg1();
            String token = eventUtil.getArg2();
            String captcha = eventUtil.getArg3();
            String type = eventUtil.getArg4();
            requestCheckLogin(mobile, pwd, session, token, captcha, type);
        } else if (eventUtil.getMsg().equals("kill_login")) {
            Logger.v("system------------>账号密码登录杀死啦");
            killSelf();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in setRootViews. Without it, the bus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onBackPressed() {
        // Same exit as the title_left view: close, then open MainActivity only when mUmengdata is
        // non-empty.
        killSelf();
        if (!StringEmptyUtil.isEmpty(mUmengdata)) {//跳转主界面
            goToActivity(MainActivity.class);
        }
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    /**
     * Platform keys read by initDatas when it configures PlatformConfig.
     */
    private static final String QQ_APPID = "YOUR_QQ_APP_ID";
    private static final String WX_APPSECRET = "YOUR_WX_APP_SECRET";
    private static final String SINA_WB_APPKEY = "YOUR_SINA_WB_APP_KEY";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to mSocialApi so the authorization flows started in onClick
        // can finish.
        mSocialApi.onActivityResult(requestCode, resultCode, data);
    }
}
