package unnamed;

/**
 * A mutable string held as a char array; append changes it in place.
 */
public final class Text {
    private char[] chars;

    public Text(String value) {
        chars = value.toCharArray();
    }

    public Text(char[] value) {
        chars = new char[value.length];
        System.arraycopy(value, 0, chars, 0, value.length);
    }

    /**
     * One char a byte, read as unsigned: the inverse of writing each char as a byte.
     */
    public Text(byte[] value) {
        chars = new char[value.length];
        for (int i = 0; i < value.length; i++) {
            chars[i] = (char) (value[i] & 0xFF);
        }
    }

    public final char[] getChars() {
        return chars;
    }

    public final int length() {
        return chars.length;
    }

    public final Text substring(int from, int to) {
        char[] part = new char[to - from];
        System.arraycopy(chars, from, part, 0, part.length);
        return new Text(part);
    }

    public final void append(Text other) {
        char[] joined = new char[chars.length + other.chars.length];
        System.arraycopy(chars, 0, joined, 0, chars.length);
        System.arraycopy(other.chars, 0, joined, chars.length, other.chars.length);
        chars = joined;
    }

    public final String toString() {
        return new String(chars);
    }
}
