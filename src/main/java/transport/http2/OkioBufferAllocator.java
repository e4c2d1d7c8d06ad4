/*
 * Creates Okio-backed write buffers whose writable size is the capacity hint clamped to the range
 * 4 KiB to 1 MiB.
 */
package transport.http2;

import io.grpc.internal.WritableBuffer;
import io.grpc.internal.WritableBufferAllocator;

class OkioBufferAllocator implements WritableBufferAllocator {

  private static final int CHUNK_SIZE = 1024 * 1024;
  private static final int MIN_ALLOCATION_CHUNK = 4096;

  @Override
  public WritableBuffer allocate(int capacityHint) {
    // For example, a hint of 100 gives 4096, 10000 stays 10000, and 2000000 is cut to 1048576.
    int allocationSize = Math.min(CHUNK_SIZE, Math.max(MIN_ALLOCATION_CHUNK, capacityHint));
    return new OkioWritableBuffer(new okio.Buffer(), allocationSize);
  }
}
