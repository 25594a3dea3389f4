package cn.leo.magic.screen;

import android.support.v4.app.Fragment;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Aspect around a fragment's onCreate (woven by hand, see ShopCarBaseFragment): adapts the screen
 * density of the fragment's activity to the global design width, then runs onCreate.
 */
public class ScreenAspect {
    private static final ScreenAspect sInstance = new ScreenAspect();

    public static ScreenAspect aspectOf() {
        return sInstance;
    }

    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        Object target = joinPoint.getTarget();
        if (target instanceof Fragment) {
            ScreenAdapter.adaptScreen(((Fragment) target).getActivity(), 0);
        }
        return joinPoint.proceed();
    }
}
