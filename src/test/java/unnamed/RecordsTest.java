package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Issue 3 job 3: best scores, per-game bests and the campaign survive a restart; reset data clears them. */
public class RecordsTest {
    @Test
    public void recordsSurviveARestartAndResetClearsThem() {
        Phone.startToHub(false);
        // what a free game, a campaign round and a campaign's end store
        GameState.lastScore = 1234;
        GameState.saveRankScore(3);
        Leaderboard board = new Leaderboard();
        board.setDifficulty(1);
        board.round = 2;
        board.playerTotal = 77;
        board.label = new Text("ANN");
        GameState.saveTimerState();
        GameState.saveBestScores();
        int best = GameState.bestScores[1][0];
        StartTest.exit();
        Leaderboard.instance = null;

        Phone.startToHub(false);
        assertEquals(1234, GameState.rankScores[3]);
        assertNotNull(Leaderboard.instance);
        assertEquals(2, Leaderboard.instance.round);
        assertEquals(77, Leaderboard.instance.playerTotal);
        assertEquals(1, Leaderboard.instance.difficulty);
        assertEquals("ANN", Leaderboard.instance.label.toString());
        assertEquals(best, GameState.bestScores[1][0]);
        assertEquals(2, GameState.bestScores[1][1]);
        assertEquals("ANN", GameState.bestNames[1].toString());

        // settings page, its reset item, then "yes" on the confirmation
        Hub.settled(Hub.ROOT);
        Hub.open(4);
        Hub.settled(Hub.SHOP);
        Hub.open(1);
        Phone.sleep(300);
        Phone.press(2);
        Phone.press(16);
        Phone.sleep(300);
        assertNull(Leaderboard.instance);
        Phone.press(512);
        StartTest.exit();

        Phone.startToHub(false);
        assertEquals(0, GameState.rankScores[3]);
        assertEquals(99, GameState.bestScores[1][0]);
        assertNull(Leaderboard.instance);
        assertNull(Resources.loadRecord("CGAMESX_THS"));
        StartTest.exit();
    }
}
