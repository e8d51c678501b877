package event;

/** A clean of the given type started. */
public class CleanStartEvent {

    private final int type;

    public CleanStartEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
