/*
 * Recycles a fixed pool of 60 StreamItem objects in ring order, spawning one each time the spawn
 * interval elapses, just beyond the top or bottom edge of the camera view. Item positions are not
 * moved here; each frame they are measured against the hit line scrollY. An item that passes more
 * than four range units beyond the line is released with feedback 0. handleInput turns direction
 * key bits 1, 2, 4 and 8 into frames 0–3, and triggerItem scores the item nearest the line. Every
 * release marks the item dormant, stores a feedback level and hands the item to host.onTick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Manages a stream of items that the player captures
 * by pressing the correct direction key at the right time.
 */
public final class ItemStream {
    /**
     * Read once when the class is initialized and shared by all streams.
     */
    private static int screenHeight = Game.screenHeight();
    private int minInterval;
    private int baseInterval;
    /**
     * Static, so each new stream reloads both sheets, replacing the ones every instance uses.
     */
    private static SpriteSheet itemSprite;
    private static SpriteSheet dimmedSprite;
    private StreamItem[] items;
    public int rangeUnit;
    public boolean reversed;
    private Updatable host;
    private int spawnIndex;
    private int currentInterval;
    private int elapsed;
    /**
     * Time since reset; it drives the shrinking spawn interval. elapsed is the time since the last
     * spawn and is not cleared by reset.
     */
    private int elapsedTime;
    private int difficulty;
    /**
     * Used as a range, not a point: x is the smallest spawn x and y the largest.
     */
    public Point spawnArea;
    /**
     * The y coordinate of the hit line that items are scored against.
     */
    public int scrollY;
    public boolean showRipples;

    public ItemStream(Updatable host) {
        minInterval = 1000;
        baseInterval = 200;
        rangeUnit = 3;
        scrollY = 0;
        Resources res = Game.resources;
        itemSprite = new SpriteSheet(res.loadImage(2356738971049L),
                4, 4);
        dimmedSprite = new SpriteSheet(
                res.loadImage(2418849483315L), 4, 4);
        spawnArea = new Point(50, 100);
        reversed = false;
        showRipples = false;
        this.host = host;
        // The host timer's duration sets how long the interval takes to go from minInterval to
        // baseInterval.
        difficulty = this.host.getTimer().durationMs;
        items = new StreamItem[60];
        for (int i = 0; i < items.length; i++) {
            items[i] = new StreamItem();
            items[i].dormant = true;
        }
    }

    /**
     * Restarts spawning from slot 0 and restores the slow interval; items already live keep their
     * state.
     */
    public final void reset() {
        spawnIndex = 0;
        currentInterval = minInterval;
        elapsedTime = 0;
    }

    public final void update(int time) {
        elapsedTime = elapsedTime + time;
        for (int i = 0; i < items.length; i++) {
            int itemY = items[i].position.y;
            if (reversed) {
                // When reversed, items come from below, so they are missed once they are more than
                // rangeUnit × 4 (12 by default) above the line.
                if (!items[i].dormant && itemY < scrollY - (rangeUnit << 2))
                    releaseItem(i, 0);
            } else {
                if (!items[i].dormant && itemY > scrollY + (rangeUnit << 2))
                    releaseItem(i, 0);
            }
            if (items[i].dormant)
                continue;
            int distance = items[i].position.y - scrollY;
            // While live, offsetFrame shows how close the item is, so it can be drawn in its
            // current accuracy row.
            items[i].offsetFrame = rangeLevel(Math.abs(distance));
        }

        currentInterval =
                Renderer.interpolate(minInterval, baseInterval,
                        0, difficulty, elapsedTime);
        // Once the interpolated interval drops below 400 ms, it is replaced by 500 ms.
        if (currentInterval < 400) currentInterval = 500;
        elapsed = elapsed + time;
        if (elapsed > currentInterval) {
            // The slot is overwritten whatever its state, so with 60 slots the oldest item is
            // reused. active is never cleared here, so released items stay drawn, dimmed, until
            // their slot respawns.
            items[spawnIndex].active = true;
            items[spawnIndex].dormant = false;
            items[spawnIndex].frame = Renderer.randomRange(0, 3);
            items[spawnIndex].position.x = Renderer.randomRange(
                    spawnArea.x, spawnArea.y);
            if (reversed) {
                // Spawns 20 px beyond the screen edge that items enter from.
                items[spawnIndex].position.y = Camera.offset.y +
                        screenHeight + 20;
            } else {
                items[spawnIndex].position.y = Camera.offset.y - 20;
            }
            spawnIndex = spawnIndex + 1;

            if (spawnIndex > items.length - 1) spawnIndex = 0;
            elapsed = 0;
        }
    }

