/*
 * Shared Cancellable whose cancel does nothing, for work that never needs cancelling.
 */
package app.lazy;

/** No-op cancellation token. */
public final class NoOpCancellable implements Cancellable {
    public static final NoOpCancellable INSTANCE = new NoOpCancellable();

    @Override
    public final void cancel() {
    }
}
