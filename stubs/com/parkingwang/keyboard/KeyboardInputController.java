// Stand-in for vehicle-keyboard-android's KeyboardInputController (com.parkingwang.keyboard, not served on Maven Central).
package com.parkingwang.keyboard;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;

/**
 * Links the keyboard to the input: province keys for the first field, letters and digits after;
 * key taps fill, delete, or switch between 7-character and new-energy 8-character plates.
 */
public class KeyboardInputController implements View.OnClickListener {
    private static final String[] PROVINCES = {"京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏",
            "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏",
            "陕", "甘", "青", "宁", "新"};
    private static final String[] CHARS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "Q", "W", "E", "R", "T", "Y", "U", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L",
            "Z", "X", "C", "V", "B", "N", "M"};
    private final KeyboardView mKeyboardView;
    private InputView mInputView;
    private ButtonProxyImpl mLockTypeProxy;
    private boolean mNewEnergy;
    private boolean mDebug;

    KeyboardInputController(KeyboardView keyboardView) {
        mKeyboardView = keyboardView;
    }

    void bind(InputView inputView) {
        mInputView = inputView;
        inputView.setOnFieldSelected(new Runnable() {
            @Override
            public void run() {
                showKeys();
            }
        });
        showKeys();
    }

    /**
     * When enabled, each key tap is logged.
     */
    public KeyboardInputController setDebugEnabled(boolean debug) {
        mDebug = debug;
        return this;
    }

    /**
     * The proxy is told the current plate type now and at every switch.
     */
    public KeyboardInputController bindLockTypeProxy(ButtonProxyImpl proxy) {
        mLockTypeProxy = proxy;
        proxy.onNumberTypeChanged(mNewEnergy);
        return this;
    }

    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        if (mDebug) {
            Log.d("KeyboardInputController", "key " + key + " at field " + mInputView.getSelectedIndex());
        }
        if (KeyboardView.KEY_DELETE.equals(key)) {
            mInputView.delete();
        } else if (KeyboardView.KEY_NEW_ENERGY.equals(key)) {
            mNewEnergy = !mNewEnergy;
            mInputView.setNewEnergy(mNewEnergy);
            if (mLockTypeProxy != null) {
                mLockTypeProxy.onNumberTypeChanged(mNewEnergy);
            }
        } else {
            mInputView.input(key);
        }
    }

    private void showKeys() {
        mKeyboardView.setKeys(mInputView.getSelectedIndex() == 0 ? PROVINCES : CHARS, this);
    }

    /**
     * Mirrors the plate type on a button: activated for new energy.
     */
    public static class ButtonProxyImpl {
        private final Button mButton;

        public ButtonProxyImpl(Button button) {
            mButton = button;
        }

        public void onNumberTypeChanged(boolean isNewEnergyType) {
            mButton.setActivated(isNewEnergyType);
        }
    }
}
