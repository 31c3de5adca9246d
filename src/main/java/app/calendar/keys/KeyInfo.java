/*
 * Holds one key's Tink KeyStatus, integer id, type string and prefix string in four public final
 * fields, and builds equality, hashing and the text form from exactly those four fields.
 */
package app.calendar.keys;

public final class KeyInfo {
    public final com.google.crypto.tink.KeyStatus status;
    public final int keyId;
    public final java.lang.String keyType;
    public final java.lang.String keyPrefix;

    public KeyInfo(final com.google.crypto.tink.KeyStatus status, final int keyId, final java.lang.String keyType, final java.lang.String keyPrefix) {

        this.status = status;
        this.keyId = keyId;
        this.keyType = keyType;
        this.keyPrefix = keyPrefix;
    }

    /**
     * Any object that is not a KeyInfo, null included, is unequal. status is compared by reference
     * and the strings by equals, so a null keyType or keyPrefix on this object throws
     * NullPointerException.
     */
    @Override
    public final boolean equals(final java.lang.Object other) {
        if (!(other instanceof KeyInfo)) {
            return false;
        }
        final KeyInfo o = (KeyInfo) other;
        return this.status == o.status && this.keyId == o.keyId && this.keyType.equals(o.keyType) && this.keyPrefix.equals(o.keyPrefix);
    }

    @Override
    public final int hashCode() {
        final java.lang.Object[] array = {this.status, this.keyId, this.keyType, this.keyPrefix};
        return java.util.Objects.hash(array);
    }

    @Override
    public final java.lang.String toString() {
        return "(status=" + this.status + ", keyId=" + this.keyId + ", keyType='" + this.keyType + "', keyPrefix='" + this.keyPrefix + "')";
    }
}
