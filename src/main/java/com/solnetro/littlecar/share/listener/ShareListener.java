/*
 * Receives a share's outcome per platform. SocialApi calls it on the main thread.
 */
package com.solnetro.littlecar.share.listener;

import com.solnetro.littlecar.share.PlatformType;

/**
 * 分享回调
 */
public interface ShareListener {
    void onComplete(PlatformType platform_type);

    void onError(PlatformType platform_type, String err_msg);

    void onCancel(PlatformType platform_type);
}
