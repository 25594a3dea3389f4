/*
 * Shows the user's one bank card, built from intent extras passed through start, or an empty-state
 * panel when the caller says no card is bound. The card adapter reports two actions back through
 * its ResultData callback. Unbind opens a bottom sheet whose confirm button sends the
 * profile-update request. The add action either refuses with a toast when a card exists or opens
 * BindBankCardActivity. The activity registers with EventBus when the layout is chosen and
 * unregisters in onDestroy, and a "closeBandCard" event, posted by the bind screen after a
 * successful bind, finishes this screen.
 */
package com.solnetro.littlecar.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.adapter.BankCardAdapter;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.BindCardEntity;
import com.solnetro.littlecar.entity.CardListEntity;
import com.solnetro.littlecar.ui.dialog.BottomDialog;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankCardActivity extends SolneTroBaseActivity {

    private RecyclerView mRvContent;
    private BankCardAdapter mBankCardAdapter;
    /**
     * initDatas adds one entry built from the extras, and this same list instance is handed to the
     * adapter; after a successful unbind it is cleared and passed back to the adapter.
     */
    private List<CardListEntity> mCards = new ArrayList<>();
    private LinearLayout mLlNoBankcard;


    @Override
    protected int setRootViews() {
        // Registering in the layout hook pairs with the unregister in onDestroy, so the subscriber
        // stays live for the whole lifetime of the screen.
        EventBus.getDefault().register(this);
        return R.layout.activity_bank_card;
    }

    @Override
    protected void initViews() {
        mLlNoBankcard = (LinearLayout) findViewById(R.id.ll_no_bankcard);
        mRvContent = (RecyclerView) findViewById(R.id.rv_content);
    }

    @Override
    protected void initDatas() {

        mRvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        setTitleCenter("银行卡");
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
        // The card row is built from the extras even when hasBankCard is false; an absent extra
        // leaves that field null, and in that case initNoBankCardView hides the list anyway.
        CardListEntity cardListEntity = new CardListEntity();
        cardListEntity.setBalance(getIntent().getStringExtra("balance"));
        cardListEntity.setBankCardName(getIntent().getStringExtra("bankCardName"));
        cardListEntity.setAccountNumber(getIntent().getStringExtra("accountNumber"));
        cardListEntity.setCardImg(getIntent().getStringExtra("cardImg"));
        cardListEntity.setOwnerName(getIntent().getStringExtra("ownerName"));
        mCards.add(cardListEntity);
        if (mBankCardAdapter == null) {
            mBankCardAdapter = new BankCardAdapter(mActivity, mCards);
        }
        mRvContent.setAdapter(mBankCardAdapter);


        // A missing extra counts as "no card", so launching without it shows the empty-state panel
        // and lets the add action open the bind screen.
        final boolean hasBankCard = getIntent().getBooleanExtra("hasBankCard", false);

        if (mBankCardAdapter != null) {
            mBankCardAdapter.setResultData(new BankCardAdapter.ResultData() {
                @Override
                public void setUnBind() {
                    showUnBindDialog();
                }

                @Override
                public void setClose() {
                    // Only one card may be bound: with a card present the add action just shows a
                    // toast, otherwise it opens the bind form.
                    if (hasBankCard) {
                        CiticToast.showKevinToast(mActivity, "只能添加一张银行卡");
                    } else {
                        goToActivity(BindBankCardActivity.class);
                    }
                }
            });
        }
        // Called after the adapter is attached, so the list or the empty panel is chosen from the
        // flag passed by the caller.
        initNoBankCardView(hasBankCard);

    }


    /**
     * Toggles which of the two views is visible; each time the empty panel is shown, its button
     * gets a listener that opens the bind form, replacing any earlier listener.
     */
    private void initNoBankCardView(boolean hasBankCard) {
        if (!hasBankCard) {
            mRvContent.setVisibility(View.GONE);
            mLlNoBankcard.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_no_bankcard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToActivity(BindBankCardActivity.class);
                }
            });
        } else {
            mRvContent.setVisibility(View.VISIBLE);
            mLlNoBankcard.setVisibility(View.GONE);

        }
    }


    /**
     * The sheet's confirm button starts the request and dismisses at once without waiting for the
     * reply; the outcome is reported only by the toast and view changes in requestUnbindBankCard.
     */
    private void showUnBindDialog() {

        final BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                v.findViewById(R.id.tv_unbind).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUnbindBankCard("", "", "");
                        dialog.dismiss();
                    }
                });
                v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        })
                .setLayoutRes(R.layout.dialog_unbind_card)//dialog布局
                .setDimAmount(0.25f)
                .setTag("BottomDialog")
                .show();
    }

    /**
     * Sends empty card data to the profile endpoint, which unbinds the current card.
     */
    private void requestUnbindBankCard(String ownerName, String accountNumber, String bankName) {
        // The loading indicator shown here is hidden in both the error and the response callback.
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
                            // Hidden before parsing, so the indicator also goes away when parsing
                            // fails and the catch shows the server-error toast.
                            hideLoading();
                            Logger.v("System-----------绑定银行卡----------->" + response);
                            // A malformed body, or a failure reply without a message, throws and
                            // ends in the generic server-error toast instead of crashing.
                            BindCardEntity bindcardentity = new Gson().fromJson(response, BindCardEntity.class);
                            if (bindcardentity.isSuccess()) {
                                CiticToast.showKevinToast(mActivity, "解绑成功");
                                // Clearing the shared list and handing it back empties the
                                // adapter; the empty-state panel then replaces the list, so the
                                // user can bind a new card.
                                mCards.clear();
                                mBankCardAdapter.setListData(mCards);
                                initNoBankCardView(false);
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
     * Extra keys must match the reads in initDatas; note that bankName is stored under
     * "bankCardName".
     */
    public static void start(Context context, String balance, String ownerName, String bankName, String accountNumber, String cardImg, boolean hasBankCard) {
        Intent starter = AppUtil.createActivityIntent(context, BankCardActivity.class);
        starter.putExtra("balance", balance);
        starter.putExtra("ownerName", ownerName);
        starter.putExtra("bankCardName", bankName);
        starter.putExtra("accountNumber", accountNumber);
        starter.putExtra("cardImg", cardImg);
        starter.putExtra("hasBankCard", hasBankCard);
        context.startActivity(starter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; the bind screen posts this message after a successful bind, so
     * this screen, which still shows the old card state, closes instead of remaining in the back
     * stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil userEvent) {
        if (userEvent.getMsg().equals("closeBandCard")) {
            killSelf();
        }
    }


}
