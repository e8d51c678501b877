package event;

/** The albums of the private gallery changed. */
public class AlbumChangeEvent {
}
