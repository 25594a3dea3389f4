package com.example.yzc.lytlibrary.views.refreshandloadmore;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-down header: an arrow and a text telling the pull state.
 */
public class SinaRefreshView extends LinearLayout {
    private final ImageView mArrow;
    private final TextView mText;

    public SinaRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mArrow = new ImageView(context);
        mText = new TextView(context);
        mText.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(mArrow);
        addView(mText);
        reset();
    }

    public void setArrowResource(int resId) {
        mArrow.setImageResource(resId);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    /**
     * Turns the arrow up and asks to let go once the pull is far enough.
     */
    void onPull(boolean release) {
        mArrow.setRotation(release ? 180 : 0);
        mText.setText(release ? "释放刷新" : "下拉刷新");
    }

    void onRefreshing() {
        mArrow.setVisibility(GONE);
        mText.setText("正在刷新...");
    }

    void reset() {
        mArrow.setVisibility(VISIBLE);
        onPull(false);
    }
}
