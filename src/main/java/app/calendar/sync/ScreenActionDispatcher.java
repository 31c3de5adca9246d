/*
 * Maps a stored code from 0 to 4 to one screen or dialog builder. Each call passes the view model,
 * a stored zero-argument action, the first invoke argument cast to p_2, and a value derived from
 * the stored changed flags. Each instance keeps one code, so repeated invoke calls always run the
 * same builder and return Unit.INSTANCE.
 */
package app.calendar.sync;

import T.p_2;
import T.q_2;
import dialogs.ToolbarDialogs;
import app.calendar.ui2.CalendarContainers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import calendar.ui.AgendaScreen;
import app.calendar.LoginScreen;

public final class ScreenActionDispatcher implements Function2 {
    public final int code;
    public final CalendarViewModel viewModel;
    public final Function0 action;
    public final int changed;

    public ScreenActionDispatcher(CalendarViewModel viewModel, Function0 action, int changed, int code) {
        this.code = code;
        this.viewModel = viewModel;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final int code = this.code;
        final p_2 composer = (p_2)o;
        ((Integer)o2).intValue();
        switch (code) {
            // Each call passes changed | 0x1 through q_2.U, so, for example, changed 2 becomes 3.
            case 4:
                CalendarContainers.showDeletionDialog(this.viewModel, this.action, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 3:
                ToolbarDialogs.DeletionDialog(this.viewModel, this.action, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 2:
                ToolbarDialogs.ToolbarActions(this.viewModel, this.action, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 1:
                LoginScreen.CalendarToolbar(this.viewModel, this.action, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 0:
                AgendaScreen.SignInSection(this.viewModel, this.action, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            // Any code other than 0 to 4, such as 5, runs the same showDeletionDialog call as code
            // 4.
            default:
                CalendarContainers.showDeletionDialog(this.viewModel, this.action, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
        }
    }
}
