package com.ralvano.flexiclient.beans;

/**
 * An image from src or from Base64 data. caption is the render type: "INLINE" shows it in the page,
 * anything else gives a button.
 */
public class ImageBean extends BaseItemBean {
    private int width;
    private int height;
    private String src;
    private String data;
    private boolean scaled;
    private boolean cached;
    private String caption;
    private String imageType;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}
