/*
 * Turns EventBus messages sent from a web page into native pickers, and sends each result back by
 * loading a javascript: URL that calls H5Method with the result as JSON. Picker requests are
 * handled only while the owning activity is resumed. Car type and photo choices come back through
 * onActivityResult, which the activity must forward. Photos are uploaded first and answered later,
 * when the upload posts "advicepics", with mWaitPics making sure each upload gives one answer.
 * Subclasses supply loadUrl to reach the right web view.
 */
package com.solnetro.littlecar.control;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.yzc.lytlibrary.base.BaseActivity;
import com.example.yzc.lytlibrary.utils.ImageLoader;
import com.example.yzc.lytlibrary.utils.ImgSelConfig;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.entity.H5Entity;
import com.solnetro.littlecar.ui.activity.car.CarTypeActivity;
import com.solnetro.littlecar.ui.activity.upload.ImgSelActivity;
import com.solnetro.littlecar.ui.activity.upload.OssUpload;
import com.solnetro.littlecar.ui.dialog.CarNumInputDialog;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.ImageLoaderUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网页经 JsInteration 发来的原生请求（车型、车牌、车架号、键盘、图片）：由显示该网页的页面完成，
 * 结果经 H5Method 交给该网页。页面在 EventBus 注册本类，并转交 onActivityResult。
 */
public abstract class H5RequestControl {
    /**
     * Request codes are matched in onActivityResult, so they must not clash with other request
     * codes the hosting activity uses.
     */
    private static final int REQUEST_CAR_TYPE = 101;
    private static final int REQUEST_PHOTO = 102;
    /** 图片选择器的图片加载（静态，不持有 Activity） */
    private static final ImageLoader LOADER = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            ImageLoaderUtils.display(context, imageView, path);
        }
    };
    /**
     * Held for the lifetime of this object, both as a Context and to start activities for a
     * result.
     */
    private BaseActivity mActivity;
    /** 网页选的图片正在上传，等 "advicepics" */
    private boolean mWaitPics;

    public H5RequestControl(BaseActivity activity) {
        mActivity = activity;
    }

    /** 让发出请求的网页加载 url */
    protected abstract void loadUrl(String url);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil event) {
        if ("advicepics".equals(event.getMsg())) {
            // Answers only when this instance started an upload, so "advicepics" events from
            // uploads started elsewhere are ignored. The flag is cleared first, so a repeated
            // event gets no second answer.
            if (mWaitPics) {
                mWaitPics = false;
                H5Entity h5Entity = new H5Entity();
                h5Entity.setType("app_photo");
                // The uploaded URLs are joined with semicolons; for example, two images a and b
                // become "a;b" in one string.
                h5Entity.setImgUrl(TextUtils.join(";", event.getmPic()));
                answerPage(h5Entity);
            }
        } else if (mActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            // 只有页面在前台时，桥接请求才来自它的网页
            onPageRequest(event);
        }
    }

    private void onPageRequest(EventUtil event) {
        switch (event.getMsg()) {
            case "cartype":
                mActivity.startActivityForResult(new Intent(mActivity, CarTypeActivity.class), REQUEST_CAR_TYPE);
                break;
            case "CHOSE_CRRNO":
                // The listener is set on a shared instance and replaced on each request, so only
                // the latest request's page receives the plate.
                SelectCarNumControl.getInstance().setSelectCarOnclick(new SelectCarNumControl.SelectCarOnclick() {
                    @Override
                    public void setFinishSelectCar(String finishText) {
                        answerPlate("app_carNo", finishText);
                    }
                });
                SelectCarNumControl.getInstance().showCarnumKeyboardDialog(mActivity);
                break;
            case "CHOSE_VINNO":
                CarNumInputDialog dialog = new CarNumInputDialog(mActivity, R.style.customDialog);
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
                SelectCarNumControlPlus.getInstance().showCarnumKeyboardDialog(mActivity);
                break;
            case "CHOSE_PHOTO":
                int primary = ContextCompat.getColor(mActivity, R.color.colorPrimary);
                ImgSelActivity.startActivity(mActivity, new ImgSelConfig.Builder(LOADER).multiSelect(true)
                        .titleBgColor(primary).statusBarColor(primary).backResId(R.mipmap.icon_white_back)
                        .title("图片").needCamera(true).maxNum(event.getCount()).build(), REQUEST_PHOTO);
                break;
            default:
                break;
        }
    }

    /** 页面的 onActivityResult 转交到这里 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result without data sends nothing to the page.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CAR_TYPE) {
            // CarTypeActivity returns a ready H5Entity under "carbrandname", and it is passed to
            // the page unchanged.
            answerPage((H5Entity) data.getSerializableExtra("carbrandname"));
        } else if (requestCode == REQUEST_PHOTO) {
            mWaitPics = true;
            // Only the upload starts here; the answer follows in onEvent when "advicepics"
            // arrives.
            new OssUpload(mActivity, data.getStringArrayListExtra("result"), "advice").requestAliyunSTS();
        }
    }

    private void answerPlate(String type, String plateNum) {
        H5Entity h5Entity = new H5Entity();
        h5Entity.setType(type);
        h5Entity.setPlateNum(plateNum);
        answerPage(h5Entity);
    }

    /** 把结果交给网页的 H5Method */
    private void answerPage(H5Entity h5Entity) {
        // The Gson output is placed inside a single-quoted JavaScript string, so H5Method receives
        // JSON text that it must parse itself.
        loadUrl("javascript:H5Method('" + new Gson().toJson(h5Entity) + "')");
    }
}
