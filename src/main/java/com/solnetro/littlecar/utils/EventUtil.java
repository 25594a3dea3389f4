/*
 * Event payload: each constructor sets msg plus at most one payload field, and a receiver reads
 * the getter that matches msg.
 */
package com.solnetro.littlecar.utils;

import com.solnetro.littlecar.entity.SelectCarResultEntity;

import java.util.List;

/** EventBus 消息：msg 标识事件，其余为附带的参数 */
public class EventUtil {
    /**
     * Identifies the event; the other fields have meaning only relative to it.
     */
    private String msg;
    private String arg1;
    private String arg2;
    private String arg3;
    private String arg4;
    /**
     * Stays 0 unless the object is built with the int constructor.
     */
    private int count;
    private List<String> mPic;
    private SelectCarResultEntity mSelectCarResultEntity;

    public EventUtil(String msg) {
        this.msg = msg;
    }

    public EventUtil(String msg, String arg1) {
        this.msg = msg;
        this.arg1 = arg1;
    }

    public EventUtil(String msg, int count) {
        this.msg = msg;
        this.count = count;
    }

    public EventUtil(String msg, List<String> pics) {
        this.msg = msg;
        // Keeps the caller's list itself, so later changes to that list show through getmPic.
        this.mPic = pics;
    }

    public EventUtil(String msg, SelectCarResultEntity selectCarResultEntity) {
        this.msg = msg;
        this.mSelectCarResultEntity = selectCarResultEntity;
    }

    public String getMsg() { return msg; }
    public String getArg1() { return arg1; }
    public String getArg2() { return arg2; }
    public String getArg3() { return arg3; }
    public String getArg4() { return arg4; }
    public int getCount() { return count; }
    public List<String> getmPic() { return mPic; }
    public SelectCarResultEntity getSelectCarResultEntity() { return mSelectCarResultEntity; }
}
