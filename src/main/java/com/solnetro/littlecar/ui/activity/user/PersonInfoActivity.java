/*
 * Shows the signed-in user's profile (nickname, avatar, introduction and a grade row built from
 * credits) and lets the user change each part. onResume fetches the profile from the server and
 * redraws the views. Nickname and introduction edits happen on separate screens, and their results
 * are written back in onActivityResult. A new avatar comes either from the camera, through a
 * MediaStore entry and a square UCrop crop, or from the gallery picker; in both cases the image
 * path is handed to OssUpload. When a "headpics" EventUtil arrives on EventBus, its value is shown
 * as the avatar, stored under "headimg" and sent to the profile-update endpoint.
 */
package com.solnetro.littlecar.ui.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yzc.lytlibrary.logger.Logger;
import com.example.yzc.lytlibrary.utils.ImageLoader;
import com.example.yzc.lytlibrary.utils.ImgSelConfig;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.entity.AlterUserInfoEntity;
import com.solnetro.littlecar.entity.UserInfoEntity;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.upload.ImgSelActivity;
import com.solnetro.littlecar.ui.activity.upload.OssUpload;
import com.solnetro.littlecar.ui.dialog.BottomDialog;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.BitmapUtils;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ImageLoaderUtils;
import com.solnetro.littlecar.utils.ShareUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonInfoActivity extends SolneTroBaseActivity implements View.OnClickListener {

    /**
     * Holds the MediaStore entry that the camera writes into. It is set in the camera click
     * handler, then read in onActivityResult, which either crops that entry or, if the shot was
     * cancelled, deletes it.
     */
    public static Uri imageUriFromCamera;
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    public final static int GET_IMAGE_BY_CAMERA = 5001;
    public final static int GET_IMAGE_FROM_PHONE = 5002;
    public final static int GET_CARD_BRAND = 5003;

    /**
     * Request codes for the nickname and introduction screens. PersonIntroduceActivity also passes
     * 22 as its result code.
     */
    private final int NICKNAME = 11;//昵称

    private final int PERSON_INTRODUCE = 22;//个人介绍

    /**
     * Request code for the gallery picker started in choosePhoto; the picker's result arrives as
     * the string list "result".
     */
    private int REQUEST_CODE = 120;
    /**
     * mPathList receives the picker's paths. mPics holds the single compressed crop path and is
     * cleared before each upload.
     */
    private List<String> mPathList = new ArrayList<String>();
    private List<String> mPics = new ArrayList<>();
    private Uri resultUri;

    /**
     * Last introduction received from the server, passed to PersonIntroduceActivity so the editor
     * opens prefilled.
     */
    private String introduce;//个人介绍
    // UI
    private CircleImageView mImUserPhoto;
    private TextView mTvUserName;
    private LinearLayout mLlGrade;
    private TextView mTvPersonDesc;
    private TextView mTvGrade;
    /**
     * Reassigned for every icon that addGradeView adds, so it only refers to the most recent one.
     */
    private ImageView imageView; //等级图片信息

    @Override
    protected int setRootViews() {
        // Registers with EventBus so onEvent can receive the "headpics" message; onDestroy holds
        // the matching unregister.
        EventBus.getDefault().register(this);
        return R.layout.activity_person_info;
    }

    @Override
    protected void initViews() {
        mImUserPhoto = (CircleImageView) findViewById(R.id.im_user_photo);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mLlGrade = (LinearLayout) findViewById(R.id.ll_grade);
        mTvPersonDesc = (TextView) findViewById(R.id.tv_person_desc);
        mTvGrade = (TextView) findViewById(R.id.tv_grade);


        findViewById(R.id.fl_user_photo).setOnClickListener(this);//修改头像
        findViewById(R.id.fl_user_name).setOnClickListener(this);//修改名字
        findViewById(R.id.ll_person_desc).setOnClickListener(this);//个人描述
        findViewById(R.id.ll_grade).setOnClickListener(this);//等级说明

    }

    @Override
    protected void initDatas() {
        setTitleCenter("个人信息");
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after onActivityResult when a child screen closes, so
        // the views always end on the server's current profile.
        requestUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_user_photo:
                showChangePhotoDialog();
                break;
            case R.id.fl_user_name:
                Intent intent = new Intent(this, NicknameActivity.class);
                // Passes the nickname currently on screen so the editor starts from it; the new
                // value comes back under request code NICKNAME.
                intent.putExtra("nickname", mTvUserName.getText().toString());
                startActivityForResult(intent, NICKNAME);
                break;
            case R.id.ll_person_desc:
                Intent introduceIntent = new Intent(this, PersonIntroduceActivity.class);
                introduceIntent.putExtra("introduce", TextUtils.isEmpty(introduce) ? "" : introduce);
                startActivityForResult(introduceIntent, PERSON_INTRODUCE);
                break;
            case R.id.ll_grade:
                // The grade row opens the level description page in the in-app web view.
                WebActivity.start(mActivity, NetApi.USER_LEVEL, "");
                break;
        }
    }

    /**
     * 显示拍照dialog
     */
    private void showChangePhotoDialog() {
        // Bottom sheet offering camera, gallery and cancel; every choice dismisses the dialog.
        final BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                v.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 调用照相机拍照
                        imageUriFromCamera = createImagePathUri(mActivity);
                        if (Uri.EMPTY.equals(imageUriFromCamera)) {//无存储权限，授权后再选拍照
                            dialog.dismiss();
                            return;
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera write the full picture into the MediaStore
                        // entry, so the result Intent need not carry the image and
                        // onActivityResult works from imageUriFromCamera instead.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
                        startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
                        dialog.dismiss();
                    }
                });
                v.findViewById(R.id.tv_photos).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 从图库选取图片
                        dialog.dismiss();
                        choosePhoto();

                    }
                });
                v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 取消
                        dialog.dismiss();
                    }
                });
            }
        }).setLayoutRes(R.layout.dialog_change_photo)
                .setDimAmount(0.25f)//灰度,1为完全黑色
                .setTag("BottomDialog").show();
    }

    /**
     * 选择照片上传
     */
    private void choosePhoto() {
        // Picker limited to one image with cropping on and its own camera off; the loader field
        // below draws thumbnails through ImageLoaderUtils.
        ImgSelConfig config = new ImgSelConfig.Builder(loader)
                .multiSelect(true)
                .btnBgColor(Color.TRANSPARENT)//按钮颜色
                .titleBgColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
                .statusBarColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))//状态栏颜色
                .backResId(R.mipmap.icon_white_back)//返回按钮icon
                .title("图片")//标题
                .needCamera(false)//不需要相机
                .maxNum(1)
                .needCrop(true)//裁剪
                .build();
        ImgSelActivity.startActivity(this, config, REQUEST_CODE);
    }

    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            ImageLoaderUtils.display(context, imageView, path);
        }
    };

    /**
     * 选择照片回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nickname and introduction branches check only that data is present, not resultCode, so a
        // screen that closes without setting a result leaves the text unchanged. Any exception in
        // any branch, such as a crop output that cannot be resolved, ends in the same retry toast.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == NICKNAME && data != null) {
                mTvUserName.setText(data.getStringExtra("nickname"));
            } else if (requestCode == PERSON_INTRODUCE && data != null) {
                mTvPersonDesc.setText(data.getStringExtra("introduce"));
            } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                // Picked paths are uploaded directly with the tag "head"; the picker performs its
                // own crop because needCrop is set.
                mPathList = data.getStringArrayListExtra("result");
                new OssUpload(mActivity, mPathList, "head").requestAliyunSTS();
            } else if (requestCode == GET_IMAGE_BY_CAMERA) {
                //相机完成回调.
                Logger.v("System-------------------------->拍照结束");
                if (resultCode != RESULT_OK) {//未拍照，删除为相机建的空记录
                    getContentResolver().delete(imageUriFromCamera, null, null);
                    return;
                }
                // Crops the fresh camera photo; the crop result returns under UCrop.REQUEST_CROP.
                initUCrop(imageUriFromCamera);
            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
                //剪切完成.
                resultUri = UCrop.getOutput(data);
                // The crop output is resolved to a file, compressed, and that one compressed path
                // is uploaded; mPics is cleared first so only this image is sent.
                File file = BitmapUtils.getFileFromMediaUri(mActivity, resultUri);
                String name = file.getAbsolutePath();
                mPics.clear();
                mPics.add(BitmapUtils.compressImage(name));
                new OssUpload(mActivity, mPics, "head").requestAliyunSTS();
            }
        } catch (Exception e) {
            CiticToast.showKevinToast(mActivity, "图片处理失败，请重试");
        }
    }

    /**
     * 初始化UCrop
     *
     * @param uri
     */
    private void initUCrop(Uri uri) {
        // The crop target is a new .jpeg in the app cache directory, named by the current time in
        // the yyyyMMdd_HHmmss pattern.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.CHINA);
        long currentTime = System.currentTimeMillis();
        String timeStemp = dateFormatter.format(new Date(currentTime));
        //初始化UCrop配置
        Uri localtionuri = Uri.fromFile(new File(getCacheDir(), timeStemp + ".jpeg") );//裁剪后图片的Uri
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.title_color));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.title_color));
        // Zoom is capped at 5x and the crop frame is hidden; the builder below fixes a 1:1 square
        // and scales the result to at most 1000x1000 pixels.
        options.setMaxScaleMultiplier(5);
        options.setImageToCropBoundsAnimDuration(666);
        options.setShowCropFrame(false);
        UCrop.of(uri, localtionuri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1000, 1000)
                .withOptions(options)
                .start(this);
    }


    /**
     * 创建一条图片地址uri,用于保存拍照后的照片
     *
     * @param context 上下文
     * @return 图片的uri
     */
    public static Uri createImagePathUri(Context context) {

        // Without WRITE_EXTERNAL_STORAGE it requests that permission, which requires context to be
        // an Activity, and creates no entry. With the permission it inserts a JPEG row named after
        // the current time and returns its Uri for the camera to fill.
        Uri imageFilePath = null;
        // 检查权限
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            ActivityCompat.requestPermissions(((Activity) context),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            // The permission answer arrives later, so no entry is created on this call and the
            // camera is not started. The user has to choose the camera again once the permission
            // is granted.
            imageFilePath = Uri.parse("");
        } else {
            // The external images table is used when external storage reports MEDIA_MOUNTED;
            // otherwise the internal table is used.
            String status = Environment.getExternalStorageState();
            SimpleDateFormat timeFormatter = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss", Locale.CHINA);
            long time = System.currentTimeMillis();
            String imageName = timeFormatter.format(new Date(time));
            // ContentValues是我们希望这条记录被创建时包含的数据信息
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.Media.DATE_TAKEN, time);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
                imageFilePath = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                imageFilePath = context.getContentResolver().insert(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            }
        }
        Log.i("", "生成的照片输出路径：" + imageFilePath.toString());
        return imageFilePath;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventUtil event) {
        // Only the "headpics" message is handled: arg1 is loaded as the avatar, saved under
        // "headimg" and sent to the server by requestAlterUserInfo. Any other message is ignored.
        switch (event.getMsg()) {
            case "headpics"://头像
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(mActivity).load(event.getArg1()).into(mImUserPhoto);
                            ShareUtil.saveData(mActivity, "headimg", event.getArg1());
                            requestAlterUserInfo(event.getArg1());
                        }
                    });
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * 获取个人信息
     */
    private void requestUserInfo() {
        // GET with the stored token. On success it fills the name, avatar, introduction and grade.
        // If success is false, nothing changes. Any exception while parsing or reading the data
        // shows the server-error toast.
        HttpUtil.get(NetApi.USER_INFO).addParams("userToken", ShareUtil.readData(mActivity, "token", "") + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Logger.v("System-----------个人信息----------->" + response);
                    final UserInfoEntity userInfoEntity = new Gson().fromJson(response, UserInfoEntity.class);
                    if (userInfoEntity.getSuccess()) {
                        mTvUserName.setText(userInfoEntity.getData().getNickName());
                        Glide.with(mActivity).load(userInfoEntity.getData().getHeadImage()).into(mImUserPhoto);
                        mTvPersonDesc.setText(userInfoEntity.getData().getIntroduction());
                        introduce = userInfoEntity.getData().getIntroduction();

                        // Below 50 credits no icon can be drawn, so "Lv.0" text is shown instead.
                        // At 50 or more the row is cleared first, because this runs on every
                        // resume and would otherwise append the icons again.
                        if (userInfoEntity.getData().getCredits() >= 50) {
                            mLlGrade.removeAllViews();
                            getGtadeImage(userInfoEntity.getData().getCredits());
                        } else {
                            mTvGrade.setText("Lv.0");
                        }

                    }

                } catch (Exception e) {
                    CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试!");
                }
            }
        });
    }


    /**
     * 修改个人信息
     */
    private void requestAlterUserInfo(String headimg) {
        // Sends only the new headImage with the token. Success shows a toast; otherwise the
        // server's message is shown. The views are not touched here because onEvent has already
        // shown the avatar.
        HttpUtil.get(NetApi.ALTER_PROFILE).addParams("userToken", ShareUtil.readData(mActivity, "token", "") + "").addParams("headImage", headimg).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Logger.v("System-----------修改个人信息----------->" + response);
                    AlterUserInfoEntity alterUserInfoEntity = new Gson().fromJson(response, AlterUserInfoEntity.class);
                    if (alterUserInfoEntity.isSuccess()) {
                        CiticToast.showKevinToast(mActivity, "修改成功");
                    } else {
                        CiticToast.showKevinToast(mActivity, alterUserInfoEntity.getMessage());
                    }

                } catch (Exception e) {
                    CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                }
            }
        });
    }

    /**
     * 根据积分获取等级图片
     *
     * @param score
     */
    private void getGtadeImage(int score) {
        // Converts credits into icons: 1250 per crown, 250 per diamond and 50 per heart, with each
        // remainder passed down. For example, 1430 gives 1 crown and 180 left, so 0 diamonds and 3
        // hearts. 620 gives 2 diamonds and 120 left, so 2 hearts. 180 gives 3 hearts. A remainder
        // under 50 draws nothing.
        int mCrownCount;   //皇冠的数量
        int mDiamondsCount; //钻石
        int mHeartCount; //心形

        if (score >= 1250) {
            mCrownCount = score / 1250;
            mDiamondsCount = (score % 1250) / 250;
            mHeartCount = ((score % 1250) % 250) / 50;
        } else {
            mCrownCount = 0;
            mDiamondsCount = 0;
            mHeartCount = 0;
        }
        // This second block overrides the first for 250 to 1249 and sets hearts below 250. From
        // 1250 up it leaves the counts from the first block in place.
        if (score >= 250 && score < 1250) {
            mCrownCount = 0;
            mDiamondsCount = score / 250;
            mHeartCount = (score % 250) / 50;
        } else {
            if (score < 250) {
                mHeartCount = score / 50;
            }

        }
        addGradeView(mCrownCount, "crown");
        addGradeView(mDiamondsCount, "diamonds");
        addGradeView(mHeartCount, "heart");

    }

    /**
     * 设置等级信息
     *
     * @param count 等级图片的数量
     * @param type  代表等级图片类型的标识符
     */
    private void addGradeView(int count, String type) {
        // Appends count icons, and zero appends none. The type string picks the drawable, so an
        // unmatched type adds blank ImageViews. Sizes are 60x60 in pixels, because LayoutParams
        // take pixels, and the icons are centred vertically.
        for (int i = 0; i < count; i++) {
            imageView = new ImageView(mActivity);
            if (type.equals("crown")) {
                imageView.setImageResource(R.mipmap.ic_crown);
            }
            if (type.equals("diamonds")) {
                imageView.setImageResource(R.mipmap.ic_diamonds);
            }
            if (type.equals("heart")) {
                imageView.setImageResource(R.mipmap.ic_heart);
            }

            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(60, 60);
            imageViewParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setPadding(1, 6, 1, 6);
            imageView.setLayoutParams(imageViewParams);
            mLlGrade.addView(imageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in setRootViews, so the bus stops delivering events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Packs the head image, name, level and introduction into a Bundle stored under the extra
     * "datas", then launches through AppUtil's intent.
     */
    public static void start(Context context, String headimg, String name, int level, String introduce) {
        Bundle bundle = new Bundle();
        Intent intent = AppUtil.createActivityIntent(context, PersonInfoActivity.class);
        intent.putExtra("datas", bundle);
        bundle.putString("headimg", headimg);
        bundle.putString("name", name);
        bundle.putInt("level", level);
        bundle.putString("introduce", introduce);
        context.startActivity(intent);
    }


}
