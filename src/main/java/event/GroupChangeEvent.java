package event;

/** The image groups changed. */
public class GroupChangeEvent {
}
