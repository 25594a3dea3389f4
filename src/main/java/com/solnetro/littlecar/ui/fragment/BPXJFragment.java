/*
 * Fragment that inflates the fragment_home layout through the base-class hook and adds no view
 * setup or data loading of its own.
 */
package com.solnetro.littlecar.ui.fragment;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.base.SolneTroBaseFragment;

public class BPXJFragment extends SolneTroBaseFragment {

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

    @Override
    public boolean onBackPressed() {
        // Always returns false, so this fragment never reports a back press as handled.
        return false;
    }
}
