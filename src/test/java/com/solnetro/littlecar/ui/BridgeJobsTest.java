/*
 * Drives the JsInteration bridge the way pages call it, through nativeMethod with a JSON request
 * whose type picks the job. Simple queries return their answer directly. Jobs that open a screen,
 * sheet or dialog answer later by loading a javascript:H5Method('{...}') URL into the page's web
 * view, which answer reads back from the shadow. Enquiry-tab tests first log in and open
 * MainActivity through enquiryPage; WebActivity tests build that activity on a served page.
 * Network work is waited out with waitFor or finished by idling the main looper.
 */
package com.solnetro.littlecar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solnetro.littlecar.AppTestBase;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.control.JsInteration;
import com.solnetro.littlecar.ui.activity.car.CarTypeActivity;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.pay.CheckStandActivity;
import com.solnetro.littlecar.ui.activity.set.AdviceBackActivity;
import com.solnetro.littlecar.ui.activity.upload.ImgSelActivity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.ui.dialog.VersionUpdateDialog;
import com.solnetro.littlecar.utils.ShareUtil;
import com.tencent.smtt.sdk.WebView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

/** The JavaScript bridge as the enquiry tab and WebActivity call it, the answers to each page, sharing, dialogs. */
public class BridgeJobsTest extends AppTestBase {
    /**
     * Set by enquiryPage, and left null by tests that only use WebActivity.
     */
    private ActivityController<MainActivity> mMain;

    @After
    public void closeMain() {
        // Takes MainActivity down after each test that opened it.
        if (mMain != null) mMain.pause().stop().destroy();
    }

    @Test
    public void pageGetsTheSessionWithTheLocation() throws Exception {
        JsInteration page = enquiryPage();
        Activity main = mMain.get();
        // The location is stored after login and before the request, so the answer shows it is
        // read at call time.
        ShareUtil.saveData(main, "Latitude", "22.54");
        ShareUtil.saveData(main, "Longitude", "114.05");
        ShareUtil.saveData(main, "address", "深圳市福田区");
        // Query types return their answer from nativeMethod itself.
        assertEquals("true", page.nativeMethod("{\"type\":\"app_isLogin\"}"));
        JsonObject info = new Gson().fromJson(page.nativeMethod("{\"type\":\"app_loginInfo\"}"), JsonObject.class);
        assertEquals(pref("token"), info.getAsJsonObject("data").get("token").getAsString());
        JsonObject broker = info.getAsJsonObject("data").getAsJsonObject("broker");
        assertEquals("22.54", broker.get("latitude").getAsString());
        assertEquals("114.05", broker.get("longitude").getAsString());
        assertEquals("深圳市福田区", broker.get("address").getAsString());
        // The version reported to the page is the app's own versionName.
        assertEquals(main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
                info.get("version").getAsString());
        // An unknown type gets no answer.
        assertNull(page.nativeMethod("{\"type\":\"app_unknown\"}"));
    }

    @Test
    public void carTypeRequestPicksAModelAndAnswersThePage() throws Exception {
        JsInteration page = enquiryPage();
        // This only starts CarTypeActivity for a result; the page is answered once pickCarType
        // hands the result back.
        page.nativeMethod("{\"type\":\"app_carType\"}");
        pickCarType(mMain.get());
        assertAnswer(mMain.get(), "\"type\":\"app_carType\"", "\"brandName\":\"奥迪\"", "\"seriesName\":\"奥迪A4L\"",
                "\"name\":\"2021款 40 TFSI 时尚动感型\"");
    }

