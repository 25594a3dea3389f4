/*
 * Shows a confirm dialog whose title, description and button labels come from a
 * CustomDialogEntity, along with flags that hide the title or the cancel button. onCreate reads
 * that entity directly, so the dialog must be built with the three-argument constructor before it
 * is shown. The positive button dismisses first and then calls confirm on the ClickTransferData
 * set through setmClickTransferData. The cancel button only dismisses and never notifies that
 * listener.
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
import com.solnetro.littlecar.entity.CustomDialogEntity;

public class CommonHintCancelOkDialog extends Dialog {
    private CustomDialogEntity mCustomDialogEntity;
    private TextView mTvHintDialogCheck;
    private TextView mTvDescDialogCheck;
    private TextView mTvCancelDialogCheck;
    private Button mDialogPosiBtn;
    private ClickTransferData mClickTransferData;

    /**
     * Can be set at any time before the positive tap, because the listener is read inside the
     * click handler.
     */
    public void setmClickTransferData(ClickTransferData clickTransferData) {
        mClickTransferData = clickTransferData;
    }

    public CommonHintCancelOkDialog(Context context) {
        super(context);
    }

    public CommonHintCancelOkDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonHintCancelOkDialog(Context context, int themeResId, CustomDialogEntity customDialogEntity) {
        super(context, themeResId);
        this.mCustomDialogEntity = customDialogEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_cancel_ok);
        // Back presses and outside taps are ignored, which leaves the two buttons as the only ways
        // to close the dialog.
        setCancelable(false);
        mTvHintDialogCheck = (TextView) findViewById(R.id.tv_hint_dialog_check);
        mTvDescDialogCheck = (TextView) findViewById(R.id.tv_desc_dialog_check);
        mTvCancelDialogCheck = (TextView) findViewById(R.id.tv_cancel_dialog_check);
        mDialogPosiBtn = (Button) findViewById(R.id.dialog_posi_btn);
        //初始化数据
        mTvHintDialogCheck.setText(mCustomDialogEntity.getTitle());
        mTvDescDialogCheck.setText(mCustomDialogEntity.getDes());
        mTvCancelDialogCheck.setText(mCustomDialogEntity.getCancel());
        mDialogPosiBtn.setText(mCustomDialogEntity.getOk());
        // GONE is used rather than INVISIBLE, so a hidden title takes up no layout space.
        if (mCustomDialogEntity.isShowTitle()) {
            mTvHintDialogCheck.setVisibility(View.VISIBLE);
        } else {
            mTvHintDialogCheck.setVisibility(View.GONE);
        }
        if (mCustomDialogEntity.isShowCancel()) {
            mTvCancelDialogCheck.setVisibility(View.VISIBLE);
        } else {
            mTvCancelDialogCheck.setVisibility(View.GONE);
        }
        mDialogPosiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens whether or not a listener is set, so the positive button
                // always closes the dialog.
                dismiss();
                if (mClickTransferData != null) {
                    mClickTransferData.confirm();
                }
            }
        });
        mTvCancelDialogCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel gives the caller no callback, so only a positive tap is ever reported.
                dismiss();
            }
        });
    }
}
