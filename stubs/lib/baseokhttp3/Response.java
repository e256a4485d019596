// Stand-in for BaseOkHttp's baseokhttp3.Response: the WebSocket handshake reply (the app reads nothing of it).
package baseokhttp3;

/**
 * Empty, unlike OkHttp's Response, which holds the status code, headers and body of the reply.
 */
public class Response {
}
