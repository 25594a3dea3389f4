package com.example.yzc.lytlibrary.IndexBar.bean;

import java.io.Serializable;

/**
 * Row of an indexed list: getTarget is the text whose initial letter (the index tag) groups it.
 */
public abstract class BaseIndexPinyinBean implements Serializable {
    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    public abstract String getTarget();
}
