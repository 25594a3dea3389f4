/*
 * Runs an image carousel. setData copies the models and installs a PagerAdapter that creates a
 * fresh ImageView for each page, hands it to the Adapter to fill, and wires taps to the Delegate.
 * A self-reposting Runnable then advances one page every 3000 ms, wrapping to the first. Auto-play
 * starts on setData and on attach, stops on detach, and runs only with two or more models.
 */
package com.example.yzc.lytlibrary.widget.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager of ImageViews filled by the Adapter, taps reported to the Delegate, turning
 * to the next page every few seconds while there is more than one.
 */
public class BGABanner extends FrameLayout {
    private static final int AUTO_PLAY_INTERVAL = 3000;
    private final ViewPager mViewPager;
    private List<?> mModels = new ArrayList<>();
    private Adapter mAdapter;
    private Delegate mDelegate;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Wraps round: with three models, page 2 goes to page 0.
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mModels.size());
            // Reposts itself, so a single post keeps the cycle going until removeCallbacks.
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Shows one page per model; tips (page captions) are not shown.
     */
    public void setData(List<? extends Object> models, List<String> tips) {
        // Copied, so later changes to the caller's list do not change the page count the pager
        // already knows.
        mModels = new ArrayList<>(models);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mModels.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, final int position) {
                final ImageView itemView = new ImageView(getContext());
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (mAdapter != null) {
                    // The Adapter is called each time the pager creates a page, not once per
                    // model, because pages are destroyed and rebuilt as the user moves between
                    // them.
                    mAdapter.fillBannerItem(BGABanner.this, itemView, mModels.get(position), position);
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            // position is captured for each page, so a tap reports the model that
                            // page was built for.
                            mDelegate.onBannerItemClick(BGABanner.this, itemView, mModels.get(position), position);
                        }
                    }
                });
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the ImageView returned by instantiateItem, matching the identity
                // check in isViewFromObject.
                container.removeView((View) object);
            }
        });
        startAutoPlay();
    }

    private void startAutoPlay() {
        // Cleared first, so repeated setData or attach calls never leave two tasks cycling at
        // double speed.
        removeCallbacks(mAutoPlayTask);
        // With one page there is nothing to turn to, and an empty list would make the modulo
        // divide by zero.
        if (mModels.size() > 1) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the cycle while the banner is off screen; attaching again restarts it.
        removeCallbacks(mAutoPlayTask);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }
}
