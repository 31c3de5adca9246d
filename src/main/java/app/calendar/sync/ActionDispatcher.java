/*
 * Routes one stored integer code to one of many screen-building static methods, all called with
 * the same view model, the first invoke argument cast to p_2, and a value derived from the stored
 * changed field. The constructor fixes the code, view model and changed value, so repeated invoke
 * calls on one instance always run the same target. Every path returns Unit.INSTANCE. Codes 0 to
 * 28 each select a case, and any other code falls to the default.
 */
package app.calendar.sync;

import T.p_2;
import T.q_2;
import app.calendar.ui2.CalendarContainers;
import app.calendar.ui2.PanelScreens;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import calendar.ui.AgendaScreen;
import app.ui.auth.SettingsToggles;
import app.calendar.AccountItems;
import app.calendar.LoginScreen;
import app.recovery.RecoveryScreen;
import app.recovery.AccountCards;
import app.recovery.MonthScreens;
import calendar.agenda.DatePickers;
import calendar.agenda.MonthTitles;
import app.calendar.ui3.AgendaLists;
import app.calendar.ui3.StatusCards;

/**
 * Implements the two-argument function interface, so a caller can hold one rendering step as a
 * value and run it later with its own two arguments.
 */
public final class ActionDispatcher implements Function2 {
    /**
     * Selects the switch case in invoke. The field is final, so rendering a different target needs
     * a new instance.
     */
    public final int code;
    public final CalendarViewModel viewModel;
    /**
     * Bit flags carried into each call. invoke sets bit 0 on a copy of this value and never
     * changes the field itself.
     */
    public final int changed;

    public ActionDispatcher(CalendarViewModel viewModel, int changed, int code) {
        this.code = code;
        this.viewModel = viewModel;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The code is copied to a local before the switch. The field is final, so the copy and the
        // field always agree.
        final int code = this.code;
        final p_2 composer = (p_2)o;
        ((Integer)o2).intValue();
        // Every case passes changed | 0x1 through q_2.U. For example, changed 4 becomes 5 and
        // changed 5 stays 5, so bit 0 is set whatever the stored value.
        switch (code) {
            case 28:
                StatusCards.StatusCard(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 27:
                AgendaLists.AgendaList(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 26:
                CalendarContainers.CalendarContent(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 25:
                MonthTitles.MonthTitle(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 24:
                DatePickers.DatePickerDialog(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 23:
                DatePickers.ObserveLifecycle(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 22:
                DatePickers.DatePickerDialog(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 21:
                CalendarContainers.BindToContext(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 20:
                AccountCards.AccountCard(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 19:
                SettingsToggles.ShowHiddenToggle(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 18:
                MonthScreens.MonthOverview(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 17:
                MonthScreens.MonthPicker(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 16:
                AgendaScreen.AgendaPanel(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 15:
                PanelScreens.PanelContent(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 14:
                PanelScreens.showPanel(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 13:
                AccountItems.showAccountItem(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 12:
                CalendarContainers.ContentContainer(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 11:
                RecoveryScreen.openRecoveryUrl(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 10:
                RecoveryScreen.LoadingIndicator(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 9:
                RecoveryScreen.openRecoveryUrl(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 8:
                LoginScreen.LoginActions(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 7:
                LoginScreen.LoginFields(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 6:
                LoginScreen.LegalSection(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 5:
                LoginScreen.openSecondFactor(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 4:
                LoginScreen.LoginHeader(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 3:
                LoginScreen.CheckBadge(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 2:
                LoginScreen.LoginContent(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 1:
                AgendaScreen.DateStrip(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            case 0:
                AgendaScreen.AttendeeResponses(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
            // Codes below 0 or above 28, such as -1 or 29, run the same StatusCard call as code
            // 28.
            default:
                StatusCards.StatusCard(this.viewModel, composer, q_2.U(this.changed | 0x1));
                return Unit.INSTANCE;
        }
    }
}
