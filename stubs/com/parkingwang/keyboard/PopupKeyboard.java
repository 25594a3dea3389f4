// Stand-in for vehicle-keyboard-android's PopupKeyboard (com.parkingwang.keyboard, not served on Maven Central).
package com.parkingwang.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;

/**
 * A plate keyboard shown right below its input view, in the same window (so it also works when
 * the input sits in a dialog); hidden until show.
 */
public class PopupKeyboard {
    private final KeyboardView mKeyboardView;
    private final KeyboardInputController mController;

    public PopupKeyboard(Context context) {
        mKeyboardView = new KeyboardView(context);
        mKeyboardView.setVisibility(View.GONE);
        mController = new KeyboardInputController(mKeyboardView);
    }

    public void attach(InputView inputView, Activity activity) {
        ViewGroup parent = (ViewGroup) inputView.getParent();
        parent.addView(mKeyboardView, parent.indexOfChild(inputView) + 1);
        mController.bind(inputView);
    }

    public KeyboardInputController getController() {
        return mController;
    }

    public KeyboardView getKeyboardView() {
        return mKeyboardView;
    }

    public void show(Activity activity) {
        mKeyboardView.setVisibility(View.VISIBLE);
    }

    public void dismiss(Activity activity) {
        mKeyboardView.setVisibility(View.GONE);
    }
}
