/*
 * Shows the user's wallet: a server account list fills a RecyclerView, and the withdraw button
 * runs a chain of server checks before opening DrawCashActivity. Each network step shows the
 * loading indicator, hides it on reply, and shows a toast on network failure, on a false success
 * flag or when parsing throws. The withdraw chain goes in this order: the cached account list must
 * allow withdrawal, then a trade password must exist, then a stored preference decides between a
 * WeChat-or-card choice sheet and card only. The parsed account list is kept in a field that both
 * payout paths read, and it is reloaded on every resume and after a WeChat bind succeeds.
 */
package com.solnetro.littlecar.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.adapter.WalletAdapter;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.control.ClickTransferData;
import com.solnetro.littlecar.entity.AccountListEntity;
import com.solnetro.littlecar.entity.BaseEntity;
import com.solnetro.littlecar.entity.CustomDialogEntity;
import com.solnetro.littlecar.entity.WxBindInfoEntity;
import com.solnetro.littlecar.ui.dialog.BottomDialog;
import com.solnetro.littlecar.ui.dialog.CommonHintCancelOkDialog;
import com.solnetro.littlecar.ui.dialog.DrawWallethintDialog;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.CommonUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.solnetro.littlecar.share.PlatformConfig;
import com.solnetro.littlecar.share.PlatformType;
import com.solnetro.littlecar.share.SocialApi;
import com.solnetro.littlecar.share.listener.AuthListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 我的钱包
 */
public class WalletActivity extends SolneTroBaseActivity implements View.OnClickListener {
    private RecyclerView mRvContent;
    private WalletAdapter mAdapter;
    /**
     * Last parsed account list reply, replaced by every response even when its success flag is
     * false; the withdraw click and both DrawCashActivity launches read the balance and account
     * details from it.
     */
    private AccountListEntity accountListEntity;
    /**
     * Shared by the unbound-card, unbound-WeChat and no-password prompts; each prompt stores a new
     * instance here, and the button callbacks dismiss through this field, so they act on the
     * prompt created last.
     */
    private CommonHintCancelOkDialog mCommonHintCancelOkDialog;
    /**
     * Copied from the account list on each successful load; cardIsBind reads it to choose between
     * DrawCashActivity and the bind prompt.
     */
    private boolean mIsBindCard = false; //是否已经绑定银行卡
    /**
     * Cleared on each successful account list load, so the next blocked withdraw click builds it
     * again with the fresh reason.
     */
    private DrawWallethintDialog mDrawWallethintDialog;
    private BottomDialog mDialogSelect; //提现的选择方式的dialog
    private SocialApi mSocialApi; //微信登录


    @Override
    protected void initViews() {
        mRvContent = findViewById(R.id.rv_content);
        // Both action buttons route to onClick in this class.
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        findViewById(R.id.tv_extract).setOnClickListener(this);

    }

    @Override
    protected void initDatas() {
        setTitleCenter("我的钱包");
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
        // The adapter is set later, once for each successful account list reply.
        mRvContent.setLayoutManager(new LinearLayoutManager(mActivity));

        // Must exist before a WeChat OAuth request can start and before onActivityResult forwards
        // results to it.
        mSocialApi = SocialApi.get(getApplicationContext());

        // Set here, before any WeChat OAuth request can start from this screen.
        PlatformConfig.setWeixin("YOUR_WX_APP_ID");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume means that returning from the bind, password or withdraw
        // screens this activity opens shows a fresh list and binding state.
        requestAccountListData("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_recharge:
                // Recharge only shows a not-supported toast; no request is made.
                CiticToast.showKevinToast(this, "暂不支持此功能");
                break;
            case R.id.tv_extract:
                // Withdrawal is gated by the server flag from the last account list. When it is
                // off, the server's reason is shown instead of starting the password check. Without
                // a loaded list, the list is asked for again.
                if (accountListEntity == null || !accountListEntity.getSuccess()) {
                    requestAccountListData("");
                } else if (accountListEntity.getData().isWithdrawAble()) {
                    // The password check always comes before any choice of payout method.
                    requestIsSetTradePwd();
                } else {
                    // Built once per account list and reused on later clicks.
                    if (mDrawWallethintDialog == null) {
                        mDrawWallethintDialog = new DrawWallethintDialog(mActivity, R.style.customDialog, accountListEntity.getData().getReason());
                    }
                    mDrawWallethintDialog.show();
                }
                break;
        }
    }

