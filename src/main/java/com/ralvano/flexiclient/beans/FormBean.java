package com.ralvano.flexiclient.beans;

import java.util.List;

/**
 * A chart. tags are the categories, options the values, category the comma-separated colours,
 * summary the chart type ("Bar", "Line" or "Pie"), detail the description, active shows the legend.
 */
public class FormBean extends BaseItemBean {
    private List<String> tags;
    private String category;
    private List<String> options;
    private String summary;
    private String detail;
    private boolean active;
    private String comment;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
