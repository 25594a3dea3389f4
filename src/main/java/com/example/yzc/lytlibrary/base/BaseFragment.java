/*
 * Makes fragments build their view through three hooks: first the layout id to inflate, then
 * initViews, then initDatas, with mRootView already set for both.
 */
package com.example.yzc.lytlibrary.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment: inflates setRootView into mRootView, then runs initViews and initDatas in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(setRootView(), container, false);
        initViews();
        initDatas();
        return mRootView;
    }

    protected abstract int setRootView();

    protected abstract void initViews();

    protected abstract void initDatas();
}
