package app.lazy;

public abstract class LazyLayoutDefaults {
    public static final float minScrollDistance;
    public static final float maxScrollDistance;
    public static final float scrollFactor;

    static {
        float f = 2500;
        float f2 = 1500;
        float f3 = 50;
        // Fixed at class init.
        minScrollDistance = f;
        maxScrollDistance = f2;
        scrollFactor = f3;
    }

    /**
     * True only when i is at least getFirstVisibleIndex and at most getLastVisibleIndex, both ends
     * included.
     */
    public static final boolean isVisible(LazyLayoutInfo lazyLayoutInfo, int i) {
        int start = lazyLayoutInfo.getFirstVisibleIndex();
        return i <= lazyLayoutInfo.getLastVisibleIndex() && start <= i;
    }
}
