/*
 * Holds the home carousel reply: data.itemList gives one image URL and one click-through link per
 * slide.
 */
package com.solnetro.littlecar.entity;

import java.io.Serializable;
import java.util.List;

/** 首页轮播图 (BANNER)，缓存于 "banner_key" */
public class BannerEntity implements Serializable {
    /**
     * Every nested type is Serializable, so the whole tree can be written as one object; the List
     * placed in itemList must also be serializable, or writing fails with
     * NotSerializableException.
     */
    private int errorCode;
    private boolean success;
    private String message;
    private DataBean data;

    public int getErrorCode() { return errorCode; }
    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {
        private List<ItemList> itemList;

        public List<ItemList> getItemList() { return itemList; }
    }

    public static class ItemList implements Serializable {
        private String imgUrl;
        private String linkUrl;

        public String getImgUrl() { return imgUrl; }
        public String getLinkUrl() { return linkUrl; }
    }
}
