/*
 * Plays an animation from a grid image of equal frames numbered row by row, and draws one frame
 * through a clip. advance steps the current frame on time, and draw shows it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
    public int frameDelay;
    private int elapsed;
    public int frameWidth;
    public int frameHeight;
    public int columns;
    private int rows;
    private int frameCount;
    private int frameIndex;
    private Image image;

    private static int screenWidth = Game.screenWidth();
    private static int screenHeight = Game.screenHeight();

    public SpriteSheet(Image image, int columns, int rows)
    {
        this.frameDelay = 200;
        this.elapsed = 0;
        this.frameWidth = image.getWidth() / columns;
        this.frameHeight = image.getHeight() / rows;
        this.columns = columns;
        this.rows = rows;
        this.frameCount = this.columns * this.rows;
        this.image = image;
    }

    public final void advance(int delta)
    {
        this.elapsed += delta;

        int steps;
        if (this.elapsed > this.frameDelay)
        {
            // Whole delays are removed from elapsed, but the frame moves on by only one: with
            // delay 200 and elapsed 450, elapsed becomes 50 and the index goes up by 1, wrapping
            // to 0 after the last frame.
            steps = this.elapsed / this.frameDelay;
            this.elapsed -= steps * this.frameDelay;
            ++this.frameIndex;
            if (this.frameIndex > this.frameCount - 1)
            {
                this.frameIndex = 0;
            }
        }


    }

    public final void draw(Graphics g, int x, int y)
    {
        this.drawFrame(g, this.frameIndex, x, y);
    }

    public final void drawFrame(Graphics g, int frame, int x, int y)
    {
        int srcY = (frame / this.columns) * this.frameHeight;
        // The subtraction reduces to the frame's column: with 4 columns, frame 6 is row 1, column
        // 2.
        int srcX = (frame - (srcY * this.columns) / this.frameHeight) * this.frameWidth;
        g.clipRect(x, y, this.frameWidth, this.frameHeight);
        // The whole sheet is shifted so only the chosen frame falls inside the clip, with anchor
        // 20 as top-left; the clip is then reset to the full screen, dropping any clip set before.
        g.drawImage(this.image, x - srcX, y - srcY, 20);
        g.setClip(0, 0, screenWidth, screenHeight);
    }
}
