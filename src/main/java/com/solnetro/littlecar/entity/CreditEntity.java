/*
 * One shape serves both the credit history and the points history replies: Data carries the
 * credits and points totals as text, plus a list of changes.
 */
package com.solnetro.littlecar.entity;

import java.util.List;

/** 信用值/积分明细 (CREDITS_WATER, POINTS_WATER) */
public class CreditEntity {
    private boolean success;
    private String message;
    private Data data;

    public boolean getSuccess() { return success; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private String credits;
        private String points;
        private List<Details> details;

        public String getCredits() { return credits; }
        public String getPoints() { return points; }
        public List<Details> getDetails() { return details; }

        public static class Details {
            private String remark;
            /** 毫秒时间戳 */
            private String createTime;
            /** true 为增加 */
            private boolean add;
            /**
             * changeCredit holds the size of the change as text; read it together with add to know
             * whether the change raised or lowered the total.
             */
            private String changeCredit;

            public String getRemark() { return remark; }
            public String getCreateTime() { return createTime; }
            public boolean getAdd() { return add; }
            public String getChangeCredit() { return changeCredit; }
        }
    }
}
