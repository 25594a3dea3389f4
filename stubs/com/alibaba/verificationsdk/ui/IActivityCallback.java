// Stand-in for the Aliyun human-verification SDK's IActivityCallback (com.alibaba.verificationsdk): a service not rebuilt.
package com.alibaba.verificationsdk.ui;

import java.util.Map;

/**
 * Told the verification outcome: code 1 with "sessionID", or 0 with "errorCode" and "errorMsg".
 */
public interface IActivityCallback {
    void onResult(int code, Map<String, String> extentionParams);

    void onNotifyBackPressed();
}
