/*
 * Drives MainActivity's Home and Inquiry tabs under Robolectric against the server held by the
 * base class. Most tests call home(), which logs in, builds the activity and polls until the
 * enquiry list holds 8 items and the banner has an adapter. Taps are judged by the intent popped
 * from the activity's shadow, and web screens by its "url" extra. Location and connectivity are
 * faked through shadows of the system services. Expected numbers come either from the server's own
 * JSON, fetched with get(), or from fixed texts the server is expected to serve.
 */
package com.solnetro.littlecar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnetro.littlecar.AppTestBase;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.adapter.MainHomeAdapter;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseFragment;
import com.solnetro.littlecar.entity.EnquiryListEntity;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.msg.MessageActivity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.ui.activity.user.WalletActivity;
import com.solnetro.littlecar.ui.dialog.OpenPermissonDialog;
import com.solnetro.littlecar.ui.dialog.RegRewardDialog;
import com.solnetro.littlecar.ui.dialog.StartLocationDialog;
import com.solnetro.littlecar.ui.fragment.MeFragment;
import com.solnetro.littlecar.utils.EventUtil;
import com.tencent.smtt.sdk.WebView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** MainActivity (tabs, back, closing) and its Home and Inquiry tabs, driven against the replacement server. */
@Config(qualifiers = "w360dp-h3000dp")
public class HomeJobsTest extends AppTestBase {
    /**
     * Set only by home(). loadMoreAsksTheNextPage uses it to pause and resume the same activity
     * home() built, so it stays null in tests that never call home().
     */
    private ActivityController<MainActivity> mMain;

    @Test
    public void homeShowsBannerServicesStatsAndEnquiries() throws Exception {
        MainActivity m = home();
        // The statistic tiles are checked against the server's today-stat payload for the stored
        // token, not fixed numbers. The pairing is crossed: enquiryNum goes to tv_today_income,
        // quoteNum to tv_today_enquiry, orderNum to tv_today_quote and income to tv_all_deal.
        JsonObject stat = get(NetApi.TODAY_STAT + "?userToken=" + pref("token"));
        assertEquals(stat.get("enquiryNum").getAsString(), text(m, R.id.tv_today_income));
        assertEquals(stat.get("quoteNum").getAsString(), text(m, R.id.tv_today_enquiry));
        assertEquals(stat.get("orderNum").getAsString(), text(m, R.id.tv_today_quote));
        assertEquals(stat.get("income").getAsString(), text(m, R.id.tv_all_deal));
        assertEquals("喷漆保养", text(m, R.id.tv_spray));
        assertEquals("车险询价", text(m, R.id.tv_insurance));
        // Loading the home page is expected to leave this stored flag at the string "true".
        assertEquals("true", pref("wx_withdraw"));
        assertEquals(3, banner(m).getAdapter().getCount());
        // row() reads adapter positions, and the enquiry rows checked here start at position 1.
        View first = row(m, 1);
        assertEquals("粤B12345", text(first, R.id.tv_plate));
        assertEquals("奖励5元", text(first, R.id.tv_reward));
        assertEquals("待报价，已通知6家维修厂为您报价", text(first, R.id.tv_quote_num));
        View second = row(m, 2);
        assertEquals("该车辆暂时还没有品牌车型", text(second, R.id.tv_car_type));
        assertEquals("未关注", text(second, R.id.tv_is_follow));
        assertEquals("已报价，已有3家保险公司为您报价", text(second, R.id.tv_quote_num));
        assertEquals("已取消，车主取消了此订单", text(row(m, 5), R.id.tv_quote_num));
    }

    /** The second open shows the saved page although the server has ended the session. */
    @Test
    public void cachedHomeShowsWithoutTheServer() throws Exception {
        home();
        get(NetApi.LOGOUT + "?userToken=" + pref("token"));
        // This activity is not polled like home(). Even after the refusal toast, the list already
        // holds the 8 items of the earlier load, so they come from saved data rather than the
        // server.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast("登录已失效，请重新登录");
        assertEquals(8, list(m).getAdapter().getItemCount());
        assertEquals("喷漆保养", text(m, R.id.tv_spray));
    }

