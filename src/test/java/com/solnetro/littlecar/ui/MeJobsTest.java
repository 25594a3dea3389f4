/*
 * Drives the Me tab, the credit and points ledgers it opens and the messages screen under
 * Robolectric against the server held by the base class. meTab() logs in, switches to the Me tab
 * and waits for the credit value to load. messages() logs in and builds MessageActivity, whose
 * pager pages are reached through the adapter's fragments. The helpers next() and open() click a
 * view, pop the started intent, check its target class and, for open(), build that activity from
 * the intent. Expired sessions are produced either by storing a made-up token or by logging the
 * token out on the server.
 */
package com.solnetro.littlecar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnetro.littlecar.AppTestBase;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.adapter.MessageAdapter;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.entity.MsgEntity;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.msg.MessageActivity;
import com.solnetro.littlecar.ui.activity.msg.MessageDetailActivity;
import com.solnetro.littlecar.ui.activity.set.AccountSecurityActivity;
import com.solnetro.littlecar.ui.activity.set.NewSettingActivity;
import com.solnetro.littlecar.ui.activity.user.CreditValueActivity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.ui.activity.user.PersonInfoActivity;
import com.solnetro.littlecar.ui.activity.user.WalletActivity;
import com.solnetro.littlecar.utils.ShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** MeFragment (the Me tab), the credit and points ledgers it opens, and the messages screen. */
public class MeJobsTest extends AppTestBase {

    @Test
    public void meTabShowsTheProfileSummary() throws Exception {
        MainActivity main = meTab();
        String phone = pref("moblie");
        // The name is a fixed prefix plus the phone from index 7 on. For an 11-digit phone such as
        // 12345678901, that is "8901".
        assertEquals("车大咖" + phone.substring(7), text(main, R.id.tv_name));
        assertEquals("105", text(main, R.id.tv_integral));
        ViewGroup grade = main.findViewById(R.id.ll_grad);
        // The grade row must hold exactly one image.
        assertEquals(1, grade.getChildCount());
        assertTrue(grade.getChildAt(0) instanceof ImageView);
    }

