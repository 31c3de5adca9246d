/*
 * Use-counted pin on an item key, with counts and links held in snapshot state. The first acquire
 * adds the node to its owner's pinnedItems, acquires the node found in childRef and stores it in
 * parentRef. The last release undoes all three steps.
 */
package app.lazy;

import T.b0_2;
import T.e0_2;

/** Reference-counted item that keeps the node it refers to acquired while in use. */
public final class RefCountedNode {
    public final Object key;
    public final RefCountOwner owner;
    public final b0_2 refCount;
    public final b0_2 useCount;
    public final e0_2 parentRef;
    public final e0_2 childRef;

    public RefCountedNode(Object key, RefCountOwner owner) {
        this.key = key;
        this.owner = owner;
        this.refCount = T.q_2.J(-1);
        this.useCount = T.q_2.J(0);
        this.parentRef = T.q_2.K(null, T.Q_2.k);
        this.childRef = T.q_2.K(null, T.Q_2.k);
    }

    public final RefCountedNode acquire() {
        b0_2 intState = this.useCount;
        // Only the step from 0 to 1 pins the node and chains to the child. For example, three
        // acquires pin once and leave the count at 3.
        if (intState.e() == 0) {
            this.owner.pinnedItems.add(this);
            RefCountedNode node = (RefCountedNode) this.childRef.getValue();
            RefCountedNode acquired = null;
            if (node != null) {
                acquired = node.acquire();
            }
            this.parentRef.setValue(acquired);
        }
        intState.g(intState.e() + 1);
        return this;
    }

    public final void release() {
        b0_2 intState = this.useCount;
        // Releasing at count zero throws, so each release must match an earlier acquire one for
        // one.
        if (intState.e() <= 0) {
            throw new IllegalStateException("Release should only be called once");
        }
        intState.g(intState.e() - 1);
        if (intState.e() == 0) {
            this.owner.pinnedItems.remove(this);
            e0_2 mutableState = this.parentRef;
            RefCountedNode node = (RefCountedNode) mutableState.getValue();
            if (node != null) {
                node.release();
            }
            mutableState.setValue(null);
        }
    }
}
