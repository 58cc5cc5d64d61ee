/*
 * Runs the canvas game loop and holds the state that every screen shares through static fields.
 * The caller runs init first, which fixes the screen size, makes the one Resources object and
 * copies the config lines into the dialog texts, and then startLoop. The loop thread calls
 * updateFrame and render on the subclass until release sets exiting, and then calls exitGame. Key
 * events turn device codes into direction bits in keyCode and keyPending, unless an exit or
 * more-games dialog is up, which takes the keys itself.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The canvas: one frame loop thread, the key state every screen reads, and the one Resources object.
 */
public abstract class Game extends Canvas implements Runnable {
    public static int state;
    public static Resources resources;
    public static Display display;
    public static boolean active;
    public static boolean exiting;
    public static boolean shown;
    public static boolean resumed;
    public static boolean refreshNeeded;
    public static boolean busy;
    public static Object cache;

    /**
     * The bit of the last key pressed (1 up, 2 down, 4 left, 8 right, 16 fire, 256 left soft key,
     * 512 right soft key), 0 once it is released.
     */
    public static int keyCode;

    /**
     * 1 while a press waits to be taken; a screen clears it when it takes the press.
     */
    public static int keyPending;

    public static String configLine3;
    public static String configLine4;
    public static String configLine5;
    public static String configLine6;
    public static String configLine7;
    public static String configLine8;
    public static String configLine9;
    public static String configLine10;
    public static String configLine11;

    public static boolean showExit;
    public static boolean showMoreGames;
    public static boolean showNotice;
    public static String exitText;
    public static String exitLeftKey;
    public static String exitRightKey;
    public static String moreGamesText;
    public static String leftSoftKey;
    public static String rightSoftKey;
    public static String noticeText;
    public static String noticeRightKey;

    private static int width;
    private static int height;
    private static Thread loop;

    /**
     * The configLine fields must be set before this runs, because their values are copied into the
     * dialog texts here and not read again.
     */
    public void init(MIDlet midlet) {
        display = Display.getDisplay(midlet);
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        resources = new Resources();
        active = true;
        exiting = false;
        // 0 is the running state; keyPressed sets 1 when the left soft key confirms the exit
        // dialog.
        state = 0;
        exitText = configLine3;
        exitLeftKey = configLine4;
        exitRightKey = configLine5;
        moreGamesText = configLine6;
        leftSoftKey = configLine7;
        rightSoftKey = configLine8;
        noticeText = configLine9;
        noticeRightKey = configLine10;
    }

    /**
     * Fixed by init, so it is 0 if read before init.
     */
    public static int screenWidth() {
        return width;
    }

    public static int screenHeight() {
        return height;
    }

    public static void setBusy(boolean value) {
        busy = value;
    }

    public final void startLoop() {
        loop = new Thread(this);
        loop.start();
    }

    /**
     * Each pass sleeps 40 ms on top of the frame's own work, so frames come at most about 25 times
     * a second. serviceRepaints waits until the paint is done, so the next updateFrame never runs
     * while render is still drawing.
     */
    public final void run() {
        while (!exiting) {
            if (active) {
                // While active is false, frames are still repainted but the game does not move on.
                updateFrame();
            }
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(40L);
            } catch (InterruptedException e) {
            }
        }
        // This runs once, on the loop thread, after exiting has been seen.
        exitGame();
    }

    /**
     * Stops the loop and frees every resource. The loop thread itself may be the caller, so it is
     * not waited for.
     */
    public static void release() {
        // The loop notices the flag at its next check and then calls exitGame.
        exiting = true;
        loop = null;
        if (resources != null) {
            resources.release();
        }
    }

    /**
     * The flag is cleared before render, so a request made during render stays set for the next
     * frame.
     */
    protected final void paint(Graphics g) {
        refreshNeeded = false;
        render(g);
    }

    protected void showNotify() {
        shown = true;
    }

    /**
     * Keys go first to any open dialog. Exit takes both soft keys, where left (256) confirms and
     * either one closes it, and ignores the rest. More-games closes only on the right soft key
     * (512).
     */
    protected final void keyPressed(int code) {
        int bit = keyBit(code);
        if (showExit) {
            if (bit == 256) {
                state = 1;
            }
            if (bit == 256 || bit == 512) {
                showExit = false;
            }
            return;
        }
        if (showMoreGames) {
            if (bit == 512) {
                showMoreGames = false;
            }
            return;
        }
        // Unmapped keys (bit 0) leave keyCode and keyPending unchanged.
        if (bit != 0) {
            keyCode = bit;
            // Neither this class nor a key release clears keyPending; the screen that takes the
            // press clears it.
            keyPending = 1;
        }
    }

    protected final void keyReleased(int code) {
        // keyPending is left as it is, so a press still waits to be taken after its key comes up.
        keyCode = 0;
    }

    /**
     * The raw soft-key codes are checked before getGameAction; a code it rejects with
     * IllegalArgumentException leaves action 0, which gives 0.
     */
    private int keyBit(int code) {
        if (code == -6) {
            return 256;
        }
        if (code == -7) {
            return 512;
        }
        int action = 0;
        try {
            action = getGameAction(code);
        } catch (IllegalArgumentException e) {
        }
        switch (action) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 16;
        }
        return 0;
    }

    /**
     * Called on the loop thread, only while active is true.
     */
    public abstract void updateFrame();

    /**
     * Called from paint after refreshNeeded has been cleared.
     */
    public abstract void render(Graphics g);

    public abstract void exitGame();
}
