// Stand-in for BaseOkHttp's WebSocketStatusListener: WebSocket events, called on the main thread.
package com.kongzue.baseokhttp.listener;

import baseokhttp3.Response;
import baseokio.ByteString;

public interface WebSocketStatusListener {
    void connected(Response response);

    void onMessage(String text);

    void onMessage(ByteString bytes);

    void onReconnect();

    void onDisconnected(int code);

    void onConnectionFailed(Throwable throwable);
}
