/*
 * Mutable holder for a shared web page. SocialApi.doShare reads the four getters and passes the
 * values straight to the platform share call. Nothing is checked or defaulted, so any field left
 * unset reaches that call as null.
 */
package com.solnetro.littlecar.share.share_media;

import android.graphics.Bitmap;

/**
 * 分享的网页: title, description, page URL and thumbnail.
 */
public class ShareWebMedia {
    private String mTitle;
    private String mDescription;
    private String mWebPageUrl;
    private Bitmap mThumb;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getWebPageUrl() {
        return mWebPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        mWebPageUrl = webPageUrl;
    }

    public Bitmap getThumb() {
        return mThumb;
    }

    public void setThumb(Bitmap thumb) {
        mThumb = thumb;
    }
}
