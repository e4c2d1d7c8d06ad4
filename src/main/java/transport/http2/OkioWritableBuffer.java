package transport.http2;

import io.grpc.internal.WritableBuffer;

class OkioWritableBuffer implements WritableBuffer {

  private final okio.Buffer buffer;
  private int writableBytes;
  private int readableBytes;

  /**
   * Each write moves bytes from the writableBytes() count to the readableBytes() count, so their
   * sum stays at the writableBytes given here.
   */
  OkioWritableBuffer(okio.Buffer buffer, int writableBytes) {
    this.buffer = buffer;
    this.writableBytes = writableBytes;
  }

  @Override
  public int writableBytes() {
    return writableBytes;
  }

  @Override
  public int readableBytes() {
    return readableBytes;
  }

  @Override
  public void write(byte b) {
    buffer.writeByte(b);
    writableBytes--;
    readableBytes++;
  }

  @Override
  public void write(byte[] src, int srcIndex, int length) {
    buffer.write(src, srcIndex, length);
    writableBytes -= length;
    readableBytes += length;
  }

  @Override
  public void release() {
    // Nothing to do.
  }

  okio.Buffer getBuffer() {
    return buffer;
  }
}
