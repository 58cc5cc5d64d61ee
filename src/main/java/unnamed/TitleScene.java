/*
 * Draws a side-scrolling backdrop: a sky image over a solid fill, two clouds, a hill and an
 * animated runner sprite. The clouds and the hill shift left by Camera.offset.x divided by 14, 20
 * and 3, so the hill moves fastest and the second cloud slowest. scrollClouds tests each of these
 * layers against a point left of the screen and pushes its base x further right once it has passed
 * it; resetPositions restores the starting x values.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScene {

    private static int screenWidth = Game.screenWidth();
    private static int screenHeight;
    /**
     * screenHeight is assigned inside groundY's initializer, so both fields hold
     * Game.screenHeight().
     */
    private static int groundY = screenHeight = Game.screenHeight();
    private Image skyImage;
    private Image hillImage;
    private Image cloudImageA;
    private Image cloudImageB;
    private static SpriteSheet  runnerSprite;
    private int hillX;
    private int cloudAX;
    private int cloudBX;

    public TitleScene() {
        Resources resources = Game.resources;
        skyImage = resources.loadImage(5319862251622L);
        hillImage = resources.loadImage(5449355249361L);
        cloudImageA = resources.loadImage(5512125497426L);
        cloudImageB = resources.loadImage(2935666740658L);
        runnerSprite = new SpriteSheet(resources.loadImage(5575081345003L), 3, 1);
        runnerSprite.frameDelay = 200;
        resetPositions();
    }

    public final void resetPositions() {
        hillX = 100;
        cloudAX = 100;
        cloudBX = 200;
    }

    public final void scrollClouds() {
        int hillPos = hillX - (Camera.offset.x / 3);
        if (hillPos < -100) {
            // The hill counts as gone once its centre is 100 px left of the screen; its base then
            // moves by screenHeight + 100 plus a random 100..200.
            hillX += screenHeight + 100 + Renderer.randomRange(100, 200);
        }

        int cloudAPos = cloudAX - (Camera.offset.x / 14);
        if (cloudAPos < -cloudImageA.getWidth()) {
            cloudAX += screenHeight + cloudImageA.getWidth() + Renderer.randomRange(100, 200);
        }

        int cloudBPos = cloudBX - (Camera.offset.x / 20);
        if (cloudBPos < -cloudImageB.getWidth()) {
            cloudBX += screenHeight + cloudImageB.getWidth() + Renderer.randomRange(100, 200);
        }
    }

    /**
     * Layers are drawn back to front, and the hill comes last, so it is painted over the runner at
     * the fixed point (23, 188).
     */
    public final void render(Graphics graphics) {
        graphics.setColor(9066796);
        graphics.fillRect(0, skyImage.getHeight(), screenWidth, screenHeight - skyImage.getHeight());
        graphics.drawImage(skyImage, 0, 0, 0);
        graphics.drawImage(cloudImageA, cloudAX - (cloudImageA.getWidth() / 2) - (Camera.offset.x / 14), 100, 0);
        graphics.drawImage(cloudImageB, cloudBX - (cloudImageB.getWidth() / 2) - (Camera.offset.x / 20), 40, 0);
        runnerSprite.draw(graphics, 23, 188);
        graphics.drawImage(hillImage, hillX - (hillImage.getWidth() / 2) - (Camera.offset.x / 3), groundY - hillImage.getHeight(), 0);
    }
}
