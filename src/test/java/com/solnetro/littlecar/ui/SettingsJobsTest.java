/*
 * Drives the settings screens under Robolectric against the AppTestBase test server, and checks
 * each screen's visible result and the server state fetched over HTTP. Covers WeChat binding, the
 * SMS-verified trade-password reset, cache clearing, logout, the about page's update offer, and
 * feedback with photos. Asynchronous work is awaited by polling with waitFor, waitForToast and
 * waitForText, or by draining the main looper with idle(). Activities reached by a tap are built
 * from the intent actually started, through open(), so their extras match what the app sent. Tests
 * that need a session call login() first; the cache and about tests do not.
 */
package com.solnetro.littlecar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.solnetro.littlecar.AppTestBase;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.ui.activity.set.AboutUsActivity;
import com.solnetro.littlecar.ui.activity.set.AccountSecurityActivity;
import com.solnetro.littlecar.ui.activity.set.AdviceBackActivity;
import com.solnetro.littlecar.ui.activity.set.NewSettingActivity;
import com.solnetro.littlecar.ui.activity.set.SettingPayPasswordActivity;
import com.solnetro.littlecar.ui.activity.upload.ImagePagerActivity;
import com.solnetro.littlecar.ui.activity.upload.ImgSelActivity;
import com.solnetro.littlecar.ui.activity.user.AlterPayPwdActivity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.ui.dialog.BottomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Settings: account security (WeChat binding, trade password), cache, logout, about/version check, feedback. */
public class SettingsJobsTest extends AppTestBase {

