package event;

/** A status change, told by its code. */
public class StatusEvent {

    private final int status;

    private StatusEvent(int status) {
        this.status = status;
    }

    public static StatusEvent create(int status) {
        return new StatusEvent(status);
    }
}
