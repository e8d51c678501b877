package com.android.webviewlib;

/**
 * Something a tab can undo on Back (leave a full-screen video, go back a page).
 */
public interface BackHandler {

    boolean isActive();

    void handle();
}
