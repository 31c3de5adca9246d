/*
 * Callback that maps an integer id to one of several settings sections and calls that section with
 * the stored y.t_2 value, view model and change mask. The id is fixed at construction, so one
 * instance always draws the same section. Each branch sets the lowest bit of $$changed and passes
 * it through T.q_2.U before the call. The Integer argument of invoke is only unboxed.
 */
package app.calendar.ui3;

import app.calendar.sync.CalendarViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeDispatchUpdater implements Function2 {
    public final int $r8$classId;
    public final y.t_2 $state;
    public final CalendarViewModel $viewModel;
    public final int $$changed;


    /**
     * The third argument is the change mask and the fourth is the id; swapping them would select a
     * different section.
     */
    public ComposeDispatchUpdater(y.t_2 columnScope2, CalendarViewModel calendarViewModel, int i, int i2) {
        this.$r8$classId = i2;
        this.$state = columnScope2;
        this.$viewModel = calendarViewModel;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final int classId = this.$r8$classId;
        final T.p_2 composer = (T.p_2) obj;
        ((Integer) obj2).intValue();
        // Ids map as follows: 0 AgendaSheet, 1 HolidaysSection, 2 WeeklyInsightsScreen, 3
        // ReminderSection, 4 AboutSection, 5 to 7 DangerSection, 8 and 9 HolidaysSection, 10
        // NameSection, and 11 or any other value SettingsSection.
        switch (classId) {
            case 0: {
                // Setting the lowest bit turns a mask of 8 into 9 before T.q_2.U receives it.
                final int changed = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.AgendaSheet(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                final int changed = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.HolidaysSection(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            case 2: {
                final int changed = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.WeeklyInsightsScreen(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            case 3: {
                final int changed = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.ReminderSection(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            case 4: {
                final int changed = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.AboutSection(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            case 5: {
                final int changed = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.DangerSection(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            // Ids 6 and 7 repeat the id 5 call, so all three draw DangerSection.
            case 6: {
                final int changed = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.DangerSection(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            case 7: {
                final int changed = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.DangerSection(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            case 8: {
                final int changed = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.HolidaysSection(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            // Ids 8 and 9 draw the same HolidaysSection as id 1.
            case 9: {
                final int changed = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.HolidaysSection(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            case 10: {
                final int changed = T.q_2.U(this.$$changed | 1);
                NameSectionKt.NameSection(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            case 11: {
                final int changed = T.q_2.U(this.$$changed | 1);
                SettingsSectionKt.SettingsSection(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
            // Any id outside 0 to 11, including negative values, lands here and draws
            // SettingsSection like id 11.
            default: {
                final int changed = T.q_2.U(this.$$changed | 1);
                SettingsSectionKt.SettingsSection(this.$state, this.$viewModel, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
