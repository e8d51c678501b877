package app.clean2;

/**
 * Told the total size of the selected items whenever the selection of a list changes.
 */
public interface SelectionListener {
    void onSizeChanged(long size);
}
