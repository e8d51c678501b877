package app.gesture;

/**
 * The pointer index packed into a MotionEvent action.
 */
class PointerUtils {

    static int getActionIndex(int action) {
        return (action & 0xff00) >> 8;
    }
}
