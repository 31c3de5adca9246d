package app.calendar.sync;

import java.util.ArrayList;

/**
 * Keeps ids and viewModel while saveAgendaItem is suspended; it is re-entered with nulls and
 * false.
 */
public final class ProcessListContinuation extends U3.c_2 {
    public ArrayList ids;
    public Object result;
    public int label;
    public CalendarViewModel viewModel;

    public ProcessListContinuation(S3.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object p(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return CalendarActions.saveAgendaItem(null, null, null, false, this);
    }
}
