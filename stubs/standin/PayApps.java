// Stand-in for the WeChat Pay and Alipay apps (billing services not rebuilt): every payment stays unpaid.
package standin;

import android.text.TextUtils;

/**
 * The user never completes a payment: WeChat answers cancelled (-2), Alipay "6001" (cancelled).
 */
public class PayApps {
    /** Only code among the tests may set this to true, making both apps answer paid. */
    public static boolean sPaid = false;

    /** WeChat Pay of an order's pay parameters: errCode 0 paid, -2 cancelled, -1 without app id or order. */
    public static int wxPay(String appId, String payParam) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(payParam)) {
            return -1;
        }
        return sPaid ? 0 : -2;
    }

    /** Alipay of a signed order string: resultStatus "9000" paid, "6001" cancelled, "4000" for an empty order. */
    public static String alipay(String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            return "4000";
        }
        return sPaid ? "9000" : "6001";
    }
}
