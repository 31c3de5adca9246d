/*
 * Immutable run of size items beginning at startIndex, tied to the owner that produced it. The
 * constructor rejects a negative start and any size of zero or less.
 */
package app.lazy;

public final class IndexRange {
    public final int startIndex;
    public final int size;
    public final LazyStateOwner origin;

    public IndexRange(int i, int i2, LazyStateOwner lazyStateOwner) {
        this.startIndex = i;
        this.size = i2;
        this.origin = lazyStateOwner;
        // Fields are assigned before the checks, but a failed check throws, so no invalid instance
        // is ever returned.
        if (i < 0) {
            throw new IllegalArgumentException(com.google.crypto.tink.shaded.protobuf.T_2.k(i, "startIndex should be >= 0, but was ").toString());
        }
        if (!(i2 > 0)) {
            throw new IllegalArgumentException(com.google.crypto.tink.shaded.protobuf.T_2.k(i2, "size should be >0, but was ").toString());
        }
    }
}
