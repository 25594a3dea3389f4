/*
 * Mutable share payload built through setters with a title, target url, description and image URL;
 * any field left unset stays null.
 */
package com.solnetro.littlecar.entity;

/** H5 发起的分享内容 */
public class ShareEntity {
    private String title;
    private String url;
    private String description;
    private String imgUrl;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
