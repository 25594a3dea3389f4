/*
 * Shows a single message, passed to the three-argument constructor, in an untitled, non-cancelable
 * dialog that only its close button dismisses.
 */
package com.solnetro.littlecar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnetro.littlecar.R;

public class DrawWallethintDialog extends Dialog implements View.OnClickListener {

    private String mHintText;
    private static final DrawWallethintDialog instance = null;
    private Context mContext;
    private TextView mTvHintDialog;
    private TextView mTvCloseDialog;

    /**
     * This constructor leaves the hint text null, so onCreate fills the message view with null.
     */
    public DrawWallethintDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public DrawWallethintDialog(Context context, int themeResId, String hintText) {
        super(context, themeResId);
        this.mContext = context;
        this.mHintText = hintText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_draw_wallet);
        // Back presses and outside taps are ignored, so the close button is the only way to close
        // the dialog.
        setCancelable(false);
        mTvHintDialog = (TextView) findViewById(R.id.tv_hint_dialog);
        mTvCloseDialog = (TextView) findViewById(R.id.tv_close_dialog);
        mTvCloseDialog.setOnClickListener(this);

        // Set after findViewById, because the view exists only once setContentView has inflated
        // the layout.
        mTvHintDialog.setText(mHintText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close_dialog:
                dismiss();
                break;
        }
    }
}
