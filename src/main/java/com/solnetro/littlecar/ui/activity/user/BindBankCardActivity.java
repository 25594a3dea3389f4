/*
 * Collects a cardholder name, an account number, a bank picked from a server-loaded list and a
 * branch text, then sends them to the profile endpoint to bind a card. A shared TextWatcher
 * enables the submit button only while the three text fields are non-empty. checkAndSubmit also
 * requires a chosen bank before sending. The bank picker is a bottom sheet that fetches the list
 * each time it opens and writes the chosen name into mTvBankBranch. On success the screen posts a
 * "closeBandCard" EventBus event, which BankCardActivity subscribes to, and then finishes itself.
 */
package com.solnetro.littlecar.ui.activity.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.adapter.BankCardListAdapter;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.BandCardListEntity;
import com.solnetro.littlecar.entity.BindCardEntity;
import com.solnetro.littlecar.ui.dialog.BottomDialog;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.EdtUtil;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BindBankCardActivity extends SolneTroBaseActivity implements View.OnClickListener {

    private EditText mEtUserName;
    private EditText mEtBankNo;
    private EditText mEtBankBranch;
    private TextView mTvSubmit;
    /**
     * These three copies are refreshed by the watcher on every edit and used only for the enable
     * check; checkAndSubmit reads the EditTexts again directly.
     */
    private String userName;
    private String bankNo;
    private String bankBranch;
    /**
     * Holds the bank name chosen in the picker dialog and also acts as the tap target that opens
     * that dialog.
     */
    private TextView mTvBankBranch;

    @Override
    protected int setRootViews() {
        return R.layout.activity_bind_bank_card;
    }

    @Override
    protected void initViews() {
        mEtUserName = (EditText) findViewById(R.id.et_user_name);
        mEtBankNo = (EditText) findViewById(R.id.et_bank_no);
        mEtBankBranch = (EditText) findViewById(R.id.et_bank_branch);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvBankBranch = (TextView) findViewById(R.id.tv_bank_branch);
        mTvSubmit.setOnClickListener(this);
        // Starts disabled because all fields are empty; only the watcher turns it back on.
        mTvSubmit.setEnabled(false);
        mTvBankBranch.setOnClickListener(this);
        // One watcher serves all three fields, so an edit to any of them re-evaluates the whole
        // form.
        mEtUserName.addTextChangedListener(textWatcher);
        mEtBankNo.addTextChangedListener(textWatcher);
        mEtBankBranch.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initDatas() {
        setTitleCenter("绑定银行卡");
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_back) {
            onBackPressed();
        }
        if (v.getId() == R.id.tv_submit) {
            checkAndSubmit();
        }
        if (v.getId() == R.id.tv_bank_branch) {
            showBottomDialog();
        }

    }


    private void showBottomDialog() {

        // bindView runs when the sheet's view is built, so the bank list request is sent anew
        // every time the picker is opened.
        final BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                final RecyclerView rv = (RecyclerView) v.findViewById(R.id.rv_dialog);
                rv.setLayoutManager(new LinearLayoutManager(mActivity));
                //请求数据
                HttpUtil.get(NetApi.CARD_LIST)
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
                                    Logger.v("System-----------绑定银行卡----------->" + response);
                                    // A malformed body or missing data throws inside the try and
                                    // shows the server-error toast; the sheet stays open with an
                                    // empty list.
                                    BandCardListEntity bandCardListEntity = new Gson().fromJson(response, BandCardListEntity.class);
                                    if (bandCardListEntity.isSuccess()) {
                                        // A fresh adapter is created per response; tapping a row
                                        // calls back setData with the text to show for that bank.
                                        BankCardListAdapter adapter = new BankCardListAdapter(mActivity, bandCardListEntity.getData().getBankList());
                                        rv.setAdapter(adapter);
                                        if (adapter != null) {
                                            adapter.setResultData(new BankCardListAdapter.ResultData() {
                                                @Override
                                                public void setData(String editString) {
                                                    //刷新UI
                                                    mTvBankBranch.setText(editString);
                                                    // The chosen name stays in mTvBankBranch until the
                                                    // next pick; it is later prefixed to the branch text
                                                    // on submit.
                                                    dialog.dismiss();
                                                }
                                            });
                                        }

                                    } else {
                                        CiticToast.showKevinToast(mActivity, bandCardListEntity.getMessage().toString());
                                    }
                                } catch (Exception e) {
                                    CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试!");
                                }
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
                .setLayoutRes(R.layout.dialog_card_list)//dialog布局
                .setDimAmount(0.65f)
                .setHeight(1500)
                .setTag("BottomDialog")
                .show();
    }

    /**
     * Checks run in order and stop at the first failure with its own toast. The enabled state of
     * the button covers the three text fields, while the bank choice is checked only here.
     */
    private void checkAndSubmit() {

        if (EdtUtil.isEdtEmpty(mEtUserName)) {
            CiticToast.showKevinToast(mActivity, "请输入持卡人姓名");
            return;
        }

        if (EdtUtil.isEdtEmpty(mEtBankNo)) {
            CiticToast.showKevinToast(mActivity, "请输入持卡人账号");
            return;
        }

        if (StringEmptyUtil.isEmpty(mTvBankBranch.getText().toString())) {
            CiticToast.showKevinToast(mActivity, "请选择开户行");
            return;
        }

        if (EdtUtil.isEdtEmpty(mEtBankBranch)) {
            CiticToast.showKevinToast(mActivity, "请输入开户行");
            return;
        }
        //请求接口
        requestAddBankCard(EdtUtil.getEdtText(mEtUserName), EdtUtil.getEdtText(mEtBankNo), mTvBankBranch.getText().toString() + EdtUtil.getEdtText(mEtBankBranch));
    }

    /**
     * Binds the given card to the user's profile.
     */
    private void requestAddBankCard(String ownerName, String accountNumber, String bankName) {
        // Paired with hideLoading in both callbacks so the indicator never outlives the request.
        showLoading();
        HttpUtil.get(NetApi.ALTER_PROFILE)
                .addParams("ownerName", ownerName)
                .addParams("accountNumber", accountNumber)
                .addParams("bankName", bankName)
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
                            Logger.v("System-----------绑定银行卡----------->" + response);
                            BindCardEntity bindcardentity = new Gson().fromJson(response, BindCardEntity.class);
                            if (bindcardentity.isSuccess()) {
                                CiticToast.showKevinToast(mActivity, "绑定成功");
                                // Posted before finishing so that BankCardActivity, still behind
                                // this screen, also closes, and the user does not land back on its
                                // outdated card view.
                                EventBus.getDefault().post(new EventUtil("closeBandCard"));
                                killSelf();
                            } else {
                                CiticToast.showKevinToast(mActivity, bindcardentity.getMessage().toString());
                            }
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are required by the interface and
     * left empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            userName = EdtUtil.getEdtText(mEtUserName);
            bankNo = EdtUtil.getEdtText(mEtBankNo);
            bankBranch = EdtUtil.getEdtText(mEtBankBranch);
            // All three must be non-empty, e.g. name and account filled but branch empty keeps the
            // button disabled with the disabled background.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(bankNo) && !TextUtils.isEmpty(bankBranch)) {
                mTvSubmit.setBackgroundResource(R.drawable.selector_to_pay);
                mTvSubmit.setEnabled(true);
            } else {
                mTvSubmit.setBackgroundResource(R.drawable.bg_shape_can_not_pre_r4);
                mTvSubmit.setEnabled(false);
            }
        }
    };


}
