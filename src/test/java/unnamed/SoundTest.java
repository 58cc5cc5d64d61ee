package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

/** Issue 2 job 2 and issue 3 job 2: the prompt's answer is the volume, stored, and the hub music plays at it. */
public class SoundTest {
    private static Object tracker(String name) {
        return Phone.get(GameState.progressTracker, name);
    }

    private static void musicPlaysAt(final int volume) {
        Phone.waitFor("the hub music", new Phone.Condition() {
            public boolean holds() {
                Player[] players = (Player[]) tracker("players");
                return players != null && players[0] != null && players[0].getState() == Player.STARTED;
            }
        }, 5000);
        assertEquals(volume, ((int[]) tracker("volumeValues"))[0]);
    }

    @Test
    public void answerStoredLevelAndMusicVolume() {
        Phone.startToHub(true);
        assertEquals(2, GameState.soundLevel);
        musicPlaysAt(50);
        // one step on the hub's sound setting stores level 3 and replays the music at it
        Hub.settled(Hub.ROOT);
        Hub.open(4);
        Hub.settled(Hub.SHOP);
        Phone.press(16);
        assertEquals(3, GameState.soundLevel);
        musicPlaysAt(100);
        Phone.press(512);
        StartTest.exit();

        Phone.startToHub(true);
        assertEquals(3, GameState.soundLevel);
        musicPlaysAt(100);
        StartTest.exit();

        // "no" keeps the sound off whatever is stored, and nothing plays
        Phone.startToHub(false);
        assertEquals(0, GameState.soundLevel);
        Phone.sleep(1000);
        assertNull(((Player[]) tracker("players"))[0]);
        assertEquals(-1, ((Integer) tracker("activeIndex")).intValue());
        StartTest.exit();
    }
}
