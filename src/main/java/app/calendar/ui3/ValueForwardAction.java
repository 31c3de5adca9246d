/*
 * Callback that reads the zone id from the captured ZoneOption, passes it to onSelect, and then
 * calls onDone.
 */
package app.calendar.ui3;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValueForwardAction implements Function0 {
    public final int $r8$classId;
    public final Function0 $onDone;
    public final Function1 $onSelect;
    public final ZoneOption $option;


    public ValueForwardAction(ZoneOption zoneOption, Function1 function1, Function0 function0, int i) {
        this.$r8$classId = i;
        this.$onDone = function0;
        this.$onSelect = function1;
        this.$option = zoneOption;
    }

    @Override
    public final Object invoke() {
        final String zoneId = this.$option.getZoneId();
        final Set zoneRegions = ZonePickerSheets.getZONE_REGIONS();
        // onSelect runs before onDone, so the chosen id is delivered before the done callback
        // fires; $r8$classId affects neither call.
        this.$onSelect.invoke(zoneId);
        this.$onDone.invoke();
        return Unit.INSTANCE;
    }
}
