/*
 * Today's home counters: enquiry, quote and order counts plus income, all held as text in a
 * Serializable tree so the whole reply can be cached.
 */
package com.solnetro.littlecar.entity;

import java.io.Serializable;

/** 首页今日统计 (TODAY_STAT)，缓存于 "today_key" */
public class TodayStatEntity implements Serializable {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {
        private String enquiryNum;
        private String quoteNum;
        private String orderNum;
        /**
         * income is text like the counts, so a missing value stays null, not 0.
         */
        private String income;

        public String getEnquiryNum() { return enquiryNum; }
        public String getQuoteNum() { return quoteNum; }
        public String getOrderNum() { return orderNum; }
        public String getIncome() { return income; }
    }
}
