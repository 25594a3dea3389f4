/*
 * Shows the signed-in user's profile. On every onResume it requests user info with the stored
 * token and fills the name, avatar, points, introduction and credits. From the credit count it
 * builds a row of crown, diamond and heart icons. Clicks on the listed rows open activities or
 * WebActivity pages. Error code 6003 sends the user to FastLoginActivity and closes the hosting
 * MainActivity.
 */
package com.solnetro.littlecar.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseFragment;
import com.solnetro.littlecar.entity.UserInfoEntity;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.set.AccountSecurityActivity;
import com.solnetro.littlecar.ui.activity.set.NewSettingActivity;
import com.solnetro.littlecar.ui.activity.user.CreditValueActivity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.ui.activity.user.PersonInfoActivity;
import com.solnetro.littlecar.ui.activity.user.WalletActivity;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

/**
 * 我
 */
public class MeFragment extends SolneTroBaseFragment implements View.OnClickListener {
    /**
     * Holds the most recently parsed user-info response; it is replaced on every request.
     */
    private UserInfoEntity mUserInfoEntity;
    //头像
    private CircleImageView mImPhoto;
    //等级逻辑
    private LinearLayout mLlGrade;
    //昵称
    private TextView mTvName;
    //描述
    private TextView mTvDesc;
    //信贷
    private TextView mTvCredit;
    //积分
    private TextView mTvIntegral;
    //等级
    private TextView mTvGrade;

    @Override
    protected int setRootView() {
        return R.layout.fragment_mine_center;
    }

    @Override
    protected void initViews() {
        mImPhoto = (CircleImageView) mRootView.findViewById(R.id.im_photo);//头像
        mLlGrade = (LinearLayout) mRootView.findViewById(R.id.ll_grad);//等级逻辑
        mTvName = (TextView) mRootView.findViewById(R.id.tv_name);//昵称
        mTvDesc = (TextView) mRootView.findViewById(R.id.tv_desc);//描述
        mTvCredit = (TextView) mRootView.findViewById(R.id.tv_credit);//信贷
        mTvIntegral = (TextView) mRootView.findViewById(R.id.tv_integral);//积分
        mTvGrade = (TextView) mRootView.findViewById(R.id.tv_grade);//等级

        // Each id registered here is routed through onClick. Ids without a case there fall to
        // default and do nothing.
        mRootView.findViewById(R.id.ll_credit).setOnClickListener(this);//信贷
        mRootView.findViewById(R.id.ll_integral).setOnClickListener(this);//积分
        mRootView.findViewById(R.id.fl_my_wallet).setOnClickListener(this);//我的钱包
        mRootView.findViewById(R.id.fl_my_enquiry).setOnClickListener(this);//我的询价
        mRootView.findViewById(R.id.fl_my_order).setOnClickListener(this);//我的订单
        mRootView.findViewById(R.id.fl_inviting_friends).setOnClickListener(this);//邀请朋友
        mRootView.findViewById(R.id.fl_account_security).setOnClickListener(this);//账户安全
        mRootView.findViewById(R.id.fl_setting).setOnClickListener(this);//设置
        mRootView.findViewById(R.id.ll_person_info).setOnClickListener(this);//个人信息

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from any screen opened below fetches the profile
        // again.
        requestUserInfo();

    }

    @Override
    protected void initDatas() {

    }

