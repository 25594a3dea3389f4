/*
 * Presents a two-button prompt inflated from the custom hint layout and forwards the user's choice
 * to a ClickTransferData listener. The positive button calls confirm and the cancel button calls
 * cancel, each followed by dismiss. setCancelable(false) blocks the back key and outside taps, and
 * both handlers act only when a listener is present. As a result, the dialog can only be closed
 * after setmClickTransferData has supplied a listener.
 */
package com.solnetro.littlecar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.control.ClickTransferData;

public class OpenPermissonDialog extends Dialog {
    private String mType;
    private TextView mTvHintDialogCheck;
    private TextView mTvDescDialogCheck;
    private TextView mTvCancelDialogCheck;
    private Button mDialogPosiBtn;
    private ClickTransferData mClickTransferData;

    /**
     * The listener is read inside each click handler, so it can be set after show but must come
     * before the first tap.
     */
    public void setmClickTransferData(ClickTransferData clickTransferData) {
        mClickTransferData = clickTransferData;
    }

    public OpenPermissonDialog(Context context) {
        super(context);
    }

    public OpenPermissonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public OpenPermissonDialog(Context context, int themeResId, String type) {
        super(context, themeResId);
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_hint);
        setCancelable(false);
        mTvHintDialogCheck = (TextView) findViewById(R.id.tv_hint_dialog_check);
        mTvDescDialogCheck = (TextView) findViewById(R.id.tv_desc_dialog_check);
        mTvCancelDialogCheck = (TextView) findViewById(R.id.tv_cancel_dialog_check);
        mDialogPosiBtn = (Button) findViewById(R.id.dialog_posi_btn);
        mDialogPosiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mClickTransferData) {
                    // Confirm is delivered before dismiss, so the callback runs while the dialog
                    // is still open.
                    mClickTransferData.confirm();
                    dismiss();
                }
            }
        });
        mTvCancelDialogCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mClickTransferData) {
                    // A null listener leaves the dialog showing, because dismiss sits inside the
                    // same check.
                    mClickTransferData.cancel();
                    dismiss();
                }
            }
        });
    }
}
