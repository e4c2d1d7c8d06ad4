package transport.frame;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;

/**
 * Writes HTTP/2 DATA frames onto a sink: a 9-byte header (24-bit length, type, flags, 31-bit
 * stream id) followed by the payload.
 */
public class FrameWriter {
	static final byte TYPE_DATA = 0x0;
	static final byte FLAG_END_STREAM = 0x1;
	// The HTTP/2 default SETTINGS_MAX_FRAME_SIZE.
	static final int MAX_FRAME_SIZE = 16384;

	private final BufferedSink sink;

	public FrameWriter(BufferedSink sink) {
		this.sink = sink;
	}

	public int maxDataLength() {
		return MAX_FRAME_SIZE;
	}

	/**
	 * Moves byteCount bytes from source into one DATA frame; outFinished sets END_STREAM.
	 */
	public void data(boolean outFinished, int streamId, Buffer source, int byteCount) throws IOException {
		if (byteCount < 0 || byteCount > MAX_FRAME_SIZE) {
			throw new IllegalArgumentException("FRAME_SIZE_ERROR length > " + MAX_FRAME_SIZE + ": " + byteCount);
		}
		sink.writeByte((byteCount >>> 16) & 0xff);
		sink.writeByte((byteCount >>> 8) & 0xff);
		sink.writeByte(byteCount & 0xff);
		sink.writeByte(TYPE_DATA);
		sink.writeByte(outFinished ? FLAG_END_STREAM : 0);
		sink.writeInt(streamId & 0x7fffffff);
		if (byteCount > 0) {
			sink.write(source, byteCount);
		}
	}

	public void flush() throws IOException {
		sink.flush();
	}
}
