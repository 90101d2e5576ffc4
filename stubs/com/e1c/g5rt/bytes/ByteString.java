// Stand-in for the platform's byte string library: only the members this program calls.
package com.e1c.g5rt.bytes;

import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

/**
 * An immutable sequence of bytes.
 */
public final class ByteString {

    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Decodes standard Base64 text.
     *
     * @param base64 the Base64 text
     * @return the decoded bytes
     * @throws IllegalArgumentException if the text is not valid Base64
     */
    public static ByteString copyFromBase64String(String base64) {
        Objects.requireNonNull(base64, "base64");
        return new ByteString(Base64.getDecoder().decode(base64));
    }

    /**
     * @return the bytes as standard Base64 text.
     */
    public String toBase64String() {
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && Arrays.equals(bytes, ((ByteString) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
