package calendar.agenda;

import kotlinx.coroutines.Job;

/**
 * Mutable pair of a value and its Job; both are null until assigned.
 */
public final class SessionHolder {
    public Object value;
    public Job session;
}
