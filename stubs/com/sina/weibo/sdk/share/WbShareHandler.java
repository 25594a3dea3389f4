// Stand-in for the Weibo SDK's WbShareHandler (com.sina.weibo.sdk): Weibo sharing is a service not rebuilt; only the type is named.
package com.sina.weibo.sdk.share;

public class WbShareHandler {
}
