// Stand-in for the WeChat, QQ and Weibo apps that the social SDKs hand sign-in and sharing to (services not rebuilt).
package standin;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * Sign-in grants a fresh one-time auth code; a web page share is always confirmed by the user.
 */
public class SocialApps {

    /** Returns a fresh auth code, or null when the app id was never registered with the platform. */
    public static String authorize(String platform, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        Log.i("SocialApps", platform + " signed in for " + appId);
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Shares a web page; false when the app id was never registered with the platform. */
    public static boolean share(String platform, String appId, String title, String description, String url, Bitmap thumb) {
        Log.i("SocialApps", platform + " share " + title + " / " + description + " " + url + (thumb == null ? "" : " +thumb"));
        return !TextUtils.isEmpty(appId);
    }
}
