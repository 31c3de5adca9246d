/*
 * Runnable that passes $enabled, boxed as a Boolean, to bridge.listener; the value is fixed at
 * construction, so each run delivers the same value.
 */
package app.recovery;

public final class DeferredToggle implements Runnable {
    public final WebAuthBridge bridge;
    public final boolean $enabled;

    public DeferredToggle(WebAuthBridge bridge, boolean enabled) {
        this.bridge = bridge;
        this.$enabled = enabled;
    }

    @Override
    public final void run() {
        this.bridge.listener.invoke(Boolean.valueOf(this.$enabled));
    }
}
