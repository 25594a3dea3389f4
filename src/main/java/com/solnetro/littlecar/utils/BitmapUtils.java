/*
 * Turns picked image URIs into files and shrinks large images before use. compressImage first
 * reads only the image bounds, then picks a power-of-two sample size, decodes at that size and
 * writes a JPEG beside the source.
 */
package com.solnetro.littlecar.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/** 图片文件处理 */
public class BitmapUtils {
    private static final int MAX_SIDE = 1280;

    /** file:// 或媒体库 content:// 地址对应的文件 */
    public static File getFileFromMediaUri(Context context, Uri uri) {
        // A content URI is resolved through the media store's DATA column; if the query gives no
        // row, the URI's own path is used instead.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return new File(cursor.getString(0));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return new File(uri.getPath());
    }

    /** 长边缩到 1280 以内并存为 JPEG，返回新文件路径；失败时返回原路径 */
    public static String compressImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        // Example: a 4000x3000 image gives 4000, then 2000, then 1000 at sample size 4, which ends
        // the loop; unreadable bounds never enter the loop.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A file that can't be decoded keeps the original path.
        if (bitmap == null) {
            return filePath;
        }
        File source = new File(filePath);
        File out = new File(source.getParent(), "compress_" + source.getName());
        try {
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            return filePath;
        } finally {
            bitmap.recycle();
        }
    }
}
