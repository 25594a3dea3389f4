/*
 * Mutable holder for one picked car level, filled through setters with its id, names and image;
 * fields left unset stay null.
 */
package com.solnetro.littlecar.entity;

/** 选车页点选的品牌/车系/车型（车系名也放在 brandName） */
public class SelectCarResultEntity {
    private String id;
    /**
     * brandName and name are set separately, so one can be filled while the other stays null.
     */
    private String brandName;
    private String carImage;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBrandName() { return brandName; }
    public void setBrandName(String brandName) { this.brandName = brandName; }
    public String getCarImage() { return carImage; }
    public void setCarImage(String carImage) { this.carImage = carImage; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
