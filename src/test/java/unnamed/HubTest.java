/*
 * Browses every page of the root carousel and returns from each, using the Hub screen indexes to
 * check where each key lands. It also counts live particles in Host's private emitter pool, which
 * must be above zero on the carousel and zero on other screens. The exit page changes no screen,
 * so it is checked through Game.showExit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 4 job 1 (browse the main carousel) and issue 5 job 1 (the hub's sparkles). */
public class HubTest {
    /**
     * Counts the pool's active entries; the pool's length is fixed, so zero means no sparkle is
     * live.
     */
    private static int sparkles() {
        Particle[] pool = (Particle[]) Phone.get(Phone.get(Host.instance, "emitter"), "pool");
        int live = 0;
        for (int i = 0; i < pool.length; i++) {
            if (pool[i].active) {
                live++;
            }
        }
        return live;
    }

    @Test
    public void browsesEveryPanelAndPageAndBack() {
        Phone.startToHub(false);
        Hub.settled(Hub.ROOT);
        assertTrue("sparkles over the carousel", sparkles() > 0);

        Hub.open(0);
        Hub.settled(Hub.SUB);
        Hub.open(1);
        Hub.settled(Hub.LIST);
        // The right soft key (512) is back on these screens.
        Phone.press(512);
        Hub.settled(Hub.SUB);
        Hub.open(2);
        Hub.settled(Hub.LEVEL);
        Phone.press(512);
        Hub.settled(Hub.SUB);
        Phone.press(512);
        Hub.settled(Hub.ROOT);

        Hub.open(1);
        Hub.settled(Hub.SETTINGS);
        Phone.press(512);
        Hub.settled(Hub.ROOT);

        // The help page ignores back; its OK key returns to the carousel.
        Hub.open(2);
        // Back is pressed, and after the wait the help screen must still be current, so back had
        // no effect.
        Hub.settled(Hub.OPTIONBAR);
        Phone.press(512);
        // The 1.6 s wait must outlast any sparkle already live, because the count below must be
        // zero.
        Phone.sleep(1600);
        Hub.settled(Hub.OPTIONBAR);
        assertEquals("no emission off the carousel", 0, sparkles());
        // The left soft key (256) is OK here.
        Phone.press(256);
        Hub.settled(Hub.ROOT);
        assertTrue("sparkles again on the carousel", sparkles() > 0);

        Hub.open(3);
        Hub.settled(Hub.MENUBAR);
        Phone.press(256);
        Hub.settled(Hub.ROOT);

        Hub.open(4);
        Hub.settled(Hub.SHOP);
        Phone.press(512);
        Hub.settled(Hub.ROOT);

        // Exit acts in place: the overlay opens over the carousel and the right soft key closes it.
        Hub.open(5);
        // Hub.settled cannot be used because no screen changes, so the test polls the overlay
        // flag.
        Phone.waitFor("the exit overlay", new Phone.Condition() {
            public boolean holds() {
                return Game.showExit;
            }
        }, 3000);
        // Closing the overlay leaves state 8 and the root carousel current.
        Phone.press(512);
        assertTrue(!Game.showExit);
        assertEquals(8, Game.state);
        assertSame(Hub.screen(Hub.ROOT), Host.currentScreen);
    }
}
