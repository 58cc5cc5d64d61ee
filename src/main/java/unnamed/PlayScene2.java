/*
 * Runs a timed round in which items from an ItemStream are resolved by onTick, each one moving a
 * depth value up or down and adding to the HUD score, while the player climbs and the camera
 * follows. update first handles input for the current state, then advances the world, then drives
 * the camera, ground height and parallax icons. render draws the background, the layers, the depth
 * gauge with its multiplier and the feedback text. When depth runs out the player falls, and score
 * is reused as a millisecond counter that both this scene and Runner2 read to stage that fall.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State machine: 0 = waiting for the start key, 1 = playing,
 * 2 = depth used up; the round restarts after 6000 ms.
 */
public final class PlayScene2 extends Scene implements Updatable {

    private static final long[] imageIds = {
        3192340769048L, 3256730025601L, 3451689873002L, 3513449559977L,
        3579117617765L, 3642511201436L, 3708417319614L, 3773220613779L,
        3839500523711L, 3839500523711L, 3902776322340L, 3968092643764L,
        2161398022413L
    };

    private static long[] soundIds = { 198672443588L, 139906386725L };
    private static int[] soundLoops = { 1, 1 };

    /**
     * Points per item kind, indexed by the item's offsetFrame and multiplied by the current
     * multiplier; kind 3 at multiplier 4 adds 160.
     */
    private static int[] scoreValues = { 0, 10, 20, 40 };
    /**
     * Rows of {percent threshold, multiplier}; onTick keeps the last row whose threshold the depth
     * percentage exceeds, so 85% gives 3 and 95% gives 4.
     */
    private static int[][] bonusTable = { { 0, 1 }, { 60, 2 }, { 80, 3 }, { 90, 4 } };

    /**
     * Depth change per item kind, indexed like scoreValues: kind 0 lowers depth by 9, kind 1
     * leaves it, kinds 2 and 3 raise it.
     */
    private static int[] fallSpeeds = {
        FixedMath.parseFixed("-9"),
        FixedMath.parseFixed("0"),
        FixedMath.parseFixed("1"),
        FixedMath.parseFixed("3")
    };

    /**
     * Depth is fixed point, capped at maxDepth and reset to initialDepth each round; from 50, six
     * kind-0 items in a row (50 - 54) take it below zero and end the climb.
     */
    private static int maxDepth = FixedMath.parseFixed("100");
    private static int initialDepth = FixedMath.parseFixed("50");

    public static PlayScene2 instance;

    /**
     * The feedback label starts at baseY; after a press it waits windowStart ms, then eases 60 px
     * down over windowLength ms.
     */
    private int baseY = screenHeight - 50;
    private int labelX = screenWidth - 80;
    private int windowStart = 500;
    private int windowLength = 1000;

    private Image iconTop;
    private Image iconBottom;
    private Image groundTile;
    private Image gaugeFill;
    private Image gaugeFrame;
    private ParticleEmitter gauge;

    private int state;
    private int depth;
    private int rangeStart;
    private int rangeEnd;
    private int iconTopY;
    private int iconBottomY;
    private int groundY;
    private int multiplier;
    private int pressedIndex;
    private int elapsed;
    private int feedbackY;

    public CountdownTimer timer;
    public int score;

    private TrackLayer clouds;
    private Runner2 player;
    private ItemStream stream;
    private ShineEffect shine;
    private Image skyStrip;

    public PlayScene2(int id) {
        super(id);
        instance = this;
        clouds = new TrackLayer();
        player = new Runner2();
        timer = new CountdownTimer();
        shine = new ShineEffect();
    }

    public final void load() {
        Game.resources.load(imageIds);
        Game.resources.load(soundIds);
    }

    public final void start() {
        clouds.init();
        player.loadAnimations();

        Resources res = Game.resources;

        stream = new ItemStream(this);
        iconTop = res.loadImage(3192340769048L);
        iconBottom = res.loadImage(3256730025601L);
        groundTile = res.loadImage(3708417319614L);
        gaugeFill = res.loadImage(3773220613779L);
        gaugeFrame = res.loadImage(3839500523711L);
        skyStrip = res.loadImage(3902776322340L);

        gauge = new ParticleEmitter(20, res.loadSprite(2097385664178L));
        gauge.spawnCount = 1;
        gauge.lifetime = 1000;
        gauge.offset = new Point(gaugeFill.getWidth(), 10);
        gauge.relative = true;
        gauge.fixedFrame = 4;

        GameState.progressTracker.allocate(soundIds.length);
        GameState.progressTracker.load(Game.resources, soundIds, soundLoops);

        hud = new ScoreLabel(GameState.panelSpriteE);
        shine.startPoint = new Point((clouds.laneSprite.frameWidth - 9) * 3, screenWidth - 20);
        shine.load();

        // resetRound leaves state at 1, so state is set back to 0 afterwards to wait for the start
        // key.
        resetRound();
        hud.reset();
        state = 0;
        timer.start(true);
    }

