package com.solnetro.littlecar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.server.BackendServer;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.utils.ShareUtil;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Starts the replacement server once per sandbox, points the app at it, and logs brokers in as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    private static int sPhone = (int) (System.nanoTime() % 10000000);

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) return;
        server = BackendServer.start(0);
        System.setProperty(NetApi.SERVER_PROPERTY, server.baseUrl());
        // The car-model API is called on its literal host: the proxy sends it to the same server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** A phone number no other test has used, so each test meets a new broker. */
    protected static String newPhone() {
        return "139" + String.format("%08d", ++sPhone % 100000000);
    }

    /** Runs main-thread work (network answers are posted there) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        throw new AssertionError("timed out");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String pref(String key) {
        return (String) ShareUtil.readData(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Logs a new broker in through the SMS login screen; returns the phone. */
    protected static String login() throws Exception {
        String phone = newPhone();
        FastLoginActivity login = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        type(login, R.id.edt_phone_activity_fast_login, phone);
        click(login, R.id.tv_yzm_activity_fast_login);
        waitForToast("验证码已发送您的手机");
        type(login, R.id.edt_pwd_activity_fast_login, server.lastSmsCode(phone));
        click(login, R.id.fl_commit_activity_fast_login);
        waitForToast("登录成功");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return phone;
    }

    /** Saves what the screen shows as target/screens/NAME.png. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
