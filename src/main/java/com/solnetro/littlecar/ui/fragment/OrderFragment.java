/*
 * Inflates R.layout.fragment_home and sets up no views or data in initViews or initDatas; its
 * onBackPressed always returns false.
 */
package com.solnetro.littlecar.ui.fragment;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.base.SolneTroBaseFragment;

public class OrderFragment extends SolneTroBaseFragment {
    @Override
    protected int setRootView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {

    }

    //带Fragment返回键
    @Override
    public boolean onBackPressed() {
        return false;
    }

}
