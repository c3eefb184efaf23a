/*
 * A base for online tests that run through a real WebSocket. Each test gets a FlexiServer on a
 * free port. connect() starts from SiteActivity, builds the FlexiActivity that the launcher
 * starts, and waits for the Sign On page; login() and open() build on it. The view helpers read
 * flexi, so connect() must run before any of them. Server answers arrive on the socket's thread,
 * so waitFor polls a condition and drains the main looper until it holds.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralvano.flexiclient.server.FlexiServer;
import com.ralvano.flexiclient.view.MWAEditText;

import org.json.JSONObject;
import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Online jobs run against the stand-in application server through a real socket, starting behind
 * the licence check the way SiteActivity does once a licence is valid (create, attachSite,
 * startConnection).
 */
public abstract class OnlineTestBase {

    /**
     * Replaced before each test; its getReceived() is the log of messages the client sent.
     */
    protected FlexiServer server;
    /**
     * Set by connect(); it stays null until then, and every view helper depends on it.
     */
    protected FlexiActivity flexi;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which connect() reads back through getPort().
        server = new FlexiServer(0).startAndWait();
    }

    @After
    public void stopServer() throws Exception {
        if (FlexiWebSocketClient.getInstance() != null) { // closed within the test: its onClose ends here
            ((WebSocketClient) FlexiWebSocketClient.getInstance()).closeBlocking();
        }
        // The server stops after the client, so the client's close is handled while the server is
        // still up.
        server.stopServer();
    }

    /** Connects from the launcher and opens the page it is handed (the Sign On page). */
    protected FlexiActivity connect() throws Exception {
        SiteActivity site = Robolectric.buildActivity(SiteActivity.class).setup().get();
        // The calls follow the launcher's order (create, attachSite, startConnection), so the page
        // the server sends is started from the site activity.
        ConnectionCallback connection = FlexiWebSocketClient.create(new URI("ws://127.0.0.1:" + server.getPort()));
        connection.attachSite(site, true);
        connection.startConnection();
        // The first page is started as an activity from the site, so the test waits for the intent
        // and then builds FlexiActivity from it by hand.
        waitFor(() -> shadowOf(site).peekNextStartedActivity() != null);
        Intent page = shadowOf(site).getNextStartedActivity();
        flexi = Robolectric.buildActivity(FlexiActivity.class, page).setup().get();
        // The LOGIN view shows that the Sign On page has been rendered into contentLayout.
        waitFor(() -> view("LOGIN") != null);
        return flexi;
    }

    /** Connects and signs on as DEMO/demo; ends on the main menu. */
    protected FlexiActivity login() throws Exception {
        connect();
        type("USERNAME", "DEMO");
        // Submitting the username makes the server move focus to PASSWORD. Waiting for that keeps
        // the password from being typed into the wrong field.
        waitFor(() -> "PASSWORD".equals(flexi.focusedTag));
        type("PASSWORD", "demo");
        // After sign-on the title becomes the user name, which marks the main menu.
        waitForTitle("DEMO");
        return flexi;
    }

    /** Signs on and opens a demo page through its menu item. */
    protected void open(String code, String title) throws Exception {
        login();
        tap(view(code));
        waitForTitle(title);
    }

    protected <T extends View> T view(String tag) {
        // Searches only the page content, so toolbar and drawer views are never found, and a
        // missing tag returns null.
        return flexi.contentLayout.findViewWithTag(tag);
    }

    /** The views of a class under the page content, in layout order. */
    protected <T extends View> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(flexi.contentLayout, type, found);
        return found;
    }

    /**
     * Depth-first with the parent before its children, which gives layout order; a view that is
     * not a ViewGroup ends the loop at once.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** The texts of the TextViews under the page content. */
    protected List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (TextView view : all(TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The status line (snackbar) shown last, or null. */
    protected String status() {
        // The snackbar lives in the window's decor view, not in contentLayout, so it is looked up
        // from there.
        TextView text = flexi.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected String title() {
        return ((TextView) flexi.findViewById(R.id.text_title)).getText().toString();
    }

    protected void waitForTitle(String title) throws InterruptedException {
        waitFor(() -> title.equals(title()));
    }

    /** Moves to a field (a tap, which the server answers), types into it and submits it. */
    protected void type(String tag, String text) throws InterruptedException {
        MWAEditText field = view(tag);
        // A tap sends a focus change that the server must answer, so it is skipped when the field
        // is already focused.
        if (!tag.equals(flexi.focusedTag)) {
            field.performClick();
            waitFor(() -> tag.equals(flexi.focusedTag));
        }
        Thread.sleep(60); // a change the server made just before would make typing look scanned
        field.setText(text);
        Thread.sleep(60); // keys closer than 50 ms apart count as scanner input
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Thread.sleep(300); // the server's answer (a focus move) lands before the next action
        idle();
    }

    /** A finger tap on the view (near its left end: wide rows reach beyond the screen). */
    protected void tap(View view) {
        // Without a measure and layout pass, views have no size or window position and the
        // computed point would be wrong.
        layout();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For example, a row 1000 px wide starting at x 0 gets x = min(500, 40) = 40, which keeps
        // the tap inside the visible screen.
        float x = Math.min(at[0] + view.getWidth() / 2f, at[0] + 40), y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = flexi.getWindow().getDecorView();
        // Sending the events through the decor view routes them down the real view hierarchy, the
        // way a finger touch would be.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected void layout() {
        View decor = flexi.getWindow().getDecorView();
        int width = flexi.getResources().getDisplayMetrics().widthPixels;
        int height = flexi.getResources().getDisplayMetrics().heightPixels;
        // Measuring the decor exactly at the display size gives every view a real size for tap()
        // and for size checks.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
    }

    /** The content of the last message the client sent, once it holds the text. */
    protected JSONObject sent(String text) throws Exception {
        // Waits until some sent message contains the text, then scans from the end so the latest
        // one is parsed.
        waitFor(() -> server.getReceived().stream().anyMatch(m -> m.contains(text)));
        List<String> received = server.getReceived();
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).contains(text)) {
                return new JSONObject(received.get(i));
            }
        }
        throw new AssertionError(text);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the socket answers on its own thread). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 20 second limit. Each pass sleeps 20 ms so the socket thread can deliver, then drains
        // the looper so posted UI work runs before the next check.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    protected static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
