// Stand-in for vehicle-keyboard-android's KeyboardView (com.parkingwang.keyboard, not served on Maven Central), with the app's setOnFinishKey.
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A grid of key buttons, ten to a row, then a row with delete, the new-energy switch and finish.
 */
public class KeyboardView extends LinearLayout {
    public static final String KEY_DELETE = "删除";
    public static final String KEY_NEW_ENERGY = "新能源";
    private OnFinishKey mOnFinishKey;

    public KeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnFinishKey(OnFinishKey onFinishKey) {
        mOnFinishKey = onFinishKey;
    }

    /**
     * Lays out the given keys; a tap on any key but finish goes to the listener.
     */
    public void setKeys(String[] keys, OnClickListener listener) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 10 == 0) {
                row = addRow();
                row.setWeightSum(10);
            }
            addKey(row, keys[i], listener);
        }
        row = addRow();
        addKey(row, KEY_DELETE, listener);
        addKey(row, KEY_NEW_ENERGY, listener);
        addKey(row, "确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFinishKey != null) {
                    mOnFinishKey.finishKey();
                }
            }
        });
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row);
        return row;
    }

    private void addKey(LinearLayout row, String text, OnClickListener listener) {
        Button key = new Button(getContext());
        key.setText(text);
        key.setMinWidth(0);
        key.setMinimumWidth(0);
        key.setPadding(0, 0, 0, 0);
        key.setOnClickListener(listener);
        row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Told when the finish key is pressed.
     */
    public interface OnFinishKey {
        void finishKey();
    }
}
