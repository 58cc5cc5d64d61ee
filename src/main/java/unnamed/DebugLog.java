/*
 * Writes each message to standard output and to a bounded in-memory buffer; an error with a
 * throwable also shows the buffered lines in a full-screen text box, then prints the stack trace
 * and exits the process. The static fields are the shared state: logBox is non-null while the box
 * is shown and refreshed, and savedScreen/savedDisplay hold the screen the return command goes
 * back to. log passes a null throwable, so it never opens the box or exits.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class DebugLog implements CommandListener {

    private static final LogBuffer buf = new LogBuffer(128, 64);
    private static Command returnCmd = new Command("return", Command.SCREEN, 1);
    private static Displayable savedScreen;
    private static Display savedDisplay;
    private static TextBox logBox;

    public static final void log(String msg) {
        logError(msg, null);
    }

    public static final void logError(String msg, Throwable t) {
        System.out.println(msg);
        if (t != null) {
            msg = msg + ": " + t.toString();
        }
        buf.add(msg);
        // Once more than 98 entries are held, the buffer is trimmed, which keeps its memory
        // bounded.
        if (buf.size() > 98) {
            buf.trimTo(0);
        }
        if (logBox != null) {
            refreshLogBox();
        }
        if (t != null) {
            Display display = Game.display;
            // A non-null savedScreen means the log box is already up, so the screen to return to
            // is not replaced by the box itself.
            if (savedScreen == null) {
                if (display == null) {
                    System.err.println("Unable to show log with null-Display.");
                } else {
                    savedScreen = display.getCurrent();
                    savedDisplay = display;
                    logBox = new TextBox("crlDebug Log", "", 8192, 0);
                    int max = logBox.getMaxSize();
                    logBox.setMaxSize(max);
                    refreshLogBox();
                    logBox.addCommand(returnCmd);
                    logBox.setCommandListener(new DebugLog());
                    display.setCurrent(logBox);
                }
            }
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static final void refreshLogBox() {
        StringBuffer b = new StringBuffer();
        int max = logBox.getMaxSize();
        String[] lines = (String[]) buf.toArray(new String[buf.size()]);
        b.append("--Log Starts Here\n");
        int idx = lines.length - 1;
        // Lines are written newest first until the text reaches the box capacity; the cut below
        // then trims it to max - 1 characters.
        while ((b.length() < max) && (idx >= 0)) {
            b.append(lines[idx]).append('\n');
            idx--;
        }
        if (b.length() >= max) {
            b.delete(max - 1, b.length());
        }
        logBox.setString(b.toString());
    }

    public final void commandAction(Command c, Displayable d) {
        logBox = null;
        Display display = savedDisplay;
        savedDisplay = null;
        Displayable screen = savedScreen;
        savedScreen = null;
        display.setCurrent(screen);
    }
}
