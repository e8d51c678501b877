package event;

/** Files were deleted. */
public class DeleteCallbackEvent {
}
