package event;

/** The set of locked apps or the lock state changed. */
public class LockChangedEvent {
}
