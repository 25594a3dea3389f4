/*
 * Adds pull-to-refresh and scroll-end loading to the first child it inflates. Touches pass to the
 * list until a downward drag beyond the touch slop starts while the list is at its top. From then
 * on the drag moves list and header together through setOffset, and letting go past the header
 * height enters refreshing, which blocks further pulls until finishRefreshing. Load-more is driven
 * by a RecyclerView scroll listener and stays locked until finishLoadmore. A header must be set
 * before any pull, since canPull requires one.
 */
package com.example.yzc.lytlibrary.views.refreshandloadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one list: pulling it down from its top past the header height refreshes, and with auto
 * load-more a RecyclerView scrolled to its end loads more.
 */
public class RefreshLoadmoreLayout extends FrameLayout {
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private View mChild;
    private SinaRefreshView mHeader;
    private LoadingView mFooter;
    private RefreshListenerAdapter mListener;
    private boolean mEnableRefresh = true;
    private boolean mAutoLoadMore;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    private float mOffset;

    public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels, which is 120 px at density 2.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken before the header and footer are added, and they go after it, so index 0 is the
        // list from the layout.
        mChild = getChildAt(0);
        if (mChild instanceof RecyclerView) {
            ((RecyclerView) mChild).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Fires only on a downward scroll that has reached the end of the list, with
                    // auto load-more on and no load running.
                    if (dy > 0 && mAutoLoadMore && !mLoading && mListener != null
                            && !recyclerView.canScrollVertically(1)) {
                        // Set before the callback, so later scroll events skip this block until
                        // finishLoadmore clears the flag.
                        mLoading = true;
                        if (mFooter != null) {
                            mFooter.setVisibility(VISIBLE);
                        }
                        mListener.onLoadMore(RefreshLoadmoreLayout.this);
                    }
                }
            });
        }
    }

    public void setHeaderView(SinaRefreshView header) {
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        // setOffset also moves the child, so the child must already exist; at offset 0 the header
        // sits hidden just above the top.
        setOffset(0);
    }

    public void setBottomView(LoadingView footer) {
        mFooter = footer;
        // Stays hidden until a load starts.
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        mEnableRefresh = enableRefresh;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void finishRefreshing() {
        mRefreshing = false;
        if (mHeader != null) {
            setOffset(0);
            mHeader.reset();
        }
    }

    public void finishLoadmore() {
        mLoading = false;
        if (mFooter != null) {
            mFooter.setVisibility(GONE);
        }
    }

    private boolean canPull() {
        // A refresh in progress blocks new pulls until finishRefreshing.
        return mEnableRefresh && mHeader != null && mChild != null && !mRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Takes over the gesture only for a downward drag beyond the slop while the list
            // cannot scroll up any further, that is, while it is at its top.
            return ev.getY() - mDownY > mTouchSlop && !mChild.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The list follows the finger at half its speed.
                setOffset(Math.max(0, (ev.getY() - mDownY) / 2));
                // Offsets count from the original DOWN y, so with a 120 px header the user must
                // drag 240 px before the header asks to be released.
                mHeader.onPull(mOffset >= mHeaderHeight);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both commit: past the header height the list settles with the
                // header fully shown and the refresh starts; otherwise the list springs back to 0.
                if (mOffset >= mHeaderHeight) {
                    mRefreshing = true;
                    setOffset(mHeaderHeight);
                    mHeader.onRefreshing();
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else {
                    setOffset(0);
                }
                break;
        }
        return true;
    }

    /**
     * Moves the list down by offset pixels, uncovering as much of the header above it.
     */
    private void setOffset(float offset) {
        mOffset = offset;
        mChild.setTranslationY(offset);
        // Keeps the header's bottom edge at the list's top: offset 0 puts the header at minus its
        // height, fully hidden, and an offset equal to its height puts it at 0.
        mHeader.setTranslationY(offset - mHeaderHeight);
    }
}
