package event;

/** The sort order of the private gallery changed. */
public class PrivacySortChangeEvent {

    public static PrivacySortChangeEvent create() {
        return new PrivacySortChangeEvent();
    }
}
