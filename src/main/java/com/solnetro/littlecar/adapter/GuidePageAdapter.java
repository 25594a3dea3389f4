/*
 * Pages a fixed list of views that are already built. Each page adds its view to the pager and
 * returns that view as the page key, so isViewFromObject is a plain identity check and destroyItem
 * removes the same view again.
 */
package com.solnetro.littlecar.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the guide, one view each.
 */
public class GuidePageAdapter extends PagerAdapter {
    private List<View> mViewList;

    public GuidePageAdapter(List<View> viewList) {
        this.mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
