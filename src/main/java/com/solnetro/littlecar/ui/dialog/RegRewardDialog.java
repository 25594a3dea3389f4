/*
 * Shows register_send_dialog in the given theme. A click listener on the content view dismisses
 * it, and setCanceledOnTouchOutside handles outside taps.
 */
package com.solnetro.littlecar.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.yzc.lytlibrary.base.BaseActivity;
import com.solnetro.littlecar.R;

/**
 * First-login reward popup showing register_send_dialog; a tap on it, outside it or back closes it.
 */
public class RegRewardDialog extends Dialog {

    public RegRewardDialog(BaseActivity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_send_dialog);
        setCanceledOnTouchOutside(true);
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
