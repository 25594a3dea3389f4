/*
 * Shows a bottom dialog holding a plate-number input view and a popup keyboard, and reports the
 * entered number through a callback kept on a shared singleton. showCarnumKeyboardDialog creates
 * the dialog. Once its layout is inflated, bindView looks up the views, attaches the keyboard to
 * the input, wires the tab button's type switching and the finish key, then shows the keyboard.
 * The finish key hides the input, closes the keyboard and passes the number to whichever
 * SelectCarOnclick was set last.
 */
package com.solnetro.littlecar.control;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.yzc.lytlibrary.base.BaseActivity;
import com.parkingwang.keyboard.KeyboardInputController;
import com.parkingwang.keyboard.PopupKeyboard;
import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.ui.dialog.BottomDialog;

/**
 * 车牌号输入框管理类
 */
public class SelectCarNumControlPlus {
    /**
     * These view and keyboard fields are reassigned each time a dialog's view is bound, so they
     * always point at the most recently shown dialog.
     */
    private  InputView mInputView;
    private PopupKeyboard mPopupKeyboard;
    private  Button mLockType;
    /**
     * Kept on the singleton across dialogs: the callback stays until another setSelectCarOnclick
     * replaces it, and every later dialog reports to it.
     */
    private  SelectCarOnclick mSelectCarOnclick;

    /**
     * volatile makes the double-checked locking below sound, so no thread can see a reference to a
     * partly built instance.
     */
    private volatile static SelectCarNumControlPlus instance;

    private SelectCarNumControlPlus() {
    }

    public static SelectCarNumControlPlus getInstance() {
        if (instance == null) {
            synchronized (SelectCarNumControlPlus.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new SelectCarNumControlPlus();
                }

            }
        }
        return instance;
    }


    /**
     * 展示车牌号键盘的弹窗
     */
    public void showCarnumKeyboardDialog(BaseActivity mContext) {
        BottomDialog dialog = BottomDialog.create(mContext.getSupportFragmentManager());
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                mInputView= (InputView) v.findViewById(R.id.input_view);
                mLockType = (Button) v.findViewById(R.id.lock_type);
                mInputView.performFirstFieldView();
                // The keyboard is built on the dialog's context, but it is attached, shown and
                // dismissed with the activity.
                mPopupKeyboard =new PopupKeyboard(dialog.getContext());
                mPopupKeyboard.attach(mInputView, mContext);
                mInputView.setmClickOnTab(new InputView.ClickOnTab() {
                    @Override
                    public void onTab(final Button t) {
                        // Each tab click binds the proxy to the button that was clicked, so that
                        // button's background follows the keyboard's type: icon_xny when
                        // numberType is true, icon_ryc otherwise.
                        mPopupKeyboard.getController().setDebugEnabled(true)
                                .bindLockTypeProxy(new KeyboardInputController.ButtonProxyImpl(t) {
                                    @Override
                                    public void onNumberTypeChanged(boolean numberType) {
                                        super.onNumberTypeChanged(numberType);
                                        if(numberType){
                                            t.setBackgroundResource(R.drawable.icon_xny);
                                        }else {
                                            t.setBackgroundResource(R.drawable.icon_ryc);
                                        }
                                    }
                                });
                    }
                });
                // Without a keyboard view no finish listener is set, so the finish key reaches
                // neither the toast nor the callback.
                if(mPopupKeyboard.getKeyboardView() != null){
                    mPopupKeyboard.getKeyboardView().setOnFinishKey(new KeyboardView.OnFinishKey() {
                        @Override
                        public void finishKey() {
                            mInputView.setVisibility(View.GONE);
                            mPopupKeyboard.dismiss(mContext);
                            Toast.makeText(mContext,"点击确定键"+mInputView.getNumber(),Toast.LENGTH_SHORT).show();
                            // With no callback set, the only result of confirming is the toast.
                            if (mSelectCarOnclick != null) {
                                mSelectCarOnclick.setFinishSelectCar(mInputView.getNumber());
                            }
                        }
                    });
                }
                // Shown last, after the input and the finish key are wired.
                mPopupKeyboard.show(mContext);
            }
        })
                .setLayoutRes(R.layout.dialog_car_num_keyboard_wzw)
                .setDimAmount(0.25f)
                .setTag("BottomDialog")
                .show();

    }



    public SelectCarOnclick getSelectCarOnclick() {
        return mSelectCarOnclick;
    }

    public void setSelectCarOnclick(SelectCarOnclick mSelectCarOnclick) {
        this.mSelectCarOnclick = mSelectCarOnclick;
    }

    /**
     * 输入车牌完成点击确定键
     */
    public interface SelectCarOnclick {
        void setFinishSelectCar(String carnum);
    }

}
