/*
 * Draws a layered backdrop that scrolls with Camera.offset.x while its layer heights follow the
 * level's state. update reads the lane sequence and state from SceneManager.instance.level, eases
 * or sways the stored heights, and advances the four animated sheets. paint, paintRearLayer,
 * paintFrontLayer and paintOverlay then draw from those stored values, so motion only appears when
 * update runs between paints. The constructor ends by calling reset, which sets the starting
 * heights and groundLineY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints the layered scrolling backdrop: a tiled ground strip plus
 * several animated parallax layers that bob gently over time.
 */
public final class ParallaxBackdrop {

    private static final int screenWidth = Game.screenWidth();
    private static final int screenHeight = Game.screenHeight();

    /**
     * Every derived constant here comes from screenHeight, not width, and most are later used as y
     * values. E.g. on a 320 px high screen: horizonY 240, leftX 310, centerX 160, centerOffsetX
     * 220, rightX 300, midX 240.
     */
    public static final int horizonY =
        screenHeight / 2 + 80;
    private static final int leftX =
        screenHeight - 10;
    private static final int centerX =
        screenHeight / 2;
    private static final int centerOffsetX =
        screenHeight / 2 + 60;
    private static final int rightX =
        screenHeight - 20;
    private static final int midX =
        screenHeight / 2 + 80;

    private Image sprite;
    private SpriteSheet farLayer;
    private SpriteSheet nearLayer;
    private SpriteSheet midLayer;
    private SpriteSheet topLayer;
    private Image tileImage;
    private int farTileCount;
    private int nearTileCount;
    private int midTileCount;

    /**
     * spriteY, spriteX and trailX are all passed as y arguments to the drawing calls. overlayX is
     * the only horizontal position, and it is in world space before the camera offset is
     * subtracted.
     */
    private int spriteY;
    private int spriteX;
    private int trailX;
    private int overlayX;
    private int phase;
    /**
     * Top of the sprite strip, spriteY + 6 minus the sprite height, so the strip's bottom sits 6
     * px below spriteY. Besides reset, it is recomputed only in states 0 and 1.
     */
    private int groundLineY;

    public ParallaxBackdrop() {
        sprite = Game.resources.loadImage(5640267622801L);
        farLayer = new SpriteSheet(
            Game.resources.loadImage(5706859895733L), 4, 1
        );
        farLayer.frameDelay = 200;
        midLayer = new SpriteSheet(
            Game.resources.loadImage(5768395099775L), 4, 1
        );
        midLayer.frameDelay = 200;
        tileImage = Game.resources.loadImage(6026470930997L);
        nearLayer = new SpriteSheet(
            Game.resources.loadImage(5836696937362L), 4, 1
        );
        nearLayer.frameDelay = 200;
        topLayer = new SpriteSheet(
            Game.resources.loadImage(5897384222169L), 4, 1
        );
        topLayer.frameDelay = 200;
        farTileCount = 3;
        // Copies cover the screen-width quotient plus 3 so the wrapped start never leaves a gap;
        // e.g. 240 px wide with 64 px frames gives 240/64 + 3 = 6.
        midTileCount = screenWidth / farLayer.frameWidth + 3;
        nearTileCount = screenWidth / midLayer.frameWidth + 3;
        reset();
    }

    public final void reset() {
        spriteY = centerOffsetX;
        spriteX = horizonY;
        trailX = rightX;
        overlayX = 120;
        groundLineY = spriteY + 6 - sprite.getHeight();
    }

