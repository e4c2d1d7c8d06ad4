/*
 * Tests TlsSocketHelper.createVerifiedSocket against a loopback TLS server whose ALPN offers only
 * "h2". A verified host name negotiates h2, a name the certificate lacks fails with
 * SSLPeerUnverifiedException, and a ConnectionSpec without TLS extensions fails with an
 * IOException. A server and its acceptor thread are started before each test and closed after it.
 * The security provider list is changed once for the whole class.
 */
package transport.http2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import transport.tls.ConnectionSpec;

/** Upgrades sockets to a local TLS server whose self-signed certificate names only "localhost". */
public class TlsSocketHelperTest {
    private SSLContext context;
    private SSLServerSocket server;

    // Robolectric tests run earlier in this JVM put Conscrypt first among the security providers,
    // and the JDK's TLS fails to start while it is there; it is put back afterwards.
    private static Provider conscrypt;

    @BeforeClass
    public static void useJdkTls() {
        conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
    }

    @AfterClass
    public static void restoreProviders() {
        if (conscrypt != null) {
            // Position 1 puts Conscrypt back at the front of the provider list.
            Security.insertProviderAt(conscrypt, 1);
        }
    }

    @Before
    public void startServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("localhost.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore also feeds the trust managers, so a client using this context trusts
        // the self-signed certificate.
        tmf.init(keys);
        context = SSLContext.getInstance("TLS");
        // Both the server socket and the client sockets in upgrade come from this one context.
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Port 0 lets the system pick a free port; the server listens only on the loopback
        // address, with a backlog of 5.
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Connections are handled one at a time. Reading one byte holds each connection open until
        // the client closes it. Once stopServer closes the server, accept throws and isClosed ends
        // the loop.
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (SSLSocket peer = (SSLSocket) server.accept()) {
                    peer.setSSLParameters(withAlpn(peer.getSSLParameters()));
                    peer.startHandshake();
                    peer.getInputStream().read();
                } catch (IOException e) {
                    // The client closed or refused the connection.
                }
            }
        });
        // As a daemon, the acceptor thread cannot keep the JVM alive after the tests finish.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static javax.net.ssl.SSLParameters withAlpn(javax.net.ssl.SSLParameters parameters) {
        parameters.setApplicationProtocols(new String[] {"h2"});
        return parameters;
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    private SSLSocket upgrade(String host, boolean tlsExtensions) throws IOException {
        // The plain TCP socket connects to the server's address, while host is passed separately,
        // so verification checks the name given rather than the address connected to.
        Socket socket = new Socket(server.getInetAddress(), server.getLocalPort());
        return TlsSocketHelper.createVerifiedSocket(context.getSocketFactory(), null, socket, host,
                server.getLocalPort(), new ConnectionSpec(tlsExtensions, null, null));
    }

    @Test
    public void verifiedHostNegotiatesHttp2() throws IOException {
        try (SSLSocket socket = upgrade("localhost", true)) {
            assertEquals("h2", socket.getApplicationProtocol());
        }
    }

    @Test
    public void hostTheCertificateDoesNotNameIsRefused() {
        assertThrows(SSLPeerUnverifiedException.class, () -> upgrade("127.0.0.1", true));
    }

    @Test
    public void connectionWithoutHttp2IsRefused() {
        IOException refused = assertThrows(IOException.class, () -> upgrade("localhost", false));
        // Without TLS extensions no ALPN protocol is agreed, so nothing follows the colon in the
        // message.
        assertEquals("Unexpected protocol: ", refused.getMessage());
    }
}
