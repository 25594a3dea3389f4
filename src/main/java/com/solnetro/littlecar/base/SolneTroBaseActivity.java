/*
 * Gives every activity a loading dialog that is created lazily, reused across shows, and dismissed
 * only while it is showing.
 */
package com.solnetro.littlecar.base;

import com.example.yzc.lytlibrary.base.BaseActivity;
import com.solnetro.littlecar.ui.views.LoadingDialog;

/**
 * 应用的 Activity 基类：加载框。
 */
public abstract class SolneTroBaseActivity extends BaseActivity {
    private LoadingDialog mLoadingDialog;

    /**
     * Created on the first call and kept for the activity's lifetime.
     */
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    /** 没有显示加载框时什么也不做 */
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
