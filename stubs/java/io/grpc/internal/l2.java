// Stand-in for a scrambled library type (io.grpc.internal.l2 of an obfuscated gRPC build, not served
// by any registry): turns HTTP/2 header pairs from their wire form into stored form.
package io.grpc.internal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class l2 {
    private l2() {
    }

    /**
     * Takes name and value bytes alternating; a value whose name ends in "-bin" travels as base64
     * and is decoded, other values are kept as they are. Returns a new array.
     */
    public static byte[][] e(byte[][] nameValues) {
        byte[][] out = new byte[nameValues.length][];
        for (int i = 0; i < nameValues.length; i++) {
            out[i] = nameValues[i];
            if (i % 2 == 1 && new String(nameValues[i - 1], StandardCharsets.US_ASCII).endsWith("-bin")) {
                out[i] = Base64.getDecoder().decode(nameValues[i]);
            }
        }
        return out;
    }
}
