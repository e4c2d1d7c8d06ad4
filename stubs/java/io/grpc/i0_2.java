// Stand-in for a scrambled library type (io.grpc.i0_2 of an obfuscated gRPC build, not served by any
// registry): builds header entries (u0_2) from raw bytes.
package io.grpc;

public final class i0_2 {
    private i0_2() {
    }

    /** Name and value bytes alternating, in order. */
    public static u0_2 c(byte[]... nameValues) {
        return new u0_2(nameValues);
    }
}
