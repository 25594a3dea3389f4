/*
 * WeChat bind status reply; the only payload is data.openId, so check data for null before reading
 * it.
 */
package com.solnetro.littlecar.entity;

/** 微信绑定状态 (WX_BIND_INFO)，openId 为空表示未绑定 */
public class WxBindInfoEntity {
    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String openId;

        public String getOpenId() { return openId; }
    }
}
