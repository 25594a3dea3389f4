/*
 * Validates a JSON payment string against the seven required keys, passes valid input with the
 * stored app id to PayApps.wxPay, and reports the outcome to a callback on the main thread. init
 * must run before getInstance, which returns null until then. Later init calls keep the same
 * instance and only replace its app id.
 */
package com.solnetro.littlecar.pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import standin.PayApps;

/**
 * 微信支付: checks the pay parameters (JSON from the server) and hands the order to WeChat.
 */
public class WXPay {
    public static final int ERROR_PAY_PARAM = 2;
    public static final int ERROR_PAY = 3;
    /**
     * Each key must map to a non-empty string. optString yields an empty string for a missing key,
     * so a missing key and an empty value fail alike.
     */
    private static final String[] KEYS = {"appid", "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign"};

    private static WXPay sInstance;
    private String mAppId;

    public static void init(Context context, String wxAppId) {
        if (sInstance == null) {
            sInstance = new WXPay();
        }
        sInstance.mAppId = wxAppId;
    }

    public static WXPay getInstance() {
        return sInstance;
    }

    /**
     * Every key of KEYS must be present and non-empty, else onError(ERROR_PAY_PARAM).
     */
    public void doPay(String payParam, final WXPayResultCallBack callback) {
        boolean complete = true;
        try {
            JSONObject param = new JSONObject(payParam);
            for (String key : KEYS) {
                complete &= !TextUtils.isEmpty(param.optString(key));
            }
        } catch (JSONException e) {
            complete = false;
        }
        final boolean valid = complete;
        // PayApps is only called for complete parameters. The 0 given for invalid input is never
        // read, because the runnable checks valid first.
        final int errCode = valid ? PayApps.wxPay(mAppId, payParam) : 0;
        // Posting makes the callback run on the main thread after doPay returns, even when doPay
        // is itself called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!valid) {
                    callback.onError(ERROR_PAY_PARAM);
                } else if (errCode == 0) {
                    callback.onSuccess();
                } else if (errCode == -2) {
                    callback.onCancel();
                } else {
                    callback.onError(ERROR_PAY);
                }
            }
        });
    }

    /**
     * 支付结果回调
     */
    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }
}
