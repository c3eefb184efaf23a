/*
 * Holds table state as plain fields: selection mode, read-only flag, paging, and a list of cells
 * kept by reference. totalPages and currentPage start at 0 and are not checked against each other.
 * This class does not fix whether pages count from 0 or 1.
 */
package com.ralvano.flexiclient.beans;

import java.util.List;

/**
 * A table; cells are TableItemBeans. A read-only table has no selector column.
 */
public class PanelBean extends BaseItemBean {
    private boolean multipleSelection;
    private int totalPages;
    private int currentPage;
    private boolean readOnly;
    /**
     * Flat list of cells; nothing in this class groups them into rows or columns.
     */
    private List<BaseItemBean> cells;

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public List<BaseItemBean> getCells() {
        return cells;
    }

    public void setCells(List<BaseItemBean> cells) {
        this.cells = cells;
    }
}
