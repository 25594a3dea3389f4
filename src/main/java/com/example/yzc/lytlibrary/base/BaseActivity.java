/*
 * Base for screens that fix portrait orientation, pass themselves to ActivityController on
 * creation and their class on destruction, and build their content from a layout id given by a
 * subclass. onCreate runs init, which asks setRootViews for the layout, optionally wraps it under
 * a title bar, then calls initViews and initDatas in that order. The title TextViews it keeps back
 * the setTitle* methods. The goTo* helpers build explicit Intents that carry an optional Bundle
 * under BUNDLE_KEY, which getDatas reads back.
 */
package com.example.yzc.lytlibrary.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yzc.lytlibrary.R;
import com.example.yzc.lytlibrary.control.ActivityController;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Extra key under which every goTo* helper stores its Bundle; receivers read it with
     * getBundleExtra using this key.
     */
    public static final String BUNDLE_KEY = "datas";

    public BaseActivity mActivity;
    public LayoutInflater mInflater;
    public FragmentManager mFragmentManager;

    /**
     * Set only by addTitle; when isUseTitle returns false they stay null and the setTitle* methods
     * do nothing.
     */
    public TextView mTitleLeft;
    public TextView mTitleCenter;
    public TextView mTitleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityController.add(this);
        init();
    }

    /**
     * 初始化操作
     */
    private void init() {
        this.mActivity = this;
        this.mInflater = getLayoutInflater();
        this.mFragmentManager = getSupportFragmentManager();

        int layoutId = setRootViews();
        if (isUseTitle()) {
            // The title feature must be requested before setContentView, because Android throws if
            // a window feature is requested after content has been added.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(addTitle(layoutId));
        } else {
            setContentView(layoutId);
        }

        // initViews runs after setContentView so a subclass can find its views, and initDatas
        // after that so data can be bound to them.
        initViews();

        initDatas();
    }

    /**
     * 添加标题
     * @param layoutId 添加到此的布局ID
     * @return 返回包含标题的结果View
     */
    protected View addTitle(final int layoutId) {
        LinearLayout ll = new LinearLayout(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(params);

        // Both layouts are inflated with ll as parent but not attached, so their root layout
        // params are built for a LinearLayout; they are added below in order, title first.
        View contentView = mInflater.inflate(layoutId, ll, false);
        // TitleBar.title_ID must name a layout holding title_left, title_center and title_right;
        // any that is missing yields null, which the null checks here and in the setters tolerate.
        View titleView = mInflater.inflate(TitleBar.title_ID, ll, false);

        mTitleLeft = (TextView) titleView.findViewById(R.id.title_left);
        mTitleCenter = (TextView) titleView.findViewById(R.id.title_center);
        mTitleRight = (TextView) titleView.findViewById(R.id.title_right);

        // Side titles start INVISIBLE, keeping their space in the bar, until setTitleLeft or
        // setTitleRight shows them.
        if (mTitleLeft != null) mTitleLeft.setVisibility(View.INVISIBLE);
        if (mTitleRight != null) mTitleRight.setVisibility(View.INVISIBLE);

        ll.addView(titleView);
        ll.addView(contentView);
        return ll;
    }

    public void setTitleLeft(String text, View.OnClickListener listener) {
        if (mTitleLeft != null) {
            mTitleLeft.setVisibility(View.VISIBLE);
            mTitleLeft.setClickable(true);
            // A null listener leaves any listener set earlier in place.
            if (listener != null) {
                mTitleLeft.setOnClickListener(listener);
            }
            mTitleLeft.setText(text);
        }
    }

    public void setTitleCenter(String text) {
        if (mTitleCenter != null) {
            mTitleCenter.setText(text);
        }
    }

    public void setTitleRight(String text, View.OnClickListener listener) {
        if (mTitleRight != null) {
            mTitleRight.setVisibility(View.VISIBLE);
            mTitleRight.setClickable(true);
            if (listener != null) {
                mTitleRight.setOnClickListener(listener);
            }
            mTitleRight.setText(text);
        }
    }

    public void setTitleRight(String text, View.OnClickListener listener, int drawable) {
        if (mTitleRight != null) {
            mTitleRight.setVisibility(View.VISIBLE);
            mTitleRight.setClickable(true);
            if (listener != null) {
                mTitleRight.setOnClickListener(listener);
            }
            mTitleRight.setText(text);
            // The drawable goes to the left of the text; 0 for the other sides means none.
            mTitleRight.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        }
    }

    /**
     * 跳转到另一个activity，有携带数据
     *
     * @param clz    要跳转到的activity的字节码
     * @param bundle 携带的数据，在目标activity中对getIntent().getBundleExtra(BUNDLE_KEY)接收
     */
    public void goToActivity(Class<?> clz, Bundle bundle) {
        Intent i = new Intent(this, clz);
        if (bundle != null) {
            i.putExtra(BUNDLE_KEY, bundle);
        }
        startActivity(i);
    }

    /**
     * 跳转到另一个activity，不携带数据
     *
     * @param clz 要跳转到的activity的字节码
     */
    public void goToActivity(Class<?> clz) {
        goToActivity(clz, null);
    }

    /**
     * @return 获取传过来的数据
     */
    public Bundle getDatas() {
        // Null when the starting Intent carried no Bundle under BUNDLE_KEY.
        return getIntent().getBundleExtra(BUNDLE_KEY);
    }


    /**
     * 跳转到某个服务并携带数据
     *
     * @param clz    服务的字节码
     * @param bundle 携带的数据，接收方根据 intent.getBundleExtra("datas") 来获取bundle
     */
    public void goToService(Class<?> clz, Bundle bundle) {
        Intent i = new Intent(this, clz);
        if (bundle != null) {
            i.putExtra(BUNDLE_KEY, bundle);
        }
        startService(i);
    }

    /**
     * 跳转到某个服务
     *
     * @param clz 服务的字节码
     */
    public void goToService(Class<?> clz) {
        goToService(clz, null);
    }

    /**
     * 发广播
     *
     * @param clz    广播接收器字节码
     * @param bundle 携带的数据，接收广播方可：intent.getBundleExtra("datas");
     */
    public void goToBroadCast(Class<?> clz, Bundle bundle) {
        Intent i = new Intent(this, clz);
        if (bundle != null) {
            i.putExtra(BUNDLE_KEY, bundle);
        }
        sendBroadcast(i);
    }

    /**
     * 发广播
     *
     * @param clz 广播接收器字节码
     */
    public void goToBroadCast(Class<?> clz) {
        goToBroadCast(clz, null);
    }

    protected abstract void initViews();

    protected abstract int setRootViews();

    protected abstract void initDatas();

    public boolean isUseTitle() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal passes the class, whereas onCreate passed this instance to add.
        ActivityController.remove(this.getClass());
    }

    /**
     * 结束自己
     */
    public void killSelf() {
        finish();
    }
}
