package event;

/** A theme download finished. */
public class DownloadCompleteEvent {
}
