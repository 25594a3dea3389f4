/*
 * Drives the wallet, withdrawal, card list and card binding screens under Robolectric, from typing
 * and taps through to the balances the server reports. Screens are built from real intents: `next`
 * takes the intent an activity just started and builds that activity, so each step runs on the
 * screen the app itself opened. Dialogs are found through ShadowDialog, and bottom sheets through
 * the fragment tag "BottomDialog". Every tap idles the main looper so posted work finishes before
 * the next assertion. Asynchronous results are awaited with `waitFor` and `waitForToast`. The
 * wallet's controller is kept in `mWallet` so tests can pause and resume it after a side screen
 * changes the account.
 */
package com.solnetro.littlecar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solnetro.littlecar.AppTestBase;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.ui.activity.set.SettingPayPasswordActivity;
import com.solnetro.littlecar.ui.activity.user.AlterPayPwdActivity;
import com.solnetro.littlecar.ui.activity.user.BankCardActivity;
import com.solnetro.littlecar.ui.activity.user.BindBankCardActivity;
import com.solnetro.littlecar.ui.activity.user.DrawCashActivity;
import com.solnetro.littlecar.ui.activity.user.WalletActivity;
import com.solnetro.littlecar.ui.dialog.CommonHintCancelOkDialog;
import com.solnetro.littlecar.utils.ShareUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Wallet, withdrawal, bank card and card binding screens against the replacement server. */
public class WalletJobsTest extends AppTestBase {
    /**
     * Set by `openWallet` or by `withdrawBeforeTheListLoads`; tests call `pause().resume()` on it
     * to bring the wallet back to the foreground the way a user returning from another screen
     * would, then wait for the refreshed header.
     */
    private ActivityController<WalletActivity> mWallet;

