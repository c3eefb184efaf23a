/*
 * Feeds hand-built JSON straight to a ResponseParser on the connected FlexiActivity, then checks
 * how each action is dispatched and how the page changes. start() connects to the Sign On page and
 * creates the parser. parse() calls parseJson and then drains the main looper, because the
 * parser's UI work is posted there. The string builders at the end make the page, table, list
 * item, message and update JSON. One test also reads server.getReceived() to check what a key
 * press sends.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputType;
import android.view.KeyEvent;

import com.ralvano.flexiclient.adapter.MenuListAdapter;
import com.ralvano.flexiclient.beans.BaseItemBean;
import com.ralvano.flexiclient.support.ResponseParser;
import com.ralvano.flexiclient.view.CustomRecyclerView;
import com.ralvano.flexiclient.view.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The rules J3-J6 rest on: ResponseParser's dispatch, the table footer, the LOV list. */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest extends OnlineTestBase {

    /**
     * Created by start() for each test, on the activity that connect() opened.
     */
    private ResponseParser parser;

    @Test
    public void dispatchByActionTypeAndRenderFlag() throws Exception {
        start();
        parse(" " + message("Ignored")); // only text starting with "{" is read
        // An unknown action type changes nothing, so the title checked below is still "Sign On".
        parse("{\"action_type\":\"sometHING\",\"content\":{}}");
        parse("{\"action_type\":\"interface\",\"content\":" + page("Lower case", "") + "}"); // INTERFACE is exact
        // Kept so that the dialog shown later can be compared with it.
        Dialog before = ShadowDialog.getLatestDialog();
        assertEquals("Sign On", title());
        // MESSAGE is matched in any case, unlike INTERFACE, so the lowercase name still opens a
        // new dialog with this title.
        parse(message("Any case").replace("MESSAGE", "message"));
        assertEquals("Any case", ((android.widget.TextView) ((MessageDialog) ShadowDialog.getLatestDialog())
                .findViewById(R.id.title)).getText().toString());
        assertTrue(before != ShadowDialog.getLatestDialog());

        // With render_flag "0" the answer only applies changes: here focus moves to PASSWORD and
        // the Sign On views stay.
        parse("{\"action_type\":\"INTERFACE\",\"render_flag\":\"0\",\"content\":{\"current\":\"PASSWORD\"}}");
        assertEquals("PASSWORD", flexi.focusedTag);
        assertNotNull(view("LOGIN")); // an incremental answer keeps the page
        // Without render_flag the page is rebuilt from scratch, so the Sign On views are gone.
        parse("{\"action_type\":\"INTERFACE\",\"content\":" + page("Full", "") + "}");
        assertEquals("Full", title());
        assertEquals(null, view("LOGIN"));
    }

    @Test
    public void tableFooterShowsThePageOnlyWhenOneIsGiven() throws Exception {
        start();
        // T1 has page 2 of 5. T2 has 0 and 0, which must add no "Page" text, though its prev and
        // next buttons are still created.
        parse("{\"action_type\":\"INTERFACE\",\"content\":" + page("Tables", table("T1", 2, 5) + "," + table("T2", 0, 0)) + "}");
        assertTrue(texts().contains("Page 2 of 5"));
        assertEquals(1, texts().stream().filter(t -> t.startsWith("Page ")).count());
        assertNotNull(view("T2::prev"));
        assertNotNull(view("T2::next"));
    }

    @Test
    public void lovListFromListItemUpdatesDropsHiddenRowsAndPicksByNumber() throws Exception {
        start();
        // The replace puts columnNames into the page properties, just before title; those names
        // become the LOV header row.
        parse("{\"action_type\":\"INTERFACE\",\"content\":" + page("Pick", "{\"type\":\"list\",\"properties\":{\"id\":\"L\"},"
                + "\"children\":[" + item("X1", "X1|First") + "," + item("X2", "X2|Second") + "," + item("X3", "X3|Third") + "]}")
                .replace("\"title\"", "\"columnNames\":\"Code|Name\",\"title\"") + "}");
        // One incremental update changes X1's label, hides X2 and sets X3 to not hidden.
        parse("{\"action_type\":\"INTERFACE\",\"render_flag\":\"0\",\"content\":{\"current\":\"L\",\"content_changes\":{\"update\":["
                + "{\"id\":\"X1\",\"type\":\"ListItem\",\"changed_properties\":{\"label\":\"X1|One\"}},"
                + "{\"id\":\"X2\",\"type\":\"ListItem\",\"changed_properties\":{\"hidden\":true}},"
                + "{\"id\":\"X3\",\"type\":\"ListItem\",\"changed_properties\":{\"hidden\":false}}]}}}");
        // The LOV list sits under the swipe refresh layout, not the page content, so it is looked
        // up from there.
        CustomRecyclerView lov = flexi.findViewById(R.id.swipe_refresh_layout).findViewWithTag("lov");
        List<String> rows = new ArrayList<>();
        for (BaseItemBean row : ((MenuListAdapter) lov.getAdapter()).getEntries()) {
            rows.add(row.getCode() + "=" + row.getLabel());
        }
        // The header row has code "0" and the column names as its label. Hidden X2 is left out.
        assertEquals(List.of("0=Code|Name", "X1=X1|One", "X3=X3|Third"), rows); // header, then visible rows

        // Counting the messages first lets the check below prove that the key sent exactly one new
        // one.
        int sent = server.getReceived().size();
        // Key 2 picks the second data row. With X2 hidden that row is X3, and the value sent is
        // "2".
        flexi.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        assertEquals("2", sent("\"target\":\"X3\"").getJSONObject("content").getString("value"));
        // The pause gives any second send time to arrive before the count is checked.
        Thread.sleep(200);
        assertEquals(sent + 1, server.getReceived().size()); // one pick, the second data row
    }

    @Test
    public void updatesReachTheirViewsAndListRows() throws Exception {
        start();
        // An is_password change turns the field into a text password field. Only the class and
        // variation bits are compared, because other flags may be set.
        parse(update("{\"id\":\"USERNAME\",\"changed_properties\":{\"is_password\":true}}"));
        int inputType = ((android.widget.EditText) view("USERNAME")).getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));

        // answers read on the socket's thread: a view added by one is there for the next one's update
        Thread socket = new Thread(() -> {
            parser.parseJson("{\"action_type\":\"INTERFACE\",\"render_flag\":\"0\",\"content\":{\"current\":\"USERNAME\","
                    + "\"content_changes\":{\"add\":[{\"component\":{\"type\":\"label\",\"properties\":{\"id\":\"NOTE\",\"label\":\"added\"}}}]}}}");
            parser.parseJson(update("{\"id\":\"NOTE\",\"changed_properties\":{\"label\":\"updated\"}}"));
        });
        socket.start();
        socket.join();
        idle();
        assertEquals("updated", ((android.widget.TextView) view("NOTE")).getText().toString());

        // a nested update array, then more entries; a row whose label and hidden both change
        parse("{\"action_type\":\"INTERFACE\",\"content\":" + page("Pick", "{\"type\":\"list\",\"properties\":{\"id\":\"L\"},"
                + "\"children\":[" + item("X1", "X1|First") + "," + item("X2", "X2|Second") + "," + item("X3", "X3|Third") + "]}")
                .replace("\"title\"", "\"columnNames\":\"Code|Name\",\"title\"") + "}");
        // The update array mixes flat entries with an entry under G that holds its own update
        // array. X1's label and hidden change together, and the nested entry hides X2.
        parse(update("{\"id\":\"X1\",\"type\":\"ListItem\",\"changed_properties\":{\"label\":\"X1|One\",\"hidden\":false}},"
                + "{\"id\":\"G\",\"update\":[{\"id\":\"X2\",\"type\":\"ListItem\",\"changed_properties\":{\"hidden\":true}}]},"
                + "{\"id\":\"X3\",\"type\":\"ListItem\",\"changed_properties\":{\"label\":\"X3|Three\"}}"));
        CustomRecyclerView lov = flexi.findViewById(R.id.swipe_refresh_layout).findViewWithTag("lov");
        List<String> rows = new ArrayList<>();
        for (BaseItemBean row : ((MenuListAdapter) lov.getAdapter()).getEntries()) {
            rows.add(row.getCode() + "=" + row.getLabel());
        }
        assertEquals(List.of("0=Code|Name", "X1=X1|One", "X3=X3|Three"), rows);
    }

    @Test
    public void hiddenRadioInADivIsLeftOut() throws Exception {
        start();
        // A hidden radio button inside a div is never created, while its visible sibling is.
        parse("{\"action_type\":\"INTERFACE\",\"content\":" + page("Radios", "{\"type\":\"div\",\"properties\":{\"id\":\"D\"},"
                + "\"children\":[{\"type\":\"radiobutton\",\"properties\":{\"id\":\"R1\",\"label\":\"One\",\"hidden\":true}},"
                + "{\"type\":\"radiobutton\",\"properties\":{\"id\":\"R2\",\"label\":\"Two\"}}]}") + "}");
        assertEquals("Radios", title());
        assertEquals(null, view("R1"));
        assertNotNull(view("R2"));
    }

    /**
     * Keeps focus on USERNAME with render_flag "0", so each update changes only the views it
     * names.
     */
    private static String update(String entries) {
        return "{\"action_type\":\"INTERFACE\",\"render_flag\":\"0\",\"content\":{\"current\":\"USERNAME\","
                + "\"content_changes\":{\"update\":[" + entries + "]}}}";
    }

    private void start() throws Exception {
        connect();
        parser = new ResponseParser(flexi);
    }

    private void parse(String json) {
        parser.parseJson(json);
        idle();
    }

    private static String page(String title, String children) {
        return "{\"type\":\"page\",\"content\":{\"properties\":{\"id\":\"P\",\"title\":\"" + title + "\"},"
                + "\"children\":[" + children + "]}}";
    }

    private static String message(String title) {
        return "{\"action_type\":\"MESSAGE\",\"content\":{\"type\":\"info\",\"content\":{\"title\":\"" + title
                + "\",\"content\":\"text\"}}}";
    }

    /**
     * A table with one column whose values are ["A"]; current_page and total_page drive the footer
     * text.
     */
    private static String table(String id, int page, int pages) {
        return "{\"type\":\"table\",\"properties\":{\"id\":\"" + id + "\",\"_multipleSelection\":false,\"current_page\":" + page
                + ",\"total_page\":" + pages + "},\"children\":[{\"type\":\"column\",\"properties\":{\"id\":\"" + id
                + "_H\",\"_values\":[\"A\"]}}]}";
    }

    private static String item(String id, String label) {
        return "{\"type\":\"listitem\",\"properties\":{\"id\":\"" + id + "\",\"label\":\"" + label + "\"}}";
    }
}
