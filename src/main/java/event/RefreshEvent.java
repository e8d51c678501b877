package event;

/** The gallery screens should refresh. */
public class RefreshEvent {

    public static RefreshEvent of() {
        return new RefreshEvent();
    }
}
