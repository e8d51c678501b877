package event;

/** A download started or progressed. */
public class DownloadingEvent {
}
