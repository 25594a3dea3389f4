// Stand-in for the Aliyun human-verification SDK's VerifyActivity (com.alibaba.verificationsdk): a sign-in check service not rebuilt; it passes at once.
package com.alibaba.verificationsdk.ui;

import android.content.Context;

import java.util.Collections;
import java.util.UUID;

public class VerifyActivity {
    /**
     * Answers success (code 1) with a fresh session id.
     */
    public static void startSimpleVerifyUI(Context context, VerifyType type, String appScene, String extra, IActivityCallback callback) {
        callback.onResult(1, Collections.singletonMap("sessionID", UUID.randomUUID().toString()));
    }
}
