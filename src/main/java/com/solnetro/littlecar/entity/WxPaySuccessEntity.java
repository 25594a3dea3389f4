/*
 * Payment status reply reduced to one message field.
 */
package com.solnetro.littlecar.entity;

/** 支付结果查询，message 为空表示已支付 */
public class WxPaySuccessEntity {
    private String message;

    public String getMessage() { return message; }
}
