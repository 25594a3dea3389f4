/*
 * Lists the file paths of all MediaStore images, newest first, in a grid. When needCamera is set,
 * the grid's first cell is the camera, so grid positions sit one ahead of mImages indexes. A tap
 * opens the camera, returns a single pick, or in multi-select toggles the path in mSelected up to
 * maxNum. submit either starts a square UCrop crop (only for exactly one pick with needCrop) or
 * calls done, which returns mSelected. Camera and crop results come back through onActivityResult.
 * The config only arrives through the static sConfig that startActivity sets.
 */
package com.solnetro.littlecar.ui.activity.upload;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yzc.lytlibrary.base.BaseActivity;
import com.example.yzc.lytlibrary.utils.ImgSelConfig;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.utils.CiticToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image picker: the device's photos (newest first), an optional camera tile and an optional square crop of a single
 * pick; the chosen file paths go back as an ArrayList under "result".
 */
public class ImgSelActivity extends BaseActivity {
    /**
     * Request code for the capture intent. It must differ from UCrop.REQUEST_CROP, because
     * onActivityResult tells the two results apart by code.
     */
    private static final int REQUEST_CAMERA = 121;
    /** The config holds the caller's loader, an inner class of the caller, so it is handed over here, not in the Intent. */
    private static ImgSelConfig sConfig;

