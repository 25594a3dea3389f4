/*
 * Message and notice list reply; each item carries a title, content, time, logo and link, with
 * errorCode beside the success flag.
 */
package com.solnetro.littlecar.entity;

import java.util.List;

/** 系统消息/公告列表 (MESSAGE_LIST, BROADCAST_LIST) */
public class MsgEntity {
    private boolean success;
    /**
     * errorCode is an int and reads 0 when it is not supplied.
     */
    private int errorCode;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public int getErrorCode() { return errorCode; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ItemListBean> itemList;

        public List<ItemListBean> getItemList() { return itemList; }

        public static class ItemListBean {
            private String title;
            private String content;
            /** 毫秒时间戳 */
            private long createTime;
            private String logoUlr;
            /** 点击打开的链接 */
            private String extraData;

            public String getTitle() { return title; }
            public String getContent() { return content; }
            public long getCreateTime() { return createTime; }
            public String getLogoUlr() { return logoUlr; }
            public String getExtraData() { return extraData; }
        }
    }
}
