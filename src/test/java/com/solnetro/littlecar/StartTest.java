/*
 * Drives the start screens through Robolectric: a first run from WelcomeActivity through
 * GuideActivity to the SMS login, and a returning run where the permission answer and the stored
 * login decide the next screen. Each step checks which activity was started next and builds that
 * one from the very intent, so extras pass along.
 */
package com.solnetro.littlecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.solnetro.littlecar.ui.activity.set.GuideActivity;
import com.solnetro.littlecar.ui.activity.set.WelcomeActivity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.utils.ShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The start: the app as a user first meets it (welcome, guide, SMS login), with a screenshot of each screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTestBase {

    @Test
    public void firstRunGoesThroughTheGuideToSmsLogin() throws Exception {
        // Every permission is granted up front, so the welcome screen finds them granted rather
        // than answering a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With fresh preferences FIRSTIN is unset, so the welcome screen leads to the guide.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        screenshot(welcome, "1-welcome");
        Activity guide = open(welcome, GuideActivity.class);
        screenshot(guide, "2-guide");
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        // Jumps straight to the last page without scrolling; idling lets its layout settle before
        // the screenshot.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screenshot(guide, "3-guide-last");
        click(guide, R.id.guide_ib_start);
        // The start button marks the first run as done.
        assertEquals("nofirst", pref("FIRSTIN"));
        screenshot(open(guide, FastLoginActivity.class), "4-sms-login");
    }

    /** ST1 with permissions refused still goes on; ST3: without a token to SMS login, after a login to Main. */
    @Test
    public void returningStartRoutesByStoredToken() throws Exception {
        // Marks the guide as seen, so the welcome screen goes to login instead of the guide.
        ShareUtil.saveData(RuntimeEnvironment.getApplication(), "FIRSTIN", "nofirst");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // No permissions are granted here, so the welcome screen has requested them.
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限不通过!", ShadowToast.getTextOfLatestToast());
        // A refusal still finishes the welcome screen, which then opens the SMS login.
        assertTrue(welcome.isFinishing());
        open(welcome, FastLoginActivity.class);
        login();
        // A second welcome screen now starts with a stored token; the earlier request's code and
        // permissions are reused for its answer.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(welcome.isFinishing());
        screenshot(open(welcome, MainActivity.class), "5-main");
    }

    private static Activity open(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the started intent itself passes its extras to the next screen.
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
