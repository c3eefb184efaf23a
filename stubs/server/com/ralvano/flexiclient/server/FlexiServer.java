// Stand-in for the Flexi application server: a WebSocket server on 127.0.0.1 speaking the JSON
// protocol that FlexiWebSocketClient and ResponseParser read and FlexiActivity writes.
// On open it sends {"action_type":"NEGOTIATION"}; the client answers with its company name and
// gets the Sign On page (for no company or one of the data set's), else an "Unknown Company"
// MESSAGE. From then on each answer is computed by the connection's Session from what the client
// sent (Pages builds the JSON, OfflineData holds the data set and the OFFLINE sync). Every text
// message received is recorded, in order, for tests.
// Use: new FlexiServer(0).startAndWait(); then getPort(); stopServer() at the end.
package com.ralvano.flexiclient.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FlexiServer extends WebSocketServer {

    private final OfflineData data = new OfflineData();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** Sessions by access token, so a reconnect (action 52) can take its session back. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger connections = new AtomicInteger();
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    /** A server on 127.0.0.1 at the given port; 0 takes any free port (see getPort()). */
    public FlexiServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts listening and returns once the port is bound. */
    public FlexiServer startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS) || startError != null) {
            throw new IllegalStateException("Flexi stand-in server did not start", startError);
        }
        return this;
    }

    public void stopServer() throws InterruptedException {
        later.shutdownNow();
        stop(1000);
    }

    /** Every text message received so far, oldest first. */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** How many connections were opened so far. */
    public int getConnectionCount() {
        return connections.get();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        connections.incrementAndGet();
        Session session = new Session(data, getPort(), outbox(conn));
        sessions.put(session.token, session);
        conn.setAttachment(session);
        conn.send(Json.obj("action_type", "NEGOTIATION").toString());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        received.add(message);
        JSONObject json = Json.parse(message);
        Session session = conn.getAttachment();
        if (json == null) {
            conn.send(Pages.message("Bad request", "The server reads JSON objects only").toString());
            return;
        }
        JSONObject content = json.optJSONObject("content");
        if ("INTERFACE".equals(json.optString("action_type")) && content != null && content.optInt("action") == 52) {
            Session old = sessions.get(content.optString("value"));
            if (old != null) {
                conn.setAttachment(old);
                old.resume(outbox(conn));
                return;
            }
        }
        try {
            session.handle(json, message.length());
        } catch (RuntimeException e) {
            e.printStackTrace();
            conn.send(Pages.message("Server error", String.valueOf(e)).toString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        } else {
            ex.printStackTrace();
        }
    }

    private Session.Outbox outbox(WebSocket conn) {
        return (message, delay) -> {
            String text = message.toString();
            if (delay <= 0) {
                conn.send(text);
            } else {
                later.schedule(() -> {
                    if (conn.isOpen()) {
                        conn.send(text);
                    }
                }, delay, TimeUnit.MILLISECONDS);
            }
        };
    }
}
