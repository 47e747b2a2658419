/*
 * Wraps one JSONObject as a mutable key/value store that callers fill with put and read with typed
 * getters that never throw. Parse and put errors are printed and swallowed, so a failed write
 * leaves the bag unchanged. toJson serialises the current content, which is how copies are made
 * elsewhere, e.g. TPFEventAgent.payTrack builds a fresh bag from info.toJson().
 */
package com.telvonix.sdk.constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A key/value bag over a JSONObject. Values keep their type (a nested JSONObject stays one);
 * the number getters also read numbers stored as strings, e.g. "1000001".
 */
public class TPFSdkInfo {
    private final JSONObject json;

    public TPFSdkInfo() {
        json = new JSONObject();
    }

    /**
     * Null or text that is not a JSON object gives an empty bag.
     */
    public TPFSdkInfo(String content) {
        JSONObject parsed = null;
        if (content != null) {
            try {
                parsed = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        json = parsed != null ? parsed : new JSONObject();
    }

    /**
     * Works on the given object itself, not a copy.
     */
    public TPFSdkInfo(JSONObject object) {
        json = object != null ? object : new JSONObject();
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Object get(String key) {
        return json.opt(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Non-string values are given as their text; an absent or JSON null value gives def.
     */
    public String getString(String key, String def) {
        // isNull is true both for a missing key and for JSONObject.NULL, so {"a":null} gives def;
        // otherwise optString returns the value's text, e.g. the number 5 becomes "5".
        return json.isNull(key) ? def : json.optString(key);
    }

    public Integer getInt(String key) {
        // A missing or non-numeric value gives 0, never null, despite the boxed return type.
        return json.optInt(key);
    }

    public int getInt(String key, int def) {
        return json.optInt(key, def);
    }

    public long getLong(String key) {
        // A missing or unreadable value gives 0L.
        return json.optLong(key);
    }

    /**
     * True for the boolean true and for the string "true".
     */
    public boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    public boolean contains(String key) {
        return json.has(key);
    }

    public void remove(String key) {
        json.remove(key);
    }

    public String toJson() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
