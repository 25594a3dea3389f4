/*
 * Verification reply whose data.value is an int, unlike the String value of the SMS reply and the
 * boolean value of BaseEntity.
 */
package com.solnetro.littlecar.entity;

/** 设置交易密码前的验证码校验 (SETTRADEPWD_VERIFY)，data.value 为凭证 */
public class VerifyCodeEntity {
    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int value;

        public int getValue() { return value; }
    }
}
