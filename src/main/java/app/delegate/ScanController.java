package app.delegate;

/**
 * A result handler whose work changes the files on the device; when marked changed it has the
 * media store look at the touched paths again.
 */
public interface ScanController {
    void setDataChanged(boolean changed);
}
