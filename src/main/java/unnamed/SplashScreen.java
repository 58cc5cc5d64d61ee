/*
 * Shows one splash stage per second of update time, then notifies listeners with event 1001 once
 * the last stage has passed. With GameMidlet.xjoysEnabled there are three stages (0 to 2).
 * Otherwise there are five, and the first two show the MainScreen logo images. stageIds are loaded
 * in the constructor and released in onHide.
 */
package unnamed;

import gameapp.GameMidlet;
import gameapp.MainScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen {
    private int frameTimer;
    private int stage;
    private long[] stageIds = new long[]{6091284115001L, 6157931850222L};

    public final void suspend() {
    }

    public SplashScreen() {
        Game.resources.load(this.stageIds);

        this.frameTimer = 0;
        this.stage = 0;

    }

    public final void update(int dt) {
        frameTimer += dt;
        // Resetting to 0 instead of subtracting 1000 drops whatever time went past the threshold.
        if (frameTimer > 1000) {
            ++stage;
            frameTimer = 0;
        }

        if (GameMidlet.xjoysEnabled) {
            if (stage > 2) {
                notifyListeners(1001, null);
                return;
            }
        } else if (stage > 4) {
            notifyListeners(1001, null);
        }
    }

    public final void paint(Graphics graphics) {

        // The white colour is used by the full-screen fillRect calls of the plain stages.
        graphics.setColor(0xFFFFFF);

        int screenWidth = Game.screenWidth();
        int screenHeight = Game.screenHeight();
        // 100 and 200 only select the MainScreen logos; they are handled before any resource
        // lookup.
        long imageId = 0L;

        if (GameMidlet.xjoysEnabled) {
            if (stage == 0) {
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                imageId = 6091284115001L;
            } else if (stage == 1) {
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                imageId = 6157931850222L;
            } else if (stage == 2) {
                Screen.drawGradientBackground(graphics);
                imageId = 2227252230414L;
            }
        } else if (stage == 0) {
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            imageId = 100L;
        } else if (stage == 1) {
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            imageId = 200L;
        } else if (stage == 2) {
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            imageId = 6091284115001L;
        } else if (stage == 3) {
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            imageId = 6157931850222L;
        } else if (stage == 4) {
            Screen.drawGradientBackground(graphics);
            imageId = 2227252230414L;
        }

        if (imageId == 100L) {
            graphics.drawImage(MainScreen.logo1Image, screenWidth / 2 - MainScreen.logo1Image.getWidth() / 2, screenHeight / 2 - MainScreen.logo1Image.getHeight() / 2, 0);
            return;
        }

        if (imageId == 200L) {
            graphics.drawImage(MainScreen.logo2Image, screenWidth / 2 - MainScreen.logo2Image.getWidth() / 2, screenHeight / 2 - MainScreen.logo2Image.getHeight() / 2, 0);
            return;
        }

        // The other stages load their image by id on every paint.
        Image image = Game.resources.loadImage(imageId);

        // The last stage draws Resources.logoImage, positioned by the loaded image's size.
        if (imageId == 2227252230414L) {
            graphics.drawImage(Resources.logoImage, screenWidth / 2 - image.getWidth() / 2,
                    screenHeight / 2 - image.getHeight() / 2, 0);
            return;
        }

        // Centres the image on screen.
        graphics.drawImage(image, screenWidth / 2 - image.getWidth() / 2, screenHeight / 2 - image.getHeight() / 2, 0);
    }

    /**
     * Releases the stage images whatever the value of hidden.
     */
    public final void onHide(boolean hidden) {
        Game.resources.release(this.stageIds);
    }
}
