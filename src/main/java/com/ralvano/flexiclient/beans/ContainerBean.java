package com.ralvano.flexiclient.beans;

import java.util.List;

/**
 * A div without radio buttons. caption is its id, footnote its background colour.
 */
public class ContainerBean extends BaseItemBean {
    private String footnote;
    private List<BaseItemBean> children;
    private String caption;

    public String getFootnote() {
        return footnote;
    }

    public void setFootnote(String footnote) {
        this.footnote = footnote;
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
