/*
 * Payment reply holding success, message and an int errorCode, with the payment parameters as one
 * string in data.content; data stays null when the reply leaves it out.
 */
package com.solnetro.littlecar.entity;

/** 支付接口返回 (PAY)，data.content 为交给微信/支付宝的支付参数 */
public class PayEntity {
    private int errorCode;
    private boolean success;
    private String message;
    private DataBean data;

    public int getErrorCode() { return errorCode; }
    public boolean getSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String content;

        public String getContent() { return content; }
    }
}
