/*
 * Account security screen that shows the stored mobile number masked, links to the
 * payment-password screen, and manages whether the account is bound to WeChat. requestIsBindWx
 * fetches the binding state, and the state decides what the status label shows and what tapping it
 * does. When unbound, a tap offers binding: after confirmation, SocialApi runs WeChat
 * authorization, MyAuthListener receives the result, and requestBindWx posts each value it got.
 * When bound, a tap offers unbinding through requestUnBindWx. A successful bind or unbind calls
 * requestIsBindWx again, so the label and its click handler are rebuilt from fresh server data.
 * mSocialApi is shared by the confirm handler and onActivityResult, and initDatas sets it.
 */
package com.solnetro.littlecar.ui.activity.set;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.control.ClickTransferData;
import com.solnetro.littlecar.entity.BaseEntity;
import com.solnetro.littlecar.entity.CustomDialogEntity;
import com.solnetro.littlecar.entity.WxBindInfoEntity;
import com.solnetro.littlecar.ui.activity.user.AlterPayPwdActivity;
import com.solnetro.littlecar.ui.dialog.CommonHintCancelOkDialog;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.CommonUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;
import com.solnetro.littlecar.share.PlatformConfig;
import com.solnetro.littlecar.share.PlatformType;
import com.solnetro.littlecar.share.SocialApi;
import com.solnetro.littlecar.share.listener.AuthListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/*
* 描 述 ：账户安全
*/
public class AccountSecurityActivity extends SolneTroBaseActivity {

