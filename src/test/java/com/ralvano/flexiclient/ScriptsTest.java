/*
 * Syncs a page for offline use through the online session from OnlineTestBase, then parses its
 * stored JSON into a new offline FlexiActivity. The test checks that each script hook changes the
 * fields as expected, then runs a script directly to compare its bindings.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;

import com.ralvano.flexiclient.database.FlexiOfflinePageDao;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.view.MWAEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J7: the scripts of a page synchronised from the stand-in server, run by Rhino when the page is
 * shown offline: page entered, field focus and exit, button click; fields are globals and the
 * ComponentHelper is bound as "flexi" and "event".
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptsTest extends OnlineTestBase {

    @Test
    public void pageFieldAndButtonScriptsRunWithTheFieldsAsGlobals() throws Exception {
        AppPreferences prefs = new AppPreferences(app());
        prefs.putString(PrefKeys.host, "127.0.0.1");
        login();
        assertTrue(shadowOf(flexi).clickMenuItem(R.id.menu_offline));
        // The sync request goes out as LAST_SYNC_INFO with action_type OFFLINE.
        assertTrue(sent("LAST_SYNC_INFO").toString().contains("\"action_type\":\"OFFLINE\""));
        // The page is stored asynchronously under id 101 and the host set above, so the test polls
        // until it appears.
        waitFor(() -> new FlexiOfflinePageDao().findPage(101, "127.0.0.1") != null);
        String page = new FlexiOfflinePageDao().findPage(101, "127.0.0.1").getPageJson();

        prefs.putBoolean(PrefKeys.isOffline, true);
        // Built after isOffline is set, so it starts in offline mode; the stored JSON is then
        // parsed into it directly.
        flexi = Robolectric.buildActivity(FlexiActivity.class).setup().get();
        flexi.pageGenerator.parseJson(page);
        // Lets the page-entered script run before the title is read.
        idle();
        assertEquals("Stock Count - Offline", title());
        assertTrue(text("NOTE").startsWith("Count started ")); // _onPageEntered

        field("QTY").requestFocus(); // _onFocus fills in 1
        assertEquals("1", text("QTY"));
        field("PRICE").requestFocus();
        field("PRICE").setText("2.5");
        // With QTY 1 and PRICE 2.5, the exit script sets TOTAL to 2.5.
        field("PRICE").onEditorAction(EditorInfo.IME_ACTION_DONE); // _onExit
        assertEquals("2.5", text("TOTAL"));

        field("ITEM").setText("B100");
        view("SAVE").performClick(); // _onClick
        // The click script reads ITEM and the count into NOTE.
        assertEquals("Counted 1 of B100", text("NOTE"));

        // Passes only if flexi and event are the same object and its class is ComponentHelper.
        flexi.runScript("js: NOTE.setText(String(flexi == event) + ' ' + flexi.getClass().getSimpleName())");
        assertEquals("true ComponentHelper", text("NOTE"));
    }

    private MWAEditText field(String tag) {
        // view is generic, so the return type decides the cast to MWAEditText.
        return view(tag);
    }

    private String text(String tag) {
        return field(tag).getText().toString();
    }
}
