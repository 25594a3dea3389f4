/*
 * Runs a custom licence-plate keyboard in a bottom dialog, through a process-wide singleton that
 * keeps the text field, the key views and a StringBuilder mirroring the typed text.
 * showCarnumKeyboardDialog builds the dialog; its bindView finds every key, gives each one of four
 * click behaviours (append, delete, no-plate, finish), blocks the system keyboard and adds a
 * TextWatcher. The watcher turns keys on and off by text length and switches back to the first
 * panel when the field empties. Results go out through the SelectCarOnclick callback, which the
 * caller must register with setSelectCarOnclick before the user finishes, or they are only logged.
 */
package com.solnetro.littlecar.control;

import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yzc.lytlibrary.base.BaseActivity;
import com.example.yzc.lytlibrary.logger.Logger;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.ui.dialog.BottomDialog;
import com.solnetro.littlecar.ui.dialog.CarNumInputDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 选择车牌的控制类
 */
public class SelectCarNumControl {
    /**
     * 编辑框
     */
    private EditText edt;
    /**
     * Mirrors the field's text so that append keys can add one piece and write the whole string
     * back; it is reset at each showCarnumKeyboardDialog call and resynced by the delete key.
     */
    private StringBuilder stringBuilder;
    /**
     * Two panels that swap: any append key hides llOne and shows llTwo, and the watcher shows
     * llOne again once the text length drops to 0.
     */
    private LinearLayout llOne;
    private LinearLayout llTwo;
    private LinearLayout llTwoNum;

    /**
     * The ten keys the watcher disables and greys while the field holds exactly one character, and
     * enables again at any other length.
     */
    private TextView tvBjTwo;
    private TextView tvTjTwo;
    private TextView tvHbTwo;
    private TextView tvSxTwo;
    private TextView tvNmTwo;
    private TextView tvLnTwo;
    private TextView tvJlTwo;
    private TextView tvHljTwo;
    private TextView tvJsTwo;
    private TextView tvZjTwo;

    /**
     * 完成
     */
    private TextView tvHlj4;
    /**
     * 完成
     */
    private TextView tvHlj4Two;
    /**
     * 自定义车辆选择框
     */
    private CarNumInputDialog mCarNumInputDialog;

    /**
     * Private so that instances come only from getInstance; view fields set in bindView therefore
     * carry over between dialogs until the next bindView overwrites them.
     */
    private SelectCarNumControl() {
    }

    /**
     * volatile makes sure a thread that sees a non-null instance also sees the finished
     * constructor's writes, which the unlocked first check depends on.
     */
    private volatile static SelectCarNumControl instance = null;

