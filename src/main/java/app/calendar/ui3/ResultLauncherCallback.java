/*
 * Callback with two behaviours, fixed by the constructor used. Variant 0 takes a Uri and, if it is
 * non-null, launches a UriImportTask on scope. Variant 1 takes a Boolean and launches a ToggleTask
 * for the stored CalendarEntry. The generic first to fourth fields hold different types in each
 * variant, and k casts them back to match.
 */
package app.calendar.ui3;

import android.net.Uri;

import app.calendar.sync.CalendarEntry;
import app.calendar.sync.CalendarStore;
import app.calendar.sync.CalendarViewModel;

public final class ResultLauncherCallback implements c4.c_2 {
    public final int variant;
    public final r4.c_2 scope;
    public final CalendarViewModel viewModel;
    public final Object first;
    public final Object second;
    public final T.W_2 state;
    public final Object third;
    public final Object fourth;

    /**
     * This parameter order differs from the fields and from UriImportTask. That task receives
     * viewModel, uri, first, second, state, third, fourth and a trailing null.
     */
    public ResultLauncherCallback(T.W_2 state, T.W_2 third, T.W_2 fourth, String first, String second, r4.c_2 scope,
            CalendarViewModel viewModel) {
        variant = 0;
        this.scope = scope;
        this.viewModel = viewModel;
        this.first = first;
        this.second = second;
        this.state = state;
        this.third = third;
        this.fourth = fourth;
    }

    public ResultLauncherCallback(CalendarEntry first, r4.c_2 scope, j0.d_2 second, CalendarViewModel viewModel,
            CalendarStore third, r0.a_2 fourth, T.W_2 state) {
        variant = 1;
        this.first = first;
        this.scope = scope;
        this.second = second;
        this.viewModel = viewModel;
        this.third = third;
        this.fourth = fourth;
        this.state = state;
    }

    @Override
    public final Object k(Object value) {
        switch (variant) {
            case 0:
                {
                    Uri uri = (Uri) value;
                    // A null Uri launches nothing, and the call still returns normally.
                    if (uri != null) {
                        r4.c_2 scope = this.scope;
                        CalendarViewModel viewModel = this.viewModel;
                        m4.B_2.x(scope, null, null, new UriImportTask(viewModel, uri, (String) first, (String) second,
                                state, (T.W_2) third, (T.W_2) fourth, null), 3);
                    }
                    return N3.k_2.a;
                }
            default:
                {
                    // The value is unboxed, so anything other than a non-null Boolean throws
                    // before a task is launched.
                    boolean booleanValue = (Boolean) value;
                    r4.c_2 scope = this.scope;
                    CalendarEntry entry = (CalendarEntry) first;
                    m4.B_2.x(scope, null, null,
                            new ToggleTask((j0.d_2) second, this.viewModel, (CalendarStore) third, entry, booleanValue,
                                    (r0.a_2) fourth, state, null), 3);
                    return N3.k_2.a;
                }
        }
    }
}
