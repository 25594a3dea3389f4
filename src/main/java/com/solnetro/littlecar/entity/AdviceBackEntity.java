package com.solnetro.littlecar.entity;

/** 意见反馈接口返回 (ADVICE_BACK) */
public class AdviceBackEntity {
    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean value;

        public boolean isValue() { return value; }
    }
}
