/*
 * Robolectric tests of the offline side: sync ids and transaction results stored per user and
 * host, the two-tab report built from them, an offline LOV that queries a stored table using the
 * typed field values, and the date shown on a pending row. Before every test, site() stores the
 * host and user 7 in preferences and saves application 1, "Stock Count", whose page id is 50. The
 * report and the offline page both read that setup. Each UI step is followed by idle(), because
 * binding, clicks and fragment work are posted to the main looper and only run when it is drained.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralvano.flexiclient.adapter.PendingReportAdapter;
import com.ralvano.flexiclient.database.FlexiOfflineApplicationDao;
import com.ralvano.flexiclient.database.FlexiOfflinePageDao;
import com.ralvano.flexiclient.database.FlexiTableDao;
import com.ralvano.flexiclient.database.OfflineTransactionRealm;
import com.ralvano.flexiclient.database.SyncRealm;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.report.TransactionChild;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.support.json.ActionArray;
import com.ralvano.flexiclient.support.json.ActionObject;
import com.ralvano.flexiclient.view.MWAEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rules of the offline store, the report and the offline LOV. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRulesTest {
    /**
     * Host key for every stored row; the tests also write to "OTHER" to show that records are kept
     * apart by host.
     */
    private static final String HOST = "10.0.0.5";
    /**
     * Built once per test instance on the Robolectric application, so site() and the LOV test
     * write to the same preferences.
     */
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    /**
     * Runs before each test, so the host, user 7 and the "Stock Count" application row are always
     * there before anything reads them.
     */
    @Before
    public void site() {
        prefs.putString(PrefKeys.host, HOST);
        prefs.setUserId(7);
        // The pending row in the report test is expected to show this application's name, and the
        // LOV test opens page 50 through it.
        new FlexiOfflineApplicationDao().saveApplications(section("[[1, \"Stock Count\", \"supportOffline=true\", 50]]"), HOST);
    }

    /** A section of the server's OFFLINE content. */
    private static ActionArray section(String json) {
        // ActionObject parses objects, so a bare array literal is wrapped as the value of "s" and
        // read back out as an ActionArray.
        return new ActionObject("{\"s\":" + json + "}").getArray("s");
    }

    /**
     * The last sync id is the highest one stored, not the one saved last: 5 is saved first, then 3
     * and 4, and 5 is still the answer.
     */
    @Test
    public void lastSyncIdIsTheHighestOfTheUserOnThatHost() {
        SyncRealm sync = new SyncRealm();
        sync.saveSynchronization(5, HOST, 7, "C");
        // The user's syncs on other devices arrive after the device's own, with lower ids.
        sync.saveSynchronizations(section("[{\"sync_id\": 3, \"sync_status\": \"C\"}, {\"sync_id\": 4, \"sync_status\": \"W\"}]"), 7, HOST);
        // A sync under another host never raises this host's value; it only counts for "OTHER".
        sync.saveSynchronization(9, "OTHER", 7, "C");

        assertEquals(5, sync.getLastSyncId(7, HOST));
        assertEquals(9, sync.getLastSyncId(7, "OTHER"));
        // A user with no syncs on the host gets -1.
        assertEquals(-1, sync.getLastSyncId(8, HOST));
        // Rows are counted per user and host: 5, 3 and 4 for HOST, with the "OTHER" row left out.
        assertEquals(3, sync.getSynchronizations(7, HOST).size());
    }

    /**
     * The tall screen qualifier lets every row be laid out at once, because getChildCount only
     * counts attached rows and a short screen would cut the list.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void reportSplitsPendingFromSyncedAndSpellsTheStatusLetters() {
        OfflineTransactionRealm transactions = new OfflineTransactionRealm();
        // Five transactions for user 7 on HOST and one on "OTHER"; the "OTHER" one must never show
        // in this user's report.
        for (int i = 0; i < 5; i++) {
            transactions.saveTransaction(1, "{}", HOST, 7);
        }
        transactions.saveTransaction(1, "{}", "OTHER", 7);
        SyncRealm sync = new SyncRealm();
        sync.saveSynchronization(2, HOST, 7, "U");
        // Syncs 2 to 5 are given the status letters U, W, C and X, which the synced tab turns into
        // words.
        sync.saveSynchronizations(section("[{\"sync_id\": 3, \"sync_status\": \"W\"}, {\"sync_id\": 4, \"sync_status\": \"C\"},"
                + " {\"sync_id\": 5, \"sync_status\": \"X\"}]"), 7, HOST);
        // A result for a transaction the device does not hold (99) is skipped.
        transactions.saveTransactions(section("[{\"transaction_id\": 1, \"status\": \"s\", \"message\": \"Saved\"},"
                + " {\"transaction_id\": 2, \"status\": \"P\", \"message\": \"\"}, {\"transaction_id\": 3, \"status\": \"u\", \"message\": \"\"},"
                + " {\"transaction_id\": 4, \"status\": \"E\", \"message\": \"Refused\"}, {\"transaction_id\": 99, \"status\": \"s\", \"message\": \"\"}]"),
                HOST, 7, 2);

        // setup() runs create, start and resume; the idle() after it lets the tab fragments bind
        // their lists.
        OfflineReportActivity report = Robolectric.buildActivity(OfflineReportActivity.class).setup().get();
        idle();
        RecyclerView pending = tab(report, 0);
        assertEquals(1, pending.getChildCount());
        // Only transaction 5, which has no result, is left in the pending tab.
        assertEquals("5", ((TextView) pending.getChildAt(0).findViewById(R.id.text_trans_id)).getText().toString());
        assertEquals("Stock Count", ((TextView) pending.getChildAt(0).findViewById(R.id.text_application)).getText().toString());

        ((TabLayout) report.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        RecyclerView synced = tab(report, 1);
        // Groups come out by descending sync id, with X spelled as Unknown, C as Completed, W as
        // Warning and U as Uploaded.
        String[] groups = {"5 Unknown", "4 Completed", "3 Warning", "2 Uploaded"};
        assertEquals(groups.length, synced.getChildCount());
        for (int i = 0; i < groups.length; i++) {
            assertEquals(groups[i], text(synced.getChildAt(i), R.id.text_sync_id) + " " + text(synced.getChildAt(i), R.id.text_status));
        }
        // Clicking the last group, sync 2, expands its transactions below the four groups, so they
        // appear as children 4 to 7.
        synced.getChildAt(3).performClick();
        idle();
        // Child letters are expected as s to Success, P to Processing, u to Uploaded and E to
        // Completed, each followed by its message; an empty message leaves a trailing space.
        String[] children = {"1 Success Saved", "2 Processing ", "3 Uploaded ", "4 Completed Refused"};
        assertEquals(groups.length + children.length, synced.getChildCount());
        for (int i = 0; i < children.length; i++) {
            View row = synced.getChildAt(4 + i);
            assertEquals(children[i], text(row, R.id.text_trans_id) + " " + text(row, R.id.text_status) + " " + text(row, R.id.text_message));
        }
    }

    @Test
    public void offlineLovQueriesWithTheTypedPrefixesAndReturnsTheChosenColumn() {
        // Table ITEMS has columns CODE and NAME and three rows, stored for HOST; the LOV statement
        // queries it.
        new FlexiTableDao().saveTables(section("[{\"name\": \"ITEMS\", \"column_name\": [\"CODE\", \"NAME\"],"
                + " \"column_type\": [\"string\", \"string\"], \"rows\": [[\"A100\", \"Bolt\"], [\"B100\", \"Washer\"], [\"B200\", \"Screw\"]]}]"),
                RuntimeEnvironment.getApplication(), HOST);
        // The two ? in the statement are filled from the fields listed in _inputParameter, in
        // order (ITEM, then NAME), each used as a prefix for LIKE.
        String lov = "{\"type\": \"lov\", \"properties\": {\"id\": \"ITEM\", \"label\": \"Item\","
                + " \"_lovStatement\": \"SELECT CODE, NAME FROM ITEMS WHERE CODE LIKE ? AND NAME LIKE ?\","
                + " \"_inputParameter\": \"ITEM,NAME\", \"_columnDisplay\": \"CODE,NAME\", \"_columnPrompt\": \"Code,Name\","
                + " \"_onExit\": \"js: ITEM.setText(ITEM.getSelectedValues().get(1))\"}}";
        String name = "{\"type\": \"textinput\", \"properties\": {\"id\": \"NAME\", \"label\": \"Name\"}}";
        // The page row uses id 50, the page of application 1 saved in site(); the page JSON nests
        // the LOV field and the NAME field three levels deep.
        new FlexiOfflinePageDao().savePages(new ActionArray().put(new ActionArray().put(50).put("Lookup").put(
                "{\"properties\": {\"title\": \"Lookup\"}, \"children\": [{\"children\": [{\"children\": [" + lov + ", " + name + "]}]}]}")), HOST);
        // Offline mode and application 1 must be set before the activity is built, because they
        // decide which stored page it shows.
        prefs.putBoolean(PrefKeys.isOffline, true);
        prefs.setLong(PrefKeys.APPLICATION_ID, 1);
        FlexiOfflineActivity offline = Robolectric.buildActivity(FlexiOfflineActivity.class).setup().get();
        offline.pageType = FlexiActivity.PageType.APPLICATION;
        offline.showOfflinePage(offline.pageType, 1);
        idle();
        ViewGroup page = offline.findViewById(R.id.layout_container);

        // "b" and an empty field: CODE LIKE 'b%' AND NAME LIKE '%' (header row + 2).
        ((MWAEditText) page.findViewWithTag("ITEM")).setText("b");
        page.findViewWithTag("ITEM_lov").performClick();
        idle();
        // With "b" and an empty NAME, the query becomes CODE LIKE 'b%' AND NAME LIKE '%'. SQLite
        // LIKE ignores ASCII case, so B100 and B200 match, and with the header that makes three
        // rows.
        assertEquals(3, ((RecyclerView) page.findViewWithTag("LOV")).getChildCount());
        // Back closes the LOV list so the next lookup opens it again with the new values.
        offline.onBackPressed();
        idle();
        ((MWAEditText) page.findViewWithTag("NAME")).setText("sc");
        page.findViewWithTag("ITEM_lov").performClick();
        idle();
        RecyclerView list = page.findViewWithTag("LOV");
        // NAME "sc" narrows the result to Screw, so the list holds the header plus one row.
        assertEquals(2, list.getChildCount());
        // The onExit names column 1, so the name is what the field gets.
        tap(list, list.getChildAt(1));
        assertEquals("Screw", ((MWAEditText) page.findViewWithTag("ITEM")).getText().toString());
    }

    /**
     * Reads a TextView inside a row by id; a missing id fails with a NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each report fragment carries its tab index in the "position" argument; the first match is
     * returned, and if none matches the test fails.
     */
    private static RecyclerView tab(OfflineReportActivity report, int position) {
        for (Fragment fragment : report.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == position) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /**
     * The row's left and top are relative to the list, so the centre point is given in the list's
     * own coordinates. The up event follows the down 50 ms later, at the same point.
     */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Runs every task queued on the main looper, including ones posted by the tasks it runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The raw Adapter type lets the test call onCreateViewHolder and onBindViewHolder directly,
     * without naming the holder class.
     */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aPendingRowShowsItsOwnDate() {
        List<TransactionChild> rows = new ArrayList<>();
        // The first date is read as month-day-year: 03-05-2024 becomes 05-Mar-2024. The second
        // date does not fit that pattern.
        for (String date : new String[] {"03-05-2024 14:30:00", "2024-03-05"}) {
            TransactionChild row = new TransactionChild();
            row.setTransactionDate(date);
            rows.add(row);
        }
        RecyclerView.Adapter adapter = new PendingReportAdapter();
        ((PendingReportAdapter) adapter).setReports(rows);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals("05-Mar-2024", text(holder.itemView, R.id.text_trans_date));
        // A date not in the stored pattern is shown as it is, not the row bound before.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("2024-03-05", text(holder.itemView, R.id.text_trans_date));
    }
}