    @Test
    public void wechatIsBoundAndUnboundOnlyWhenInstalled() throws Exception {
        String phone = login();
        Activity a = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // The phone is masked as its first three digits, four stars and the digits from index 7,
        // so 13812345678 shows as 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(a, R.id.tv_user_phone));
        waitForText(a, R.id.tv_wx_bind, "未绑定");
        click(a, R.id.tv_wx_bind);
        confirm();
        // With no WeChat package on the device, a confirmed bind stops at this toast and the label
        // stays unbound.
        waitForToast("未安装微信应用或版本过低");
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registering a package with WeChat's package name in the shadow package manager lets the
        // next bind attempt go through.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        click(a, R.id.tv_wx_bind);
        confirm();
        waitForToast("绑定成功");
        waitForText(a, R.id.tv_wx_bind, "已绑定");
        click(a, R.id.tv_wx_bind);
        // When already bound, the same tap shows an unbind confirmation instead.
        assertEquals("解除绑定", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_dialog_check)).getText());
        confirm();
        waitForToast("解绑成功");
        waitForText(a, R.id.tv_wx_bind, "未绑定");
    }

    @Test
    public void tradePasswordIsResetBySmsFromAccountSecurity() throws Exception {
        String phone = login();
        Activity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        click(security, R.id.fl_change_pay_password);
        Activity alter = open(security, AlterPayPwdActivity.class);
        type(alter, R.id.edt_phone_activity_fast_login, phone);
        click(alter, R.id.tv_yzm_activity_fast_login);
        waitForToast("验证码已发送您的手机");
        // Right after sending, the code button shows a countdown.
        assertEquals("59s", text(alter, R.id.tv_yzm_activity_fast_login));
        // The test server exposes the code it sent, so the real code can be typed.
        type(alter, R.id.edt_pwd_activity_fast_login, server.lastSmsCode(phone));
        click(alter, R.id.fl_commit_activity_fast_login);
        // Passing verification finishes this screen and starts the password screen, which open()
        // then picks up.
        waitFor(finishing(alter));
        Activity set = open(alter, SettingPayPasswordActivity.class);
        type(set, R.id.et_pay_password, "246810");
        type(set, R.id.et_sure_password, "246810");
        click(set, R.id.tv_submit);
        waitForToast("交易密码修改成功");
        assertTrue(set.isFinishing());
        // The server must now report that a trade password is set.
        assertTrue(get(NetApi.IS_PAY_PWD + "?userToken=" + pref("token")).contains("\"value\":true"));
    }

    @Test
    public void resetScreenChecksPhoneAndCode() throws Exception {
        String phone = login();
        Activity a = Robolectric.buildActivity(AlterPayPwdActivity.class).setup().get();
        // Checks run in order: empty phone, phone other than the logged-in one, malformed phone,
        // no code requested, agreement not accepted, then a wrong code.
        click(a, R.id.tv_yzm_activity_fast_login);
        assertToast("请输入手机号");
        // A number that is not the logged-in one is refused both for sending and for committing.
        type(a, R.id.edt_phone_activity_fast_login, "13800000000");
        click(a, R.id.tv_yzm_activity_fast_login);
        assertToast("请输入当前登录手机号");
        type(a, R.id.edt_pwd_activity_fast_login, "123456");
        click(a, R.id.fl_commit_activity_fast_login);
        assertToast("请输入当前登录手机号");
        type(a, R.id.edt_phone_activity_fast_login, "1380000");
        click(a, R.id.fl_commit_activity_fast_login);
        assertToast("请输入正确的手机号");
        type(a, R.id.edt_phone_activity_fast_login, phone);
        click(a, R.id.fl_commit_activity_fast_login);
        assertToast("请获取验证码");
        click(a, R.id.tv_yzm_activity_fast_login);
        waitForToast("验证码已发送您的手机");
        // Toggles the agreement box off; it is toggled back on before the next commit.
        click(a, R.id.imgv_select_activity_card_register);
        click(a, R.id.fl_commit_activity_fast_login);
        assertToast("请先阅读并同意用户协议");
        click(a, R.id.imgv_select_activity_card_register);
        click(a, R.id.fl_commit_activity_fast_login);
        // The earlier typed "123456" is checked by the server and refused.
        waitForToast("验证码错误");
        click(a, R.id.im_clear_check_code);
        assertEquals("", text(a, R.id.edt_pwd_activity_fast_login));
        // Clearing the code field disables commit again.
        assertFalse(a.findViewById(R.id.fl_commit_activity_fast_login).isEnabled());
    }

    @Test
    public void newTradePasswordChecksLengthMatchAndTicket() throws Exception {
        login();
        Activity a = Robolectric.buildActivity(SettingPayPasswordActivity.class).setup().get();
        // Submit starts disabled while both fields are empty.
        assertFalse(a.findViewById(R.id.tv_submit).isEnabled());
        type(a, R.id.et_pay_password, "12345");
        type(a, R.id.et_sure_password, "12345");
        click(a, R.id.tv_submit);
        assertToast("请输入6位交易密码");
        type(a, R.id.et_pay_password, "123456");
        type(a, R.id.et_sure_password, "654321");
        click(a, R.id.tv_submit);
        assertToast("两次输入密码不一致");
        type(a, R.id.et_sure_password, "123456");
        click(a, R.id.tv_submit);
        // Matching six-digit passwords still fail here, because no SMS verification was done in
        // this session.
        waitForToast("验证已失效，请重新获取验证码");
        click(a, R.id.im_clear_sure_password);
        assertEquals("", text(a, R.id.et_sure_password));
        assertFalse(a.findViewById(R.id.tv_submit).isEnabled());
    }

    @Test
    public void cacheSizeIsShownAndClearedByTheNegativeButton() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 2048 bytes, which the screen shows as 2048 / 1024 = "2.00kb".
            out.write(new byte[2048]);
        }
        Activity a = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        assertEquals("2.00kb", text(a, R.id.tv_cache));
        click(a, R.id.fl_clear_cache);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is labelled cancel, so clearing is done through the negative button.
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the queued main-thread work so the file is deleted and the size label refreshed
        // before the checks.
        idle();
        assertFalse(cached.exists());
        assertEquals("0.00kb", text(a, R.id.tv_cache));
    }

    @Test
    public void logoutClearsTheSessionClosesMainAndOpensLogin() throws Exception {
        login();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The token is kept so the server can be asked afterwards whether it still accepts it.
        String token = pref("token");
        Activity a = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        click(a, R.id.tv_sign_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_posi_btn).performClick();
        waitForToast("退出登录成功");
        // Logout must also finish the MainActivity built earlier, not only the settings screen.
        assertTrue(main.isFinishing());
        assertTrue(a.isFinishing());
        assertEquals("", pref("token"));
        // The key is spelled "moblie" in the stored preferences.
        assertEquals("", pref("moblie"));
        assertEquals("", pref("brokerid"));
        open(a, FastLoginActivity.class);
        // The stale token is sent once more and must come back with errorCode 6003.
        assertTrue(get(NetApi.WX_BIND_INFO + "?userToken=" + token).contains("\"errorCode\":6003"));
    }

    @Test
    public void aboutShowsTheVersionAndOffersTheServersNewerOne() throws Exception {
        Activity setting = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        click(setting, R.id.fl_about_us);
        Activity a = open(setting, AboutUsActivity.class);
        // The about page shows the app's own version name.
        assertEquals("1.0.0", text(a, R.id.tv_version_code));
        click(a, R.id.fl_version_update);
        // The version check is asynchronous, so this polls until a dialog exists and is showing.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本  V1.2.0", ((TextView) d.findViewById(R.id.tv_title_version_code)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.tv_version_update_content)).getText().toString().contains("询价支持上传照片"));
        d.findViewById(R.id.tv_now_update).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Updating opens the server's download page in a browser through ACTION_VIEW, and the
        // dialog is dismissed.
        assertEquals(server.baseUrl() + "/h5/download.html", view.getDataString());
        assertFalse(d.isShowing());
    }

    @Test
    public void feedbackWithAnUploadedPhotoReachesTheServer() throws Exception {
        String phone = login();
        Activity setting = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        click(setting, R.id.fl_suggestions);
        final AdviceBackActivity a = (AdviceBackActivity) open(setting, AdviceBackActivity.class);
        // Whitespace-only content is refused before any request.
        type(a, R.id.edt_content_activity_advice_back, "   ");
        click(a, R.id.fl_commit_activity_fast_login);
        assertToast("提交内容不能为空");
        type(a, R.id.edt_content_activity_advice_back, "报价太慢");
        // The typed text is 4 characters, so the counter reads "4/100".
        assertEquals("4/100", text(a, R.id.tv_activity_advice_back));
        final GridView grid = a.findViewById(R.id.gv_photo_activity_advice_back);
        // With no photos yet, the grid's only child is the add cell.
        grid.getChildAt(0).performClick();
        idle();
        BottomDialog sheet = (BottomDialog) a.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        sheet.getView().findViewById(R.id.tv_photos).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(ImgSelActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(a.getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Stands in for the picker: a one-path list under the "result" extra.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        // The count reaches 2, the uploaded photo plus the add cell, only after the upload
        // finishes.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        String url = (String) grid.getAdapter().getItem(0);
        // The stored name ends with the original file name after an underscore.
        assertTrue(url, url.startsWith(server.baseUrl() + "/oss/") && url.endsWith("_p.jpg"));
        idle();
        // Tapping a photo cell, rather than the add cell, opens the pager with the photo URLs.
        grid.getChildAt(0).performClick();
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(url, ((List<?>) pager.getSerializableExtra("image_urls")).get(0));
        // Camera: not started without the storage permission, nothing from a cancelled shot, each shot added once.
        for (IntentForResult r = addPhoto(a, grid, R.id.tv_camera); r != null; r = shadowOf(a).getNextStartedActivityForResult()) {
            assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(a).receiveResult(addPhoto(a, grid, R.id.tv_camera).intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
        // Counting starts at 3 because the grid already holds one photo and the add cell; each
        // shot adds exactly one cell.
        for (int count = 3; count <= 4; count++) {
            shadowOf(a).receiveResult(addPhoto(a, grid, R.id.tv_camera).intent, Activity.RESULT_OK, null);
            ProfileJobsTest.crop(a);
            // A final copy of count for the lambda.
            int photos = count;
            waitFor(() -> grid.getAdapter().getCount() == photos);
        }
        List<String> urls = new ArrayList<>();
        // After two shots the grid has 4 cells. The first 3 are photos and the last is the add
        // cell, which is left out.
        for (int i = 0; i < 3; i++) urls.add((String) grid.getAdapter().getItem(i));
        click(a, R.id.fl_commit_activity_fast_login);
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        assertEquals("报价太慢", server.feedbacks(phone).get(0)[0]);
        // The server stores the photo URLs joined with ";" in grid order.
        assertEquals(String.join(";", urls), server.feedbacks(phone).get(0)[1]);
    }

    /** Taps the photo grid's add cell, then the sheet's entry; returns what was started for a result. */
    private static IntentForResult addPhoto(AdviceBackActivity a, GridView grid, int entry) {
        // Lays out the grid's latest cells before the last one, the add cell, is tapped.
        idle();
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        // Runs the sheet's pending fragment transaction so findFragmentByTag can find it.
        idle();
        ((BottomDialog) a.getSupportFragmentManager().findFragmentByTag("BottomDialog")).getView().findViewById(entry).performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static Activity open(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is the expected class. The activity is then built
        // from that same intent so its extras arrive.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertToast(String text) throws Exception {
        // Clears recorded toasts after a match, so a later check with the same text only sees a
        // newer toast.
        waitForToast(text);
        ShadowToast.reset();
    }

    private static void confirm() {
        // Presses the positive button of the most recent dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_posi_btn).performClick();
    }

    private static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    private static void waitForText(final Activity a, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(a, id));
            }
        });
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the whole body a single token. An empty body would make
            // next() throw.
            return s.useDelimiter("\\A").next();
        }
    }
}
