/*
 * Robolectric tests for the checkout screen that the enquiry page's app_pay request opens.
 * checkout() builds a MainActivity, posts the request through the page's JavaScript bridge, builds
 * CheckStandActivity from the intent it started and waits until the balance has loaded, so callers
 * log in before calling it. Each payment is picked and confirmed by clicks and judged by its
 * toast, by the WebActivity started with DONE, and by the balance the test server reports. The
 * static PayApps.sPaid decides whether the WeChat and Alipay apps answer paid.
 */
package com.solnetro.littlecar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.solnetro.littlecar.AppTestBase;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.control.JsInteration;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.pay.CheckStandActivity;
import com.solnetro.littlecar.ui.activity.set.SettingPayPasswordActivity;
import com.solnetro.littlecar.ui.activity.user.AlterPayPwdActivity;
import com.solnetro.littlecar.utils.EventUtil;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PayApps;

/** CheckStandActivity: the checkout the enquiry page opens (app_pay), paying by WeChat, Alipay or balance. */
public class CheckoutJobsTest extends AppTestBase {
    /**
     * Sent as the request's url; after a successful payment the checkout opens WebActivity with
     * it.
     */
    private static final String DONE = "http://127.0.0.1/h5/paySuccess.html";

    @Test
    public void checkoutShowsMoneyAndBalanceAndWaitsForAChoice() throws Exception {
        login();
        // The logged-in account holds 500.00, shown beside the balance option.
        CheckStandActivity c = checkout("E1004", "860.00");
        assertEquals("860.00", text(c, R.id.tv_money_activity_check_stand));
        assertTrue(text(c, R.id.ll_yl_pay_activity_check_stand).contains("(余额:500.00元)"));
        // The pay button stays disabled until a payment method is chosen.
        assertFalse(c.findViewById(R.id.tv_pay_activity_check_stand).isEnabled());
        click(c, R.id.ll_wx_pay_activity_check_stand);
        assertTrue(c.findViewById(R.id.tv_pay_activity_check_stand).isEnabled());
        click(c, R.id.tv_pay_activity_check_stand);
        // For order E1004, paying ends with the already-paid toast.
        waitForToast("订单已支付");
        click(c, R.id.im_go_back);
        assertTrue(c.isFinishing());
    }

    @Test
    public void wechatAndAlipayStayUnpaidUntilTheAppsAnswerPaid() throws Exception {
        login();
        CheckStandActivity c = checkout("E1002", "3280.00");
        for (int radio : new int[]{R.id.ll_wx_pay_activity_check_stand, R.id.ll_zfb_pay_activity_check_stand}) {
            click(c, radio);
            // With sPaid false the app answers cancelled, and the same method can be tried again
            // on the open screen.
            pay(c, "支付取消");
            PayApps.sPaid = true;
            try {
                pay(c, "支付成功");
            } finally {
                // Reset even when the check fails, because the static flag would make later tests'
                // payments succeed.
                PayApps.sPaid = false;
            }
            Intent web = shadowOf(c).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(DONE, web.getStringExtra("url"));
        }
    }

    @Test
    public void balancePayChecksTheTradePasswordAndTakesTheMoney() throws Exception {
        String phone = login();
        setTradePassword(phone, "123456");
        CheckStandActivity c = checkout("E1003", "199.00");
        click(c, R.id.ll_yl_pay_activity_check_stand);
        click(c, R.id.tv_pay_activity_check_stand);
        waitFor(() -> c.getSupportFragmentManager().findFragmentByTag("BottomDialog") != null);
        // The password sheet checks as soon as the text is set; no confirm click follows.
        EditText pwd = ((DialogFragment) c.getSupportFragmentManager().findFragmentByTag("BottomDialog"))
                .getView().findViewById(R.id.pw_input_view);
        pwd.setText("654321");
        waitForToast("交易密码错误");
        pwd.setText("123456");
        waitForToast("支付成功");
        assertEquals(DONE, shadowOf(c).getNextStartedActivity().getStringExtra("url"));
        // 500.00 before, minus the 199.00 paid, leaves 301.00 on the server.
        assertEquals("301.00", server.balance(phone));
    }

