/*
 * Shows one tab of the offline report in a RecyclerView, picked by the "position" argument that
 * newInstance stores. Position 0 lists the stored user's and host's offline transactions that have
 * no status yet, through PendingReportAdapter. Position 1 builds one expandable TransactionGroup
 * per synchronization, holding that sync's transactions that do have a status, and hands the
 * groups to ReportAdapter. The preferences object made in onCreate supplies the user id and host
 * that onViewCreated queries with, so onCreate must run first, which the fragment lifecycle
 * ensures.
 */
package com.ralvano.flexiclient;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.database.FlexiOfflineApplicationDao;
import com.ralvano.flexiclient.database.FlexiOfflineTransaction;
import com.ralvano.flexiclient.database.OfflineTransactionRealm;
import com.ralvano.flexiclient.database.SyncRealm;
import com.ralvano.flexiclient.database.Synchronization;
import com.ralvano.flexiclient.report.TransactionChild;
import com.ralvano.flexiclient.report.TransactionGroup;
import com.ralvano.flexiclient.support.AppPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineReportFragment extends Fragment {

    private com.ralvano.flexiclient.adapter.ReportAdapter reportAdapter;
    private com.ralvano.flexiclient.adapter.PendingReportAdapter childAdapter;
    private RecyclerView recyclerView;
    private AppPreferences prefs;
    String tag = "OfflineReportFragment";

    /**
     * The tab is read only from these arguments. An instance made with the plain constructor has
     * null arguments, so onViewCreated would throw at getArguments().
     */
    public static OfflineReportFragment newInstance(int position) {
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        OfflineReportFragment fragment = new OfflineReportFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = new AppPreferences(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL));
        long userId = this.prefs.getUserId();
        // Any position other than 0 or 1 sets no adapter, so the list stays empty.
        int position = this.getArguments().getInt("position");
        String host = this.prefs.getString(PrefKeys.host);
        Log.v(tag, "onViewCreated.userId: "+userId+" host:"+host);
        if(position == 0) {
            // Pending tab: transactions that have no status yet
            List<TransactionChild> pendingChildren = new ArrayList<>();
            // If the query returns null, no adapter is set; an empty list still installs an
            // adapter with no rows.
            List<FlexiOfflineTransaction> transactions = (new OfflineTransactionRealm()).getTransactions(userId, host);

            if(transactions != null) {
                for(Iterator<FlexiOfflineTransaction> iterator = transactions.iterator(); iterator.hasNext(); ) {
                    FlexiOfflineTransaction transaction = iterator.next();
                    // A null status marks a transaction as not yet processed; transactions with
                    // any status are shown under their synchronization on tab 1 instead.
                    if(transaction.getStatus() == null) {
                        TransactionChild child = new TransactionChild();
                        child.setId(transaction.getId());
                        child.setTransactionDate(transaction.getCreationDate());
                        FlexiOfflineApplicationDao flexiOfflineApplicationDao = new FlexiOfflineApplicationDao();
                        // A new DAO is made for each row to look up the application name by
                        // application id and host.
                        child.setApplication(flexiOfflineApplicationDao.findName(transaction.getApplicationId(), host));
                        Log.v("OfflineReportFragment", "pending trans child"+child.toString());
                        pendingChildren.add(child);
                    }
                }

                Log.v("OfflineReportFragment", "pending trans"+pendingChildren.toString());
                this.childAdapter = new com.ralvano.flexiclient.adapter.PendingReportAdapter();
                this.childAdapter.setReports(pendingChildren);
                this.recyclerView.setAdapter(this.childAdapter);
            }
        } else if(position == 1) {
            // Synchronization tab: one group per synchronization with its processed transactions
            List<com.ralvano.flexiclient.report.TransactionGroup> groups = new ArrayList<>();
            SyncRealm syncRealm = new SyncRealm();
            List<Synchronization> synchronizations = syncRealm.getSynchronizations(userId, host);

            // A null synchronization list leaves the tab without an adapter; a non-null list, even
            // an empty one, installs a ReportAdapter.
            if(synchronizations != null) {
                Iterator<Synchronization> syncIterator = synchronizations.iterator();

                while(syncIterator.hasNext()) {
                    Synchronization synchronization = syncIterator.next();
                    List<TransactionChild> children = new ArrayList<>();
                    // The whole transaction list for the user and host is queried again for every
                    // synchronization and then filtered by syncId, so the work grows as syncs
                    // times transactions.
                    List<FlexiOfflineTransaction> transactions = (new OfflineTransactionRealm()).getTransactions(userId, host);

                    if(transactions != null) {
                        for(Iterator<FlexiOfflineTransaction> iterator = transactions.iterator(); iterator.hasNext(); ) {
                            FlexiOfflineTransaction transaction = iterator.next();
                            if(transaction.getSyncId() == synchronization.getSyncId()){
                                if(transaction.getStatus() != null) {
                                    TransactionChild child = new TransactionChild();
                                    child.setId(transaction.getId());
                                    child.setMessage(transaction.getMessage());
                                    // Codes are matched ignoring case: "S" gives Success, "p"
                                    // Processing and "U" Uploaded. Any other non-null code, for
                                    // example "x", is shown as Completed.
                                    if("s".equalsIgnoreCase(transaction.getStatus())) {
                                        child.setStatus("Success");
                                    } else  if("p".equalsIgnoreCase(transaction.getStatus())) {
                                        child.setStatus("Processing");
                                    }else  if("u".equalsIgnoreCase(transaction.getStatus())) {
                                        child.setStatus("Uploaded");
                                    }else{
                                        child.setStatus("Completed");
                                    }
                                    child.setTransactionDate(transaction.getCreationDate());
                                    FlexiOfflineApplicationDao flexiOfflineApplicationDao = new FlexiOfflineApplicationDao();
                                    child.setApplication(flexiOfflineApplicationDao.findName(transaction.getApplicationId(), host));
                                    Log.v("OfflineReportFragment","sync details trans "+child.toString());
                                    children.add(child);
                                }
                            }
                        }

                        // The sync id serves as both title and index. A sync with no matching
                        // transactions still gets a group with no children, while a null
                        // transaction query gives that sync no group at all.
                        TransactionGroup group = new TransactionGroup(String.valueOf(synchronization.getSyncId()), children);
                        group.setIndex(synchronization.getSyncId());
                        group.setHost(synchronization.getHost());
                        group.setSyncDate(synchronization.getSyncDate());
                        group.setStatus(synchronization.getStatus());
                        groups.add(group);
                    }
                }
                this.reportAdapter = new com.ralvano.flexiclient.adapter.ReportAdapter(this.getActivity(), groups);
                this.recyclerView.setAdapter(this.reportAdapter);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This only passes the hint to the superclass and adds no behavior.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
