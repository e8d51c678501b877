package event;

/** The security settings were completed. */
public class SecuritySetFinishEvent {
}
