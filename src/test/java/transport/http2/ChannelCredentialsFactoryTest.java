/*
 * Checks that convertHeaders turns a list of HTTP/2 header pairs, the ":status" pseudo-header
 * included, into gRPC Metadata that keeps every pair in its original order.
 */
package transport.http2;

import static org.junit.Assert.assertEquals;

import io.grpc.InternalMetadata;
import io.grpc.Metadata;
import java.util.Arrays;
import org.junit.Test;
import transport.frame.HeaderPair;

public class ChannelCredentialsFactoryTest {
    @Test
    public void headersBecomeMetadataPairsInOrder() {
        Metadata metadata = ChannelCredentialsFactory.convertHeaders(Arrays.asList(
                new HeaderPair(":status", "200"), new HeaderPair("content-type", "application/grpc"),
                new HeaderPair("grpc-status", "0")));
        assertEquals(3, InternalMetadata.headerCount(metadata));
        // serialize lays names and values out alternately, so pair i sits at index 2i with its
        // value at 2i+1.
        byte[][] nameValues = InternalMetadata.serialize(metadata);
        StringBuilder pairs = new StringBuilder();
        for (int i = 0; i < InternalMetadata.headerCount(metadata); i++) {
            pairs.append(new String(nameValues[i * 2])).append('=').append(new String(nameValues[i * 2 + 1])).append(';');
        }
        assertEquals(":status=200;content-type=application/grpc;grpc-status=0;", pairs.toString());
    }
}
