package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Game 2, the bike course (GameScreen on Track), played from the hub's free-play panel. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Game2Test {

    @BeforeClass
    public static void boot() {
        Phone.startToHub(false);
    }

    static GameScreen screen() {
        return GameScreen.instance;
    }

    static Jumper rider() {
        return screen().jumper;
    }

    static int multiplier() {
        return Phone.num(screen(), "multiplier");
    }

    /** Opens game 2 from free play, starts it and holds the frame loop. */
    static GameScene start() {
        Game1Test.openFromFreePlay(0);
        final GameScene game = (GameScene) Phone.current();
        assertEquals(0, Phone.num(game, "state"));
        Phone.waitFor("the resources", new Phone.Condition() {
            public boolean holds() {
                return Game.resources.getState() == 2;
            }
        }, 10000);
        Phone.press(16);
        Phone.waitFor("the course", new Phone.Condition() {
            public boolean holds() {
                return Phone.num(game, "state") == 1;
            }
        }, 5000);
        if (Phone.num(screen(), "phase") == 0) {
            Phone.press(16);
        }
        assertEquals(1, Phone.num(screen(), "phase"));
        Game.active = false;
        Phone.sleep(100);
        return game;
    }

    /** Rides on until the rider is on the ground within reach of hold i. */
    static void reach(int i) {
        for (int t = 0; t < 30000; t += 20) {
            if (screen().track.activeIndex == i && rider().state == 0) {
                return;
            }
            Game1Test.run(20);
        }
        throw new AssertionError("hold " + i + " not reached");
    }

    static void untilState(int state) {
        for (int t = 0; rider().state != state; t += 20) {
            assertTrue(t < 10000);
            Game1Test.run(20);
        }
    }

    /** Presses the arrow of every reel symbol, or a wrong one first. */
    static void playReel(int count, boolean right) {
        StreamItem[] reels = (StreamItem[]) Phone.get(Phone.get(screen(), "reelPanel"), "reels");
        int active = 0;
        for (int i = 0; i < reels.length; i++) {
            if (reels[i].active) {
                active++;
                int frame = reels[i].frame;
                Game1Test.key(1 << (right || i > 0 ? frame : (frame + 1) % 4));
            }
        }
        assertEquals(count, active);
    }

    @Test
    public void a_rideFromTheHubWithCrashesTricksAndReelsToTheCourseEnd() {
        GameScene game = start();
        try {
            int x = rider().position.x;
            Game1Test.run(1000);
            assertTrue(rider().position.x > x + 50);
            // A wrong arrow on the UP note throws the rider off; it respawns at the segment start
            // with the note pending again.
            reach(0);
            Game1Test.key(4);
            assertEquals(2, rider().state);
            untilState(0);
            assertEquals(128, rider().position.x);
            assertEquals(-1, screen().track.holds[0][2]);
            // Riding past it unpressed crashes as well.
            untilState(2);
            assertTrue(rider().position.x >= 256 + 20);
            untilState(0);
            assertEquals(128, rider().position.x);
            // UP: a plain jump, 100 points at once.
            reach(0);
            Game1Test.key(1);
            assertEquals(1, rider().state);
            assertEquals(0, rider().mode);
            assertEquals(100, screen().hud.score);
            untilState(0);
            // DOWN: a spin, 500 pending and a reel of 2 arrows; all right, the points fly in and
            // the landing raises the multiplier.
            reach(1);
            Game1Test.key(2);
            assertEquals(1, rider().mode);
            assertEquals(500, screen().display.score);
            playReel(2, true);
            assertEquals(0, screen().display.score);
            untilState(0);
            assertEquals(3, multiplier());
            Game1Test.run(1000);
            assertEquals(800, screen().hud.score);
            // LEFT: a flip with 3 arrows; a wrong arrow loses the points and the multiplier.
            reach(2);
            Game1Test.key(4);
            assertEquals(3, rider().mode);
            playReel(3, false);
            untilState(0);
            assertEquals(2, multiplier());
            assertEquals(0, screen().display.score);
            // RIGHT: a flip; landing with the reel unplayed also resets the multiplier.
            reach(3);
            Game1Test.key(8);
            assertEquals(2, rider().mode);
            untilState(0);
            assertEquals(2, multiplier());
            // The double notes take either of their arrows.
            reach(4);
            Game1Test.key(1);
            assertEquals(1, rider().state);
            untilState(0);
            reach(5);
            Game1Test.key(8);
            assertEquals(2, rider().mode);
            playReel(2, true);
            untilState(0);
            assertEquals(900 + 700, screen().hud.score);
            // The end marker ends the ride with the results.
            for (int t = 0; Phone.num(game, "state") == 1; t += 20) {
                assertTrue(t < 30000);
                Game1Test.run(20);
            }
            assertEquals(4, Phone.num(game, "state"));
            assertTrue(((CountdownTimer) Phone.get(screen(), "timer")).remainingMs > 0);
        } finally {
            Game.active = true;
        }
        Phone.waitForHub();
    }

    @Test
    public void b_withoutPressesTheRiderKeepsRespawningUntilNinetySecondsEndTheRide() {
        GameScene game = start();
        try {
            int crashes = 0;
            for (int t = 0; Phone.num(game, "state") == 1; t += 20) {
                assertTrue(t < 95000);
                int before = rider().state;
                Game1Test.run(20);
                if (before != 2 && rider().state == 2) {
                    crashes++;
                }
                assertTrue(rider().position.x < 256 + 200);
            }
            assertTrue(crashes > 10);
            assertEquals(4, Phone.num(game, "state"));
            assertEquals(0, ((CountdownTimer) Phone.get(screen(), "timer")).remainingMs);
        } finally {
            Game.active = true;
        }
        Phone.waitForHub();
    }

    @Test
    public void c_aCrashAfterTwoTricksInARowResetsTheMultiplierAndItsPoints() {
        GameScene game = start();
        try {
            reach(0);
            Game1Test.key(1);
            untilState(0);
            reach(1);
            Game1Test.key(2);
            playReel(2, true);
            untilState(0);
            reach(2);
            Game1Test.key(4);
            playReel(3, true);
            untilState(0);
            assertEquals(4, multiplier());
            assertEquals(2, Phone.num(screen(), "multHalf"));
            reach(3);
            Game1Test.key(1);
            assertEquals(2, rider().state);
            untilState(0);
            assertEquals(2, multiplier());
            assertEquals(1, Phone.num(screen(), "multHalf"));
            for (int t = 0; Phone.num(game, "state") == 1; t += 20) {
                assertTrue(t < 95000);
                Game1Test.run(20);
            }
        } finally {
            Game.active = true;
        }
        Phone.waitForHub();
    }
}