    public final void update(int dt) {
        GameLevel level = SceneManager.instance.level;
        // rightLane is used only in state 1 and leftLane otherwise; its segment index and clamped
        // time drive the easing below.
        FrameSequence seq = level.leftLane;
        if (level.state == 1) {
            seq = level.rightLane;
        }
        int segment = seq.index;
        int range = seq.currentSegment.duration;
        int t = seq.segmentTime;
        // Clamping keeps the easing from overshooting once a segment has run past its duration.
        if (t > range) {
            t = range;
        }
        farLayer.advance(dt);
        midLayer.advance(dt);
        nearLayer.advance(dt);
        topLayer.advance(dt);

        // In state 0, segment 0 holds the start heights and segment 1 eases spriteX from horizonY
        // to leftX. Later segments keep the previous values, and the shared sway at the end is
        // then added.
        if (level.state == 0) {
            if (segment == 0) {
                spriteX = horizonY;
                spriteY = centerOffsetX;
                trailX = rightX;
            } else if (segment == 1) {
                spriteX = Renderer.easeIn(horizonY, leftX, 0, range, t);
                trailX = rightX;
                spriteY = centerOffsetX;
            }
            groundLineY = spriteY + 6 - sprite.getHeight();
            phase += dt;
        } else {
            if (level.state != 1) {
                // State 3 interpolates spriteY from centerOffsetX to centerX over 2000 ms of
                // stateTime. It returns before phase advances and before the sway is added.
                if (level.state == 3) {
                    t = level.stateTime;
                    spriteX = leftX;
                    trailX = rightX;
                    spriteY = Renderer.interpolate(
                        centerOffsetX, centerX, 0, 2000, t
                    );
                    return;
                }
                // Every state other than 1, 3, 4 and 5 returns here. Only state 6 does anything,
                // and it changes overlayX and the level's velocity, not the heights or phase.
                if (level.state != 5 && level.state != 4) {
                    if (level.state == 6) {
                        // State 6 integrates twice with the factor 2·dt/100. velocity.x grows by
                        // stepRate·dt/50, then overlayX grows by spring.x·dt/50 in whole pixels.
                        int d = FixedMath.shiftLeft(100);
                        int c = FixedMath.shiftLeft(dt << 1);
                        level.velocity.x += FixedMath.divide(
                            FixedMath.multiply(c, GameLevel.stepRate), d
                        );
                        overlayX += FixedMath.shiftRight(
                            FixedMath.divide(
                                FixedMath.multiply(c, level.velocity.x), d
                            )
                        );
                    }
                    return;
                }
                phase += dt;
                // States 4 and 5 assign absolute positions instead of adding, so repeated ticks
                // never accumulate. overlayX sways 20 px around level.position.x.
                overlayX = level.position.x + FixedMath.shiftRight(
                    FixedMath.multiply(
                        Renderer.sin(
                            Renderer.interpolate(0, 360, 0, 3000, phase)
                        ),
                        FixedMath.shiftLeft(20)
                    )
                );
                // The three periods (3000, 3300, 3450 ms) differ, so the layers drift out of step;
                // amplitudes are 3, 2 and 2 px.
                spriteX = leftX + FixedMath.shiftRight(
                    FixedMath.multiply(
                        Renderer.sin(
                            Renderer.interpolate(0, 360, 0, 3000, phase)
                        ),
                        FixedMath.shiftLeft(3)
                    )
                );
                spriteY = centerX + FixedMath.shiftRight(
                    FixedMath.multiply(
                        Renderer.sin(
                            Renderer.interpolate(0, 360, 0, 3300, phase)
                        ),
                        FixedMath.shiftLeft(2)
                    )
                );
                trailX = rightX + FixedMath.shiftRight(
                    FixedMath.multiply(
                        Renderer.sin(
                            Renderer.interpolate(0, 360, 0, 3450, phase)
                        ),
                        FixedMath.shiftLeft(2)
                    )
                );
                return;
            }
            // In state 1, trailX moves from rightX to midX over segment 0 and eases back in
            // segment 1, while the other heights stay fixed.
            if (segment == 0) {
                spriteX = leftX;
                spriteY = centerOffsetX;
                trailX = Renderer.interpolate(rightX, midX, 0, range, t);
            } else if (segment == 1) {
                spriteX = leftX;
                trailX = Renderer.easeIn(midX, rightX, 0, range, t);
                spriteY = centerOffsetX;
            }
            groundLineY = spriteY + 6 - sprite.getHeight();
            phase += dt;
        }
        // The sway for states 0 and 1 is added on top of the base values set above: sin of phase
        // mapped over 0..360 per 3000 ms, scaled to 3 px.
        spriteX += FixedMath.shiftRight(
            FixedMath.multiply(
                Renderer.sin(
                    Renderer.interpolate(0, 360, 0, 3000, phase)
                ),
                FixedMath.shiftLeft(3)
            )
        );
        spriteY += FixedMath.shiftRight(
            FixedMath.multiply(
                Renderer.sin(
                    Renderer.interpolate(0, 360, 0, 3300, phase)
                ),
                FixedMath.shiftLeft(2)
            )
        );
        trailX += FixedMath.shiftRight(
            FixedMath.multiply(
                Renderer.sin(
                    Renderer.interpolate(0, 360, 0, 3450, phase)
                ),
                FixedMath.shiftLeft(2)
            )
        );
    }

    public final void paint(Graphics g) {
        int w = tileImage.getWidth();
        // Ground tiles are fixed to the screen and repeat from x 0 until one tile past the right
        // edge. The sprite strip and farLayer drawn after them scroll with the camera.
        int y = groundLineY - tileImage.getHeight();
        for (int x = 0; x < screenWidth + w; x += w) {
            g.drawImage(tileImage, x, y, 0);
        }
        tileLayer(g, this.sprite, farTileCount, groundLineY);
        tileLayer(g, farLayer, midTileCount, spriteY);
    }

    public final void paintRearLayer(Graphics g) {
        tileLayer(g, midLayer, nearTileCount, trailX);
    }

    public final void paintFrontLayer(Graphics g) {
        tileLayer(g, midLayer, nearTileCount, spriteX);
    }

    public final void paintOverlay(Graphics g) {
        // One nearLayer frame is placed to end at overlayX. topLayer is then tiled leftward from
        // it until it passes the left edge.
        int x = overlayX - Camera.offset.x - nearLayer.frameWidth;
        nearLayer.draw(g, x, spriteY - 3);
        int pos = x - topLayer.frameWidth;
        int step2 = pos / screenWidth;
        // A start more than two screen widths to the right is pulled back by whole widths to bound
        // the loop; e.g. width 240 and pos 1000 gives step2 4 and pos 280.
        if (step2 > 1) {
            pos -= (step2 - 1) * screenWidth;
        }
        while (pos > -topLayer.frameWidth) {
            topLayer.draw(g, pos, spriteY - 3);
            pos -= topLayer.frameWidth;
        }
    }

    // Draws count copies side by side, wrapped to the camera's x offset.
    private static void tileLayer(Graphics g, Image image,
            int count, int y) {
        int w = image.getWidth();
        int k = -Camera.offset.x;
        // The start is -offset reduced by whole widths, minus one width; Java's truncating
        // division keeps the remainder's sign. E.g. offset 100 and w 64 gives -36 - 64 = -100, and
        // offset -30 gives 30 - 64 = -34.
        int startX = k - (k / w) * w - w;
        for (int x = 0; x < count; x++) {
            g.drawImage(image, startX, y, 0);
            startX += w;
        }
    }

    /**
     * Same wrapping as the Image version, stepping by the sheet's frame width.
     */
    private static void tileLayer(Graphics g, SpriteSheet sheet,
            int count, int y) {
        int w = sheet.frameWidth;
        int k = -Camera.offset.x;
        int startX = k - (k / w) * w - w;
        for (int x = 0; x < count; x++) {
            sheet.draw(g, startX, y);
            startX += w;
        }
    }
}
