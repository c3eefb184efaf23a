/*
 * Wraps one JSONArray. getObject and getArray wrap the nested org.json values themselves in new
 * wrappers, so changes made through a returned wrapper show up in this array. put stores nested
 * wrappers as their org.json values through ActionObject.unwrap, so the array prints as plain
 * nested JSON.
 */
package com.ralvano.flexiclient.support.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON array of the messages exchanged with the server, over org.json. Like ActionObject, every
 * accessor throws an unchecked exception (IllegalArgumentException) instead of JSONException.
 */
public class ActionArray {
    private final JSONArray json;

    public ActionArray() {
        this.json = new JSONArray();
    }

    /**
     * Wraps the given array without copying, so this wrapper and whoever holds the array share one
     * instance.
     */
    ActionArray(JSONArray json) {
        this.json = json;
    }

    JSONArray toJSONArray() {
        return json;
    }

    public int length() {
        return json.length();
    }

    /**
     * True both for a JSON null and for an index outside the array, so an index can be tested
     * without an exception.
     */
    public boolean isNull(int index) {
        return json.isNull(index);
    }

    /** The raw value; a JSON null is JSONObject.NULL, whose text is "null". */
    public Object get(int index) {
        try {
            // An index below 0 or at length() or beyond surfaces here as IllegalArgumentException
            // carrying org.json's message.
            return json.get(index);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public String getString(int index) {
        try {
            return json.getString(index);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public int getInt(int index) {
        try {
            return json.getInt(index);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public long getLong(int index) {
        try {
            return json.getLong(index);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public ActionObject getObject(int index) {
        try {
            // Fails with IllegalArgumentException when the element is not an object, rather than
            // returning null.
            return new ActionObject(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public ActionArray getArray(int index) {
        try {
            return new ActionArray(json.getJSONArray(index));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Appends a value: a String, number, boolean, ActionObject or ActionArray. */
    public ActionArray put(Object value) {
        // Returns this for chaining: new ActionArray().put("a").put(1) prints ["a",1].
        json.put(ActionObject.unwrap(value));
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
