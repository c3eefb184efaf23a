/*
 * Group row holder whose four text views are looked up once in the constructor and then filled
 * through the setters each time the row is bound. container is public so the row's background can
 * be coloured from outside.
 */
package com.ralvano.flexiclient.report;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import com.ralvano.flexiclient.R;

/**
 * Group row of the synced report (layout item_report_group): sync id, host, sync date and status.
 * The adapter colours {@link #container} by status.
 */
public class SyncViewHolder extends GroupViewHolder {

    public View container;
    private TextView syncIdText;
    private TextView hostText;
    private TextView syncDateText;
    private TextView statusText;

    /**
     * findViewById returns null for an id missing from the inflated layout, and the matching
     * setter would then throw NullPointerException.
     */
    public SyncViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        syncIdText = itemView.findViewById(R.id.text_sync_id);
        hostText = itemView.findViewById(R.id.text_host);
        syncDateText = itemView.findViewById(R.id.text_sync_date);
        statusText = itemView.findViewById(R.id.text_status);
    }

    public void setSyncId(String syncId) {
        syncIdText.setText(syncId);
    }

    public void setHost(String host) {
        hostText.setText(host);
    }

    public void setSyncDate(String syncDate) {
        syncDateText.setText(syncDate);
    }

    public void setStatus(String status) {
        statusText.setText(status);
    }
}
