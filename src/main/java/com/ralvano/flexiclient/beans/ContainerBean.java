/*
 * Unlike CompositeBean, children starts null and there is no addChild, so the list must come
 * through setChildren, which keeps it by reference.
 */
package com.ralvano.flexiclient.beans;

import java.util.List;

/**
 * A div without radio buttons. caption is its id.
 */
public class ContainerBean extends BaseItemBean {
    private String backgroundColor;
    private List<BaseItemBean> children;
    private String caption;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<BaseItemBean> getChildren() {
        return children;
    }

    public void setChildren(List<BaseItemBean> children) {
        this.children = children;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
