package event;

/** The column count of the image grid changed. */
public class ColumnsChangeEvent {
}
