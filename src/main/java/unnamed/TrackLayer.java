/*
 * Draws a vertically scrolling track from three parts: two columns of lane tiles kept in Vectors
 * and recycled around the camera, six obstacles recycled upward as a ring, and a tiled parallax
 * background. init must run first, since createLanes sizes its columns from laneCount and
 * laneSprite. createLanes must in turn run before update or render. Positions are world y values,
 * and each draw subtracts Camera.offset.y.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrackLayer extends Layer {

    public SpriteSheet laneSprite;
    private SpriteSheet obstacleSprite;
    private Image backgroundImage;
    /**
     * The background moves 1.5 times as fast as the camera.
     */
    private static int speedFactor = FixedMath.parseFixed("1.5");

    private int laneCount;
    private Vector lanesA;
    private Vector lanesB;
    private Point[] obstacles;

    /**
     * Index of the topmost obstacle in the ring.
     */
    private int obstacleIndex;

    public final void init() {
        Resources resources = Game.resources;
        backgroundImage = resources.loadImage(3513449559977L);
        backgroundImage.getHeight();
        laneSprite = new SpriteSheet(resources.loadImage(3451689873002L), 3, 1);

        // Tiles overlap by 9 px, and the count covers the screen plus five spares: a height of 320
        // with 41-px tiles gives 320/32 + 5 = 15.
        this.laneCount = screenHeight / (laneSprite.frameHeight - 9) + 5;
        obstacleSprite = new SpriteSheet(resources.loadImage(3968092643764L), 4, 1);
    }

    public final void createLanes() {

        int over = 9;

        int spacing = laneSprite.frameHeight - over;
        // The first column starts one tile above the camera's top edge.
        int laneY = Camera.offset.y - spacing;
        this.lanesA = new Vector(this.laneCount);

        for(int index = 0; index < this.laneCount; ++index) {
            Slot slot = new Slot(this);
            int kind = Renderer.randomRange(0, 2);
            slot.kind = (byte)kind;
            slot.y = laneY;
            this.lanesA.addElement(slot);
            laneY += spacing;
        }

        // The second lane column is shifted by half a tile.
        int offsetY = Camera.offset.y - spacing / 2;
        this.lanesB = new Vector(this.laneCount + 1);

        for(int index = 0; index < this.laneCount; ++index) {
            Slot slot = new Slot(this);
            int kind = Renderer.randomRange(0, 2);
            slot.kind = (byte)kind;
            slot.y = offsetY;
            this.lanesB.addElement(slot);
            offsetY += spacing;
        }

        this.obstacles = new Point[6];
        this.obstacleIndex = 0;
        int obstacleY = -screenHeight;

        // The first obstacle sits at world y -screenHeight and each next one lies 160 to 260 px
        // lower, so index 0 is the topmost; x holds a random sheet column.
        for(int i = 0; i < this.obstacles.length; obstacleY += Renderer.randomRange(160, 260)) {
            int column = Renderer.randomRange(0, this.obstacleSprite.columns - 1);
            this.obstacles[i] = new Point(column, obstacleY);
            ++i;
        }

    }

    public final void update(int elapsedTime) {
        this.scrollLane(this.lanesA);
        this.scrollLane(this.lanesB);
        Point current = this.obstacles[this.obstacleIndex];
        int screenY = current.y - Camera.offset.y;
        // Once the topmost obstacle is less than a screen above the view, the ring's previous
        // entry, which is the lowest one, moves 160 to 260 px above it and becomes the new
        // topmost.
        if(screenY > -screenHeight) {
            int previous = this.obstacleIndex - 1;
            if(previous < 0) {
                previous = this.obstacles.length - 1;
            }

            this.obstacles[previous].y = current.y - Renderer.randomRange(160, 260);
            this.obstacleIndex = previous;
        }

    }

    private void scrollLane(Vector laneList) {
        int spacing = this.laneSprite.frameHeight - 9;
        Slot first = (Slot)laneList.elementAt(0);
        Slot last = (Slot)laneList.lastElement();
        int firstY = first.y - Camera.offset.y;
        // At most one tile moves per call: if the first tile is within one spacing of the top, the
        // last tile goes above it; otherwise, if the last tile starts less than one spacing below
        // the bottom, the first tile goes below it.
        if(firstY > -spacing) {
            firstY = first.y - spacing;
            last.y = firstY;
            laneList.removeElement(last);
            laneList.insertElementAt(last, 0);
        } else {
            int lastY = last.y - Camera.offset.y;
            if(lastY < screenHeight + spacing) {
                lastY = last.y + spacing;
                first.y = lastY;
                laneList.removeElement(first);
                laneList.addElement(first);
            }

        }
    }

    public final void render(Graphics graphics) {
        // Column x positions step by the tile width minus 9, starting 13 px left of the
        // background's width; the obstacles use the third slot.
        int x = backgroundImage.getWidth() - 9 - 4;
        this.drawLane(graphics, this.lanesA, x);
        x += this.laneSprite.frameWidth - 9;
        this.drawLane(graphics, this.lanesB, x);
        x += this.laneSprite.frameWidth - 9;
        int index = 0;

        while(index < this.obstacles.length) {
            Point obstacle = this.obstacles[index];
            SpriteSheet sprite = this.obstacleSprite;
            sprite.drawFrame(graphics, obstacle.x, x, obstacle.y - Camera.offset.y);
            ++index;
        }

        this.renderBackground(graphics);
    }

    private void renderBackground(Graphics graphics) {
        // Parallax offset wrapped into one image height, then tiled three times.
        int scrolled = FixedMath.shiftRight(FixedMath.multiply(FixedMath.shiftLeft(-Camera.offset.y), speedFactor));
        int height = this.backgroundImage.getHeight();
        // Java's remainder keeps the sign: a camera y of -500 and a height of 200 give scrolled
        // 750 and wrapped 150, with rows drawn at 350, 150 and -50.
        int wrapped = scrolled - scrolled / height * height;
        int drawY = wrapped + height;

        for(int row = 0; row < 3; ++row) {
            Image image = this.backgroundImage;
            graphics.drawImage(image, 0, drawY, 0);
            drawY -= height;
        }

    }

    private void drawLane(Graphics graphics, Vector lanes, int x) {

        int size = lanesA.size();
        for(int i = 0; i < size; ++i) {
            Slot slot = (Slot)lanes.elementAt(i);
            laneSprite.drawFrame(graphics, slot.kind, x, slot.y - Camera.offset.y);
        }
    }
}