    public final void handleInput() {
        int key = Game.keyCode;
        if (Game.keyPending == 1) {
            // Key codes are compared exactly, so a code with several bits set triggers nothing. A
            // matching key consumes keyPending.
            if (key == 1) {
                Game.keyPending = 0;
                triggerItem(0);
            }
            if (key == 2) {
                Game.keyPending = 0;
                triggerItem(1);
            }
            if (key == 4) {
                Game.keyPending = 0;
                triggerItem(2);
            }
            if (key == 8) {
                Game.keyPending = 0;
                triggerItem(3);
            }
        }
    }

    /**
     * Picks the live item nearest the line whatever its frame. If its frame matches the key it is
     * released with its accuracy level; otherwise it is released with 0. With no live item,
     * nothing happens.
     */
    private void triggerItem(int frame) {
        int bestDist = Integer.MAX_VALUE;
        int bestIndex = -1;
        for (int s = 0; s < items.length; s++) {
            StreamItem item;
            if ((item = items[s]).active && !item.dormant) {
                int distance;
                int dist;
                if ((dist = Math.abs((distance = item.position.y - scrollY)))
                        < bestDist) {
                    bestDist = dist;
                    bestIndex = s;
                }
            }
        }
        StreamItem item;
        if (bestIndex == -1) return;
        if ((item = items[bestIndex]).frame == frame) {
            int distance;
            releaseItem(bestIndex, rangeLevel(Math.abs(distance
                    = item.position.y - scrollY)));
            return;
        }
        releaseItem(bestIndex, 0);
    }

    /**
     * With rangeUnit 3, distances 0–3 give 3, 4–6 give 2, 7–9 give 1, and anything farther gives
     * 0.
     */
    private int rangeLevel(int distance) {
        if (distance <= rangeUnit) {
            return 3;
        }
        if (distance <= rangeUnit << 1) {
            return 2;
        }
        if (distance <= rangeUnit * 3) {
            return 1;
        }
        return 0;
    }

    /**
     * The feedback is stored on the item before the host sees it, so host.onTick can read the
     * result from offsetFrame.
     */
    private void releaseItem(int index, int feedback) {
        items[index].dormant = true;
        items[index].offsetFrame = feedback;
        host.onTick(items[index]);
    }

    public final void paint(Graphics g) {
        int halfW = itemSprite.frameWidth / 2;
        int halfH = itemSprite.frameHeight / 2;
        int[] startRgb = {255, 0, 0};
        int[] endRgb = {0, 255, 0};
        for (int i = 0; i < items.length; i++) {
            StreamItem item = items[i];
            int itemY = items[i].position.y;
            // Skips items more than 20 px outside the visible vertical range.
            if (item.active && itemY - Camera.offset.y >= -20
                    && itemY - Camera.offset.y <= screenHeight + 20) {
                int drawX = item.position.x - Camera.offset.x;
                int drawY = item.position.y - Camera.offset.y;
                int radiusFeedback;
                // Ripples appear only for items 1–99 px past the line in the positive y direction.
                // Their colour is blended between the two RGB triples by that distance.
                if (showRipples &&
                        (radiusFeedback = items[i].position.y - scrollY) > 0
                        && radiusFeedback < 100) {
                    g.setColor(Renderer.fromRgb(
                            Renderer.lerpColor(endRgb, startRgb,
                                    100, radiusFeedback)));

                    int r;
                    // Draws ten concentric circles with base radii from 30 toward 60, each eased
                    // by the same distance, centred on the item.
                    for (r = 0; r < 10; r++) {
                        int arcRadius =
                                Renderer.interpolate(30, 60, 0,
                                        10, r);
                        int easedRadius =
                                Renderer.easeIn(arcRadius, 0,
                                        100, 0, radiusFeedback);

                        g.drawArc(drawX - (easedRadius / 2),
                                drawY - (easedRadius / 2),
                                easedRadius, easedRadius, 0, 360);
                    }
                }
                SpriteSheet sprite = itemSprite;
                if (item.dormant)
                    sprite = dimmedSprite;
                // The sheet is 4×4: the column is the direction frame and the row is the feedback
                // level, so frame 2 at level 3 draws cell 14.
                sprite.drawFrame(g,
                        item.frame + (items[i].offsetFrame << 2),
                        drawX - halfW, drawY - halfH);
            }
        }
    }
}
