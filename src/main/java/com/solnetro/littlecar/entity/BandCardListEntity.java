/*
 * Wraps the bank list reply; the selectable names sit at data.bankList[i].name, so check data and
 * bankList for null before iterating.
 */
package com.solnetro.littlecar.entity;

import java.util.List;

/** 开户银行列表 (CARD_LIST) */
public class BandCardListEntity {
    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<BankListBean> bankList;

        public List<BankListBean> getBankList() { return bankList; }

        /**
         * Each entry carries only the bank's name.
         */
        public static class BankListBean {
            /** 银行名称 */
            private String name;

            public String getName() { return name; }
        }
    }
}
