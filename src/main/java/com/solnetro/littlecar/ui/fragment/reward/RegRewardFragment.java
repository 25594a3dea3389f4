/*
 * A fragment that only inflates the register_send_dialog layout; its view and data setup hooks do
 * nothing.
 */
package com.solnetro.littlecar.ui.fragment.reward;

import com.example.yzc.lytlibrary.base.BaseFragment;
import com.solnetro.littlecar.R;

public class RegRewardFragment extends BaseFragment {
    @Override
    protected int setRootView() {
        return R.layout.register_send_dialog;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {

    }
}
