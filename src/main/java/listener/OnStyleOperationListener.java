package listener;

/**
 * The lock view's "switch lock type" entry while a new password is set.
 */
public interface OnStyleOperationListener {

    int getStyleTitleRes();

    int getStyleIconRes();

    void switchLockStyle();
}