    //带Fragment返回键
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //信贷
            case R.id.ll_credit:
                // Both the credit row and the points row open CreditValueActivity; only the "tag"
                // extra ("credit" or "integral") tells the two apart.
                Intent creditIntent = new Intent(getActivity(), CreditValueActivity.class);
                creditIntent.putExtra("tag", "credit");
                startActivity(creditIntent);
                break;
            //积分
            case R.id.ll_integral:
                Intent integralIntent = new Intent(getActivity(), CreditValueActivity.class);
                integralIntent.putExtra("tag", "integral");
                startActivity(integralIntent);
                break;
            case R.id.fl_my_wallet:
                goTOActivity(WalletActivity.class);
                break;
            //我的询价
            case R.id.fl_my_enquiry:
                WebActivity.start(mActivity, NetApi.ALL_INQUIRY, "");
                break;
            case R.id.fl_my_order:
                WebActivity.start(mActivity, NetApi.ORDER_LIST, "");
                break;
            //账户安全
            case R.id.fl_account_security:
                goTOActivity(AccountSecurityActivity.class);
                break;
            //设置
            case R.id.fl_setting:
                goTOActivity(NewSettingActivity.class);
                break;
            //个人信息
            case R.id.ll_person_info:
                goTOActivity(PersonInfoActivity.class);
                break;
            default:
                break;
        }
    }

    /*
    * 请求用户个人信息接口
    * */
    private void requestUserInfo() {
        // The token is read from ShareUtil under key "token" with "" as default, and the "" +
        // prefix turns the stored value into a String.
        HttpUtil.get(NetApi.USER_INFO)
                .addParams("userToken", "" + ShareUtil.readData(mActivity, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any request failure ends here with the same network toast; the views
                        // keep their earlier values.
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Logger.v("System-----------个人信息----------->" + response);
                            // Malformed JSON, an empty body or missing data makes a later call
                            // throw. The catch block below turns that into the server-error toast.
                            mUserInfoEntity = new Gson().fromJson(response, UserInfoEntity.class);
                            // Both errorCode 0 and success true are needed. Code 0 with success
                            // false updates nothing and shows no message.
                            if (mUserInfoEntity.getErrorCode() == 0) {
                                if (mUserInfoEntity.getSuccess()) {
                                    //昵称
                                    mTvName.setText(mUserInfoEntity.getData().getNickName());
                                    //头像
                                    if (!StringEmptyUtil.isEmpty(mUserInfoEntity.getData().getHeadImage())) {
                                        Glide.with(mActivity).load(mUserInfoEntity.getData().getHeadImage()).into(mImPhoto);
                                    }
                                    //积分
                                    mTvIntegral.setText(String.valueOf(mUserInfoEntity.getData().getPoints()));
                                    //简介
                                    if (!StringEmptyUtil.isEmpty(mUserInfoEntity.getData().getIntroduction())) {
                                        mTvDesc.setText(mUserInfoEntity.getData().getIntroduction());
                                    }
                                    //信贷
                                    mTvCredit.setText(String.valueOf(mUserInfoEntity.getData().getCredits()));
                                    //等级 50分一个等级逻辑
                                    if (mUserInfoEntity.getData().getCredits() >= 50) {
                                        mLlGrade.removeAllViews();
                                        getGtadeImage(mUserInfoEntity.getData().getCredits());
                                    } else {
                                        mTvGrade.setText("Lv.0");
                                    }
                                }
                            } else if (mUserInfoEntity.getErrorCode() == 6003) {
                                CiticToast.showKevinToast(mActivity, mUserInfoEntity.getMessage());
                                FastLoginActivity.start(mActivity, "");
                                ((MainActivity) getActivity()).closeActivty();
                            } else {
                                CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                            }
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试!");
                        }
                    }
                });
    }

    /*
    * 等级逻辑
    * */
    private ImageView imageView;
    /**
     * Exactly one of the three ranges applies. Example: 1580 gives 1 crown (1580/1250), then 330
     * left gives 1 diamond, then 80 left gives 1 heart, and the last 30 is dropped. Likewise 300
     * gives 1 diamond and 1 heart. A negative count gives zero or fewer hearts, so no icon is
     * added.
     */
    private void getGtadeImage(int num) {
        //皇冠：每1250分一个
        int crown = 0;
        //钻石：每250分一个
        int diamonds = 0;
        //红心：每50分一个
        int hearts = 0;
        if (num >= 1250) {
            crown = num / 1250;
            diamonds = (num % 1250) / 250;
            hearts = ((num % 1250) % 250) / 50;
        }
        if (num >= 250 && num < 1250) {
            diamonds = num / 250;
            hearts = (num % 250) / 50;
        }
        if (num < 250) {
            hearts = num / 50;
        }
        addGradeView(crown, "crown");
        addGradeView(diamonds, "diamonds");
        addGradeView(hearts, "heart");
    }

    /**
     * Zero or negative counts add nothing. typeS must be exactly "crown", "diamonds" or "heart"
     * (the callers pass "heart", not "hearts"); any other value still adds an icon with no image.
     */
    private void addGradeView(int numS, String typeS) {
        for (int i = 0; i < numS; i++) {
            imageView = new ImageView(getActivity());
            if (typeS.equals("crown")) {
                imageView.setImageResource(R.mipmap.ic_crown);
            }
            if (typeS.equals("diamonds")) {
                imageView.setImageResource(R.mipmap.ic_diamonds);
            }
            if (typeS.equals("heart")) {
                imageView.setImageResource(R.mipmap.ic_heart);
            }
            // LinearLayout.LayoutParams sizes are raw pixels, so each icon is 60 by 60 px whatever
            // the screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(60, 60);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setPadding(1, 6, 1, 6);

            imageView.setLayoutParams(layoutParams);
            mLlGrade.addView(imageView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
