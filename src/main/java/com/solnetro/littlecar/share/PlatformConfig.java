package com.solnetro.littlecar.share;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the app id (or key) each platform is registered with; SocialApi reads it at call time.
 */
public class PlatformConfig {
    static final Map<PlatformType, String> sAppIds = new EnumMap<>(PlatformType.class);

    /** WeChat sessions and moments share one app id. */
    public static void setWeixin(String appId) {
        sAppIds.put(PlatformType.WEIXIN, appId);
        sAppIds.put(PlatformType.WEIXIN_CIRCLE, appId);
    }

    public static void setQQ(String appId) {
        sAppIds.put(PlatformType.QQ, appId);
    }

    public static void setSinaWB(String appKey) {
        sAppIds.put(PlatformType.SINA_WB, appKey);
    }
}
