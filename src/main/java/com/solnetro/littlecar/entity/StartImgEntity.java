/*
 * Launch ad reply: code is checked as the text "200", and data lists images, each with a URL and a
 * display period.
 */
package com.solnetro.littlecar.entity;

import java.util.List;

/** 启动页广告图，code 为 "200" 时有效 */
public class StartImgEntity {
    /**
     * code is a String, so compare it with equals, not with an int.
     */
    private String code;
    private List<DataBean> data;

    public String getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String url;
        /** 展示秒数 */
        private int period;

        public String getUrl() { return url; }
        public int getPeriod() { return period; }
    }
}
