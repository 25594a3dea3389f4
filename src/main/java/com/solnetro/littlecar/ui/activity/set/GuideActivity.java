/*
 * Shows a three-page swipe guide built from three layouts, with a row of dots marking the current
 * page. A start button appears only on the last page. Tapping it stores "nofirst" under "FIRSTIN",
 * then opens FastLoginActivity when no token is saved, or MainActivity otherwise, and closes the
 * guide. initDatas builds the pages before the dots because the dot count is taken from mViewList.
 */
package com.solnetro.littlecar.ui.activity.set;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.adapter.GuidePageAdapter;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.utils.ShareUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends SolneTroBaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mVp;
    private List<View> mViewList;
    /**
     * One dot per page, index-aligned with mViewList, so onPageSelected can address a dot by page
     * position.
     */
    private ImageView[] mImagvPointArray;
    private int[] mImageIdArray;
    private ImageView mIagv_point;
    private LinearLayout mLinearLayout;
    private TextView mIb_start;
    private RelativeLayout mRl;


    @Override
    protected int setRootViews() {
        return R.layout.activity_guide;
    }


    @Override
    protected void initViews() {
        mIb_start = (TextView) findViewById(R.id.guide_ib_start);
        mRl = (RelativeLayout) findViewById(R.id.rl);

        mIb_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before navigating, so it is already stored when the next
                // screen starts.
                ShareUtil.saveData(getApplicationContext(), "FIRSTIN", "nofirst");
                checkLogin();
            }
        });
    }

    private void checkLogin() {
        // The token is read with "" as the default, so a missing token and an empty token both
        // lead to the login screen.
        String token= (String) ShareUtil.readData(mActivity,"token","");
        if (StringEmptyUtil.isEmpty(token)){
            goToActivity(FastLoginActivity.class);
        }else{
            goToActivity(MainActivity.class);
        }
        killSelf();
    }

    @Override
    protected void initDatas() {
        // Order matters: initPoint sizes its dot array from mViewList, which initViewPager
        // creates.
        initViewPager();
        initPoint();
    }

    /**
     * 初始化Viewpager的下面的小点点
     */
    private void initPoint() {
        mLinearLayout = (LinearLayout) findViewById(R.id.guide_ll_point);
        mImagvPointArray = new ImageView[mViewList.size()];
        for (int i = 0, length = mViewList.size(); i < length; i++) {
            mIagv_point = new ImageView(this);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixel values, so the visible gap between dots varies with screen
            // density.
            ll.setMargins(30, 0, 30, 0);
            mIagv_point.setLayoutParams(ll);
            mImagvPointArray[i] = mIagv_point;
            // The ViewPager starts on page 0, so the first dot starts dark and the rest grey.
            if (i == 0) {
                mIagv_point.setBackgroundResource(R.mipmap.icon_spot_black);
            } else {
                mIagv_point.setBackgroundResource(R.mipmap.icon_spot_ash);
            }
            mLinearLayout.addView(mImagvPointArray[i]);
        }
    }

    /**
     * 初始化ViewPager导航界面的三个界面
     */
    private void initViewPager() {
        mVp = (ViewPager) findViewById(R.id.guide_vp);
        mImageIdArray = new int[]{R.layout.layout_splash_one, R.layout.layout_splash_two, R.layout.layout_splash_three};
        mViewList = new ArrayList<>();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int imageId : mImageIdArray) {
            View view = getLayoutInflater().inflate(imageId, null);
            mViewList.add(view);
        }
        mVp.setAdapter(new GuidePageAdapter(mViewList));
        // Registers this activity as the page listener, so onPageSelected keeps the dots and the
        // start button in step with swipes.
        mVp.setOnPageChangeListener(this);
    }


    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three pages and position 1, each pass darkens dot 1, and passes 0 and 2 grey their
        // own dots, leaving only dot 1 dark.
        for (int i = 0; i < mImageIdArray.length; i++) {
            switch (position) {
                case 0:
                    mImagvPointArray[position].setBackgroundResource(R.mipmap.icon_spot_black);
                    break;
                case 1:
                    mImagvPointArray[position].setBackgroundResource(R.mipmap.icon_spot_black);
                    break;
                case 2:
                    mImagvPointArray[position].setBackgroundResource(R.mipmap.icon_spot_black);
                    break;
                default:
                    break;
            }
            if (position != i) {
                mImagvPointArray[i].setBackgroundResource(R.mipmap.icon_spot_ash);
            }
        }
        // On the last page (index 2) the start button replaces the dot row; on any other page the
        // dots show and the button is hidden.
        if (position == mImageIdArray.length - 1) {
            mIb_start.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mIb_start.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
