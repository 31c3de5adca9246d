/*
 * Saveable-state holder that joins a registry, built from the given map, with a wrapped holder
 * that must be placed in wrappedHolder before use. b, d and e go straight to the registry. a and c
 * delegate to the wrapped holder and throw while it is still null. c renders content through the
 * wrapped holder, registers a DisposeOnLeave for the key and installs a restart lambda.
 */
package app.lazy;

import T.S0_2;
import T.e0_2;
import T.l0_2;

import java.util.LinkedHashSet;
import java.util.Map;

import app.actions.DisposeOnLeave;

public final class SaveableStateHolder implements c0.k_2, c0.d_2 {
    public final c0.l_2 registry;
    public final e0_2 wrappedHolder;
    public final LinkedHashSet savedKeys;

    public SaveableStateHolder(c0.k_2 registry, Map map) {
        // The registry is built from the restored map together with an ActionCollector around the
        // parent registry passed in.
        ActionCollector collector = new ActionCollector(registry, 0);
        S0_2 key = c0.m_2.a;
        c0.l_2 registryImpl = new c0.l_2(map, collector);
        this.registry = registryImpl;
        this.wrappedHolder = T.q_2.K(null, T.Q_2.k);
        this.savedKeys = new LinkedHashSet();
    }

    @Override
    public final void a(Object obj) {
        c0.d_2 valueHolder = (c0.d_2) this.wrappedHolder.getValue();
        if (valueHolder == null) {
            throw new IllegalArgumentException("null wrappedHolder");
        }
        valueHolder.a(obj);
    }

    @Override
    public final boolean b(Object obj) {
        return this.registry.b(obj);
    }

    @Override
    public final void c(Object obj, b0.a_2 composableLambda, T.p_2 composer, int i) {
        composer.X(-697180401);
        c0.d_2 valueHolder = (c0.d_2) this.wrappedHolder.getValue();
        if (valueHolder == null) {
            throw new IllegalArgumentException("null wrappedHolder");
        }
        valueHolder.c(obj, composableLambda, composer, (i & 112) | 520);
        T.q_2.d(obj, new DisposeOnLeave(this, 1, obj), composer);
        l0_2 v = composer.v();
        if (v != null) {
            // The restart lambda captures the same key, content and flags, so the composer can run
            // c again with the same inputs.
            v.d = new SaveableStateUpdate(this, obj, composableLambda, i, 1);
        }
    }

    @Override
    public final Object d(String str) {
        return this.registry.d(str);
    }

    @Override
    public final c0.j_2 e(String str, c4.a_2 function0) {
        return this.registry.e(str, function0);
    }
}
