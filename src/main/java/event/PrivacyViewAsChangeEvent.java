package event;

/** The private gallery's view mode changed. */
public class PrivacyViewAsChangeEvent {
}
