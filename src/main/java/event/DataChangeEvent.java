package event;

/** The gallery data of the given kind changed. */
public class DataChangeEvent {

    private final int kind;

    private DataChangeEvent(int kind) {
        this.kind = kind;
    }

    public static DataChangeEvent of(int kind) {
        return new DataChangeEvent(kind);
    }
}
