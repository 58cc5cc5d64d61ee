/*
 * Static helpers decode big-endian 16- and 32-bit values from a byte array, format a long as
 * uppercase hex, and pause for garbage collection. The instance fields and both constructors hold
 * no behaviour of their own.
 */
package unnamed;

public class ByteUtils {
    public Point position;
    public int length;
    public int angle;

    /**
     * Runs the collector twice, then sleeps 500 ms and yields; any interruption is swallowed.
     */
    public static void collectGarbage() {
        try {
            System.gc();
            System.gc();
            Thread.sleep(500L);
            Thread.yield();
        } catch (Exception ignore) {
        }
    }

    /**
     * Big-endian: bytes 0x12, 0x34 give 0x1234; index + 1 must be inside the array.
     */
    public static short readShort(byte[] data, int index) {
        return (short) (((data[index] & 0xFF) << 8) +
                (data[index + 1] & 0xFF));
    }

    /**
     * Each byte is masked to 0..255 before shifting, so only the first byte can set the sign bit
     * of the result.
     */
    public static int readInt(byte[] data, int index) {
        return ((data[index] & 0xFF) << 24) +
                ((data[index + 1] & 0xFF) << 16) +
                ((data[index + 2] & 0xFF) << 8) +
                (data[index + 3] & 0xFF);
    }

    public ByteUtils(Skeleton value) {
    }

    public ByteUtils() {
    }

    /**
     * Writes the high word's hex, then the low word's hex, without padding: 0x0000000AFFFFFFFF
     * gives "AFFFFFFFF".
     */
    public static String toHex(long value) {
        int low;
        int high;
        low = (int) value;
        high = (int) (value >> 32);
        String result = String.valueOf(
                Integer.toHexString(high));
        result = new StringBuffer(result)
                .append(Integer.toHexString(low)).toString();
        result = result.toUpperCase();
        return result;
    }
}
