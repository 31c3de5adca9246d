package app.lazy;

import app.form.FormComposables;

import t.r0_2;

/**
 * Exposes the default ScrollSettings; the static block reads other classes' statics and calls
 * FormComposables.pack before assigning it.
 */
public abstract class LazyLayoutPrefs {
    public static final ScrollSettings defaultPrefs;

    static {
        int ignored = U0.i_2.c;
        Object obj = r0_2.a;
        FormComposables.pack(1, 1);
        defaultPrefs = ScrollSettings.DEFAULT;
    }
}
