/*
 * Edits the user's introduction. The text arrives as the "introduce" extra, a live counter shows
 * its length, and Finish sends it to the profile-update endpoint. Only after the server reports
 * success does the screen return the text under "introduce" with result code 22 and close; Cancel
 * closes with no result, so the caller receives no data.
 */
package com.solnetro.littlecar.ui.activity.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.AlterUserInfoEntity;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.EdtUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PersonIntroduceActivity extends SolneTroBaseActivity implements View.OnClickListener {

    //UI
    private TextView mTvSize;
    private EditText mEtPersonIntroduce;

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    protected int setRootViews() {
        return R.layout.activity_person_introduce;
    }

    @Override
    protected void initViews() {
        mEtPersonIntroduce = (EditText) findViewById(R.id.et_person_introduce);
        mTvSize = (TextView) findViewById(R.id.tv_size);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);

        mEtPersonIntroduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length, spaces included, and changes colour above 100.
                // Typing is not blocked; the limit is enforced when Finish is tapped.
                mTvSize.setText(String.valueOf(s.length()));
                if (s.length() > 100) {
                    mTvSize.setTextColor(0x7FD7000F);
                } else {
                    mTvSize.setTextColor(0xFF999999);
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        String introduce = getIntent().getStringExtra("introduce");
        // A null or empty extra gives an empty field. The cursor is placed after any prefilled
        // text.
        mEtPersonIntroduce.setText(TextUtils.isEmpty(introduce) ? "" : introduce);
        mEtPersonIntroduce.setSelection(TextUtils.isEmpty(introduce) ? 0 : introduce.length());
    }

    /**
     * 修改个人信息
     */
    private void requestAlterUserInfo(final String introduction) {
        // On success, result code 22 matches PersonInfoActivity's PERSON_INTRODUCE value, though
        // that caller only checks that data is present. A failure keeps the screen open with a
        // toast so the user can retry.
        HttpUtil.get(NetApi.ALTER_PROFILE).addParams("userToken", ShareUtil.readData(mActivity, "token", "") + "").addParams("introduction", introduction).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Logger.v("System-----------修改个人信息----------->" + response);
                    AlterUserInfoEntity alterUserInfoEntity = new Gson().fromJson(response, AlterUserInfoEntity.class);
                    if (alterUserInfoEntity.isSuccess()) {
                        CiticToast.showKevinToast(mActivity, "修改成功");
                        Intent intent = new Intent();
                        intent.putExtra("introduce", introduction);
                        setResult(22, intent);
                        finish();
                    } else {
                        CiticToast.showKevinToast(mActivity, alterUserInfoEntity.getMessage());
                    }

                } catch (Exception e) {
                    CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;

            case R.id.tv_finish:
                // Validation uses the trimmed text, so input made only of whitespace counts as
                // empty and the 100 limit ignores leading and trailing spaces. The value actually
                // sent is read again through EdtUtil.
                String introduce = mEtPersonIntroduce.getText().toString().trim();
                if (TextUtils.isEmpty(introduce)) {
                    CiticToast.showKevinToast(this, "请填写个人描述");
                    return;
                }
                if (introduce.length() > 100) {
                    CiticToast.showKevinToast(this, "描述内容不能多于100字");
                } else {
                    requestAlterUserInfo(EdtUtil.getEdtText(mEtPersonIntroduce));
                }
                break;
        }
    }
}
