package transport.http2;

/**
 * The streams of one HTTP/2 connection, as the flow controller sees them.
 */
interface StreamTransport {
	/** The open stream with this id, or null. */
	Http2Stream getStream(int streamId);

	Http2Stream[] getActiveStreams();
}
