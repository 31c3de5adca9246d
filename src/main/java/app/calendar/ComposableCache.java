/*
 * Holds one static ComposableLambda over ScaffoldLambda.INSTANCE, built once and shared.
 */
package app.calendar;

import androidx.compose.runtime.internal.ComposableLambda;

public abstract class ComposableCache {
   public static final ComposableLambda cachedContent = new ComposableLambda(251373975, ScaffoldLambda.INSTANCE, false);
}
