// Stand-in for a scrambled library type (io.grpc.internal.o2 of an obfuscated gRPC build, not served
// by any registry): a buffer that bytes are written into, with room left and bytes held.
package io.grpc.internal;

public interface o2 {
    /** Bytes that can still be written. */
    int a();

    /** Bytes written so far. */
    int b();

    /** Writes one byte. */
    void c(byte b);

    void write(byte[] src, int srcIndex, int length);

    /** Gives the buffer back; it is not used after this. */
    void release();
}
