/*
 * Holds one keyed composable lambda whose body is ComposableActionSwitch.Index0, which only skips
 * or draws nothing.
 */
package app.calendar.ui;

import lambdas.ComposableLambda;

public abstract class SingleComposableKeys {
    public static final ComposableLambda key = new ComposableLambda(-41331176, ComposableActionSwitch.Index0, false);
}
