/*
 * Runs the checkout screen for one order and lets the user pay by one of three methods, each
 * stored as an int code in mIsChecked: 1 for Alipay, 2 for account balance, 0 for WeChat. The
 * order id, the amount text and a success page URL come from the Intent extras that start writes.
 * On startup the screen fetches the account balance and shows it on the balance option. The pay
 * button posts the order id and a pay type to the payment endpoint, and the response is routed by
 * mIsChecked. A balance payment first checks the loaded balance, then asks the server whether a
 * trade password exists, and then collects that password in a bottom sheet. For the other two
 * methods, the returned content string goes to WXPay or Alipay, whose success callbacks open the
 * success URL in WebActivity.
 */
package com.solnetro.littlecar.ui.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.AccountListEntity;
import com.solnetro.littlecar.entity.BaseEntity;
import com.solnetro.littlecar.entity.CustomDialogEntity;
import com.solnetro.littlecar.entity.PayEntity;
import com.solnetro.littlecar.entity.WxPaySuccessEntity;
import com.solnetro.littlecar.pay.alipay.Alipay;
import com.solnetro.littlecar.pay.weixin.WXPay;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.user.AlterPayPwdActivity;
import com.solnetro.littlecar.ui.dialog.BottomDialog;
import com.solnetro.littlecar.ui.dialog.CommonHintCancelOkDialog;
import com.solnetro.littlecar.ui.views.EasyCountDownTextureView;
import com.solnetro.littlecar.ui.views.PasswordInputView;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.EncryptUtils;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功    能：收银台页面
 */

