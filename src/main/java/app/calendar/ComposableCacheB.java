/*
 * Holds one static ComposableLambda over AnimatedTextContent.INSTANCE, built once and shared.
 */
package app.calendar;

import androidx.compose.runtime.internal.ComposableLambda;

public abstract class ComposableCacheB {
   public static final ComposableLambda cachedContent = new ComposableLambda(-172767007, AnimatedTextContent.INSTANCE, false);
}
