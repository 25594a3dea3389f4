/*
 * Reply to binding or unbinding a bank card, reduced to the success flag and its message.
 */
package com.solnetro.littlecar.entity;

/** 绑定/解绑银行卡接口返回 (ALTER_PROFILE) */
public class BindCardEntity {
    private boolean success;
    private String message;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
}
