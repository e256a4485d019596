// Stand-in for BaseOkHttp's JsonResponseListener: gets a reply's JSON object, or the error.
package com.kongzue.baseokhttp.listener;

import com.kongzue.baseokhttp.util.JsonMap;

public interface JsonResponseListener {
    void onResponse(JsonMap response, Exception error);
}
