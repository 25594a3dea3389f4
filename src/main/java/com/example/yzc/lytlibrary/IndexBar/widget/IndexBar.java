/*
 * Draws a vertical letter index and turns touches on it into list scrolls. setmSourceDatas tags
 * each row of the caller's list with an initial letter, sorts that list in place and, when real
 * index is on, rebuilds the letters from the data. onDraw spreads the letters evenly over the
 * padded height. onTouchEvent maps the finger's y to one letter, shows it in the optional hint
 * TextView and scrolls the layout manager to the first row carrying that tag. The rows and the
 * layout manager must describe the same list, since the found row index is passed straight to
 * scrolling.
 */
package com.example.yzc.lytlibrary.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.yzc.lytlibrary.IndexBar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A-Z side bar: touching a letter shows it in the hint view and scrolls the list to the first row
 * with that initial letter.
 */
public class IndexBar extends View {
    private static final String OTHER = "#";
    /**
     * Starts as the 27 entries A to Z followed by #, and is replaced only when real index is on.
     */
    private List<String> mIndexDatas = new ArrayList<>();
    private List<? extends BaseIndexPinyinBean> mSourceDatas = new ArrayList<>();
    private TextView mPressedShowTextView;
    private boolean mNeedRealIndex;
    private LinearLayoutManager mLayoutManager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (char c = 'A'; c <= 'Z'; c++) {
            mIndexDatas.add(String.valueOf(c));
        }
        mIndexDatas.add(OTHER);
        mPaint.setColor(0xFF666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    /**
     * True shows only the letters the data has.
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        // Read inside setmSourceDatas, so call this first; setting it afterwards changes nothing
        // until the data is set again.
        mNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /**
     * Tags every row with the initial letter of its target (pinyin for Chinese, # when not a letter)
     * and sorts the list in place by it, # last, keeping the order within a letter.
     */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        // Kept by reference and sorted in place, so an adapter holding the same list sees the new
        // order, and the positions used for scrolling match it.
        mSourceDatas = sourceDatas;
        for (BaseIndexPinyinBean bean : sourceDatas) {
            bean.setBaseIndexTag(initialOf(bean.getTarget()));
        }
        Collections.sort(sourceDatas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean l, BaseIndexPinyinBean r) {
                String a = l.getBaseIndexTag();
                String b = r.getBaseIndexTag();
                // Equal tags tie, # sorts after every letter, and letters sort alphabetically;
                // Collections.sort is stable, so ties keep their order. Example: tags B, #, A come
                // out as A, B, #.
                return a.equals(b) ? 0 : OTHER.equals(a) ? 1 : OTHER.equals(b) ? -1 : a.compareTo(b);
            }
        });
        if (mNeedRealIndex) {
            mIndexDatas = new ArrayList<>();
            // Walks the sorted rows, so the letters come out in sort order; tags C, C, M, # give
            // [C, M, #].
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (!mIndexDatas.contains(bean.getBaseIndexTag())) {
                    mIndexDatas.add(bean.getBaseIndexTag());
                }
            }
        }
        return this;
    }

    private static String initialOf(String target) {
        // Null or empty text goes under #.
        if (target == null || target.length() == 0) {
            return OTHER;
        }
        char c = target.charAt(0);
        // pinyin4j gives null for a character that is not Chinese, which leaves the character
        // itself in place; for a Chinese character the first letter of its first reading is used,
        // in lower case, hence the upper-casing below.
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyins != null && pinyins.length > 0) {
            c = pinyins[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        // Digits, symbols and non-Latin letters all fall to #.
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : OTHER;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) {
            return;
        }
        // Each letter gets an equal slot; with 540 px of inner height and 27 letters, each slot is
        // 20 px.
        float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            // Shifts the baseline so the text's vertical centre sits at the slot's centre; ascent
            // is negative, so this term moves the text down by half the glyph height.
            float baseline = getPaddingTop() + itemHeight * (i + 0.5f) - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x33000000);
                // The fraction of the inner height times the letter count; y 250 on 540 px with 27
                // letters gives 12.5, which truncates to 12, the letter M.
                int index = (int) ((event.getY() - getPaddingTop()) / (getHeight() - getPaddingTop() - getPaddingBottom()) * mIndexDatas.size());
                // Clamps touches above or below the padded area to the first or last letter.
                String letter = mIndexDatas.get(Math.max(0, Math.min(index, mIndexDatas.size() - 1)));
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(letter);
                }
                // A linear scan finds the first row of that letter; a letter with no rows leaves
                // the list where it is.
                for (int i = 0; i < mSourceDatas.size(); i++) {
                    if (letter.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                        if (mLayoutManager != null) {
                            mLayoutManager.scrollToPositionWithOffset(i, 0);
                        }
                        break;
                    }
                }
                break;
            // Covers UP and CANCEL, ending the press look and hiding the hint.
            default:
                setBackgroundColor(Color.TRANSPARENT);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(GONE);
                }
                break;
        }
        // Consuming every event, DOWN included, keeps MOVE and UP coming to this view.
        return true;
    }
}
