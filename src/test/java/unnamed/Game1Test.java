package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.Test;

/** Game 1, the climb (PlayScene2), played from the hub's free-play panel. */
public class Game1Test {

    @BeforeClass
    public static void boot() {
        Phone.startToHub(false);
    }



    static void waitReady(final TransitionScreen previous) {
        Phone.waitFor("the next panel", new Phone.Condition() {
            public boolean holds() {
                return Host.instance.ready && Host.currentScreen != previous
                        && Host.currentScreen.transitionState == 2;
            }
        }, 10000);
        Phone.sleep(200);
    }

    /** Presses the key and waits for the panel it leads to. */
    static void leave(int bit) {
        TransitionScreen from = Host.currentScreen;
        Phone.press(bit);
        waitReady(from);
    }

    static void turnTo(final int page) {
        for (int i = 0; i < 8 && ((PageCarousel) Host.currentScreen).currentPage != page; i++) {
            Phone.press(8);
            Phone.sleep(300);
        }
        assertEquals(page, ((PageCarousel) Host.currentScreen).currentPage);
    }

    /** From the hub: Play, then Free play, then the game marker on page `page`, then confirm. */
    static void openFromFreePlay(int page) {
        Phone.waitForHub();
        waitReady(null);
        // After a game the hub comes back on the panel it was left from: step back to the root.
        while (Host.currentScreen.parent != null) {
            leave(512);
        }
        leave(16);
        turnTo(2);
        leave(16);
        turnTo(page);
        Phone.press(16);
        Phone.waitFor("the game", new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof GameScene;
            }
        }, 10000);
    }

    /** Runs the game frame by frame while the frame loop is held. */
    static void run(int ms) {
        for (int t = 0; t < ms; t += 20) {
            Phone.current().update(20);
        }
    }

    static void key(int bit) {
        Phone.hold(bit);
        run(20);
        Phone.release(bit);
    }

    static PlayScene2 scene() {
        return PlayScene2.instance;
    }

    static int depth() {
        return FixedMath.shiftRight(Phone.num(scene(), "depth"));
    }

    /** The live token nearest the climber, as ItemStream judges it. */
    static StreamItem nearest() {
        Object stream = Phone.get(scene(), "stream");
        StreamItem[] items = (StreamItem[]) Phone.get(stream, "items");
        int scrollY = ((ItemStream) stream).scrollY;
        StreamItem best = null;
        for (int i = 0; i < items.length; i++) {
            if (items[i].active && !items[i].dormant
                    && (best == null || Math.abs(items[i].position.y - scrollY) < Math.abs(best.position.y - scrollY))) {
                best = items[i];
            }
        }
        return best;
    }

    static int distance(StreamItem item) {
        return Math.abs(item.position.y - ((ItemStream) Phone.get(scene(), "stream")).scrollY);
    }

    /** Waits for the next token to come within [lo, hi] px and presses its arrow, or a wrong one. */
    static void hit(int lo, int hi, boolean right) {
        for (int t = 0; t < 20000; t += 20) {
            StreamItem item = nearest();
            if (item != null && distance(item) >= lo && distance(item) <= hi) {
                key(1 << (right ? item.frame : (item.frame + 1) % 4));
                return;
            }
            run(20);
        }
        throw new AssertionError("no token came");
    }

    @Test
    public void climbFromTheHubThroughRatingsFallAndClockToResults() {
        openFromFreePlay(3);
        final GameScene game = (GameScene) Phone.current();
        assertEquals(0, Phone.num(game, "state"));
        assertTrue(scene() != null);
        Phone.waitFor("the resources", new Phone.Condition() {
            public boolean holds() {
                return Game.resources.getState() == 2;
            }
        }, 10000);
        Phone.press(16);
        Phone.waitFor("the start prompt", new Phone.Condition() {
            public boolean holds() {
                return Phone.num(game, "state") == 1;
            }
        }, 5000);
        if (Phone.num(scene(), "state") == 0) {
            Phone.press(16);
        }
        assertEquals(1, Phone.num(scene(), "state"));
        Game.active = false;
        Phone.sleep(100);
        try {
            int startY = ((Entity) Phone.get(scene(), "player")).position.y;
            run(1000);
            assertTrue(((Entity) Phone.get(scene(), "player")).position.y < startY - 30);
            assertEquals(0, scene().hud.score);
            assertEquals(50, depth());
            // Perfect (within 3 px) adds 3 to the gauge and 40 points; at over 60 % they count double.
            int[] scores = { 40, 80, 120, 200 };
            for (int i = 0; i < 4; i++) {
                hit(0, 3, true);
                assertEquals(53 + 3 * i, depth());
                assertEquals(scores[i], scene().hud.score);
            }
            hit(4, 6, true); // good
            assertEquals(63, depth());
            assertEquals(240, scene().hud.score);
            hit(7, 9, true); // OK
            assertEquals(63, depth());
            assertEquals(260, scene().hud.score);
            hit(0, 12, false); // a wrong arrow is a miss
            assertEquals(54, depth());
            assertEquals(260, scene().hud.score);
            // Tokens left to pass drain the gauge until the climber falls.
            for (int t = 0; Phone.num(scene(), "state") == 1; t += 20) {
                assertTrue(t < 20000);
                run(20);
            }
            assertEquals(0, depth());
            assertEquals(2, Phone.num(scene(), "state"));
            int left = scene().timer.remainingMs;
            run(5900);
            assertEquals(2, Phone.num(scene(), "state"));
            run(200);
            assertEquals(1, Phone.num(scene(), "state"));
            assertEquals(50, depth());
            assertTrue(((Entity) Phone.get(scene(), "player")).position.y <= -200);
            assertEquals(left - 6100, scene().timer.remainingMs);
            // The 60-second clock ends the game with the results.
            for (int t = 0; Phone.num(game, "state") == 1 && t < 70000; t += 20) {
                run(20);
            }
            assertEquals(4, Phone.num(game, "state"));
            assertEquals(0, scene().timer.remainingMs);
        } finally {
            Game.active = true;
        }
        Phone.waitForHub();
    }
}
