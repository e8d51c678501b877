package event;

/** The accessibility service was turned on or off. */
public class AccessibilityEvent {
}
