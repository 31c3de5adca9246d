package me.galvoza.calendar.data;

public final class SignedOutException extends ApiException {
    public static final int $stable = 8;

    /**
     * Always carries the message "signed out"; takes no arguments.
     */
    public SignedOutException() {
        super("signed out", null);
    }
}
