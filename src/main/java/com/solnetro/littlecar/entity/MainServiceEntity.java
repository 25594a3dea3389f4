/*
 * Home entrance reply: data.itemList gives each entrance a name, an icon URL and a target URL.
 */
package com.solnetro.littlecar.entity;

import java.io.Serializable;
import java.util.List;

/** 首页四个服务入口 (SERVICE, key=INDEX_SERVICES)，缓存于 "entrance_key" */
public class MainServiceEntity implements Serializable {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public DataBean getData() { return data; }

    /**
     * DataBean and ItemList are Serializable so the cached tree can be written whole; the List
     * placed in itemList must be serializable too.
     */
    public static class DataBean implements Serializable {
        private List<ItemList> itemList;

        public List<ItemList> getItemList() { return itemList; }
    }

    public static class ItemList implements Serializable {
        private String name;
        private String img;
        private String url;

        public String getName() { return name; }
        public String getImg() { return img; }
        public String getUrl() { return url; }
    }
}
