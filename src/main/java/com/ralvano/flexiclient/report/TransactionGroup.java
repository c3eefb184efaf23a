/*
 * Model of one group row. ExpandableGroup keeps the title and the child transactions, and this
 * class adds index, host, sync date and status. Those four are set only through setters after
 * construction, so until then they are 0 and null.
 */
package com.ralvano.flexiclient.report;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * One synchronization in the report, with its processed transactions as children.
 */
public class TransactionGroup extends ExpandableGroup<TransactionChild> {

    private int index;
    private String host;
    private String syncDate;
    private String status;

    /**
     * The title and the children list go to ExpandableGroup, which the expandable list reads to
     * show and count the children.
     */
    public TransactionGroup(String title, List<TransactionChild> items) {
        super(title, items);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
