package transport.frame;

import okio.ByteString;

/**
 * One HTTP/2 header: a name and a value, kept in the order they arrived.
 */
public final class HeaderPair {
	public final ByteString name;
	public final ByteString value;

	public HeaderPair(String name, String value) {
		this.name = ByteString.encodeUtf8(name);
		this.value = ByteString.encodeUtf8(value);
	}
}