    @Test
    public void expiredSessionSendsTheUserToLogin() throws Exception {
        // With no login() first, the home load is refused. The activity starts the login screen
        // and finishes itself, and its list holds 2 items instead of a logged-in load's 8.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast("登录已失效，请重新登录");
        assertEquals(FastLoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
        assertEquals(2, list(m).getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshReloadsAndLocatesAgain() throws Exception {
        MainActivity m = home();
        // Location has not been granted yet, so the first load reports failure. allowLocation()
        // then enables GPS with a known fix before the pull.
        assertEquals("定位失败", text(m, R.id.tv_location));
        allowLocation();
        View layout = m.findViewById(R.id.fragment_home_swiperefresh);
        // A press at y=10 followed by moves to 400 and 800 drags the refresh layout down by 790
        // pixels. The list is shifted down while the refresh runs, and it is back at 0 after 2000
        // ms of main-looper time.
        touch(layout, MotionEvent.ACTION_DOWN, 10);
        touch(layout, MotionEvent.ACTION_MOVE, 400);
        touch(layout, MotionEvent.ACTION_MOVE, 800);
        touch(layout, MotionEvent.ACTION_UP, 800);
        assertTrue(list(m).getTranslationY() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0f, list(m).getTranslationY(), 0f);
        // After the refresh located again, the flag reads "0" and the stored latitude is the 22.5
        // set in allowLocation().
        assertEquals("0", pref("IS_SUCCESS_LOACATION"));
        assertEquals("22.5", pref("Latitude"));
    }

    /**
     * Scrolling to the end asks page 2 (empty: the 7 rows stay, none doubled), again after a resume has reloaded
     * page 1; offline it only warns.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void loadMoreAsksTheNextPage() throws Exception {
        MainActivity m = home();
        // The interceptor is installed after home() finished, so the first page home() loaded is
        // not recorded. The list starts with the scroll's request.
        final List<String> pages = enquiryPages();
        // 100000 pixels is far past the end of the list, so the scroll always reaches the bottom
        // and triggers loading.
        list(m).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The real-time sleep gives the HTTP call time to finish on its own thread. idle() then
        // runs its result on the main looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Still 8 items: the empty page 2 added nothing and no row was doubled.
        assertEquals(8, list(m).getAdapter().getItemCount());
        // The resume reloads page 1, which is recorded as "1". The wait makes sure that request
        // went out before scrolling again.
        mMain.pause().resume();
        waitFor(() -> pages.size() == 2);
        // The list is moved up 200 pixels first so the next scroll reaches the end again rather
        // than starting there.
        list(m).scrollBy(0, -200);
        list(m).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> pages.size() == 3);
        // Expected order: the first load-more, the reload on resume, then the load-more after it.
        assertEquals(Arrays.asList("2", "1", "2"), pages);
        // Offline, the next scroll to the end only shows the R.string.point toast.
        offline();
        list(m).scrollBy(0, -200);
        list(m).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(m.getString(R.string.point), ShadowToast.getTextOfLatestToast());
    }

    /** An order with a brand but no type shows its car and quote line, and no other order's type. */
    @Test
    public void orderWithoutTypeShowsItsCar() throws Exception {
        // setData replaces the whole list with one order parsed from JSON. It has brand, model and
        // series but no type, and a viewCnt of 2.
        MainActivity m = home();
        ((MainHomeAdapter) list(m).getAdapter()).setData(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"brand\":\"奥迪\",\"model\":\"A4L\",\"series\":\"2019\",\"createTime\":\"0\",\"viewCnt\":2}]",
                EnquiryListEntity.DataBean.OrdersBean[].class))));
        // Two items and two children are awaited: the one order plus the adapter's other item,
        // both laid out.
        waitFor(() -> list(m).getAdapter().getItemCount() == 2 && list(m).getChildCount() == 2);
        // Brand, model and series are expected joined by tab characters. The viewCnt of 2 shows up
        // as the count in the quote line.
        assertEquals("奥迪\tA4L\t2019", text(row(m, 1), R.id.tv_car_type));
        assertEquals("待报价，已通知2家维修厂为您报价", text(row(m, 1), R.id.tv_quote_num));
        // The type field must be empty, so no type is left over from the order this view holder
        // showed before.
        assertEquals("", text(row(m, 1), R.id.tv_enquiry_type));
    }

