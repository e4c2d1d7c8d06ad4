package transport.http2;

import com.google.common.net.InetAddresses;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import transport.tls.Protocol;

/**
 * TLS handshake with ALPN through the platform's SSLParameters/SSLSocket API (Java 9+, Android 10+).
 * Where the platform has none, no protocol is negotiated and null is returned.
 */
class TlsPlatform {
	private static final TlsPlatform PLATFORM = new TlsPlatform();

	static TlsPlatform getInstance() {
		return PLATFORM;
	}

	/**
	 * Offers the protocols (none if null) and the host name for SNI, runs the handshake and returns
	 * the protocol the peer chose: "" if it chose none, null if the platform cannot tell.
	 */
	String selectProtocol(SSLSocket sslSocket, String hostname, List<Protocol> protocols) throws IOException {
		SSLParameters parameters = sslSocket.getSSLParameters();
		if (protocols != null) {
			String[] names = new String[protocols.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = protocols.get(i).toString();
			}
			try {
				parameters.setApplicationProtocols(names);
			} catch (NoSuchMethodError e) {
				// No ALPN on this platform: nothing is offered.
			}
		}
		if (hostname != null && !InetAddresses.isInetAddress(TlsSocketHelper.stripBrackets(hostname))) {
			try {
				parameters.setServerNames(Collections.singletonList(new SNIHostName(hostname)));
			} catch (NoSuchMethodError | IllegalArgumentException e) {
				// No SNI on this platform, or a name it cannot carry.
			}
		}
		sslSocket.setSSLParameters(parameters);
		sslSocket.startHandshake();
		try {
			return sslSocket.getApplicationProtocol();
		} catch (NoSuchMethodError | UnsupportedOperationException e) {
			return null;
		}
	}
}
