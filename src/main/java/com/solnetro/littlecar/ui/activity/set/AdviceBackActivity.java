/*
 * Collects written feedback plus up to nine pictures and posts them to the feedback endpoint.
 * Pictures come from a multi-select picker or from the camera, whose shot is first cropped square
 * with UCrop; either way the local paths are handed to OssUpload under the "advice" key. Picture
 * lists arrive later through an EventBus event whose message is "advicepics", and each list is
 * appended both to mPics and to the grid adapter. The subscription is registered when setRootViews
 * supplies the layout and removed in onDestroy. On submit, mPics is joined with semicolons and
 * sent with the text; only a successful reply with a true value closes the screen.
 */
package com.solnetro.littlecar.ui.activity.set;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yzc.lytlibrary.logger.Logger;
import com.example.yzc.lytlibrary.utils.ImageLoader;
import com.example.yzc.lytlibrary.utils.ImgSelConfig;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.adapter.NinePicturesAdapter;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.AdviceBackEntity;
import com.solnetro.littlecar.ui.activity.upload.ImagePagerActivity;
import com.solnetro.littlecar.ui.activity.upload.ImgSelActivity;
import com.solnetro.littlecar.ui.activity.upload.OssUpload;
import com.solnetro.littlecar.ui.dialog.BottomDialog;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.BitmapUtils;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.EdtUtil;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ImageLoaderUtils;
import com.solnetro.littlecar.utils.StringEmptyUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdviceBackActivity extends SolneTroBaseActivity {


    private EditText mEdtContentActivityAdviceBack;
    private FrameLayout mFlCommitActivityFastLogin;
    private TextView mBtCommitActivityFastLogin;
    private TextView mTvActivityAdviceBack;
    private RelativeLayout mActivityAdviceBack;
    private GridView mGvPhotoActivityAdviceBack;
    /**
     * Request code for the multi-select picker; onActivityResult matches it to take the "result"
     * path list.
     */
    private int REQUEST_CODE = 120;
    private NinePicturesAdapter ninePicturesAdapter;
    /**
     * Reused single-element list for the compressed path of a cropped camera photo, cleared before
     * each upload.
     */
    private List<String> mPhonePics = new ArrayList<>();
    /**
     * Picture strings received through "advicepics" events, kept in arrival order; the image pager
     * and getPictureString both read it.
     */
    private List<String> mPics = new ArrayList<>();
    /**
     * Output Uri of the most recent UCrop result.
     */
    private Uri resultUri;

    @Override
    protected int setRootViews() {
        EventBus.getDefault().register(this);
        return R.layout.activity_advice_back;
    }


    @Override
    protected void initViews() {
        mActivityAdviceBack = (RelativeLayout) findViewById(R.id.activity_advice_back);
        mEdtContentActivityAdviceBack = (EditText) findViewById(R.id.edt_content_activity_advice_back);
        mGvPhotoActivityAdviceBack = (GridView) findViewById(R.id.gv_photo_activity_advice_back);
        mFlCommitActivityFastLogin = (FrameLayout) findViewById(R.id.fl_commit_activity_fast_login);
        mBtCommitActivityFastLogin = (TextView) findViewById(R.id.bt_commit_activity_fast_login);
        mTvActivityAdviceBack = (TextView) findViewById(R.id.tv_activity_advice_back);
    }


    @Override
    protected void initDatas() {
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                killSelf();
            }
        });
        setTitleCenter("意见反馈");
        mFlCommitActivityFastLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
        // The grid holds at most nine pictures. The add slot opens the photo-source dialog, and
        // tapping a picture opens the pager on mPics at the tapped position. Grid positions and
        // mPics indexes line up because onEvent applies the same addAll to both.
        ninePicturesAdapter = new NinePicturesAdapter(this, 9, new NinePicturesAdapter.OnClickAddListener() {
            @Override
            public void onClickAdd(int position) {
                showChangePhotoDialog();
            }
        }, new NinePicturesAdapter.OnItemClickAddListener() {
            @Override
            public void onItemClick(int position) {
                Logger.v("System--------图片地址------------->" + mPics.get(0));
                Intent intent = new Intent(mActivity, ImagePagerActivity.class);
                // mPics is an ArrayList, which implements Serializable, so the cast succeeds and
                // the whole list travels in the extra.
                intent.putExtra("image_urls", (Serializable) mPics);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
        mGvPhotoActivityAdviceBack.setAdapter(ninePicturesAdapter);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The frame carries the click listener, so the frame and the inner text view are
                // both toggled together with the background. Empty text turns submission off and
                // non-empty text turns it on.
                if (StringEmptyUtil.isEmpty(editable.toString())) {
                    mFlCommitActivityFastLogin.setEnabled(false);
                    mBtCommitActivityFastLogin.setEnabled(false);
                    mBtCommitActivityFastLogin.setBackgroundResource(R.drawable.bg_shape_can_not_pre_r50);
                } else {
                    mFlCommitActivityFastLogin.setEnabled(true);
                    mBtCommitActivityFastLogin.setEnabled(true);
                    mBtCommitActivityFastLogin.setBackgroundResource(R.drawable.selector_login);
                }
                // Shows the current length against 100, for example "37/100" after 37 characters.
                // It only displays the count; the listener does not limit input.
                mTvActivityAdviceBack.setText(editable.length()+"/100");
            }
        };
        mEdtContentActivityAdviceBack.addTextChangedListener(textWatcher);
    }

    /**
     * The watcher only runs after the text changes, so the initial enabled state comes from the
     * layout; this emptiness check is the guard at submit time.
     */
    private void commit() {
        String content = EdtUtil.getEdtText(mEdtContentActivityAdviceBack);
        if (StringEmptyUtil.isEmpty(content)){
            Toast.makeText(mActivity, "提交内容不能为空", Toast.LENGTH_SHORT).show();
        } else{
            Logger.v("System------>图片url的地址------->" + getPictureString());
            requestAdviceData(content, getPictureString());
        }
    }

    /**
     * 意见反馈请求数据
     */
    private void requestAdviceData(String content, String aliImgUrls) {
        // The loading indicator is hidden in both callbacks, so it closes on network failure as
        // well as on any response.
        showLoading();
        HttpUtil
                .post(NetApi.ADVICE_BACK)
                .addParams("description", content)
                .addParams("images", aliImgUrls)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A malformed body, or a null entity or data object, throws inside this
                        // block and is reported with the generic server-error toast. hideLoading
                        // runs first, so the indicator still closes in that case.
                        try {
                            hideLoading();
                            Logger.v("System-----------意见反馈----------->" + response);
                            AdviceBackEntity entity = new Gson().fromJson(response, AdviceBackEntity.class);
                            // There are two levels of failure: isSuccess false shows the server's
                            // message, while success with a false data value shows the fixed
                            // "提交失败" toast.
                            if (entity.isSuccess()) {
                                if (entity.getData().isValue()){
                                    killSelf();
                                    CiticToast.showKevinToast(mActivity, "提交成功");
                                } else{
                                    CiticToast.showKevinToast(mActivity, "提交失败");
                                }
                            } else {
                                CiticToast.showKevinToast(mActivity, entity.getMessage());
                            }
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试!");
                        }
                    }
                });
    }


    /**
     * Static so the Uri survives between launching the camera and onActivityResult, where it is
     * either deleted on cancel or handed to the cropper.
     */
    public static Uri imageUriFromCamera;
    //声明相机拍照获取图片标识
    public static final int GET_IMAGE_BY_CAMERA = 5001;
    //声明从图片中获取标识
    public static final int GET_IMAGE_FROM_PHONE = 5002;
    public static final int GET_CARD_BRAND = 5003;


    /**
     * 自定义弹窗
     */
    private void showChangePhotoDialog() {
        // Bottom sheet with three actions: camera, album and cancel. Each action dismisses the
        // sheet.
        final BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                v.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without storage permission this returns a Uri parsed from an empty
                        // string and the camera is not started; the user chooses it again once
                        // the permission is granted.
                        imageUriFromCamera = createImagePathUri(mActivity);
                        if (Uri.EMPTY.equals(imageUriFromCamera)) {
                            dialog.dismiss();
                            return;
                        }
                        // The camera writes its picture into the MediaStore row that
                        // createImagePathUri just inserted, so onActivityResult receives no image
                        // data and reads imageUriFromCamera instead.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
                        startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
                        dialog.dismiss();
                    }
                });
                v.findViewById(R.id.tv_photos).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        choosePhoto();
                    }
                });
                v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        })
                .setLayoutRes(R.layout.dialog_change_photo)
                .setDimAmount(0.25f)
                .setTag("BottomDialog")
                .show();
    }

    /**
     * Adapts ImageLoaderUtils to the ImageLoader interface the picker configuration expects.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView img) {
            ImageLoaderUtils.display(context, img, path);
        }
    };

    /**
     * 直接调用框架进行选择相册
     */
    private void choosePhoto() {
        // The picker limit is what remains of the nine slots. For example, with 3 pictures already
        // in the grid, maxNum is 9 - 3 = 6. The selection returns under REQUEST_CODE.
        ImgSelActivity.startActivity(this, new ImgSelConfig.Builder(loader)
                // 是否多选
                .multiSelect(true)
                // “确定”按钮背景色
                .btnBgColor(Color.TRANSPARENT)
                // TitleBar背景色
                .titleBgColor(ContextCompat.getColor(this,R.color.colorPrimary))
                // 使用沉浸式状态栏
                .statusBarColor(ContextCompat.getColor(this,R.color.colorPrimary)).backResId(R.mipmap.icon_white_back)
                // 标题
                .title("图片")
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(9 - ninePicturesAdapter.getPhotoCount())
                .build(), REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three request checks are independent ifs tested in sequence, so a camera result and
        // a crop result come back as separate calls.
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception while handling a result is caught and shown as a toast.
        try {
            //如果在图片选择界面点了确定要求返回数据，则数据将在这里返回
            if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                // The picker returns local file paths under "result", and the whole batch is
                // uploaded in one OssUpload.
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("result");
                OssUpload ossUpload = new OssUpload(mActivity, stringArrayListExtra, "advice");
                ossUpload.requestAliyunSTS();

            }
            if (requestCode == GET_IMAGE_BY_CAMERA) {
                // When no picture is taken, the empty MediaStore row created before launching the
                // camera is deleted, so the gallery keeps no blank entry.
                if (resultCode != RESULT_OK) {//未拍照，删除为相机建的空记录
                    getContentResolver().delete(imageUriFromCamera, null, null);
                    return;
                }
                // A successful shot goes to the cropper, whose result returns here with
                // UCrop.REQUEST_CROP.
                initUCrop(imageUriFromCamera);
            }

            // mPhonePics holds only the newest cropped photo, so each upload passes that one; the
            // earlier ones are already in the grid.
            if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
                resultUri = UCrop.getOutput(data);
                // The crop output is resolved to a File, and the path returned by compressImage is
                // the one uploaded.
                File fileFromMediaUri = BitmapUtils.getFileFromMediaUri(mActivity, resultUri);
                mPhonePics.clear();
                mPhonePics.add(BitmapUtils.compressImage(fileFromMediaUri.getAbsolutePath()));
                OssUpload ossUpload = new OssUpload(mActivity, mPhonePics, "advice");
                ossUpload.requestAliyunSTS();
            }
        }catch (Exception e){
            CiticToast.showKevinToast(mActivity, "图片处理失败，请重试");
        }

    }

    /**
     * 初始化裁剪窗口
     */
    private void initUCrop(Uri imageUriFromCamera) {
        // The crop result is written to a JPEG named by date and time to the second, for example
        // "yyyyMMdd_HHmmss.jpeg", in the app's cache directory.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        long currentTimeMillis = System.currentTimeMillis();
        String format = dateFormat.format(new Date(currentTimeMillis));
        Uri mDestinationUri = Uri.fromFile(new File(this.getCacheDir(), format + ".jpeg"));

        UCrop.Options options = new UCrop.Options();
        //设置图片裁剪和图片缩放操作设置
        options.setAllowedGestures(
                UCropActivity.SCALE,
                UCropActivity.ROTATE,
                UCropActivity.ALL);
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.title_color));//标题栏颜色
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.title_color));//状态栏颜色
        options.setMaxScaleMultiplier(5);//最大可缩放/放大比例为初始比例的5倍
        options.setImageToCropBoundsAnimDuration(666);
        options.setShowCropFrame(false);//是否显示裁剪框
        // Forces a 1:1 crop and caps the output at 1000 by 1000 pixels. UCrop then starts for a
        // result on this activity.
        UCrop.of(imageUriFromCamera, mDestinationUri)
                .withAspectRatio(1, 1)                //设置正方形裁剪比例
                .withMaxResultSize(1000, 1000)  //设置图片大小
                .withOptions(options)                    //将设置的属性传入
                .start(this);
    }

    /**
     * 创建拍照图片的输出Uri
     */
    public static Uri createImagePathUri(Context context) {
        // Without WRITE_EXTERNAL_STORAGE, this asks for the permission with request code 1 and
        // returns the parsed empty Uri. With the permission, it inserts a MediaStore image row
        // carrying a timestamp name, the capture time and a JPEG type, and returns that row's Uri.
        // The context is cast to Activity on the permission branch, so callers must pass an
        // Activity.
        Uri imageFilePath = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            imageFilePath = Uri.parse("");
        } else {
            String status = Environment.getExternalStorageState();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            long time = System.currentTimeMillis();
            String timeStamp = format.format(new Date(time));
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, timeStamp);
            values.put(MediaStore.Images.Media.DATE_TAKEN, time);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The row goes into the external images table when external storage is mounted, and
            // into the internal table otherwise.
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                imageFilePath = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                imageFilePath = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            }
        }
        Log.i("", "生成的照片输出路径：" + imageFilePath.toString());
        return imageFilePath;
    }

    /**
     * Only the "advicepics" message is handled; any other message falls through the switch and
     * does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEvent(EventUtil event) {
        String msg = event.getMsg();
        switch (msg) {
            case "advicepics":
                try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Registration happens in setRootViews, before initDatas creates the
                        // adapter, so an event arriving earlier is ignored rather than
                        // dereferencing null.
                        if (ninePicturesAdapter != null) {
                            // mPics collects every event's list, as the grid does, so
                            // getPictureString sends all the pictures shown.
                            mPics.addAll(event.getmPic());
                            ninePicturesAdapter.addAll(event.getmPic());
                        }
                    }
                });
                } catch (Exception e) {

                }
                break;
        }

    }

    /**
     * Joins the non-empty entries of mPics with ";" and drops the trailing separator. For example,
     * ["a", "", "b"] builds "a;b;" and returns "a;b". An empty list, or one whose entries are all
     * empty, returns "".
     */
    private String getPictureString() {
        String aliImgUrls = "";
        if (mPics != null && mPics.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mPics.size(); i++) {
                if (!TextUtils.isEmpty(mPics.get(i))) {
                    stringBuilder.append(mPics.get(i)+";");
                }
            }
            if (!TextUtils.isEmpty(stringBuilder)) {
                aliImgUrls = stringBuilder.toString();
                aliImgUrls = aliImgUrls.substring(0, aliImgUrls.lastIndexOf(";"));
            }
        }
        return aliImgUrls;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so a destroyed activity no longer receives events or updates its views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Entry point for other screens; the intent is built by AppUtil.createActivityIntent.
     */
    public static void start(Context context) {
        context.startActivity(AppUtil.createActivityIntent(context, AdviceBackActivity.class));
    }
}
