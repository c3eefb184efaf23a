/*
 * Child row holder: five text views are looked up once in the constructor and filled through the
 * setters at each bind. Each setter writes exactly one view. container is public so the row's
 * background can be coloured from outside according to status.
 */
package com.ralvano.flexiclient.report;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.ralvano.flexiclient.R;

/**
 * Child row of the synced report (layout item_report_child): transaction id, application, date,
 * status and server message. The adapter colours {@link #container} by status.
 */
public class TransactionViewHolder extends ChildViewHolder {

    public View container;
    private TextView transIdText;
    private TextView applicationText;
    private TextView transDateText;
    private TextView statusText;
    private TextView messageText;

    /**
     * findViewById returns null for an id missing from the inflated layout, and that field's
     * setter would then throw NullPointerException.
     */
    public TransactionViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        transIdText = itemView.findViewById(R.id.text_trans_id);
        applicationText = itemView.findViewById(R.id.text_application);
        transDateText = itemView.findViewById(R.id.text_trans_date);
        statusText = itemView.findViewById(R.id.text_status);
        messageText = itemView.findViewById(R.id.text_message);
    }

    public void setTransId(String transId) {
        transIdText.setText(transId);
    }

    public void setApplication(String application) {
        applicationText.setText(application);
    }

    public void setTransDate(String transDate) {
        transDateText.setText(transDate);
    }

    public void setStatus(String status) {
        statusText.setText(status);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
