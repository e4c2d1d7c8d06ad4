/*
 * Layers TLS over an already connected socket. It then requires that HTTP/2 was negotiated and
 * that the host name verifies against the session before it returns the socket; if either check
 * fails, it throws.
 */
package transport.http2;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import transport.tls.ConnectionSpec;
import transport.tls.DefaultHostnameVerifier;
import transport.tls.Protocol;

final class TlsSocketHelper {
	@VisibleForTesting
	static String stripBrackets(String host) {
		// Brackets are removed only when both are present; for example, "[::1]" becomes "::1" for
		// hostname verification.
		return host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
	}

	@VisibleForTesting final static List<Protocol> supportedProtocols =
	    Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_2)); // Only advertise support for HTTP/2
	public static SSLSocket createVerifiedSocket(SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, Socket socket, String host, int port,ConnectionSpec spec) throws IOException {
		Preconditions.checkNotNull(sslSocketFactory, "sslSocketFactory");
		Preconditions.checkNotNull(socket, "socket");
		Preconditions.checkNotNull(spec, "spec");
		// autoClose is true, so closing the returned SSLSocket also closes the socket passed in.
		SSLSocket sslSocket = (SSLSocket)sslSocketFactory.createSocket(socket, host, port, true);
		spec.apply(sslSocket, false);
		// HTTP/2 is offered only when the spec supports TLS extensions; otherwise null is passed
		// instead of the protocol list.
		String negotiatedProtocol = TlsPlatform.getInstance().selectProtocol(sslSocket, host, spec.supportsTlsExtensions() ? supportedProtocols : null);
		// Any negotiated protocol other than HTTP/2 makes checkState throw an
		// IllegalStateException.
		Preconditions.checkState(supportedProtocols.contains(Protocol.parse(negotiatedProtocol)), "Only %s are supported, but negotiated protocol is %s", supportedProtocols, negotiatedProtocol);
		if (hostnameVerifier == null) {
			hostnameVerifier = DefaultHostnameVerifier.INSTANCE;
		}
		// Verification uses the host without brackets, while the exception message shows the host
		// as given.
		if (!hostnameVerifier.verify(stripBrackets(host), sslSocket.getSession())) {
			throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
		}
		return sslSocket;
	}
}
