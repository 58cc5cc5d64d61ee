/*
 * A mutable int wrapper whose equality and hash follow its value; changing the value while it is
 * stored as a key breaks lookup.
 */
package unnamed;

public final class ValueKey {
	private int value = 0;

	public ValueKey(int value) {
		this.value = value;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	public final boolean equals(Object obj) {
		if ((obj instanceof ValueKey)) {
			ValueKey other = (ValueKey)obj;

			return other.value == this.value;
		}

		return false;
	}

	public final int hashCode() {
		return value;
	}
}
