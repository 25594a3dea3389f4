/*
 * Runs one Alipay payment: doPay passes the stored order string to PayApps.alipay, posts the
 * returned status to the main thread and maps it to exactly one AlipayResultCallBack method. The
 * thread that calls doPay waits for PayApps.alipay to return before anything is posted.
 */
package com.solnetro.littlecar.pay.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.PayApps;

/**
 * 支付宝支付: hands the signed order string to the Alipay app and reports its resultStatus.
 */
public class Alipay {
    public static final int ERROR_PAY = 2;
    public static final int ERROR_NETWORK = 3;

    private String mParams;
    private AlipayResultCallBack mCallback;

    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        mParams = params;
        mCallback = callback;
    }

    public void doPay() {
        final String status = PayApps.alipay(mParams);
        // Posting to the main looper makes each callback run on the UI thread, whichever thread
        // called doPay.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // status must be non-null, because a switch on a null String throws
                // NullPointerException; every code not listed here goes to onError(ERROR_PAY).
                switch (status) {
                    case "9000":
                        mCallback.onSuccess();
                        break;
                    case "8000":
                        mCallback.onDealing();
                        break;
                    case "6001":
                        mCallback.onCancel();
                        break;
                    // "6002" is the only code reported as ERROR_NETWORK.
                    case "6002":
                        mCallback.onError(ERROR_NETWORK);
                        break;
                    default:
                        mCallback.onError(ERROR_PAY);
                        break;
                }
            }
        });
    }

    /**
     * 支付结果回调
     */
    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }
}
