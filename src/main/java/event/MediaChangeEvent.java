package event;

/** The media files changed. */
public class MediaChangeEvent {
}
