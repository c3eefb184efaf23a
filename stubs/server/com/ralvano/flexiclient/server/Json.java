// Part of the stand-in for the Flexi application server (see FlexiServer): small org.json helpers
// that hide the checked JSONException, so the page builders read like the JSON they produce.
package com.ralvano.flexiclient.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

final class Json {

    private Json() {
    }

    /** An object from key/value pairs; pairs whose value is null are left out. */
    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        return o;
    }

    static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.put(item);
        }
        return a;
    }

    static JSONArray arr(Collection<?> items) {
        return arr(items.toArray());
    }

    /** The text as an object, or null when it is not a JSON object. */
    static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The string under key, or null when the key is absent or null. */
    static String str(JSONObject o, String key) {
        return o == null || o.isNull(key) ? null : o.optString(key);
    }
}
