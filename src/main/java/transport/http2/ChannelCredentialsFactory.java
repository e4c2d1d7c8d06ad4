package transport.http2;

import io.grpc.InternalMetadata;
import io.grpc.Metadata;
import io.grpc.internal.TransportFrameUtil;

import java.util.List;
import java.util.logging.Logger;

import transport.frame.HeaderPair;

class ChannelCredentialsFactory {
  private static final Logger logger = Logger.getLogger(ChannelCredentialsFactory.class.getName());

  private ChannelCredentialsFactory() {}
  /**
   * Converts a list of HTTP/2 header pairs into metadata.
   */
  public static Metadata createCredentials(List<HeaderPair> http2Headers) {
	return InternalMetadata.newMetadata(toCertificateBytes(http2Headers));
  }
  private static byte[][] toCertificateBytes(List<HeaderPair> headers) {
	// The flat array alternates name and value bytes, two slots per header in list order.
	byte[][] certBytes = new byte[headers.size() * 2][];
	int i = 0;
	for (HeaderPair header : headers) {
	  certBytes[i++] = header.name.toByteArray();
	  certBytes[i++] = header.value.toByteArray();
	}
	certBytes = TransportFrameUtil.toRawSerializedHeaders(certBytes);
	return certBytes;
  }
  /**
   * Builds the same result as createCredentials from the same conversion.
   */
  public static Metadata createCredentialsFromList(List<HeaderPair> certList) {
	return InternalMetadata.newMetadata(toCertificateBytes(certList));
  }
}
