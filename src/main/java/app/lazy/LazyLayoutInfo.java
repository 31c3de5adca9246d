package app.lazy;

/**
 * Read and scroll access to a lazy layout: visible index bounds, item count, viewport size, and
 * per-item size and offset.
 */
public interface LazyLayoutInfo {
    int getFirstVisibleIndex();

    int getItemCount();

    int getLastVisibleIndex();

    void scrollTo(int i, int i2);

    int getViewportSize();

    int getItemSize(int index);

    float getItemOffset(int index, int i2);
}
