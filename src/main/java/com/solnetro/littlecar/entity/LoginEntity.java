/*
 * Login reply whose token, user id and broker ids are read, with setters that let the app add
 * type, version, token, broker and location before the object is stored.
 */
package com.solnetro.littlecar.entity;

/** 登录返回 (LOGIN)；整体存为 "loginInfo"，经 app_loginInfo 交给 H5 */
public class LoginEntity {
    private boolean success;
    private String message;
    private String type;
    private String version;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public void setType(String type) { this.type = type; }
    public void setVersion(String version) { this.version = version; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String token;
        /**
         * fistLogin reads false unless the reply sets it.
         */
        private boolean fistLogin;
        private UserBean user;
        /**
         * setBroker replaces the whole broker, so a new BrokerBean drops the id and pushId held by
         * the old one.
         */
        private BrokerBean broker;

        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public boolean isFistLogin() { return fistLogin; }
        public UserBean getUser() { return user; }
        public BrokerBean getBroker() { return broker; }
        public void setBroker(BrokerBean broker) { this.broker = broker; }

        public static class UserBean {
            private String id;

            public String getId() { return id; }
        }

        public static class BrokerBean {
            private String id;
            private String pushId;
            /**
             * The coordinates are typed as Object, so whatever boxed number or string is set is
             * kept as it is; they and address have setters only.
             */
            private Object latitude;
            private Object longitude;
            private String address;

            public String getId() { return id; }
            public String getPushId() { return pushId; }
            public void setLatitude(Object latitude) { this.latitude = latitude; }
            public void setLongitude(Object longitude) { this.longitude = longitude; }
            public void setAddress(String address) { this.address = address; }
        }
    }
}
