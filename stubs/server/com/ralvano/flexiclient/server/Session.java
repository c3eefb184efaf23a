// Part of the stand-in for the Flexi application server (see FlexiServer): the state of one
// client session and the answer to each message it sends. Every answer is computed from what the
// client sent: the values of its fields (kept per field id from "source"/"value"), the component
// pressed ("target"), the action code, uploaded files and the device's sync state.
package com.ralvano.flexiclient.server;

import static com.ralvano.flexiclient.server.Json.arr;
import static com.ralvano.flexiclient.server.Json.obj;
import static com.ralvano.flexiclient.server.Json.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Session {

    /** Where a session's answers go: the connection it is attached to. */
    interface Outbox {
        void send(JSONObject message, long delayMillis);
    }

    /** Component types whose value the client reports. */
    static final List<String> FIELD_TYPES = Arrays.asList("textinput", "lov", "textarea", "gps", "combo", "checkbox");
    private static final AtomicInteger IDS = new AtomicInteger(1000);
    private static final Map<String, String> SUBMIT_BUTTONS =
            Map.of(Pages.LOGIN, "LOGIN", Pages.COMPONENTS, "SUBMIT", Pages.SCRIPTS, "SAVE");

    final int id = IDS.incrementAndGet();
    final String token = Long.toHexString(new SecureRandom().nextLong());
    final OfflineData data;
    final int port;
    Outbox out;

    String company = "", user, device = "unknown device", pageId = Pages.LOGIN, focus = "USERNAME";
    String menuFilter = "", lovFilter = "", lovField = "", lovReturn = Pages.COMPONENTS;
    int seq, tablePage = 1, received, lineCount;
    boolean whoHidden;
    final Map<String, String> values = new LinkedHashMap<>();
    final Map<String, String> uploads = new HashMap<>();
    final List<String> lines = new ArrayList<>();
    private final Map<Integer, Integer> actions = new TreeMap<>();
    private final LinkedList<Integer> sizes = new LinkedList<>();
    private String status;
    private String speak;
    private JSONArray changes = new JSONArray();
    private long started;

    Session(OfflineData data, int port, Outbox out) {
        this.data = data;
        this.port = port;
        this.out = out;
    }

    String value(String field) {
        String v = values.get(field);
        return v == null ? "" : v;
    }

    /** The status line for the next page; it is shown once. */
    String takeStatus() {
        String s = status;
        status = null;
        return s;
    }

    Map<Integer, Integer> actionCounts() {
        return new TreeMap<>(actions);
    }

    List<String> lastMessageSizes(int count) {
        List<String> result = new ArrayList<>();
        for (int size : sizes.subList(Math.max(0, sizes.size() - count), sizes.size())) {
            result.add(String.valueOf(size));
        }
        return result;
    }

    // ---- entry points --------------------------------------------------------------------------

    synchronized void handle(JSONObject message, int size) {
        started = System.nanoTime();
        received++;
        sizes.add(size);
        if (message.optJSONObject("device_info") != null) {
            JSONObject info = message.optJSONObject("device_info");
            device = info.optString("device_type") + " version " + info.optString("version_number");
        }
        JSONObject content = message.optJSONObject("content");
        String type = message.optString("action_type").toUpperCase();
        if (content == null) {
            send(Pages.message("Bad request", type + " without content"));
        } else if (type.equals("NEGOTIATION")) {
            company = content.optString("value");
            user = null;
            values.clear();
            if (data.knowsCompany(company)) {
                open(Pages.LOGIN);
            } else {
                send(Pages.message("Sign On", "Unknown Company"));
            }
        } else if (type.equals("INTERFACE")) {
            interfaceAction(content);
        } else if (type.equals("ATTACHMENT")) {
            attachment(content);
        } else if (type.equals("OFFLINE")) {
            send(data.sync(this, content, device));
        } else {
            send(Pages.message("Bad request", "Unknown action_type " + message.optString("action_type")));
        }
    }

    /** Called when a new connection takes this session over (action 52 with the access token). */
    synchronized void resume(Outbox outbox) {
        out = outbox;
        started = System.nanoTime();
        status = "Session " + id + " resumed";
        sendPage();
    }

    // ---- INTERFACE -----------------------------------------------------------------------------

    private void interfaceAction(JSONObject content) {
        int action = content.optInt("action", -1);
        String value = Json.str(content, "value");
        String target = content.optString("target");
        String source = content.optBoolean("scan") ? focus : content.optString("source");
        if (action == 15 && !target.isEmpty()) {
            source = target; // a picked date names its field as the target
        }
        actions.merge(action, 1, Integer::sum);
        changes = new JSONArray();
        // The value always belongs to the field the client is leaving (or scanned into).
        if (value != null && isField(source) && (action == 15 || action == 99 || action == 28 || action == 48)) {
            values.put(source, value);
            leaving(source);
        }
        if (user == null && action != 15 && action != 99 && action != 40 && action != 57) {
            status = "Sign on first";
            sendPage();
            return;
        }
        switch (action) {
            case 1: back(); break;
            case 15: enter(source); break;
            case 99: goTo(target); break;
            case 19: case 97: turnPage(1); break;
            case 20: case 96: turnPage(-1); break;
            case 28: openLov(target, value(target)); break;
            case 40: send(Pages.message("Server details", details())); break;
            case 45: open(target); break;
            case 48: key(target); break;
            case 49: search(value == null ? "" : value); break;
            case 50: option(value); break;
            case 51: status = value == null ? "Input cancelled" : "You typed \"" + value + "\" (" + value.length() + " characters)";
                sendPage(); break;
            case 54: cell(target); break;
            case 56: barcodes(content.optJSONArray("values")); break;
            case 57: values.remove(target); focus = target;
                changes.put(Pages.changed(target, "value", "")); sendUpdate(); break;
            default: status = "Action " + action + " is not handled by this server"; sendPage();
        }
    }

    private JSONObject find(String componentId) {
        return Pages.find(Pages.build(this), componentId);
    }

    private boolean isField(String componentId) {
        JSONObject c = find(componentId);
        return c != null && FIELD_TYPES.contains(c.optString("type"));
    }

    private List<String> fields() {
        return Pages.ids(Pages.build(this), FIELD_TYPES, new ArrayList<>());
    }

    /** Values that depend on the field just left, as the scripts of the page would set them. */
    private void leaving(String field) {
        if (pageId.equals(Pages.UPDATES) && field.equals("WHO")) {
            changes.put(Pages.changed("GREETING", "label", value("WHO").isEmpty() ? "Type a name and press Enter" : "Hello, " + value("WHO")));
        } else if (pageId.equals(Pages.SCRIPTS) && (field.equals("QTY") || field.equals("PRICE"))) {
            try {
                double total = Double.parseDouble(value("QTY")) * Double.parseDouble(value("PRICE"));
                values.put("TOTAL", String.valueOf(total));
                changes.put(Pages.changed("TOTAL", "value", value("TOTAL")));
            } catch (NumberFormatException e) {
                values.remove("TOTAL");
            }
        } else if (pageId.equals(Pages.SCRIPTS) && field.equals("ITEM")) {
            String[] row = data.stockRow(value("ITEM"));
            values.put("NOTE", row == null ? "Unknown item " + value("ITEM") : "Item " + row[1] + ", " + row[2] + " in stock");
            changes.put(Pages.changed("NOTE", "value", value("NOTE")));
        }
    }

    /** Enter on a field moves on to the next field, or submits the form from its last field. */
    private void enter(String source) {
        JSONObject c = find(source);
        if (c != null && c.optString("type").equals("button")) {
            press(source);
            return;
        }
        List<String> fields = fields();
        int index = fields.indexOf(source);
        if (index >= 0 && index + 1 < fields.size()) {
            focus = fields.get(index + 1);
            sendUpdate();
        } else if (SUBMIT_BUTTONS.containsKey(pageId)) {
            press(SUBMIT_BUTTONS.get(pageId));
        } else {
            sendUpdate();
        }
    }

    private void goTo(String target) {
        JSONObject c = find(target);
        String type = c == null ? "" : c.optString("type");
        if (type.equals("button")) {
            press(target);
        } else if (type.equals("menuitem") || (c == null && user != null)) {
            open(target);
        } else if (type.equals("listitem") && pageId.equals(Pages.LOV)) {
            values.put(lovField, target);
            pageId = lovReturn;
            focus = lovField;
            status = "Item " + target + " chosen";
            sendPage();
        } else if (type.equals("listitem")) {
            status = "You picked " + c.optJSONObject("properties").optString("label").replace('|', '=');
            sendPage();
        } else if (type.equals("radiobutton")) {
            String group = target.substring(0, target.lastIndexOf('_'));
            values.put(group, target.substring(target.lastIndexOf('_') + 1));
            focus = target;
            sendUpdate();
        } else if (type.equals("checkbox")) {
            // The client reports a toggle of an unfocused checkbox by moving to it.
            values.put(target, String.valueOf(!"true".equals(values.get(target))));
            focus = target;
            sendUpdate();
        } else if (c != null) {
            focus = target;
            sendUpdate();
        } else {
            status = "Unknown component " + target;
            sendPage();
        }
    }

    private void open(String page) {
        if (page.equals(Pages.LOGOUT)) {
            status = user == null ? null : "Signed out " + user;
            user = null;
            values.clear();
            uploads.clear();
            lines.clear();
            page = Pages.LOGIN;
        }
        boolean known = page.equals(Pages.MENU) || page.equals(Pages.LOGIN);
        for (String[] demo : Pages.DEMOS) {
            known |= demo[0].equals(page);
        }
        if (!known || (user == null && !page.equals(Pages.LOGIN))) {
            status = "Unknown page " + page;
            sendPage();
            return;
        }
        pageId = page;
        menuFilter = "";
        tablePage = 1;
        List<String> fields = fields();
        focus = fields.isEmpty() ? "" : fields.get(0);
        sendPage();
    }

    private void back() {
        if (pageId.equals(Pages.LOV)) {
            pageId = lovReturn;
            focus = lovField;
            status = "No item chosen";
            sendPage();
        } else if (pageId.equals(Pages.MENU) || pageId.equals(Pages.LOGIN)) {
            status = pageId.equals(Pages.MENU) ? "Choose Logout to sign out" : "Sign on first";
            sendPage();
        } else {
            open(Pages.MENU);
        }
    }

    private void search(String text) {
        pageId = Pages.MENU;
        menuFilter = text;
        int matches = 0;
        for (String[] demo : Pages.DEMOS) {
            matches += demo[1].toLowerCase().contains(text.toLowerCase()) ? 1 : 0;
        }
        status = matches + " of " + Pages.DEMOS.length + " pages match \"" + text + "\"";
        sendPage();
    }

    private void turnPage(int delta) {
        int pages = (data.stockRows().size() + Pages.TABLE_ROWS - 1) / Pages.TABLE_ROWS;
        if (!pageId.equals(Pages.COMPONENTS)) {
            status = "This page has no pages to turn";
        } else if (tablePage + delta < 1 || tablePage + delta > pages) {
            status = "No more pages";
        } else {
            tablePage += delta;
            status = "Stock page " + tablePage + " of " + pages;
        }
        sendPage();
    }

    private void openLov(String field, String filter) {
        lovField = field;
        lovFilter = filter;
        lovReturn = pageId;
        for (String[] row : data.stockRows()) {
            if (row[0].toLowerCase().startsWith(filter.toLowerCase())) {
                pageId = Pages.LOV;
                focus = "";
                sendPage();
                return;
            }
        }
        status = "No item starts with \"" + filter + "\"";
        sendPage();
    }

    private void key(String key) {
        if (key.equals("X")) {
            open(Pages.MENU);
        } else if (key.equals("D")) {
            turnPage(1);
        } else if (key.equals("U")) {
            turnPage(-1);
        } else if (key.equals("W")) {
            back();
        } else {
            status = "Key " + key + " has no function on this page";
            sendPage();
        }
    }

    private void option(String value) {
        int index = value == null || !value.matches("\\d+") ? 0 : Integer.parseInt(value);
        if (index < 1 || index > Pages.OPTIONS.length) {
            status = "No such option: " + value;
        } else if (index == 3) {
            open(Pages.MENU);
            return;
        } else {
            if (index == 2) {
                values.keySet().removeAll(fields());
            }
            status = "You chose " + Pages.OPTIONS[index - 1];
        }
        sendPage();
    }

    private void cell(String target) {
        int dot = target.lastIndexOf('.');
        String[] row = dot < 0 ? null : data.stockRow(target.substring(target.indexOf('_') + 1, dot));
        status = row == null ? "Unknown cell " + target
                : row[0] + " " + row[1] + ": " + row[2] + " in stock (column " + target.substring(dot + 1) + ")";
        sendPage();
    }

    private void barcodes(JSONArray scanned) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; scanned != null && i < scanned.length(); i++) {
            codes.add(scanned.optJSONObject(i).optString("value"));
        }
        if (!codes.isEmpty() && isField(focus)) {
            values.put(focus, codes.get(0));
        }
        status = codes.size() + " codes: " + String.join(", ", codes);
        sendPage();
    }

    private void press(String button) {
        switch (button) {
            case "LOGIN": login(); break;
            case "BACK": back(); break;
            case "SUBMIT": status = summary(); sendPage(); break;
            case "RESET": values.clear(); uploads.clear(); status = "Form cleared"; focus = "NAME"; sendPage(); break;
            case "SAVE":
                status = "Counted " + value("QTY") + " of " + value("ITEM") + (value("TOTAL").isEmpty() ? "" : ", value " + value("TOTAL"));
                values.put("NOTE", status);
                sendPage();
                break;
            case "OPTION":
                send(Pages.dialog("option_dialog", obj("title", "Next step", "message", user + ", you sent " + received
                        + " messages. What next?", "options", arr((Object[]) Pages.OPTIONS), "background_color", "WHITE")));
                break;
            case "INPUT":
                send(Pages.dialog("inputable_dialog", obj("title", "Your input", "message", "Type anything; the server counts it")));
                break;
            case "IMAGE": send(Pages.dialog("image", obj("data", Pages.badge(this)))); break;
            case "LOADING": send(Pages.loading("loading", "Loading... " + received + " messages so far")); break;
            case "LOADING_DIALOG":
                send(Pages.loading("loading_dialog", "Working for " + user + "..."));
                status = "Work done after 1500 ms";
                sendPage(1500);
                break;
            case "MESSAGE":
                send(Pages.message("Hello " + user, "This is message " + received + " from your " + device
                        + (company.isEmpty() ? "" : " at " + company)));
                break;
            case "OAUTH":
                String code = Integer.toString(id, 36).toUpperCase() + "-" + Integer.toString(received * 7919 % 46656, 36).toUpperCase();
                send(Pages.oauth(code, "http://127.0.0.1:" + port + "/device"));
                status = "Device signed in with code " + code;
                sendPage(3000);
                break;
            case "SOUND_OK": send(Pages.sound("Positive", null)); break;
            case "SOUND_BAD": send(Pages.sound("Negative", null)); break;
            case "SOUND_TONE":
                int hertz = value("TONE_HZ").matches("\\d{2,4}") ? Integer.parseInt(value("TONE_HZ")) : 440;
                send(Pages.sound("tone_" + hertz + ".wav", Base64.getEncoder().encodeToString(Pages.wav(hertz, 400))));
                break;
            case "SPEAK":
                speak = value("SPEAK_TEXT").isEmpty() ? "Hello " + user : value("SPEAK_TEXT");
                status = "Spoken: " + speak;
                sendPage();
                break;
            case "ADD":
                String line = "LINE_" + (++lineCount);
                lines.add(line);
                JSONObject added = obj("parent", "LINES", "position", lines.size() - 1, "component", Pages.line(line));
                changes.put(Pages.changed("COUNTER", "label", "Lines: " + lines.size()));
                sendUpdate(obj("update", changes, "add", arr(added)));
                break;
            case "REMOVE":
                if (lines.isEmpty()) {
                    status = "No line to remove";
                    sendPage();
                } else {
                    String last = lines.remove(lines.size() - 1);
                    changes.put(Pages.changed("COUNTER", "label", "Lines: " + lines.size()));
                    sendUpdate(obj("update", changes, "remove", arr(last)));
                }
                break;
            case "HIDE":
                whoHidden = !whoHidden;
                focus = whoHidden && focus.equals("WHO") ? "" : focus;
                changes.put(Pages.changed("WHO", "hidden", whoHidden));
                sendUpdate();
                break;
            case "FOCUS":
                if (whoHidden) {
                    status = "Show the name field first";
                    sendPage();
                } else {
                    focus = "WHO";
                    sendUpdate();
                }
                break;
            default: status = "Button " + button + " does nothing here"; sendPage();
        }
    }

    private void login() {
        String name = value("USERNAME").trim();
        String password = value("PASSWORD");
        values.remove("PASSWORD");
        String error = name.isEmpty() ? "Enter a user name"
                : password.isEmpty() ? "Enter the password for " + name : data.signOn(name, password);
        if (error != null) {
            focus = name.isEmpty() ? "USERNAME" : "PASSWORD";
            send(Pages.message("Sign On", error));
            return;
        }
        user = name;
        values.clear();
        status = "Welcome " + name;
        open(Pages.MENU);
    }

    private String summary() {
        List<String> parts = new ArrayList<>();
        for (String field : fields()) {
            if (!value(field).isEmpty()) {
                String v = field.equals("COLOR") && value(field).matches("\\d") ? Pages.COLORS[Integer.parseInt(value(field))] : value(field);
                parts.add(field + "=" + v);
            }
        }
        if (!value("SIZE").isEmpty()) {
            parts.add("SIZE=" + value("SIZE"));
        }
        for (Map.Entry<String, String> e : uploads.entrySet()) {
            parts.add(e.getKey() + "=" + e.getValue());
        }
        return parts.isEmpty() ? "Nothing filled in yet" : "Received " + String.join(", ", parts);
    }

    private String details() {
        return "Session " + id + "\nUser " + (user == null ? "-" : user) + "\nCompany " + (company.isEmpty() ? "-" : company)
                + "\nDevice " + device + "\nMessages received " + received + "\nPort " + port;
    }

    // ---- ATTACHMENT ----------------------------------------------------------------------------

    private void attachment(JSONObject content) {
        String target = content.optString("target");
        String action = content.optString("action_name");
        if (action.equals("UPLOAD")) {
            try {
                byte[] bytes = Base64.getMimeDecoder().decode(content.optString("value"));
                String name = content.optString("file_name", "file");
                uploads.put(target, name);
                status = "Attachment Received: " + name + " (" + bytes.length + " bytes"
                        + (content.optString("file_type").isEmpty() ? "" : ", " + content.optString("file_type")) + ") for " + target;
            } catch (IllegalArgumentException e) {
                status = "Attachment refused: the data is not Base64";
            }
        } else if (action.equals("CLEAR")) {
            String removed = uploads.remove(target);
            status = removed == null ? "No attachment to clear for " + target : "Attachment " + removed + " cleared";
        } else {
            status = "Unknown attachment action " + action;
        }
        sendPage();
    }

    // ---- sending -------------------------------------------------------------------------------

    private void sendPage() {
        sendPage(0);
    }

    private void sendPage(long delay) {
        seq++;
        JSONObject page = Pages.page(this);
        if (speak != null) {
            put(page.optJSONObject("content"), "speak", speak);
            speak = null;
        }
        if (pageId.equals(Pages.LOGIN) && user == null) {
            put(page, "version_number", 1);
        }
        send(page, delay);
    }

    private void sendUpdate() {
        sendUpdate(changes.length() == 0 ? obj() : obj("update", changes));
    }

    private void sendUpdate(JSONObject contentChanges) {
        send(Pages.update(this, contentChanges));
    }

    private void send(JSONObject message) {
        send(message, 0);
    }

    private void send(JSONObject message, long delay) {
        JSONObject content = message.optJSONObject("content");
        if (delay == 0 && content != null && message.optString("action_type").equals("INTERFACE")) {
            put(content, "proc_time", (System.nanoTime() - started) / 1_000_000);
        }
        out.send(message, delay);
    }
}
