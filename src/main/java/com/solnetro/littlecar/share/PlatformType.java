/*
 * Third-party platforms. PlatformConfig keys app ids by them, and SocialApi passes their names.
 */
package com.solnetro.littlecar.share;

/**
 * 第三方平台
 */
public enum PlatformType {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA_WB
}
