/*
 * Runs the MIDlet's start path under Phone: the sound prompt (state 3), loading until the splash
 * (state 6), the splash stepped by hand, and then the hub (state 8). It also pauses and resumes
 * the MIDlet through the hub's resume menu, and checks that exit stores the sound setting. The
 * shared exit() ends the MIDlet from the root page, so the next Phone.start launches it again with
 * the same in-memory record stores; the other tests call it for that reason.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import gameapp.GameMidlet;
import gameapp.MainScreen;

/** Issue 2 jobs 1, 3, 4 and issue 3 job 1: start, loading, splash, pause and resume, exit. */
public class StartTest {
    @Test
    public void startsThroughPromptLoadingAndSplashToTheHub() {
        Phone.start();
        Phone.waitFor("the sound prompt", new Phone.Condition() {
            public boolean holds() {
                // Phone.current() reads MainScreen's private currentScreen, so this wait also
                // checks the screen type.
                return Game.state == 3 && Phone.current() instanceof LanguagePromptScreen;
            }
        }, 10000);
        Phone.sleep(300);
        // The left soft key answers yes to the sound prompt.
        Phone.press(256);
        Phone.waitFor("the splash", new Phone.Condition() {
            public boolean holds() {
                return Game.state == 6;
            }
        }, 20000);
        // the loading bar was full when the loader reported everything in
        assertEquals(100, MainScreen.gameScreen.progress);
        assertEquals(2, Game.resources.getState());
        assertTrue(Phone.current() instanceof SplashScreen);
        assertNotNull(Resources.logoImage);
        // five splash stages of a second each without the partner feature
        Phone.advance(3300);
        assertEquals(6, Game.state);
        // Another 2200 ms brings the total to 5.5 s, past the fifth stage, so the hub comes next.
        Phone.advance(2200);
        Phone.waitForHub();
        assertTrue(Phone.current() instanceof Host);
        exit();
    }

    @Test
    public void pauseAndResumeGoThroughTheResumeMenu() throws Exception {
        Phone.startToHub(true);
        Hub.settled(Hub.ROOT);
        // Pausing clears Game.active, and the hub sits under its resume menu.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertFalse(Game.active);
        assertNotNull("the hub paused under its resume menu", Phone.get(Host.instance, "activeMenu"));
        MIDletBridge.getMIDletAccess().startApp();
        assertTrue(Game.active);
        // Fire is pressed only after the resume has redrawn.
        Phone.waitFor("the redraw", new Phone.Condition() {
            public boolean holds() {
                return !Game.refreshNeeded;
            }
        }, 5000);
        Phone.sleep(300);
        // Fire on the resume menu closes it.
        Phone.press(16);
        Phone.sleep(300);
        assertNull(Phone.get(Host.instance, "activeMenu"));
        exit();
    }

    /** From the hub's root page: the exit marker, its overlay, and confirm; waits until the MIDlet ended. */
    public static void exit() {
        // Waits up to 20 s for Host to be ready and then for the root page to settle.
        Hub.settled(Hub.ROOT);
        Hub.open(5);
        Phone.waitFor("the exit overlay", new Phone.Condition() {
            public boolean holds() {
                return Game.showExit;
            }
        }, 5000);
        // The overlay's text and left-key label must match these exact strings.
        assertEquals("确定退出游戏吗?", Game.exitText);
        assertEquals("是", Game.exitLeftKey);
        Phone.sleep(200);
        // The left soft key confirms the exit.
        Phone.press(256);
        // GameMidlet.instance going null marks the end of the MIDlet, after which Phone.start can
        // launch it again.
        Phone.waitFor("the end of the MIDlet", new Phone.Condition() {
            public boolean holds() {
                return GameMidlet.instance == null;
            }
        }, 10000);
        Phone.sleep(300);
        assertTrue(Game.exiting);
        assertFalse(Game.showExit);
    }

    @Test
    public void exitSavesTheSoundSettingAndEnds() throws Exception {
        try {
            // Any failure, such as a missing store, is ignored, so the record read below can only
            // come from this run's exit.
            RecordStore.deleteRecordStore("CGAMESX_S");
        } catch (Exception e) {
        }
        Phone.startToHub(true);
        exit();
        byte[] record = Resources.loadRecord("CGAMESX_S");
        assertNotNull(record);
        // The record starts with the sound level as an int; the yes answer from startToHub(true)
        // stores 2.
        assertEquals(2, new DataInputStream(new ByteArrayInputStream(record)).readInt());
    }
}