    @Test
    public void walletShowsBalanceIncomeCardAndLedger() throws Exception {
        login();
        WalletActivity wallet = openWallet("500.00");
        // The assertions read row 0 as a header holding balance, income split and card count, with
        // ledger rows after it; four children means the header plus three ledger entries, newest
        // first.
        assertEquals("询价收入200.00元，订单收入300.00元", cell(wallet, 0, R.id.tv_income_source));
        assertEquals("银行卡 0", cell(wallet, 0, R.id.tv_bank_card));
        assertEquals(4, rows(wallet).getChildCount());
        assertEquals("订单收入", cell(wallet, 1, R.id.tv_change_reason));
        assertEquals("+300.00", cell(wallet, 1, R.id.tv_change_value));
        assertEquals("注册奖励", cell(wallet, 3, R.id.tv_change_reason));
        click(wallet, R.id.tv_recharge);
        assertEquals("暂不支持此功能", ShadowToast.getTextOfLatestToast());
        // The back button is looked up inside row 0, so it lives in the list header rather than in
        // the activity layout.
        click(rows(wallet).getChildAt(0), R.id.im_back);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void walletWithoutSessionShowsTheServerMessage() throws Exception {
        // No login happened, so the wallet's request is answered with the server's session-expired
        // message, which must surface as a toast.
        Robolectric.buildActivity(WalletActivity.class).setup();
        waitForToast("登录已失效，请重新登录");
    }

    @Test
    public void filterShowsOneTermUntilTheNextResume() throws Exception {
        login();
        WalletActivity wallet = openWallet("500.00");
        click(rows(wallet).getChildAt(0), R.id.tv_show_type);
        // The filter button in the header opens a popup window; `tv_enquiry` in its content picks
        // the enquiry term, leaving the header plus two matching rows and the header label set to
        // that term.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_enquiry);
        waitFor(() -> rows(wallet).getChildCount() == 3);
        assertEquals("询价入账", cell(wallet, 0, R.id.tv_show_type));
        assertEquals("询价入账", cell(wallet, 1, R.id.tv_change_reason));
        // After a pause and resume the list is back to the header plus three rows, so the filter
        // does not outlive the resume.
        mWallet.pause().resume();
        waitFor(() -> rows(wallet).getChildCount() == 4);
    }

    /** Issue 8: log in, set the trade password, bind a card, withdraw part of the balance, see it in the wallet. */
    @Test
    public void withdrawPartOfTheBalanceToANewCard() throws Exception {
        String phone = login();
        List<String> urls = new CopyOnWriteArrayList<>();
        // Replaces the shared client with one that records every request URL; the list is
        // copy-on-write because OkHttp may append to it from its call threads while the test
        // thread reads it.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        WalletActivity wallet = openWallet("500.00");
        click(wallet, R.id.tv_extract);
        // Without a trade password, the extract tap shows the two-button dialog, and confirming
        // starts `AlterPayPwdActivity`; its intent is taken from the wallet's shadow and handed to
        // `setTradePassword`.
        confirm("您还没有设置交易密码，是否设置");
        setTradePassword(phone, shadowOf(wallet).getNextStartedActivity());
        mWallet.pause().resume();
        click(wallet, R.id.tv_extract);
        confirm("您还没有绑定银行卡，是否立即绑定");
        bindCard(shadowOf(wallet).getNextStartedActivity());
        mWallet.pause().resume();
        // After binding, the header must show one card before extract can lead straight to
        // `DrawCashActivity`.
        waitFor(() -> "银行卡 1".equals(cell(wallet, 0, R.id.tv_bank_card)));
        click(wallet, R.id.tv_extract);
        DrawCashActivity draw = next(wallet, DrawCashActivity.class);
        assertEquals("500.00", ((TextView) draw.findViewById(R.id.tv_balance)).getText().toString());
        type(draw, R.id.et_draw_money, "120");
        // 500.00 minus 120 leaves 380.00, checked below in the wallet header and in the server's
        // own record.
        pay(draw, "135790");
        waitForToast("提现成功");
        assertTrue(draw.isFinishing());
        mWallet.pause().resume();
        waitFor(() -> "380.00".equals(cell(wallet, 0, R.id.tv_balance)));
        assertEquals("提现到招商银行中关村支行", cell(wallet, 1, R.id.tv_change_reason));
        assertEquals("-120.00", cell(wallet, 1, R.id.tv_change_value));
        assertEquals("380.00", server.balance(phone));
        // The password hashes travel in the request bodies, never in a URL.
        assertTrue(urls.toString(), urls.toString().contains("/api/account/withdraw"));
        for (String url : urls) assertFalse(url, url.contains("secret=") || url.contains("payPassword="));
    }

    /** Withdraw tapped before the account list has loaded asks for the list instead of failing. */
    @Test
    public void withdrawBeforeTheListLoads() throws Exception {
        login();
        // Only created and started, so the extract tap lands before the first resume; the wallet
        // must still load its header with the balance once it is resumed.
        mWallet = Robolectric.buildActivity(WalletActivity.class).create().start();
        WalletActivity wallet = mWallet.get();
        click(wallet, R.id.tv_extract);
        mWallet.resume().visible();
        waitFor(() -> rows(wallet).getChildCount() > 0 && "500.00".equals(cell(wallet, 0, R.id.tv_balance)));
    }

    /** A wrong password is refused; withdrawing everything leaves the wallet with the server's reason. */
    @Test
    public void withdrawAllThenTheWalletRefusesWithTheReason() throws Exception {
        String phone = login();
        // The intent is built by hand rather than taken from the wallet; `setTradePassword` only
        // checks its component class.
        setTradePassword(phone, new Intent(RuntimeEnvironment.getApplication(), AlterPayPwdActivity.class));
        bindCard(new Intent(RuntimeEnvironment.getApplication(), BindBankCardActivity.class));
        WalletActivity wallet = openWallet("500.00");
        click(wallet, R.id.tv_extract);
        DrawCashActivity draw = next(wallet, DrawCashActivity.class);
        click(draw, R.id.tv_draw_all);
        // "Draw all" fills the field with the whole balance, 500.00.
        assertEquals("500.00", ((TextView) draw.findViewById(R.id.et_draw_money)).getText().toString());
        pay(draw, "111111");
        waitForToast("交易密码错误");
        // A wrong password leaves the withdrawal screen open and its pay sheet in place, so the
        // right password can be set into the same input below.
        assertFalse(draw.isFinishing());
        ((TextView) sheet(draw).findViewById(R.id.pw_input_view)).setText("135790");
        waitForToast("提现成功");
        mWallet.pause().resume();
        // With the balance at 0.00, extract shows the one-button hint dialog instead of starting a
        // withdrawal screen.
        waitFor(() -> "0.00".equals(cell(wallet, 0, R.id.tv_balance)));
        click(wallet, R.id.tv_extract);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("暂无可提现的余额", ((TextView) hint.findViewById(R.id.tv_hint_dialog)).getText().toString());
        assertTrue(hint.isShowing());
    }

    /** With WeChat withdrawal on: bind WeChat from the wallet, then withdraw to it. */
    @Test
    public void withdrawToWeChatAfterBindingIt() throws Exception {
        String phone = login();
        setTradePassword(phone, new Intent(RuntimeEnvironment.getApplication(), AlterPayPwdActivity.class));
        // This saved flag is what offers the WeChat choice in the extract sheet.
        ShareUtil.saveData(RuntimeEnvironment.getApplication(), "wx_withdraw", "true");
        WalletActivity wallet = openWallet("500.00");
        click(wallet, R.id.tv_extract);
        click(sheet(wallet), R.id.tv_draw_wx);
        confirm("您还没有绑定微信，是否绑定");
        // No WeChat package is installed yet, so confirming only gives this toast; installing a
        // PackageInfo under that package name lets the second attempt bind.
        assertEquals("未安装微信应用或版本过低", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        click(wallet, R.id.tv_extract);
        click(sheet(wallet), R.id.tv_draw_wx);
        confirm("您还没有绑定微信，是否绑定");
        waitForToast("绑定成功");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(wallet, R.id.tv_extract);
        click(sheet(wallet), R.id.tv_draw_wx);
        DrawCashActivity draw = next(wallet, DrawCashActivity.class);
        assertEquals("微信", ((TextView) draw.findViewById(R.id.tv_bank_name)).getText().toString());
        // The account line is a fixed prefix plus the phone from index 7 on; an 11-digit number
        // gives its last four digits.
        assertEquals("微信用户" + phone.substring(7), ((TextView) draw.findViewById(R.id.tv_name_num)).getText().toString());
        type(draw, R.id.et_draw_money, "50.5");
        pay(draw, "135790");
        waitForToast("提现成功");
        // 500.00 minus 50.5 gives 449.50.
        assertEquals("449.50", server.balance(phone));
    }

    @Test
    public void amountIsCutToTheRulesAndCappedByTheBalance() {
        DrawCashActivity draw = drawCash();
        // Each case lists the typed text, the text the field keeps, and whether submit is enabled.
        // More than two decimals are cut ("12.345" to "12.34"), a bare point becomes "0.", and a
        // leading zero drops what follows ("05" to "0"). An empty field disables submit, and so
        // does any amount above the 500.00 cap from the intent, although "600" is kept as typed.
        String[][] cases = {{"12.345", "12.34", "true"}, {".", "0.", "true"}, {"05", "0", "true"}, {"", "", "false"},
                {"600", "600", "false"}, {"500", "500", "true"}};
        for (String[] c : cases) {
            type(draw, R.id.et_draw_money, c[0]);
            assertEquals(c[1], ((TextView) draw.findViewById(R.id.et_draw_money)).getText().toString());
            // The typed text is the assertion message, so a failure names its case.
            assertEquals(c[0], Boolean.parseBoolean(c[2]), draw.findViewById(R.id.tv_submit).isEnabled());
        }
        type(draw, R.id.et_draw_money, "500.01");
        // 500.01 is one cent over the balance and gives the over-balance toast.
        assertEquals("提现金额超出账户余额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordOnThePaySheetOpensTheReset() throws Exception {
        DrawCashActivity draw = drawCash();
        type(draw, R.id.et_draw_money, "10");
        click(draw, R.id.tv_submit);
        click(sheet(draw), R.id.tv_forget_pwd);
        assertEquals(AlterPayPwdActivity.class.getName(), shadowOf(draw).getNextStartedActivity().getComponent().getClassName());
        // Forgot-password starts the reset screen and removes the pay sheet, so no fragment with
        // the sheet's tag remains.
        assertTrue(draw.getSupportFragmentManager().findFragmentByTag("BottomDialog") == null);
    }

    /** From the empty card screen: the bind form's checks, then a binding that closes both screens. */
    @Test
    public void bindingFromTheEmptyCardScreenClosesIt() throws Exception {
        login();
        WalletActivity wallet = openWallet("500.00");
        click(rows(wallet).getChildAt(0), R.id.fl_bank_card);
        BankCardActivity cards = next(wallet, BankCardActivity.class);
        // With no card bound, the card screen hides its list and shows the empty view, whose
        // button opens the bind form.
        assertEquals(View.GONE, cards.findViewById(R.id.rv_content).getVisibility());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.ll_no_bankcard).getVisibility());
        click(cards, R.id.tv_no_bankcard);
        BindBankCardActivity bind = next(cards, BindBankCardActivity.class);
        type(bind, R.id.et_user_name, "张三");
        type(bind, R.id.et_bank_no, "6222020200112233445");
        // Name and number alone leave submit disabled; once the branch is typed, submit is enabled
        // but refuses with a toast until a bank is chosen.
        assertFalse(bind.findViewById(R.id.tv_submit).isEnabled());
        type(bind, R.id.et_bank_branch, "中关村支行");
        click(bind, R.id.tv_submit);
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        chooseBank(bind);
        click(bind, R.id.tv_submit);
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        // A successful binding finishes both the bind form and the card screen that opened it.
        assertTrue(cards.isFinishing());
        mWallet.pause().resume();
        waitFor(() -> "银行卡 1".equals(cell(wallet, 0, R.id.tv_bank_card)));
    }

    /** A bound card is listed; a second is refused; unbinding empties the screen and the server's card. */
    @Test
    public void boundCardIsListedRefusesASecondAndUnbinds() throws Exception {
        login();
        bindCard(new Intent(RuntimeEnvironment.getApplication(), BindBankCardActivity.class));
        WalletActivity wallet = openWallet("500.00");
        click(rows(wallet).getChildAt(0), R.id.fl_bank_card);
        BankCardActivity cards = next(wallet, BankCardActivity.class);
        View card = rows(cards).getChildAt(0);
        assertEquals("招商银行中关村支行", ((TextView) card.findViewById(R.id.tv_bank_name)).getText().toString());
        click(card, R.id.tv_add_card);
        // A second card is refused on the device with a toast; unbinding goes through a sheet and
        // ends in the empty view.
        assertEquals("只能添加一张银行卡", ShadowToast.getTextOfLatestToast());
        click(card, R.id.tv_unbind_card);
        click(sheet(cards), R.id.tv_unbind);
        waitForToast("解绑成功");
        assertEquals(View.VISIBLE, cards.findViewById(R.id.ll_no_bankcard).getVisibility());
        mWallet.pause().resume();
        waitFor(() -> "银行卡 0".equals(cell(wallet, 0, R.id.tv_bank_card)));
    }

    private WalletActivity openWallet(String balance) throws Exception {
        // `setup` runs the full create, start, resume and visible sequence; the list arrives
        // asynchronously, so the wait covers both the header row's existence and the expected
        // balance.
        mWallet = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = mWallet.get();
        waitFor(() -> rows(wallet).getChildCount() > 0 && balance.equals(cell(wallet, 0, R.id.tv_balance)));
        return wallet;
    }

    private static DrawCashActivity drawCash() {
        // The extras stand in for what the wallet would pass, so this screen can be tested without
        // login; the "500.00" balance is the cap the amount cases check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawCashActivity.class)
                .putExtra("balance", "500.00").putExtra("ownerName", "张三").putExtra("bankCardName", "招商银行")
                .putExtra("accountNumber", "6222020200112233445");
        return Robolectric.buildActivity(DrawCashActivity.class, intent).setup().get();
    }

    /** Sets the trade password 135790 through the reset screens, started by the given intent. */
    private static void setTradePassword(String phone, Intent intent) throws Exception {
        // The component check makes a wrong intent fail here rather than building an unrelated
        // screen.
        assertEquals(AlterPayPwdActivity.class.getName(), intent.getComponent().getClassName());
        Activity reset = Robolectric.buildActivity(AlterPayPwdActivity.class, intent).setup().get();
        type(reset, R.id.edt_phone_activity_fast_login, phone);
        // Toasts are cleared right before the code request, so the toast the next wait matches
        // must come from this request.
        ShadowToast.reset();
        click(reset, R.id.tv_yzm_activity_fast_login);
        waitForToast("验证码已发送您的手机");
        // The SMS code is read from the server's record of the last code sent to this phone.
        type(reset, R.id.edt_pwd_activity_fast_login, server.lastSmsCode(phone));
        click(reset, R.id.fl_commit_activity_fast_login);
        // Submitting the code opens the screen where the six-digit trade password is typed twice.
        Activity set = next(reset, SettingPayPasswordActivity.class);
        type(set, R.id.et_pay_password, "135790");
        type(set, R.id.et_sure_password, "135790");
        click(set, R.id.tv_submit);
        waitForToast("交易密码修改成功");
    }

    /** Binds 招商银行中关村支行 through the bind screen started by the given intent. */
    private static void bindCard(Intent intent) throws Exception {
        assertEquals(BindBankCardActivity.class.getName(), intent.getComponent().getClassName());
        Activity bind = Robolectric.buildActivity(BindBankCardActivity.class, intent).setup().get();
        type(bind, R.id.et_user_name, "张三");
        type(bind, R.id.et_bank_no, "6222020200112233445");
        type(bind, R.id.et_bank_branch, "中关村支行");
        chooseBank(bind);
        click(bind, R.id.tv_submit);
        waitForToast("绑定成功");
    }

    private static void chooseBank(Activity bind) throws Exception {
        click(bind, R.id.tv_bank_branch);
        View sheet = sheet(bind);
        // The bank list in the sheet loads asynchronously and must reach six rows; row 4 is the
        // bank these tests bind, as the label check confirms.
        waitFor(() -> rows(sheet, R.id.rv_dialog).getChildCount() == 6);
        rows(sheet, R.id.rv_dialog).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("招商银行", ((TextView) bind.findViewById(R.id.tv_bank_branch)).getText().toString());
    }

    /** Types the password into the pay sheet opened by the submit button. */
    private static void pay(FragmentActivity draw, String password) throws Exception {
        // Submit opens the pay sheet; setting the text of its password view is all the tests do to
        // pay, with no separate confirm tap.
        click(draw, R.id.tv_submit);
        ((TextView) sheet(draw).findViewById(R.id.pw_input_view)).setText(password);
    }

    /** Checks the latest two-button dialog's text and confirms it. */
    private static void confirm(String text) throws Exception {
        // The dialog may appear only after a server response, so the wait checks both its type and
        // that it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonHintCancelOkDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_desc_dialog_check)).getText().toString());
        click(dialog, R.id.dialog_posi_btn);
    }

    /**
     * Separate overload because a Dialog is not a View; both overloads idle the looper after the
     * click so its posted effects are visible to the caller.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bottom sheet the screen shows, once it is there. */
    private static View sheet(Activity activity) throws Exception {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        // The fragment and its view can appear after the click returns, so the wait requires both
        // before the view is returned.
        waitFor(() -> fm.findFragmentByTag("BottomDialog") != null && fm.findFragmentByTag("BottomDialog").getView() != null);
        return fm.findFragmentByTag("BottomDialog").getView();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // `peek` waits without consuming the intent; `getNextStartedActivity` then consumes it, so
        // a later call sees only activities started after this one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RecyclerView rows(Activity activity) {
        // Every screen here keeps its list under `rv_content`, searched from the window's decor
        // view.
        return rows(activity.getWindow().getDecorView(), R.id.rv_content);
    }

    /** The list, laid out so its rows exist. */
    private static RecyclerView rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // An explicit measure and layout makes the RecyclerView create child views for its rows,
        // so `getChildCount` and `getChildAt` see them. The 4000-pixel height keeps all the rows
        // these tests read on screen at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String cell(Activity activity, int row, int id) {
        return ((TextView) rows(activity).getChildAt(row).findViewById(id)).getText().toString();
    }
}
