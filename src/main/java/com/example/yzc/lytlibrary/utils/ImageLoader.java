package com.example.yzc.lytlibrary.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the image at a local path; the image picker calls it for every tile.
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
