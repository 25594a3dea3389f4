/*
 * Reply to sending an SMS code; here data.value is a String, not BaseEntity's boolean, so this
 * reply cannot reuse that shape.
 */
package com.solnetro.littlecar.entity;

/** 发送短信验证码接口返回 (SEND_SMS)，data.value 为请求 id */
public class CodeEntitiy {
    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String value;

        public String getValue() { return value; }
    }
}
