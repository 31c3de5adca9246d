package me.galvoza.calendar.data;

import okhttp3.Request;

import me.galvoza.calendar.core.Slot;

public final class GalvozaApiKt {
    public static final String SIGN_OUT_OTHERS = "user/sessions/revoke_others";

    /**
     * Adds X-Account-Slot only for slots 1 to 4; any other slot, including 0 and 5, sends no
     * header.
     */
    public static void addAccountSlotHeader(final Request.Builder headers, final int slot) {
        Slot.INSTANCE.getClass();
        Integer slotValue;
        if (1 <= slot && slot < 5) {
            slotValue = Integer.valueOf(slot);
        } else {
            slotValue = null;
        }

        String value;
        if (slotValue != null) {
            value = slotValue.toString();
        } else {
            value = null;
        }

        if (value != null) {
            headers.header("X-Account-Slot", value);
        }
    }
}
