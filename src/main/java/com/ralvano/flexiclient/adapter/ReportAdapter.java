/*
 * Binds the synchronization report to an expandable RecyclerView: each TransactionGroup becomes a
 * header row, with its TransactionChild items as rows beneath it. The library's create and bind
 * callbacks forward to typed public methods. Those methods cast the holders to SyncViewHolder and
 * TransactionViewHolder and the group to TransactionGroup, so the list passed in must hold only
 * TransactionGroup objects. The Context given to the constructor is used only to look up
 * background colors.
 */
package com.ralvano.flexiclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.report.SyncViewHolder;
import com.ralvano.flexiclient.report.TransactionChild;
import com.ralvano.flexiclient.report.TransactionGroup;
import com.ralvano.flexiclient.report.TransactionViewHolder;

import java.util.List;

public class ReportAdapter extends ExpandableRecyclerViewAdapter {
    private Context context;

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, ExpandableGroup group, int childIndex) {
        bindChildViewHolder((TransactionViewHolder) holder, groupPosition, group, childIndex);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, ExpandableGroup group) {
        bindGroupViewHolder((SyncViewHolder) holder, groupPosition, group);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    /**
     * The list goes to the library, which tracks which groups are expanded. The context must not
     * be null, since every bind looks up colors through it.
     */
    public ReportAdapter(Context context, List<? extends ExpandableGroup> list) {
        super(list);
        this.context = context;
    }

    public SyncViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_group, parent, false);
        return new SyncViewHolder(view);
    }

    public TransactionViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_child, parent, false);
        return new TransactionViewHolder(view);
    }

    public void bindChildViewHolder(TransactionViewHolder holder, int groupPosition, ExpandableGroup group, int childIndex) {
        TransactionGroup syncDetail = (TransactionGroup) group;
        // childIndex counts within this group's items, not across the whole list.
        TransactionChild transactionChild = syncDetail.getItems().get(childIndex);
        holder.setTransId(String.valueOf(transactionChild.getId()));
        holder.setApplication(transactionChild.getApplication());
        holder.setTransDate(transactionChild.getTransactionDate());
        holder.setStatus(transactionChild.getStatus());
        Log.v("ExpandListAdapter", "message "+transactionChild.getMessage());
        holder.setMessage(transactionChild.getMessage());
        // Status text is matched ignoring case: Success is green and Uploaded light blue.
        // Everything else, including Processing and Completed from the report fragment or a null
        // status, is red.
        if("success".equalsIgnoreCase(transactionChild.getStatus())) {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.color_green));
        }else if("uploaded".equalsIgnoreCase(transactionChild.getStatus())) {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.color_blue_light));
        }else{
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        }
    }

    public void bindGroupViewHolder(SyncViewHolder holder, int groupPosition, ExpandableGroup group) {
        TransactionGroup syncDetail = (TransactionGroup) group;
        // The header shows the index, which the report fragment sets to the sync id, not the group
        // title.
        holder.setSyncId(String.valueOf(syncDetail.getIndex()));
        holder.setHost(syncDetail.getHost());
        holder.setSyncDate(syncDetail.getSyncDate());
        // Statuses are one-letter codes matched ignoring case: U is Uploaded, W Warning and C
        // Completed. A null or other code shows Unknown, and both Warning and Unknown use red.
        if("U".equalsIgnoreCase(syncDetail.getStatus())) {
            holder.setStatus("Uploaded");
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.color_blue_light));
        }else if("W".equalsIgnoreCase(syncDetail.getStatus())) {
            holder.setStatus("Warning");
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        }else if("C".equalsIgnoreCase(syncDetail.getStatus())) {
            holder.setStatus("Completed");
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.color_green));
        }else {
            holder.setStatus("Unknown");
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        }
    }
}
