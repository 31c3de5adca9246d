/*
 * Keeps viewModel, item, result and label for AgendaItemComposables.loadItem. p stores the result,
 * ORs label's top bit in while keeping the lower bits, and calls loadItem again with null
 * arguments and this object.
 */
package app.calendar.ui3;

import app.calendar.sync.CalendarViewModel;
import me.galvoza.calendar.core.AgendaItem;

public final class AgendaLoadContinuation extends U3.c_2 {
    public CalendarViewModel viewModel;
    public AgendaItem item;
    public Object result;
    public int label;

    @Override
    public final Object p(Object result) {
        this.result = result;
        label |= 0x80000000;
        return AgendaItemComposables.loadItem(null, null, this);
    }

    public AgendaLoadContinuation(S3.d_2 completion) {
        super(completion);
    }
}
