/*
 * children starts as an empty ArrayList, so addChild works without setChildren; setChildren swaps
 * in the given list by reference, and addChild accepts any BaseItemBean.
 */
package com.ralvano.flexiclient.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio button group; every child is a SelectableBean.
 */
public class CompositeBean extends BaseItemBean {
    private List<BaseItemBean> children = new ArrayList<>();

    public List<BaseItemBean> getChildren() {
        return children;
    }

    public void setChildren(List<BaseItemBean> children) {
        this.children = children;
    }

    public void addChild(BaseItemBean child) {
        children.add(child);
    }
}
