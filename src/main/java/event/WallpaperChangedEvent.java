package event;

/** The lock-screen wallpaper changed. */
public class WallpaperChangedEvent {
}
