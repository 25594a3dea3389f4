/*
 * Model reply for one series, split into an on-sale list and an off-sale list of year groups, each
 * holding pairs of cartypeId and name.
 */
package com.solnetro.littlecar.entity;

import java.util.List;

/** 某车系按年款分组的在售、停售车型 */
public class CarTypeEntity {
    private boolean success;
    private Data data;

    public boolean getSuccess() { return success; }
    public Data getData() { return data; }

    public static class Data {
        /**
         * A list that the reply leaves out stays null, so check both lists before merging them.
         */
        private List<SaleCategory> saleCategory;
        private List<NoSaleCategory> noSaleCategory;

        public List<SaleCategory> getSaleCategory() { return saleCategory; }
        public List<NoSaleCategory> getNoSaleCategory() { return noSaleCategory; }

        /**
         * name and year belong to the group; the models themselves sit in cartypes.
         */
        public static class SaleCategory {
            private String name;
            private String year;
            private List<Cartypes> cartypes;

            public String getName() { return name; }
            public String getYear() { return year; }
            public List<Cartypes> getCartypes() { return cartypes; }

            /**
             * Cartypes serves as the model entry for both categories, because NoSaleCategory
             * inherits getCartypes.
             */
            public static class Cartypes {
                private String cartypeId;
                private String name;

                public String getCartypeId() { return cartypeId; }
                public String getName() { return name; }
            }
        }

        /** 停售分组，结构同在售（NoSaleCategory.Cartypes 即 SaleCategory.Cartypes） */
        public static class NoSaleCategory extends SaleCategory {
        }
    }
}
