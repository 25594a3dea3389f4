/*
 * Base fragment that tells its host activity it is the selected fragment whenever it becomes
 * visible: on start when it isn't hidden, and whenever it is unhidden. A host that implements
 * BackHandledInterface can then send the back key to it. It also carries a lazily created loading
 * dialog and a shortcut for starting activities.
 */
package com.solnetro.littlecar.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.yzc.lytlibrary.base.BaseFragment;
import com.solnetro.littlecar.control.BackHandledInterface;
import com.solnetro.littlecar.ui.views.LoadingDialog;

/**
 * 应用的 Fragment 基类：显示时告诉宿主（BackHandledInterface）自己是当前的 Fragment，返回键先交给它。
 */
public abstract class SolneTroBaseFragment extends BaseFragment {
    protected Activity mActivity;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here so the loading dialog and goTOActivity use the host without calling
        // getActivity again.
        mActivity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            setSelected();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setSelected();
        }
    }

    private void setSelected() {
        // Hosts that don't implement BackHandledInterface are left alone.
        if (mActivity instanceof BackHandledInterface) {
            ((BackHandledInterface) mActivity).setSelectedFragment(this);
        }
    }

    public boolean isUseTitle() {
        return true;
    }

    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mActivity);
        }
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void goTOActivity(Class clazz) {
        startActivity(new Intent(mActivity, clazz));
    }

    /**
     * @return true 表示已自行处理返回键
     */
    public abstract boolean onBackPressed();
}
