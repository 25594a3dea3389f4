/*
 * Profile reply with errorCode, success and message around the nickname, avatar URL, introduction,
 * credits and points.
 */
package com.solnetro.littlecar.entity;

/** 个人资料 (USER_INFO) */
public class UserInfoEntity {
    private int errorCode;
    private boolean success;
    private String message;
    private DataBean data;

    public int getErrorCode() { return errorCode; }
    public boolean getSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String nickName;
        private String headImage;
        private String introduction;
        /**
         * credits is an int and reads 0 when it is missing, while points is a String and reads
         * null, so the two need different empty checks.
         */
        private int credits;
        private String points;

        public String getNickName() { return nickName; }
        public String getHeadImage() { return headImage; }
        public String getIntroduction() { return introduction; }
        public int getCredits() { return credits; }
        public String getPoints() { return points; }
    }
}
