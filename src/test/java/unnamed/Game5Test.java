package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game3Test.key;
import static unnamed.Game3Test.run;
import static unnamed.Game3Test.until;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Game 5, the dance, played from the hub's free-play panel with the frame loop held (Game3Test's helpers). */
public class Game5Test {
    GameScreen2 g;
    BeatGame beat;

    int gauge() {
        return FixedMath.shiftRight(Phone.num(g, "gauge"));
    }

    /** Waits for a highlighted step not yet answered and returns its value (0 up, 1 down, 2 left, 3 right). */
    int step() {
        until("a highlighted step", new Phone.Condition() {
            public boolean holds() {
                return Phone.num(beat, "cursorIndex") >= 0 && !((Boolean) Phone.get(beat, "answered")).booleanValue();
            }
        }, 4000);
        return ((Integer) ((Vector) Phone.get(beat, "sequence")).elementAt(Phone.num(beat, "cursorIndex"))).intValue();
    }

    @Test
    public void danceSpecialMoveAndEnd() {
        Game3Test.enter(5);
        Phone.waitFor("game 5", new Phone.Condition() {
            public boolean holds() {
                return GameScreen2.instance != null && GameScreen2.instance.display != null;
            }
        }, 5000);
        Game.active = false;
        Phone.sleep(100);
        g = GameScreen2.instance;
        beat = (BeatGame) Phone.get(g, "player");
        if (Phone.num(g, "phase") == 0) {
            key(16);
        }
        assertEquals(1, Phone.num(g, "phase"));
        Game3Test.clock = 0;
        final int end = ((CountdownTimer) Phone.get(g, "timer")).remainingMs;

        // The sequence starts as left, right; a hit fills 3, a wrong key drains 3, and a step left
        // unanswered on an empty gauge starts the sequence over.
        assertEquals(2, step());
        key(4);
        assertEquals(3, gauge());
        assertEquals(3, step());
        key(1);
        assertEquals(0, gauge());
        until("the sequence to start over", new Phone.Condition() {
            public boolean holds() {
                return Phone.num(beat, "lastIndex") == -1;
            }
        }, 2000);
        // A step left without a key drains too, and its arrow shows the miss.
        key(1 << step());
        assertEquals(3, gauge());
        until("the step to pass", new Phone.Condition() {
            public boolean holds() {
                return gauge() == 0;
            }
        }, 4000);
        assertEquals(2, step());
        until("the sequence to start over", new Phone.Condition() {
            public boolean holds() {
                return Phone.num(beat, "lastIndex") == -1;
            }
        }, 2000);
        assertEquals(2, Phone.num(beat, "targetLane"));

        // Fire does nothing at 25 or below; the gauge fills to above a quarter.
        for (int i = 0; i < 8; i++) {
            key(1 << step());
        }
        assertEquals(24, gauge());
        key(16);
        assertEquals(0, g.world.selected);
        key(1 << step());
        key(1 << step());
        assertEquals(30, gauge());
        assertTrue("the sequence grew", ((Vector) Phone.get(beat, "sequence")).size() > 2);

        // The special move: after the dancer's lead-in the gauge drains over 3 s while the balance
        // meter pours points into the popup; then they fly into the score and the beat restarts.
        key(16);
        assertEquals(1, g.world.selected);
        until("the move", new Phone.Condition() {
            public boolean holds() {
                return ((Boolean) Phone.get(g, "charging")).booleanValue();
            }
        }, 2000);
        run(1000);
        // The balance meter: the key toward the centre turns the pointer back.
        final PendulumGauge meter = (PendulumGauge) Phone.get(g, "effects");
        int offset = Phone.num(meter, "offset");
        int velocity = Phone.num(meter, "velocity");
        Phone.hold(offset < 0 ? 8 : 4);
        run(500);
        ((GameScene) Phone.current()).paint(Image.createImage(240, 320).getGraphics());
        Phone.release(offset < 0 ? 8 : 4);
        assertTrue(offset < 0 ? Phone.num(meter, "velocity") > velocity : Phone.num(meter, "velocity") < velocity);
        assertTrue(gauge() < 20 && gauge() > 10);
        assertTrue(g.display.score > 0);
        until("the move's end", new Phone.Condition() {
            public boolean holds() {
                return !((Boolean) Phone.get(g, "charging")).booleanValue();
            }
        }, 2000);
        assertEquals(0, g.display.score);
        assertEquals(2, ((Vector) Phone.get(beat, "sequence")).size());
        run(1100);
        final int points = g.hud.score;
        assertTrue(points > 0);
        until("the dancer back to the beat", new Phone.Condition() {
            public boolean holds() {
                return g.world.selected == 0;
            }
        }, 2000);
        key(1 << step());
        assertEquals(3, gauge());

        run(40000);
        Game3Test.toResults();
        assertTrue("ended at " + Game3Test.clock, Math.abs(Game3Test.clock - end) <= 100);
        assertEquals(points, GameState.lastScore);
    }
}