    private void resetRound() {
        player.reset();
        Camera.offset.x = 0;
        // Places the camera so the player is drawn at screenHeight minus frame property 3 of the
        // run animation minus 5.
        Camera.offset.y = player.position.y - screenHeight + player.runAnim.getFrameProperty(0, 3) + 5;

        stream.scrollY = player.position.y;
        stream.spawnArea = new Point(player.position.x - 25, player.position.x + 35);

        clouds.createLanes();
        active = true;
        pressedIndex = -1;
        stream.reset();
        timer.durationMs = 60000;
        depth = initialDepth;
        groundY = screenHeight - groundTile.getHeight();
        // The icons move at 1/20 and 1/16 of the camera's motion for parallax; a camera offset of
        // -400 puts them at 20 and 25 + 60 = 85.
        iconTopY = -Camera.offset.y / 20;
        iconBottomY = -Camera.offset.y / 16 + 60;
        gauge.reset();
        multiplier = 1;
        state = 1;
        shine.reset();

        // Fast-forwards in 50 ms steps while the player climbs (the negative climb speed lowers y)
        // until y is at most -200, so the stream and clouds are already populated when play is
        // shown.
        while (player.position.y > -200) {
            player.advance(50);
            Camera.offset.y = player.position.y - screenHeight + player.runAnim.getFrameProperty(0, 3) + 5;
            stream.update(50);
            clouds.update(50);
        }
    }

    public final void update(int delta) {
        int keys = Game.keyCode;
        switch (state) {
            case 0:
                // Either of two key codes starts play; keyPending is cleared so the same press is
                // not handled again.
                if ((keys == 256) || (keys == 16)) {
                    Game.keyPending = 0;
                    state = 1;
                    timer.running = true;
                }
                break;
            case 1:
                stream.handleInput();
                break;
        }

        switch (state) {
            case 1:
                stream.update(delta);
                player.advance(delta);
                stream.scrollY = player.position.y;
                gauge.update(delta);
                timer.tick(delta);
                // The timer stopping notifies listener 0, in the playing state as well as in the
                // falling one.
                if (!timer.running) {
                    notifyListeners(0);
                }
                break;
            case 2:
                // During the fall score counts elapsed milliseconds; Runner2 reads it to stage the
                // shake and drop, and at 6000 a new round begins.
                score += delta;
                if (score >= 6000) {
                    resetRound();
                }
                player.advance(delta);
                timer.tick(delta);
                if (!timer.running) {
                    notifyListeners(0);
                }
                break;
        }

        elapsed += delta;
        if (pressedIndex != -1) {
            // The label eases only inside the window; outside it feedbackY keeps its last value.
            if ((elapsed > windowStart) && (elapsed < windowStart + windowLength)) {
                feedbackY = Renderer.easeOut(baseY, baseY + 60, 0, windowLength, elapsed - windowStart);
            }
        }

        if (state == 2) {
            if (score >= 2000) {
                // From 2000 ms into the fall the camera pans 400 px from where it stood when depth
                // ran out, over 4000 ms.
                Camera.offset.y = Renderer.interpolate(rangeStart, rangeEnd, 0, 4000, score - 2000);
            }
        } else {
            Camera.offset.y = player.position.y - screenHeight + player.runAnim.getFrameProperty(0, 3) + 5;
            // Ground height follows the remaining time of the 60000 ms round.
            groundY = Renderer.easeOut(0, groundTile.getHeight(), 0, 60000, timer.remainingMs);
        }

        iconTopY = -Camera.offset.y / 20;
        iconBottomY = -Camera.offset.y / 16 + 60;
        clouds.update(delta);
        shine.update(delta);
    }

    public final CountdownTimer getTimer() {
        return timer;
    }

