/*
 * Models the wallet reply: a success flag and message around one Data object with the withdrawal
 * flag and its reason, the balance and income figures, the bound bank card, the WeChat nickname
 * and a list of Details entries. Only getters exist, so code cannot set these values directly, and
 * fields left unset stay null or false.
 */
package com.solnetro.littlecar.entity;

import java.util.List;

/** 钱包：余额、绑定的银行卡/微信与流水 (ACCOUNT_LIST) */
public class AccountListEntity {
    private boolean success;
    private String message;
    private Data data;

    public boolean getSuccess() { return success; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private boolean withdrawAble;
        private String reason;
        private boolean hasBankCard;
        private List<Details> details;
        /**
         * balance, enquiryIncome and orderIncome are held as text, so callers parse them before
         * any arithmetic and must allow for null.
         */
        private String balance;
        private String ownerName;
        private String bankName;
        private String accountNumber;
        private String bankLogo;
        private String wxNickName;
        private String enquiryIncome;
        private String orderIncome;

        public boolean isWithdrawAble() { return withdrawAble; }
        public String getReason() { return reason; }
        public boolean getHasBankCard() { return hasBankCard; }
        public List<Details> getDetails() { return details; }
        public String getBalance() { return balance; }
        public String getOwnerName() { return ownerName; }
        public String getBankName() { return bankName; }
        public String getAccountNumber() { return accountNumber; }
        public String getBankLogo() { return bankLogo; }
        public String getWxNickName() { return wxNickName; }
        public String getEnquiryIncome() { return enquiryIncome; }
        public String getOrderIncome() { return orderIncome; }

        public static class Details {
            private String remark;
            /** 毫秒时间戳 */
            private String createTime;
            /** "收入" 为入账，其余为支出 */
            private String type;
            /**
             * amount is kept as text; read it together with type to tell income from expense.
             */
            private String amount;

            public String getRemark() { return remark; }
            public String getCreateTime() { return createTime; }
            public String getType() { return type; }
            public String getAmount() { return amount; }
        }
    }
}
