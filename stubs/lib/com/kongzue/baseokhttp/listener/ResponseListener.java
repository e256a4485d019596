// Stand-in for BaseOkHttp's ResponseListener: gets a reply's body text, or the error.
package com.kongzue.baseokhttp.listener;

public interface ResponseListener {
    void onResponse(String response, Exception error);
}
