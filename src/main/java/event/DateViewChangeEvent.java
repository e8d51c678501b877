package event;

/** The date grouping of the image grid changed. */
public class DateViewChangeEvent {
}
