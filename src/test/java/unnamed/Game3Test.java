package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import org.junit.Test;

/** Game 3, the half-pipe, played from the hub's free-play panel with the frame loop held. */
public class Game3Test {
    static int clock;



    static void run(int ms) {
        Screen s = Phone.current();
        for (int t = 0; t < ms; t += 40) {
            s.update(40);
            clock += 40;
        }
    }

    static void key(int bit) {
        Phone.hold(bit);
        run(40);
        Phone.release(bit);
    }

    static void until(String what, Phone.Condition c, int maxMs) {
        for (int t = 0; !c.holds(); t += 40) {
            if (t > maxMs) {
                fail("no " + what);
            }
            run(40);
        }
    }

    /** Hub: the play marker, free play (third), then the game marker at this place. */
    static void enter(int marker) {
        Phone.startToHub(false);
        Hub.settled(Hub.ROOT);
        Hub.open(0);
        Hub.settled(Hub.SUB);
        Hub.open(2);
        Hub.settled(Hub.LEVEL);
        Hub.open(marker);
        Phone.waitFor("the game's intro", new Phone.Condition() {
            public boolean holds() {
                return Game.state == 9 && Game.resources.getState() == 2;
            }
        }, 15000);
        Phone.sleep(300);
        Phone.press(16);
    }

    static void toResults() {
        final GameScene s = (GameScene) Phone.current();
        until("results", new Phone.Condition() {
            public boolean holds() {
                return Phone.num(s, "state") == 4;
            }
        }, 100000);
        Game.active = true;
        Phone.waitForHub();
    }

    @Test
    public void rideJudgeAndEnd() {
        enter(1);
        Phone.waitFor("game 3", new Phone.Condition() {
            public boolean holds() {
                return BattleScene.instance != null && BattleScene.instance.display != null;
            }
        }, 5000);
        Game.active = false;
        Phone.sleep(100);
        final BattleScene b = BattleScene.instance;
        final Runner r = b.runner;
        if (Phone.num(b, "phase") == 0) {
            key(16);
        }
        assertEquals(1, r.state);
        clock = 0;
        Phone.Condition air = new Phone.Condition() {
            public boolean holds() {
                return r.state == 2;
            }
        };
        Phone.Condition pipe = new Phone.Condition() {
            public boolean holds() {
                return r.state == 1;
            }
        };

        // First jump: two reels; a hit scores 50 x 1, a wrong key marks its reel.
        until("take-off", air, 3000);
        StreamItem[] reels = (StreamItem[]) Phone.get(b.slotPanel, "reels");
        assertTrue(reels[1].active && !reels[2].active);
        key(1 << reels[0].frame);
        assertEquals(3, reels[0].offsetFrame);
        assertEquals(50, b.display.score);
        key(1 << (reels[1].frame + 1) % 4);
        assertEquals(1, reels[1].offsetFrame);
        assertEquals(50, b.display.score);
        assertFalse(b.slotPanel.isIdle());

        // Landing starts the pump prompt; left alone it is still up at take-off: no points banked,
        // and with a missed reel the reel count drops by one.
        until("landing", pipe, 5000);
        assertTrue(b.hud2.isActive());
        until("take-off", air, 3000);
        assertEquals(50, b.display.score);
        assertEquals(1, FixedMath.shiftRight(b.score));
        assertTrue(((StreamItem[]) Phone.get(b.slotPanel, "reels"))[0].active);
        key(1 << reels[0].frame);
        assertEquals(100, b.display.score);

        // A fire press at the bottom of the pipe clears the prompt; clean reels then bank the
        // points, add a reel and show the banner.
        until("landing", pipe, 5000);
        until("the bottom", new Phone.Condition() {
            public boolean holds() {
                return Math.abs(r.position.x) < 10;
            }
        }, 2000);
        key(16);
        assertFalse(b.hud2.isActive());
        until("take-off", air, 3000);
        assertEquals(0, b.display.score);
        assertEquals(2, FixedMath.shiftRight(b.score));
        assertTrue(((Boolean) Phone.get(Phone.get(b, "messageBox"), "active")).booleanValue());
        run(1100);
        assertEquals(100, b.hud.score);

        toResults();
        assertTrue("ended at " + clock, clock >= 89900 && clock <= 90100);
        assertEquals(100, GameState.lastScore);
    }
}
