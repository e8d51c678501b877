package event;

/** A lock-screen theme was updated. */
public class ThemeUpdatedEvent {
}
