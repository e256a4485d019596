// Stand-in for BaseOkHttp's Parameter: ordered request parameters or headers (a JsonMap, as the app's interceptor takes one).
package com.kongzue.baseokhttp.util;

public class Parameter extends JsonMap {

    public Parameter add(String key, String value) {
        put(key, value);
        return this;
    }
}
