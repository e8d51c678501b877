package event;

/** The trash changed. */
public class TrashChangedEvent {
}
