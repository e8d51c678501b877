package model;

/**
 * The trash list's selection listener: select mode shows the selection bar in place of the title.
 */
public final class LoadHelper {

    private LoadHelper() {
    }

    public interface Listener extends ImageSelection.SelectListener {
        void switchEmptyState(boolean selectMode);

        @Override
        default void onSelectModeChanged(boolean selectMode) {
            switchEmptyState(selectMode);
        }
    }
}
