package com.solnetro.littlecar;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.yzc.lytlibrary.control.ActivityController;
import com.example.yzc.lytlibrary.utils.ImageLoader;
import com.example.yzc.lytlibrary.utils.ImgSelConfig;
import com.google.gson.Gson;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.base.SolneTroBaseFragment;
import com.solnetro.littlecar.control.BackHandledInterface;
import com.solnetro.littlecar.control.SelectCarNumControl;
import com.solnetro.littlecar.control.SelectCarNumControlPlus;
import com.solnetro.littlecar.entity.H5Entity;
import com.solnetro.littlecar.ui.activity.car.CarTypeActivity;
import com.solnetro.littlecar.ui.activity.upload.ImgSelActivity;
import com.solnetro.littlecar.ui.activity.upload.OssUpload;
import com.solnetro.littlecar.ui.dialog.CarNumInputDialog;
import com.solnetro.littlecar.ui.fragment.HomeFragment;
import com.solnetro.littlecar.ui.fragment.InquiryFragment;
import com.solnetro.littlecar.ui.fragment.MeFragment;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.ImageLoaderUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：首页、询价、我的三个标签。询价页的原生请求（车型、车牌、车架号、图片）在这里完成，
 * 结果经 H5Method 回传给询价页。
 */
public class MainActivity extends SolneTroBaseActivity implements BackHandledInterface, RadioGroup.OnCheckedChangeListener {
    private static final int REQUEST_CAR_TYPE = 101;
    private static final int REQUEST_PHOTO = 102;
    /** 图片选择器的图片加载（静态，不持有 Activity） */
    private static final ImageLoader LOADER = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            ImageLoaderUtils.display(context, imageView, path);
        }
    };
    private RadioGroup mRgTab;
    private Fragment[] mFragments;
    private Fragment mCurrent;
    private InquiryFragment mInquiryFragment;
    private SolneTroBaseFragment mSelectedFragment;
    /** 询价页选的图片正在上传，等 "advicepics" */
    private boolean mWaitPics;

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
        mFragments = new Fragment[]{new HomeFragment(), mInquiryFragment, new MeFragment()};
        mRgTab.check(R.id.rb_main_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        if (mCurrent == mFragments[index]) {
            return; // RadioGroup.check() reports the same tab twice
        }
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
        } else if ("advicepics".equals(event.getMsg())) {
            if (mWaitPics) {
                mWaitPics = false;
                H5Entity h5Entity = new H5Entity();
                h5Entity.setType("app_photo");
                h5Entity.setImgUrl(TextUtils.join(";", event.getmPic()));
                answerPage(h5Entity);
            }
        } else if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            // 只有本页在前台时，桥接请求才来自询价页
            onPageRequest(event);
        }
    }

    /** 询价页经 JsInteration 发来的请求 */
    private void onPageRequest(EventUtil event) {
        switch (event.getMsg()) {
            case "cartype":
                startActivityForResult(new Intent(this, CarTypeActivity.class), REQUEST_CAR_TYPE);
                break;
            case "CHOSE_CRRNO":
                SelectCarNumControl.getInstance().setSelectCarOnclick(new SelectCarNumControl.SelectCarOnclick() {
                    @Override
                    public void setFinishSelectCar(String finishText) {
                        answerPlate("app_carNo", finishText);
                    }
                });
                SelectCarNumControl.getInstance().showCarnumKeyboardDialog(this);
                break;
            case "CHOSE_VINNO":
                CarNumInputDialog dialog = new CarNumInputDialog(this, R.style.customDialog);
                dialog.setSelectCarOnclick(new CarNumInputDialog.SelectCarOnclick() {
                    @Override
                    public void setFinishSelectCar(String num) {
                        answerPlate("app_vinNo", num);
                    }
                });
                dialog.show();
                break;
            case "CHOOSE_KEYBOARD":
                SelectCarNumControlPlus.getInstance().setSelectCarOnclick(new SelectCarNumControlPlus.SelectCarOnclick() {
                    @Override
                    public void setFinishSelectCar(String carnum) {
                        answerPlate("app_plate", carnum);
                    }
                });
                SelectCarNumControlPlus.getInstance().showCarnumKeyboardDialog(this);
                break;
            case "CHOSE_PHOTO":
                int primary = ContextCompat.getColor(this, R.color.colorPrimary);
                ImgSelActivity.startActivity(this, new ImgSelConfig.Builder(LOADER).multiSelect(true)
                        .titleBgColor(primary).statusBarColor(primary).backResId(R.mipmap.icon_white_back)
                        .title("图片").needCamera(true).maxNum(event.getCount()).build(), REQUEST_PHOTO);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CAR_TYPE) {
            answerPage((H5Entity) data.getSerializableExtra("carbrandname"));
        } else if (requestCode == REQUEST_PHOTO) {
            mWaitPics = true;
            new OssUpload(this, data.getStringArrayListExtra("result"), "advice").requestAliyunSTS();
        }
    }

    private void answerPlate(String type, String plateNum) {
        H5Entity h5Entity = new H5Entity();
        h5Entity.setType(type);
        h5Entity.setPlateNum(plateNum);
        answerPage(h5Entity);
    }

    /** 把结果交给询价页的 H5Method */
    private void answerPage(H5Entity h5Entity) {
        mInquiryFragment.loadUrl("javascript:H5Method('" + new Gson().toJson(h5Entity) + "')");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
