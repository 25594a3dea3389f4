/*
 * Data carried across the JS bridge. Fields with only getters, such as orderId, money, url and the
 * share texts, can be read but not set in code. plateNum, brandName, brandId, seriesName,
 * seriesId, name and id can only be set, so they leave the object only when it is serialized
 * whole. type and imgUrl have both a getter and a setter.
 */
package com.solnetro.littlecar.entity;

import java.io.Serializable;

/** H5 页面与 app 之间经 JS 桥传递的数据 */
public class H5Entity implements Serializable {
    private String type;
    /**
     * count and money are text; parse them before any arithmetic.
     */
    private String count;
    private String orderId;
    private String money;
    private String url;
    /**
     * hidden reads false when the field is not supplied.
     */
    private boolean hidden;
    private String shareTitle;
    private String shareLinkUrl;
    private String shareDes;
    private String shareImgUrl;
    private String imgUrl;
    private String plateNum;
    private String brandName;
    private String brandId;
    private String seriesName;
    private String seriesId;
    private String name;
    private String id;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getCount() { return count; }
    public String getOrderId() { return orderId; }
    public String getMoney() { return money; }
    public String getUrl() { return url; }
    public boolean isHidden() { return hidden; }
    public String getShareTitle() { return shareTitle; }
    public String getShareLinkUrl() { return shareLinkUrl; }
    public String getShareDes() { return shareDes; }
    public String getShareImgUrl() { return shareImgUrl; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public void setPlateNum(String plateNum) { this.plateNum = plateNum; }
    public void setBrandName(String brandName) { this.brandName = brandName; }
    public void setBrandId(String brandId) { this.brandId = brandId; }
    public void setSeriesName(String seriesName) { this.seriesName = seriesName; }
    public void setSeriesId(String seriesId) { this.seriesId = seriesId; }
    public void setName(String name) { this.name = name; }
    public void setId(String id) { this.id = id; }
}
