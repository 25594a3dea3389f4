/*
 * Edits the user's nickname on a screen prefilled from the "nickname" intent extra. Finish sends
 * the trimmed text with the stored token to the profile endpoint, and a successful reply returns
 * the new name under "nickname" with result code 11 before closing. A reply that reports failure
 * shows the server's message, and cancel closes without setting a result.
 */
package com.solnetro.littlecar.ui.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.yzc.lytlibrary.logger.Logger;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.AlterUserInfoEntity;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 修改个人信息，昵称
 */

public class NicknameActivity extends SolneTroBaseActivity implements View.OnClickListener {
    private EditText mEtNickname;

    @Override
    protected int setRootViews() {
        return R.layout.activity_nickname;
    }

    @Override
    protected void initViews() {
        mEtNickname = (EditText) findViewById(R.id.et_nickname);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // A null or empty extra leaves the field empty with the cursor at 0. Otherwise the cursor
        // goes after the last character, for example 3 for "Tom".
        String nickname = getIntent().getStringExtra("nickname");
        mEtNickname.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
        mEtNickname.setSelection(TextUtils.isEmpty(nickname) ? 0 : nickname.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_finish:
                // The text is trimmed, so input made only of spaces counts as empty and is never
                // sent.
                String nickname = mEtNickname.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    CiticToast.showKevinToast(this, "请输入昵称！");
                    return;
                }
                requestAlterUserInfo(nickname);
                break;
        }
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    private void requestAlterUserInfo(final String nickName) {
        // The token is read from shared storage with "" as the default. The "" + prefix turns
        // whatever readData returns into a string.
        HttpUtil.get(NetApi.ALTER_PROFILE).addParams("userToken", "" + ShareUtil.readData(mActivity, "token", ""))
                .addParams("nickName", nickName).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
            }

            @Override
            public void onResponse(String response, int id) {
                // A reply that fails to parse lands in the catch and shows the same toast as a
                // transport failure.
                try {
                    Logger.v("System-----------修改个人信息----------->" + response);
                    AlterUserInfoEntity data = new Gson().fromJson(response, AlterUserInfoEntity.class);
                    if (data.isSuccess()) {
                        CiticToast.showKevinToast(mActivity, "修改成功");
                        Intent intent = new Intent();
                        intent.putExtra("nickname", nickName);
                        // The caller receives the name that was sent, not a value echoed by the
                        // server, together with result code 11.
                        setResult(11, intent);
                        finish();
                    } else {
                        CiticToast.showKevinToast(mActivity, data.getMessage());
                    }
                } catch (Exception e) {
                    CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                }
            }
        });
    }
}
