package transport.http2;

import static org.junit.Assert.assertEquals;

import io.grpc.internal.o2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkioBufferAllocatorTest {
    @Test
    public void allocationIsClampedBetweenOneChunkAndOneMegabyte() {
        OkioBufferAllocator allocator = new OkioBufferAllocator();
        assertEquals(4096, allocator.a(100).a());
        assertEquals(8000, allocator.a(8000).a());
        assertEquals(1048576, allocator.a(2000000).a());
    }

    @Test
    public void writesMoveBytesFromWritableToWritten() {
        o2 buffer = new OkioBufferAllocator().a(4096);
        buffer.c((byte) 7);
        buffer.write(new byte[] {1, 2, 3, 4}, 1, 3);
        assertEquals(4092, buffer.a());
        assertEquals(4, buffer.b());
        assertEquals(4, ((OkioWritableBuffer) buffer).getBuffer().size());
    }
}