    /**
     * Called once per resolved item: adjusts depth, then either starts the fall or recomputes the
     * multiplier, then records the feedback, adds score and steers the player to the item's x
     * unless it is kind 0.
     */
    public final void onTick(StreamItem item) {
        depth += fallSpeeds[item.offsetFrame];

        if (depth > maxDepth) {
            depth = maxDepth;
        }

        int amount = FixedMath.shiftRight(depth);
        if (amount <= 0) {
            // Depth used up: the current camera position is captured for the pan, and score is
            // zeroed so it can count fall time.
            state = 2;
            rangeStart = Camera.offset.y;
            rangeEnd = rangeStart + 400;
            depth = 0;
            score = 0;
            player.startFall();
        } else {
            // Depth as a percentage of maxDepth; 50 of 100 gives 50, which exceeds only the 0 row,
            // so the multiplier is 1. At 0% no row matches and the multiplier keeps its previous
            // value.
            int pct = Renderer.interpolate(0, 100, 0,
                FixedMath.shiftRight(maxDepth), FixedMath.shiftRight(depth));
            for (int i = 0; i < bonusTable.length; i++) {
                if (pct > bonusTable[i][0]) {
                    multiplier = bonusTable[i][1];
                }
            }
        }

        pressedIndex = item.offsetFrame;
        elapsed = 0;
        feedbackY = baseY;
        // offsetFrame indexes scoreValues and fallSpeeds alike, so it must lie in 0 to 3; in the
        // fall case the multiplier is left unchanged.
        hud.score += scoreValues[item.offsetFrame] * multiplier;

        if (item.offsetFrame != 0) {
            player.moveTo(item.position.x);
        }
    }

    public final void render(Graphics g) {
        g.setColor(0xFF, 0xFF, 0xFF);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // The sky strip is tiled every 2 px across a band as wide as the ground tile at the right
        // edge.
        for (int x = screenWidth - groundTile.getWidth(); x < screenWidth; x += 2) {
            g.drawImage(skyStrip, x, 0, 0);
        }

        g.drawImage(groundTile, screenWidth - groundTile.getWidth(),
            screenHeight - groundY, 0);
        g.drawImage(iconTop, screenWidth - 90, iconTopY, 0);
        g.drawImage(iconBottom, screenWidth - 40, iconBottomY, 0);

        shine.paint(g);
        clouds.render(g);
        stream.paint(g);
        player.render(g);

        if (active) {
            TextRenderer g1 = GameState.panelSpriteG;
            TextRenderer g2 = GameState.panelSpriteE;

            int gaugeW = gaugeFrame.getWidth();
            int gaugeH = gaugeFrame.getHeight();
            int gaugeTop = screenHeight - 20 - gaugeH;
            int gaugeLeft = screenWidth - gaugeW - 6;
            // Fill height scales with depth: at 50 of 100 it is half the frame height, and the
            // clip below shows only that bottom part of the fill image.
            int fillH = Renderer.interpolate(0, gaugeH, 0,
                FixedMath.shiftRight(maxDepth), FixedMath.shiftRight(depth));
            int fillTop = gaugeTop + gaugeH - fillH;

            g.drawImage(gaugeFrame, gaugeLeft, gaugeTop, 0);
            g.setClip(gaugeLeft, fillTop, gaugeW, fillH);
            g.drawImage(gaugeFill, gaugeLeft, gaugeTop, 0);
            g.setClip(0, 0, screenWidth, screenHeight);

            // Particles are emitted from the top-left corner of the fill, converted to fixed
            // point.
            gauge.emitterPos = new Point(
                FixedMath.shiftLeft(gaugeLeft),
                FixedMath.shiftLeft(fillTop));
            gauge.paint(g);

            Text mult = new Text("X" + multiplier);
            int mw = g2.stringWidth(mult);
            // The multiplier label is centered over the gauge, 20 px above the fill top, so it
            // moves with the level.
            g2.drawOutlinedText(g, gaugeLeft + gaugeFrame.getWidth() / 2 - mw / 2, fillTop - 20, mult);

            switch (state) {
                case 0:
                    Renderer.drawCentered(g, g1, Resources.texts[23], screenWidth / 2, screenHeight / 2, true);
                    break;
            }

            if (pressedIndex != -1) {
                Text msg = null;
                // Feedback texts run in reverse of item kind: kind 0 shows text 29, kind 3 shows
                // text 26.
                switch (pressedIndex) {
                    case 0: msg = Resources.texts[29]; break;
                    case 1: msg = Resources.texts[28]; break;
                    case 2: msg = Resources.texts[27]; break;
                    case 3: msg = Resources.texts[26]; break;
                }
                GameState.panelSpriteF.drawOutlinedText(g, labelX, feedbackY, msg);
            }

            timer.draw(g);
            hud.render(g);
        }
    }

    public final void unload() {
        Game.resources.release(imageIds);
        Game.resources.release(soundIds);
        GameState.progressTracker.releaseAll();
        instance = null;
    }
}
