/*
 * Checks that render_flag "0" messages change the shown page in place. The first test clicks the
 * page's buttons through the helpers of OnlineTestBase and waits for views to be added, removed,
 * hidden, shown and focused. It then checks that the root view is still the same object. The
 * second test feeds hand-built change messages straight to a ResponseParser to fix the order:
 * updates, then adds, then removes.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ralvano.flexiclient.support.ResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: incremental updates (render_flag "0") change the page in place. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest extends OnlineTestBase {

    @Test
    public void updateAddRemoveHideAndFocus() throws Exception {
        open("UPDATES", "Live updates");
        // The root view is captured so that the last assertion can show the page was never
        // replaced.
        View page = view("GREETING").getRootView();
        type("WHO", "Ann");
        waitFor(() -> text("GREETING").equals("Hello, Ann"));
        Thread.sleep(300); // the focus move that follows the greeting
        idle();

        view("ADD").performClick();
        waitFor(() -> view("LINE_1") != null);
        view("ADD").performClick();
        waitFor(() -> view("LINE_2") != null);
        View lines = view("LINES");
        assertTrue(text("LINE_2").startsWith("Line 2"));
        // An added line ends up three parents below the LINES container.
        assertEquals(lines, view("LINE_2").getParent().getParent().getParent());
        assertEquals("Lines: 2", text("COUNTER"));

        view("REMOVE").performClick();
        waitFor(() -> view("LINE_2") == null);
        assertEquals("Lines: 1", text("COUNTER"));

        view("HIDE").performClick();
        waitFor(() -> view("WHO").getVisibility() == View.GONE);
        view("HIDE").performClick();
        waitFor(() -> view("WHO").getVisibility() == View.VISIBLE);
        view("FOCUS").performClick();
        waitFor(() -> "WHO".equals(flexi.focusedTag) && view("WHO").hasFocus());
        assertEquals(page, view("GREETING").getRootView()); // never re-rendered in full
    }

    @Test
    public void updatesRunBeforeAddsAndAddsBeforeRemoves() throws Exception {
        open("UPDATES", "Live updates");
        ResponseParser parser = new ResponseParser(flexi);
        // The update names NEW, which exists only once the add in the same message has run.
        parser.parseJson(changes("\"update\":[{\"id\":\"NEW\",\"changed_properties\":{\"label\":\"updated\"}}],"
                + "\"add\":[" + add("NEW") + "]"));
        idle();
        assertEquals("added", text("NEW")); // the update came before the view existed
        // The remove is listed before the add, but the add runs first, so OLD is created and then
        // removed.
        parser.parseJson(changes("\"remove\":[\"OLD\"],\"add\":[" + add("OLD") + "]"));
        idle();
        assertNull(view("OLD")); // added, then removed
        assertEquals("added", text("NEW"));
    }

    private String text(String tag) {
        return ((TextView) view(tag)).getText().toString();
    }

    /**
     * Wraps the given content_changes in an INTERFACE message with render_flag "0" and WHO as the
     * current field.
     */
    private static String changes(String changes) {
        return "{\"action_type\":\"INTERFACE\",\"render_flag\":\"0\",\"content\":{\"current\":\"WHO\","
                + "\"content_changes\":{" + changes + "}}}";
    }

    /**
     * Builds an add entry that places a label, with the given id and the text "added", at position
     * 0 under LINES.
     */
    private static String add(String id) {
        return "{\"parent\":\"LINES\",\"position\":0,\"component\":{\"type\":\"label\",\"properties\":"
                + "{\"id\":\"" + id + "\",\"label\":\"added\"}}}";
    }
}
