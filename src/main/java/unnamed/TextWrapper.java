/*
 * Splits text into lines that fit a pixel width for a given font. Both '\n' and '|' force a new
 * line and add no width. When the running width reaches maxWidth, the current character starts a
 * new line, unless it is a break character, which stays on the current line. Breaks can fall
 * inside a word. Empty text gives a zero-length array, and a trailing forced break adds no empty
 * last line.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper {
    /**
     * Includes full-width CJK punctuation as well as ASCII punctuation and space.
     */
    private static final char[] WRAP_BREAKS =
            {':', ',', '.', '?', '!',
                    ' ', ';', '：', '，', '。',
                    '？', '！', '；'};

    public static final String[] wrapText(
            String text, Font font, int maxWidth) {
        int width;
        int ignoreLine;

        int lineWidth;
        Vector result;
        StringBuffer buffer;
        result = new Vector();
        buffer = new StringBuffer();
        lineWidth = 0;
        for (int pos = 0; pos < text.length(); pos++) {
            char c = text.charAt(pos);
            width = font.charWidth(c);
            ignoreLine = ((c == '\n') | (c == '|')
                    ? 1 : 0);
            if (ignoreLine != 0) {
                width = 0;
            }
            if ((((c == '\n') ? 1 : 0) | ((c == '|') ? 1 :
                    0)) != 0) {

                result.addElement(buffer.toString());
                buffer = new StringBuffer();
                lineWidth = 0;
            } else {
                lineWidth += width;
                // With 10 px characters and a width of 50, the fifth character reaches 50 and
                // opens a new line, so lines hold four characters. A space in fifth place stays on
                // the first line instead.
                if (lineWidth >= maxWidth && !isBreakChar(c)) {
                    result.addElement(buffer.toString());
                    buffer = new StringBuffer();
                    // The wrapped character's width starts the new line's count.
                    lineWidth = width;
                }
                buffer.append(c);
            }
        }

        // Adds the last partial line only if it has characters.
        if (buffer.length() > 0) {
            result.addElement(buffer.toString());
        }
        String[] wrapped = new String[result.size()];
        for (int lines = 0; lines < wrapped.length; lines++) {
            wrapped[lines] = (String) result.elementAt(lines);
        }

        return wrapped;
    }

    private static final boolean isBreakChar(char c) {
        for (int i = WRAP_BREAKS.length - 1; i >= 0; i--) {
            if (c == WRAP_BREAKS[i]) {
                return true;
            }
        }

        return false;
    }
}
