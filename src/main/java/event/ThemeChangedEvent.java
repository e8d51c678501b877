package event;

/** The lock-screen theme lists were reloaded. */
public class ThemeChangedEvent {
}
