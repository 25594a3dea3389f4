/*
 * Pages through the URLs passed as "image_urls" (a serializable List of strings), with one
 * ImageDetailFragment per URL. It opens at "image_index", or at 0 when that extra is absent.
 */
package com.solnetro.littlecar.ui.activity.upload;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.yzc.lytlibrary.base.BaseActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.ui.fragment.upload.ImageDetailFragment;

import java.util.List;

/**
 * Full-screen pages of the "image_urls" list, opened at "image_index"; tapping a photo closes it.
 */
public class ImagePagerActivity extends BaseActivity {

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    protected int setRootViews() {
        return R.layout.imgsel_pager;
    }

    @Override
    protected void initViews() {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initDatas() {
        // Callers must put a List<String> under "image_urls"; getCount calls size() on it and
        // getItem indexes it.
        final List<String> urls = (List<String>) getIntent().getSerializableExtra("image_urls");
        ViewPager pager = (ViewPager) findViewById(R.id.imgsel_pager);
        // FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves
        // the others as state.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(urls.get(position));
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        // Called after the adapter is set, so the index has pages to refer to; ViewPager clamps an
        // index past the end to the last page.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }
}
