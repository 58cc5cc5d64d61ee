package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game3Test.key;
import static unnamed.Game3Test.run;
import static unnamed.Game3Test.until;

import org.junit.Test;

/** Game 4, the sky-dive, played from the hub's free-play panel with the frame loop held (Game3Test's helpers). */
public class Game4Test {
    StreamItem[] items;
    ItemStream stream;

    /** Waits for a live arrow between lo and hi px below the diver and presses its key, or a wrong one. */
    void catchAt(final int lo, final int hi, boolean right) {
        final int[] found = new int[1];
        until("an arrow at " + hi, new Phone.Condition() {
            public boolean holds() {
                for (int i = 0; i < items.length; i++) {
                    int d = items[i].position.y - stream.scrollY;
                    if (items[i].active && !items[i].dormant && d > lo && d <= hi) {
                        found[0] = items[i].frame;
                        return true;
                    }
                }
                return false;
            }
        }, 5000);
        key(1 << (right ? found[0] : (found[0] + 1) % 4));
    }

    @Test
    public void fallCatchRoundsAndEnd() {
        Game3Test.enter(4);
        Phone.waitFor("game 4", new Phone.Condition() {
            public boolean holds() {
                return GameScreen3.instance != null && GameScreen3.instance.display != null;
            }
        }, 5000);
        Game.active = false;
        Phone.sleep(100);
        final GameScreen3 g = GameScreen3.instance;
        if (Phone.num(g, "state") == 0) {
            key(16);
        }
        assertEquals(1, Phone.num(g, "state"));
        stream = (ItemStream) Phone.get(g, "cursor");
        items = (StreamItem[]) Phone.get(stream, "items");
        final TowerScreen meter = (TowerScreen) Phone.get(g, "comboMeter");

        // Round of three: 100, 50 and 20 by distance; the third piece completes it and the diver
        // does a trick while the arrows stop.
        catchAt(0, 10, true);
        assertEquals(100, g.display.score);
        catchAt(10, 20, true);
        assertEquals(150, g.display.score);
        catchAt(20, 30, true);
        assertEquals(170, g.display.score);
        assertEquals(1, meter.phase);
        assertEquals(2, Phone.num(g, "state"));
        assertTrue(g.world.anim.currentIndex >= 2);

        // After the trick: the next round has four pieces, and the points plus a quarter of the
        // meter's score are banked.
        run(1800);
        assertEquals(1, Phone.num(g, "state"));
        assertEquals(4, Phone.num(g, "level"));
        assertTrue(g.world.anim.currentIndex < 2);
        run(1100);
        assertEquals(170 + 170 / 4, g.hud.score);

        // A wrong key costs 100 and takes the last piece off.
        catchAt(0, 10, true);
        assertEquals(100, g.display.score);
        assertEquals(1, Phone.num(meter, "count"));
        catchAt(0, 10, false);
        assertEquals(0, g.display.score);
        assertEquals(0, Phone.num(meter, "count"));

        // A round that runs out of time drops a level.
        until("a level down", new Phone.Condition() {
            public boolean holds() {
                return Phone.num(g, "level") == 3;
            }
        }, 13000);

        Game3Test.toResults();
        assertEquals(212, GameState.lastScore);
    }
}
