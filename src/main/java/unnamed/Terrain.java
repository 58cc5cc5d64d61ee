/*
 * Keeps six obstacle and six pit points scattered around the world position of GameScreen3's
 * character, and replaces any that scroll more than 50 px above the camera with fresh spots below
 * it. Also draws a sky, a rising ground strip and a moving cloud tied to the scene timer. horizonY
 * is set only by scroll, so render shows it as of the last scroll. render and renderPits draw
 * separately, so the caller can layer them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Terrain {

    private static int screenWidth;
    private static int screenHeight;

    static {
        screenWidth = Game.screenWidth();
        screenHeight = Game.screenHeight();
    }

    private Point[] obstacles;
    private Point[] pits;
    private Image groundStrip;
    private Image obstacleImage;
    private Image pitImage;
    private Image cloudImage;
    private Image skyStrip;
    private int horizonY;

    /**
     * populate reads GameScreen3.instance.world, so that scene must exist first.
     */
    public Terrain() {
        Resources res = Game.resources;
        groundStrip = res.loadImage(4093429942231L);
        obstacleImage = res.loadImage(3192340769048L);
        pitImage = res.loadImage(3256730025601L);
        cloudImage = res.loadImage(4159568448287L);
        skyStrip = res.loadImage(6026470930997L);
        obstacles = new Point[6];
        pits = new Point[6];
        populate();
    }

    public final void populate() {
        for (int i = 0; i < obstacles.length; i++) {
            obstacles[i] = randomObstacle();
        }
        for (int i = 0; i < pits.length; i++) {
            pits[i] = randomObstacle();
        }
    }

    private static Point randomObstacle() {
        Point p = new Point();
        CharacterScene w = GameScreen3.instance.world;
        // Picks a random point in a screen-sized box centered on the character's world position.
        p.x = Renderer.randomRange(w.position.x - screenWidth / 2, w.position.x + screenWidth / 2);
        p.y = Renderer.randomRange(w.position.y - screenHeight / 2, w.position.y + screenHeight / 2);
        return p;
    }

    private static Point randomPit() {
        Point p = new Point();
        CharacterScene w = GameScreen3.instance.world;
        p.x = Renderer.randomRange(w.position.x - screenWidth / 2, w.position.x + screenWidth / 2);
        // Placed half a screen below the character, plus frame property 3 of its animation, plus
        // up to 50 px.
        p.y = w.position.y + screenHeight / 2
            + w.anim.getFrameProperty(0, 3)
            + Renderer.randomRange(0, 50);
        return p;
    }

    public final void scroll() {
        for (int i = 0; i < obstacles.length; i++) {
            // A point more than 50 px above the camera's top is out of view and is replaced.
            if (obstacles[i].y - Camera.offset.y < -50) {
                obstacles[i] = randomPit();
            }
        }
        for (int i = 0; i < pits.length; i++) {
            if (pits[i].y - Camera.offset.y < -50) {
                pits[i] = randomPit();
            }
        }
        CountdownTimer t = GameScreen3.instance.timer;
        // The horizon rises as the round elapses: with an 80 px strip it moves from screenHeight -
        // 20 at the start to screenHeight - 80 when time runs out.
        horizonY = Renderer.interpolate(
            (screenHeight - groundStrip.getHeight() / 4),
            (screenHeight - groundStrip.getHeight()),
            0, t.durationMs, t.durationMs - t.remainingMs);
    }

    public final void render(Graphics g) {
        int x = 0;
        for (; x < screenWidth; x += 2) {
            g.drawImage(skyStrip, x, horizonY - skyStrip.getHeight(), 0);
        }
        g.drawImage(groundStrip, 0, horizonY, 0);

        CountdownTimer t = GameScreen3.instance.timer;
        // The cloud starts at screenHeight with full time left and climbs to -200 as time runs
        // out.
        int y = Renderer.interpolate(-200, screenHeight, 0, t.durationMs, t.remainingMs);
        g.drawImage(cloudImage, 0, y, 0);

        for (int i = 0; i < obstacles.length; i++) {
            x = obstacles[i].x - Camera.offset.x;
            y = obstacles[i].y - Camera.offset.y;
            g.drawImage(obstacleImage, x, y, 0);
        }
    }

    public final void renderPits(Graphics g) {
        for (int i = 0; i < pits.length; i++) {
            int x = pits[i].x - Camera.offset.x;
            int y = pits[i].y - Camera.offset.y;
            g.drawImage(pitImage, x, y, 0);
        }
    }
}
