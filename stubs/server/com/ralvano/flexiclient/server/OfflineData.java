// Part of the stand-in for the Flexi application server (see FlexiServer): its small data set
// (users, responsibilities, menus, offline applications and pages, the ITEMS stock table) and the
// OFFLINE sync answer. A device that sends no known last_sync_id gets the whole set; a device in
// step gets only what changed since its last sync. Uploaded transactions are checked and applied
// to the stock, each answered with its own status; the user's syncs made on other devices come
// back as "synchronization" rows. Sync statuses use the client's letters: "C" completed, "W" when
// one of the sync's transactions failed.
package com.ralvano.flexiclient.server;

import static com.ralvano.flexiclient.server.Json.arr;
import static com.ralvano.flexiclient.server.Json.obj;
import static com.ralvano.flexiclient.server.Json.put;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.BCodec;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OfflineData {

    static final long STOCK_COUNT = 1, ITEM_LOOKUP = 2;

    private static final class User {
        final long id;
        final String name, password;

        User(long id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
        }
    }

    /** The companies this server serves (upper case); a negotiation may also name none. */
    private final List<String> companies = List.of("ACME", "GLOBEX");
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<String[]> stock = new ArrayList<>();
    private int stockVersion;
    /** Sync ids go on from the clock, so a device never gets one id twice from restarted servers. */
    private int lastSyncId = (int) (System.currentTimeMillis() / 1000 - 1_700_000_000L);
    private final Map<Integer, Integer> stockVersionAt = new HashMap<>();
    /** Per user: the syncs made, as {sync_id, sync_status, device}. */
    private final Map<String, List<JSONObject>> history = new HashMap<>();

    OfflineData() {
        users.put("DEMO", new User(1, "DEMO", "demo"));
        users.put("ADMIN", new User(2, "ADMIN", "admin"));
        String[][] items = {{"A100", "Bolt", "40"}, {"A200", "Nut", "120"}, {"B100", "Washer", "8"},
                {"B200", "Screw", "75"}, {"C100", "Hinge", "5"}, {"C200", "Bracket", "30"}, {"D100", "Hook", "15"},
                {"D200", "Clamp", "22"}, {"E100", "Spring", "3"}, {"E200", "Pin", "64"}};
        for (String[] item : items) {
            stock.add(item.clone());
        }
    }

    /**
     * Null when the user may sign on, else the reason. A name not seen before is registered with
     * the password given; a known name must give its password.
     */
    synchronized String signOn(String name, String password) {
        String key = name.toUpperCase(Locale.ROOT);
        User known = users.get(key);
        if (known == null) {
            users.put(key, new User(users.size() + 1, key, password));
            return null;
        }
        return known.password.equals(password) ? null : "Wrong password for " + name;
    }

    boolean knowsCompany(String company) {
        return company.isEmpty() || companies.contains(company.toUpperCase(Locale.ROOT));
    }

    synchronized List<String[]> stockRows() {
        List<String[]> copy = new ArrayList<>();
        for (String[] row : stock) {
            copy.add(row.clone());
        }
        return copy;
    }

    synchronized String[] stockRow(String code) {
        for (String[] row : stock) {
            if (row[0].equalsIgnoreCase(code.trim())) {
                return row.clone();
            }
        }
        return null;
    }

    /** The answer to an OFFLINE message of the session's user. */
    synchronized JSONObject sync(Session s, JSONObject content, String device) {
        if (!"LAST_SYNC_INFO".equals(content.optString("action"))) {
            return offline(obj("message", "Unknown offline action " + content.optString("action")));
        }
        if (s.user == null) {
            return offline(obj("message", "Sign on before synchronizing"));
        }
        User user = users.get(s.user.toUpperCase(Locale.ROOT));
        String mac = content.optString("device_mac", device);
        int last = content.optInt("last_sync_id", -1);
        boolean inStep = stockVersionAt.containsKey(last);
        int versionBefore = inStep ? stockVersionAt.get(last) : -1;
        int syncId = lastSyncId = Math.max(last, lastSyncId) + 1;

        JSONArray uploaded = content.optJSONArray("transactions");
        List<JSONObject> results = new ArrayList<>();
        boolean failed = false;
        for (int i = 0; uploaded != null && i < uploaded.length(); i++) {
            JSONObject result = apply(uploaded.optJSONObject(i));
            failed |= !result.optString("status").equals("S");
            results.add(result);
        }

        JSONObject answer = new JSONObject();
        if (!inStep) {
            put(answer, "user", arr(arr(user.id, user.name, encode(user.password))));
            put(answer, "responsibility_user", responsibilityUsers(user));
            put(answer, "application", arr(arr(STOCK_COUNT, "Stock Count", "supportOffline=true", 101),
                    arr(ITEM_LOOKUP, "Item Lookup", "supportOffline=true", 102)));
            put(answer, "menu", arr(arr(11, "Stock Count", 10, STOCK_COUNT, 1, "ic_barcode"),
                    arr(12, "Item Lookup", 10, ITEM_LOOKUP, 2, "ic_ocr"), arr(21, "Item Lookup", 20, ITEM_LOOKUP, 1, "ic_ocr")));
            put(answer, "responsibility", arr(arr(1, "Warehouse", 10), arr(2, "Administration", 20)));
            put(answer, "page", arr(arr(101, "Stock Count", stockCountPage().toString()),
                    arr(102, "Item Lookup", itemLookupPage().toString())));
        }
        put(answer, "sync_id", syncId);
        put(answer, "status", failed ? "W" : "C");
        if (versionBefore != stockVersion) {
            put(answer, "table", arr(itemsTable()));
        }
        List<JSONObject> others = new ArrayList<>();
        List<JSONObject> mine = history.computeIfAbsent(user.name, k -> new ArrayList<>());
        for (JSONObject h : mine) {
            if (!h.optString("device").equals(mac) && h.optInt("sync_id") > Math.max(last, 0)) {
                others.add(obj("sync_id", h.optInt("sync_id"), "sync_status", h.optString("sync_status")));
            }
        }
        if (!others.isEmpty()) {
            put(answer, "synchronization", arr(others));
        }
        if (!results.isEmpty()) {
            put(answer, "transactions", arr(results));
        }
        mine.add(obj("sync_id", syncId, "sync_status", failed ? "W" : "C", "device", mac));
        stockVersionAt.put(syncId, stockVersion);
        return offline(answer);
    }

    /** Checks one uploaded transaction and applies it: {transaction_id, status S/E, message}. */
    private JSONObject apply(JSONObject transaction) {
        int id = transaction.optInt("transaction_id");
        long application = transaction.optLong("application_id");
        JSONObject fields = transaction.optJSONObject("content");
        String message;
        boolean ok = false;
        if (application == ITEM_LOOKUP) {
            message = "Item Lookup takes no transactions";
        } else if (application != STOCK_COUNT || fields == null) {
            message = "Unknown application " + application;
        } else {
            String code = fields.optString("ITEM").trim();
            String quantity = fields.optString("QTY").trim();
            String[] row = null;
            for (String[] r : stock) {
                row = r[0].equalsIgnoreCase(code) ? r : row;
            }
            if (row == null) {
                message = "Unknown item \"" + code + "\"";
            } else if (!quantity.matches("\\d{1,6}")) {
                message = "Quantity \"" + quantity + "\" is not a whole number";
            } else {
                message = row[0] + " counted: " + row[2] + " -> " + Integer.parseInt(quantity);
                row[2] = String.valueOf(Integer.parseInt(quantity));
                stockVersion++;
                ok = true;
            }
        }
        return obj("transaction_id", id, "status", ok ? "S" : "E", "message", message);
    }

    private static JSONObject offline(JSONObject content) {
        return obj("action_type", "OFFLINE", "content", content);
    }

    private static JSONArray responsibilityUsers(User user) {
        JSONArray rows = arr(arr(user.id * 10 + 1, 1, user.id));
        if (user.name.equals("ADMIN")) {
            rows.put(arr(user.id * 10 + 2, 2, user.id));
        }
        return rows;
    }

    private JSONObject itemsTable() {
        JSONArray rows = new JSONArray();
        for (String[] row : stock) {
            rows.put(arr(row[0], row[1], Integer.parseInt(row[2])));
        }
        return obj("name", "ITEMS", "column_name", arr("CODE", "NAME", "QTY"),
                "column_type", arr("string", "string", "number"), "rows", rows);
    }

    /** Passwords go out encoded as the client's UserRealm.authenticate encodes the one typed. */
    private static String encode(String password) {
        try {
            return new BCodec().encode(password);
        } catch (EncoderException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An offline page (the shape without action_type: children, their children, components). */
    private static JSONObject offlinePage(String title, String onEntered, String onExit, JSONObject... components) {
        return obj("properties", obj("title", title, "_onPageEntered", onEntered, "_onExit", onExit),
                "children", arr(obj("children", arr(obj("children", arr((Object[]) components))))));
    }

    private static JSONObject stockCountPage() {
        return offlinePage("Stock Count", "js: NOTE.setText('Count started ' + new Date().toLocaleTimeString())",
                "js: NOTE.setText('')", Pages.stockCountFields(new HashMap<>()));
    }

    private static JSONObject itemLookupPage() {
        JSONObject[] fields = Pages.stockCountFields(new HashMap<>());
        return offlinePage("Item Lookup", "js: NOTE.setText('Pick an item with the list button')", null, fields[0], fields[4]);
    }
}
