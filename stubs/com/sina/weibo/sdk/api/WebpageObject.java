// Stand-in for the Weibo SDK's WebpageObject (com.sina.weibo.sdk): Weibo sharing is a service not rebuilt.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * A web page to share on Weibo.
 */
public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