    /**
     * 双重锁单例
     */
    public static SelectCarNumControl getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (SelectCarNumControl.class) {
                if (instance == null) {
                    instance = new SelectCarNumControl();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the keyboard dialog for the given activity; the activity supplies the fragment
     * manager, the window whose soft-input mode is changed, resources for key backgrounds, and the
     * owner of the custom input dialog.
     */
    public void showCarnumKeyboardDialog(final BaseActivity activity) {
        /**
         * 编辑框字符的拼接
         */
        stringBuilder = new StringBuilder();

        // The dialog reference is captured by the click handlers below so that finish, no-plate
        // and custom keys can close it.
        final BottomDialog dialog = BottomDialog.create(activity.getSupportFragmentManager());
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                // The field and every key are looked up again each time the dialog binds its view,
                // replacing the references left by the previous dialog.
                edt = (EditText) v.findViewById(R.id.edt);
                /**
                 * 设置光标处于此框的最后
                 */
                edt.setSelection(edt.getText().length());

                llOne = (LinearLayout) v.findViewById(R.id.ll_one);

                // Each append key adds its own displayed text, so what the field receives depends
                // only on the label set in the layout.
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_bj));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_tj));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hb));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_sx));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_nm));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_ln));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_jl));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hlj));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_js));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_zj));

                setViewDataOnclick((TextView) v.findViewById(R.id.tv_tj1));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hb1));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_sx1));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_nm1));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_ln1));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_jl1));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hlj1));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_js1));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_zj1));

                setViewDataOnclick((TextView) v.findViewById(R.id.tv_bj3));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_tj3));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hb3));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_sx3));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_nm3));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_ln3));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_jl3));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hlj3));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_js3));
                // This key deletes the character before the cursor instead of appending, and
                // tv_zj3_two below does the same on the second panel.
                setViewDataOnclickDelete((TextView) v.findViewById(R.id.tv_zj3));

                setViewDataOnclick((TextView) v.findViewById(R.id.tv_bj4));
                // This key ends input at once with the fixed text 无牌, skipping the length check
                // that guards the finish key.
                setViewDataOnclickNotCard((TextView) v.findViewById(R.id.tv_tj4));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hb4));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_sx4));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_nm4));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_ln4));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_jl4));

                // tvHlj4 only has its enabled state changed here and in the watcher, in step with
                // tvHlj4Two.
                tvHlj4 = (TextView) v.findViewById(R.id.tv_hlj4);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_jl4));

                llTwo = (LinearLayout) v.findViewById(R.id.ll_two);
                llTwoNum = (LinearLayout) v.findViewById(R.id.ll_two_num);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_js1));

                tvBjTwo = (TextView) v.findViewById(R.id.tv_bj_two);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_bj_two));
                tvTjTwo = (TextView) v.findViewById(R.id.tv_tj_two);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_tj_two));
                tvHbTwo = (TextView) v.findViewById(R.id.tv_hb_two);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hb_two));
                tvSxTwo = (TextView) v.findViewById(R.id.tv_sx_two);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_sx_two));
                tvNmTwo = (TextView) v.findViewById(R.id.tv_nm_two);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_nm_two));
                tvLnTwo = (TextView) v.findViewById(R.id.tv_ln_two);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_ln_two));
                tvJlTwo = (TextView) v.findViewById(R.id.tv_jl_two);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_jl_two));
                tvHljTwo = (TextView) v.findViewById(R.id.tv_hlj_two);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hlj_two));
                tvJsTwo = (TextView) v.findViewById(R.id.tv_js_two);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_js_two));
                tvZjTwo = (TextView) v.findViewById(R.id.tv_zj_two);
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_zj_two));

                setViewDataOnclick((TextView) v.findViewById(R.id.tv_tj1_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hb1_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_sx1_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_nm1_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_ln1_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_jl1_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hlj1_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_js1_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_zj1_two));

                setViewDataOnclick((TextView) v.findViewById(R.id.tv_zj1_two1));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_bj3_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_tj3_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hb3_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_sx3_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_nm3_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_ln3_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_jl3_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hlj3_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_js3_two));
                setViewDataOnclickDelete((TextView) v.findViewById(R.id.tv_zj3_two));

                setViewDataOnclick((TextView) v.findViewById(R.id.tv_bj4_two));
                setViewDataOnclickNotCard((TextView) v.findViewById(R.id.tv_tj4_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_hb4_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_sx4_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_nm4_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_ln4_two));
                setViewDataOnclick((TextView) v.findViewById(R.id.tv_jl4_two));

                tvHlj4Two = (TextView) v.findViewById(R.id.tv_hlj4_two);
                // The finish key reports whatever is in the field; since it starts disabled and
                // the watcher enables it only at 7 or more characters, shorter text cannot be
                // submitted through it.
                setViewDataOnclickFinish((TextView) v.findViewById(R.id.tv_hlj4_two));
                // Starts disabled because the watcher runs only on later text changes, and the
                // field begins with no input.
                tvHlj4.setEnabled(false);

                /**
                 * 隐藏系统软键盘，只用自定义键盘输入
                 */
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // The method that stops a focused EditText from opening the soft keyboard has a
                // different name by API level; null means neither name applies.
                String methodName = null;
                // From Jelly Bean the name is setShowSoftInputOnFocus, and from Ice Cream Sandwich
                // up to it setSoftInputShownOnFocus.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    methodName = "setShowSoftInputOnFocus";
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    methodName = "setSoftInputShownOnFocus";
                }

                // Below Ice Cream Sandwich there is no such method, so the input type is set to
                // TYPE_NULL, which also stops the system keyboard from appearing for this field.
                if (methodName == null) {
                    edt.setInputType(InputType.TYPE_NULL);
                } else {
                    Method setShowSoftInputOnFocus;
                    Class<EditText> cls = EditText.class;
                    try {
                        // Looked up by name through reflection, with a boolean parameter, so the
                        // code compiles against any SDK whatever the method is called there.
                        setShowSoftInputOnFocus = cls.getMethod(methodName, Boolean.TYPE);
                        setShowSoftInputOnFocus.setAccessible(true);
                        // Passing false means focusing or tapping the field no longer opens the
                        // system keyboard, while the cursor and selection still work for the
                        // delete key.
                        setShowSoftInputOnFocus.invoke(edt, false);

                    } catch (NoSuchMethodException exception) {
                        // If the method is missing at runtime, falls back to TYPE_NULL as on old
                        // platforms.
                        edt.setInputType(InputType.TYPE_NULL);
                        exception.printStackTrace();
                    } catch (IllegalAccessException e) {
                        // The remaining reflection failures are only logged; the field keeps its
                        // input type, so the system keyboard may still show.
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }

                // Only afterTextChanged does work: it enables keys by the current text length
                // after every change, whether from an append key, delete or the no-plate key.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // At length 1 the ten _two keys are disabled with the bt_num_dialog_corner
                        // background; typing one more character makes the length 2 and re-enables
                        // them with bt_mj_corner.
                        if (s.length() == 1) {
                            tvBjTwo.setEnabled(false);
                            tvBjTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_num_dialog_corner));
                            tvTjTwo.setEnabled(false);
                            tvTjTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_num_dialog_corner));
                            tvHbTwo.setEnabled(false);
                            tvHbTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_num_dialog_corner));
                            tvSxTwo.setEnabled(false);
                            tvSxTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_num_dialog_corner));
                            tvNmTwo.setEnabled(false);
                            tvNmTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_num_dialog_corner));
                            tvLnTwo.setEnabled(false);
                            tvLnTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_num_dialog_corner));
                            tvJlTwo.setEnabled(false);
                            tvJlTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_num_dialog_corner));
                            tvHljTwo.setEnabled(false);
                            tvHljTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_num_dialog_corner));
                            tvJsTwo.setEnabled(false);
                            tvJsTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_num_dialog_corner));
                            tvZjTwo.setEnabled(false);
                            tvZjTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_num_dialog_corner));
                        } else {
                            // Every length other than 1, including 0 after deleting, takes this
                            // branch, so these keys are enabled again as soon as the length leaves
                            // 1.
                            tvBjTwo.setEnabled(true);
                            tvBjTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_mj_corner));
                            tvTjTwo.setEnabled(true);
                            tvTjTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_mj_corner));
                            tvHbTwo.setEnabled(true);
                            tvHbTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_mj_corner));
                            tvSxTwo.setEnabled(true);
                            tvSxTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_mj_corner));
                            tvNmTwo.setEnabled(true);
                            tvNmTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_mj_corner));
                            tvLnTwo.setEnabled(true);
                            tvLnTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_mj_corner));
                            tvJlTwo.setEnabled(true);
                            tvJlTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_mj_corner));
                            tvHljTwo.setEnabled(true);
                            tvHljTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_mj_corner));
                            tvJsTwo.setEnabled(true);
                            tvJsTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_mj_corner));
                            tvZjTwo.setEnabled(true);
                            tvZjTwo.setBackground(activity.getResources().getDrawable(R.drawable.bt_mj_corner));
                        }

                        // A plate needs at least 7 characters here: with 6 the finish keys stay
                        // disabled with the bt_keyboard_finish_corner style, and the seventh key
                        // press enables them with a white label.
                        if (s.length() >= 7) {
                            tvHlj4Two.setEnabled(true);
                            tvHlj4.setEnabled(true);
                            tvHlj4Two.setBackground(activity.getResources().getDrawable(R.drawable.bt_keyboard_finish_dialog_corner));
                            tvHlj4Two.setTextColor(activity.getResources().getColor(R.color.white));
                        } else {
                            tvHlj4.setEnabled(false);
                            tvHlj4Two.setEnabled(false);
                            tvHlj4Two.setBackground(activity.getResources().getDrawable(R.drawable.bt_keyboard_finish_corner));
                            tvHlj4Two.setTextColor(activity.getResources().getColor(R.color.lyt_color));
                        }

                        // Once the field is empty the first panel comes back; the reverse switch
                        // happens in each append key's click handler, not here.
                        if (s.length() == 0) {
                            llOne.setVisibility(View.VISIBLE);
                            llTwo.setVisibility(View.GONE);
                        }
                    }
                };
                // Added after the keys are bound, so the watcher can use all the view fields it
                // reads.
                edt.addTextChangedListener(textWatcher);
            }

            /**
             * 完成
             */
            private void setViewDataOnclickFinish(final TextView textView) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field rather than stringBuilder, so the reported text is what
                        // the user sees, including changes from the delete key.
                        String finishText = edt.getText().toString();
                        // With no callback registered the text is only logged and the dialog still
                        // closes.
                        if (mSelectCarOnclick != null) {
                            mSelectCarOnclick.setFinishSelectCar(finishText);
                        }
                        Logger.v("System-------------finishText------------->" + finishText);
                        dialog.dismiss();
                    }
                });
            }

            /**
             * 删除
             */
            private void setViewDataOnclickDelete(final TextView textView) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editable et = edt.getText();
                        // Deletion works at the cursor, which the append keys always move to the
                        // end; with "京A12" and the cursor at 4, characters 3 to 4 are removed,
                        // leaving "京A1".
                        int start = edt.getSelectionStart();
                        Logger.v("System--------start------->" + start);
                        // At position 0 there is nothing before the cursor, so nothing is deleted.
                        if (start > 0) {
                            et.delete(start - 1, start);
                            Logger.v("System-------剩余车牌号------->" + edt.getText().toString());
                            // Copies the shortened field text back into the builder so that the
                            // next append continues from "京A1" and does not bring the deleted
                            // character back.
                            stringBuilder.replace(0, stringBuilder.length(), edt.getText().toString());
                        }
                        // Once the field is empty the builder is replaced with an empty one.
                        if (et.length() == 0) {
                            stringBuilder = new StringBuilder();
                        }
                    }
                });
            }

            /**
             * 无牌
             */
            private void setViewDataOnclickNotCard(final TextView textView) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the text triggers the watcher before the callback and dismissal
                        // run.
                        edt.setText("无牌");
                        if (mSelectCarOnclick != null) {
                            mSelectCarOnclick.setFinishSelectCar("无牌");
                        }
                        Logger.v("System-------------finishText------------->" + edt.getText().toString());
                        dialog.dismiss();
                    }
                });
            }

            // Handles both plain keys and the key labelled 自定义, which closes this dialog and opens
            // a separate free-text dialog.
            private void setViewDataOnclick(final TextView textView) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any append key moves to the second panel, whatever was typed before.
                        llOne.setVisibility(View.GONE);
                        llTwo.setVisibility(View.VISIBLE);

                        // Compares the key's label, so this branch depends on the exact text the
                        // layout gives the key.
                        if ("自定义".equals(textView.getText().toString())) {
                            dialog.dismiss();
                            // The input dialog is kept by the singleton and reused while the same
                            // activity shows the keyboard; another activity gets its own.
                            if (mCarNumInputDialog == null || mCarNumInputDialog.getOwnerActivity() != activity) {
                                mCarNumInputDialog = new CarNumInputDialog(activity, R.style.customDialog);
                                mCarNumInputDialog.setOwnerActivity(activity);
                            }
                            // Shown before the callback is attached, and the check below is always
                            // true after the assignment above.
                            mCarNumInputDialog.show();
                            if (mCarNumInputDialog != null) {
                                // Forwards the custom dialog's result to this singleton's
                                // registered callback, so callers get one callback whichever
                                // dialog produced the text.
                                mCarNumInputDialog.setSelectCarOnclick(new CarNumInputDialog.SelectCarOnclick() {
                                    @Override
                                    public void setFinishSelectCar(String finishText) {
                                        if (mSelectCarOnclick != null) {
                                            mSelectCarOnclick.setFinishSelectCar(finishText);
                                        }
                                    }
                                });
                            }
                        }
                        // Runs for the 自定义 key too, after its branch, so its label is also added
                        // to the builder.
                        stringBuilder.append(textView.getText().toString());
                        // The field is rewritten from the whole builder rather than one character
                        // appended, which triggers the watcher once per key press.
                        edt.setText(stringBuilder);
                        // Keeps the cursor at the end so that the delete key removes the last
                        // character typed.
                        edt.setSelection(edt.getText().length());
                    }
                });
            }
        }).setLayoutRes(R.layout.dialog_car_num_keyboard_plus)
                .setDimAmount(0.25f)
                .setTag("BottomDialog")
                .show();
    }

    /**
     * Single listener shared by every dialog this singleton shows; setting it again replaces the
     * previous one.
     */
    private SelectCarOnclick mSelectCarOnclick;

    public SelectCarOnclick getSelectCarOnclick() {
        return mSelectCarOnclick;
    }

    public void setSelectCarOnclick(SelectCarOnclick selectCarOnclick) {
        this.mSelectCarOnclick = selectCarOnclick;
    }

    /**
     * Receives the final text: the field contents from the finish key, 无牌 from the no-plate key,
     * or the custom dialog's text.
     */
    public interface SelectCarOnclick {
        void setFinishSelectCar(String finishText);
    }
}
