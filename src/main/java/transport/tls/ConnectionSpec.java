package transport.tls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * The TLS versions and cipher suites a connection may use, and whether it offers TLS extensions
 * (ALPN, SNI). A null list keeps the socket's own enabled ones.
 */
public final class ConnectionSpec {
	private static final String TLS_FALLBACK_SCSV = "TLS_FALLBACK_SCSV";

	private final boolean supportsTlsExtensions;
	private final String[] tlsVersions;
	private final String[] cipherSuites;

	public ConnectionSpec(boolean supportsTlsExtensions, String[] tlsVersions, String[] cipherSuites) {
		this.supportsTlsExtensions = supportsTlsExtensions;
		this.tlsVersions = tlsVersions;
		this.cipherSuites = cipherSuites;
	}

	public boolean supportsTlsExtensions() {
		return supportsTlsExtensions;
	}

	/**
	 * Enables on the socket only those of the spec's versions and suites that the socket supports.
	 * A fallback connection also signals TLS_FALLBACK_SCSV where the socket knows it.
	 */
	public void apply(SSLSocket sslSocket, boolean isFallback) {
		if (tlsVersions != null) {
			sslSocket.setEnabledProtocols(intersect(tlsVersions, sslSocket.getSupportedProtocols()));
		}
		String[] suites = cipherSuites != null
				? intersect(cipherSuites, sslSocket.getSupportedCipherSuites())
				: sslSocket.getEnabledCipherSuites();
		if (isFallback && Arrays.asList(sslSocket.getSupportedCipherSuites()).contains(TLS_FALLBACK_SCSV)) {
			suites = Arrays.copyOf(suites, suites.length + 1);
			suites[suites.length - 1] = TLS_FALLBACK_SCSV;
		}
		sslSocket.setEnabledCipherSuites(suites);
	}

	private static String[] intersect(String[] wanted, String[] supported) {
		List<String> supportedList = Arrays.asList(supported);
		List<String> result = new ArrayList<>();
		for (String s : wanted) {
			if (supportedList.contains(s)) {
				result.add(s);
			}
		}
		return result.toArray(new String[0]);
	}
}
