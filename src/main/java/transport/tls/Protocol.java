package transport.tls;

import java.io.IOException;

/**
 * Application protocols named by their ALPN ids.
 */
public enum Protocol {
	HTTP_1_1("http/1.1"),
	HTTP_2("h2");

	private final String id;

	Protocol(String id) {
		this.id = id;
	}

	/**
	 * Returns the protocol with this ALPN id; an unknown, empty or null id is an IOException.
	 */
	public static Protocol parse(String protocol) throws IOException {
		for (Protocol p : values()) {
			if (p.id.equals(protocol)) {
				return p;
			}
		}
		throw new IOException("Unexpected protocol: " + protocol);
	}

	@Override
	public String toString() {
		return id;
	}
}
