package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue 4 job 3: the campaign from the hub, its rounds, its end, a restart and quitting it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignTest {
    static final int NAME = 5, NEXT = 6, RESULTS = 7, TABLE = 8, STANDINGS = 9;



    /** Confirms the current page and waits for the intro of the game it starts, loaded. */
    static GameScene intro() {
        Phone.press(16);
        Phone.waitFor("the game's intro", new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof GameScene && Game.resources.getState() == 2;
            }
        }, 15000);
        Phone.sleep(300);
        return (GameScene) Phone.current();
    }

    /**
     * Runs the game forward with the frame loop held until GameScene reaches this state, with a
     * press of fire every 2 s (a game may wait for one).
     */
    static void runTo(GameScene s, int state, int maxMs) {
        Game.active = false;
        Phone.sleep(100);
        try {
            for (int t = 0; Phone.num(s, "state") != state; t += 100) {
                if (t > maxMs) {
                    fail("no state " + state + " (" + Phone.num(s, "state") + ")");
                }
                s.update(100);
                if (t % 2000 == 0) {
                    Phone.hold(16);
                    s.update(40);
                    Phone.release(16);
                }
            }
        } finally {
            Game.active = true;
        }
    }

    /** Starts the game from its intro, plays it to its end and waits for the hub's result page. */
    static GameScene playToResults() {
        GameScene s = intro();
        Phone.press(16);
        assertEquals(1, Phone.num(s, "state"));
        runTo(s, 4, 200000);
        Hub.settled(RESULTS);
        return s;
    }

    @Test
    public void a_newCampaignPlaysItsRoundsToTheEnd() {
        Phone.startToHub(false);
        assertNull(Leaderboard.instance);
        Hub.settled(Hub.ROOT);
        Hub.open(0);
        Hub.settled(Hub.SUB);
        // no run yet: the campaign marker starts one and asks for the difficulty
        Hub.open(0);
        Hub.settled(Hub.DETAIL);
        Leaderboard board = Leaderboard.instance;
        assertNotNull(board);
        Hub.open(1);
        Hub.settled(NAME);
        assertEquals(1, board.difficulty);
        Phone.press(16);
        Phone.press(8);
        Phone.press(16);
        Phone.press(256);
        Hub.settled(NEXT);
        assertEquals("AB", board.label.toString());
        MessageScreen next = (MessageScreen) Hub.screen(NEXT);
        assertSame(Host.instance.getButtonForCode(0), next.marker);

        // round 1: game 0 as a campaign game, its result page, the round table, the standings
        GameScene s = playToResults();
        assertEquals(0, s.playMode);
        assertEquals(1, board.round);
        assertEquals(GameState.lastGrade, board.playerTotal);
        assertNotNull(Resources.loadRecord("CGAMESX_T"));
        Phone.press(16);
        Hub.settled(TABLE);
        Phone.press(16);
        Hub.settled(STANDINGS);
        Phone.press(16);
        Hub.settled(NEXT);
        assertSame(Host.instance.getButtonForCode(1), ((MessageScreen) Hub.screen(NEXT)).marker);

        // skip to the last round: after it the best result is kept and the run ends
        board.round = 5;
        Phone.press(512);
        Hub.settled(STANDINGS);
        Phone.press(16);
        Hub.settled(NEXT);
        assertSame(Host.instance.getButtonForCode(5), ((MessageScreen) Hub.screen(NEXT)).marker);
        playToResults();
        assertEquals(6, board.round);
        assertEquals("AB", GameState.bestNames[1].toString());
        assertEquals(6, GameState.bestScores[1][1]);
        assertNull(Resources.loadRecord("CGAMESX_T"));
        Phone.press(16);
        Hub.settled(TABLE);
        Phone.press(16);
        Hub.settled(STANDINGS);
        Phone.press(16);
        Hub.settled(Hub.SUB);
        assertNull(Leaderboard.instance);
        Phone.press(512);
        StartTest.exit();
    }

    @Test
    public void b_quitRoundContinueAfterRestartQuitStandingsAndStartAnew() {
        Phone.startToHub(false);
        Hub.settled(Hub.ROOT);
        Hub.open(0);
        Hub.settled(Hub.SUB);
        Hub.open(0);
        Hub.settled(Hub.DETAIL);
        Hub.open(0);
        Hub.settled(NAME);
        Phone.press(4);
        Phone.press(4);
        Phone.press(16);
        Phone.press(256);
        Hub.settled(NEXT);
        assertEquals("Z", Leaderboard.instance.label.toString());

        // quitting a campaign game asks with the campaign's own question, and the round counts
        GameScene s = intro();
        Phone.press(16);
        Phone.press(512);
        assertEquals(2, Phone.num(s, "state"));
        Phone.press(2);
        Phone.press(2);
        Phone.press(2);
        Phone.press(16);
        assertEquals(3, Phone.num(s, "state"));
        assertTrue(Leaderboard.isRunning());
        Phone.press(2);
        Phone.press(16);
        Hub.settled(Hub.ROOT);
        assertEquals(1, Leaderboard.instance.round);
        StartTest.exit();
        Leaderboard.instance = null;

        // after a restart the saved run continues with its name and round: continue opens the standings
        Phone.startToHub(false);
        Leaderboard board = Leaderboard.instance;
        assertEquals(1, board.round);
        assertEquals("Z", board.label.toString());
        Hub.settled(Hub.ROOT);
        Hub.open(0);
        Hub.settled(Hub.SUB);
        Hub.open(0);
        Hub.settled(Hub.GAME);
        Hub.open(1);
        Hub.settled(STANDINGS);

        // back on the standings asks to quit; "no" stays, "yes" goes to the campaign page
        Phone.press(512);
        Phone.sleep(300);
        Phone.press(16);
        Phone.sleep(300);
        Hub.settled(STANDINGS);
        Phone.press(512);
        Phone.sleep(300);
        Phone.press(2);
        Phone.press(16);
        Hub.settled(Hub.GAME);
        assertSame(board, Leaderboard.instance);

        // a new campaign asks first and starts over; a name typed and left is cleared by the next one
        Hub.open(0);
        Phone.sleep(300);
        Phone.press(2);
        Phone.press(16);
        Hub.settled(Hub.DETAIL);
        assertFalse(board == Leaderboard.instance);
        assertEquals(0, Leaderboard.instance.round);
        Hub.open(2);
        Hub.settled(NAME);
        assertEquals(2, Leaderboard.instance.difficulty);
        Phone.press(16);
        Phone.press(512);
        Hub.settled(Hub.DETAIL);
        Phone.press(512);
        Hub.settled(Hub.GAME);
        Hub.open(0);
        Phone.sleep(300);
        Phone.press(2);
        Phone.press(16);
        Hub.settled(Hub.DETAIL);
        Hub.open(0);
        Hub.settled(NAME);
        Phone.press(256);
        Hub.settled(NEXT);
        assertEquals("PLAYER", Leaderboard.instance.label.toString());
        assertSame(Host.instance.getButtonForCode(0), ((MessageScreen) Hub.screen(NEXT)).marker);
    }
}
