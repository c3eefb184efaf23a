// Part of the stand-in for the Flexi application server (see FlexiServer): builds the JSON the
// client's ResponseParser reads. Pages are made from a Session's state (values typed, uploads,
// table page, lines added, ...), so every answer reflects what the client sent before.
package com.ralvano.flexiclient.server;

import static com.ralvano.flexiclient.server.Json.arr;
import static com.ralvano.flexiclient.server.Json.obj;
import static com.ralvano.flexiclient.server.Json.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Pages {

    static final String LOGIN = "LOGIN", MENU = "MENU", COMPONENTS = "COMPONENTS", DIALOGS = "DIALOGS",
            SCRIPTS = "SCRIPTS", UPDATES = "UPDATES", LOV = "LOV", LOGOUT = "LOGOUT";
    /** The demo pages of the main menu: id, label, drawable icon. */
    static final String[][] DEMOS = {
            {COMPONENTS, "All components", "ic_attachment"},
            {DIALOGS, "Dialogs and sounds", "ic_barcode"},
            {SCRIPTS, "Scripts", "ic_ocr"},
            {UPDATES, "Live updates", "ic_right_arrow"}};
    static final String[] COLORS = {"Red", "Green", "Blue"};
    static final String[] SIZES = {"S", "M", "L"};
    static final String[] OPTIONS = {"Continue", "Start again", "Back to menu"};
    static final int TABLE_ROWS = 4;
    static final String PAGE_COLOR = "255,248,225"; // the client reads colour names or r,g,b

    private Pages() {
    }

    // ---- messages ------------------------------------------------------------------------------

    /** A full INTERFACE page for the session's current page. */
    static JSONObject page(Session s) {
        JSONObject content = obj("type", "page", "seq", s.seq, "current", s.focus,
                "session_id", String.valueOf(s.id), "status", s.takeStatus(), "content", build(s));
        if (s.user != null) {
            put(content, "access_token", s.token);
            put(content, "side_menu", sideMenu(s));
        }
        return obj("action_type", "INTERFACE", "content", content);
    }

    /** An incremental INTERFACE answer: focus moves to current; changes may be empty. */
    static JSONObject update(Session s, JSONObject changes) {
        return obj("action_type", "INTERFACE", "render_flag", "0", "content",
                obj("current", s.focus, "seq", s.seq, "session_id", String.valueOf(s.id), "content_changes", changes));
    }

    static JSONObject changed(String id, Object... properties) {
        return obj("id", id, "changed_properties", obj(properties));
    }

    static JSONObject dialog(String type, JSONObject content) {
        return obj("action_type", "INTERFACE", "content", obj("type", type, "content", content));
    }

    static JSONObject loading(String type, String message) {
        return obj("action_type", "INTERFACE", "content", obj("type", type, "message", message));
    }

    static JSONObject message(String title, String text) {
        return obj("action_type", "MESSAGE", "content", obj("type", "info", "content", obj("title", title, "content", text)));
    }

    static JSONObject oauth(String userCode, String link) {
        return obj("action_type", "OAUTH", "content",
                obj("type", "device_code", "content", obj("user_code", userCode, "link", link, "type", "device_code")));
    }

    static JSONObject sound(String name, String base64) {
        return obj("action_type", "sound", "content", obj("content", obj("sound_name", name, "content", base64)));
    }

    private static JSONObject sideMenu(Session s) {
        List<JSONObject> rows = new ArrayList<>();
        rows.add(obj("name", MENU, "icon", "ic_left_arrow", "label", "Main menu"));
        for (String[] demo : DEMOS) {
            rows.add(obj("name", demo[0], "icon", demo[2], "label", demo[1]));
        }
        rows.add(obj("name", LOGOUT, "icon", "ic_logout", "label", "Logout " + s.user));
        return obj("user_name", s.user, "side_menu_list", arr(rows));
    }

    // ---- pages ---------------------------------------------------------------------------------

    static JSONObject build(Session s) {
        switch (s.pageId) {
            case MENU: return menu(s);
            case COMPONENTS: return components(s);
            case DIALOGS: return dialogs(s);
            case SCRIPTS: return scripts(s);
            case UPDATES: return updates(s);
            case LOV: return lov(s);
            default: return login(s);
        }
    }

    private static JSONObject login(Session s) {
        return content(LOGIN, "Sign On", null,
                label("COMPANY", s.company.isEmpty() ? "No company given" : "Company: " + s.company, true),
                input("USERNAME", "User Name", s.value("USERNAME")),
                input("PASSWORD", "Password", "", "is_password", true),
                button("LOGIN", "Login", null));
    }

    private static JSONObject menu(Session s) {
        List<JSONObject> items = new ArrayList<>();
        for (String[] demo : DEMOS) {
            if (demo[1].toLowerCase(Locale.ROOT).contains(s.menuFilter.toLowerCase(Locale.ROOT))) {
                items.add(menuItem(demo[0], demo[1], demo[2]));
            }
        }
        items.add(menuItem(LOGOUT, "Logout", "ic_logout"));
        return content(MENU, s.user, null, box("list", obj("id", "MAIN_MENU"), items));
    }

    private static JSONObject components(Session s) {
        List<String[]> stock = s.data.stockRows();
        List<JSONObject> recent = new ArrayList<>();
        for (Map.Entry<String, String> e : s.values.entrySet()) {
            if (!e.getKey().equals("PASSWORD")) {
                recent.add(comp("listitem", obj("id", "RECENT_" + e.getKey(), "label", e.getKey() + "|" + e.getValue())));
            }
        }
        if (recent.isEmpty()) {
            // The client reads the last entry of every list, so a list is never sent empty.
            recent.add(comp("listitem", obj("id", "RECENT_NONE", "label", "Nothing typed yet|")));
        }
        List<JSONObject> jump = new ArrayList<>();
        for (String[] demo : DEMOS) {
            if (!demo[0].equals(COMPONENTS)) {
                jump.add(menuItem(demo[0], demo[1], demo[2]));
            }
        }
        int total = 0;
        String[] codes = new String[stock.size()], quantities = new String[stock.size()];
        for (int i = 0; i < stock.size(); i++) {
            codes[i] = stock.get(i)[0];
            quantities[i] = stock.get(i)[2];
            total += Integer.parseInt(quantities[i]);
        }
        Map<Integer, Integer> actions = s.actionCounts();
        List<String> actionNames = new ArrayList<>(), actionCounts = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : actions.entrySet()) {
            actionNames.add("Action " + e.getKey());
            actionCounts.add(String.valueOf(e.getValue()));
        }
        List<String> sizes = s.lastMessageSizes(6), sizeLabels = new ArrayList<>();
        for (int i = 0; i < sizes.size(); i++) {
            sizeLabels.add("#" + (i + 1));
        }
        String checkedSize = s.value("SIZE");
        List<JSONObject> radios = new ArrayList<>();
        for (String size : SIZES) {
            radios.add(comp("radiobutton", obj("id", "SIZE_" + size, "label", "Size " + size, "checked", size.equals(checkedSize))));
        }
        JSONObject colors = new JSONObject();
        for (int i = 0; i < COLORS.length; i++) {
            put(colors, String.valueOf(i), COLORS[i]);
        }
        int colorIndex = s.value("COLOR").matches("\\d") ? Integer.parseInt(s.value("COLOR")) : 0;
        return content(COMPONENTS, "All components", "Field|Value",
                label("INTRO", "Signed on as " + s.user + (s.company.isEmpty() ? "" : " at " + s.company), true),
                input("NAME", "Name", s.value("NAME")),
                input("QTY", "Quantity", s.value("QTY"), "valueType", 100),
                input("DUE", "Due date", s.value("DUE"), "valueType", 102, "dateFormat", "dd-MM-yyyy"),
                input("AT", "Time", s.value("AT"), "valueType", 103, "dateTimeFormat", "hh:mm"),
                comp("lov", obj("id", "ITEM", "label", "Item (list of values)", "value", s.value("ITEM"))),
                comp("textarea", obj("id", "NOTES", "label", "Notes", "lines", 3, "value", s.value("NOTES"))),
                comp("checkbox", obj("id", "URGENT", "label", "Urgent", "checked", "true".equals(s.value("URGENT")))),
                box("radiobuttongroup", obj("id", "SIZE", "label", "Size"), radios),
                comp("combo", obj("id", "COLOR", "label", "Colour", "options", colors, "selected_index", colorIndex)),
                box("fieldset", obj("id", "ADDRESS", "heading", "Address"),
                        input("STREET", "Street", s.value("STREET")), input("CITY", "City", s.value("CITY"))),
                box("grid", obj("id", "TILES", "columns", 2, "rows", 1, "_columnRatio", "1,1"),
                        comp("kpi", obj("id", "KPI_MESSAGES", "text", "Messages from this device", "value",
                                String.valueOf(s.received), "_style", "#1565C0")),
                        comp("kpi", obj("id", "KPI_STOCK", "text", "Items in stock", "value", String.valueOf(total),
                                "_style", total < 100 ? "#C62828" : "#2E7D32"))),
                comp("chart", obj("id", "CHART_STOCK", "type", "Bar", "_categories", arr((Object[]) codes),
                        "_values", arr((Object[]) quantities), "_desc", "Stock per item")),
                comp("chart", obj("id", "CHART_SIZES", "type", "Line", "_categories", arr(sizeLabels),
                        "_values", arr(sizes), "_desc", "Size of your last messages (bytes)")),
                comp("chart", obj("id", "CHART_ACTIONS", "type", "Pie", "_categories", arr(actionNames),
                        "_values", arr(actionCounts), "_desc", "Actions you sent", "_showLegend", true)),
                stockTable(stock, s.tablePage),
                comp("image", obj("id", "BADGE", "label", "Badge of " + s.user, "width", 160, "height", 48,
                        "data", badge(s), "is_changed", true, "render_type", "INLINE")),
                comp("divider", obj("id", "LINE_1", "color", "#9E9E9E", "width", 0.8, "alignment", "Center")),
                comp("attachment", obj("id", "PHOTO", "label", "Photo", "type", "photo", "file", s.uploads.get("PHOTO"))),
                comp("attachment", obj("id", "DOC", "label", "Document", "type", "document", "file", s.uploads.get("DOC"))),
                box("list", obj("id", "RECENT"), recent),
                box("list", obj("id", "JUMP"), jump),
                box("div", obj("id", "ACTIONS"), button("SUBMIT", "Submit", null), button("RESET", "Reset", null),
                        button("MORE", "More", null), button("BACK", "Back", "back")));
    }

    private static JSONObject stockTable(List<String[]> stock, int page) {
        int pages = Math.max(1, (stock.size() + TABLE_ROWS - 1) / TABLE_ROWS);
        List<JSONObject> rows = new ArrayList<>();
        rows.add(comp("column", obj("id", "STOCK_HEAD", "_values", arr("Code", "Name", "Qty"),
                "_columnTypes", arr("button", "text", "text"))));
        for (int i = (page - 1) * TABLE_ROWS; i < Math.min(stock.size(), page * TABLE_ROWS); i++) {
            String[] row = stock.get(i);
            String qtyColor = Integer.parseInt(row[2]) < 10 ? "#C62828" : "#2E7D32";
            rows.add(comp("row", obj("id", "STOCK_" + row[0], "_values", arr((Object[]) row),
                    "_isSelectable", true, "_colors", arr("#1565C0", "#212121", qtyColor))));
        }
        return box("table", obj("id", "STOCK", "_multipleSelection", false, "total_page", pages,
                "current_page", page, "_readOnly", true), rows);
    }

    private static JSONObject dialogs(Session s) {
        return content(DIALOGS, "Dialogs and sounds", null,
                label("HINT", "Each button asks the server for another kind of answer", false),
                input("SPEAK_TEXT", "Text to speak", s.value("SPEAK_TEXT")),
                input("TONE_HZ", "Tone (Hz)", s.value("TONE_HZ").isEmpty() ? "440" : s.value("TONE_HZ"), "valueType", 100),
                box("div", obj("id", "DIALOG_BUTTONS"),
                        button("OPTION", "Option dialog", null), button("INPUT", "Input dialog", null),
                        button("IMAGE", "Image popup", null), button("LOADING", "Loading text", null),
                        button("LOADING_DIALOG", "Loading dialog", null), button("MESSAGE", "Message", null),
                        button("OAUTH", "Device sign-in", null), button("SOUND_OK", "Sound: positive", null),
                        button("SOUND_BAD", "Sound: negative", null), button("SOUND_TONE", "Sound: tone", null),
                        button("SPEAK", "Speak", null)),
                button("BACK", "Back", "back"));
    }

    private static JSONObject scripts(Session s) {
        List<JSONObject> children = new ArrayList<>(List.of(stockCountFields(s.values)));
        children.add(button("BACK", "Back", "back"));
        return content(SCRIPTS, "Scripts", null, children.toArray(new JSONObject[0]));
    }

    /**
     * The stock count form with its scripts (run by the client with Rhino in offline mode; online
     * the server does the same work). Shared with the offline page of OfflineData.
     */
    static JSONObject[] stockCountFields(Map<String, String> values) {
        String total = "String(Number(String(QTY.getText())) * Number(String(PRICE.getText())))";
        return new JSONObject[]{
                comp("lov", obj("id", "ITEM", "label", "Item", "value", values.get("ITEM"),
                        "_lovStatement", "SELECT CODE, NAME, QTY FROM ITEMS WHERE CODE LIKE ?",
                        "_inputParameter", "ITEM", "_parameterTypes", "TEXT", "_columnDisplay", "CODE,NAME,QTY",
                        "_columnPrompt", "Code,Name,Qty", "_lovValidation", true,
                        "_onExit", "js: NOTE.setText('Item ' + String(ITEM.getText()))")),
                comp("textinput", obj("id", "QTY", "label", "Counted", "valueType", 100, "value", values.get("QTY"),
                        "_onFocus", "js: if (String(QTY.getText()).length == 0) QTY.setText('1')",
                        "_onExit", "js: TOTAL.setText(" + total + ")")),
                comp("textinput", obj("id", "PRICE", "label", "Unit price", "valueType", 100, "value", values.get("PRICE"),
                        "_onExit", "js: TOTAL.setText(" + total + ")")),
                comp("textinput", obj("id", "TOTAL", "label", "Value", "_readOnly", true, "value", values.get("TOTAL"))),
                comp("textinput", obj("id", "NOTE", "label", "Note", "_readOnly", true, "value", values.get("NOTE"))),
                comp("button", obj("id", "SAVE", "label", "Save count",
                        "_onClick", "js: NOTE.setText('Counted ' + String(QTY.getText()) + ' of ' + String(ITEM.getText()))"))};
    }

    private static JSONObject updates(Session s) {
        List<JSONObject> lines = new ArrayList<>();
        for (String line : s.lines) {
            lines.add(line(line));
        }
        String who = s.value("WHO");
        return content(UPDATES, "Live updates", null,
                label("GREETING", who.isEmpty() ? "Type a name and press Enter" : "Hello, " + who, true),
                input("WHO", "Name", who, "hidden", s.whoHidden),
                label("COUNTER", "Lines: " + s.lines.size(), false),
                box("div", obj("id", "LINES"), lines),
                box("div", obj("id", "UPDATE_BUTTONS"), button("ADD", "Add line", null),
                        button("REMOVE", "Remove line", null), button("HIDE", "Hide or show name", null),
                        button("FOCUS", "Focus name", null)),
                button("BACK", "Back", "back"));
    }

    static JSONObject line(String id) {
        return label(id, "Line " + id.substring(id.indexOf('_') + 1) + " added by the server", false);
    }

    private static JSONObject lov(Session s) {
        List<JSONObject> items = new ArrayList<>();
        for (String[] row : s.data.stockRows()) {
            if (row[0].toLowerCase(Locale.ROOT).startsWith(s.lovFilter.toLowerCase(Locale.ROOT))) {
                items.add(comp("listitem", obj("id", row[0], "label", String.join("|", row))));
            }
        }
        return content(LOV, "Items", "Code|Name|Qty", box("list", obj("id", "LOV_LIST"), items));
    }

    // ---- components ----------------------------------------------------------------------------

    /** The page wrapper: content.content of a page message. The dialogs page has its own colour. */
    static JSONObject content(String id, String title, String columnNames, JSONObject... children) {
        return obj("properties", obj("id", id, "title", title, "columnNames", columnNames,
                "_backgroundColor", DIALOGS.equals(id) ? PAGE_COLOR : ""), "children", arr((Object[]) children));
    }

    static JSONObject comp(String type, JSONObject properties) {
        return obj("type", type, "properties", properties);
    }

    static JSONObject box(String type, JSONObject properties, JSONObject... children) {
        return obj("type", type, "properties", properties, "children", arr((Object[]) children));
    }

    static JSONObject box(String type, JSONObject properties, List<JSONObject> children) {
        return box(type, properties, children.toArray(new JSONObject[0]));
    }

    /** A text input; more holds further property names and values. */
    static JSONObject input(String id, String label, String value, Object... more) {
        JSONObject properties = obj("id", id, "label", label, "value", value);
        for (int i = 0; i + 1 < more.length; i += 2) {
            put(properties, (String) more[i], more[i + 1]);
        }
        return comp("textinput", properties);
    }

    static JSONObject button(String id, String label, String icon) {
        return comp("button", obj("id", id, "label", label, "icon", icon));
    }

    static JSONObject label(String id, String text, boolean bold) {
        return comp("label", obj("id", id, "label", text, "bold", bold));
    }

    static JSONObject menuItem(String id, String label, String icon) {
        return comp("menuitem", obj("id", id, "label", label, "_icon", icon));
    }

    /** The component with the given id in a page wrapper, or null. */
    static JSONObject find(JSONObject node, String id) {
        if (id == null) {
            return null;
        }
        JSONObject properties = node.optJSONObject("properties");
        if (node.has("type") && properties != null && id.equals(properties.optString("id"))) {
            return node;
        }
        JSONArray children = node.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject found = find(children.optJSONObject(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The ids of the components of the given types, in page order. */
    static List<String> ids(JSONObject node, List<String> types, List<String> into) {
        if (types.contains(node.optString("type")) && !node.optJSONObject("properties").optBoolean("hidden")) {
            into.add(node.optJSONObject("properties").optString("id"));
        }
        JSONArray children = node.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            ids(children.optJSONObject(i), types, into);
        }
        return into;
    }

    // ---- media ---------------------------------------------------------------------------------

    /** A badge PNG in a colour taken from the user name, with a bar as long as the messages sent. */
    static String badge(Session s) {
        int color = 0x404040 | (s.user == null ? 0 : s.user.hashCode() & 0xBFBFBF);
        return Base64.getEncoder().encodeToString(png(160, 48, color, 0xFFFFFF, Math.min(1.0, s.received / 50.0)));
    }

    static byte[] png(int width, int height, int rgb, int barRgb, double bar) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                int c = y > height - 10 && y < height - 4 && x > 4 && x < 4 + bar * (width - 8) ? barRgb : rgb;
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            zipped.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(type.getBytes(), 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** A 16-bit mono WAV of a sine tone. */
    static byte[] wav(int hertz, int millis) {
        int rate = 8000, samples = rate * millis / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hertz * i / rate) * 12000));
        }
        return b.array();
    }
}
