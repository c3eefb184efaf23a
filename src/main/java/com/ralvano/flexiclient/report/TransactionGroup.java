package com.ralvano.flexiclient.report;

import com.expandable.recyclerview.model.ExpandableGroup;

import java.util.List;

/**
 * One synchronization in the report, with its processed transactions as children.
 * OfflineReportFragment and ReportAdapter fill and read date, status and host crossed (date holds
 * the host, status the sync date, host the status letter); both sides agree.
 */
public class TransactionGroup extends ExpandableGroup<TransactionChild> {

    private int index;
    private String date;
    private String status;
    private String host;

    public TransactionGroup(String title, List<TransactionChild> items) {
        super(title, items);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
