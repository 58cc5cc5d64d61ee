/*
 * Wraps a sound's whole byte array: the offset is always 0 and the length is the full array.
 */
package unnamed;

/**
 * A sound's bytes as Resources loaded them.
 */
public final class SoundData {
    private final byte[] bytes;

    public SoundData(byte[] bytes) {
        this.bytes = bytes;
    }

    public final byte[] getBytes() {
        return bytes;
    }

    public final int getOffset() {
        return 0;
    }

    public final int getLength() {
        return bytes.length;
    }
}
