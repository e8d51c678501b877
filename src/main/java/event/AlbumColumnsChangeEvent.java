package event;

/** The column count of the album list changed. */
public class AlbumColumnsChangeEvent {
}
