/*
 * Base class whose protected count subclasses maintain and getCount reads.
 */
package unnamed;

public abstract class Counter {

    protected int count;

    public final int getCount() {
        return this.count;
    }
}
