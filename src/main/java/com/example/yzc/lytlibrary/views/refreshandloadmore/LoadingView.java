/*
 * Builds a fixed load-more footer in code: a white background, 10 dp of vertical padding, and a
 * centred row holding a small spinner followed by a loading text.
 */
package com.example.yzc.lytlibrary.views.refreshandloadmore;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer: a small spinner and a text.
 */
public class LoadingView extends LinearLayout {
    public LoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // The same 10 dp value also spaces the text from the spinner.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText("正在加载...");
        addView(text);
    }
}
