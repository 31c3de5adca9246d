package me.galvoza.calendar.data;

import continuations.BaseContinuation;
import continuations.ContinuationImpl;

import coroutines.Continuation;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every call takes a continuation as its last argument; fetchText alone declares a Serializable
 * result.
 */
public interface CalendarApi {
    Object login(
        String email,
        String otp,
        Continuation $completion
    );

    Object register(
        String email,
        String otp,
        ContinuationImpl $completion
    );

    /**
     * Parameters pass as a LinkedHashMap, which keeps insertion order.
     */
    Object requestWithParams(
        LinkedHashMap params,
        ContinuationImpl $completion
    );

    Object uploadAttachment(
        String recurId,
        String fileName,
        byte[] data,
        int size,
        String contentType,
        String origin,
        ContinuationImpl $completion
    );

    Object listSessions(Continuation $completion);

    Serializable fetchText(String path, ContinuationImpl $completion);

    Object postForm(
        Map fields,
        BaseContinuation $completion
    );

    public final class DefaultImpls {}
}
