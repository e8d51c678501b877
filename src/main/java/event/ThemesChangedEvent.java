package event;

/** The custom themes changed. */
public class ThemesChangedEvent {
}
