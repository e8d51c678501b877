package event;

/** The private gallery is to be closed. */
public class ExitAlbumEvent {
}
