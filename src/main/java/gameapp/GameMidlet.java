/*
 * Runs the game as a MIDlet: the constructor loads 92 text lines and reads a settings resource
 * whose second line switches an extra handler on or off, and the next nine lines go into static
 * fields of Game. When the handler is on, a second resource supplies the app id, server host,
 * channel and partner codes, and an ExtraHandler is built. The first startApp creates MainScreen,
 * Renderer and GameState, runs the handler until it reports done, then shows the screen and starts
 * its loop. Later startApp calls resume what pauseApp suspended, and shutdown tears everything
 * down.
 */
package gameapp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.GameState;
import unnamed.Renderer;

public class GameMidlet extends MIDlet {
    /**
     * Set by the constructor and cleared by shutdown; the static code reaches the MIDlet through
     * it.
     */
    public static GameMidlet instance;
    /**
     * Stays null until the first startApp; that null is how startApp tells a first start from a
     * resume, and destroyApp resets it.
     */
    private static MainScreen screen;
    /**
     * Holds the 92 lines of GX_china.txt; any entry past the end of the resource or after a read
     * failure stays null.
     */
    public static String[] texts;
    public static boolean xjoysEnabled;
    private ExtraHandler extraHandler;
    public static boolean debugFlag;
    public static String appId;
    public static String serverHost;
    public static String channelCode;
    public static String partnerCode;
    private static String enabledFlag;
    public static boolean moreGamesEnabled;
    public static boolean portalEnabled;
    public static String portalTitle;
    public static String portalUrl;
    public static String connectTitle;
    public static String connectUrl;
    
    static {
        xjoysEnabled = false;
        debugFlag = false;
        Font.getFont(0, 0, 8);
    }

    public GameMidlet() {
        texts = loadTextLines(this, "/GX_china.txt", 92);
        instance = this;
        screen = null;
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream("/xjoys.txt");
            // the first line is a header and is skipped
            readLine(in);
            // Keeps only the text after the first colon, so "enabled:true" gives "true".
            enabledFlag = valueAfterColon(readLine(in));
            Game.configLine3 = readLine(in);
            Game.configLine4 = readLine(in);
            Game.configLine5 = readLine(in);
            Game.configLine6 = readLine(in);
            Game.configLine7 = readLine(in);
            Game.configLine8 = readLine(in);
            Game.configLine9 = readLine(in);
            Game.configLine10 = readLine(in);
            Game.configLine11 = readLine(in);
            // A twelfth line is read and thrown away.
            readLine(in);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        // The comparison is exact and case-sensitive, so "True" leaves the handler off.
        if(enabledFlag.equals("true")) {
            xjoysEnabled = true;
        } else {
            xjoysEnabled = false;
        }
        if(xjoysEnabled) {
            try {
                in = getClass().getResourceAsStream("/xjoys_var.txt");
                // Same layout as the first resource: a header line, then six key:value lines, of
                // which the third and sixth are read but not kept.
                readLine(in);
                appId = valueAfterColon(readLine(in));
                serverHost = valueAfterColon(readLine(in));
                valueAfterColon(readLine(in));
                channelCode = valueAfterColon(readLine(in));
                partnerCode = valueAfterColon(readLine(in));
                valueAfterColon(readLine(in));
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                close(in);
            }
            // screen is still null at this point, since it is only created in startApp.
            extraHandler = new ExtraHandler(instance,screen);
        }
    }

    protected final void startApp() {
        if (screen == null) {
            screen = new MainScreen(instance);
            screen.init(instance);
            new Renderer();
            new GameState();
            if(xjoysEnabled) {
                // Blocks until the handler is done, before the screen is made current and its loop
                // started.
                while(!extraHandler.done)
                    extraHandler.process();
            }
            Display.getDisplay(this).setCurrent(screen);
            screen.startLoop();
        } else {
            // Resumes only if pauseApp cleared Game.active; the cache is dropped and a collection
            // requested.
            if (!Game.active) {
                Game.refreshNeeded = true;
                screen.prepareResume();
                Game.active = true;
                Game.cache = null;
                System.gc();
            }
            // Key state is zeroed on every call, so input pending from before the pause is
            // discarded.
            Game.keyPending = 0;
            Game.keyCode = 0;
        }
    }

    public final void destroyApp(boolean unconditional) {
        // Game.release runs only once a screen exists; clearing screen makes a later startApp
        // rebuild everything.
        if (screen != null)
            Game.release();
        screen = null;
    }

    public final void pauseApp() {
        // Once exiting is set, pause requests are ignored.
        if (Game.exiting)
            return;
        Game.refreshNeeded = true;
        screen.prepareSuspend();
        Game.active = false;
        Game.keyPending = 0;
        Game.keyCode = 0;
    }

    public static void shutdown() {
        // destroyApp runs before notifyDestroyed, and instance is cleared last.
        instance.destroyApp(false);
        instance.notifyDestroyed();
        instance = null;
    }

    /**
     * Returns an array of exactly count entries; an exception stops reading silently and leaves
     * the rest null, and every line read is printed with its index.
     */
    private static String[] loadTextLines(MIDlet midlet, String s, int count) {
        String[] lines = new String[count];
        try {
            InputStream stream = midlet.getClass().getResourceAsStream(s);
            for(int j = 0; j < count; j++) {
                lines[j] = readLine(stream);
                System.out.println((new StringBuffer()).append("Index[").append(j).append("]:").append(lines[j]).toString());
            }
            stream.close();
        } catch(Exception e) { }
        return lines;
    }
    
    // Reads one line (CR dropped, LF ends it); null at end of stream, "x" on error.
    private static String readLine(InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i;
            // CR (13) is dropped anywhere in the line and LF (10) ends it; a null stream throws
            // here and yields "x".
            while((i = stream.read()) != -1 && i != 10) {
                if(i != 13)
                    out.write(i);
            }
            out.close();
            byte strInfo[] = out.toByteArray();
            if(strInfo.length > 0)
                return decodeUtf8(strInfo);
            // An empty line yields "" while end of stream yields null, so "\r\n" gives "". A last
            // line without LF is still returned, and the next call gives null.
            return i != -1 ? "" : null;
        } catch (Exception e) {
            return "x";
        }
    }

    /**
     * Prefixes the bytes with a big-endian two-byte length so DataInputStream.readUTF decodes them
     * as modified UTF-8; 5 bytes get the prefix 0x00 0x05. The length must fit in 16 bits, and
     * malformed input returns null.
     */
    private static String decodeUtf8(byte strInfo[]) {
        if (strInfo == null)
            return null;
        try {
            int i = strInfo.length;
            byte bytes[] = new byte[i + 2];
            bytes[0] = (byte) (i >>> 8);
            bytes[1] = (byte) i;
            System.arraycopy(strInfo, 0, bytes, 2, i);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);
            return dis.readUTF();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Accepts a null stream and ignores errors on close.
     */
    private static void close(InputStream stream) {
        try {
            if (stream != null)
                stream.close();
        } catch (Exception e) { }
    }

    private static String valueAfterColon(String s) {
        // With no colon, indexOf gives -1, so the whole string is returned.
        return s.substring(s.indexOf(":") + 1);
    }
}
