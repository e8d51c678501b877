/*
 * Lets adapters veto a DragSwipeCallback drag between two adapter positions.
 */
package app.browser.ui3;

public interface MoveChecker {
    boolean canMove(int fromPosition, int toPosition);
}
