package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import gameapp.MainScreen;

/** Issue 4 job 4: campaign records per difficulty, per-game bests, and the locked bonus game. */
public class HubRecordsTest {
    @Test
    public void recordsAndTheLockedBonusGame() {
        Phone.startToHub(false);
        Hub.settled(Hub.ROOT);
        Hub.open(1);
        Hub.settled(Hub.SETTINGS);
        Hub.open(0);
        Hub.settled(Hub.SOUND);
        for (int difficulty = 0; difficulty < 3; difficulty++) {
            Hub.open(difficulty);
            Hub.settled(Hub.CONFIRM);
            assertEquals(difficulty, ((PageBox) Hub.screen(Hub.CONFIRM)).selectedIndex);
            Phone.press(256);
            Hub.settled(Hub.SOUND);
        }
        Phone.press(512);
        Hub.settled(Hub.SETTINGS);

        // The game markers of the per-game records open the best score and start nothing.
        Hub.open(1);
        Hub.settled(Hub.MUSIC);
        Hub.open(4);
        Phone.waitFor("the per-game record", new Phone.Condition() {
            public boolean holds() {
                return Host.currentScreen instanceof LabelScreen && Host.currentScreen.transitionState == 2;
            }
        }, 5000);
        assertEquals(4, ((LabelScreen) Host.currentScreen).stage);
        assertEquals(8, Game.state);
        Phone.press(256);
        Hub.settled(Hub.MUSIC);
        Phone.press(512);
        Hub.settled(Hub.SETTINGS);
        Phone.press(512);
        Hub.settled(Hub.ROOT);

        // The bonus game (last practice marker) stays shut until a campaign is won.
        Hub.open(0);
        Hub.settled(Hub.SUB);
        Hub.open(1);
        Hub.settled(Hub.LIST);
        Hub.open(6);
        Phone.sleep(1000);
        Hub.settled(Hub.LIST);
        assertEquals("the locked game does not start", 8, Game.state);

        GameState.bestScores[1][0] = 0;
        Phone.press(16);
        Phone.waitFor("the bonus game", new Phone.Condition() {
            public boolean holds() {
                return Game.state == 9;
            }
        }, 5000);
        assertEquals("practice mode", 1, MainScreen.battleScreen.playMode);
    }
}
