/*
 * Callbacks for presses, scrolls, pinch scaling and flings.
 */
package app.gesture;

interface GestureListener {
    void onPress(float x, float y, float value);

    void onScroll(float dx, float dy);

    void onScale(float scalefactor, float focusX, float focusY, float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);
}
