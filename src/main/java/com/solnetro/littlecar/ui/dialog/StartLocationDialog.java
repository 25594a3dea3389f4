/*
 * Shows a title-less, non-cancelable dialog from the dialog_start_location layout and passes its
 * two taps to a ClickTransferData callback. The callback must be set through the setter before the
 * user taps. The confirm button then calls confirm() and the cancel text calls cancel(), and each
 * tap dismisses the dialog after that call returns.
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

public class StartLocationDialog extends Dialog {

    private TextView mTvHintDialogCheck;
    private TextView mTvDescDialogCheck;
    private TextView mTvCancelDialogCheck;
    private Button mDialogPosiBtn;
    private String mType;
    /**
     * Receives the confirm and cancel taps. While it is null, neither tap does anything.
     */
    private ClickTransferData mClickTransferData;

    public void setmClickTransferData(ClickTransferData mClickTransferData) {
        this.mClickTransferData = mClickTransferData;
    }

    public StartLocationDialog(Context context) {
        super(context);
    }

    public StartLocationDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Stores the type string as given; onCreate does not read it.
     */
    public StartLocationDialog(Context context, int theme, String type) {
        super(context, theme);
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_start_location);
        // Back presses and touches outside do not close the dialog, so the two listeners below are
        // its only way to close.
        setCancelable(false);
        mTvHintDialogCheck = (TextView) findViewById(R.id.tv_hint_dialog_check);
        mTvDescDialogCheck = (TextView) findViewById(R.id.tv_desc_dialog_check);
        mTvCancelDialogCheck = (TextView) findViewById(R.id.tv_cancel_dialog_check);
        mDialogPosiBtn = (Button) findViewById(R.id.dialog_posi_btn);
        mDialogPosiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the tap is ignored and the dialog stays open.
                if (mClickTransferData != null) {
                    mClickTransferData.confirm();
                    // Dismiss comes after the callback, so confirm() runs while the dialog is
                    // still showing.
                    dismiss();
                }
            }
        });

        mTvCancelDialogCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickTransferData != null) {
                    mClickTransferData.cancel();
                    dismiss();
                }
            }
        });
    }
}
