package event;

/** The private gallery's lock was cancelled. */
public class CancelLockEvent {
}
