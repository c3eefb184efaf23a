/*
 * The heading lives in groupTitle, apart from the inherited label; entries are kept by reference
 * and start null.
 */
package com.ralvano.flexiclient.beans;

import java.util.List;

/**
 * A fieldset with a heading.
 */
public class GroupBean extends BaseItemBean {
    private String groupTitle;
    private List<BaseItemBean> entries;

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public List<BaseItemBean> getEntries() {
        return entries;
    }

    public void setEntries(List<BaseItemBean> entries) {
        this.entries = entries;
    }
}
