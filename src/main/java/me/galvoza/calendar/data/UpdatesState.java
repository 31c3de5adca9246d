package me.galvoza.calendar.data;

public final class UpdatesState {
    public static final int $stable = 0;
    private final boolean asked;
    private final boolean notify;
    private final boolean offered;

    /**
     * Argument order is offered, notify, asked, unlike the field declaration order.
     */
    public UpdatesState(final boolean offered, final boolean notify, final boolean asked) {
        this.offered = offered;
        this.notify = notify;
        this.asked = asked;
    }

    /**
     * Copies notify and asked and sets only offered to true; the argument is left unchanged.
     */
    public static UpdatesState withOffered(final UpdatesState $this) {
        return new UpdatesState(true, $this.notify, $this.asked);
    }

    public final boolean getAsked() {
        return this.asked;
    }

    public final boolean getNotify() {
        return this.notify;
    }

    public final boolean getOffered() {
        return this.offered;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof UpdatesState)) {
            return false;
        } else {
            UpdatesState state = (UpdatesState) other;
            if (this.offered != state.offered) {
                return false;
            } else if (this.notify != state.notify) {
                return false;
            } else {
                return this.asked == state.asked;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields as equals; keep both in step when adding a field.
        int result = Boolean.hashCode(this.offered);
        result = (result * 31 + Boolean.hashCode(this.notify)) * 31;
        return result + Boolean.hashCode(this.asked);
    }

    @Override
    public final String toString() {
        return "UpdatesState(offered="
            + this.offered
            + ", notify="
            + this.notify
            + ", asked="
            + this.asked
            + ")";
    }
}
