package transport.http2;

import static org.junit.Assert.assertEquals;

import io.grpc.u0_2;
import java.util.Arrays;
import org.junit.Test;
import transport.frame.HeaderPair;

public class ChannelCredentialsFactoryTest {
    @Test
    public void headersBecomeMetadataPairsInOrder() {
        u0_2 metadata = ChannelCredentialsFactory.createCredentials(Arrays.asList(
                new HeaderPair(":status", "200"), new HeaderPair("content-type", "application/grpc"),
                new HeaderPair("grpc-status", "0")));
        assertEquals(3, metadata.size());
        StringBuilder pairs = new StringBuilder();
        for (int i = 0; i < metadata.size(); i++) {
            pairs.append(metadata.name(i)).append('=').append(new String(metadata.value(i))).append(';');
        }
        assertEquals(":status=200;content-type=application/grpc;grpc-status=0;", pairs.toString());
    }
}
