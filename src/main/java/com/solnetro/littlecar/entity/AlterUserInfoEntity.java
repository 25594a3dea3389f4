/*
 * Carries only the success flag and message of a profile-edit reply, with no data payload.
 */
package com.solnetro.littlecar.entity;

/** 修改个人资料接口返回 (ALTER_PROFILE) */
public class AlterUserInfoEntity {
    private boolean success;
    private String message;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
}
