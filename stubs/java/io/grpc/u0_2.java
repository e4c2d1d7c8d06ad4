// Stand-in for a scrambled library type (io.grpc.u0_2 of an obfuscated gRPC build, not served by any
// registry): an ordered set of header entries, each a name and a value.
package io.grpc;

import java.nio.charset.StandardCharsets;

public final class u0_2 {
    private final byte[][] nameValues;

    u0_2(byte[][] nameValues) {
        if (nameValues.length % 2 != 0) {
            throw new IllegalArgumentException("names and values must come in pairs");
        }
        this.nameValues = nameValues.clone();
    }

    public int size() {
        return nameValues.length / 2;
    }

    public String name(int index) {
        return new String(nameValues[index * 2], StandardCharsets.US_ASCII);
    }

    public byte[] value(int index) {
        return nameValues[index * 2 + 1];
    }
}
