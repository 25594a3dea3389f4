// Stand-in for the Weibo SDK's Utility (com.sina.weibo.sdk): Weibo sharing is a service not rebuilt.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    /**
     * A new unique id.
     */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
