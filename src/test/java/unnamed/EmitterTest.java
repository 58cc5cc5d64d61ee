/*
 * Checks ParticleEmitter in two ways: through the hub's own emitter, reached by reflection on
 * Host, and through emitters built by hand. Game0Test.liveParticles does the counting, by scanning
 * the private pool for active entries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The particle emitter: the hub's sparkles, and the rules its callers rest on. */
public class EmitterTest {

    @BeforeClass
    public static void hub() {
        // Runs once before all three tests, so the first test starts on the hub's first carousel.
        Phone.startToHub(false);
    }

    @Test
    public void hubSparklesOnlyWhileACarouselShows() throws Exception {
        final Host host = Host.instance;
        ParticleEmitter sparkles = (ParticleEmitter) Phone.get(host, "emitter");
        // Waits half a second so the hub's emitter has had frames in which to emit.
        Phone.sleep(500);
        assertTrue(Host.currentScreen instanceof PageCarousel);
        assertTrue(Game0Test.liveParticles(sparkles) > 0);

        // Help is a page of text, not a carousel: emission stops and the sparkles age out.
        Game0Test.choose(Phone.get(host, "buttonMusicOpen"));
        Game0Test.waitScreen(Phone.get(host, "helpPage"));
        // 1.6 s is enough for every sparkle alive at the switch to pass its lifetime.
        Phone.sleep(1600);
        assertEquals(0, Game0Test.liveParticles(sparkles));
    }

    @Test
    public void burstIsCappedByThePoolAndDiesAtItsLifetime() throws Exception {
        ParticleEmitter e = new ParticleEmitter(5);
        e.looping = false;
        // Asks for 8 particles from a pool of 5, so 5 come alive.
        e.moveTo(8, 10, 20);
        assertEquals(5, Game0Test.liveParticles(e));
        e.update(999);
        assertEquals(5, Game0Test.liveParticles(e));
        // The lifetime ends at 1000 ms in total: 999 ms keeps all five, and 1 ms more clears them.
        e.update(1);
        assertEquals(0, Game0Test.liveParticles(e));
        e.looping = true;
        // Being inactive overrides looping, so no new particles are emitted.
        e.active = false;
        e.update(10);
        assertEquals(0, Game0Test.liveParticles(e));
    }

    @Test
    public void worldEmitterIsDrawnMinusTheCamera() {
        Image image = Image.createImage(40, 40);
        ParticleEmitter e = new ParticleEmitter(1);
        e.relative = false;
        e.color = 0xFF0000;
        e.spread = new Point(0, 0);
        // With spread 0, the single particle sits exactly at (25, 12).
        e.moveTo(1, 25, 12);
        Point camera = Camera.offset;
        // The camera offset is static and shared, so the old value is put back in finally for the
        // other tests.
        Camera.offset = new Point(10, 2);
        try {
            e.paint(image.getGraphics());
        } finally {
            Camera.offset = camera;
        }
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 15, 10, 1, 1);
        // The particle lands at (25 - 10, 12 - 2) = (15, 10). Masking to the low 24 bits drops the
        // alpha byte.
        assertEquals(0xFF0000, rgb[0] & 0xFFFFFF);
    }
}
