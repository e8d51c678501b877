package event;

/** The custom themes entered or left edit mode. */
public class EditModeEvent {
}
