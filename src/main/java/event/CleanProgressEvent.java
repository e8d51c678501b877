package event;

/** Progress of a clean of the given type, in percent. */
public class CleanProgressEvent {

    private final int type;
    private final int percent;

    public CleanProgressEvent(int type, int percent) {
        this.type = type;
        this.percent = percent;
    }

    public int getType() {
        return type;
    }

    public int getPercent() {
        return percent;
    }
}
