/*
 * Collects a plate number in an untitled, non-cancelable dialog and hands it to a caller-supplied
 * SelectCarOnclick listener. onCreate inflates the layout and wires the buttons. Tapping OK runs
 * checkYzm. If the field is empty, checkYzm shows a hint and keeps the dialog open. Otherwise it
 * passes the text to the listener, logs it and dismisses. The listener is read at click time, so
 * setSelectCarOnclick can be called before or after show, as long as it comes before the tap.
 */
package com.solnetro.littlecar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yzc.lytlibrary.logger.Logger;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.utils.EdtUtil;

public class CarNumInputDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private EditText mEdtYzmDialogCheck;
    private ImageView mImgvCodeDialogCheck;
    private TextView mTvCancelDialogCheck;
    private TextView mTvHintDialogCheck;
    private TextView mTextView;
    private String mMobile;
    private TextView mTvOkDialogCheck;

    public CarNumInputDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CarNumInputDialog(Context context, String mMobile) {
        super(context);
        this.mContext = context;
        this.mMobile = mMobile;
    }

    public CarNumInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reg_check_dialog);
        // Back presses and outside taps are ignored, so the cancel and OK buttons are the only
        // ways to close the dialog.
        setCancelable(false);
        mEdtYzmDialogCheck = (EditText) findViewById(R.id.edt_yzm_dialog_check);
        mImgvCodeDialogCheck = (ImageView) findViewById(R.id.imgv_code_dialog_check);
        mTvCancelDialogCheck = (TextView) findViewById(R.id.tv_cancel_dialog_check);
        mTvOkDialogCheck = (TextView) findViewById(R.id.tv_ok_dialog_check);
        mTvHintDialogCheck = (TextView) findViewById(R.id.tv_hint_dialog_check);
        mTvCancelDialogCheck.setOnClickListener(this);
        mTvOkDialogCheck.setOnClickListener(this);
        mImgvCodeDialogCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without calling the listener, while OK goes through validation first.
        switch (v.getId()) {
            case R.id.tv_cancel_dialog_check:
                dismiss();
                break;
            case R.id.tv_ok_dialog_check:
                checkYzm();
                break;
        }
    }

    private void checkYzm() {
        // On empty input the dialog stays open with the hint text set, so the user can correct it
        // and tap OK again.
        if (EdtUtil.isEdtEmpty(mEdtYzmDialogCheck)) {
            mTvHintDialogCheck.setText("请输入车牌号码");
            return;
        }
        //回调接口，传递H5车牌号码
        if (mSelectCarOnclick != null) {
            mSelectCarOnclick.setFinishSelectCar(EdtUtil.getEdtText(mEdtYzmDialogCheck));
        }
        Logger.v("System----------传递h5的车牌号码--------->" + EdtUtil.getEdtText(mEdtYzmDialogCheck));
        dismiss();
    }

    private CarNumInputDialog.SelectCarOnclick mSelectCarOnclick;

    public CarNumInputDialog.SelectCarOnclick getSelectCarOnclick() {
        return mSelectCarOnclick;
    }

    public void setSelectCarOnclick(CarNumInputDialog.SelectCarOnclick selectCarOnclick) {
        mSelectCarOnclick = selectCarOnclick;
    }

    public interface SelectCarOnclick {
        public void setFinishSelectCar(String num);
    }
}
