package com.solnetro.littlecar.entity;

/** 登录失败次数 (LOGIN_ERR_COUNT)，code 为 "200" 时 data 为次数 */
public class LoginErrEntity {
    private String code;
    private int data;

    public String getCode() { return code; }
    public int getData() { return data; }
}