    /** Balance pay needs a loaded balance (without a session it is asked for again), enough of it and a trade password. */
    @Test
    public void balancePayNeedsEnoughBalanceAndATradePassword() throws Exception {
        // Opened with no login and only the money extra.
        CheckStandActivity noSession = Robolectric.buildActivity(CheckStandActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CheckStandActivity.class).putExtra("order_money", "199.00")).setup().get();
        waitForToast("登录已失效，请重新登录");
        // Cleared so the second wait needs a new toast: pressing pay with no balance loaded asks
        // for it again instead of paying.
        ShadowToast.reset();
        click(noSession, R.id.ll_yl_pay_activity_check_stand);
        click(noSession, R.id.tv_pay_activity_check_stand);
        waitForToast("登录已失效，请重新登录");
        login();
        CheckStandActivity c = checkout("E1002", "3280.00");
        click(c, R.id.ll_yl_pay_activity_check_stand);
        click(c, R.id.tv_pay_activity_check_stand);
        // 3280.00 is more than the 500.00 balance, so a dialog refuses balance pay.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("账户余额不足，请选择其他方式支付", ((TextView) d.findViewById(R.id.tv_desc_dialog_check)).getText().toString());
        // 199.00 fits the balance, but this account has no trade password yet.
        c = checkout("E1003", "199.00");
        click(c, R.id.ll_yl_pay_activity_check_stand);
        click(c, R.id.tv_pay_activity_check_stand);
        waitForToast("请先设置交易密码");
        // The checkout finishes itself on this EventBus message.
        EventBus.getDefault().post(new EventUtil("kill_check_stand"));
        assertTrue(c.isFinishing());
    }

    /** Opens the checkout as the enquiry page's pay button does, once the balance is shown. */
    private static CheckStandActivity checkout(String order, String money) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_main_inquiry);
        android.webkit.WebView web = (android.webkit.WebView) ((WebView) main.findViewById(R.id.webView_fragment_order)).getView();
        ((JsInteration) shadowOf(web).getJavascriptInterface("android")).nativeMethod("{\"type\":\"app_pay\",\"orderId\":\""
                + order + "\",\"money\":\"" + money + "\",\"url\":\"" + DONE + "\"}");
        // The started intent carries the order, the money and the url, so the checkout is built
        // from it.
        CheckStandActivity c = Robolectric.buildActivity(CheckStandActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Returns only after the balance request has answered, which balance pay relies on.
        waitFor(() -> text(c, R.id.ll_yl_pay_activity_check_stand).contains("余额"));
        return c;
    }

    private static void pay(CheckStandActivity c, String toast) throws Exception {
        // Cleared first, so the wait matches this attempt's toast and not one left from an earlier
        // attempt.
        ShadowToast.reset();
        click(c, R.id.tv_pay_activity_check_stand);
        waitForToast(toast);
    }

    private static String text(CheckStandActivity c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    /** Sets the trade password through the SMS-verified screens. */
    private static void setTradePassword(String phone, String pwd) throws Exception {
        AlterPayPwdActivity a = Robolectric.buildActivity(AlterPayPwdActivity.class).setup().get();
        type(a, R.id.edt_phone_activity_fast_login, phone);
        click(a, R.id.tv_yzm_activity_fast_login);
        waitForToast("验证码已发送您的手机");
        // The SMS code is read back from the test server for this phone.
        type(a, R.id.edt_pwd_activity_fast_login, server.lastSmsCode(phone));
        click(a, R.id.fl_commit_activity_fast_login);
        // The verified step starts SettingPayPasswordActivity, which is then built from that
        // intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        SettingPayPasswordActivity s = Robolectric.buildActivity(SettingPayPasswordActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        type(s, R.id.et_pay_password, pwd);
        // The same password goes in the confirmation field.
        type(s, R.id.et_sure_password, pwd);
        click(s, R.id.tv_submit);
        waitForToast("交易密码修改成功");
    }
}
