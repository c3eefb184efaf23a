/*
 * Wraps one JSONObject and shares its conventions with ActionArray. Each failure is rethrown with
 * org.json's message and the original exception as its cause. Nested objects and arrays come back
 * as new wrappers over the same org.json values, and put turns wrappers back into those values
 * through unwrap, so reading and writing never copy nested data.
 */
package com.ralvano.flexiclient.support.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON object of the messages exchanged with the server, over org.json. Every accessor throws an
 * unchecked exception (IllegalArgumentException) instead of org.json's checked JSONException, so
 * it can be used inside lambdas and methods that declare nothing. Values are coerced as org.json
 * does: getString gives the text of a number, getInt reads "12" as 12.
 */
public class ActionObject {
    private final JSONObject json;

    public ActionObject() {
        this.json = new JSONObject();
    }

    /**
     * Text that is malformed, or that is JSON but not an object such as "[1]", throws
     * IllegalArgumentException.
     */
    public ActionObject(String text) {
        try {
            this.json = new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Wraps without copying; used by getObject here and in ActionArray, so a returned wrapper
     * edits the parent's data.
     */
    ActionObject(JSONObject json) {
        this.json = json;
    }

    JSONObject toJSONObject() {
        return json;
    }

    public boolean has(String name) {
        return json.has(name);
    }

    /** Number of keys. */
    public int size() {
        return json.length();
    }

    /** The keys in their order in the JSON text. */
    public Iterable<String> keys() {
        // The method reference makes every for-each call json.keys() afresh, so the Iterable can
        // be walked more than once, unlike the single iterator below.
        return json::keys;
    }

    public Iterator<String> keyIterator() {
        return json.keys();
    }

    /** The raw value; its toString() is JSON text for objects and arrays. */
    public Object get(String name) {
        try {
            return json.get(name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * A missing key throws instead of returning null, so optional keys need has() first.
     */
    public String getString(String name) {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * A fractional value is truncated, so 12.7 gives 12, while a non-numeric string such as "abc"
     * throws.
     */
    public int getInt(String name) {
        try {
            return json.getInt(name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public long getLong(String name) {
        try {
            return json.getLong(name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public double getDouble(String name) {
        try {
            return json.getDouble(name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public boolean getBoolean(String name) {
        try {
            return json.getBoolean(name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public ActionObject getObject(String name) {
        try {
            // Throws when the value is not an object, for example a string holding JSON text.
            return new ActionObject(json.getJSONObject(name));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public ActionArray getArray(String name) {
        try {
            return new ActionArray(json.getJSONArray(name));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Sets a value: a String, number, boolean, ActionObject or ActionArray. A null value removes
     * the key, as in org.json.
     */
    public ActionObject put(String name, Object value) {
        try {
            // A NaN or infinite double is refused by org.json and surfaces here as
            // IllegalArgumentException.
            json.put(name, unwrap(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return this;
    }

    /**
     * Replaces a wrapper with the org.json value it holds, so nested data serializes as JSON; any
     * other value passes through unchanged. Since nothing is copied, later changes made through
     * the nested wrapper still appear here.
     */
    static Object unwrap(Object value) {
        if (value instanceof ActionObject) {
            return ((ActionObject) value).json;
        }
        if (value instanceof ActionArray) {
            return ((ActionArray) value).toJSONArray();
        }
        return value;
    }

    @Override
    public String toString() {
        // Compact JSON with no spaces, for example {"a":1}.
        return json.toString();
    }
}