    /**
     * Holds the most recently opened confirm dialog. Its cancel and confirm callbacks dismiss
     * through this field, so a newer dialog replaces the reference that older callbacks also use.
     */
    private CommonHintCancelOkDialog mCommonHintCancelOkDialog;
    /**
     * Assigned in initDatas and used both to start WeChat authorization and to receive activity
     * results for it.
     */
    private SocialApi mSocialApi;
    /**
     * Its text, colour and click listener are all reset on every successful status response.
     */
    private TextView tvWxBind;//是否绑定微信
    @Override
    protected int setRootViews() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initViews() {
        tvWxBind = (TextView) findViewById(R.id.tv_wx_bind);
        // Reads the value stored under the key "moblie", spelled as it is stored, and falls back
        // to an empty string when nothing is saved.
        String moblie = (String) ShareUtil.readData(mActivity, "moblie", "");
        TextView tv_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_phone.setText(CommonUtil.hidePhone(moblie));

        findViewById(R.id.fl_change_pay_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToActivity(AlterPayPwdActivity.class);
            }
        });
        // The status request starts during view setup. tvWxBind is assigned first, so the response
        // callback can update it.
        requestIsBindWx();//是否绑定微信
    }

    @Override
    protected void initDatas() {
        setTitleCenter("账户安全");
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                killSelf();
            }
        });
        mSocialApi = SocialApi.get(getApplicationContext());
        // Sets the WeChat app id in PlatformConfig before any authorization started through
        // mSocialApi.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID");//微信APPID
    }

    /**
     * 网络请求是否绑定微信
     */
    private void requestIsBindWx() {
        // The loading indicator is hidden in both callbacks. In onResponse, hideLoading runs first
        // inside the try, so a parse failure still clears it.
        showLoading();
        HttpUtil.get(NetApi.WX_BIND_INFO).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                hideLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    hideLoading();
                    Logger.v("System-----------是否绑定微信----------->" + response);
                    // A malformed body, or a missing data object when getData is called, throws.
                    // The catch below turns that into the generic server-error toast.
                    WxBindInfoEntity mWxBindInfoEntity = new Gson().fromJson(response, WxBindInfoEntity.class);
                    if (mWxBindInfoEntity.isSuccess()) {
                        //未绑定时
                        if (StringEmptyUtil.isEmpty(mWxBindInfoEntity.getData().getOpenId())) {
                            tvWxBind.setText("未绑定");
                            tvWxBind.setTextColor(mActivity.getResources().getColor(R.color.titlebar));
                            // The listener is replaced rather than added, so after a refresh only
                            // the handler for the current state remains.
                            tvWxBind.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CustomDialogEntity mCustomDialogEntity = new CustomDialogEntity();
                                    mCustomDialogEntity.setTitle("未绑定微信");
                                    mCustomDialogEntity.setCancel("下次再说");
                                    mCustomDialogEntity.setOk("立即绑定");
                                    mCustomDialogEntity.setDes("您还没有绑定微信，是否绑定");
                                    // The unbound prompt hides its title, while the unbind prompt
                                    // further down shows one.
                                    mCustomDialogEntity.setShowTitle(false);
                                    mCommonHintCancelOkDialog = new CommonHintCancelOkDialog(mActivity, R.style.customDialog, mCustomDialogEntity);
                                    mCommonHintCancelOkDialog.show();
                                    if (mCommonHintCancelOkDialog != null) {
                                        mCommonHintCancelOkDialog.setmClickTransferData(new ClickTransferData() {
                                            @Override
                                            public void onClickTransfer() {

                                            }

                                            @Override
                                            public void cancel() {
                                                mCommonHintCancelOkDialog.dismiss();
                                            }

                                            @Override
                                            public void confirm() {
                                                mCommonHintCancelOkDialog.dismiss();
                                                //判断是否安装微信
                                                boolean isWeixinAvilible = CommonUtil.isWeixinAvilible(mActivity);
                                                if (isWeixinAvilible) {
                                                    // The result arrives in MyAuthListener, which
                                                    // reaches requestBindWx only through onComplete.
                                                    mSocialApi.doOauthVerify(mActivity, PlatformType.WEIXIN, new MyAuthListener());
                                                } else {
                                                    Toast.makeText(mActivity, "未安装微信应用或版本过低", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } else {//绑定时
                            tvWxBind.setText("已绑定");
                            tvWxBind.setTextColor(mActivity.getResources().getColor(R.color.colorBlack_999));
                            // Bound branch: tapping the label offers to remove the link instead of
                            // adding one.
                            tvWxBind.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CustomDialogEntity mCustomDialogEntity = new CustomDialogEntity();
                                    mCustomDialogEntity.setTitle("解除绑定");
                                    mCustomDialogEntity.setCancel("取消");
                                    mCustomDialogEntity.setOk("解除绑定");
                                    mCustomDialogEntity.setDes("确定要解除账号与微信的关联吗？");
                                    mCustomDialogEntity.setShowTitle(true);
                                    mCommonHintCancelOkDialog = new CommonHintCancelOkDialog(mActivity, R.style.customDialog, mCustomDialogEntity);
                                    mCommonHintCancelOkDialog.show();
                                    if (mCommonHintCancelOkDialog != null) {
                                        mCommonHintCancelOkDialog.setmClickTransferData(new ClickTransferData() {
                                            @Override
                                            public void onClickTransfer() {

                                            }

                                            @Override
                                            public void cancel() {
                                                mCommonHintCancelOkDialog.dismiss();
                                            }

                                            @Override
                                            public void confirm() {
                                                mCommonHintCancelOkDialog.dismiss();
                                                // The dialog is dismissed before the request, so the
                                                // loading indicator shown by requestUnBindWx is not
                                                // covered by it.
                                                requestUnBindWx();
                                            }
                                        });
                                    }

                                }
                            });
                        }
                    } else {
                        // The server reported failure, so its own message is shown and the label
                        // keeps its previous text and handler.
                        CiticToast.showKevinToast(mActivity, mWxBindInfoEntity.getMessage());
                    }
                } catch (Exception e) {
                    // Catches every exception in the handler, including a null data object, and
                    // leaves the status label unchanged.
                    CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                }
            }
        });
    }


    /**
     * 授权回调监听
     */
    public class MyAuthListener implements AuthListener {

        @Override
        public void onComplete(PlatformType platform_name, Map<String, String> authInfo) {
            CiticToast.showKevinToast(mActivity, "授权成功");
            // Each map entry's key is logged and its value is sent as a bind code. For example, a
            // map with two entries starts two separate requestBindWx calls.
            for (Map.Entry<String, String> entry : authInfo.entrySet()) {
                Logger.v("System----->Key = " + entry.getKey());
                requestBindWx(entry.getValue());
            }
        }

        @Override
        public void onError(PlatformType platform_name, String err) {
            // Failures and cancellations only log and toast. The status label is not refreshed, so
            // it still shows the unbound state.
            Logger.v("System------->登录失败---->" + err);
            CiticToast.showKevinToast(mActivity, "授权错误");
        }


        @Override
        public void onCancel(PlatformType platform_name) {
            Logger.v("System------->登录取消---->" + platform_name.toString());
            CiticToast.showKevinToast(mActivity, "授权取消");
        }
    }

    /**
     * 网络请求绑定微信
     */
    private void requestBindWx(String code) {
        showLoading();
        // The value from the authorization map is posted as the form field "code".
        HttpUtil.post(NetApi.WX_BIND).addParams("code", code).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                hideLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    hideLoading();
                    Logger.v("System-----------绑定微信是否成功----------->" + response);
                    BaseEntity mBaseEntity = new Gson().fromJson(response, BaseEntity.class);
                    if (mBaseEntity.isSuccess()) {
                        // Bind succeeds only when the envelope reports success and data.value is
                        // true. Success with value false shows the failure toast without
                        // refreshing.
                        boolean value = mBaseEntity.getData().isValue();
                        if (value) {
                            CiticToast.showKevinToast(mActivity, "绑定成功");
                            // Re-queries the status so the label switches to the bound state and
                            // its tap now offers unbinding.
                            requestIsBindWx();
                        } else {
                            CiticToast.showKevinToast(mActivity, "绑定失败");
                        }
                    } else {
                        CiticToast.showKevinToast(mActivity, mBaseEntity.getMessage());
                    }
                } catch (Exception e) {
                    CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                }
            }
        });
    }

    /**
     * 网络请求解绑微信
     */
    private void requestUnBindWx() {
        showLoading();
        // Unlike binding, this post carries no parameters.
        HttpUtil.post(NetApi.WX_UNBIND).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                hideLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    hideLoading();
                    Logger.v("System-----------解绑微信是否成功----------->" + response);
                    BaseEntity mBaseEntity = new Gson().fromJson(response, BaseEntity.class);
                    if (mBaseEntity.isSuccess()) {
                        // The same two-level check as binding: the envelope success flag, then
                        // data.value.
                        boolean value = mBaseEntity.getData().isValue();
                        if (value) {
                            CiticToast.showKevinToast(mActivity, "解绑成功");
                            // Refreshing after unbinding resets the label to the unbound text and
                            // the bind dialog.
                            requestIsBindWx();
                        } else {
                            CiticToast.showKevinToast(mActivity, "解绑失败");
                        }
                    } else {
                        CiticToast.showKevinToast(mActivity, mBaseEntity.getMessage());
                    }
                } catch (Exception e) {
                    CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v("System---------回掉数据--------->" + data);
        // Every activity result, whatever its request code, is passed to mSocialApi. This relies
        // on initDatas having already assigned mSocialApi.
        mSocialApi.onActivityResult(requestCode, resultCode, data);
    }
}
