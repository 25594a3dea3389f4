/*
 * One mutable row type for the car picker lists, filled through setters; title rows and item rows
 * share this type and are told apart by the title flag.
 */
package com.solnetro.littlecar.entity;

import com.example.yzc.lytlibrary.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

/** 品牌/车系/车型列表的一行；isTitle 为分组标题（厂商或年款），品牌列表按 carName 的拼音索引 */
public class CarBaseEntity extends BaseIndexPinyinBean implements Serializable {
    /**
     * Serializable covers the fields declared here; state held by BaseIndexPinyinBean survives
     * serialization only if that class is Serializable too.
     */
    private String carName;
    private String imgUrl;
    private String id;
    private boolean title;
    private String name;
    private String year;

    /**
     * The index library reads getTarget for each row, so a row whose carName is null gives it a
     * null target.
     */
    @Override
    public String getTarget() { return carName; }

    public String getCarName() { return carName; }
    public void setCarName(String carName) { this.carName = carName; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean isTitle() { return title; }
    public void setTitle(boolean title) { this.title = title; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
}
