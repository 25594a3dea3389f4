/*
 * Draws grouped-list headers for rows tagged by the index bar. getItemOffsets leaves a title-high
 * gap above each row whose tag differs from the row before, and onDraw paints the tag into that
 * gap. onDrawOver paints the tag of the first visible row pinned at the top, and the next group's
 * title pushes it up. The data list must be the same sorted, tagged list the adapter shows, since
 * positions index into it directly.
 */
package com.example.yzc.lytlibrary.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.yzc.lytlibrary.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * Draws each letter group's title above its first row, and keeps the current group's title
 * floating at the top of the list.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends BaseIndexPinyinBean> mDatas;
    private final int mTitleHeight;
    private final int mPadding;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        mDatas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        // 30 dp and 16 dp are converted to pixels once; at density 3 the title is 90 px high.
        mTitleHeight = (int) (30 * density);
        mPadding = (int) (16 * density);
        mBgPaint.setColor(0xFFEEEEEE);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setmDatas(List<? extends BaseIndexPinyinBean> datas) {
        mDatas = datas;
        return this;
    }

    private String tagAt(int position) {
        // Returns null outside the list, which covers NO_POSITION (-1) and positions past the end
        // of a changed list.
        return position >= 0 && position < mDatas.size() ? mDatas.get(position).getBaseIndexTag() : null;
    }

    /**
     * True when the row at position starts a letter group.
     */
    private boolean isGroupStart(int position) {
        String tag = tagAt(position);
        // Tags A, A, B start groups at positions 0 and 2 only.
        return tag != null && (position == 0 || !tag.equals(tagAt(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Only the top gap is set, so the row moves down by one title height.
        outRect.set(0, isGroupStart(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (isGroupStart(position)) {
                // The gap left by getItemOffsets lies just above the child, so the title's top is
                // the child's top minus its height.
                drawTitle(c, parent, child.getTop() - mTitleHeight, tagAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Requires a LinearLayoutManager; any other manager throws on this cast.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        String tag = tagAt(position);
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        if (tag == null || holder == null) {
            return;
        }
        int top = parent.getPaddingTop();
        View child = holder.itemView;
        // The next group's title pushes the floating one up.
        if (isGroupStart(position + 1) && child.getBottom() < top + mTitleHeight) {
            // Example with a 90 px title and no top padding: if the first visible row ends at 60
            // px and the next row opens a group, the title is drawn from -30 to 60, sliding up as
            // the row leaves.
            top = child.getBottom() - mTitleHeight;
        }
        drawTitle(c, parent, top, tag);
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Places the baseline so the text is vertically centred in the title band.
        c.drawText(tag, parent.getPaddingLeft() + mPadding, top + mTitleHeight / 2f - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
