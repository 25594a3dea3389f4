/*
 * Switch config reply: data.itemList holds flag objects, and each entry exposes only wxWithdraw,
 * which reads false when the reply leaves it out.
 */
package com.solnetro.littlecar.entity;

import java.util.List;

/** 开关配置 (SERVICE, key=APP_SWITCH_CONFIG) */
public class ConfigEntity {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ItemListBean> itemList;

        public List<ItemListBean> getItemList() { return itemList; }

        public static class ItemListBean {
            /** 是否开放微信提现 */
            private boolean wxWithdraw;

            public boolean isWxWithdraw() { return wxWithdraw; }
        }
    }
}
