/*
 * Single-argument callback that changes one field of a SettingsValues, chosen by variant, and
 * hands the result to the CalendarViewModel inside a new settings draft. Each call starts from the
 * SettingsValues and SettingsDraft captured at construction, not from what an earlier call
 * produced.
 */
package app.calendar.ui3;

import java.time.DayOfWeek;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.galvoza.calendar.core.SettingsDraft;
import me.galvoza.calendar.core.SettingsValues;
import app.calendar.sync.CalendarViewModel;

public final class SettingsUpdater implements Function1 {

    public final SettingsValues settingsValues;

    public final CalendarViewModel viewModel;

    public final SettingsDraft settingsDraft;

    public final int variant;

    public SettingsUpdater(SettingsValues settingsValues, CalendarViewModel viewModel, SettingsDraft settingsDraft, int variant) {
        this.variant = variant;
        this.settingsValues = settingsValues;
        this.viewModel = viewModel;
        this.settingsDraft = settingsDraft;
    }

    @Override // c4.c_2
    public final Object invoke(Object value) {
        SettingsValues values;
        List list = SettingsScreenKt.reminderMinutes;
        int variant = this.variant;
        SettingsDraft settingsDraft = this.settingsDraft;
        CalendarViewModel calendarViewModel = this.viewModel;
        SettingsValues settingsValues = this.settingsValues;
        switch (variant) {
            case 0:
                // The last argument is a bit mask over the 14 parameters: a set bit keeps the
                // field from settingsValues and a clear bit takes the passed argument. 16382 is
                // 16383 (all 14 bits) minus 1, so only the first field takes value.
                values = SettingsValues.copy$default(settingsValues, (String) value, null, null, null, 0, null, null, false, false, null, null, null, null, null, 16382);
                break;
            case 1:
                values = SettingsValues.copy$default(settingsValues, null, (String) value, null, null, 0, null, null, false, false, null, null, null, null, null, 16381);
                break;
            case 2:
                // 16379 clears bit 2, so only the third field, a DayOfWeek, is replaced.
                values = SettingsValues.copy$default(settingsValues, null, null, (DayOfWeek) value, null, 0, null, null, false, false, null, null, null, null, null, 16379);
                break;
            case 3:
                // 12287 is 16383 minus 4096, which clears bit 12, the thirteenth parameter, where
                // value sits.
                values = SettingsValues.copy$default(settingsValues, null, null, null, null, 0, null, null, false, false, null, null, null, (String) value, null, 12287);
                break;
            case 4:
                values = SettingsValues.copy$default(settingsValues, null, null, null, (String) value, 0, null, null, false, false, null, null, null, null, null, 16375);
                break;
            case 5:
                // Clearing bit 4 (16383 minus 16) replaces the fifth field; a null value throws
                // NullPointerException when unboxed.
                values = SettingsValues.copy$default(settingsValues, null, null, null, null, ((Integer) value).intValue(), null, null, false, false, null, null, null, null, null, 16367);
                break;
            case 6:
                // The Boolean variants clear bit 7 here (16383 minus 128) and bit 8 in the default
                // branch (minus 256).
                values = SettingsValues.copy$default(settingsValues, null, null, null, null, 0, null, null, ((Boolean) value).booleanValue(), false, null, null, null, null, null, 16255);
                break;
            default:
                values = SettingsValues.copy$default(settingsValues, null, null, null, null, 0, null, null, false, ((Boolean) value).booleanValue(), null, null, null, null, null, 16127);
                break;
        }
        // Mask 1 keeps the draft's first field and replaces only its second with values.
        calendarViewModel.applySettingsDraft(SettingsDraft.copy$default(settingsDraft, null, values, 1));
        return Unit.INSTANCE;
    }
}
