/*
 * Keeps chart data as received: categories and values as string lists, colours as one
 * comma-separated string, with none of it parsed or converted here. The lists are kept by
 * reference and start null, and showLegend starts false.
 */
package com.ralvano.flexiclient.beans;

import java.util.List;

/**
 * A chart. tags are the categories, values the values, colors the comma-separated colours,
 * chartType "Bar", "Line" or "Pie", detail the description, showLegend shows the legend.
 */
public class FormBean extends BaseItemBean {
    /**
     * tags and values are separate lists; nothing here checks that they have the same length.
     */
    private List<String> tags;
    /**
     * One string such as "#FF0000,#00FF00"; splitting it into single colours is not done in this
     * class.
     */
    private String colors;
    private List<String> values;
    /**
     * Kept as plain text with no check against the three named types.
     */
    private String chartType;
    private String detail;
    private boolean showLegend;
    private String selectStatement;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setSelectStatement(String selectStatement) {
        this.selectStatement = selectStatement;
    }
}
