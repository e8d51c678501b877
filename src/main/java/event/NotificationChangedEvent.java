package event;

/** The intercepted notifications changed. */
public class NotificationChangedEvent {
}