public class CheckStandActivity extends SolneTroBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView mTvLabelActivityCheckStand;
    private EasyCountDownTextureView mTvTimeActivityCheckStand;
    private TextView mTvMoneyActivityCheckStand;
    private LinearLayout mLlOne;
    private RadioGroup mRpActivityCheckStand;
    private RadioButton mLlZfbPayActivityCheckStand;//支付宝
    private RadioButton mLlYlPayActivityCheckStand;//余额
    private RadioButton mLlWxPayActivityCheckStand;//微信
    private TextView mTvPayActivityCheckStand;
    private TextView mTvtime1;
    private TextView mTvtime2;
    private TextView mTvtime3;


    //默认选中支付方式：支付宝
    private int mIsChecked = 1;
    /**
     * Built lazily on the first insufficient-balance tap and reused on later taps, so its text is
     * fixed by the entity passed that first time.
     */
    private CommonHintCancelOkDialog mCommonHintCancelOkDialog;
    /**
     * Password bottom sheet; stays null until showBottomDialog runs, and each call replaces it
     * with a new instance, so it always points at the latest sheet shown.
     */
    private BottomDialog dialog;
    /**
     * Order id read from the "orfderSn_data" extra; it is sent as the orderId parameter of every
     * payment request.
     */
    private String mOrderSn;
    /**
     * Last parsed balance response; it stays null until the first response parses, and the pay
     * button refetches instead of paying while it is null or unsuccessful.
     */
    private AccountListEntity mAccountListEntity;

    @Override
    protected int setRootViews() {
        //进行EventBus的注册
        EventBus.getDefault().register(CheckStandActivity.this);
        return R.layout.activity_check_stand;
    }

    /**
     * The pay button starts disabled and only onCheckedChanged enables it, so nothing can be paid
     * until the user taps a method, even though mIsChecked already defaults to 1.
     */
    @Override
    protected void initViews() {
        mTvLabelActivityCheckStand = (TextView) findViewById(R.id.tv_label_activity_check_stand);
        mTvTimeActivityCheckStand = (EasyCountDownTextureView) findViewById(R.id.tv_time_activity_check_stand);
        mTvMoneyActivityCheckStand = (TextView) findViewById(R.id.tv_money_activity_check_stand);
        mLlOne = (LinearLayout) findViewById(R.id.ll_one);
        mRpActivityCheckStand = (RadioGroup) findViewById(R.id.rp_activity_check_stand);
        mLlZfbPayActivityCheckStand = (RadioButton) findViewById(R.id.ll_zfb_pay_activity_check_stand);
        mLlYlPayActivityCheckStand = (RadioButton) findViewById(R.id.ll_yl_pay_activity_check_stand);
        mLlWxPayActivityCheckStand = (RadioButton) findViewById(R.id.ll_wx_pay_activity_check_stand);
        mTvPayActivityCheckStand = (TextView) findViewById(R.id.tv_pay_activity_check_stand);
        mTvtime1 = (TextView) findViewById(R.id.tvtime1);
        mTvtime2 = (TextView) findViewById(R.id.tvtime2);
        mTvtime3 = (TextView) findViewById(R.id.tvtime3);


        //点击事件
        mTvPayActivityCheckStand.setOnClickListener(this);
        //选中事件
        mRpActivityCheckStand.setOnCheckedChangeListener(this);
        //按钮初始化不可用
        mTvPayActivityCheckStand.setEnabled(false);
        //初始化自定义头部的退出按钮
        findViewById(R.id.im_go_back).setOnClickListener(this);

        // Each method row gets press feedback; the listener does not consume events, so radio
        // checking still happens.
        initTouch(mLlZfbPayActivityCheckStand);
        initTouch(mLlYlPayActivityCheckStand);
        initTouch(mLlWxPayActivityCheckStand);
    }

    /**
     * Sets up the header, shows the amount and starts the balance request with an empty
     * selectTerm.
     */
    @Override
    protected void initDatas() {
        setTitleCenter("收银台");
        // The listener body is empty, so this left title action does nothing; leaving the screen
        // goes through im_go_back in onClick.
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Shown as the raw string the caller passed; onClick later parses this same extra as a
        // double for the balance comparison.
        mTvMoneyActivityCheckStand.setText(getIntent().getStringExtra("order_money"));
        //订单id
        mOrderSn = getIntent().getStringExtra("orfderSn_data");

        //进行网络交互，获取账户余额
        requestAccountListData("");
    }

    /**
     * Handles the back arrow and the pay button; for the pay button, the branch taken depends on
     * the method code set by onCheckedChanged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_go_back:
                killSelf();
                break;
            case R.id.tv_pay_activity_check_stand:
                // WeChat goes straight to the payment request with type "newWxpay" and an empty
                // password.
                if (mIsChecked == 0) {//微信支付
                    requestDataPayParams(mOrderSn, "newWxpay", "");
                } else if (mIsChecked == 2) {//余额支付
                    // If the balance never loaded or the server reported failure, it reloads the
                    // balance and stops; the user has to tap pay again once it arrives.
                    if (mAccountListEntity == null || !mAccountListEntity.getSuccess()) {//余额未取到，重新获取
                        requestAccountListData("");
                        return;
                    }
                    // Both values are parsed as doubles. For example, an order of "50.00" against
                    // a balance of "30.5" gives 50.0 > 30.5, so the dialog shows; an equal balance
                    // passes. A string that is not a number throws NumberFormatException here.
                    if (Double.parseDouble(getIntent().getStringExtra("order_money")) > Double.parseDouble(mAccountListEntity.getData().getBalance())) {
                        CustomDialogEntity mCustomDialogEntity = new CustomDialogEntity();
                        mCustomDialogEntity.setShowTitle(false);
                        mCustomDialogEntity.setShowCancel(false);
                        mCustomDialogEntity.setCancel("下次再说");
                        mCustomDialogEntity.setOk("我知道了");
                        mCustomDialogEntity.setDes("账户余额不足，请选择其他方式支付");
                        mCustomDialogEntity.setShowTitle(false);
                        if (mCommonHintCancelOkDialog == null) {
                            mCommonHintCancelOkDialog = new CommonHintCancelOkDialog(mActivity, R.style.customDialog, mCustomDialogEntity);
                        }
                        mCommonHintCancelOkDialog.show();
                        return;
                    }
                    // The balance covers the order, so the next step asks the server whether a
                    // trade password is set; the password sheet opens only from that response.
                    requestIsSetTradePwd();
                } else if (mIsChecked == 1) {//支付宝
                    // Alipay uses type "newAlipay" with an empty password, the same way as WeChat.
                    requestDataPayParams(mOrderSn, "newAlipay", "");
                }
                break;
        }
    }

    /**
     * Maps the checked radio id to the method code and enables the pay button; an id not listed
     * leaves both the code and the button unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.ll_zfb_pay_activity_check_stand:
                mIsChecked = 1;
                mTvPayActivityCheckStand.setBackgroundResource(R.drawable.selector_to_pay);
                mTvPayActivityCheckStand.setEnabled(true);
                break;
            case R.id.ll_yl_pay_activity_check_stand:
                mIsChecked = 2;
                mTvPayActivityCheckStand.setBackgroundResource(R.drawable.selector_to_pay);
                mTvPayActivityCheckStand.setEnabled(true);
                break;
            case R.id.ll_wx_pay_activity_check_stand:
                mIsChecked = 0;
                mTvPayActivityCheckStand.setBackgroundResource(R.drawable.selector_to_pay);
                mTvPayActivityCheckStand.setEnabled(true);
                break;
        }
    }

    /**
     * Shows a light grey background on ACTION_DOWN and white on ACTION_UP. It returns false so the
     * RadioButton still gets the touch and can become checked.
     */
    private void initTouch(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundColor(0xfff2f2f2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.setBackgroundColor(0xffffffff);
                }
                return false;
            }
        });
    }

    /**
     * Builds a new password sheet on each call and stores it in the dialog field; once the full
     * password is typed, it starts the balance payment.
     */
    private void showBottomDialog() {
        dialog = BottomDialog.create(getSupportFragmentManager());
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                final PasswordInputView passwordInputView = (PasswordInputView) v.findViewById(R.id.pw_input_view);
                // A one-shot Timer delays the keyboard by 300 ms; the task cancels its own Timer
                // after running, so its thread does not linger.
                final Timer timer = new Timer();
                //延时300毫秒弹出键盘
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        dialog.showKeyboard(passwordInputView);
                        timer.cancel();
                    }
                };
                timer.schedule(task, 300);
                passwordInputView.setOnFinishListener(new PasswordInputView.OnFinishListener() {
                    @Override
                    public void setOnPasswordFinished() {
                        // Acts only when the typed text has reached the view's maximum length, so
                        // a partial password never triggers a request.
                        if (passwordInputView.getMaxPasswordLength() == passwordInputView.getOriginText().length()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String brokerId = (String) ShareUtil.readData(mActivity, "brokerid", "");
                                    // The digest input is the typed password, then the stored
                                    // brokerid value, then a fixed suffix; its lowercase hex MD5
                                    // is sent as payPassword with pay type "daopay".
                                    String data = passwordInputView.getOriginText() + brokerId + "经纪人";
                                    //密码输入完整，进行加密处理
                                    String md5 = EncryptUtils.encryptMD5ToString(data).toLowerCase();
                                    //请求网络交易支付余额
                                    requestDataPayParams(mOrderSn, "daopay", md5);
                                }
                            });
                        }
                    }
                });
                // Going to change the password closes this sheet, so the user has to tap pay again
                // afterwards.
                v.findViewById(R.id.tv_forget_pwd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToActivity(AlterPayPwdActivity.class);
                        dialog.dismiss();
                    }
                });
                v.findViewById(R.id.imgv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        })
                .setLayoutRes(R.layout.dialog_draw_pay)
                .setDimAmount(0.65f)
                .setTag("BottomDialog")
                .show();
    }

    /**
     * The superclass handles back first, then any open password sheet is dismissed so it does not
     * outlive the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Sends a GET to ACCOUNT_LIST and stores the parsed result in mAccountListEntity. On success
     * it adds the balance to the balance radio label; on failure it shows the server message. The
     * loading indicator is hidden on every outcome that reaches a callback.
     */
    private void requestAccountListData(String selectTerm) {
        showLoading();
        HttpUtil.get(NetApi.ACCOUNT_LIST)
                .addParams("selectTerm", selectTerm)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            hideLoading();
                            Logger.v("System-----------账户明细----------->" + response);
                            Gson gson = new Gson();
                            // This field is overwritten on every response, including unsuccessful
                            // ones; the pay button checks getSuccess for that reason.
                            mAccountListEntity = gson.fromJson(response, AccountListEntity.class);
                            if (mAccountListEntity.getSuccess()) {
                                // The balance string is placed into HTML markup as received, so it
                                // shows exactly as the server formatted it.
                                String balance = "账户支付<font size=\"13\"color=\"#999999\">\t\t\t(余额:" + mAccountListEntity.getData().getBalance() + "元)</font>";
                                mLlYlPayActivityCheckStand.setText(Html.fromHtml(balance));
                            } else {
                                CiticToast.showKevinToast(mActivity, mAccountListEntity.getMessage());
                            }
                        } catch (Exception e) {
                            // A body that does not parse, or data without a balance, ends up here,
                            // and the user sees only a generic server error.
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                        }
                    }
                });
    }

    //支付参数
    private void requestDataPayParams(String orderId, String payType, String payPassword) {
        // All three parameters are always sent; payPassword is empty for WeChat and Alipay and
        // holds the MD5 digest for balance payment.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("payType", payType);
        map.put("payPassword", payPassword);
        Logger.v("System-------------orderId------->" + orderId);
        Logger.v("System-------------payType------->" + payType);
        HttpUtil.post(NetApi.PAY)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //调起支付参数成功，做相对应的操作
                        Logger.v("System-----------支付参数-------->" + response);
                        try {
                            Gson gson = new Gson();
                            PayEntity entity = gson.fromJson(response, PayEntity.class);
                            // An error code of 0 lets the branches below run; which one runs
                            // depends on mIsChecked as it is when the response arrives, not when
                            // the request was sent.
                            if (entity.getErrorCode() == 0) {
                                if (mIsChecked == 2) {
                                    Logger.v("System--------------->余额支付");
                                    // The balance path dismisses the password sheet whatever the
                                    // outcome; only getSuccess decides between the success page
                                    // and the server message.
                                    dialog.dismiss();
                                    if (entity.getSuccess()) {
                                        WebActivity.start(mActivity, getIntent().getStringExtra("PAY_SUCCESS_URL"), "");
                                        Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(mActivity, entity.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (mIsChecked == 0) {
                                    // For WeChat, the content string from the response is handed
                                    // to doWXPay unchanged.
                                    doWXPay(entity.getData().getContent());
                                } else {
                                    // Any code other than 0 or 2 lands here, so the Alipay path
                                    // also covers the default code 1.
                                    doAlipay(entity.getData().getContent());
                                }
                            } else {
                                Toast.makeText(mActivity, entity.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                        }
                    }
                });

    }

    //是否设置交易密码
    private void requestIsSetTradePwd() {
        // Sends a GET to IS_PAY_PWD. Only a successful response whose data value is true opens the
        // password sheet; any other answer shows the server message.
        showLoading();
        HttpUtil.get(NetApi.IS_PAY_PWD)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            hideLoading();
                            Logger.v("System-----------是否设置交易密码----------->" + response);
                            Gson gson = new Gson();
                            BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                            if (entity.isSuccess()) {
                                //判断是否设置密码
                                if (entity.getData().isValue()) {
                                    showBottomDialog();
                                } else {
                                    CiticToast.showKevinToast(mActivity, entity.getMessage());
                                }
                            } else {
                                CiticToast.showKevinToast(mActivity, entity.getMessage());
                            }
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Initialises WXPay with the application context on every call before paying; the success
     * callback shows a toast and opens the success URL.
     */
    private void doWXPay(String pay_param) {
        WXPay.init(mActivity.getApplicationContext(), "YOUR_WX_APP_ID");   // 初始化微信api
        Logger.v("System-----------pay_param----------->" + pay_param);
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                //支付成功进行页面跳转
                WebActivity.start(mActivity, getIntent().getStringExtra("PAY_SUCCESS_URL"), "");
            }

            @Override
            public void onError(int error_code) {
                // Only error codes 1 and 2 get a message; any other code ends silently.
                switch (error_code) {
                    case 1:
                        Toast.makeText(mActivity.getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(mActivity.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(mActivity.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds an Alipay with this activity and the content string, then starts it with doPay. Every
     * callback answers with a toast, and success also opens the success URL.
     */
    private void doAlipay(String s) {
        Alipay alipay = new Alipay(CheckStandActivity.this, s, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                //支付成功进行页面跳转
                WebActivity.start(mActivity, getIntent().getStringExtra("PAY_SUCCESS_URL"), "");
            }

            @Override
            public void onDealing() {
                Toast.makeText(getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                // Codes 1 to 3 get specific messages, and any other code falls to a generic error
                // toast.
                switch (error_code) {
                    case 1:
                        Toast.makeText(getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getApplication(), "支付错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
        alipay.doPay();
    }


    /**
     * 请求检测支付状态
     */
    private void requestCheckPayState() {
        OkHttpUtils.get().url("xxxxxxxx").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(mActivity, R.string.server_throws_point, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                WxPaySuccessEntity payStateEntity = gson.fromJson(response, WxPaySuccessEntity.class);
                if (payStateEntity.getMessage() == null) {
                    Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    WebActivity.start(mActivity, "xxxxx", "1");
                    killSelf();
                } else {
                    Toast.makeText(mActivity, payStateEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    WebActivity.start(mActivity, "xxxxxx", "1");
                    killSelf();
                }
            }
        });

    }


    /**
     * The three extra keys written here must match the reads in initDatas and onClick. For
     * example, start(ctx, "A1", "12.80", url) shows "12.80" and sends orderId "A1".
     */
    public static void start(Context MContext, String orderId, String orderMoney, String PAY_SUCCESS_URL) {
        Intent intent = AppUtil.createActivityIntent(MContext, CheckStandActivity.class);
        intent.putExtra("orfderSn_data", orderId);
        intent.putExtra("order_money", orderMoney);
        intent.putExtra("PAY_SUCCESS_URL", PAY_SUCCESS_URL);
        MContext.startActivity(intent);
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    /**
     * Unregistering here pairs with the registration in setRootViews, so a destroyed screen no
     * longer receives events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(CheckStandActivity.this);
    }

    /**
     * Delivered on the main thread; any other message is ignored, and "kill_check_stand" closes
     * this screen from elsewhere in the app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil event) {
        if (event.getMsg().equals("kill_check_stand")) {
            killSelf();
        }
    }
}
