/*
 * A sheet is built by chaining setters on the instance returned by create, then shown with show(),
 * which uses the manager from create and mTag. onCreateView inflates mLayoutRes and hands the view
 * to mViewListener. Both setLayoutRes and setViewListener must therefore be called before show.
 * onStart then makes the window transparent and padding-free, full width, mHeight tall and pinned
 * to the bottom with the chosen dim.
 */
package com.solnetro.littlecar.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Bottom sheet: inflates the layout given to setLayoutRes, hands it to the ViewListener and shows it full width at
 * the bottom of the screen.
 */
public class BottomDialog extends DialogFragment {
    /**
     * Kept from create so show() needs no arguments.
     */
    private FragmentManager mFragmentManager;
    private ViewListener mViewListener;
    private int mLayoutRes;
    /**
     * Dim behind the sheet, from 0 (none) to 1 (fully dark); 0.2 unless set.
     */
    private float mDimAmount = 0.2f;
    private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private String mTag = "BottomDialog";

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    /** Height of the sheet in px; wraps its content when not set. */
    public BottomDialog setHeight(int height) {
        mHeight = height;
        return this;
    }

    public BottomDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    public void show() {
        show(mFragmentManager, mTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title area, so the inflated layout fills the dialog; theme 0 keeps the default.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(mLayoutRes, container, false);
        mViewListener.bindView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, when the dialog's window exists, and again on every start.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Removing the decor padding lets the full-width content reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = mHeight;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = mDimAmount;
        window.setAttributes(params);
    }

    /** Focuses the view and opens the soft keyboard for it; may be called from any thread. */
    public void showKeyboard(final View view) {
        // Posting defers the focus and keyboard request to the view's UI thread queue, after
        // pending work such as layout.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public interface ViewListener {
        void bindView(View v);
    }
}
