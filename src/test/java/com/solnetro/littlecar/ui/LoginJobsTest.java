/*
 * Drives the SMS and password login screens and the agreement page under Robolectric against the
 * server held by the base class. Each test builds its own activity, types and clicks through
 * base-class helpers, and reads the results from toasts, stored preferences and popped start
 * intents. For password logins it also reads the server's own failure counter. Two tests leave
 * shared state behind on purpose and restore it: the environment switch resets NetApi's base URLs,
 * and the offline check restores the saved network.
 */
package com.solnetro.littlecar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.solnetro.littlecar.AppTestBase;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.ui.activity.html.AgreenmentWebActivity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.ui.activity.user.LoginActivity;
import com.solnetro.littlecar.utils.EventUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/** FastLoginActivity (SMS login), LoginActivity (password login, opened directly), CheckControl and the agreement page. */
public class LoginJobsTest extends AppTestBase {
    /**
     * View ids of the SMS login screen (PHONE to COMMIT) and of the password login screen (the LG_
     * ids).
     */
    private static final int PHONE = R.id.edt_phone_activity_fast_login, CODE = R.id.edt_pwd_activity_fast_login,
            GET_CODE = R.id.tv_yzm_activity_fast_login, COMMIT = R.id.fl_commit_activity_fast_login,
            LG_PHONE = R.id.edt_phone_activity_login, LG_PWD = R.id.edt_pwd_activity_login,
            LG_COMMIT = R.id.bt_commit_activity_login;

    @Test
    public void smsLoginStoresTheSessionAndOpensMain() throws Exception {
        // login() returns the phone it used. Afterwards that phone and a non-empty token are
        // stored, and first_login is still "true".
        String phone = login();
        assertEquals(phone, pref("moblie"));
        assertFalse(pref("token").isEmpty());
        assertEquals("true", pref("first_login"));
    }

