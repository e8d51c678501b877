package event;

/** The scanned data changed. */
public class DataChangedEvent {
}
