package event;

/** The user was sent to turn the battery saver setting off. */
public class BatterySaverActivateEvent {
}
