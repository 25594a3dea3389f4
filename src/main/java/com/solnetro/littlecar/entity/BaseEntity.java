/*
 * Shared reply shape with success, message and a boolean data.value; data stays null when it is
 * not set, so check it before calling isValue.
 */
package com.solnetro.littlecar.entity;

/** 通用返回：success、message 与 data.value */
public class BaseEntity {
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
