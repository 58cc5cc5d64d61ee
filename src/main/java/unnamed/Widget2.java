/*
 * Public state only: data vector, playing flag, index, mode, segment time.
 */
package unnamed;

import java.util.Vector;

public abstract class Widget2 {
	public Vector data;
	public boolean playing;
	public int index;
	public int mode;
	public int segmentTime;
}
