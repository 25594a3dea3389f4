/*
 * Robolectric tests that drive the enquiry tab's web page through MainActivity. Most tests post a
 * JSON request through the page's "android" JavaScript interface, work the native picker or
 * keyboard that opens, and check the javascript:H5Method(...) URL loaded back into the page. mMain
 * and mWeb are filled by ask() on its first call in a test and reused after that, so later
 * requests in the same test go to the same screen. key() and tap() idle the main looper after each
 * click, so posted UI work has run before the next assertion.
 */
package com.solnetro.littlecar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnetro.littlecar.AppTestBase;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.control.JsInteration;
import com.solnetro.littlecar.entity.CarBaseEntity;
import com.solnetro.littlecar.ui.activity.car.CarTypeActivity;
import com.solnetro.littlecar.utils.AppUtil;
import com.tencent.smtt.sdk.WebView;

import cc.fussen.cache.Cache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The enquiry page's car-model picker (CarTypeActivity) and plate keyboards, answered back to the page. */
public class CarJobsTest extends AppTestBase {
    /**
     * Set by ask(); setting it to null makes the next ask() log in again and build a fresh
     * MainActivity.
     */
    private MainActivity mMain;
    /**
     * The platform WebView behind the tab's SDK WebView; its shadow gives the JavaScript interface
     * and the last URL loaded, which is where answers to the page appear.
     */
    private android.webkit.WebView mWeb;

    @Test
    public void carPickerHandsBrandSeriesAndModelToThePage() throws Exception {
        // app_carType opens no keyboard sheet: MainActivity starts CarTypeActivity for a result,
        // and the picker is built here from that intent so its result can be handed back.
        ask("app_carType");
        Intent pick = shadowOf(mMain).getNextStartedActivityForResult().intent;
        CarTypeActivity car = Robolectric.buildActivity(CarTypeActivity.class, pick).setup().get();
        RecyclerView series = car.findViewById(R.id.drawer_content), models = car.findViewById(R.id.rv_type);
        // The brand tap opens the series drawer, the series tap shows the model list, and the
        // model tap finishes the picker with a result.
        tap(car.findViewById(R.id.rv), 4, 1);
        assertEquals(View.VISIBLE, series.getVisibility());
        tap(series, 5, 2);
        assertEquals(View.VISIBLE, models.getVisibility());
        tap(models, 4, 2);
        assertTrue(car.isFinishing());
        // Robolectric does not deliver the result by itself; passing it to MainActivity is what
        // makes it load the H5Method call checked below.
        shadowOf(mMain).receiveResult(pick, shadowOf(car).getResultCode(), shadowOf(car).getResultIntent());
        String answer = shadowOf(mWeb).getLastLoadedUrl();
        for (String part : new String[]{"\"brandName\":\"宝马\"", "\"seriesName\":\"宝马3系\"", "\"seriesId\":\"201\"",
                "\"name\":\"2020款 325Li M运动套装\"", "\"id\":\"20101\"", "\"type\":\"app_carType\""}) {
            assertTrue(answer, answer.startsWith("javascript:H5Method('") && answer.contains(part));
        }
        // Built without the picker intent, only to check that the title bar's left button closes
        // the screen.
        CarTypeActivity again = Robolectric.buildActivity(CarTypeActivity.class).setup().get();
        click(again, R.id.title_left);
        assertTrue(again.isFinishing());
    }

    @Test
    public void plateKeyboardTypesDeletesAndFinishesAtSevenCharacters() throws Exception {
        View kb = ask("app_carNo");
        // The first key fills the province: the province row hides and tv_bj_two is still disabled
        // at this point.
        key(kb, R.id.tv_zj1);
        assertEquals(View.GONE, kb.findViewById(R.id.ll_one).getVisibility());
        assertFalse(kb.findViewById(R.id.tv_bj_two).isEnabled());
        for (int k : new int[]{R.id.tv_hb1_two, R.id.tv_bj_two, R.id.tv_tj_two, R.id.tv_hb_two, R.id.tv_sx_two}) {
            key(kb, k);
        }
        // After six characters tv_bj_two is enabled, but the finishing key tv_hlj4_two turns on
        // only with the seventh.
        assertTrue(kb.findViewById(R.id.tv_bj_two).isEnabled());
        assertFalse(kb.findViewById(R.id.tv_hlj4_two).isEnabled());
        key(kb, R.id.tv_nm_two);
        assertTrue(kb.findViewById(R.id.tv_hlj4_two).isEnabled());
        // tv_zj3_two deletes the last of the seven characters and tv_ln_two types a new one, so
        // the plate is seven characters long again when checked.
        key(kb, R.id.tv_zj3_two);
        key(kb, R.id.tv_ln_two);
        assertEquals("粤B12346", ((EditText) kb.findViewById(R.id.edt)).getText().toString());
        key(kb, R.id.tv_hlj4_two);
        assertAnswer("app_carNo", "粤B12346");
    }

    @Test
    public void deleteInsideThePlateKeepsTheRest() throws Exception {
        View kb = ask("app_carNo");
        for (int k : new int[]{R.id.tv_zj1, R.id.tv_hb1_two, R.id.tv_bj_two}) {
            key(kb, k);
        }
        EditText plate = kb.findViewById(R.id.edt);
        // With the cursor after the first character, delete removes that character instead of the
        // last one, and the next key is still added at the end, as the expected B12 shows.
        plate.setSelection(1);
        key(kb, R.id.tv_zj3_two);
        key(kb, R.id.tv_tj_two);
        assertEquals("B12", plate.getText().toString());
    }

