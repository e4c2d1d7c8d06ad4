package transport.tls;

import com.google.common.net.InetAddresses;

import java.net.InetAddress;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/**
 * Checks the peer's certificate against the host: an IP address must be one of its IP subject
 * alt names; a host name must match one of its DNS subject alt names, or its most specific CN when
 * it has none. A wildcard stands only for the whole leftmost label ("*.example.com" matches
 * "a.example.com", not "example.com" or "a.b.example.com") and needs two labels after it.
 */
public final class DefaultHostnameVerifier implements HostnameVerifier {
	public static final DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();

	private static final int ALT_DNS_NAME = 2;
	private static final int ALT_IPA_NAME = 7;

	private DefaultHostnameVerifier() {
	}

	@Override
	public boolean verify(String host, SSLSession session) {
		try {
			Certificate[] certificates = session.getPeerCertificates();
			return verify(host, (X509Certificate) certificates[0]);
		} catch (SSLException | RuntimeException e) {
			return false;
		}
	}

	private boolean verify(String host, X509Certificate certificate) {
		if (InetAddresses.isInetAddress(host)) {
			InetAddress address = InetAddresses.forString(host);
			for (String altName : getSubjectAltNames(certificate, ALT_IPA_NAME)) {
				if (InetAddresses.isInetAddress(altName) && address.equals(InetAddresses.forString(altName))) {
					return true;
				}
			}
			return false;
		}
		List<String> dnsNames = getSubjectAltNames(certificate, ALT_DNS_NAME);
		if (dnsNames.isEmpty()) {
			String cn = getCommonName(certificate.getSubjectX500Principal());
			return cn != null && matches(host, cn);
		}
		for (String pattern : dnsNames) {
			if (matches(host, pattern)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
		List<String> result = new ArrayList<>();
		try {
			Collection<List<?>> altNames = certificate.getSubjectAlternativeNames();
			if (altNames == null) {
				return result;
			}
			for (List<?> entry : altNames) {
				if (entry != null && entry.size() >= 2 && Integer.valueOf(type).equals(entry.get(0))
						&& entry.get(1) instanceof String) {
					result.add((String) entry.get(1));
				}
			}
		} catch (CertificateParsingException e) {
			// An unreadable extension gives no names.
		}
		return result;
	}

	/**
	 * The first CN of the RFC 2253 form, which lists the most specific attribute first.
	 */
	private static String getCommonName(X500Principal principal) {
		String name = principal.getName(X500Principal.RFC2253);
		for (String part : name.split("(?<!\\\\),")) {
			if (part.regionMatches(true, 0, "CN=", 0, 3)) {
				return part.substring(3).replace("\\", "");
			}
		}
		return null;
	}

	private static boolean matches(String host, String pattern) {
		host = normalize(host);
		pattern = normalize(pattern);
		if (host == null || pattern == null) {
			return false;
		}
		if (!pattern.contains("*")) {
			return host.equals(pattern);
		}
		// Only "*." followed by at least two labels, e.g. "*.example.com".
		String suffix = pattern.substring(1);
		if (!pattern.startsWith("*.") || suffix.indexOf('*') != -1 || suffix.indexOf('.', 1) == -1) {
			return false;
		}
		if (!host.endsWith(suffix)) {
			return false;
		}
		int labelEnd = host.length() - suffix.length();
		return labelEnd > 0 && host.lastIndexOf('.', labelEnd - 1) == -1;
	}

	/**
	 * Lower case, without the trailing dot of an absolute name; null for an empty name or one with
	 * an empty label.
	 */
	private static String normalize(String name) {
		if (name == null) {
			return null;
		}
		if (name.endsWith(".")) {
			name = name.substring(0, name.length() - 1);
		}
		if (name.isEmpty() || name.startsWith(".") || name.contains("..")) {
			return null;
		}
		return name.toLowerCase(Locale.US);
	}
}
