/*
 * Fetches the latest version from NetApi.VERSION and compares it segment by segment with the
 * caller's version name. A failed request shows a network toast; a reply that isn't JSON or lacks
 * a field shows a server-error toast.
 */
package com.solnetro.littlecar.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.ui.dialog.VersionUpdateDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/** 检查更新：有新版本弹出升级框（升级按钮打开下载地址），否则在 resultView 提示已是最新版本 */
public class VersionUpdate {
    private Context mContext;
    private TextView mTvResult;

    public VersionUpdate(Context context, TextView resultView) {
        mContext = context;
        mTvResult = resultView;
    }

    public void checkVersionTask(final String currentVersionName) {
        HttpUtil.get(NetApi.VERSION)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mContext, "网络不给力,请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Expected reply: a data object with versionName, message, downloadUrl
                            // and a boolean force.
                            JsonObject data = new Gson().fromJson(response, JsonObject.class).getAsJsonObject("data");
                            String versionName = data.get("versionName").getAsString();
                            if (isNewer(versionName, currentVersionName)) {
                                showUpdateDialog(versionName, data.get("message").getAsString(),
                                        data.get("downloadUrl").getAsString(), data.get("force").getAsBoolean());
                            } else {
                                mTvResult.setText("已是最新版本");
                            }
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mContext, "服务器异常，请稍后重试!");
                        }
                    }
                });
    }

    private void showUpdateDialog(String versionName, String message, final String downloadUrl, final boolean force) {
        final VersionUpdateDialog dialog = new VersionUpdateDialog(mContext, R.style.customDialog, versionName, message, force);
        dialog.setLisjOnclickLisetner(new VersionUpdateDialog.LisjOnclickLisetner() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                // A forced dialog stays open after its button opens the download.
                if (!force) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /** 按点分的数字逐段比较 */
    private static boolean isNewer(String remote, String local) {
        // String.valueOf turns a null local name into "null", whose segment counts as 0.
        String[] r = remote.split("\\."), l = String.valueOf(local).split("\\.");
        // Missing segments count as 0: 1.10 against 1.9 is decided by 10 > 9, and 1.2 against
        // 1.2.0 is equal.
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            int a = part(r, i), b = part(l, i);
            if (a != b) {
                return a > b;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    private static int part(String[] parts, int i) {
        // A non-digit segment such as 3-beta counts as 0; a segment too long for an int throws,
        // which onResponse reports as a server error.
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }
}
