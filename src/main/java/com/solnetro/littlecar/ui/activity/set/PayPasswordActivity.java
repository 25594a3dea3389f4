/*
 * Screen for recovering the trade password: it binds the phone, check-code and get-code views,
 * routes the back and next buttons to onClick, and leaves initDatas empty.
 */
package com.solnetro.littlecar.ui.activity.set;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.base.SolneTroBaseActivity;

/**
 * 我的钱包 修改交易密码 找回交易密码
 */

public class PayPasswordActivity extends SolneTroBaseActivity implements View.OnClickListener {

    private EditText mEtPhone, mEtCheckCode;
    private TextView tvGetCheckCode;


    @Override
    protected int setRootViews() {
        return R.layout.activity_pay_password;
    }

    @Override
    protected void initViews() {


        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtCheckCode = (EditText) findViewById(R.id.et_check_code);
        tvGetCheckCode = (TextView) findViewById(R.id.tv_get_check_code);
        findViewById(R.id.im_back).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);

    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void onClick(View view) {
        // Only im_back has a case here, so a tap on tv_next passes through the switch with no
        // effect.
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }
}
