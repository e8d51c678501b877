package event;

/** The private gallery was locked. */
public class LockPrivateEvent {
}
