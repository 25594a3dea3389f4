/*
 * Shows a withdrawal screen that moves money from the account balance to a bank card or to the one
 * account whose card name matches a fixed literal. The caller passes the balance and account
 * details through `start`, and `initDatas` reads them back from the Intent. A text watcher cleans
 * up the typed amount and enables the submit button only while the amount is within the balance.
 * Submitting opens a bottom password dialog. Once the full password is entered, it is hashed with
 * the stored broker id and posted to the withdraw endpoint.
 */
package com.solnetro.littlecar.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.BaseEntity;
import com.solnetro.littlecar.ui.dialog.BottomDialog;
import com.solnetro.littlecar.ui.views.PasswordInputView;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.EdtUtil;
import com.solnetro.littlecar.utils.EncryptUtils;
import com.solnetro.littlecar.utils.HideMiddleString;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class DrawCashActivity extends SolneTroBaseActivity implements View.OnClickListener {
    private ImageView mImBankType;
    private TextView mTvBankName;
    private TextView mTvNameNum;
    private EditText mEtDrawMoney;
    private TextView mTvBalance;
    private TextView mTvSubmit;
    /**
     * Balance as the string passed to `start`. The amount watcher parses it as a double each time
     * the text changes.
     */
    private String balance;
    /**
     * Decides both the icon and explanation text shown and the `way` value ("WECHAT" or "CARD")
     * sent with the withdrawal.
     */
    private String bankCardName;
    /**
     * Stays null until the submit button first opens the password dialog, so `onBackPressed`
     * checks it before dismissing.
     */
    private BottomDialog dialog;
    private TextView mTvDrawExplain;

    @Override
    protected void initViews() {
        mImBankType = (ImageView) findViewById(R.id.im_bank_type);
        mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
        mTvNameNum = (TextView) findViewById(R.id.tv_name_num);
        mEtDrawMoney = (EditText) findViewById(R.id.et_draw_money);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvDrawExplain = (TextView) findViewById(R.id.tv_draw_explain);
        findViewById(R.id.fl_bank_card).setOnClickListener(this);
        findViewById(R.id.tv_draw_all).setOnClickListener(this);
        findViewById(R.id.im_back).setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        // Submit starts disabled and is only turned on by the amount watcher once a non-empty
        // amount at or below the balance is typed.
        mTvSubmit.setEnabled(false);
        mEtDrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps at most two decimals. For "12.345", indexOf(".") is 2 and 6-1-2=3 > 2, so
                // the text becomes subSequence(0,5) = "12.34". Calling `setText` fires this
                // watcher again with the shortened text.
                if (charSequence.toString().contains(".")) {
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString()
                                .subSequence(0,
                                        charSequence.toString().indexOf(".") + 3);
                        mEtDrawMoney.setText(charSequence);
                        mEtDrawMoney.setSelection(charSequence.length());
                    }
                }
                // A lone "." is turned into "0." with the cursor after the dot, so the text can
                // still be parsed as a number.
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    mEtDrawMoney.setText(charSequence);
                    mEtDrawMoney.setSelection(2);
                }

                // Blocks leading zeros before a digit. For "05", the character at index 1 is "5",
                // not ".", so the text is cut back to "0" and the method returns before the
                // balance check. "0.5" passes through unchanged.
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        mEtDrawMoney.setText(charSequence.subSequence(0, 1));
                        mEtDrawMoney.setSelection(1);
                        return;
                    }
                }
                if (!StringEmptyUtil.isStringEmpty(charSequence)) {
                    // Compares the typed amount with the balance as doubles. Over the balance,
                    // submit is disabled and a toast is shown. At or under it, submit is enabled
                    // with the active background.
                    if (Double.parseDouble(charSequence.toString()) > Double.parseDouble(balance)){
                        CiticToast.showKevinToast(mActivity,"提现金额超出账户余额");
                        mTvSubmit.setEnabled(false);
                        mTvSubmit.setBackgroundResource(R.drawable.bg_shape_can_not_pre_r4);
                    } else if (Double.parseDouble(charSequence.toString()) <= Double.parseDouble(balance)) {
                        mTvSubmit.setEnabled(true);
                        mTvSubmit.setBackgroundResource(R.drawable.selector_to_pay);
                    }
                } else {
                    // An empty field disables submit again, so clearing the amount cannot leave
                    // the button active.
                    mTvSubmit.setEnabled(false);
                    mTvSubmit.setBackgroundResource(R.drawable.bg_shape_can_not_pre_r4);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initDatas() {
        setTitleCenter("提现");
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
        // The Intent extras are read inside a try whose catch is empty, so any exception here
        // leaves the rest of the header views unset without notice.
        try {
            balance = getIntent().getStringExtra("balance");
            mTvBalance.setText(getIntent().getStringExtra("balance"));
            bankCardName = getIntent().getStringExtra("bankCardName");
            mTvBankName.setText(bankCardName);
            // The special account name shows the owner name only and a local icon. Any other name
            // shows the owner name plus the masked card number and loads the card image from the
            // passed URL.
            if ("微信".equals(bankCardName)) {
                mTvNameNum.setText(getIntent().getStringExtra("ownerName"));
                Glide.with(mActivity).load(R.mipmap.icon_draw_wx)
                        .error(R.mipmap.icon_draw_wx).into(mImBankType);
                mTvDrawExplain.setText("1、到账时间：1~3个工作日到账，遇节假日顺延。");
            } else {
                mTvNameNum.setText(getIntent().getStringExtra("ownerName") + "   " + HideMiddleString.hideBankCardNum(getIntent().getStringExtra("accountNumber")));
                Glide.with(mActivity).load(getIntent().getStringExtra("cardImg"))
                        .error(R.mipmap.ic_circle_error).into(mImBankType);
                mTvDrawExplain.setText("1、到账时间：1~3个工作日到账，遇节假日顺延；\n" +
                        "2、当月提现金额累计800以上部分将按个人所得税法为您代缴代扣20%个人所得税。");
            }
            Logger.v("System-------ownerName------->" + getIntent().getStringExtra("ownerName"));
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_bank_card:
                break;
            case R.id.tv_draw_all:
                // Copies the displayed balance into the amount field. The text watcher then
                // validates it and enables submit.
                mEtDrawMoney.setText(mTvBalance.getText().toString());
                break;
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.tv_submit:
                showBottomDialog();
                break;
        }
    }

    /**
     * 提现
     */
    private void requestWithdrawData(String amount, final String secret, final String way) {
        // Shows the loading indicator. Each path of the callback hides it again, except when
        // `BaseEntity` parsing throws after `hideLoading` has already run.
        showLoading();
        HttpUtil.post(NetApi.WITH_DRAW)
                .addParams("amount", amount)
                .addParams("secret", secret)
                .addParams("way", way)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                hideLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    hideLoading();
                    Logger.v("System-----------提现----------->" + response);
                    // The response is parsed as `BaseEntity`. A JSON error falls into the catch
                    // and shows the generic server error toast.
                    BaseEntity entity = new Gson().fromJson(response, BaseEntity.class);
                    if (entity.isSuccess()) {
                        CiticToast.showKevinToast(mActivity, "提现成功");
                        // On success, the activity is closed and the password dialog is dismissed.
                        // On failure, the server's message is shown and the dialog stays open for
                        // another try.
                        killSelf();
                        dialog.dismiss();
                    } else {
                        CiticToast.showKevinToast(mActivity, entity.getMessage());
                    }
                } catch (Exception e) {
                    CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                }
            }
        });
    }

    private void showBottomDialog() {
        // A new dialog is created on every submit tap, and the field is overwritten with it, so
        // only the latest one is dismissed later.
        dialog = BottomDialog.create(getSupportFragmentManager());
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                final PasswordInputView passwordInputView = v.findViewById(R.id.pw_input_view);
                // The keyboard is opened 300 ms after binding, giving the dialog's view time to
                // attach. The one-shot timer cancels itself after firing.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        dialog.showKeyboard(passwordInputView);
                        timer.cancel();
                    }
                }, 300);

                passwordInputView.setOnFinishListener(new PasswordInputView.OnFinishListener() {
                    @Override
                    public void setOnPasswordFinished() {
                        // The finish callback only submits when the typed password length equals
                        // the view's maximum length.
                        if (passwordInputView.getMaxPasswordLength() == passwordInputView.getOriginText().length()) {
                            // The request and reads of the amount field are posted to the UI
                            // thread because the finish callback may not run on it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    /**
                                     * 计算出来密码
                                     */
                                    String brokerId = (String) ShareUtil.readData(mActivity, "brokerid", "");
                                    // The sign sent as `secret` is the lowercase MD5 hex of
                                    // password + stored brokerid + a fixed suffix. The brokerid
                                    // defaults to "" when none is saved.
                                    String sign = EncryptUtils.encryptMD5ToString(passwordInputView.getOriginText() + brokerId + "经纪人").toLowerCase();
                                    if ("微信".equals(bankCardName)) {
                                        requestWithdrawData(EdtUtil.getEdtText(mEtDrawMoney), sign, "WECHAT");
                                    } else {
                                        requestWithdrawData(EdtUtil.getEdtText(mEtDrawMoney), sign, "CARD");
                                    }
                                }
                            });
                        }
                    }
                });
                v.findViewById(R.id.tv_forget_pwd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "Forgot password" opens the pay-password change screen and closes the
                        // dialog.
                        goToActivity(AlterPayPwdActivity.class);
                        dialog.dismiss();
                    }
                });
                v.findViewById(R.id.imgv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

    @Override
    public void onBackPressed() {
        // The activity's back handling runs first, then the open dialog, if any, is dismissed.
        super.onBackPressed();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Extra keys here must match those read in `initDatas`. `balance` in particular must parse as
     * a double for the amount check.
     */
    public static void start(Context context, final String balance, String ownerName, String bankCardName, String accountNumber, String cardImg) {
        Intent intent = AppUtil.createActivityIntent(context, DrawCashActivity.class);
        intent.putExtra("balance", balance);
        intent.putExtra("ownerName", ownerName);
        intent.putExtra("bankCardName", bankCardName);
        intent.putExtra("accountNumber", accountNumber);
        intent.putExtra("cardImg", cardImg);
        context.startActivity(intent);
    }

    @Override
    protected int setRootViews() {
        return R.layout.activity_draw_cash;
    }
}
