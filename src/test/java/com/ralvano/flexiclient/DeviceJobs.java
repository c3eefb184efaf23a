/*
 * Test helper that starts a FlexiServer, connects the socket client through a SiteActivity, and
 * builds a FlexiActivity from the first intent the site starts. It then signs on and opens a page
 * by its menu code. Later helpers type into fields and read the server's received messages, either
 * newest first or from a mark. Every wait goes through waitFor, which keeps running the main
 * looper, because the socket delivers on its own thread. close must run after each test to close
 * the socket and stop the server.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralvano.flexiclient.server.FlexiServer;
import com.ralvano.flexiclient.view.MWAEditText;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Signs on to the stand-in server (DEMO/demo) and opens a page, as the device jobs begin there. */
final class DeviceJobs {
    final FlexiServer server;
    final ActivityController<FlexiActivity> controller;
    FlexiActivity activity;

    private DeviceJobs(FlexiServer server, ActivityController<FlexiActivity> controller) {
        this.server = server;
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Connects, signs on and opens the given page (e.g. "COMPONENTS") by its menu code. */
    static DeviceJobs open(String page, String title) throws Exception {
        // The server is started on port 0, and the client URI is built from getPort afterwards.
        FlexiServer server = new FlexiServer(0).startAndWait();
        SiteActivity site = Robolectric.buildActivity(SiteActivity.class).setup().get();
        ConnectionCallback connection = FlexiWebSocketClient.create(new URI("ws://127.0.0.1:" + server.getPort()));
        connection.attachSite(site, true);
        connection.startConnection();
        // The site hands over to the first page by starting an activity, and that intent becomes
        // the launch intent of FlexiActivity.
        waitFor(() -> shadowOf(site).peekNextStartedActivity() != null);
        Intent first = shadowOf(site).getNextStartedActivity();
        DeviceJobs jobs = new DeviceJobs(server, Robolectric.buildActivity(FlexiActivity.class, first).setup());
        waitFor(() -> jobs.field("USERNAME") != null);
        jobs.type("USERNAME", "DEMO");
        // Waits for the server to move focus to PASSWORD, so that the password is typed into the
        // right field.
        waitFor(() -> "PASSWORD".equals(jobs.activity.focusedTag));
        jobs.type("PASSWORD", "demo");
        // The title turning to DEMO shows that sign-on has finished before the page is opened.
        waitFor(() -> "DEMO".equals(jobs.title()));
        jobs.go(page, title);
        return jobs;
    }

    /** Opens another page as its menu entry does (action 99 with the page code). */
    void go(String page, String title) throws InterruptedException {
        activity.sendAction(99, "", page, false);
        waitFor(() -> title.equals(title()));
    }

    void close() throws Exception {
        ((WebSocketClient) FlexiWebSocketClient.getInstance()).closeBlocking(); // its onClose ends here
        server.stopServer();
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.text_title)).getText().toString();
    }

    <T extends View> T field(String tag) {
        return activity.findViewById(R.id.layout_container).findViewWithTag(tag);
    }

    /** Types into a field and presses Enter (slower than a scanner, so not scan input). */
    void type(String tag, String text) throws InterruptedException {
        MWAEditText edit = field(tag);
        edit.requestFocus();
        Thread.sleep(60); // a change the server made just before would make typing look scanned
        edit.setText(text);
        Thread.sleep(60);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Thread.sleep(300); // the server's answer (a focus move) lands before the next action
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message of the given action_type the server received (waits up to 10 s). */
    JSONObject lastSent(String actionType) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals but
        // must report the match.
        String[] found = new String[1];
        waitFor(() -> {
            List<String> received = server.getReceived();
            // The scan runs from the newest message and stops at the first match, so the latest
            // message of that type wins. The match is on the raw text, so it needs action_type
            // written exactly this way with no spaces.
            for (int i = received.size() - 1; i >= 0 && found[0] == null; i--) {
                if (received.get(i).contains("\"action_type\":\"" + actionType + "\"")) {
                    found[0] = received.get(i);
                }
            }
            return found[0] != null;
        });
        return new JSONObject(found[0]);
    }

    /** How many messages the server has received so far. */
    int mark() {
        return server.getReceived().size();
    }

    /** The content of the first INTERFACE message with the action received after the mark. */
    JSONObject sentSince(int mark, int action) throws Exception {
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            List<String> received = server.getReceived();
            // Starts at the mark, so messages received before it are ignored, and the earliest
            // match after it wins.
            for (int i = mark; i < received.size() && found[0] == null; i++) {
                JSONObject content = json(received.get(i)).optJSONObject("content");
                if (content != null && content.optInt("action", -1) == action) {
                    found[0] = content;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            // Wraps the checked JSONException, so json can be called inside BooleanSupplier
            // lambdas, which cannot throw checked exceptions. The message text is kept in the
            // error.
            throw new AssertionError(text, e);
        }
    }

    /** Waits until the server received a message containing the text, running the main looper. */
    void waitForSent(String text) throws InterruptedException {
        waitFor(() -> server.getReceived().stream().anyMatch(m -> m.contains(text)));
    }

    /** Runs the main looper until the condition holds (the socket answers on its own thread). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Uses a 20 s deadline polled every 20 ms. The sleep lets the socket thread work, and
        // idleFor runs what that thread posted to the main looper.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once the deadline has passed while the condition is still
            // false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }
}
