package com.solnetro.littlecar.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Countdown area of the checkout; CheckStandActivity only looks it up and never starts a countdown.
 */
public class EasyCountDownTextureView extends View {

    public EasyCountDownTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
