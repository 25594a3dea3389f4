/*
 * Series reply for one brand, grouped by factoryName; each group's lists holds series with id,
 * serialName and image URL.
 */
package com.solnetro.littlecar.entity;

import java.util.List;

/** 某品牌按厂商分组的车系 */
public class CarSystemEntity {
    private boolean success;
    private List<Data> data;

    public boolean getSuccess() { return success; }
    public List<Data> getData() { return data; }

    public static class Data {
        /**
         * factoryName is the group header; the series inside it use serialName, not name.
         */
        private String factoryName;
        private List<Lists> lists;

        public String getFactoryName() { return factoryName; }
        public List<Lists> getLists() { return lists; }

        public static class Lists {
            private String id;
            private String serialName;
            private String imgUrl;

            public String getId() { return id; }
            public String getSerialName() { return serialName; }
            public String getImgUrl() { return imgUrl; }
        }
    }
}