    /** 6003 (a token the server no longer knows): the server's message, the login screen, all screens close. */
    @Test
    public void meTabSendsAnExpiredSessionToLogin() throws Exception {
        login();
        // The stored token is replaced after login, so the Me tab's request is refused as an
        // unknown session.
        ShareUtil.saveData(RuntimeEnvironment.getApplication(), "token", "expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_main_me);
        waitForToast("登录已失效，请重新登录");
        assertEquals(FastLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void meTabOpensEachScreen() throws Exception {
        MainActivity main = meTab();
        // Each next() pops one intent, so every click is checked against its own start. The ledger
        // screen receives "credit" or "integral" in its tag extra.
        assertEquals("credit", next(main, R.id.ll_credit, CreditValueActivity.class).getStringExtra("tag"));
        assertEquals("integral", next(main, R.id.ll_integral, CreditValueActivity.class).getStringExtra("tag"));
        next(main, R.id.fl_my_wallet, WalletActivity.class);
        assertEquals(NetApi.ALL_INQUIRY, next(main, R.id.fl_my_enquiry, WebActivity.class).getStringExtra("url"));
        assertEquals(NetApi.ORDER_LIST, next(main, R.id.fl_my_order, WebActivity.class).getStringExtra("url"));
        next(main, R.id.fl_account_security, AccountSecurityActivity.class);
        next(main, R.id.fl_setting, NewSettingActivity.class);
        next(main, R.id.ll_person_info, PersonInfoActivity.class);
    }

    /** Credit ledger: header total, signed coloured rows, and the rules page. */
    @Test
    public void creditLedgerShowsTotalAndRows() throws Exception {
        final Activity credit = open(meTab(), R.id.ll_credit, CreditValueActivity.class);
        // The ledger rows load asynchronously. The wait lasts until the first row's value view
        // exists.
        waitFor(() -> credit.findViewById(R.id.tv_change_value) != null);
        assertEquals("55", text(credit, R.id.tv_credit_value));
        assertEquals("报价超时", text(credit, R.id.tv_change_reason));
        assertEquals("-5", text(credit, R.id.tv_change_value));
        assertEquals(NetApi.CREDIT_EXPLAIN, next(credit, R.id.tip, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void pointsLedgerShowsTotalAndRows() throws Exception {
        final Activity points = open(meTab(), R.id.ll_integral, CreditValueActivity.class);
        waitFor(() -> points.findViewById(R.id.tv_change_value) != null);
        assertEquals("积分", text(points, R.id.tv_title));
        assertEquals("105", text(points, R.id.tv_integral));
        assertEquals("每日签到", text(points, R.id.tv_change_reason));
        assertEquals("+5", text(points, R.id.tv_change_value));
        assertEquals(NetApi.INTEGRAL_EXPLAIN, next(points, R.id.tip, WebActivity.class).getStringExtra("url"));
    }

    /** Tab 0: first page of system messages; load-more appends page 2; pull-to-refresh goes back to page 1. */
    @Test
    public void systemMessagesPageAndRefresh() throws Exception {
        MessageActivity messages = messages();
        final RecyclerView list = list(messages, 0);
        // The first page of system messages holds 10 items, and the load-more adds 1, for 11.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("询价已报价", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message_type)).getText().toString());
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The list is scrolled back to the top before the pull.
        list.scrollBy(0, -100000);
        View layout = (View) list.getParent();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}}) {
            // The events are dispatched on the list's parent, moving from y=0 to y=600. The
            // refresh then brings the list back to the 10 items of page 1.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // After the refresh, load-more asks page 2 again and reaches 11.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The page's view made anew (as a pager does with a far page) starts again from page 1.
        Fragment page = page(messages, 0);
        // commitNow runs the detach and the attach at once, so the page's view is torn down and
        // made again before the wait.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    /** Announcements without a title: a reused row drops its old title, and a tap opens the detail. */
    @Test
    public void untitledAnnouncementsShowAndOpen() throws Exception {
        final RecyclerView list = list(messages(), 1);
        // The announcements tab starts with 3 rows.
        waitFor(() -> list.getChildCount() == 3);
        ((MessageAdapter) list.getAdapter()).setListData(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"title\":\"\",\"content\":\"a\"},{\"content\":\"b\"}]", MsgEntity.DataBean.ItemListBean[].class))));
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message_type)).getText().toString());
        list.getChildAt(1).findViewById(R.id.fl_item).performClick();
        // The start is read from the application's shadow rather than an activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("b", next.getStringExtra("msgContent"));
    }

    @Test
    public void systemMessageOpensItsPage() throws Exception {
        final RecyclerView list = list(messages(), 0);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.fl_item).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The first system message opens the message page with id 0.
        assertEquals(server.baseUrl() + "/h5/message.html?id=0", web.getStringExtra("url"));
    }

    /** Tab switch, then an announcement opens its detail screen. */
    @Test
    public void announcementOpensItsDetail() throws Exception {
        MessageActivity messages = messages();
        // Selecting the second tab moves the pager to page 1. The selected label turns blue and
        // the other grey, with the exact RGB values asserted.
        click(messages, R.id.tv2);
        assertEquals(1, ((ViewPager) messages.findViewById(R.id.vp)).getCurrentItem());
        assertEquals(Color.rgb(16, 174, 255), ((TextView) messages.findViewById(R.id.tv2)).getCurrentTextColor());
        assertEquals(Color.rgb(100, 100, 100), ((TextView) messages.findViewById(R.id.tv1)).getCurrentTextColor());
        final RecyclerView list = list(messages, 1);
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(0).findViewById(R.id.fl_item).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
        // The title view's id comes from the library's R class, not the app's.
        assertEquals("消息详情", text(detail, com.example.yzc.lytlibrary.R.id.title_center));
        assertEquals("春节服务安排", text(detail, R.id.tv_title));
        assertEquals("春节期间询价照常受理，报价时间可能延长。", text(detail, R.id.tv_content));
        // The detail screen must show the same time text as the row it was opened from.
        assertEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_message_time)).getText().toString(),
                text(detail, R.id.tv_time));
    }

    /** 6003 on the message list (session gone): the login screen, and the messages close. */
    @Test
    public void messagesSendAnExpiredSessionToLogin() throws Exception {
        login();
        expireSession();
        final MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The activity finishes itself once the list request is refused, so the test polls
        // isFinishing.
        waitFor(messages::isFinishing);
        assertEquals(FastLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The logged-in broker on the Me tab, his summary loaded. */
    private MainActivity meTab() throws Exception {
        login();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_main_me);
        // Waits until the credit value shows 55, which means the summary has loaded.
        waitFor(() -> "55".equals(text(main, R.id.tv_credit)));
        return main;
    }

    private MessageActivity messages() throws Exception {
        login();
        return Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    private static Fragment page(MessageActivity messages, int tab) {
        return ((FragmentPagerAdapter) ((ViewPager) messages.findViewById(R.id.vp)).getAdapter()).getItem(tab);
    }

    private static RecyclerView list(MessageActivity messages, int tab) {
        // getView() is null until the page's fragment has created its view.
        return page(messages, tab).getView().findViewById(R.id.recyclerview_fragment_order);
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returns null when no view has this id, so waitFor conditions can compare before a screen
        // has loaded.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    static Intent next(Activity from, int id, Class<? extends Activity> expected) {
        click(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        return Robolectric.buildActivity(expected, next(from, id, expected)).setup().get();
    }

    /** Ends the broker's session on the server, as a login elsewhere or a timeout would. */
    private static void expireSession() throws Exception {
        // Opening the stream sends the logout request for the stored token. The response is closed
        // unread.
        new URL(NetApi.LOGOUT + "?userToken=" + pref("token")).openStream().close();
    }
}
