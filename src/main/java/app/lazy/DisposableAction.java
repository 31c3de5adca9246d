/*
 * A disposal callback whose a() switches on kind to decide how target and argument are cast and
 * which undo step runs. Cases 0 to 8 add a saved key, unregister component or network callbacks,
 * clear a state value, or remove entries from collections held by the target. Any other kind
 * decrements a counter on a d0_2 and detaches view state once that counter reaches zero.
 */
package app.lazy;

import B0.b0_2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import java.util.WeakHashMap;

import t.e0_2;
import t.h0_2;

import y.d0_2;

import app.network.NetworkCallbackListener;

public final class DisposableAction implements T.D_2 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DisposableAction(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void a() {
        Object arg = this.argument;
        Object tgt = this.target;
        // Each case casts target and argument to the types it expects, so a kind that does not
        // match the objects passed in throws ClassCastException.
        switch (this.kind) {
            case 0: {
                ((SaveableStateHolder) tgt).savedKeys.add(arg);
                return;
            }
            case 1: {
                ((Context) tgt).getApplicationContext().unregisterComponentCallbacks((b0_2) arg);
                return;
            }
            case 2: {
                T.W_2 mutableState = (T.W_2) tgt;
                x.n_2 value = (x.n_2) mutableState.getValue();
                // Only a non-null current value is released: a release wrapper is passed to
                // interactions when one was given, then the state is set to null.
                if (value != null) {
                    x.m_2 release = new x.m_2(value);
                    x.l_2 interactions = (x.l_2) arg;
                    if (interactions != null) {
                        interactions.b(release);
                    }
                    mutableState.setValue(null);
                }
                return;
            }
            case 3: {
                ((t.J) tgt).a.m((t.G_2) arg);
                return;
            }
            case 4: {
                ((h0_2) tgt).i.remove((h0_2) arg);
                return;
            }
            case 5: {
                h0_2 registry = (h0_2) tgt;
                t.a0_2 value = (t.a0_2) ((t.b0_2) arg).b.getValue();
                if (value != null) {
                    e0_2 key = value.g;
                    registry.h.remove(key);
                }
                return;
            }
            case 6: {
                ((h0_2) tgt).h.remove((e0_2) arg);
                return;
            }
            case 7: {
                ((ConnectivityManager) tgt).unregisterNetworkCallback((NetworkCallbackListener) arg);
                return;
            }
            case 8: {
                ((g0.h_2) tgt).a.remove(Integer.valueOf(((g0.g) arg).d));
                return;
            }
            default: {
                d0_2 bc = (d0_2) tgt;
                // The counter is shared by everything using this bc, so cleanup runs only on the
                // step that reaches zero, for example from 1 to 0 and never from 2 to 1.
                int count = bc.t - 1;
                bc.t = count;
                if (count == 0) {
                    WeakHashMap views = app.ui.auth.F_2.a;
                    View v = (View) arg;
                    o1.x_2.u(v, null);
                    app.ui.auth.F_2.e(v, null);
                    v.removeOnAttachStateChangeListener(bc.u);
                }
                return;
            }
        }
    }
}
