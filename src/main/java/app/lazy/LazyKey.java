/*
 * Parcelable key wrapping one item index. Two keys are equal exactly when their indices match, and
 * the hash is derived from that index alone.
 */
package app.lazy;

import android.os.Parcel;
import android.os.Parcelable;

public final class LazyKey implements Parcelable {
    public static final Parcelable.Creator<LazyKey> CREATOR = new LazyKeyCreator();

    public final int index;

    public LazyKey(int i) {
        this.index = i;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LazyKey)) return false;
        LazyKey other = (LazyKey) o;
        return index == other.index;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(index);
    }

    @Override
    public final String toString() {
        return A0.F_2.n(new StringBuilder("DefaultLazyKey(index="), index, ')');
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The parcel holds only this one int, and since equality depends only on index, reading it
        // back yields an equal key.
        parcel.writeInt(index);
    }
}
