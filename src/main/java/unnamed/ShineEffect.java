/*
 * Drops a shine image down the screen at intervals. update accumulates time, and whenever the
 * timer passes 25000 ms it starts one shine at a random x just above the top edge. It then moves
 * the shine down until it clears the bottom. paint draws it only while active. load must run
 * before update, which reads the image height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShineEffect {

    private static int screenWidth = Game.screenWidth();
    private static int screenHeight = Game.screenHeight();
    private int shineInterval = 25000;
    private int shineSpeed = FixedMath.parseFixed("0.08");
    /**
     * x and y serve as the lower and upper bounds of the random start x, here 0 to the screen
     * width.
     */
    public Point startPoint = new Point(0, screenWidth);
    private Image shineImage;
    private int timer;
    private Point shinePos;
    private boolean active;

    public final void load() {
        this.shineImage = Game.resources.loadImage(2161398022413L);
        this.reset();
    }

    public final void reset() {
        this.timer = 0;
        this.active = false;
        this.shinePos = new Point();
    }

    public final void update(int delta) {
        this.timer += delta;
        if (this.timer > this.shineInterval) {
            this.active = true;
            this.shinePos.x = Renderer.randomRange(this.startPoint.x, this.startPoint.y);
            this.shinePos.y = -this.shineImage.getHeight();
            this.timer = 0;
        }
        if (this.active) {
            // The shine falls at 0.08 fixed-point units per ms, so a 50 ms update moves it 4.
            this.shinePos.y += FixedMath.shiftRight(FixedMath.multiply(FixedMath.shiftLeft(delta), this.shineSpeed));
            if (this.shinePos.y > screenHeight + this.shineImage.getHeight()) {
                this.active = false;
            }
        }
    }

    public final void paint(Graphics g) {
        if (this.active) {
            g.drawImage(this.shineImage, this.shinePos.x, this.shinePos.y, 0);
        }
    }
}
