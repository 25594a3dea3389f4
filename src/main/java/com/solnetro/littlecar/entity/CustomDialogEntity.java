/*
 * Text and visibility settings for one confirm dialog, set field by field before the dialog is
 * shown.
 */
package com.solnetro.littlecar.entity;

/** CommonHintCancelOkDialog 的文案与显示项 */
public class CustomDialogEntity {
    private String title;
    private String des;
    private String cancel;
    private String ok;
    /**
     * showTitle starts false and showCancel starts true, so a bare instance shows no title but
     * keeps the cancel button; all four texts start null.
     */
    private boolean showTitle;
    private boolean showCancel = true;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDes() { return des; }
    public void setDes(String des) { this.des = des; }
    public String getCancel() { return cancel; }
    public void setCancel(String cancel) { this.cancel = cancel; }
    public String getOk() { return ok; }
    public void setOk(String ok) { this.ok = ok; }
    public boolean isShowTitle() { return showTitle; }
    public void setShowTitle(boolean showTitle) { this.showTitle = showTitle; }
    public boolean isShowCancel() { return showCancel; }
    public void setShowCancel(boolean showCancel) { this.showCancel = showCancel; }
}
