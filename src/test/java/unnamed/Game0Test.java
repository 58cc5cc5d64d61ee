/*
 * Plays game 0 from the hub's free-play panel and returns to the hub, driving the phone with key
 * presses and real-time waits. The helpers are shared with EmitterTest and Game1Test. waitScreen
 * and choose walk the hub's carousels. liveParticles reads an emitter's private pool by
 * reflection. The test moves from the hub to the intro, the run and the results, then comes back
 * to the panel it was opened from.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import gameapp.MainScreen;

/** Game 0 (SceneManager) played from the hub's free-play panel, with the results spiral. */
public class Game0Test {



    /**
     * The hub screen is matched by identity, so the caller must pass the object taken from Host's
     * field.
     */
    static void waitScreen(final Object screen) {
        Phone.waitFor("a hub screen", new Phone.Condition() {
            public boolean holds() {
                return Host.currentScreen == screen;
            }
        }, 5000);
        // The extra 700 ms lets the slide-in finish, so the next key press reaches the new screen.
        Phone.sleep(700);
    }

    /** Slides the current carousel right to this marker and confirms it. */
    static void choose(Object marker) {
        PageCarousel carousel = (PageCarousel) Host.currentScreen;
        // Stops after 10 presses, so a marker that is never reached fails the assertSame below
        // instead of looping forever.
        for (int i = 0; i < 10 && carousel.getPage(carousel.currentPage) != marker; i++) {
            Phone.press(8);
            Phone.sleep(300);
        }
        assertSame(marker, carousel.getPage(carousel.currentPage));
        Phone.press(16);
    }

    static int liveParticles(ParticleEmitter emitter) throws Exception {
        // Every slot in the pool is a Particle object, and only the active flag says whether it is
        // live.
        Particle[] pool = (Particle[]) Phone.get(emitter, "pool");
        int n = 0;
        for (int i = 0; i < pool.length; i++) {
            if (pool[i].active) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void freePlayRunScoresHitsOnlyAndReturnsToHub() throws Exception {
        Phone.startToHub(false);
        final Host host = Host.instance;
        waitScreen(Phone.get(host, "rootPanel"));
        Phone.press(16); // rootPanel's first page: Play
        waitScreen(Phone.get(Host.class, "subPanel"));
        choose(Phone.get(host, "buttonStatsOpen")); // free play
        waitScreen(Phone.get(host, "levelPanel"));
        choose(Phone.get(host, "buttonPlay")); // game 0

        // The scene is taken before the game loads.
        final GameScene scene = MainScreen.battleScreen;
        Phone.waitFor("the intro page", new Phone.Condition() {
            public boolean holds() {
                // Game.state 9, a live SceneManager and resource state 2 all have to hold together
                // before the intro accepts the fire press.
                return Game.state == 9 && SceneManager.instance != null && Game.resources.getState() == 2;
            }
        }, 20000);
        assertEquals(0, Phone.num(scene, "state"));
        Phone.press(16);
        final SceneManager game = SceneManager.instance;
        Phone.waitFor("the run's start prompt", new Phone.Condition() {
            public boolean holds() {
                try {
                    // Phone.num reflects on a private field, so its checked exception is rethrown
                    // unchecked.
                    return Phone.num(scene, "state") == 1;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, 5000);
        Phone.sleep(300);
        // Phase 0 is the start prompt, and the fire press below moves it to phase 1.
        assertEquals(0, Phone.num(game, "phase"));
        Phone.press(16);
        assertEquals(1, Phone.num(game, "phase"));
        assertEquals(0, game.level.state);

        Object picker = Phone.get(game, "picker");
        int lit = Phone.num(picker, "selected");
        // The key is chosen from the lit slot. The second press reverses the first, and the score
        // is 100 after each.
        Phone.press(lit == 2 ? 4 : 8);
        assertEquals(100, game.hud.score);
        lit = Phone.num(picker, "selected");
        Phone.press(lit == 2 ? 8 : 4);
        assertEquals(100, game.hud.score);

        // The run: lane 0, lane 1, then the descent (3), hold (4), outro (5) and wait (6).
        Phone.advance(16000);
        assertEquals(1, game.level.state);
        assertEquals(0, Camera.offset.x);
        int steps = 0;
        // 300 steps of 100 ms cap this wait at 30 s of game time.
        while (Phone.num(scene, "state") == 1 && steps++ < 300) {
            Phone.advance(100);
        }
        assertEquals(4, Phone.num(scene, "state"));
        assertEquals(6, game.level.state);
        assertTrue(Camera.offset.x > 0); // it followed the character from state 3 on
        // The run ends with score 100 and grade 0.
        assertEquals(100, GameState.lastScore);
        assertEquals(0, GameState.lastGrade);

        Phone.advance(500);
        // Half a second after the results start, the bonus effect holds at least 100 live
        // particles.
        assertTrue(liveParticles((ParticleEmitter) Phone.get(scene, "bonusEffect")) >= 100);

        Phone.waitFor("the hub", new Phone.Condition() {
            public boolean holds() {
                // Game.state 8 means the game has handed back to the hub.
                return Game.state == 8;
            }
        }, 10000);
        Phone.waitForHub();
        // The hub comes back as a new Host, so its fields are read from Host.instance again.
        Host results = Host.instance;
        waitScreen(results.gameTicker);
        Phone.press(16);
        // Fire on the results ticker goes back to the free-play level panel.
        waitScreen(Phone.get(results, "levelPanel"));
    }
}
