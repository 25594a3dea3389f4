/*
 * Shows a two-tab message screen, with two text tabs above a ViewPager holding two MsgFragment
 * pages built with "0" and "1". initDatas measures the cursor image and the screen width, then
 * stores the cursor width and margin in pWidth and offset so the cursor sits centred under the
 * first tab. Tapping a tab only changes the pager's current item. The adapter is also the
 * page-change listener, so swipes and taps both go through onPageSelected. That method slides the
 * cursor from currentIndex to the new page and recolours the tabs with setTvColor.
 */
package com.solnetro.littlecar.ui.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.base.SolneTroBaseFragment;
import com.solnetro.littlecar.control.BackHandledInterface;
import com.solnetro.littlecar.ui.fragment.msg.MsgFragment;
import com.solnetro.littlecar.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends SolneTroBaseActivity implements View.OnClickListener, BackHandledInterface {
    private TextView mTv1, mTv2;
    private ImageView mCursor;
    private ViewPager mVp;
    private List<Fragment> mFragments;
    private List<TextView> mTextViews;
    private MyPagerAdapter mAdapter;

    /**
     * Cursor image width in pixels, measured once in initDatas.
     */
    private int pWidth;
    /**
     * Left margin that centres the cursor under one tab. It is also half the gap added to the
     * cursor's travel per page.
     */
    private int offset;
    /**
     * Page the cursor last moved to. It starts at 0 to match the pager's first page.
     */
    private int currentIndex;

    private OnAlterClickListener mOnEditClickListener;

    public interface OnAlterClickListener {
        void onAlterClick(String id);
    }

    @Override
    protected int setRootViews() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        mTv1 = (TextView) findViewById(R.id.tv1);
        mTv2 = (TextView) findViewById(R.id.tv2);

        mCursor = (ImageView) findViewById(R.id.cursor);
        mVp = (ViewPager) findViewById(R.id.vp);

    }

    @Override
    protected void initDatas() {
        setTitleCenter("我的消息");
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });

        // List order must match page order, because setTvColor and onPageSelected use the page
        // index to pick the tab.
        mTextViews = new ArrayList<>();
        mTextViews.add(mTv1);
        mTextViews.add(mTv2);

        mFragments = new ArrayList<>();
        // Page 0 gets a fragment built with "0" and page 1 one built with "1", so the list index
        // equals the page position.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                MsgFragment fragment = MsgFragment.newInstance("0");
                mFragments.add(fragment);
            }
            if (i == 1) {
                MsgFragment fragment2 = MsgFragment.newInstance("1");
                mFragments.add(fragment2);
            }
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
        //vp设置适配器
        mVp.setAdapter(mAdapter);
        //vp设置切换监听
        mVp.setOnPageChangeListener(mAdapter);

        // A limit of 2 keeps both pages' fragments alive when switching, so neither is rebuilt.
        mVp.setOffscreenPageLimit(2);

// 下面的事情 就是 进行计算了

        pWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_blue_line).getWidth();//图片的宽度

        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        //给outMetrics赋值
        display.getMetrics(outMetrics);

        int sWidth = outMetrics.widthPixels;

        // Each of the two tabs spans half the screen.
        int rWidth = sWidth / 2;


        // For example, a 1080 px screen and a 120 px cursor give rWidth 540 and offset (540 - 120)
        // / 2 = 210.
        offset = (rWidth - pWidth) / 2;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(offset, 0, 0, 0);
        mCursor.setLayoutParams(layoutParams);
        // Page 0 is shown first, so its tab is highlighted here without any page change.
        mTextViews.get(0).setTextColor(Color.rgb(16, 174, 255));
        mTv1.setOnClickListener(this);
        mTv2.setOnClickListener(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public static void start(Context context) {
        Intent intent = AppUtil.createActivityIntent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // -1 marks a click from a view other than the two tabs, which then does nothing.
        int position = -1;
        switch (v.getId()) {
            case R.id.tv1:
                position = 0;
                break;
            case R.id.tv2:
                position = 1;
                break;
        }
        // Changing the item fires onPageSelected, which moves the cursor and sets the colours.
        if (position != -1) {
            //vp的切换,会触发监听事件
            mVp.setCurrentItem(position);
        }
    }

    @Override
    public void setSelectedFragment(SolneTroBaseFragment selectedFragment) {

    }

    /**
     * Serves the prebuilt fragments from the list it is given, so getCount and getItem follow that
     * list's size and order.
     */
    class MyPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private List<Fragment> mList;

        public MyPagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
            super(fragmentManager);
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        //vp的滑动
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        //vp的选中状态
        @Override
        public void onPageSelected(int position) {
            //cursor的偏移量
            int distance = 2 * offset + pWidth;
            // Translations are measured from the cursor's laid-out position, which never changes,
            // so both ends are absolute: going from 0 to 1 animates from 0 to 540.
            TranslateAnimation translateAnimation = new TranslateAnimation(currentIndex * distance, position * distance, 0, 0);
            // This must be stored after building the animation, so the next selection starts from
            // the position reached here.
            currentIndex = position;

            translateAnimation.setDuration(301);
            // Fill-after keeps the cursor at the end position. Without it, the cursor would jump
            // back under the first tab.
            translateAnimation.setFillAfter(true);

            mCursor.startAnimation(translateAnimation);

            setTvColor(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public void setOnAlterClickListener(OnAlterClickListener onEditClickListener) {
        this.mOnEditClickListener = onEditClickListener;
    }

    /**
     * The tab at position turns blue and every other tab turns grey. A position outside the list
     * greys them all.
     */
    public void setTvColor(int position) {
        for (int i = 0; i < mTextViews.size(); i++) {
            if (i == position) {
                mTextViews.get(i).setTextColor(Color.rgb(16, 174, 255));
            } else {
                mTextViews.get(i).setTextColor(Color.rgb(100, 100, 100));
            }
        }
    }

}
