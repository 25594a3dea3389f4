/*
 * Hosts three tab fragments switched by a RadioGroup. initDatas creates the inquiry fragment
 * first, then an H5RequestControl whose loadUrl sends result URLs to that fragment. It registers
 * both the activity and the control on EventBus, and finally checks the home tab, which triggers
 * the first fragment switch. Activity results are forwarded to the control, and the back key goes
 * first to the fragment reported through setSelectedFragment. A close_main event finishes the
 * activity.
 */
package com.solnetro.littlecar;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.yzc.lytlibrary.control.ActivityController;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.base.SolneTroBaseFragment;
import com.solnetro.littlecar.control.BackHandledInterface;
import com.solnetro.littlecar.control.H5RequestControl;
import com.solnetro.littlecar.ui.fragment.HomeFragment;
import com.solnetro.littlecar.ui.fragment.InquiryFragment;
import com.solnetro.littlecar.ui.fragment.MeFragment;
import com.solnetro.littlecar.utils.EventUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：首页、询价、我的三个标签。询价页的原生请求（车型、车牌、车架号、图片）由 H5RequestControl
 * 完成，结果经 H5Method 回传给询价页。
 */
public class MainActivity extends SolneTroBaseActivity implements BackHandledInterface, RadioGroup.OnCheckedChangeListener {
    private RadioGroup mRgTab;
    private Fragment[] mFragments;
    private Fragment mCurrent;
    private InquiryFragment mInquiryFragment;
    private SolneTroBaseFragment mSelectedFragment;
    /** 询价页的原生请求 */
    private H5RequestControl mH5Request;

    @Override
    protected int setRootViews() {
        return R.layout.main_activity_main;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    protected void initViews() {
        mRgTab = (RadioGroup) findViewById(R.id.rg_main_tab);
        mRgTab.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initDatas() {
        EventBus.getDefault().register(this);
        mInquiryFragment = InquiryFragment.newInstance(NetApi.INQUIRY);
        // Subclassed inline so the control's results reach mInquiryFragment, which must exist
        // before any result arrives.
        mH5Request = new H5RequestControl(this) {
            @Override
            protected void loadUrl(String url) {
                mInquiryFragment.loadUrl(url);
            }
        };
        EventBus.getDefault().register(mH5Request);
        // The array order must match the order of the RadioGroup's children, because the tab index
        // is the checked button's child position.
        mFragments = new Fragment[]{new HomeFragment(), mInquiryFragment, new MeFragment()};
        // Comes last because the listener it fires indexes into mFragments.
        mRgTab.check(R.id.rb_main_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        if (mCurrent == mFragments[index]) {
            return; // RadioGroup.check() reports the same tab twice
        }
        // Tabs are hidden and shown rather than replaced, so each fragment is added only once and
        // keeps its state.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mCurrent != null) {
            ft.hide(mCurrent);
        }
        mCurrent = mFragments[index];
        if (mCurrent.isAdded()) {
            ft.show(mCurrent);
        } else {
            ft.add(R.id.fl_main_content, mCurrent);
        }
        ft.commit();
        // Every child is cast to RadioButton, so the group must hold only radio buttons; the
        // checked one gets colorPrimary and the others get colorBlack_999.
        for (int i = 0; i < group.getChildCount(); i++) {
            ((RadioButton) group.getChildAt(i)).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.colorPrimary : R.color.colorBlack_999));
        }
    }

    @Override
    public void setSelectedFragment(SolneTroBaseFragment selectedFragment) {
        mSelectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The selected fragment gets the first chance at the key: a true return consumes it, while
        // no fragment or a false return falls back to the default back behaviour.
        if (mSelectedFragment == null || !mSelectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /** 关闭所有页面（登录失效时） */
    public void closeActivty() {
        ActivityController.finishAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil event) {
        if ("close_main".equals(event.getMsg())) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code.
        mH5Request.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations from initDatas are undone here, so neither the activity nor the
        // control receives events after the activity is gone.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(mH5Request);
    }
}
