// Stand-in for a scrambled library type (io.grpc.internal.p2 of an obfuscated gRPC build, not served
// by any registry): makes writable buffers.
package io.grpc.internal;

public interface p2 {
    /** A new buffer with room for about capacityHint bytes. */
    o2 a(int capacityHint);
}
