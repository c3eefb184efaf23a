/*
 * Runs a real FlexiServer and connects the app's websocket client to it for SiteActivity. The
 * tests check what the server received and which activity SiteActivity starts next. Socket replies
 * arrive on another thread, so waitFor keeps idling the main looper until the expected state
 * appears or 20 seconds pass. The last test presses the connect button itself and expects
 * registration with no socket at all. After each test the client singleton is closed before the
 * server stops.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvano.flexiclient.server.FlexiServer;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.view.MessageDialog;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Launch and connect (issue 5). The first two begin behind the licence check: they take the path
 * SiteActivity takes once the licence is valid (create, attachSite, startConnection).
 */
@RunWith(RobolectricTestRunner.class)
public class SiteConnectTest {

    private FlexiServer server;
    private SiteActivity site;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which getPort() reports to the tests.
        server = new FlexiServer(0).startAndWait();
        site = Robolectric.buildActivity(SiteActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        if (FlexiWebSocketClient.getInstance() != null) { // closed within the test: its onClose ends here
            ((WebSocketClient) FlexiWebSocketClient.getInstance()).closeBlocking();
        }
        server.stopServer();
    }

    @Test
    public void connectEndsWithTheLoginPageFields() throws Exception {
        connect(server.getPort());
        // peekNextStartedActivity leaves the intent recorded, so getNextStartedActivity can still
        // take it below.
        waitFor(() -> shadowOf(site).peekNextStartedActivity() != null);
        Intent page = shadowOf(site).getNextStartedActivity();
        assertEquals(FlexiActivity.class.getName(), page.getComponent().getClassName());
        // The first message the server received from the client carries "MULTI_TENANT".
        assertTrue(server.getReceived().get(0).contains("\"MULTI_TENANT\""));

        FlexiActivity flexi = Robolectric.buildActivity(FlexiActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View content = flexi.findViewById(android.R.id.content);
        assertNotNull(content.findViewWithTag("USERNAME"));
        EditText password = content.findViewWithTag("PASSWORD"); // a text password input
        // Masking keeps only the class and variation bits, so other input-type flags do not affect
        // the comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                password.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
        assertNotNull(content.findViewWithTag("LOGIN"));
    }

    @Test
    public void unknownCompanyIsToldAndDismissingItConnectsAgain() throws Exception {
        // A company name the server does not know, which leads it to answer "Unknown Company".
        new AppPreferences(site).putString("set_company_name", "Nowhere");
        connect(server.getPort());
        waitFor(() -> shadowOf(site).peekNextStartedActivity() != null);
        Robolectric.buildActivity(FlexiActivity.class, shadowOf(site).getNextStartedActivity()).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Unknown Company", ((TextView) message.findViewById(R.id.message)).getText().toString());
        message.dismiss(); // the used client connects again; the server greets it with a NEGOTIATION
        WebSocketClient client = (WebSocketClient) FlexiWebSocketClient.getInstance();
        // The server counts a second connection, and the same client object reports open again.
        waitFor(() -> server.getConnectionCount() == 2 && client.isOpen());
    }

    @Test
    public void connectToAClosedPortShowsTheError() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket yields a port on which nothing listens when the
        // client tries to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        connect(closedPort);
        TextView status = site.findViewById(R.id.text_status);
        waitFor(() -> status.getText().toString().startsWith("Connection failed"));
        // After the failure, the connect button is enabled again so the user can retry.
        assertTrue(site.findViewById(R.id.btn_connect).isEnabled());
    }

    @Test
    public void connectWithoutLicenceOpensRegistrationAndNoSocket() throws Exception {
        ((EditText) site.findViewById(R.id.et_host)).setText("127.0.0.1");
        ((EditText) site.findViewById(R.id.et_port)).setText(String.valueOf(server.getPort()));
        site.findViewById(R.id.btn_connect).performClick();

        Intent next = shadowOf(site).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // Gives any socket attempt time to reach the server, so a connection count of zero shows
        // that none was made.
        Thread.sleep(300);
        assertEquals(0, server.getConnectionCount());
        assertTrue(server.getReceived().isEmpty());
    }

    private void connect(int port) throws Exception {
        // The page request goes through the client returned by create, attached to this
        // SiteActivity before the connection starts.
        ConnectionCallback connection = FlexiWebSocketClient.create(new URI("ws://127.0.0.1:" + port));
        connection.attachSite(site, true);
        connection.startConnection();
    }

    /** Runs the main looper until the condition holds (the socket answers on its own thread). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A fixed 20-second limit; on expiry the assertion fails with "timed out" and does not
        // keep waiting.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Sleeps briefly and then idles the looper, so work posted from the socket thread runs
            // before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
