/*
 * Holds an id, an index and an optional job for one item. cancel marks the handle cancelled once,
 * calls a() on the job if one is set, then drops the job reference.
 */
package app.lazy;

/** Cancellable handle for work on one item. */
public final class CancellableJob implements Cancellable {
    public final long id;
    public final int index;
    public y0.T_2 job;
    public boolean cancelled;

    public CancellableJob(long id, int index) {
        this.index = index;
        this.id = id;
    }

    @Override

    public final void cancel() {
        // A repeat call returns here, so the job is signalled at most once.
        if (this.cancelled) {
            return;
        }
        this.cancelled = true;
        if (this.job != null) {
            this.job.a();
        }
        job = null;
    }
}
