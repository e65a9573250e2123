package app.crypto;

import keys.KeyAccessToken;

public final class SecretKeyHolder {
    public final KeyBytes delegate;

    public SecretKeyHolder(KeyBytes delegate) {
        this.delegate = delegate;
    }

    /**
     * A null token throws before the bytes are touched. The token's contents are never read here,
     * so it only has to be present.
     */
    public static SecretKeyHolder fromBytes(byte[] bytes, KeyAccessToken access) {
        if (access == null) {
            throw new NullPointerException("SecretKeyAccess required");
        }
        return new SecretKeyHolder(KeyBytes.copyOf(bytes));
    }

    public int getSize() {
        return this.delegate.size();
    }
}
