package transport.frame;

import okio.ByteString;

/**
 * One HTTP/2 header: a name and a value, kept in the order they arrived.
 */
public final class HeaderPair {
	public final Bytes name;
	public final Bytes value;

	public HeaderPair(String name, String value) {
		this(ByteString.encodeUtf8(name), ByteString.encodeUtf8(value));
	}

	public HeaderPair(ByteString name, ByteString value) {
		this.name = new Bytes(name);
		this.value = new Bytes(value);
	}

	/**
	 * The bytes of a header name or value; r() hands them out as a new array.
	 */
	public static final class Bytes {
		private final ByteString bytes;

		Bytes(ByteString bytes) {
			this.bytes = bytes;
		}

		public byte[] r() {
			return bytes.toByteArray();
		}
	}
}
