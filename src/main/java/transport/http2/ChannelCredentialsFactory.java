/*
 * Converts HTTP/2 header pairs into gRPC Metadata. The pairs are flattened into one array of byte
 * arrays, which gRPC's TransportFrameUtil converts and InternalMetadata wraps. Both public methods
 * run the same conversion.
 */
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
  public static Metadata convertHeaders(List<HeaderPair> http2Headers) {
	return InternalMetadata.newMetadata(toHeaderBytes(http2Headers));
  }
  private static byte[][] toHeaderBytes(List<HeaderPair> headers) {
	// Names and values alternate in an array twice the header count long; for example, two headers
	// give [name0, value0, name1, value1].
	byte[][] headerBytes = new byte[headers.size() * 2][];
	int i = 0;
	for (HeaderPair header : headers) {
	  headerBytes[i++] = header.name.toByteArray();
	  headerBytes[i++] = header.value.toByteArray();
	}
	// The array returned by toRawSerializedHeaders is the one that gets wrapped.
	headerBytes = TransportFrameUtil.toRawSerializedHeaders(headerBytes);
	return headerBytes;
  }
  /**
   * Builds the same result as convertHeaders from the same conversion.
   */
  public static Metadata convertHeaderList(List<HeaderPair> headers) {
	return InternalMetadata.newMetadata(toHeaderBytes(headers));
  }
}