    /**
     * 提现底部弹窗，控制微信提现和银行卡提现
     */
    private void showBottomSelectPayType() {
        // A new sheet is created on each call and kept in the field so the three button handlers
        // can dismiss it.
        mDialogSelect = BottomDialog.create(getSupportFragmentManager());
        mDialogSelect.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {

                // The bind check is asynchronous, so the sheet closes while the request is still
                // in flight.
                v.findViewById(R.id.tv_draw_wx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断微信是否已绑定
                        requestIsBindWx();
                        mDialogSelect.dismiss();
                    }
                });

                v.findViewById(R.id.tv_draw_card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs synchronously on mIsBindCard and accountListEntity from the last
                        // list load.
                        cardIsBind();
                        mDialogSelect.dismiss();
                    }
                });

                v.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogSelect.dismiss();
                    }
                });

            }
        })
                .setLayoutRes(R.layout.dialog_select_draw_type)
                .setDimAmount(0.6f)
                .setTag("BottomDialog")
                .show();
    }

    //请求账户明细
    private void requestAccountListData(String time) {
        // The time argument is sent as selectTerm; callers here pass an empty string, while the
        // adapter passes its own term through ResultData.setData, which re-enters this method.
        showLoading();
        HttpUtil.get(NetApi.ACCOUNT_LIST)
                .addParams("selectTerm", time)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On network failure accountListEntity keeps its previous value, so the
                        // withdraw click still works from the last loaded list.
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Hidden before parsing so the indicator closes even when Gson throws
                            // or the data is null and the catch shows the generic error.
                            hideLoading();
                            Logger.v("System-----------账户明细----------->" + response);
                            // Stored before the success check, so a failed reply also replaces the
                            // earlier entity and the next withdraw click requests the list again
                            // instead of using the older data.
                            accountListEntity = new Gson().fromJson(response, AccountListEntity.class);

                            if (accountListEntity.getSuccess()) {
                                mIsBindCard = accountListEntity.getData().getHasBankCard(); //绑定银行卡
                                mDrawWallethintDialog = null;


                                // The adapter is rebuilt on every success with the detail rows,
                                // the whole data object and the term that produced this reply.
                                mAdapter = new WalletAdapter(mActivity, accountListEntity.getData().getDetails(), accountListEntity.getData(), time);
                                mRvContent.setAdapter(mAdapter);

                                if (mAdapter != null) {
                                    // setData lets the adapter reload the list for another term,
                                    // and setClose lets it finish this activity.
                                    mAdapter.setResultData(new WalletAdapter.ResultData() {
                                        @Override
                                        public void setData(String time) {
                                            requestAccountListData(time);
                                        }

                                        @Override
                                        public void setClose() {
                                            killSelf();
                                        }
                                    });
                                }
                            } else {
                                // A null message throws here and falls to the catch, which shows
                                // the generic server error instead.
                                CiticToast.showKevinToast(mActivity, accountListEntity.getMessage().toString());
                            }
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                        }
                    }
                });
    }

    //银行卡提现
    private void cardIsBind() {
        // Both callers sit behind the withdraw click's check that the account list loaded
        // successfully, so the bank details below come from that reply.
        if (mIsBindCard) { //已绑定银行卡
            DrawCashActivity.start(mActivity,
                    accountListEntity.getData().getBalance(),
                    accountListEntity.getData().getOwnerName(),
                    accountListEntity.getData().getBankName(),
                    accountListEntity.getData().getAccountNumber(),
                    accountListEntity.getData().getBankLogo());
        } else {

            // Cancel only closes the prompt; confirm closes it and opens BindBankCardActivity, and
            // on return onResume reloads the list, refreshing mIsBindCard.
            CustomDialogEntity entity = new CustomDialogEntity();
            entity.setTitle("未绑定银行卡");
            entity.setCancel("下次再说");
            entity.setOk("立即绑定");
            entity.setDes("您还没有绑定银行卡，是否立即绑定");
            entity.setShowTitle(false);
            mCommonHintCancelOkDialog = new CommonHintCancelOkDialog(mActivity, R.style.customDialog, entity);
            mCommonHintCancelOkDialog.show();

            if (mCommonHintCancelOkDialog != null) {
                mCommonHintCancelOkDialog.setmClickTransferData(new ClickTransferData() {

                    @Override
                    public void cancel() {
                        mCommonHintCancelOkDialog.dismiss();
                    }

                    @Override
                    public void confirm() {
                        mCommonHintCancelOkDialog.dismiss();
                        goToActivity(BindBankCardActivity.class);
                    }

                    @Override
                    public void onClickTransfer() {

                    }
                });
            }
        }
    }

    //微信提现
    private void requestIsBindWx() {
        // Asks the server for the current WeChat binding before any WeChat payout.
        showLoading();
        HttpUtil.get(NetApi.WX_BIND_INFO)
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
                            Logger.v("System-----------是否绑定微信----------->" + response);
                            WxBindInfoEntity entity = new Gson().fromJson(response, WxBindInfoEntity.class);

                            if (entity.isSuccess()) {
                                // A null openId means no WeChat account is bound, which leads to
                                // the bind prompt; any other value, even an empty string, opens
                                // the withdraw screen.
                                if (entity.getData().getOpenId() == null) {
                                    CustomDialogEntity dialogEntity = new CustomDialogEntity();
                                    dialogEntity.setTitle("未绑定微信");
                                    dialogEntity.setCancel("下次再说");
                                    dialogEntity.setOk("立即绑定");
                                    dialogEntity.setDes("您还没有绑定微信，是否绑定");
                                    dialogEntity.setShowTitle(false);

                                    mCommonHintCancelOkDialog = new CommonHintCancelOkDialog(mActivity, R.style.customDialog, dialogEntity);
                                    mCommonHintCancelOkDialog.show();

                                    if (mCommonHintCancelOkDialog != null) {
                                        mCommonHintCancelOkDialog.setmClickTransferData(new ClickTransferData() {
                                            @Override
                                            public void cancel() {
                                                mCommonHintCancelOkDialog.dismiss();
                                            }

                                            @Override
                                            public void confirm() {
                                                mCommonHintCancelOkDialog.dismiss();
                                                // OAuth only starts when the WeChat app check
                                                // passes; its outcome comes back through
                                                // onActivityResult to MyAuthListener, which sends
                                                // the code to requestBindWx.
                                                if (CommonUtil.isWeixinAvilible(mActivity)) {
                                                    mSocialApi.doOauthVerify(mActivity, PlatformType.WEIXIN, new MyAuthListener());
                                                } else {
                                                    Toast.makeText(mActivity, "未安装微信应用或版本过低", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onClickTransfer() {

                                            }
                                        });
                                    }
                                } else {
                                    // The owner name becomes the WeChat nickname and the bank name
                                    // becomes the literal WeChat label, while the account number
                                    // and logo still come from the account list.
                                    DrawCashActivity.start(mActivity,
                                            accountListEntity.getData().getBalance(),
                                            accountListEntity.getData().getWxNickName(),
                                            "微信",
                                            accountListEntity.getData().getAccountNumber(),
                                            accountListEntity.getData().getBankLogo());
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

    //是否设置交易密码
    private void requestIsSetTradePwd() {
        // Checks whether a trade password is set; only then does the user reach a payout method.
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
                            BaseEntity entity = new Gson().fromJson(response, BaseEntity.class);

                            if (entity.isSuccess()) {

                                // A true value means a trade password exists.
                                if (entity.getData().isValue()) {
                                    // Only the exact stored string "true" turns on the WeChat
                                    // option; a missing key reads as the empty default and leads
                                    // straight to card withdrawal.
                                    boolean wx_withdraw = "true".equals(ShareUtil.readData(mActivity, "wx_withdraw", ""));
                                    if (wx_withdraw) { // 开启了微信提现
                                        showBottomSelectPayType();
                                    } else { //银行卡提现
                                        cardIsBind();
                                    }
                                } else {
                                    CustomDialogEntity dialogEntity = new CustomDialogEntity();
                                    dialogEntity.setTitle("未设置交易密码");
                                    dialogEntity.setCancel("下次再说");
                                    dialogEntity.setOk("立即设置");
                                    dialogEntity.setDes("您还没有设置交易密码，是否设置");
                                    dialogEntity.setShowTitle(false);


                                    // Confirm opens AlterPayPwdActivity; withdrawal does not
                                    // resume on return, so the user must tap withdraw again.
                                    mCommonHintCancelOkDialog = new CommonHintCancelOkDialog(mActivity, R.style.customDialog, dialogEntity);
                                    mCommonHintCancelOkDialog.show();

                                    if (mCommonHintCancelOkDialog != null) {
                                        mCommonHintCancelOkDialog.setmClickTransferData(new ClickTransferData() {
                                            @Override
                                            public void cancel() {
                                                mCommonHintCancelOkDialog.dismiss();
                                            }

                                            @Override
                                            public void confirm() {
                                                mCommonHintCancelOkDialog.dismiss();
                                                WalletActivity.this.goToActivity(AlterPayPwdActivity.class);
                                            }

                                            @Override
                                            public void onClickTransfer() {

                                            }
                                        });
                                    }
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


    //绑定微信
    private void requestBindWx(String code) {
        // Posts the OAuth code received by MyAuthListener to bind WeChat to the account.
        showLoading();
        HttpUtil.post(NetApi.WX_BIND)
                .addParams("code", code)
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
                            Logger.v("System-----------绑定微信是否成功----------->" + response);
                            BaseEntity entity = new Gson().fromJson(response, BaseEntity.class);

                            if (entity.isSuccess()) {

                                // A true value means the bind succeeded; the account list is then
                                // reloaded so the WeChat fields read on withdrawal come from the
                                // new reply.
                                if (entity.getData().isValue()) {
                                    CiticToast.showKevinToast(mActivity, "绑定成功");
                                    requestAccountListData("");
                                } else {
                                    // A false value with a successful reply only shows the failure
                                    // toast and leaves the list as it was.
                                    CiticToast.showKevinToast(mActivity, "绑定失败");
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

    public static void start(Context context) {
        // Callers open this screen through here; the intent comes from
        // AppUtil.createActivityIntent.
        context.startActivity(AppUtil.createActivityIntent(context, WalletActivity.class));
    }


    @Override
    protected int setRootViews() {
        return R.layout.activity_wallet;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v("System---------回掉数据--------->" + data);
        // Every result is handed to SocialApi, so the WeChat OAuth outcome can reach
        // MyAuthListener.
        mSocialApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the outcome of the OAuth request started from the unbound-WeChat prompt's confirm
     * button.
     */
    public class MyAuthListener implements AuthListener {
        @Override
        public void onComplete(PlatformType platform_type, Map<String, String> map) {
            CiticToast.showKevinToast(mActivity, "授权成功");

            // Each entry's value is sent to requestBindWx as a code, so a map with two entries
            // starts two bind requests, and an empty map only shows the success toast.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // 授权码不写入日志
                Logger.v("System----->Key = " + entry.getKey());

                requestBindWx(entry.getValue());
            }
        }

        @Override
        public void onError(PlatformType platform_type, String err_msg) {
            // Only the log entry and a toast follow; no state changes, and the user can start
            // again from the withdraw button.
            Logger.v("System------->登录失败---->" + err_msg);
            CiticToast.showKevinToast(mActivity, "授权错误");
        }

        @Override
        public void onCancel(PlatformType platform_type) {
            // A cancelled authorization is handled like an error: logged, a toast shown, nothing
            // else changed.
            Logger.v("System------->登录取消---->" + platform_type.toString());
            CiticToast.showKevinToast(mActivity, "授权取消");
        }
    }

}
