// Stand-in for BaseOkHttp's baseokio.ByteString: a binary WebSocket message (the app reads nothing of it).
package baseokio;

/**
 * Empty, unlike okio's ByteString, which holds the message's bytes.
 */
public class ByteString {
}
