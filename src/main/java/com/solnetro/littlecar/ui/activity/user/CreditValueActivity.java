/*
 * Shows either a credit history or a points history in one list, chosen by the "tag" extra.
 * "integral" selects points, and any other value, including a missing one, selects credit.
 * initViews picks the title and the request. Both requests send the stored token and, on success,
 * build a CreditValueAdapter with the balance for their mode and the detail list. The tip button
 * opens the explanation page for whichever mode is active, using the same tag test.
 */
package com.solnetro.littlecar.ui.activity.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.adapter.CreditValueAdapter;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.CreditEntity;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CreditValueActivity extends SolneTroBaseActivity implements View.OnClickListener {
    private RecyclerView mRvContent;
    private String tag;
    private CreditValueAdapter mAdapter;

    @Override
    protected int setRootViews() {
        return R.layout.activity_credit_value;
    }

    /**
     * Turning off the base title bar means the layout's own im_back and tv_title are used, wired
     * up in initViews.
     */
    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    protected void initViews() {

        // Read first because both the title text and the choice of request depend on it.
        tag = getIntent().getStringExtra("tag");

        mRvContent = (RecyclerView) findViewById(R.id.rv_content);
        findViewById(R.id.im_back).setOnClickListener(this);
        findViewById(R.id.tip).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        mRvContent.setLayoutManager(new LinearLayoutManager(mActivity));


        // The emptiness check guards the equals call against a missing extra, which falls through
        // to the credit request.
        if (!TextUtils.isEmpty(tag) && tag.equals("integral")) {
            tv_title.setText("积分");
            requestIntegralStatement();
        } else {
            requestCreditsWater();
        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_back) {
            onBackPressed();
        }
        if (v.getId() == R.id.tip) {
            if (!TextUtils.isEmpty(tag) && tag.equals("integral"))
                WebActivity.start(mActivity, NetApi.INTEGRAL_EXPLAIN, "");
            else
                WebActivity.start(mActivity, NetApi.CREDIT_EXPLAIN, "");
        }
    }

    /**
     * 信用明细
     */
    private void requestCreditsWater() {

        HttpUtil.get(NetApi.CREDITS_WATER)
                .addParams("userToken", "" + ShareUtil.readData(mActivity, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Logger.v("System-----------信用值明细 ----------->" + response);
                            CreditEntity creditEntity = new Gson().fromJson(response, CreditEntity.class);
                            // Unlike the points request, a credit reply that reports failure shows
                            // nothing to the user.
                            if (creditEntity.getSuccess()) {
                                // The adapter is built only once; a later successful response
                                // keeps the adapter and data from the first one.
                                if (mAdapter == null)
                                    mAdapter = new CreditValueAdapter(mActivity, creditEntity.getData().getCredits() + "", "", creditEntity.getData().getDetails(), "credit");
                                mRvContent.setAdapter(mAdapter);
                            }
                        } catch (Exception e) {
                            // Parse errors and missing data both end here with the generic
                            // server-error toast.
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试!");
                        }
                    }
                });
    }

    /**
     * 积分明细
     */
    private void requestIntegralStatement() {
        HttpUtil.get(NetApi.POINTS_WATER)
                .addParams("userToken", "" + ShareUtil.readData(mActivity, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Logger.v("System----------积分明细----------->" + response);
                            CreditEntity creditEntity = new Gson().fromJson(response, CreditEntity.class);
                            if (creditEntity.getSuccess()) {
                                if (mAdapter == null)
                                    mAdapter = new CreditValueAdapter(mActivity, "", creditEntity.getData().getPoints(), creditEntity.getData().getDetails(), "integral");
                                mRvContent.setAdapter(mAdapter);
                            } else {
                                // A points reply that reports failure shows the server's message,
                                // where the credit request shows nothing.
                                CiticToast.showKevinToast(mActivity, creditEntity.getMessage());
                            }
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试!");
                        }
                    }
                });
    }

}
