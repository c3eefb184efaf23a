/*
 * Runs the offline features end to end. Each test starts a FlexiServer on a free port, connects
 * the app's WebSocket client to it, signs on as DEMO, and drives the offline sync from the menu.
 * It then checks the messages the server received and the data saved under HOST in Realm and
 * SQLite, uses the offline login, menus, pages and list of values, and reads the report's pending
 * and synced tabs. Server replies arrive on other threads, so waitFor polls while idling the main
 * looper. The server, the preferences and the FlexiWebSocketClient singleton carry state across
 * steps, and stop closes the client before the server.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralvano.flexiclient.database.FlexiMenuDao;
import com.ralvano.flexiclient.database.FlexiOfflinePageDao;
import com.ralvano.flexiclient.database.FlexiOfflineTransaction;
import com.ralvano.flexiclient.database.OfflineTableDbHelper;
import com.ralvano.flexiclient.database.OfflineTransactionRealm;
import com.ralvano.flexiclient.database.SyncRealm;
import com.ralvano.flexiclient.database.UserRealm;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.server.FlexiServer;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.view.MWAEditText;

import org.json.JSONObject;
import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Offline sync, offline use and the offline report, end to end against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OfflineFlowTest {
    /**
     * Used both as the address to connect to and as the key the offline data is saved under, which
     * the Realm and SQLite checks pass back in.
     */
    private static final String HOST = "127.0.0.1";
    private FlexiServer server;
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take a free port, which signOnOnline reads back through getPort.
        server = new FlexiServer(0).startAndWait();
    }

    @After
    public void stop() throws Exception {
        if (FlexiWebSocketClient.getInstance() != null) { // closed within the test: its onClose ends here
            ((WebSocketClient) FlexiWebSocketClient.getInstance()).closeBlocking();
        }
        // The server stops only after closeBlocking above has waited for the client's close to
        // finish.
        server.stopServer();
    }

    @Test
    public void syncStoresTheServersDataAndShowsTheResult() throws Exception {
        FlexiActivity flexi = signOnOnline();
        assertTrue(shadowOf(flexi).clickMenuItem(R.id.menu_offline));
        AlertDialog result = waitForDialog();
        JSONObject sent = lastOffline();
        assertEquals("LAST_SYNC_INFO", sent.getJSONObject("content").getString("action"));
        // -1 is sent because nothing has been synced earlier in this test.
        assertEquals(-1, sent.getJSONObject("content").getInt("last_sync_id"));
        assertTrue(sent.getJSONObject("content").has("device_mac"));
        assertEquals("Synchronization Completed", shadowOf(result).getMessage().toString());

        // Saved under the site's host: users, menus, pages, the sync, and the ITEMS table in SQLite.
        assertNotNull(new UserRealm().authenticate("DEMO", "demo", HOST));
        assertEquals(2, new FlexiMenuDao().loadMenus(10, HOST).size());
        assertNotNull(new FlexiOfflinePageDao().findPage(101, HOST));
        // Once the sync completes, the stored last sync id for the signed-on user is positive.
        assertTrue(new SyncRealm().getLastSyncId(prefs.getUserId(), HOST) > 0);
        assertEquals(10, new OfflineTableDbHelper(flexi).queryData("SELECT CODE FROM ITEMS", null).size());
        result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the button's posted work so the report's intent is recorded.
        idle();
        Intent report = shadowOf(flexi).getNextStartedActivity();
        assertEquals(OfflineReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void offlineLoginMenusPageLovAndSubmit() throws Exception {
        FlexiActivity online = signOnOnline();
        shadowOf(online).clickMenuItem(R.id.menu_offline);
        // Dismisses the result with its neutral button. The client is then disconnected and
        // offline mode set, so the login below runs with no connection.
        waitForDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        FlexiWebSocketClient.getInstance().disconnect();
        prefs.putBoolean(PrefKeys.isOffline, true);

        // SiteActivity in offline mode opens LoginActivity once the licence is valid.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(login).getNextStartedActivity() != null) {
            // drops the screens the closed connection opened
        }
        TextView status = login.findViewById(R.id.text_status);
        // Fields are checked in order: the username first, then the password, then the credentials
        // against the users the sync saved.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Username Required", status.getText().toString());
        ((EditText) login.findViewById(R.id.et_username)).setText("demo");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Password Required", status.getText().toString());
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Invalid username/password", status.getText().toString());
        ((EditText) login.findViewById(R.id.et_password)).setText("demo");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FlexiOfflineActivity.class.getName(), next.getComponent().getClassName());

        FlexiOfflineActivity offline = Robolectric.buildActivity(FlexiOfflineActivity.class, next).setup().get();
        idle();
        ViewGroup page = offline.findViewById(R.id.layout_container);
        assertNotNull(findText(page, "Logout"));
        tap(page, "Warehouse");
        tap(page, "Stock Count");
        assertEquals("Stock Count - Offline", ((TextView) offline.findViewById(R.id.text_title)).getText().toString());
        MWAEditText item = page.findViewWithTag("ITEM");
        item.setText("B");
        page.findViewWithTag("ITEM_lov").performClick();
        // The lookup filters the ITEMS rows by what ITEM holds. With B typed, two matching rows
        // plus a header make three children.
        idle();
        // The header row, then the ITEMS rows whose code starts with the typed text.
        RecyclerView lov = page.findViewWithTag("LOV");
        assertEquals(3, lov.getChildCount());
        assertNotNull(lov.findViewWithTag("B100"));
        assertNotNull(findText(lov.findViewWithTag("B200"), "Screw"));
        // Tapping a row copies its code into ITEM, so the Screw row puts B200 there.
        tap(page, "Screw");
        assertEquals("B200", ((MWAEditText) page.findViewWithTag("ITEM")).getText().toString());
        ((MWAEditText) page.findViewWithTag("QTY")).setText("5");
        page.findViewWithTag("SAVE").performClick();
        List<FlexiOfflineTransaction> pending = new OfflineTransactionRealm().getTransactions(prefs.getUserId(), HOST);
        assertEquals(1, pending.size());
        // A transaction saved offline has no status until a sync answers it.
        assertNull(pending.get(0).getStatus());
        assertEquals("B200", pending.get(0).toJson().getObject("content").getString("ITEM"));

        // Quit the application back to its menu, then log out.
        offline.onBackPressed();
        // Back asks for confirmation, and yes returns to the application's menu instead of leaving
        // the screen.
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(findText(page, "Item Lookup"));
        tap(page, "Logout");
        // Logout also asks first, and yes starts LoginActivity.
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());

        // The next sync uploads the pending transaction; the server's answer marks it.
        shadowOf(signOnOnline()).clickMenuItem(R.id.menu_offline);
        waitForDialog();
        JSONObject upload = lastOffline().getJSONObject("content").getJSONArray("transactions").getJSONObject(0);
        assertEquals(pending.get(0).getId(), upload.getInt("transaction_id"));
        assertEquals("5", upload.getJSONObject("content").getString("QTY"));
        FlexiOfflineTransaction synced = new OfflineTransactionRealm().getTransactions(prefs.getUserId(), HOST).get(0);
        // The server's answer is stored on the transaction as status S together with the server's
        // message.
        assertEquals("S", synced.getStatus());
        assertEquals("B200 counted: 75 -> 5", synced.getMessage());
    }

    @Test
    public void reportShowsPendingAndSyncedTransactions() throws Exception {
        FlexiActivity flexi = signOnOnline();
        shadowOf(flexi).clickMenuItem(R.id.menu_offline);
        waitForDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The id of the first sync. The second sync is expected to get the next id.
        int first = new SyncRealm().getLastSyncId(prefs.getUserId(), HOST);
        // Two counts kept offline (as a submitted Stock Count page keeps them): one good, one bad.
        OfflineTransactionRealm transactions = new OfflineTransactionRealm();
        transactions.saveTransaction(1, "{\"ITEM\":\"A100\",\"QTY\":\"7\"}", HOST, prefs.getUserId());
        transactions.saveTransaction(1, "{\"ITEM\":\"A100\",\"QTY\":\"many\"}", HOST, prefs.getUserId());
        shadowOf(flexi).clickMenuItem(R.id.menu_offline);
        AlertDialog result = waitForDialog();
        // Saved after the second sync, so it is the only pending transaction. saveTransaction
        // returns its id, which the pending row shows.
        int pending = transactions.saveTransaction(1, "{\"ITEM\":\"B100\",\"QTY\":\"1\"}", HOST, prefs.getUserId());
        result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        OfflineReportActivity report = Robolectric.buildActivity(OfflineReportActivity.class,
                shadowOf(flexi).getNextStartedActivity()).setup().get();
        idle();
        TabLayout tabs = report.findViewById(R.id.tab_layout);
        assertEquals("PENDING", tabs.getTabAt(0).getText().toString());
        assertEquals("SYNCED", tabs.getTabAt(1).getText().toString());
        RecyclerView pendingList = tab(report, 0);
        assertEquals(1, pendingList.getChildCount());
        assertNotNull(findText(pendingList, String.valueOf(pending)));
        assertNotNull(findText(pendingList, "Stock Count"));

        tabs.getTabAt(1).select();
        idle();
        RecyclerView synced = tab(report, 1);
        // Newest sync first: the second sync, which holds the bad count, shows Warning, and the
        // first shows Completed.
        assertEquals(2, synced.getChildCount());
        assertNotNull(findText(synced.getChildAt(0), String.valueOf(first + 1)));
        assertNotNull(findText(synced.getChildAt(0), "Warning"));
        assertNotNull(findText(synced.getChildAt(1), String.valueOf(first)));
        assertNotNull(findText(synced.getChildAt(1), "Completed"));
        // Clicking a sync row expands it. Its two transactions appear right under it, making four
        // rows: the good count as Success and the bad one with the server's error.
        synced.getChildAt(0).performClick();
        idle();
        assertEquals(4, synced.getChildCount());
        assertNotNull(findText(synced.getChildAt(1), "Success"));
        assertNotNull(findText(synced.getChildAt(1), "A100 counted: 40 -> 7"));
        assertNotNull(findText(synced.getChildAt(2), "Quantity \"many\" is not a whole number"));
    }

    @Test
    public void loginScanWithNoFieldFocusedLeavesTypingAlone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).requestFocus();
        // A scan result arrives while a button has focus. The only assertion is that the username
        // keeps its focus while it is typed into afterwards.
        login.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "DEMO"));
        EditText username = login.findViewById(R.id.et_username);
        username.requestFocus();
        username.setText("demo");
        assertTrue(username.isFocused());
    }

    /** The list of the report's tab at the position. */
    private static RecyclerView tab(OfflineReportActivity report, int position) {
        // Matches on the fragment's position argument rather than on its place in the fragment
        // list. If no fragment matches, the loop ends and an AssertionError is thrown.
        for (Fragment fragment : report.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == position) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /** Taps the list row showing the text, as a finger would (the lists take item touches). */
    private static void tap(ViewGroup page, String text) {
        View row = findText(page, text);
        assertNotNull("no row " + text, row);
        // Climbs from the matched text to the row view that sits directly inside the RecyclerView,
        // because that is the view the list's touch handling finds under the point.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // Touches the row's centre in list coordinates. For example, a row at left 0 and top 120,
        // 200 wide and 40 high, is touched at 100, 140.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap posts, such as opening the next menu or page.
        idle();
    }

    private static View findText(View view, String text) {
        // A depth-first search in child order. It returns the first view whose text equals the
        // string exactly, or null if none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Connects as SiteActivity does behind its licence check, and signs on as DEMO. */
    private FlexiActivity signOnOnline() throws Exception {
        // Both values are set before SiteActivity is built, so it starts online for HOST.
        prefs.putString(PrefKeys.host, HOST);
        prefs.putBoolean(PrefKeys.isOffline, false);
        SiteActivity site = Robolectric.buildActivity(SiteActivity.class).setup().get();
        // The client connects to the local server's port. After attachSite and startConnection,
        // the test waits until SiteActivity has started its next screen.
        ConnectionCallback connection = FlexiWebSocketClient.create(new URI("ws://" + HOST + ":" + server.getPort()));
        connection.attachSite(site, true);
        connection.startConnection();
        waitFor(() -> shadowOf(site).peekNextStartedActivity() != null);
        FlexiActivity flexi = Robolectric.buildActivity(FlexiActivity.class, shadowOf(site).getNextStartedActivity()).setup().get();
        idle();
        type(flexi, "USERNAME", "DEMO");
        type(flexi, "PASSWORD", "demo");
        TextView title = flexi.findViewById(R.id.text_title);
        // Sign-on is done once the title shows DEMO.
        waitFor(() -> title.getText().toString().equals("DEMO"));
        return flexi;
    }

    private void type(FlexiActivity flexi, String field, String text) throws Exception {
        MWAEditText edit = flexi.findViewById(R.id.layout_container).findViewWithTag(field);
        edit.requestFocus();
        Thread.sleep(60); // a change the server made just before would make typing look scanned
        edit.setText(text);
        Thread.sleep(100);
        // Counts the messages before the editor action, so the wait ends only when the message
        // this action sends has arrived.
        int before = server.getReceived().size();
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> server.getReceived().size() > before);
        // Gives the server's reply time to arrive and its main-thread work time to run before the
        // next step.
        Thread.sleep(200);
        idle();
    }

    private JSONObject lastOffline() throws Exception {
        List<String> received = server.getReceived();
        // Scans from newest to oldest, so the latest message containing "OFFLINE" is returned.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).contains("\"OFFLINE\"")) {
                return new JSONObject(received.get(i));
            }
        }
        throw new AssertionError("no OFFLINE message sent");
    }

    /** Waits for a newly shown dialog, not the one returned before. */
    private static AlertDialog waitForDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing Robolectric's record makes the next call wait for a dialog shown after this
        // one.
        ShadowDialog.reset();
        return dialog;
    }

    private static void idle() {
        // Robolectric's main looper runs queued tasks only when idled, so callbacks posted from
        // socket threads run here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 20 s, idling the main looper each round so work posted from
        // other threads can make the condition true. A condition that is already true returns
        // without waiting.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
