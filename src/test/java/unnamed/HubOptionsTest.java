/*
 * Drives the hub from the root carousel to the settings carousel at index SHOP (page 4) and checks
 * two of its items. The sound toggle must raise the sound level, relabel page 0 and bring back
 * looping menu music. The reset item must first show a confirmation whose first answer keeps the
 * records, while the other answer clears them. The test reads private fields such as the music
 * loops and the open menu through Phone.get reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Issue 4 job 5: the sound toggle relabels itself and restarts the music; reset data asks, then clears. */
public class HubOptionsTest {
    /**
     * Non-null while Host shows a menu, such as the reset confirmation; null once it closes.
     */
    private static Object menu() {
        return Phone.get(Host.instance, "activeMenu");
    }

    @Test
    public void soundToggleAndResetData() {
        Phone.startToHub(false);
        Hub.settled(Hub.ROOT);
        Hub.open(4);
        Hub.settled(Hub.SHOP);
        PageCarousel shop = (PageCarousel) Hub.screen(Hub.SHOP);
        // Read once; the wait below polls this same array object, and 0 in slot 0 is taken to mean
        // no music.
        final int[] loops = (int[]) Phone.get(GameState.progressTracker, "loops");
        assertEquals("no music with the sound off", 0, loops[0]);

        Phone.press(16);
        Hub.settled(shop);
        assertEquals(1, GameState.soundLevel);
        assertEquals(GameState.getSoundLabel().toString(), shop.getPage(0).label.toString());
        // The player is made (slowly, where the machine has no sound) before the loop is asked for.
        Phone.waitFor("the menu music looping again", new Phone.Condition() {
            public boolean holds() {
                return loops[0] == -1;
            }
        }, 10000);

        // A seeded score and leaderboard let the checks after each answer tell keeping from
        // clearing.
        GameState.rankScores[2] = 1234;
        new Leaderboard();
        // Right then fire selects page 1 of the settings carousel, the reset item.
        Phone.press(8);
        Phone.sleep(500);
        Phone.press(16);
        assertNotNull("reset asks first", menu());
        // Fire on the confirmation's first answer, the one that keeps the scores.
        Phone.press(16);
        assertNull(menu());
        assertEquals("\"no\" keeps the scores", 1234, GameState.rankScores[2]);
        assertNotNull(Leaderboard.instance);

        // Reopen, move down to the other answer and confirm it.
        Phone.press(16);
        Phone.press(2);
        Phone.press(16);
        assertNull(menu());
        assertEquals(0, GameState.rankScores[2]);
        assertNull(Leaderboard.instance);
        assertSame(shop, Host.currentScreen);
    }
}
