/*
 * Drives OutboundFlowController with two streams, 3 and 5, and a FrameWriter that writes into an
 * in-memory buffer. Each test then reads the DATA frames back from that buffer to see how stream
 * and connection windows limit what is sent.
 */
package transport.http2;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import okio.Buffer;
import org.junit.Test;
import transport.frame.FrameWriter;

public class OutboundFlowControllerTest {
    private final Http2Stream stream3 = new Http2Stream(3);
    private final Http2Stream stream5 = new Http2Stream(5);
    private final Buffer wire = new Buffer();
    /**
     * getActiveStreams always reports both streams, so a connection window update can release data
     * on either.
     */
    private final OutboundFlowController controller = new OutboundFlowController(new StreamTransport() {
        public Http2Stream getStream(int id) {
            return id == 3 ? stream3 : id == 5 ? stream5 : null;
        }

        public Http2Stream[] getActiveStreams() {
            return new Http2Stream[] {stream3, stream5};
        }
    }, new FrameWriter(wire));

    /** The DATA frames on the wire so far, each as "stream:length" with "!" for END_STREAM. */
    private List<String> frames() throws IOException {
        List<String> frames = new ArrayList<>();
        while (!wire.exhausted()) {
            // Each frame header holds a 3-byte length, a type byte that is skipped, a flags byte
            // in which 1 marks END_STREAM, and a 4-byte stream id.
            int length = (wire.readByte() & 0xff) << 16 | (wire.readByte() & 0xff) << 8 | wire.readByte() & 0xff;
            wire.readByte();
            boolean end = wire.readByte() == 1;
            frames.add(wire.readInt() + ":" + length + (end ? "!" : ""));
            wire.skip(length);
        }
        return frames;
    }

    private static Buffer bytes(int count) {
        return new Buffer().write(new byte[count]);
    }

    @Test
    public void streamSendsWhatItsWindowAllowsAndTheRestOnceItGrows() throws IOException {
        controller.updateInitialWindowSize(4000);
        controller.sendData(true, 3, bytes(10000), true);
        // With a 4000-byte stream window, only 4000 of the 10000 bytes go out, and no END_STREAM
        // is sent.
        assertEquals(List.of("3:4000"), frames());

        controller.windowUpdate(stream3, 20000);
        // The update lets the remaining 10000 - 4000 = 6000 bytes go out, now carrying END_STREAM.
        assertEquals(List.of("3:6000!"), frames());
        assertEquals(10000, stream3.getWriteStats().bytesSent);
    }

    @Test
    public void connectionWindowIsSharedAmongWaitingStreams() throws IOException {
        controller.updateInitialWindowSize(100000);
        // The first argument sets END_STREAM; here stream 3 stays open.
        controller.sendData(false, 3, bytes(70000), false);
        controller.sendData(true, 5, bytes(1000), false);
        // The HTTP/2 default connection window of 65535 is used up by stream 3 alone, in
        // maximum-size frames: 3 × 16384 + 16383. Stream 5's data waits.
        assertEquals(List.of("3:16384", "3:16384", "3:16384", "3:16383"), frames());

        controller.windowUpdate(null, 2000);
        // A null stream means the connection window. Its 2000 bytes are split evenly: stream 3
        // sends 1000 of its remaining 4465, and stream 5 sends all 1000 with END_STREAM.
        assertEquals(List.of("3:1000", "5:1000!"), frames());
    }
}