    @Test
    public void noPlateAndCustomPlateAreReported() throws Exception {
        // tv_tj4 reports the fixed text 无牌 at once, with nothing typed.
        key(ask("app_carNo"), R.id.tv_tj4);
        assertAnswer("app_carNo", "无牌");
        key(ask("app_carNo"), R.id.tv_jl4);
        Dialog custom = ShadowDialog.getLatestDialog();
        // Confirming with an empty field keeps the dialog open and shows the hint.
        custom.findViewById(R.id.tv_ok_dialog_check).performClick();
        assertEquals("请输入车牌号码", ((TextView) custom.findViewById(R.id.tv_hint_dialog_check)).getText().toString());
        assertTrue(custom.isShowing());
        ((EditText) custom.findViewById(R.id.edt_yzm_dialog_check)).setText("WJ01234");
        custom.findViewById(R.id.tv_ok_dialog_check).performClick();
        assertFalse(custom.isShowing());
        assertAnswer("app_carNo", "WJ01234");
        // A later screen's custom plate dialog opens on that screen's window, not on the closed first one's.
        mMain.finish();
        mMain = null;
        key(ask("app_carNo"), R.id.tv_jl4);
        assertEquals(mMain.getWindow().getAttributes().token, ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
    }

    @Test
    public void parkingKeyboardReportsThePlate() throws Exception {
        View kb = ask("app_plate");
        for (String k : new String[]{"粤", "B", "1", "2", "3", "4", "5", "确定"}) {
            button((ViewGroup) kb, k).performClick();
        }
        assertEquals("点击确定键粤B12345", ShadowToast.getTextOfLatestToast());
        assertAnswer("app_plate", "粤B12345");
    }

    /** Without the car-model API, the cached brands are shown with their letter headers. */
    @Test
    public void cachedBrandsKeepTheirLetterHeadersOffline() throws Exception {
        List<CarBaseEntity> cached = new ArrayList<>();
        for (String name : new String[]{"奥迪", "宝马"}) {
            CarBaseEntity brand = new CarBaseEntity();
            brand.setCarName(name);
            cached.add(brand);
        }
        // Seeds the cache under brand_key with two brands and no letter set.
        Cache.with(RuntimeEnvironment.getApplication()).path(AppUtil.getCacheDir(RuntimeEnvironment.getApplication()))
                .saveCache("brand_key", cached);
        String port = System.getProperty("http.proxyPort");
        // The brand request then fails, as the network toast below shows, and the old port is
        // restored in finally for the other tests.
        System.setProperty("http.proxyPort", "1");
        try {
            CarTypeActivity car = Robolectric.buildActivity(CarTypeActivity.class).setup().get();
            waitForToast("网络不给力,请检查网络设置!");
            RecyclerView brands = car.findViewById(R.id.rv);
            waitFor(() -> brands.getChildCount() == 2);
            // The first row starts below 0 and the second starts below the first one's bottom,
            // which leaves room for a header above each.
            assertTrue(brands.getChildAt(0).getTop() > 0 && brands.getChildAt(1).getTop() > brands.getChildAt(0).getBottom());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Logs in, opens the enquiry tab and sends the page's request; returns the keyboard sheet, if one opens. */
    private View ask(String type) throws Exception {
        // Only the first call in a test logs in and builds the screen.
        if (mMain == null) {
            login();
            mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(mMain, R.id.rb_main_inquiry);
            mWeb = (android.webkit.WebView) ((WebView) mMain.findViewById(R.id.webView_fragment_order)).getView();
        }
        ((JsInteration) shadowOf(mWeb).getJavascriptInterface("android")).nativeMethod("{\"type\":\"" + type + "\",\"count\":\"1\"}");
        // Runs what the bridge posted to the main thread, so the sheet or the started activity
        // exists before returning.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) mMain.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        // Null when no fragment tagged BottomDialog was shown.
        return sheet == null ? null : sheet.getView();
    }

    private void assertAnswer(String type, String plate) {
        String answer = shadowOf(mWeb).getLastLoadedUrl();
        // Both the request type and plateNum must be in the last H5Method call the page received.
        assertTrue(answer, answer.startsWith("javascript:H5Method('") && answer.contains("\"type\":\"" + type + "\"")
                && answer.contains("\"plateNum\":\"" + plate + "\""));
    }

    private static void key(View sheet, int id) {
        sheet.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Depth-first: a match inside a nested group wins before that group's later siblings
            // are checked.
            Button b = v instanceof ViewGroup ? button((ViewGroup) v, text) : null;
            // A leaf matches only as a shown Button with exactly that label, so hidden keys with
            // the same label are skipped.
            if (b != null || v instanceof Button && text.contentEquals(((Button) v).getText()) && v.isShown()) {
                return b != null ? b : (Button) v;
            }
        }
        return null;
    }

    /** Waits until the list shows the given number of rows (the picked item on top included) and taps one. */
    private static void tap(final RecyclerView list, final int rows, int position) throws Exception {
        // Waits until the adapter has exactly that many rows and the last one is bound, so the
        // list is filled and laid out before the click.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
