/*
 * Paints a gradient, a centred image and a progress bar below it, driven by progress from 0 to
 * 100; update and suspend do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen extends Screen {

    public int progress;

    public LoadingScreen() {
        this.ready = true;
    }

    public final void suspend() {
    }

    public void update(int deltaTime) {
    }

    public void paint(Graphics g) {
        if (!this.ready) {
            return;
        }
        Screen.drawGradientBackground(g);

        try {
            Image image = Game.resources.loadImage(2227252230414L);
            int left = Screen.screenWidth / 2 - image.getWidth() / 2;
            int top = Screen.screenHeight / 2 - image.getHeight() / 2;
            g.drawImage(Resources.logoImage, left, top, 0);
            // The bar sits 12 pixels below the image and is 2 narrower than it.
            this.drawProgressBar(g, left, top + image.getHeight() + 12, image.getWidth() - 2);
        } catch (Exception e) {
            return;
        }
    }

    protected final void drawProgressBar(Graphics g, int x, int y, int width) {
        // Maps progress 0 to 100 onto 0 to width, so width 98 at progress 50 fills 49. The outline
        // is width + 2 wide and the fill is inset 2 at the left and top.
        int filled = Renderer.interpolate(0, width, 0, 100, this.progress);
        g.setColor(13356751);
        g.drawRect(x, y, width + 2, 5);
        g.fillRect(x + 2, y + 2, filled, 2);
    }
}
