package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The full-screen backdrop of the dance game, drawn first each frame. */
public final class BackgroundPanel {
    private Image image;

    public BackgroundPanel() {
        image = Game.resources.loadImage(5060178364365L);
    }

    public final void paint(Graphics g) {
        g.drawImage(image, 0, 0, 0);
    }
}
