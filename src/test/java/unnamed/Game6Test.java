package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Game3Test.key;
import static unnamed.Game3Test.run;
import static unnamed.Game3Test.until;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Game 6, the board run, the locked bonus game of the hub's free-play panel (Game3Test's helpers). */
public class Game6Test {
    PlayScene p;
    PlayerSprite b;
    LevelScreen l;

    /** Waits until the rider runs within reach of a marker not yet taken and returns its index. */
    int marker() {
        until("a marker", new Phone.Condition() {
            public boolean holds() {
                int[] note = l.getSelectedNote();
                return note != null && note[2] == -1 && b.state == 0 && b.position.x < note[1] + 10;
            }
        }, 5000);
        return l.activeIndex;
    }

    void untilState(final int state, int maxMs) {
        until("rider state " + state, new Phone.Condition() {
            public boolean holds() {
                return b.state == state;
            }
        }, maxMs);
    }

    int combo() {
        return Phone.num(p, "fallCount");
    }

    @Test
    public void unlockRunTricksCrashGrindAndFinish() {
        Phone.startToHub(false);
        Hub.settled(Hub.ROOT);
        Hub.open(0);
        Hub.settled(Hub.SUB);
        Hub.open(2);
        Hub.settled(Hub.LEVEL);
        // Locked: fire on its marker stays in the hub.
        Hub.open(6);
        Phone.sleep(1000);
        assertSame(Hub.screen(Hub.LEVEL), Host.currentScreen);
        assertFalse(Phone.current() instanceof GameScene);
        // A won campaign (no racer ahead after the last step), saved by the game's own code.
        Leaderboard won = new Leaderboard();
        won.playerTotal = 1;
        won.label = new Text("WIN");
        won.round = Leaderboard.roundGames.length;
        GameState.saveBestScores();
        Leaderboard.instance = null;
        Phone.press(16);
        Phone.waitFor("the game's intro", new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof GameScene && Game.resources.getState() == 2;
            }
        }, 15000);
        Phone.sleep(300);
        Phone.press(16);
        Phone.waitFor("game 6", new Phone.Condition() {
            public boolean holds() {
                return PlayScene.currentPlayScene != null && PlayScene.currentPlayScene.display != null;
            }
        }, 5000);
        Game.active = false;
        Phone.sleep(100);
        p = PlayScene.currentPlayScene;
        b = p.board;
        l = p.track;
        if (Phone.num(p, "phase") == 0) {
            key(16);
        }
        assertEquals(1, Phone.num(p, "phase"));
        Game3Test.clock = 0;
        final int end = ((CountdownTimer) Phone.get(p, "countdown")).remainingMs;

        // Tricks (left, right) add 20 x combo and raise it; the jump (up) banks them.
        assertEquals(0, marker());
        key(4);
        assertEquals(20, p.display.score);
        assertEquals(1, marker());
        key(8);
        assertEquals(60, p.display.score);
        assertEquals(3, combo());
        assertEquals(2, marker());
        key(1);
        assertEquals(1, b.state);
        assertEquals(0, p.display.score);
        assertEquals(1, combo());
        run(1100);
        assertEquals(60, p.hud.score);

        // A wrong key on a trick marker loses the pending points and the combo.
        assertEquals(3, marker());
        key(8);
        assertEquals(20, p.display.score);
        assertEquals(4, marker());
        key(8);
        assertEquals(0, p.display.score);
        assertEquals(1, combo());
        assertEquals(5, marker());
        key(8);

        // Jumping (down) onto the rail starts a grind: the balance meter pours points until the
        // rider pops off its end, which banks them.
        assertEquals(6, marker());
        key(2);
        untilState(2, 2000);
        run(1000);
        assertTrue(p.display.score > 0);
        PendulumGauge meter = (PendulumGauge) Phone.get(p, "gauge");
        int offset = Phone.num(meter, "offset");
        int velocity = Phone.num(meter, "velocity");
        Phone.hold(offset < 0 ? 8 : 4);
        run(400);
        ((GameScene) Phone.current()).paint(Image.createImage(240, 320).getGraphics());
        Phone.release(offset < 0 ? 8 : 4);
        assertTrue(offset < 0 ? Phone.num(meter, "velocity") > velocity : Phone.num(meter, "velocity") < velocity);
        int poured = p.display.score;
        untilState(1, 4000);
        assertEquals(0, p.display.score);
        run(1100);
        assertTrue(p.hud.score >= 80 + poured);
        untilState(0, 2000);

        // Trick markers passed without a key also lose the points.
        until("marker 7 passed", new Phone.Condition() {
            public boolean holds() {
                return l.holds[7][2] != -1;
            }
        }, 3000);
        assertEquals(8, marker());
        key(4);
        assertEquals(20, p.display.score);
        until("markers 9 and 10 passed", new Phone.Condition() {
            public boolean holds() {
                return l.holds[10][2] != -1;
            }
        }, 3000);
        assertEquals(1, l.holds[9][2]);
        assertEquals(0, p.display.score);

        // A wrong key on a jump marker crashes: the rider brakes, waits a second and comes back at
        // the last checkpoint, with the markers from there on to take again.
        assertEquals(11, marker());
        key(2);
        assertEquals(3, b.state);
        untilState(4, 1000);
        int x = b.position.x;
        untilState(0, 1100);
        assertEquals(l.findSegment(x)[0], b.position.x);
        assertTrue(b.position.x < l.holds[7][1]);
        assertEquals(-1, l.holds[9][2]);

        // Every marker taken from here on: the run ends at the finish, before the 90 seconds.
        final GameScene scene = (GameScene) Phone.current();
        while (Phone.num(scene, "state") != 4) {
            int[] note = l.getSelectedNote();
            if (note != null && note[2] == -1 && b.state == 0) {
                key(1 << note[0]);
            }
            run(40);
            assertTrue("still running at " + Game3Test.clock, Game3Test.clock < end);
        }
        assertTrue(b.position.x > 96 * l.noteHeight);
        final int points = p.hud.score;
        Game3Test.toResults();
        assertEquals(points, GameState.lastScore);
    }
}
