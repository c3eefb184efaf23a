/*
 * Shows offline transaction records in a RecyclerView, one row each, with the id, the application
 * name and the transaction date reformatted for display. setReports copies the given list into the
 * adapter's own list and asks for a full rebind. createReportViewHolder inflates
 * item_pending_report and caches its three text views, which bindReport then fills for each
 * position.
 */
package com.ralvano.flexiclient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.database.OfflineTransactionRealm;
import com.ralvano.flexiclient.report.TransactionChild;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PendingReportAdapter extends RecyclerView.Adapter<PendingReportAdapter.PendingReportViewHolder> {
    private List<TransactionChild>  reports;

    public PendingReportAdapter() {
        reports = new ArrayList<>();
    }

    @Override
    public PendingReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReportViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PendingReportViewHolder holder, int position) {
        bindReport(holder, position);
    }

    public PendingReportViewHolder createReportViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_report, parent, false);
        return new PendingReportViewHolder(view);
    }

    public void bindReport(PendingReportViewHolder holder, int position) {
        TransactionChild transaction = reports.get(position);
        // String.valueOf shows the numeric id as text; setText given a bare int would look up a
        // string resource instead.
        holder.transIdText.setText(String.valueOf(transaction.getId()));
        holder.applicationText.setText(transaction.getApplication());

        // The stored date must match OfflineTransactionRealm.DATE_FORMAT. It is shown as day, month
        // name in the default locale, and four-digit year. On ParseException the stored text is
        // shown as it is.
        try {
            holder.transDateText.setText(new SimpleDateFormat("dd-MMM-yyyy")
            .format(new SimpleDateFormat(OfflineTransactionRealm.DATE_FORMAT).parse(transaction.getTransactionDate())));
        } catch (ParseException e) {
            // A parse failure only logs the stack trace and is not passed on to the caller.
            e.printStackTrace();
            holder.transDateText.setText(transaction.getTransactionDate());
        }
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    /**
     * Copies the given reports, so later changes to the caller's list have no effect. A null
     * argument throws from addAll. notifyDataSetChanged then rebinds every row.
     */
    public void setReports(List<TransactionChild> reports) {
        this.reports.clear();
        this.reports.addAll(reports);
        notifyItemRangeChanged(0, this.reports.size() - 1);
        notifyDataSetChanged();
    }

    class PendingReportViewHolder extends RecyclerView.ViewHolder {
        TextView    transIdText;
        TextView    applicationText;
        TextView    transDateText;

        /**
         * Caches the three text views once per row, so binding does no view lookups.
         */
        public PendingReportViewHolder(View itemView) {
            super(itemView);
            transIdText = (TextView) itemView.findViewById(R.id.text_trans_id);
            applicationText = (TextView) itemView.findViewById(R.id.text_application);
            transDateText = (TextView) itemView.findViewById(R.id.text_trans_date);
        }
    }
}
