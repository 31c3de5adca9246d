/*
 * Builds an int table once, at class load, indexed by LinkAddress.Kind ordinal. It gives INVALID
 * 1, CREDENTIALS 2, PORT 3 and VIEW_LINK 4, and every other kind reads 0.
 */
package app.calendar.sync;

import me.galvoza.calendar.core.LinkAddress;

// Maps LinkAddress.Kind ordinals to switch case numbers.
public abstract class LinkKindMap {
    public static final int[] $SwitchMap$me$galvoza$calendar$core$LinkAddress$Kind;

    static {
        int[] mapping = new int[LinkAddress.Kind.values().length];
        // Each entry sits in its own try block, so a kind absent at run time leaves its slot at 0
        // instead of failing class initialization.
        try {
            mapping[LinkAddress.Kind.INVALID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LinkAddress.Kind.CREDENTIALS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LinkAddress.Kind.PORT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LinkAddress.Kind.VIEW_LINK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$me$galvoza$calendar$core$LinkAddress$Kind = mapping;
    }
}