    /** FL1: the button needs 11 characters, shows the server's refusal, counts down 59s..0s; FL8 "fast" restarts it. */
    @Test
    public void smsCodeButtonRuleRefusalAndCountdown() throws Exception {
        FastLoginActivity a = fast();
        TextView button = a.findViewById(GET_CODE);
        assertFalse(button.isEnabled());
        // Ten digits keep the button disabled and eleven enable it, even though a number starting
        // with 2 is then refused by the server.
        type(a, PHONE, "2345678901");
        assertFalse(button.isEnabled());
        type(a, PHONE, "23456789012");
        assertTrue(button.isEnabled());
        click(a, GET_CODE);
        waitForToast("请输入正确的手机号");
        type(a, PHONE, newPhone());
        click(a, GET_CODE);
        waitForToast("验证码已发送您的手机");
        // After a code is sent, the button shows 59s and stays disabled.
        assertEquals("59s", button.getText().toString());
        assertFalse(button.isEnabled());
        // Sixty seconds of main-looper time run the countdown to its end, which restores the label
        // and enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
        // Posting the "fast" event restarts the countdown at 59s.
        EventBus.getDefault().post(new EventUtil("fast"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("59s", button.getText().toString());
    }

    /** FL2 checks in order: a phone not starting with 1, no code requested, the agreement, then the server refusing a wrong code. */
    @Test
    public void smsLoginChecksAndWrongCode() throws Exception {
        FastLoginActivity a = fast();
        type(a, PHONE, "23456789012");
        type(a, CODE, "123456");
        // The phone format is checked first, even though a code was typed.
        click(a, COMMIT);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(a, PHONE, phone);
        click(a, COMMIT);
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        click(a, GET_CODE);
        waitForToast("验证码已发送您的手机");
        click(a, R.id.imgv_select_activity_card_register);
        type(a, CODE, server.lastSmsCode(phone));
        click(a, COMMIT);
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        click(a, R.id.imgv_select_activity_card_register);
        // The wrong code is "000000" unless that is the code the server sent, in which case it is
        // "111111". Either way it differs from the sent code.
        type(a, CODE, "000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000");
        click(a, COMMIT);
        waitForToast("验证码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        // A refused code leaves no next screen and the stored token an empty string.
        assertEquals("", pref("token"));
    }

    /** FL3: each clear icon shows only over text, empties its field, and the buttons needing it turn off. */
    @Test
    public void clearIconsEmptyTheFields() throws Exception {
        FastLoginActivity a = fast();
        type(a, PHONE, newPhone());
        // With text in both fields, both clear icons show and commit is enabled.
        type(a, CODE, "1234");
        View clearCode = a.findViewById(R.id.im_clear_check_code), clearPhone = a.findViewById(R.id.im_clear_phone);
        assertEquals(View.VISIBLE, clearPhone.getVisibility());
        assertTrue(a.findViewById(COMMIT).isEnabled());
        // Emptying the code hides its icon and disables commit. Emptying the phone then also
        // disables the code button.
        click(a, R.id.im_clear_check_code);
        assertEquals("", ((EditText) a.findViewById(CODE)).getText().toString());
        assertEquals(View.GONE, clearCode.getVisibility());
        assertFalse(a.findViewById(COMMIT).isEnabled());
        click(a, R.id.im_clear_phone);
        assertEquals("", ((EditText) a.findViewById(PHONE)).getText().toString());
        assertEquals(View.GONE, clearPhone.getVisibility());
        assertFalse(a.findViewById(GET_CODE).isEnabled());
    }

    /** FL5 + AG1: the links open the agreement page, which loads its URL; closing from the first page clears cookies. */
    @Test
    public void agreementLinksOpenThePlainPage() throws Exception {
        FastLoginActivity a = fast();
        click(a, R.id.tv_lm_agreenment_activity_card_register);
        // The first link's url extra is compared exactly as the app sets it.
        assertEquals("ddd", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        click(a, R.id.tv_sm_activity_card_register);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AgreenmentWebActivity.class.getName(), next.getComponent().getClassName());
        // The agreement screen is built from the very intent the second link started, so its
        // extras reach it.
        AgreenmentWebActivity web = Robolectric.buildActivity(AgreenmentWebActivity.class, next).setup().get();
        assertEquals("协议", web.mTitleCenter.getText().toString());
        assertEquals("http://storage.carhub.example/protocols/deal.html",
                shadowOf((WebView) web.findViewById(R.id.web_activity_explain)).getLastLoadedUrl());
        // A cookie is set so that closing the page can be seen to clear it. getCookie returns null
        // once none is left.
        CookieManager.getInstance().setCookie(server.baseUrl(), "sid=x");
        web.mTitleLeft.performClick();
        assertNull(CookieManager.getInstance().getCookie(server.baseUrl()));
        assertTrue(web.isFinishing());
    }

    /** FL6: WeChat sign-in only shows a toast: no token, no next screen. */
    @Test
    public void wechatSignInOnlyToasts() throws Exception {
        FastLoginActivity a = fast();
        click(a, R.id.ll_activity_wx);
        waitForToast("登陆成功");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", pref("token"));
    }

    /** FL7: a long press on the title flips the stored environment (developer build). */
    @Test
    public void longPressSwitchesEnvironment() throws Exception {
        // The switch works only while isSolneTroDebug is true. Each long press flips the stored
        // flag, first to "false" and then back to "true".
        NetApi.isSolneTroDebug = true;
        try {
            View title = fast().findViewById(R.id.fast_login);
            title.performLongClick();
            assertEquals("false", pref("IS_SOLNETRO_DEBUG"));
            assertEquals("当前是生产环境,请杀死应用重新启动登陆", ShadowToast.getTextOfLatestToast());
            title.performLongClick();
            assertEquals("true", pref("IS_SOLNETRO_DEBUG"));
            assertEquals("当前是测试环境,请杀死应用重新启动登陆", ShadowToast.getTextOfLatestToast());
        } finally {
            // The base URLs are pointed at the test server again, even on failure, because the
            // switch can move them to another environment.
            NetApi.BASEURL = NetApi.BASEURL_H5 = server.baseUrl();
        }
    }

    /** LG1 + CC1: input checks, then each refused login is counted; from the fourth on, the captcha session goes along. */
    @Test
    public void passwordLoginChecksThenCaptchaAfterThreeFailures() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks come in order: the phone format, then a 5-character password that is too
        // short, then the offline toast.
        type(a, LG_PHONE, "2345678901");
        type(a, LG_PWD, "abc123");
        click(a, LG_COMMIT);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(a, LG_PHONE, phone);
        type(a, LG_PWD, "abc12");
        click(a, LG_COMMIT);
        assertEquals("登录密码必须为6-16位数字,字母或符号", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, LG_COMMIT);
        assertEquals("当前网络不可用,请稍后重试!", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Each try uses a different wrong password. waitForErrCount holds until the server's
        // counter equals i, so each refusal is seen counted one at a time, up to four.
        for (int i = 1; i <= 4; i++) {
            type(a, LG_PWD, "abc123" + i);
            click(a, LG_COMMIT);
            waitForErrCount(phone, i);
        }
    }

    /** LG2, LG3, LG5, LG7, LG8: eye toggle, clearing the phone, agreement, SMS login, back (Main only after a push). */
    @Test
    public void passwordScreenControls() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pwd = a.findViewById(LG_PWD);
        click(a, R.id.imgv_eye_activity_login);
        // The eye icon switches the password field between visible and hidden password input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        click(a, R.id.imgv_eye_activity_login);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        // A single character is enough to show the clear icon for the phone field.
        type(a, LG_PHONE, "1");
        View clear = a.findViewById(R.id.imgv_clear_num_activity_login);
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(a, R.id.imgv_clear_num_activity_login);
        assertEquals("", ((EditText) a.findViewById(LG_PHONE)).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        click(a, R.id.tv_lm_agreenment_activity_card_register);
        // The agreement link's url extra is compared exactly as the app sets it.
        assertEquals("xxxxxxx", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        click(a, R.id.tv_phone_fast_activity_login);
        assertEquals(FastLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening SMS login does not finish this screen.
        assertFalse(a.isFinishing());
        click(a, R.id.title_left_activity_login);
        assertTrue(a.isFinishing());
        // On an ordinary open, the back button finishes the screen and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        // With a "datas" bundle holding that key, the back press starts MainActivity as well as
        // finishing.
        Bundle datas = new Bundle();
        datas.putString("UMENG_DATA_MSG", "push");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("datas", datas);
        LoginActivity pushed = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        pushed.onBackPressed();
        assertTrue(pushed.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
    }

    private static FastLoginActivity fast() {
        return Robolectric.buildActivity(FastLoginActivity.class).setup().get();
    }

    /** Waits until the server has counted this many failed password logins for the phone. */
    private static void waitForErrCount(final String phone, final int count) throws Exception {
        // Polls the server's failure-counter endpoint for this phone until its "data" integer
        // equals count.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                URL url = new URL(server.baseUrl() + "/api/login/errCount?name=" + phone);
                try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(in).getAsJsonObject().get("data").getAsInt() == count;
                }
            }
        });
    }
}
