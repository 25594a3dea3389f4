package com.solnetro.littlecar.share.listener;

import com.solnetro.littlecar.share.PlatformType;

import java.util.Map;

/**
 * 授权回调: on success the map holds the platform's auth data ({"code": auth code}).
 */
public interface AuthListener {
    void onComplete(PlatformType platform_type, Map<String, String> map);

    void onError(PlatformType platform_type, String err_msg);

    void onCancel(PlatformType platform_type);
}
