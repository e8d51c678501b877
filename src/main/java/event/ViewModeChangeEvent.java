package event;

/** The gallery's view mode changed. */
public class ViewModeChangeEvent {
}
