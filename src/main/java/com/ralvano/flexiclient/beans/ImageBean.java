/*
 * Keeps an image either as a source reference or as Base64 text; nothing is decoded or loaded
 * here, and this class does not decide which of the two is used.
 */
package com.ralvano.flexiclient.beans;

/**
 * An image from src or from Base64 data. renderType "INLINE" shows it in the page, anything else
 * gives a button.
 */
public class ImageBean extends BaseItemBean {
    /**
     * Width and height start at 0 until their setters run.
     */
    private int width;
    private int height;
    private String src;
    /**
     * Base64 text kept as received; decoding is left to whoever reads getData.
     */
    private String data;
    private boolean hidden;
    private boolean changed;
    /**
     * Compared as text; null or any value other than "INLINE" falls under the button case.
     */
    private String renderType;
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

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}
