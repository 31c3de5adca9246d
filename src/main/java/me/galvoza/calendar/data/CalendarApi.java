package me.galvoza.calendar.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.galvoza.calendar.core.Registered;
import me.galvoza.calendar.core.WireEvent;

/**
 * Every call takes a continuation as its last argument: these are GalvozaApi's suspend functions.
 */
public interface CalendarApi {
    Object redeemAppSignIn(
        String code,
        String verifier,
        Continuation<? super SignIn> $completion
    );

    Object deleteEvent(
        String id,
        String expectedUpdatedAt,
        Continuation<? super Unit> $completion
    );

    /**
     * Parameters pass as a LinkedHashMap, which keeps insertion order.
     */
    Object register(
        LinkedHashMap<String, Object> fields,
        Continuation<? super Registered> $completion
    );

    Object saveEvent(
        String id,
        String calendarId,
        byte[] blob,
        int keyVersion,
        String uidHash,
        String expectedUpdatedAt,
        Continuation<? super WireEvent> $completion
    );

    Object signOut(Continuation<? super String> $completion);

    Object events(String calendarId, Continuation<? super List<WireEvent>> $completion);

    Object postForm(
        Map<String, Object> params,
        Continuation<? super Unit> $completion
    );

    public final class DefaultImpls {}
}
