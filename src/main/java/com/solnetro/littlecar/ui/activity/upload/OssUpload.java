/*
 * Uploads a copy of the given paths one file at a time on a new thread. Each file goes as a
 * raw-byte POST to a URL ending in the current time and the file name, and the "data.url" of each
 * response is collected. Only when every upload succeeds does it post a single EventBus event. The
 * first exception stops the loop, shows a toast on the UI thread and posts nothing.
 */
package com.solnetro.littlecar.ui.activity.upload;

import android.app.Activity;

import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.EventUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Uploads local images to the object store (POST NetApi.UPLOAD + file name, raw bytes) and posts the URLs on
 * EventBus: tag "head" posts "headpics" with the last URL in arg1, other tags "advicepics" with all URLs.
 */
public class OssUpload {
    /**
     * A single static client is shared by all uploads, so its connection pool is reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private Activity mActivity;
    private List<String> mPaths;
    private String mTag;

    public OssUpload(Activity activity, List<String> paths, String tag) {
        mActivity = activity;
        // Copied so that later changes to the caller's list do not change what is uploaded.
        mPaths = new ArrayList<>(paths);
        mTag = tag;
    }

    /** Uploads every path on a background thread; any failure shows a toast and posts nothing. */
    public void requestAliyunSTS() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> urls = new ArrayList<>();
                try {
                    for (String path : mPaths) {
                        File file = new File(path);
                        Request request = new Request.Builder()
                                .url(NetApi.UPLOAD + System.currentTimeMillis() + "_" + file.getName())
                                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                                .build();
                        // execute blocks, which is why this runs off the main thread. A response
                        // must carry success true, or its message is thrown and the loop stops.
                        JSONObject json = new JSONObject(CLIENT.newCall(request).execute().body().string());
                        if (!json.optBoolean("success")) {
                            throw new IllegalStateException(json.optString("message"));
                        }
                        urls.add(json.getJSONObject("data").getString("url"));
                    }
                } catch (Exception e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CiticToast.showKevinToast(mActivity, "图片上传失败,请稍后重试!");
                        }
                    });
                    return;
                }
                if ("head".equals(mTag)) {
                    // For "head" only the last URL is sent; for example, paths [a, b] post the URL
                    // of b.
                    EventBus.getDefault().post(new EventUtil("headpics", urls.get(urls.size() - 1)));
                } else {
                    EventBus.getDefault().post(new EventUtil("advicepics", urls));
                }
            }
        }).start();
    }
}