    /** A page in WebActivity (我的询价) gets the answers to its own requests; the enquiry tab behind it does not. */
    @Test
    public void webActivityPageGetsItsOwnAnswers() throws Exception {
        enquiryPage();
        click(mMain.get(), R.id.rb_main_me);
        click(mMain.get(), R.id.fl_my_enquiry);
        // The 我的 tab's enquiry entry opens a WebActivity.
        Intent enquiries = opened(mMain.get(), WebActivity.class);
        // MainActivity is paused, as it would be under the new screen.
        mMain.pause();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, enquiries).setup().get();
        // The WebActivity page has its own bridge, separate from the enquiry tab's.
        JsInteration page = bridge(web);
        page.nativeMethod("{\"type\":\"app_carType\"}");
        pickCarType(web);
        assertAnswer(web, "\"type\":\"app_carType\"", "\"seriesName\":\"奥迪A4L\"");
        page.nativeMethod("{\"type\":\"app_carNo\",\"count\":\"1\"}");
        idle();
        // tv_tj4 is the sheet's choice that answers with 无牌.
        sheet(web).findViewById(R.id.tv_tj4).performClick();
        idle();
        assertAnswer(web, "\"type\":\"app_carNo\"", "\"plateNum\":\"无牌\"");
        // The enquiry tab's view was told to load nothing starting with javascript:, so no answer
        // went there.
        assertFalse(answer(mMain.get()).startsWith("javascript:"));
    }

    @Test
    public void plateAndVinRequestsAnswerThePage() throws Exception {
        JsInteration page = enquiryPage();
        // count travels as a string, as pages send it.
        page.nativeMethod("{\"type\":\"app_carNo\",\"count\":\"1\"}");
        idle();
        sheet(mMain.get()).findViewById(R.id.tv_tj4).performClick();
        idle();
        assertAnswer(mMain.get(), "\"type\":\"app_carNo\"", "\"plateNum\":\"无牌\"");
        // app_plateNum reuses the same sheet and answers under its own type.
        page.nativeMethod("{\"type\":\"app_plateNum\"}");
        idle();
        sheet(mMain.get()).findViewById(R.id.tv_tj4).performClick();
        idle();
        assertAnswer(mMain.get(), "\"type\":\"app_plateNum\"", "\"plateNum\":\"无牌\"");
        page.nativeMethod("{\"type\":\"app_vinNo\",\"count\":\"1\"}");
        idle();
        // The VIN request opens a dialog rather than a sheet, and it is the latest dialog shown.
        android.app.Dialog vin = ShadowDialog.getLatestDialog();
        ((EditText) vin.findViewById(R.id.edt_yzm_dialog_check)).setText("LSVAU2180N2183294");
        vin.findViewById(R.id.tv_ok_dialog_check).performClick();
        idle();
        assertFalse(vin.isShowing());
        // The VIN comes back in the plateNum field.
        assertAnswer(mMain.get(), "\"type\":\"app_vinNo\"", "\"plateNum\":\"LSVAU2180N2183294\"");
    }

    @Test
    public void photoRequestUploadsThePickedImagesAndAnswersThePage() throws Exception {
        JsInteration page = enquiryPage();
        page.nativeMethod("{\"type\":\"app_photo\",\"count\":\"3\"}");
        // The photo request starts the image picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(mMain.get()).getNextStartedActivityForResult();
        assertEquals(ImgSelActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Five arbitrary bytes, not a real image, so the served copy can be compared byte for
        // byte.
        File photo = File.createTempFile("car", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(photo.toPath(), bytes);
        // Hands back the picked path under the result extra, as the picker does.
        shadowOf(mMain.get()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // The upload runs over the network, so the answer arrives later on the main looper.
        waitFor(() -> answer(mMain.get()).contains("app_photo"));
        String url = answer(mMain.get()).replaceAll(".*\"imgUrl\":\"([^\"]+)\".*", "$1");
        // Downloading that URL must give back exactly the uploaded bytes.
        try (InputStream in = new URL(url).openStream()) {
            byte[] served = new byte[16];
            assertEquals(bytes.length, in.read(served));
            assertEquals(Arrays.toString(bytes), Arrays.toString(Arrays.copyOf(served, bytes.length)));
        }
    }

    @Test
    public void keyboardRequestOpensTheParkingKeyboard() throws Exception {
        JsInteration page = enquiryPage();
        page.nativeMethod("{\"type\":\"app_plate\"}");
        idle();
        // Keys are found by their text within the sheet.
        withText(sheet(mMain.get()), "粤").performClick();
        withText(sheet(mMain.get()), "确定").performClick();
        idle();
        // The confirm key shows a toast with the typed text and sends that text to the page.
        assertEquals("点击确定键粤", ShadowToast.getTextOfLatestToast());
        assertAnswer(mMain.get(), "\"type\":\"app_plate\"", "\"plateNum\":\"粤\"");
    }

    /** app_pay, app_login, app_inquiry_list, app_feedback, app_clearCache and app_home from a web page. */
    @Test
    public void pageOpensScreens() throws Exception {
        WebActivity web = webActivity("");
        JsInteration page = bridge(web);
        // An empty orderId starts nothing.
        page.nativeMethod("{\"type\":\"app_pay\",\"orderId\":\"\",\"money\":\"9.90\",\"url\":\"http://x/ok\"}");
        assertNull(shadowOf(web).getNextStartedActivity());
        page.nativeMethod("{\"type\":\"app_pay\",\"orderId\":\"E1001\",\"money\":\"9.90\",\"url\":\"http://x/ok\"}");
        // The order id reaches the checkout screen under the orfderSn_data extra.
        assertEquals("E1001", opened(web, CheckStandActivity.class).getStringExtra("orfderSn_data"));
        page.nativeMethod("{\"type\":\"app_login\"}");
        opened(web, FastLoginActivity.class);
        // app_inquiry_list opens a new WebActivity on the URL the page gives.
        page.nativeMethod("{\"type\":\"app_inquiry_list\",\"url\":\"" + server.baseUrl() + "/h5/allInquiry.html\"}");
        Intent list = opened(web, WebActivity.class);
        WebActivity listPage = Robolectric.buildActivity(WebActivity.class, list).setup().get();
        // Built from that intent, the new screen loads exactly that URL.
        assertEquals(server.baseUrl() + "/h5/allInquiry.html", shadowOf(sysView(listPage, R.id.web_activity_web)).getLastLoadedUrl());
        page.nativeMethod("{\"type\":\"app_feedback\"}");
        opened(web, AdviceBackActivity.class);
        // A file placed in the cache directory must be gone after app_clearCache.
        File cached = new File(web.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        page.nativeMethod("{\"type\":\"app_clearCache\"}");
        assertFalse(cached.exists());
        page.nativeMethod("{\"type\":\"app_home\"}");
        // app_home finishes this page and opens MainActivity.
        assertTrue(web.isFinishing());
        opened(web, MainActivity.class);
    }

    /** WebActivity: page, host parameter, title from the page, hide/show back, back through history, login state. */
    @Test
    public void webActivityFollowsThePage() throws Exception {
        WebActivity web = webActivity("order");
        JsInteration page = bridge(web);
        android.webkit.WebView view = sysView(web, R.id.web_activity_web);
        // The url extra is loaded as given.
        assertEquals(server.baseUrl() + "/h5/banner1.html", shadowOf(view).getLastLoadedUrl());
        // The type extra order is what the no-argument nativeMethod returns to the page.
        assertEquals("order", page.nativeMethod());
        // No login happened in this test, so the page sees a logged-out state and gets no login
        // info.
        assertEquals("false", page.nativeMethod("{\"type\":\"app_isLogin\"}"));
        assertNull(page.nativeMethod("{\"type\":\"app_loginInfo\"}"));
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "新人专享");
        assertEquals("新人专享", web.mTitleCenter.getText().toString());
        // A title that is only the page URL is ignored, and the previous title stays.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, server.baseUrl() + "/h5/banner1.html");
        assertEquals("新人专享", web.mTitleCenter.getText().toString());
        // app_back hides or shows the back arrow; here it is called from another thread, as a page
        // calls it.
        fromBridge(page, "{\"type\":\"app_back\",\"hidden\":true}");
        assertEquals(View.GONE, web.mTitleLeft.getVisibility());
        fromBridge(page, "{\"type\":\"app_back\",\"hidden\":false}");
        assertEquals(View.VISIBLE, web.mTitleLeft.getVisibility());
        // With history, the back arrow goes back in the web view and the screen stays; without
        // history, the screen finishes.
        shadowOf(view).setCanGoBack(true);
        web.mTitleLeft.performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.mTitleLeft.performClick();
        assertTrue(web.isFinishing());
    }

    /** app_share: title check, thumbnail failure, WeChat missing, cancel, share to a friend and to Moments. */
    @Test
    public void shareSheetSharesThePageToWeChat() throws Exception {
        WebActivity web = webActivity("");
        JsInteration page = bridge(web);
        // Template that takes the title and the thumbnail image URL.
        String share = "{\"type\":\"app_share\",\"shareTitle\":\"%s\",\"shareLinkUrl\":\"http://s/1\","
                + "\"shareDes\":\"推荐有礼\",\"shareImgUrl\":\"%s\"}";
        // An empty title returns no answer, shows a toast and opens no sheet.
        assertNull(fromBridge(page, String.format(share, "", "")));
        assertEquals("分享标题不能为空哦", ShadowToast.getTextOfLatestToast());
        assertNull(sheet(web));
        page.nativeMethod(String.format(share, "新人专享", "http://127.0.0.1:1/x.png"));
        waitForToast("网络不给力,请检查网络设置!");
        sheet(web).findViewById(R.id.tv_share_wx).performClick();
        // com.tencent.mm is not installed yet, so sharing is refused.
        assertEquals("未安装微信应用或版本过低", ShadowToast.getTextOfLatestToast());
        sheet(web).findViewById(R.id.tv_share_cancel).performClick();
        idle();
        assertNull(sheet(web));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers com.tencent.mm with the shadow package manager so the install check passes.
        shadowOf(web.getPackageManager()).installPackage(weChat);
        page.nativeMethod(String.format(share, "新人专享", server.baseUrl() + "/img/banner1.png"));
        // Waits until the thumbnail download has finished, that is, until no calls are still
        // running in the shared OkHttp client.
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
        sheet(web).findViewById(R.id.tv_share_wx).performClick();
        idle();
        assertEquals("WEIXIN分享成功", ShadowToast.getTextOfLatestToast());
        assertNull(sheet(web));
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("SocialApps");
        // The last line logged under SocialApps must record this share's title, description and
        // link.
        assertEquals("WEIXIN share 新人专享 / 推荐有礼 http://s/1 +thumb", shared.get(shared.size() - 1).msg);
        page.nativeMethod(String.format(share, "新人专享", server.baseUrl() + "/img/banner1.png"));
        idle();
        // tv_share_friend shares to WEIXIN_CIRCLE.
        sheet(web).findViewById(R.id.tv_share_friend).performClick();
        idle();
        assertEquals("WEIXIN_CIRCLE分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** A page that shared and was then closed is freed: nothing of the share keeps it in memory. */
    @Test
    public void closedPageThatSharedIsFreed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "about:blank");
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, intent).setup();
        // The share downloads a thumbnail; the test waits for that download so no running call is
        // left when the page closes.
        bridge(page.get()).nativeMethod("{\"type\":\"app_share\",\"shareTitle\":\"新人专享\",\"shareImgUrl\":\""
                + server.baseUrl() + "/img/banner1.png\"}");
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
        WeakReference<WebActivity> closed = new WeakReference<>(page.pause().stop().destroy().get());
        // Only a weak reference stays; dropping the controller removes the test's own strong hold.
        page = null;
        ShadowDialog.reset(); // Robolectric's own hold on the last dialog shown
        // Up to 50 collections, 20 ms apart, run before the reference must be cleared.
        for (int i = 0; i < 50 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(closed.get());
    }

    /** VersionUpdateDialog forced: only the forced button, which gets the listener; back does not close it. */
    @Test
    public void forcedUpdateDialogOffersOnlyTheUpdate() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] clicked = {false};
        // The last argument, true, makes the dialog forced.
        VersionUpdateDialog dialog = new VersionUpdateDialog(host, R.style.customDialog, "1.2.0", "修复已知问题", true);
        dialog.setLisjOnclickLisetner(v -> clicked[0] = true);
        dialog.show();
        assertEquals("发现新版本  V1.2.0", ((TextView) dialog.findViewById(R.id.tv_title_version_code)).getText().toString());
        // ll_update is hidden in the forced dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_update).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_forced_update).performClick();
        assertTrue(clicked[0]);
    }

    private JsInteration enquiryPage() throws Exception {
        // A fresh broker is logged in before MainActivity starts, so the tab sees a session.
        login();
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        // rb_main_inquiry switches to the enquiry tab, whose web view carries the bridge.
        click(mMain.get(), R.id.rb_main_inquiry);
        return bridge(mMain.get());
    }

    private static WebActivity webActivity(String type) {
        // Every WebActivity test starts on the served banner1 page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.baseUrl() + "/h5/banner1.html").putExtra("type", type);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static JsInteration bridge(Activity host) {
        // Picks WebActivity's view or the enquiry fragment's, the two places that host pages.
        int id = host instanceof WebActivity ? R.id.web_activity_web : R.id.webView_fragment_order;
        // The page reaches the bridge under the name android.
        return (JsInteration) shadowOf(sysView(host, id)).getJavascriptInterface("android");
    }

    /** The platform WebView inside the X5 one, where ShadowWebView records what was loaded. */
    private static android.webkit.WebView sysView(Activity host, int id) {
        return (android.webkit.WebView) ((WebView) host.findViewById(id)).getView();
    }

    /** What the host's page (enquiry tab or WebActivity) was last told to load: the app's H5Method answer. */
    private static String answer(Activity host) {
        int id = host instanceof WebActivity ? R.id.web_activity_web : R.id.webView_fragment_order;
        return shadowOf(sysView(host, id)).getLastLoadedUrl();
    }

    private static void assertAnswer(Activity host, String... parts) {
        String answer = answer(host);
        // Passing the answer as the message shows it when a check fails.
        assertTrue(answer, answer.startsWith("javascript:H5Method('{"));
        for (String part : parts) assertTrue(answer, answer.contains(part));
    }

    /** Picks a brand, series and model in the CarTypeActivity the host opened, and hands the host the result. */
    private static void pickCarType(Activity host) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CarTypeActivity.class.getName(), picker.intent.getComponent().getClassName());
        CarTypeActivity carType = Robolectric.buildActivity(CarTypeActivity.class, picker.intent).setup().get();
        // Brand list, then series drawer, then model list; each step waits for rows loaded over
        // the network.
        clickRow(carType, R.id.rv);
        clickRow(carType, R.id.drawer_content);
        clickRow(carType, R.id.rv_type);
        // Picking a model finishes the screen with its result.
        assertTrue(carType.isFinishing());
        // The host gets the same result code and intent, as the system would deliver them.
        shadowOf(host).receiveResult(picker.intent, shadowOf(carType).getResultCode(), shadowOf(carType).getResultIntent());
    }

    private static View sheet(FragmentActivity host) {
        // Null when no BottomDialog fragment is present, as after a cancel.
        DialogFragment sheet = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        return sheet == null ? null : sheet.getView();
    }

    private static Intent opened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void clickRow(Activity activity, int list) throws Exception {
        ViewGroup rv = activity.findViewById(list);
        // Clicks the first row that has a click listener, waiting until such a row exists.
        waitFor(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (rv.getChildAt(i).hasOnClickListeners()) {
                    rv.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
        idle();
    }

    private static View withText(View v, String text) {
        // Depth-first search that returns the first view whose text equals text, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Calls the bridge as a page does: on the web view's own thread, not the main one. */
    private static String fromBridge(JsInteration page, String request) throws Exception {
        // FutureTask runs the call on a new thread; get blocks until it returns.
        FutureTask<String> call = new FutureTask<>(() -> page.nativeMethod(request));
        new Thread(call).start();
        String answer = call.get();
        // Work the bridge posted to the main thread runs here.
        idle();
        return answer;
    }

    private static void idle() {
        // Runs everything queued on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
