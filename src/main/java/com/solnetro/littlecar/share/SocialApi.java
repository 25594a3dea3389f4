package com.solnetro.littlecar.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.solnetro.littlecar.share.listener.AuthListener;
import com.solnetro.littlecar.share.listener.ShareListener;
import com.solnetro.littlecar.share.share_media.ShareWebMedia;

import java.util.Collections;

import standin.SocialApps;

/**
 * 第三方登录与分享: hands sign-in and sharing to the platform's app, whose answer reaches the
 * listener on the main thread.
 */
public class SocialApi {
    private static SocialApi sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SocialApi() {
    }

    public static synchronized SocialApi get(Context context) {
        if (sInstance == null) {
            sInstance = new SocialApi();
        }
        return sInstance;
    }

    /**
     * 授权: the listener gets {"code": auth code}, or an error when the platform's app id is not set.
     */
    public void doOauthVerify(Activity activity, final PlatformType type, final AuthListener listener) {
        final String code = SocialApps.authorize(type.toString(), PlatformConfig.sAppIds.get(type));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == null) {
                    listener.onError(type, "未配置" + type + "的AppId");
                } else {
                    listener.onComplete(type, Collections.singletonMap("code", code));
                }
            }
        });
    }

    /**
     * 分享网页 to a WeChat session (WEIXIN) or moments (WEIXIN_CIRCLE).
     */
    public void doShare(Activity activity, final PlatformType type, ShareWebMedia media, final ShareListener listener) {
        final boolean shared = SocialApps.share(type.toString(), PlatformConfig.sAppIds.get(type), media.getTitle(),
                media.getDescription(), media.getWebPageUrl(), media.getThumb());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shared) {
                    listener.onComplete(type);
                } else {
                    listener.onError(type, "未配置" + type + "的AppId");
                }
            }
        });
    }

    /**
     * The platforms answer through the listeners directly, so no activity result carries their answer.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
