package me.galvoza.calendar.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StoreWriter implements Function1 {
    public final int kind;
    public final SecureStore secureStore;

    public StoreWriter(final SecureStore secureStore, final int kind) {
        this.kind = kind;
        this.secureStore = secureStore;
    }

    @Override
    public final Object invoke(final Object input) {
        Object unit;
        SecureStore store;
        String value;
        int kind;
        write:
        {
            unit = Unit.INSTANCE;
            store = this.secureStore;
            kind = this.kind;
            value = (String) input;
            // Kind 0 writes the input to the signouts pref; any other kind writes it to cookies.
            switch (kind) {
                case 0: {
                    int stable = PendingSignOuts.$stable;
                    store.setPref("signouts", value);
                    break write;
                }
                default: {
                    int stable = SessionCookies.$stable;
                    store.setPref("cookies", value);
                }
            }
        }

        return unit;
    }
}
