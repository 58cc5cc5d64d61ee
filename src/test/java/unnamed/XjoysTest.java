package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import gameapp.ExtraHandler;
import gameapp.GameMidlet;

/**
 * Issue 2 job 5: with the partner feature on, no sound prompt, the stand-in's answer (not accepted:
 * sound off) and the three-stage splash. The main resources ship /xjoys.txt switched off and all test
 * classes share one classpath, so this MIDlet switches the feature on the way the MIDlet's
 * constructor does when /xjoys.txt says key:true, instead of shadowing the file.
 */
public class XjoysTest {
    public static final class PartnerMidlet extends GameMidlet {
        public PartnerMidlet() throws Exception {
            xjoysEnabled = true;
            Field handler = GameMidlet.class.getDeclaredField("extraHandler");
            handler.setAccessible(true);
            handler.set(this, new ExtraHandler(this, null));
        }
    }

    @Test
    public void startSkipsThePromptAndShowsTheShortSplash() throws Exception {
        Headless headless = new Headless();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common emulator = (Common) field.get(headless);
        List params = new ArrayList();
        String[] args = { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
                PartnerMidlet.class.getName() };
        for (int i = 0; i < args.length; i++) {
            params.add(args[i]);
        }
        emulator.initParams(params, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        field = Phone.class.getDeclaredField("emulator");
        field.setAccessible(true);
        field.set(null, emulator);

        GameState.soundLevel = 2;
        Phone.start();
        // no key is pressed: the prompt would wait for one
        Phone.waitFor("the splash", new Phone.Condition() {
            public boolean holds() {
                return Game.state == 6;
            }
        }, 20000);
        assertEquals(0, GameState.soundLevel);
        // three splash stages of a second each
        Phone.advance(3300);
        assertEquals(8, Game.state);
        Phone.waitForHub();
        StartTest.exit();
    }
}
