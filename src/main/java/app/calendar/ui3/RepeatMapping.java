/*
 * Builds a lookup table from EventDraft.Repeat ordinals to the case numbers 1 to 8, used when
 * switching over a repeat value. Entries start at 1, so a 0 in the array marks an ordinal that got
 * no case. Each store is wrapped so that a constant missing at runtime throws NoSuchFieldError,
 * which is caught, leaving that slot at 0. The loader also fills a second array for EditorMode in
 * the same way.
 */
package app.calendar.ui3;

import me.galvoza.calendar.core.EventDraft;

// Ordinal lookup tables used by switches over enum values.
public abstract class RepeatMapping {
    public static final int[] $SwitchMap$me$galvoza$calendar$core$EventDraft$Repeat;

    static {
        // Sized from the current enum, so every ordinal present at runtime has a slot.
        int[] repeatMap = new int[EventDraft.Repeat.values().length];
        try {
            // Example: if NEVER has ordinal 0, the table holds 1 at index 0, and a switch over
            // NEVER takes case 1.
            repeatMap[EventDraft.Repeat.NEVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            repeatMap[EventDraft.Repeat.DAILY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            repeatMap[EventDraft.Repeat.WEEKDAYS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            repeatMap[EventDraft.Repeat.WEEKLY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            repeatMap[EventDraft.Repeat.BIWEEKLY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            repeatMap[EventDraft.Repeat.MONTHLY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            repeatMap[EventDraft.Repeat.YEARLY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            repeatMap[EventDraft.Repeat.CUSTOM.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$me$galvoza$calendar$core$EventDraft$Repeat = repeatMap;
        // Indexes 2, 1 and 0 receive cases 1, 2 and 3, so this array runs in reverse order of
        // index.
        int[] modeMap = new int[EditorMode.values().length];
        try {
            modeMap[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            EditorModeCompanion companion = EditorMode.Companion;
            modeMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            EditorModeCompanion companion = EditorMode.Companion;
            modeMap[0] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
