// Stand-in for BaseOkHttp's BaseWebSocket: a WebSocket over OkHttp whose events come on the main thread.
package com.kongzue.baseokhttp;

import android.content.Context;

import com.kongzue.baseokhttp.listener.WebSocketStatusListener;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class BaseWebSocket {
    private final String url;
    private WebSocketStatusListener listener;
    private WebSocket webSocket;
    private volatile boolean disconnecting;

    private BaseWebSocket(String url) {
        this.url = url;
    }

    public static BaseWebSocket BUILD(Context context, String url) {
        return new BaseWebSocket(url);
    }

    public BaseWebSocket setWebSocketStatusListener(WebSocketStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseWebSocket startConnect() {
        webSocket = HttpRequest.client().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // The listener gets a new empty Response here, not the handshake reply that OkHttp
                // handed to onOpen.
                HttpRequest.onMain(() -> listener.connected(new baseokhttp3.Response()));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                HttpRequest.onMain(() -> listener.onMessage(text));
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // The received bytes are dropped: the listener gets an empty ByteString, where the
                // library passes on the message's bytes.
                HttpRequest.onMain(() -> listener.onMessage(new baseokio.ByteString()));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                HttpRequest.onMain(() -> listener.onDisconnected(code));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // OkHttp may fail the socket that the peer closes while our own close frame is being
                // flushed; after disConnect() that is still a disconnect.
                if (disconnecting) {
                    HttpRequest.onMain(() -> listener.onDisconnected(1000));
                } else {
                    HttpRequest.onMain(() -> listener.onConnectionFailed(t));
                }
            }
        });
        return this;
    }

    public void send(String text) {
        webSocket.send(text);
    }

    public void disConnect() {
        disconnecting = true;
        webSocket.close(1000, null);
    }
}
