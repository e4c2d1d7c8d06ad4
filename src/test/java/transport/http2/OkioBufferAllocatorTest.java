/*
 * Checks that OkioBufferAllocator sizes its buffers within fixed bounds, and that writes to a
 * buffer turn writable room into readable bytes held in its Okio buffer.
 */
package transport.http2;

import static org.junit.Assert.assertEquals;

import io.grpc.internal.WritableBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkioBufferAllocatorTest {
    @Test
    public void allocationIsClampedBetweenOneChunkAndOneMegabyte() {
        OkioBufferAllocator allocator = new OkioBufferAllocator();
        // A request of 100 is raised to the 4096 floor, 8000 is kept as asked, and 2000000 is cut
        // to 1048576.
        assertEquals(4096, allocator.allocate(100).writableBytes());
        assertEquals(8000, allocator.allocate(8000).writableBytes());
        assertEquals(1048576, allocator.allocate(2000000).writableBytes());
    }

    @Test
    public void writesMoveBytesFromWritableToWritten() {
        WritableBuffer buffer = new OkioBufferAllocator().allocate(4096);
        buffer.write((byte) 7);
        // Writes bytes 2, 3 and 4 from offset 1, so after the earlier single byte 4 are readable
        // and 4096 - 4 = 4092 stay writable.
        buffer.write(new byte[] {1, 2, 3, 4}, 1, 3);
        assertEquals(4092, buffer.writableBytes());
        assertEquals(4, buffer.readableBytes());
        assertEquals(4, ((OkioWritableBuffer) buffer).getBuffer().size());
    }
}
