/*
 * Wraps a Tink Bytes value as key material. The static factory insists on a non-null
 * SecretKeyAccess token before copying raw bytes in, while the public constructor accepts any
 * Bytes with no token.
 */
package app.crypto;

import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.util.Bytes;

public final class SecretKeyHolder {
    public final Bytes delegate;

    public SecretKeyHolder(Bytes delegate) {
        this.delegate = delegate;
    }

    public static SecretKeyHolder fromBytes(byte[] bytes, SecretKeyAccess access) {
        // Only a null token is rejected; any non-null token passes. Because this check runs first,
        // a null token fails here even when the byte array is also null.
        if (access == null) {
            throw new NullPointerException("SecretKeyAccess required");
        }
        return new SecretKeyHolder(Bytes.copyFrom(bytes));
    }

    public int getSize() {
        return this.delegate.size();
    }
}
