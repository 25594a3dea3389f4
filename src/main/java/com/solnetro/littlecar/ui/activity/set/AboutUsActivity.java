/*
 * Shows the installed app's version name and lets the user start an update check. initViews fills
 * the version label, and initDatas wires the back button and the update row, whose taps go to
 * checkVersionUpdate. That method passes the current version and the mTvVersion label to a new
 * VersionUpdate, which runs the check.
 */
package com.solnetro.littlecar.ui.activity.set;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.yzc.lytlibrary.logger.Logger;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.VersionUpdate;

/*
* 描 述 ：关于我们
*/
public class AboutUsActivity extends SolneTroBaseActivity {

    private TextView mTvVersionCode;
    private FrameLayout mFlVersionUpdate;
    /**
     * Label handed to VersionUpdate so the check can show its outcome here rather than in
     * mTvVersionCode.
     */
    private TextView mTvVersion;//检查更新显示

    @Override
    protected int setRootViews() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        mTvVersionCode = (TextView) findViewById(R.id.tv_version_code);
        mFlVersionUpdate = (FrameLayout) findViewById(R.id.fl_version_update);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        // The version name is looked up by this app's own package name and shown once, when the
        // views are set up.
        mTvVersionCode.setText(AppUtil.getApkVersionName(mActivity, AppUtil.getPackageName(mActivity)));
    }

    @Override
    protected void initDatas() {
        setTitleCenter("关于我们");
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                killSelf();
            }
        });
        mFlVersionUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkVersionUpdate();
            }
        });
    }

    /**
     * 检查版本升级
     */
    private void checkVersionUpdate() {
        String version = AppUtil.getVersionName(mActivity);
        Logger.v("system----------->App版本号" + ":" + version);
        // A new VersionUpdate is built on each tap, so repeated taps start separate checks that
        // all write to the same mTvVersion label.
        VersionUpdate mVersionUpdate = new VersionUpdate(mActivity, mTvVersion);
        mVersionUpdate.checkVersionTask(version);//检查版本升级
    }
}
