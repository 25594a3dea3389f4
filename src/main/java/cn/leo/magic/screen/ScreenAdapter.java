/*
 * Rescales the density fields of an Activity's and its Application's DisplayMetrics so that a
 * design width in dp spans the screen. A dp value then turns into pixels by screen size rather
 * than by the device's own density. adaptScreen writes the new values and cancelAdaptScreen copies
 * the system metrics back. isAdaptScreen tells the two states apart by comparing the Application's
 * density with the system's.
 */
package cn.leo.magic.screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;

/**
 * description：用于屏幕适配的类。为Android屏幕适配提供了一种解决方案，它的原理是修改系统的density。
 */
class ScreenAdapter {

    /**
     * Design width used whenever adaptScreen gets a width of zero or less; it is static and
     * mutable, so a change affects every later call.
     */
    static int mGlobalDesignWidthInDp = 360;

    /**
     * 修改系统的density
     *
     * @param activity          当前的Activity
     * @param designWidthInDp 设计图的宽度，单位dp，不大于0时使用全局默认值
     */
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    static void adaptScreen(Activity activity, final int designWidthInDp) {
        if (activity == null) {
            return;
        }
        //用于判断设备屏幕的方向
        int deviceOrientation;
        //设计图的宽度
        int designWidth = designWidthInDp;
        // Zero or a negative width falls back to the global default, so the divisor below comes
        // from the default instead.
        if (designWidthInDp <= 0) {
            designWidth = mGlobalDesignWidthInDp;
        }

        //获取系统的density
        DisplayMetrics systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        //获取Application的DisplayMetrics
        DisplayMetrics applicationDisplayMetrics = activity.getApplication().getResources().getDisplayMetrics();
        //获取Activity的DisplayMetrics
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        //判断屏幕的方向
        deviceOrientation = activity.getResources().getConfiguration().orientation;
        //开始适配
        if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            activityDisplayMetrics.density = (float) activityDisplayMetrics.widthPixels / designWidth;
        } else {
            //横屏
            activityDisplayMetrics.density = (float) activityDisplayMetrics.heightPixels / designWidth;
        }
        //计算出新的ScaledDensity
        activityDisplayMetrics.scaledDensity = activityDisplayMetrics.density * (systemDisplayMetrics.scaledDensity / systemDisplayMetrics.density);
        // Example in portrait: widthPixels 1080 with designWidth 400 gives density 2.7; a system
        // scaledDensity of 3.3 over density 3.0 is a ratio of 1.1, so scaledDensity becomes 2.97
        // and the user's font scale is kept; densityDpi is 160 * 2.7 + 0.5 = 432.5, truncated to
        // 432, where the + 0.5 rounds to nearest. In landscape the height is divided instead of
        // the width.
        activityDisplayMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * activityDisplayMetrics.density + 0.5);

        // The Application's metrics get the same three values, so resources resolved through the
        // Application scale like the Activity's.
        applicationDisplayMetrics.density = activityDisplayMetrics.density;
        applicationDisplayMetrics.scaledDensity = activityDisplayMetrics.scaledDensity;
        applicationDisplayMetrics.densityDpi = activityDisplayMetrics.densityDpi;
    }

    /**
     * Undoes adaptScreen by copying density, scaledDensity and densityDpi from
     * Resources.getSystem() into both the Activity's and the Application's metrics; a null
     * activity does nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    static void cancelAdaptScreen(Activity activity) {
        if (activity == null) {
            return;
        }

        //获取系统的density
        DisplayMetrics systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        //获取Application的DisplayMetrics
        DisplayMetrics applicationDisplayMetrics = activity.getApplication().getResources().getDisplayMetrics();
        //获取Activity的DisplayMetrics
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();

        activityDisplayMetrics.density = systemDisplayMetrics.density;
        activityDisplayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity;
        activityDisplayMetrics.densityDpi = systemDisplayMetrics.densityDpi;

        applicationDisplayMetrics.density = systemDisplayMetrics.density;
        applicationDisplayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity;
        applicationDisplayMetrics.densityDpi = systemDisplayMetrics.densityDpi;
    }

    /**
     * 判断是否已做屏幕适配
     *
     * @param activity 当前的Activity
     * @return 是否已做屏幕适配
     */
    static boolean isAdaptScreen(Activity activity) {
        // A null activity counts as not adapted. Only the Application's density is compared, so
        // the result is false whenever the adapted density equals the system one, e.g. 1080 pixels
        // over a 360 dp design on a device whose own density is 3.0.
        if (activity == null) {
            return false;
        }
        //获取系统的density
        DisplayMetrics systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        //获取Application的DisplayMetrics
        DisplayMetrics applicationDisplayMetrics = activity.getApplication().getResources().getDisplayMetrics();
        //判断系统的density与Application的density是否相同，如果不相同，则已进行了屏幕适配
        return systemDisplayMetrics.density != applicationDisplayMetrics.density;
    }
}
