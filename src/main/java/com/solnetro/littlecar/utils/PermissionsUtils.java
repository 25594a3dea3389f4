/*
 * Process-wide singleton that checks runtime permissions and asks only for those not yet granted.
 * The callback for a pending request is kept in mPermissionsResult until the activity forwards its
 * onRequestPermissionsResult here; a second request made before that answer replaces the first
 * callback.
 */
package com.solnetro.littlecar.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** 运行时权限：只申请未授予的，全部已授予时立即回调 passPermissons */
public class PermissionsUtils {
    private static final int REQUEST_CODE = 100;
    private static PermissionsUtils sInstance;
    private IPermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsUtils();
        }
        return sInstance;
    }

    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult permissionsResult) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            mPermissionsResult = permissionsResult;
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results with other request codes, or with no callback waiting, are ignored.
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        IPermissionsResult result = mPermissionsResult;
        // The field is cleared before the callback runs, so a callback that requests again keeps
        // its new callback.
        mPermissionsResult = null;
        // A single denial is enough for forbitPermissons; an empty result array ends in
        // passPermissons, since no denial is found.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result.forbitPermissons();
                return;
            }
        }
        result.passPermissons();
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
