/*
 * Loads a URL into an ImageView with Glide, showing the same banner-error image while loading and
 * when loading fails.
 */
package com.solnetro.littlecar.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solnetro.littlecar.R;

/** 图片加载（Glide） */
public class ImageLoaderUtils {

    public static void display(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.ic_banner_error)
                .error(R.mipmap.ic_banner_error)
                .into(imageView);
    }
}
