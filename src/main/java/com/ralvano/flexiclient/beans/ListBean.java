/*
 * items starts as an empty ArrayList so addItem works at once. addItem takes only LinkBean, but
 * setItems can swap in any BaseItemBean list, kept by reference. tags starts null.
 */
package com.ralvano.flexiclient.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of LinkBeans; type is "menuitem" or "listitem". Tags say which columns are shown.
 */
public class ListBean extends BaseItemBean {
    private String type;
    private List<BaseItemBean> items = new ArrayList<>();
    private List<String> tags;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<BaseItemBean> getItems() {
        return items;
    }

    public void setItems(List<BaseItemBean> items) {
        this.items = items;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void addItem(LinkBean item) {
        items.add(item);
    }
}
