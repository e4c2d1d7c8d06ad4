package transport.http2;

import io.grpc.internal.WritableBuffer;

class OkioWritableBuffer implements WritableBuffer {

  private final okio.Buffer writableBuffer;
  private int readableBytes;
  private int writtenBytes;

  /**
   * Each write moves bytes from the writableBytes() count to the readableBytes() count, so their
   * sum stays at writableBytes.
   */
  OkioWritableBuffer(okio.Buffer bufferInstance, int writableBytes) {
    this.writableBuffer = bufferInstance;
    this.readableBytes = writableBytes;
  }

  @Override
  public int writableBytes() {
    return readableBytes;
  }

  @Override
  public int readableBytes() {
    return writtenBytes;
  }

  @Override
  public void write(byte b) {
    writableBuffer.writeByte(b);
    readableBytes--;
    writtenBytes++;
  }

  @Override
  public void write(byte[] src, int srcIndex, int length) {
    writableBuffer.write(src, srcIndex, length);
    readableBytes -= length;
    writtenBytes += length;
  }

  @Override
  public void release() {
    // Nothing to do.
  }

  okio.Buffer getBuffer() {
    return writableBuffer;
  }
}