    /**
     * Taken from sConfig in setRootViews; every later step reads this field.
     */
    private ImgSelConfig mConfig;
    /**
     * File paths from the MediaStore DATA column in DATE_ADDED descending order. Grid position p
     * maps to index p-1 when the camera cell is shown.
     */
    private final List<String> mImages = new ArrayList<>();
    /**
     * Declared as ArrayList because done passes it to putStringArrayListExtra. Entries stay in the
     * order they were tapped.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private BaseAdapter mAdapter;
    private TextView mTvSubmit;
    /**
     * MediaStore row inserted before capture. onActivityResult reads its path on success and
     * deletes it otherwise.
     */
    private Uri mCameraUri;

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        sConfig = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    protected int setRootViews() {
        // Takes the config that the most recent startActivity call stored.
        mConfig = sConfig;
        return R.layout.imgsel_activity;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.imgsel_title_bar).setBackgroundColor(mConfig.titleBgColor);
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(mConfig.statusBarColor);
        }
        ImageView back = (ImageView) findViewById(R.id.imgsel_back);
        back.setImageResource(mConfig.backResId);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.imgsel_title)).setText(mConfig.title);
        mTvSubmit = (TextView) findViewById(R.id.imgsel_submit);
        mTvSubmit.setBackgroundColor(mConfig.btnBgColor);
        // The submit button only appears in multi-select; single select submits on tap.
        mTvSubmit.setVisibility(mConfig.multiSelect ? View.VISIBLE : View.GONE);
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        GridView grid = (GridView) findViewById(R.id.imgsel_grid);
        mAdapter = new ImgAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With needCamera set, position 0 opens the camera and position 3 selects
                // mImages[2]. Without it, position 3 selects mImages[3].
                if (mConfig.needCamera && position == 0) {
                    openCamera();
                } else {
                    select(mImages.get(mConfig.needCamera ? position - 1 : position));
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        // From API 33 (TIRAMISU) gallery reads need READ_MEDIA_IMAGES; older versions use the
        // storage permissions. Only the first entry of the array is checked before loading.
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, perms[0]) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, perms, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result decides. A denial shows a toast and finishes without
        // setResult, so the caller gets RESULT_CANCELED.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            CiticToast.showKevinToast(this, "请开启读取相册的权限");
            finish();
        }
    }

    private void loadImages() {
        // Only the DATA column is queried, so getString(0) is the file path. A null cursor leaves
        // the list empty.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                mImages.add(c.getString(0));
            }
            c.close();
        }
        // The grid adapter was set in initViews with no images, so it must be told the data
        // changed.
        mAdapter.notifyDataSetChanged();
    }

    /** Single select returns the tapped image at once; multi select toggles it, up to maxNum. */
    private void select(String path) {
        if (!mConfig.multiSelect) {
            mSelected.add(path);
            submit();
            return;
        }
        // remove returns false when the path was not selected, so one call both unselects a chosen
        // path and decides whether to add. The maxNum check only applies to additions. Example:
        // with maxNum 3 and three picked, tapping a fourth image toasts, while tapping a picked
        // one drops the count to 2.
        if (!mSelected.remove(path)) {
            if (mSelected.size() >= mConfig.maxNum) {
                CiticToast.showKevinToast(this, "最多选择" + mConfig.maxNum + "张图片");
                return;
            }
            mSelected.add(path);
        }
        // The label shows the count over the limit, for example 确定(2/9).
        mTvSubmit.setText("确定(" + mSelected.size() + "/" + mConfig.maxNum + ")");
        mAdapter.notifyDataSetChanged();
    }

    private void openCamera() {
        // A captured photo is added to the selection, so a full multi-selection blocks the camera;
        // single select always allows it.
        if (mConfig.multiSelect && mSelected.size() >= mConfig.maxNum) {
            CiticToast.showKevinToast(this, "最多选择" + mConfig.maxNum + "张图片");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting a row first gives the camera a content Uri to write into, and onActivityResult
        // queries the same Uri for the file path.
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri), REQUEST_CAMERA);
    }

    /** Crops a single pick when the config asks for it, else returns the selection. */
    private void submit() {
        // With an empty selection the submit button does nothing.
        if (mSelected.isEmpty()) {
            return;
        }
        // The crop only runs for exactly one path; two or more go back uncropped. The output is
        // named by the current time in the cache dir, cropped 1:1 and capped at 1000x1000.
        if (mConfig.needCrop && mSelected.size() == 1) {
            Uri out = Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpeg"));
            UCrop.of(Uri.fromFile(new File(mSelected.get(0))), out).withAspectRatio(1, 1).withMaxResultSize(1000, 1000).start(this);
        } else {
            done();
        }
    }

    private void done() {
        // After a crop, the list's single entry is the cropped file, not the original.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", mSelected));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture is treated like a pick: its path is appended and submit crops or
        // returns it.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            Cursor c = getContentResolver().query(mCameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            mSelected.add(c.getString(0));
            c.close();
            submit();
        } else if (requestCode == REQUEST_CAMERA) {
            // The row inserted in openCamera is removed when the capture is cancelled or fails.
            getContentResolver().delete(mCameraUri, null, null);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // Replaces the picked path with the crop output. A cancelled crop matches no branch,
            // so the picker stays open with the selection kept.
            mSelected.set(0, UCrop.getOutput(data).getPath());
            done();
        }
    }

    /** Grid cells: the camera tile first when asked for, then the images with their check marks. */
    private class ImgAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for the camera tile when it is enabled.
            return mImages.size() + (mConfig.needCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep their earlier visibility and check state, so both are set again
            // on every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.imgsel_item, parent, false);
            }
            boolean camera = mConfig.needCamera && position == 0;
            CheckBox check = (CheckBox) convertView.findViewById(R.id.imgsel_check);
            convertView.findViewById(R.id.imgsel_camera).setVisibility(camera ? View.VISIBLE : View.GONE);
            // Checkboxes show only on image cells, and only in multi-select.
            check.setVisibility(camera || !mConfig.multiSelect ? View.GONE : View.VISIBLE);
            if (!camera) {
                String path = mImages.get(mConfig.needCamera ? position - 1 : position);
                mConfig.loader.displayImage(ImgSelActivity.this, path, (ImageView) convertView.findViewById(R.id.imgsel_image));
                check.setChecked(mSelected.contains(path));
            }
            return convertView;
        }
    }
}
