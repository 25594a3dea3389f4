/*
 * Home enquiry list reply: data holds a link to the full list plus the orders, each with car
 * plate, brand, series, model, logo, status counters and a detail link. The tree is Serializable
 * for caching, so every List stored in it must be a serializable implementation.
 */
package com.solnetro.littlecar.entity;

import java.io.Serializable;
import java.util.List;

/** 首页询价列表 (ENQUIRY_LIST)，缓存于 "enquiry_key" */
public class EnquiryListEntity implements Serializable {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {
        /**
         * allUrl points to the full list and is separate from each order's detailUrl.
         */
        private String allUrl;
        private List<OrdersBean> orders;

        public String getAllUrl() { return allUrl; }
        public List<OrdersBean> getOrders() { return orders; }

        public static class OrdersBean implements Serializable {
            private String detailUrl;
            private String logoUrl;
            private String carNo;
            private String brand;
            private String model;
            private String series;
            /** 询价类型，"保险" 时文案不同 */
            private String type;
            private boolean subscribeWechat;
            /** 毫秒时间戳 */
            private String createTime;
            /**
             * bonus, status, viewCnt and feedbackCnt are ints, so a missing value reads as 0, and
             * for status 0 is the same value as waiting for a quote.
             */
            private int bonus;
            /** 0 待报价，2 已报价，3 已下单，4 已取消，5 已失效 */
            private int status;
            private int viewCnt;
            private int feedbackCnt;
            private String cancelRemark;

            public String getDetailUrl() { return detailUrl; }
            public String getLogoUrl() { return logoUrl; }
            public String getCarNo() { return carNo; }
            public String getBrand() { return brand; }
            public String getModel() { return model; }
            public String getSeries() { return series; }
            public String getType() { return type; }
            public boolean isSubscribeWechat() { return subscribeWechat; }
            public String getCreateTime() { return createTime; }
            public int getBonus() { return bonus; }
            public int getStatus() { return status; }
            public int getViewCnt() { return viewCnt; }
            public int getFeedbackCnt() { return feedbackCnt; }
            public String getCancelRemark() { return cancelRemark; }
        }
    }
}
