package event;

/** The images changed. */
public class ImageChangeEvent {
}
