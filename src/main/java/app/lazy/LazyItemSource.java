package app.lazy;

/**
 * Contract for a source of lazy items, covering counts, item lookup by index and item measurement.
 */
public interface LazyItemSource {
    boolean hasItems();
    G0.b_2 getItemProvider();
    Object getItem(int index, LazyItemScope itemScope);
    int getItemCount();
    int getKeyCount();
    Object measureItem(float width, DeadKeyHolder measureScope);
}
