/*
 * Brand reply as a list of letter groups; each group's lists holds brands with id, name and logo
 * URL, read as data[i].lists[j].
 */
package com.solnetro.littlecar.entity;

import java.util.List;

/** 按字母分组的汽车品牌 */
public class CarBrandEntity {
    private boolean success;
    private List<Data> data;

    public boolean getSuccess() { return success; }
    public List<Data> getData() { return data; }

    /**
     * A group carries only its brand list, with no letter field of its own.
     */
    public static class Data {
        private List<Lists> lists;

        public List<Lists> getLists() { return lists; }

        public static class Lists {
            private String id;
            private String name;
            private String imgUrl;

            public String getId() { return id; }
            public String getName() { return name; }
            public String getImgUrl() { return imgUrl; }
        }
    }
}
