package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import gameapp.GameMidlet;
import gameapp.MainScreen;

/**
 * Runs the real MIDlet in MicroEmulator without a screen (240x320, record stores in memory) and
 * presses its keys, the way the headless launcher does it.
 */
public final class Phone {
    public interface Condition {
        boolean holds();
    }

    private static Common emulator;

    /** Starts the MIDlet; a second call after the MIDlet ended starts it again with the same record stores. */
    public static void start() {
        try {
            if (emulator == null) {
                Headless headless = new Headless();
                Field field = Headless.class.getDeclaredField("emulator");
                field.setAccessible(true);
                emulator = (Common) field.get(headless);
                List params = new ArrayList();
                String[] args = { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
                        "gameapp.GameMidlet" };
                for (int i = 0; i < args.length; i++) {
                    params.add(args[i]);
                }
                emulator.initParams(params, new DeviceEntry("Default device", null,
                        "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            }
            Game.state = 0;
            emulator.initMIDlet(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        waitFor("the canvas", new Condition() {
            public boolean holds() {
                return Game.state != 0 && canvas() != null;
            }
        }, 10000);
    }

    /** Starts the MIDlet, answers the sound prompt and waits for the menu hub. */
    public static void startToHub(boolean sound) {
        start();
        waitFor("the sound prompt", new Condition() {
            public boolean holds() {
                return Game.state == 3;
            }
        }, 10000);
        sleep(300);
        press(sound ? 256 : 512);
        waitFor("the splash", new Condition() {
            public boolean holds() {
                return Game.state == 6;
            }
        }, 20000);
        waitForHub();
    }

    public static void waitForHub() {
        waitFor("the menu hub", new Condition() {
            public boolean holds() {
                return Game.state == 8 && Game.resources.getState() == 2;
            }
        }, 20000);
        sleep(300);
    }

    public static MainScreen canvas() {
        if (Game.display == null) {
            return null;
        }
        Object current = Game.display.getCurrent();
        return current instanceof MainScreen ? (MainScreen) current : null;
    }

    public static GameMidlet midlet() {
        return (GameMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Presses the key with this bit (1 up, 2 down, 4 left, 8 right, 16 fire, 256 left soft, 512 right soft)
     * and holds it at least 150 ms, until the game has taken it (keyPending or keyCode cleared) or 2 s passed.
     */
    public static void press(int bit) {
        long end = System.currentTimeMillis() + 2000;
        hold(bit);
        sleep(150);
        while (Game.keyPending != 0 && Game.keyCode != 0 && System.currentTimeMillis() < end) {
            sleep(10);
        }
        release(bit);
        sleep(100);
    }

    public static void hold(int bit) {
        canvas().keyPressed(code(bit));
    }

    public static void release(int bit) {
        canvas().keyReleased(code(bit));
    }

    private static int code(int bit) {
        MainScreen canvas = canvas();
        switch (bit) {
            case 1:
                return canvas.getKeyCode(Canvas.UP);
            case 2:
                return canvas.getKeyCode(Canvas.DOWN);
            case 4:
                return canvas.getKeyCode(Canvas.LEFT);
            case 8:
                return canvas.getKeyCode(Canvas.RIGHT);
            case 16:
                return canvas.getKeyCode(Canvas.FIRE);
            case 256:
                return -6;
            case 512:
                return -7;
        }
        throw new IllegalArgumentException("no key for bit " + bit);
    }

    /** The screen that MainScreen runs now. */
    public static Screen current() {
        try {
            Field field = MainScreen.class.getDeclaredField("currentScreen");
            field.setAccessible(true);
            return (Screen) field.get(canvas());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds the frame loop and runs the current screen forward by ms in steps of 100 ms, as the
     * loop would; the loop goes on afterwards.
     */
    public static void advance(int ms) {
        Game.active = false;
        sleep(100);
        try {
            Screen screen = current();
            for (int t = 0; t < ms; t += 100) {
                screen.update(100);
            }
        } finally {
            Game.active = true;
        }
    }

    /**
     * The named field of owner, found up its superclasses; a Class as owner reads a static field.
     */
    public static Object get(Object owner, String name) {
        boolean statics = owner instanceof Class;
        for (Class c = statics ? (Class) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(statics ? null : owner);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("no field " + name);
    }

    public static int num(Object owner, String name) {
        return ((Integer) get(owner, name)).intValue();
    }

    public static void waitFor(String what, Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what + " (state " + Game.state + ")");
            }
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