    @Test
    public void bannerOpensItsLink() throws Exception {
        MainActivity m = home();
        // The first pager child is the first banner page. webUrl pops the resulting intent, so the
        // assertNull below only sees what the offline click started.
        banner(m).getChildAt(0).performClick();
        assertEquals(server.baseUrl() + "/h5/banner1.html", webUrl(m));
        offline();
        banner(m).getChildAt(0).performClick();
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void locatedServiceEntryOpensItsPage() throws Exception {
        // Location is allowed before home(), so the first load already gets the GPS fix. Its
        // longitude is stored as the string "113.9".
        allowLocation();
        MainActivity m = home();
        assertEquals("0", pref("IS_SUCCESS_LOACATION"));
        assertEquals("113.9", pref("Longitude"));
        click(m, R.id.ll_repair);
        assertEquals(server.baseUrl() + "/h5/repair.html", webUrl(m));
    }

    /** Without permission the entry offers to locate again; when locating fails it offers the app settings. */
    @Test
    public void unlocatedServiceEntryAsksToLocate() throws Exception {
        MainActivity m = home();
        // Permission was never granted in this test, and the flag reads "12". Tapping the spray
        // entry then shows StartLocationDialog.
        assertEquals("12", pref("IS_SUCCESS_LOACATION"));
        click(m, R.id.ll_spray);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StartLocationDialog);
        // Permission is now granted but both providers are disabled, so the retry from the
        // dialog's positive button fails and the flag becomes "-1".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        dialog.findViewById(R.id.dialog_posi_btn).performClick();
        assertEquals("-1", pref("IS_SUCCESS_LOACATION"));
        click(m, R.id.ll_spray);
        dialog = ShadowDialog.getLatestDialog();
        // In the "-1" state the same entry shows OpenPermissonDialog instead. Its positive button
        // opens this app's details settings and finishes the activity.
        assertTrue(dialog instanceof OpenPermissonDialog);
        dialog.findViewById(R.id.dialog_posi_btn).performClick();
        Intent settings = shadowOf(m).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + m.getPackageName(), settings.getDataString());
        assertTrue(m.isFinishing());
    }

    @Test
    public void allEnquiriesAndFirstTilesOpenTheListPage() throws Exception {
        MainActivity m = home();
        // Each iteration pops its own intent through webUrl, so all three ids are checked against
        // the same list page independently.
        for (int id : new int[]{R.id.fl_search_all, R.id.fl_today_income, R.id.fl_today_enquiry}) {
            click(m, id);
            assertEquals(server.baseUrl() + "/h5/allInquiry.html", webUrl(m));
        }
    }

    @Test
    public void quoteTileOpensTheOrderList() throws Exception {
        MainActivity m = home();
        click(m, R.id.fl_today_quote);
        // Compared with the NetApi constant as it stands, not with a URL built on the server's
        // base URL like the other pages.
        assertEquals(NetApi.ORDER_LIST, webUrl(m));
    }

    @Test
    public void incomeTileOpensTheWallet() throws Exception {
        MainActivity m = home();
        click(m, R.id.fl_all_deal);
        assertEquals(WalletActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enquiryRowOpensItsDetail() throws Exception {
        MainActivity m = home();
        // E1003 is the id the server gives the enquiry at position 3, and it is carried in the
        // detail URL.
        row(m, 3).findViewById(R.id.ll_item).performClick();
        assertEquals(server.baseUrl() + "/h5/enquiryDetail.html?id=E1003", webUrl(m));
    }

    @Test
    public void messageEntryOpensMessages() throws Exception {
        MainActivity m = home();
        click(m, R.id.fl_message);
        assertEquals(MessageActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLoginShowsTheRewardOnce() throws Exception {
        home();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegRewardDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Showing the reward dialog also sets first_login to "false". That flag keeps the second
        // build below from showing the dialog again.
        assertEquals("false", pref("first_login"));
        // reset() forgets the dialog already recorded, so a null afterwards means the second
        // activity showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tabsSwitchAndTheMainScreenCloses() throws Exception {
        MainActivity m = home();
        click(m, R.id.rb_main_me);
        // Only fragments of the app's base fragment type are tabs. Each one is visible exactly
        // when it is the Me tab.
        for (Fragment tab : m.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SolneTroBaseFragment) {
                assertEquals(tab instanceof MeFragment, tab.isVisible());
            }
        }
        m.onBackPressed();
        assertTrue(m.isFinishing());
        // A second activity closes without any tap, only on the "close_main" event posted on the
        // default EventBus.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new EventUtil("close_main"));
        assertTrue(other.isFinishing());
    }

    @Test
    public void inquiryTabShowsThePage() throws Exception {
        MainActivity m = home();
        click(m, R.id.rb_main_inquiry);
        // inquiryPage unwraps the SDK WebView to the platform WebView, whose Robolectric shadow
        // records loads and clients.
        android.webkit.WebView page = inquiryPage(m);
        assertEquals(NetApi.INQUIRY, shadowOf(page).getLastLoadedUrl());
        // The chrome client's title callback is invoked directly, and its title must appear in the
        // page header.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "我要询价");
        assertEquals("我要询价", text(m, R.id.title_center_activity_web));
        NetworkInfo online = offline();
        // A page start while offline makes rl_three visible. The same start after the network is
        // restored hides it again.
        shadowOf(page).getWebViewClient().onPageStarted(page, NetApi.INQUIRY, null);
        assertEquals(View.VISIBLE, m.findViewById(R.id.rl_three).getVisibility());
        shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        shadowOf(page).getWebViewClient().onPageStarted(page, NetApi.INQUIRY, null);
        assertEquals(View.GONE, m.findViewById(R.id.rl_three).getVisibility());
    }

    @Test
    public void inquiryPageHandsPhoneLinksToTheSystem() throws Exception {
        MainActivity m = home();
        click(m, R.id.rb_main_inquiry);
        android.webkit.WebView page = inquiryPage(m);
        // A tel: link is handled by the client (true) and passed on as an ACTION_VIEW intent. An
        // ordinary page URL returns false, so the WebView loads it itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
        Intent dial = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, NetApi.ORDER_LIST));
    }

    /**
     * The loads run off the main thread, so the activity is polled until the list holds 8 items,
     * more than one row is laid out and the banner pager has an adapter.
     */
    private MainActivity home() throws Exception {
        login();
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity m = mMain.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(m).getAdapter().getItemCount() == 8 && list(m).getChildCount() > 1
                        && banner(m).getAdapter() != null;
            }
        });
        return m;
    }

    private static RecyclerView list(Activity m) {
        return (RecyclerView) m.findViewById(R.id.rv_content);
    }

    private static View row(Activity m, int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, and then this
        // throws. The class-level 3000dp-high screen keeps the checked rows laid out.
        return list(m).findViewHolderForAdapterPosition(position).itemView;
    }

    private static ViewPager banner(Activity m) {
        // The banner pager is the first child of the vp_item_fragment_home container, not the
        // container itself.
        return (ViewPager) ((android.view.ViewGroup) m.findViewById(R.id.vp_item_fragment_home)).getChildAt(0);
    }

    private static String text(Activity m, int id) {
        // Searching from the decor view also finds ids that sit inside the tab fragments.
        return text(m.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String webUrl(Activity m) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        // The assertion fails the test when the screen opened is not WebActivity.
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    private static android.webkit.WebView inquiryPage(Activity m) {
        return (android.webkit.WebView) ((WebView) m.findViewById(R.id.webView_fragment_order)).getView();
    }

    private static LocationManager lm() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Grants the location permission and makes GPS report a place. */
    private static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // These coordinates are the values the tests read back from the stored Latitude and
        // Longitude.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(113.9);
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Takes the network away; returns the one there was. */
    private static NetworkInfo offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = cm.getActiveNetworkInfo();
        // A null active network is the offline state the app checks before requests. The caller
        // restores it with the returned NetworkInfo.
        shadowOf(cm).setActiveNetworkInfo(null);
        return was;
    }

    /** Records the page each enquiry-list request asks from now on. */
    private static List<String> enquiryPages() {
        // Synchronized because the interceptor adds entries on the HTTP client's threads while the
        // test reads the list on the main thread.
        final List<String> pages = Collections.synchronizedList(new ArrayList<String>());
        // initClient replaces the shared client with a copy that has the interceptor. Only
        // requests issued after this call are recorded.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().startsWith(NetApi.ENQUIRY_LIST)) {
                // The page query parameter is recorded as text, and it is null when a request has
                // none.
                pages.add(chain.request().url().queryParameter("page"));
            }
            return chain.proceed(chain.request());
        }).build());
        return pages;
    }

    private static void touch(View view, int action, float y) {
        // Down time and event time are both the current uptime, and x is fixed at 100, so only the
        // action and y vary between calls.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    private static JsonObject get(String url) throws Exception {
        // try-with-resources closes the stream. Only the response's "data" object is returned.
        try (InputStreamReader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
