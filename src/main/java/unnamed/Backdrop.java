/*
 * Draws layered scenery of mountain, ground, tree, cloud and bush images, with vertical parallax
 * and a slight bobbing sway. loadImages must run before initPositions, because the starting
 * positions come from image sizes. Each frame, scroll advances two sway counters and two spark
 * timers. drawBackground, drawMidground and drawForeground then read that shared state, drawn back
 * to front in that order, and the midground and foreground draws consume the spark flags that
 * scroll raises.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Backdrop
{
    private Image groundImage;
    private Image treeImage;
    private Image mountainImage;
    public Image cloudImage;
    private Image sparkImage;
    private Image bushImage;
    private Point treePos;
    private Point cloudPos;
    private Point mountainPos;
    private Point bushPos;

    private int treeScroll;
    private int bushScroll;

    /**
     * Fixed-point parallax factors: a layer's vertical shift is the camera's y offset scaled by
     * its factor, so the mountains at 0.40 move less than the other layers at 1.0.
     */
    private static final int treeFactor = FixedMath.parseFixed("1.0");
    private static final int cloudFactor = FixedMath.parseFixed("1.0");
    private static final int mountainFactor = FixedMath.parseFixed("0.40");
    private static final int bushFactor = FixedMath.parseFixed("1.0");

    private static int screenWidth = Game.screenWidth();
    private int sparkTimerA;
    private int sparkTimerB;
    private boolean sparkPendingA;
    private boolean sparkPendingB;

    public final void loadImages()
    {
        Resources res = Game.resources;
        cloudImage = res.loadImage(4352645019526L);
        mountainImage = res.loadImage(4225764414445L);
        treeImage = res.loadImage(4417787142881L);
        bushImage = res.loadImage(4482636881396L);
        sparkImage = res.loadImage(4546812722763L);
        groundImage = res.loadImage(3902776322340L);
    }

    public final void initPositions()
    {
        cloudPos = new Point();
        // Every layer starts half its width left of the origin, and its horizontal draw position
        // only subtracts the camera's x offset, with no parallax.
        cloudPos.x = -cloudImage.getWidth() / 2;
        cloudPos.y = 0;

        treePos = new Point();
        treePos.x = -treeImage.getWidth() / 2;
        treePos.y = 40;

        mountainPos = new Point();
        mountainPos.x = -mountainImage.getWidth() / 2;
        // Puts the mountain's bottom edge 200 pixels below the tree layer's top, which is 240
        // pixels down.
        mountainPos.y = treePos.y + 200 - mountainImage.getHeight();

        bushPos = new Point();
        bushPos.x = -bushImage.getWidth() / 2;
        // Lines up the bush's bottom edge with the cloud image's bottom edge.
        bushPos.y = cloudPos.y + cloudImage.getHeight() - bushImage.getHeight();

        bushScroll = 0;
        // Starting the tree counter about a third of the way into its 700-unit cycle keeps the
        // tree sway out of step with the bush sway.
        treeScroll = 233;
    }

    public final void scroll(int delta)
    {
        // Both counters wrap to 0 after passing 700, which gives the sway period that
        // drawMidground and drawForeground use.
        bushScroll += delta;
        treeScroll += delta;
        if (bushScroll > 700)
        {
            bushScroll = 0;
        }

        if (treeScroll > 700)
        {
            treeScroll = 0;
        }

        // Each timer grows by delta plus a random extra of up to delta, so sparks come at
        // irregular intervals; with delta 50, a timer passes 1500 after roughly 15 to 30 calls.
        sparkTimerA += delta + Renderer.randomRange(0, delta);
        sparkTimerB += delta + Renderer.randomRange(0, delta);
        if (sparkTimerA > 1500)
        {
            sparkTimerA = 0;
            // The flag stays set until the matching draw method draws one spark and clears it, so
            // each spark shows for a single frame.
            sparkPendingA = true;
        }

        if (sparkTimerB > 1500)
        {
            sparkTimerB = 0;
            sparkPendingB = true;
        }

    }

    public final void drawBackground(Graphics g)
    {
        // The camera's y offset is turned into fixed point, scaled by the layer factor, turned
        // back into pixels and subtracted from the layer's base y.
        int offsetY = FixedMath.shiftLeft(Camera.offset.y);
        int mountainY = mountainPos.y - FixedMath.shiftRight(FixedMath.multiply(offsetY, mountainFactor));
        g.drawImage(mountainImage, mountainPos.x - Camera.offset.x, mountainY, 0);

        // The ground strip sits directly on top of the mountain image and is tiled from x 0 in
        // steps of its own width until the screen width is covered, so the last tile may run past
        // the edge.
        int groundY = mountainY - groundImage.getHeight();
        int groundWidth = groundImage.getWidth();

        for (int x = 0; x < screenWidth; x += groundWidth)
        {
            g.drawImage(groundImage, x, groundY, 0);
        }
    }

    public final void drawMidground(Graphics g)
    {
        int offsetY = FixedMath.shiftLeft(Camera.offset.y);
        int treeY = treePos.y - FixedMath.shiftRight(FixedMath.multiply(offsetY, treeFactor));
        int sway;
        // The sway uses easeOut from 0 to 1 for the first half of the cycle, then easeIn between 2
        // and 0, both against the full 0 to 700 range.
        if (treeScroll < 350)
        {
            sway = Renderer.easeOut(0, 1, 0, 700, treeScroll);
        }
        else
        {
            sway = Renderer.easeIn(2, 0, 0, 700, treeScroll);
        }

        treeY += sway;
        g.drawImage(treeImage, treePos.x - Camera.offset.x, treeY, 0);
        if (sparkPendingA)
        {
            sparkPendingA = false;
            // The spark lands at a random point inside the tree's unswayed bounds, and it is
            // offset by the full camera offset on both axes rather than by the parallax term.
            int sparkX = Renderer.randomRange(treePos.x, treePos.x + treeImage.getWidth());
            int sparkY = Renderer.randomRange(treePos.y, treePos.y + treeImage.getHeight());
            Point spark = new Point(sparkX, sparkY);
            g.drawImage(sparkImage, spark.x - Camera.offset.x - sparkImage.getWidth() / 2, spark.y - Camera.offset.y - sparkImage.getHeight() / 2, 0);
        }

        int cloudY = cloudPos.y - FixedMath.shiftRight(FixedMath.multiply(offsetY, cloudFactor));
        g.drawImage(cloudImage, cloudPos.x - Camera.offset.x, cloudY, 0);
    }

    public final void drawForeground(Graphics g)
    {
        int offsetY = FixedMath.shiftLeft(Camera.offset.y);
        int bushY = bushPos.y - FixedMath.shiftRight(FixedMath.multiply(offsetY, bushFactor));
        int sway;
        if (bushScroll < 350)
        {
            // The bush sways further than the tree: easeOut toward 3 in the first half of the
            // cycle, and easeIn from 5 toward 0 in the second.
            sway = Renderer.easeOut(0, 3, 0, 700, bushScroll);
        }
        else
        {
            sway = Renderer.easeIn(5, 0, 0, 700, bushScroll);
        }

        bushY += sway;
        g.drawImage(bushImage, bushPos.x - Camera.offset.x, bushY, 0);
        if (sparkPendingB)
        {
            sparkPendingB = false;
            int sparkX = Renderer.randomRange(bushPos.x, bushPos.x + bushImage.getWidth());
            int sparkY = Renderer.randomRange(bushPos.y, bushPos.y + bushImage.getHeight());
            Point spark = new Point(sparkX, sparkY);
            g.drawImage(sparkImage, spark.x - Camera.offset.x - sparkImage.getWidth() / 2, spark.y - Camera.offset.y - sparkImage.getHeight() / 2, 0);
        }
    }
}
