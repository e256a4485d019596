// Stand-in for BaseOkHttp's JsonMap: a JSON object as a map (nested objects are JsonMap, arrays JsonList).
package com.kongzue.baseokhttp.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class JsonMap extends LinkedHashMap<String, Object> {

    public JsonMap() {
    }

    public JsonMap(JSONObject object) {
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(key, wrap(object.opt(key)));
        }
    }

    static Object wrap(Object value) {
        if (value instanceof JSONObject) return new JsonMap((JSONObject) value);
        if (value instanceof JSONArray) return new JsonList((JSONArray) value);
        return value;
    }

    /** The member as text; "" when it is missing or null. */
    public String getString(String key) {
        Object value = get(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /** The member as a list; an empty list when it is not an array. */
    public JsonList getList(String key) {
        Object value = get(key);
        return value instanceof JsonList ? (JsonList) value : new JsonList();
    }
}
