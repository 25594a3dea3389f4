package com.solnetro.littlecar.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solnetro.littlecar.utils.ShareUtil;

/**
 * Splash advert laid over an activity: the image stored by updateSplashData (else the default one) for some seconds.
 */
public class SplashView extends ImageView {
    private static final String KEY_IMG = "splash_img_url";
    private static final String KEY_ACTION = "splash_action_url";

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the splash over the activity; a tap reports the action URL, the end of the time reports a dismiss. */
    public static void showSplashView(Activity activity, Integer durationSeconds, Integer defaultBitmapRes,
                                      final OnSplashViewActionListener listener) {
        final SplashView view = new SplashView(activity, null);
        view.setScaleType(ScaleType.CENTER_CROP);
        String url = (String) ShareUtil.readData(activity, KEY_IMG, "");
        if (url.isEmpty()) {
            view.setImageResource(defaultBitmapRes);
        } else {
            Glide.with(activity).load(url).placeholder(defaultBitmapRes).into(view);
        }
        final String action = (String) ShareUtil.readData(activity, KEY_ACTION, "");
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(view);
                listener.onSplashImageClick(action);
            }
        });
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null) {
                    decor.removeView(view);
                    listener.onSplashViewDismiss(false);
                }
            }
        }, durationSeconds * 1000);
    }

    /** Stores the image and action URLs shown by the next showSplashView. */
    public static void updateSplashData(Activity activity, String imgUrl, String actionUrl) {
        ShareUtil.saveData(activity, KEY_IMG, imgUrl);
        ShareUtil.saveData(activity, KEY_ACTION, actionUrl);
    }

    public interface OnSplashViewActionListener {
        void onSplashImageClick(String actionUrl);

        void onSplashViewDismiss(boolean initiativeDismiss);
    }
}
