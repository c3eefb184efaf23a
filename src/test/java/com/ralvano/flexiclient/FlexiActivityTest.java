/*
 * Robolectric tests of FlexiActivity against a local WebSocketServer started per test. Each test
 * builds the activity from a page JSON put in the intent, connects the client, acts on the
 * rendered fields and reads what the server received from a blocking queue. The server answers
 * every message with a page titled "Welcome " plus the sent value, with seq 4, so a test can see
 * the round trip. Latches signal the first connection and the first answer, and tearDown stops the
 * server if one was started.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralvano.flexiclient.view.MWAEditText;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FlexiActivityTest {

    private WebSocketServer server;
    /**
     * Filled on the server's thread and drained on the test thread by poll with a timeout.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * These latches count down once, so only the first connection and the first answer are waited
     * for.
     */
    private final CountDownLatch opened = new CountDownLatch(1);
    private final CountDownLatch answered = new CountDownLatch(1);

    // A page with one text field and a button; the title is given.
    private static String page(String title, int seq) {
        // The page makes USER the current field and gives it a text input and a LOGIN button. The
        // seq given here comes back in the client's messages.
        return "{\"action_type\":\"INTERFACE\",\"content\":{\"type\":\"page\",\"seq\":" + seq + ",\"current\":\"USER\","
                + "\"content\":{\"properties\":{\"id\":\"LoginPage\",\"title\":\"" + title + "\"},"
                + "\"children\":[{\"type\":\"textinput\",\"properties\":{\"id\":\"USER\",\"label\":\"User\"}},"
                + "{\"type\":\"button\",\"properties\":{\"id\":\"LOGIN\",\"label\":\"Login\"}}]}}}";
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test never called startServer, as in the wake-lock test.
        if (server != null) {
            server.stop(1000);
        }
    }

    @Test
    public void dateTimeDialogFillsTheFieldAndSubmits() throws Exception {
        startServer();
        ConnectionCallback connection = FlexiWebSocketClient.create(new URI("ws://127.0.0.1:" + port));
        String page = "{\"action_type\":\"INTERFACE\",\"content\":{\"type\":\"page\",\"seq\":7,\"current\":\"WHEN\","
                + "\"content\":{\"properties\":{\"id\":\"TimePage\",\"title\":\"Pick\"},"
                + "\"children\":[{\"type\":\"textinput\",\"properties\":{\"id\":\"WHEN\",\"label\":\"When\","
                + "\"valueType\":103,\"dateTimeFormat\":\"dd-MM-yyyy hh:mm\"}}]}}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlexiActivity.class);
        intent.putExtra("page", page);
        FlexiActivity activity = Robolectric.buildActivity(FlexiActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        connection.startConnection();
        assertTrue(opened.await(5, TimeUnit.SECONDS));
        // opened only shows that the server saw the handshake, so the pause gives the client side
        // time to finish as well.
        Thread.sleep(200);

        LinearLayout container = activity.findViewById(R.id.layout_container);
        container.findViewWithTag("WHEN_time").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.google.android.material.tabs.TabLayout tabs = dialog.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        android.widget.DatePicker date = dialog.findViewById(R.id.date_picker);
        android.widget.TimePicker time = dialog.findViewById(R.id.time_picker);
        // The dialog has two tabs, and selecting the second shows the time picker and hides the
        // date picker.
        tabs.getTabAt(1).select();
        assertEquals(android.view.View.VISIBLE, time.getVisibility());
        assertEquals(android.view.View.GONE, date.getVisibility());
        // DatePicker months count from zero, so month 4 comes out as 05 in the sent value.
        date.updateDate(2024, 4, 17);
        time.setCurrentHour(12); // noon, and a minute below ten
        time.setCurrentMinute(5);
        dialog.findViewById(R.id.btn_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the field is submitted right after being filled (within 50 ms, so as scanner input)
        JSONObject sent = new JSONObject(received.poll(5, TimeUnit.SECONDS));
        assertEquals(15, sent.getJSONObject("content").getInt("action"));
        // The hh pattern is the 12-hour clock, so noon is sent as 12 with PM. The value also
        // carries seconds that the field format does not show.
        assertEquals("17-05-2024 12:05:00 PM", sent.getJSONObject("content").getString("value"));
        connection.disconnect();
    }

    @Test
    public void rendersPageAndSendsTypedValue() throws Exception {
        startServer();

        ConnectionCallback connection = FlexiWebSocketClient.create(new URI("ws://127.0.0.1:" + port));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlexiActivity.class);
        intent.putExtra("page", page("Sign On", 3));
        ActivityController<FlexiActivity> controller = Robolectric.buildActivity(FlexiActivity.class, intent).setup();
        FlexiActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sign On", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        LinearLayout container = activity.findViewById(R.id.layout_container);
        MWAEditText user = container.findViewWithTag("USER");
        assertNotNull(user);
        assertNotNull(container.findViewWithTag("LOGIN"));

        connection.startConnection();
        assertTrue(opened.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        user.setText("alice");
        // input arriving within 50 ms of the last change counts as scanner input; this is typing
        Thread.sleep(100);
        // Enter sends action 15 with the typed value, the field's tag as target and scan false.
        user.onEditorAction(EditorInfo.IME_ACTION_DONE);

        String sent = received.poll(5, TimeUnit.SECONDS);
        assertNotNull(sent);
        JSONObject message = new JSONObject(sent);
        assertEquals("INTERFACE", message.getString("action_type"));
        assertEquals(15, message.getJSONObject("content").getInt("action"));
        assertEquals("alice", message.getJSONObject("content").getString("value"));
        assertEquals("USER", message.getJSONObject("content").getString("target"));
        assertEquals(false, message.getJSONObject("content").getBoolean("scan"));
        // seq comes back as the string "3", taken from the page that is shown.
        assertEquals("3", message.getJSONObject("content").getString("seq"));

        assertTrue(answered.await(5, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 5000;
        TextView title = activity.findViewById(R.id.text_title);
        // The answer page is applied through the main looper, so the loop idles it until the
        // welcome title shows or 5 s pass.
        while (!"Welcome alice".contentEquals(title.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Welcome alice", title.getText().toString());

        // the options menu (R.menu.activity_flexi*) pages forward with action 19
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_down));
        JSONObject next = new JSONObject(received.poll(5, TimeUnit.SECONDS));
        assertEquals(19, next.getJSONObject("content").getInt("action"));
        // seq is now 4, taken from the server's answer page, so menu actions carry the seq of the
        // newest page.
        assertEquals("4", next.getJSONObject("content").getString("seq"));
        connection.disconnect();
    }

    @Test
    public void clearMenuClearsTheFieldWhenFocusIsElsewhere() throws Exception {
        startServer();
        ConnectionCallback connection = FlexiWebSocketClient.create(new URI("ws://127.0.0.1:" + port));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlexiActivity.class);
        intent.putExtra("page", page("Sign On", 3));
        FlexiActivity activity = Robolectric.buildActivity(FlexiActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        connection.startConnection();
        assertTrue(opened.await(5, TimeUnit.SECONDS));
        MWAEditText user = ((LinearLayout) activity.findViewById(R.id.layout_container)).findViewWithTag("USER");
        user.setText("alice");
        activity.findViewById(R.id.main_layout).requestFocus(); // the field is still the page's current one
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_clear_value));
        // Clear empties the page's current field even though another view holds focus.
        assertEquals("", user.getText().toString());
        connection.disconnect();
    }

    @Test
    public void wakeLockAndRecreationAfterAOneFieldPage() throws Exception {
        // The client is only created and never started, so nothing needs to listen on port 1.
        FlexiWebSocketClient.create(new URI("ws://127.0.0.1:1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlexiActivity.class);
        intent.putExtra("page", "{\"action_type\":\"INTERFACE\",\"content\":{\"type\":\"page\",\"seq\":1,\"current\":\"USER\","
                + "\"content\":{\"properties\":{\"id\":\"UserPage\",\"title\":\"User\"},"
                + "\"children\":[{\"type\":\"textinput\",\"properties\":{\"id\":\"USER\",\"label\":\"User\"}}]}}}");
        ActivityController<FlexiActivity> controller = Robolectric.buildActivity(FlexiActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld()); // the screen-awake setting is on by default
        controller.pause();
        // Pausing the activity releases the wake lock.
        assertFalse(lock.isHeld());
        controller.resume();
        controller.recreate(); // a one-field page is not kept for restoring
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity still builds its container.
        assertNotNull(controller.get().findViewById(R.id.layout_container));
    }

    /**
     * Set by startServer; both the server address and the client URI use it.
     */
    private int port;

    // A stand-in server on 127.0.0.1 answering each message with a page titled after the value sent.
    private void startServer() throws Exception {
        // Binding a ServerSocket to port 0 picks a free port, which is read and then released for
        // the WebSocketServer to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                opened.countDown();
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                // The message is queued before the reply is built, so a test sees it even when the
                // reply cannot be parsed.
                received.add(message);
                try {
                    JSONObject content = new JSONObject(message).getJSONObject("content");
                    conn.send(page("Welcome " + content.getString("value"), 4));
                } catch (Exception e) {
                    // A message without content.value is answered with "{}", so every message
                    // still gets a reply and counts as answered.
                    conn.send("{}");
                }
                answered.countDown();
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        server.start();
        // start runs the server on its own thread, and the pause gives it time to bind before a
        // client connects.
        Thread.sleep(300);
    }
}
