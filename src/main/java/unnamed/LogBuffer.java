/*
 * Stores log lines oldest first in a Vector that grows as needed.
 */
package unnamed;

import java.util.Vector;

/**
 * The lines DebugLog keeps, oldest first.
 */
public final class LogBuffer {
    private final Vector lines;

    public LogBuffer(int initialCapacity, int increment) {
        lines = new Vector(initialCapacity, increment);
    }

    public final void add(Object line) {
        lines.addElement(line);
    }

    public final int size() {
        return lines.size();
    }

    /**
     * Shrinking drops the newest lines at the end; growing pads with null entries.
     */
    public final void trimTo(int size) {
        lines.setSize(size);
    }

    /**
     * The array must hold at least size() entries.
     */
    public final Object[] toArray(Object[] array) {
        lines.copyInto(array);
        return array;
    }
}
