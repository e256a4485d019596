// Stand-in for BaseOkHttp's JsonList: a JSON array as a list (objects are JsonMap, arrays JsonList).
package com.kongzue.baseokhttp.util;

import org.json.JSONArray;

import java.util.ArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public class JsonList extends ArrayList { // raw: holds any JSON value, and the app hands it on as a List<JsonMap>

    JsonList() {
    }

    JsonList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(JsonMap.wrap(array.opt(i)));
        }
    }
}
