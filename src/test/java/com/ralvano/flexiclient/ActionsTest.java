/*
 * Robolectric tests that drive the client's screens against the server held by OnlineTestBase. For
 * each user action they check the INTERFACE message it sent (action number, value and target) and
 * then wait for the answer to be rendered. Every step keeps that order, action then assertAction
 * then waitFor, because the next action needs the screen the answer builds. The argument to
 * sent(...) is a piece of the expected message's JSON text.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.ralvano.flexiclient.view.CustomRecyclerView;
import com.ralvano.flexiclient.view.FontEditText;
import com.ralvano.flexiclient.view.MWAEditText;
import com.ralvano.flexiclient.view.OptionSpinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J4: the user's actions, each sent as INTERFACE JSON; the stand-in's answer is rendered. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest extends OnlineTestBase {

    @Test
    public void fieldsSubmitMoveClearAndPick() throws Exception {
        open("COMPONENTS", "All components");
        type("NAME", "Ann");
        assertAction(sent("\"Ann\""), 15, "Ann", "NAME");
        // The answer arrives later on the looper, so waitFor polls until focus has moved.
        waitFor(() -> "QTY".equals(flexi.focusedTag)); // the server moves on to the next field

        // the date button of another field moves there first (99), then its picker opens
        view("DUE_date").performClick();
        assertAction(sent("\"target\":\"DUE\""), 99, "", "DUE");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 4 is May, and the message carries it day
        // first as 17-05-2024.
        picker.updateDate(2024, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertAction(sent("17-05-2024"), 15, "17-05-2024", "DUE");
        waitFor(() -> "AT".equals(flexi.focusedTag));

        // The clear button sends 57, and the test waits for the answer to empty the field.
        view("DUE_clear").performClick();
        assertAction(sent("\"action\":57"), 57, "", "DUE");
        waitFor(() -> ((MWAEditText) view("DUE")).getText().length() == 0);

        // ITEM_lov sends 28, and its answer is a new screen titled Items whose rows can be tapped.
        view("ITEM_lov").performClick();
        assertAction(sent("\"action\":28"), 28, "", "ITEM");
        waitForTitle("Items");
        layout();
        tap(view("B100"));
        assertAction(sent("\"target\":\"B100\""), 99, "4", "B100"); // row 4: the header row comes first
        waitForTitle("All components");
        // Once the pick is answered, the chosen row's value fills ITEM on the first screen.
        assertEquals("B100", ((MWAEditText) view("ITEM")).getText().toString());
    }

    @Test
    public void choicesTableAndPaging() throws Exception {
        open("COMPONENTS", "All components");
        view("URGENT").performClick();
        assertAction(sent("\"target\":\"URGENT\""), 99, "", "URGENT");
        waitFor(() -> "URGENT".equals(flexi.focusedTag));
        view("SIZE_M").performClick();
        assertAction(sent("SIZE_M"), 99, "true", "SIZE_M");
        waitFor(() -> "SIZE_M".equals(flexi.focusedTag));
        OptionSpinner color = view("COLOR");
        // A raw touch rather than a click: touching the spinner, before any selection, already
        // sends a message that targets COLOR.
        long now = SystemClock.uptimeMillis();
        color.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertAction(sent("\"target\":\"COLOR\""), 99, "true", "COLOR"); // the radio's value
        waitFor(() -> "COLOR".equals(flexi.focusedTag));
        // Selecting sends nothing by itself; index 2 travels as SUBMIT's value "2", and the answer
        // reports it as Blue.
        color.setSelection(2);
        view("SUBMIT").performClick();
        assertAction(sent("SUBMIT"), 99, "2", "SUBMIT");
        waitFor(() -> status() != null && status().startsWith("Received"));
        assertEquals("Received URGENT=true, COLOR=Blue, SIZE=M", status());

        // The table cell is found by its text; its message targets STOCK_A200.1, and the answer
        // names column 1.
        FontEditText link = all(FontEditText.class).stream().filter(t -> t.getText().toString().equals("A200")).findFirst().get();
        link.performClick();
        assertAction(sent("\"action\":54"), 54, "", "STOCK_A200.1");
        waitFor(() -> "A200 Nut: 120 in stock (column 1)".equals(status()));

        // The table's own pager sends 97 with target STOCK, while the screen's next and previous
        // buttons send 19 and 20 with an empty target.
        view("STOCK::next").performClick();
        assertAction(sent("\"action\":97"), 97, "", "STOCK");
        waitFor(() -> texts().contains("Page 2 of 3"));
        flexi.findViewById(R.id.btn_next).performClick();
        assertAction(sent("\"action\":19"), 19, "", "");
        waitFor(() -> texts().contains("Page 3 of 3"));
        flexi.findViewById(R.id.btn_prev).performClick();
        assertAction(sent("\"action\":20"), 20, "", "");
        waitFor(() -> texts().contains("Page 2 of 3"));
        // MORE sends 15 with an empty value and an empty target.
        view("MORE").performClick();
        assertAction(sent("\"action\":15,\"value\":\"\""), 15, "", "");
    }

    @Test
    public void pullPastTheBottomTurnsThePageAndPastTheTopTurnsBack() throws Exception {
        open("COMPONENTS", "All components");
        layout();
        // Scrolling to Integer.MAX_VALUE clamps to the bottom, so the upward pull that follows
        // goes past the end and turns the page forward with 19.
        NestedScrollView scroll = flexi.findViewById(R.id.scroll_view);
        scroll.scrollTo(0, Integer.MAX_VALUE);
        pull(-300);
        assertAction(sent("\"action\":19"), 19, "", "");
        waitFor(() -> "Stock page 2 of 3".equals(status()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the indicator goes
        layout();
        scroll.scrollTo(0, 0);
        pull(300);
        assertAction(sent("\"action\":20"), 20, "", "");
    }

    /** A finger drawn down (dy > 0) or up over the page. */
    private void pull(int dy) {
        // The finger goes down at the centre, makes three moves 20 ms apart of a third of dy each,
        // and lifts at 80 ms: for dy -300 it passes y-100, y-200 and y-300. idle then lets the
        // handlers run.
        View swipe = flexi.findViewById(R.id.swipe_up_down);
        float x = swipe.getWidth() / 2f, y = swipe.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 3f, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    @Test
    public void menuSearchKeysSideMenuBackLogoutAndDisconnect() throws Exception {
        login();
        EditText search = flexi.findViewById(R.id.search_field);
        // The search is sent as 49 with the typed text as its value; the answer leaves only the
        // matching entries in MAIN_MENU.
        search.setText("dia");
        flexi.findViewById(R.id.search_btn).performClick();
        assertAction(sent("FLEXI_MENU_SEARCH"), 49, "dia", "FLEXI_MENU_SEARCH");
        waitFor(() -> "1 of 4 pages match \"dia\"".equals(status()));
        assertEquals(2, ((CustomRecyclerView) view("MAIN_MENU")).getAdapter().getItemCount()); // and LOGOUT

        // Counting the received messages proves that pressing 1 sends exactly one message, the one
        // for the first entry.
        int before = server.getReceived().size();
        flexi.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        waitForTitle("Dialogs and sounds");
        assertEquals(before + 1, server.getReceived().size()); // one message: the first entry
        assertAction(lastSentMessage(), 99, "", "DIALOGS");

        flexi.findViewById(R.id.back_button).performClick();
        assertAction(sent("\"action\":1,"), 1, "", "");
        waitForTitle("DEMO");

        ListView sideMenu = flexi.sideMenuContent;
        sideMenu.performItemClick(null, 3, 3); // Main menu, All components, Dialogs, Scripts
        assertAction(sent("\"action\":45"), 45, "", "SCRIPTS");
        waitForTitle("Scripts");
        ListView keys = flexi.findViewById(R.id.special_key_list);
        // The special-key list is taken to hold A to Z in order, so 'X' - 'A' = 23 is X's row.
        keys.performItemClick(null, 'X' - 'A', 0);
        assertAction(sent("\"action\":48"), 48, "", "X");
        waitForTitle("DEMO");

        Button logout = all(Button.class).stream().filter(b -> "LOGOUT".contentEquals(b.getText())).findFirst().get();
        logout.performClick();
        assertAction(sent("\"target\":\"LOGOUT\""), 99, "4", "LOGOUT");
        waitForTitle("Sign On");

        // Disconnect asks for confirmation; after the positive button, SiteActivity is started,
        // and waitFor allows that start to come after the click.
        assertTrue(shadowOf(flexi).clickMenuItem(R.id.menu_disconnect));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(flexi).peekNextStartedActivity() != null);
        Intent next = shadowOf(flexi).getNextStartedActivity();
        assertEquals(SiteActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Parses the newest message the server received, used for the key press, which is checked
     * without a text fragment.
     */
    private JSONObject lastSentMessage() throws Exception {
        return new JSONObject(server.getReceived().get(server.getReceived().size() - 1));
    }

    /**
     * getString and getInt make a missing field fail the test with JSONException, and getString
     * coerces, so an expected "4" also matches a numeric 4.
     */
    private static void assertAction(JSONObject message, int action, String value, String target) throws Exception {
        assertEquals("INTERFACE", message.getString("action_type"));
        JSONObject content = message.getJSONObject("content");
        assertEquals(action, content.getInt("action"));
        assertEquals(value, content.getString("value"));
        assertEquals(target, content.getString("target"));
    }
}
