/*
 * A mutable pair of integer x and y coordinates, with a toString of the form "x: 1 y: 2".
 */
package unnamed;

public final class Point {
	public int x;
	public int y;

	public Point() {
		x = 0;
		y = 0;
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return new StringBuffer("x: ").append(x).append(" y: ").append(y).toString();
	}
}
