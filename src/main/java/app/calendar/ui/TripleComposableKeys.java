/*
 * Holds three keyed composable lambdas over shared ComposableActionSwitch bodies. Only thirdKey,
 * backed by Index2, draws anything: the tinted icon button. firstKey and secondKey only skip or
 * draw nothing.
 */
package app.calendar.ui;

import lambdas.ComposableLambda;

public abstract class TripleComposableKeys {
    public static final ComposableLambda firstKey = new ComposableLambda(934760437, ComposableActionSwitch.Index3, false);
    public static final ComposableLambda secondKey = new ComposableLambda(1281470489, ComposableActionSwitch.Index1, false);
    public static final ComposableLambda thirdKey = new ComposableLambda(1961662620, ComposableActionSwitch.Index2, false);
}
