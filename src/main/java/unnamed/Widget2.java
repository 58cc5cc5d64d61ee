package unnamed;

import java.util.Vector;

/**
 * Declares fields only, with no behavior of its own.
 */
public abstract class Widget2 {
	public Vector data;
	public boolean visible;
	public int index;
	public int count;
	public int width;
}
