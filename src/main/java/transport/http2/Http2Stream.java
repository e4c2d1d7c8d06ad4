package transport.http2;

/**
 * One HTTP/2 stream: its id, the flow control state the controller keeps on it, and the bytes
 * sent on it.
 */
class Http2Stream {
	private final int id;
	private Object streamWindow;
	private final WriteStats writeStats = new WriteStats();

	Http2Stream(int id) {
		this.id = id;
	}

	int getId() {
		return id;
	}

	Object getStreamWindow() {
		return streamWindow;
	}

	void setStreamWindow(Object streamWindow) {
		this.streamWindow = streamWindow;
	}

	WriteStats getWriteStats() {
		return writeStats;
	}

	static final class WriteStats {
		long bytesSent;

		void recordSent(int bytes) {
			bytesSent += bytes;
		}
	}
}
