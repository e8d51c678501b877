/*
 * Abstract base with one process hook and a toString made from the simple class name and a hex
 * address.
 */
package prilerio;

import coroutines.DebugStrings;

public abstract class ExecutorManager {
    public abstract Object process(Object obj);

    @Override
    public String toString() {
        return DebugStrings.getClassSimpleName(this) + '@' + DebugStrings.getHexAddress(this);
    }
}
