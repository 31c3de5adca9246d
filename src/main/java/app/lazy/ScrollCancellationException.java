/*
 * CancellationException that carries an int reason and the scroll state it concerns, so a handler
 * can inspect both.
 */
package app.lazy;

import java.util.concurrent.CancellationException;

public final class ScrollCancellationException extends CancellationException {
    public final int reason;
    public final t.l_2 state;

    public ScrollCancellationException(int i, t.l_2 scrollState) {
        this.reason = i;
        this.state = scrollState;
    }
}
