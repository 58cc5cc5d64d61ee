/*
 * Runs a timed gauge round: the player fills a gauge and, once it passes a quarter of its range,
 * can start a choice that drains it over time, alongside a countdown, a score display and popups.
 * load and unload bring the scene's resources in and out, start builds every helper and resets
 * state, and update and render run each frame. update moves from waiting phase 0 to playing phase
 * 1 on a key press. fill, drain and launch change the shared gauge and charging state that update
 * and render read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends Scene
{
    public static GameScreen2 instance;

    /**
     * The gauge runs from 0 to 100 in fixed point, and each fill or drain call moves it by 3.
     */
    private static final int maxGauge = FixedMath.shiftLeft(100);
    private static final int fillRate = FixedMath.shiftLeft(3);
    private static final int drainRate = FixedMath.shiftLeft(-3);
    private static final int warnLimit = FixedMath.parseFixed("100");
    /**
     * A gauge above a quarter of maxGauge lets a choice start and makes the bar blink.
     */
    private static final int dangerThreshold = FixedMath.parseFixed("0.25");

    private static final long[] resourceIds = new long[]
            {
                    5124082932277L,
                    5060178364365L,
                    3839500523711L,
                    3773220613779L,
                    3323825541779L,
                    5189418229813L
            };

    private static long[] musicIds = new long[]
            {
                    77417924077L,
                    198672443588L,
                    139906386725L
            };

    private static int[] channelGains = new int[] {1, 1, 1};
    /**
     * Length in milliseconds of the blink cycle, counted in cycleTicks.
     */
    private static int cycleLength = 500;

    private int gauge; // fixed-point
    private int phase;
    private boolean charging;
    private int targetGauge;
    private int timeInState;
    private int displayValue;
    private Image gaugeFill;
    private Image gaugeImage;
    private Image tickImage;
    private PendulumGauge effects;
    private CountdownTimer timer;
    public SpriteController world;
    private BackgroundPanel background;
    private BeatGame player;

    private int cycleTicks;

    public GameScreen2(int id)
    {
        super(id);
        instance = this;
        this.world = new SpriteController();
    }

    public final void load()
    {
        Game.resources.load(resourceIds);
        Game.resources.load(musicIds);
    }

    public final void start()
    {
        this.world.loadSprites();
        Camera.offset = new Point();
        Resources res = Game.resources;
        this.gaugeFill = res.loadImage(3773220613779L);
        this.gaugeImage = res.loadImage(3839500523711L);
        this.tickImage = res.loadImage(5189418229813L);
        this.background = new BackgroundPanel();
        this.hud = new ScoreLabel(GameState.panelSpriteE);
        this.timer = new CountdownTimer();
        this.player = new BeatGame();
        this.player.init();
        this.display = new PointsPopup(GameState.panelSpriteE, this.hud);
        this.display.soundId = 0;
        this.effects = new PendulumGauge(this.display);
        this.effects.load();
        // The round lasts two minutes, and start must come after durationMs is set because it
        // copies the duration into remainingMs.
        this.timer.durationMs = 120000;
        this.timer.start(true);
        GameState.progressTracker.allocate(musicIds.length);
        GameState.progressTracker.load(Game.resources, musicIds, channelGains);

        SpriteController sprites = this.world;
        sprites.position.x = Entity.screenWidth / 2;
        sprites.position.y = Entity.screenHeight - 30;
        sprites.selected = 0;
        this.timer.start(true);
        this.hud.reset();
        this.active = true;
        this.phase = 0;
        this.gauge = 0;
        this.effects.start();
        this.cycleTicks = 0;

        this.update(0);
    }

    public final void fill()
    {
        this.gauge += fillRate;
        if (this.gauge > maxGauge)
        {
            this.gauge = maxGauge;
        }

    }

    public final void drain()
    {
        this.gauge += drainRate;
        if (this.gauge < 0)
        {
            this.gauge = 0;
            // Draining down to empty also resets the player.
            this.player.reset();
        }

    }

    public final void update(int elapsed)
    {
        int keyCode = Game.keyCode;
        if (Game.keyPending == 1)
        {
            if (this.phase == 0)
            {
                // Either key code 256 or 16 starts play, and clearing keyPending consumes the
                // press so later reads do not see it again.
                if (keyCode == 256 || keyCode == 16)
                {
                    Game.keyPending = 0;
                    this.phase = 1;
                    this.timer.running = true;
                    this.player.reset();
                }
            }
            else if (this.phase == 1)
            {
                // Example: 100 times 0.25 gives a threshold of 25, so a choice starts only above
                // 25 and only while nothing is selected.
                int threshold = FixedMath.multiply(maxGauge, dangerThreshold);
                if (keyCode == 16 && this.gauge > threshold && this.world.selected == 0)
                {
                    Game.keyPending = 0;
                    this.world.startChoice();
                }
            }
        }

        if (this.phase == 1)
        {
            if (this.charging)
            {
                // While charging, the gauge falls linearly from displayValue at time 0 toward 0 at
                // targetGauge milliseconds, then is shifted back into fixed point.
                this.gauge = FixedMath.shiftLeft(Renderer.interpolate(this.displayValue, 0, 0, this.targetGauge, this.timeInState));
                this.effects.tick(elapsed);
                this.timeInState += elapsed;
                // Charging ends only once the interpolated value goes below zero. The choice is
                // then finished and the popup triggered.
                if (this.gauge < 0)
                {
                    this.gauge = 0;
                    this.charging = false;
                    this.world.finishChoice();
                    this.display.trigger();
                    this.player.reset();
                }
            }

            SpriteController sprites = this.world;
            if (sprites.selected == 1)
            {
                sprites.sprite.advance(elapsed);
            }

            this.timer.tick(elapsed);
            this.display.update(elapsed);
            // The popup tracks the sprite, 100 pixels above it.
            this.display.x = this.world.position.x - Camera.offset.x;
            this.display.y = this.world.position.y - Camera.offset.y - 20 - 80;
            if (this.world.selected == 0)
            {
                this.player.update(elapsed);
            }

            // Once the countdown stops, listeners get 0 on this and every later phase-1 update.
            if (!this.timer.running)
            {
                this.notifyListeners(0);
            }
        }

        // cycleTicks wraps to 0 after passing cycleLength, and render uses it for the bar's blink.
        this.cycleTicks += elapsed;
        if (this.cycleTicks > cycleLength)
        {
            this.cycleTicks = 0;
        }
    }

    public final void launch()
    {
        this.charging = true;
        // The drain lasts 100 milliseconds per gauge unit: a gauge of 50 gives targetGauge 5000,
        // while displayValue keeps the starting level 50 as a plain integer.
        this.targetGauge = FixedMath.shiftRight(FixedMath.multiply(this.gauge, warnLimit));
        this.displayValue = FixedMath.shiftRight(this.gauge);
        this.timeInState = 0;
        this.effects.start();
    }

    public final void render(Graphics g)
    {
        this.background.paint(g);
        SpriteController sprites = this.world;
        int spriteX = sprites.position.x - Camera.offset.x - 5;
        int spriteY = sprites.position.y - Camera.offset.y - 25 - 15;
        sprites.sprite.drawCurrent(g, spriteX, spriteY);

        // Until start sets active, only the background and the sprite are drawn.
        if (!this.active)
        {
            return;
        }

        if (this.charging)
        {
            this.effects.paint(g);
        }

        this.timer.draw(g);
        this.hud.render(g);
        this.display.render(g);

        int w = this.gaugeImage.getWidth();
        int h = this.gaugeImage.getHeight();
        int y = screenHeight - 20 - h;
        int x = screenWidth - w - 6;
        // The filled height is proportional to the gauge: with h 120 and a gauge of 25, barY is
        // 30, and the clip keeps only the bottom 30 pixels of the fill image.
        int barY = Renderer.interpolate(0, h, 0, FixedMath.shiftRight(maxGauge), FixedMath.shiftRight(this.gauge));
        int fillY = y + h - barY;
        g.drawImage(this.gaugeImage, x, y, 0);
        g.setClip(x, fillY, w, barY);
        // The fill is drawn in every case except one: the gauge is above the threshold, nothing is
        // selected, and the second half of the cycle is running.
        int threshold = FixedMath.multiply(maxGauge, dangerThreshold);

        // above the threshold the overlay blinks for half of each cycle
        if (this.gauge <= threshold || this.world.selected != 0 || this.cycleTicks < cycleLength / 2)
        {
            g.drawImage(this.gaugeFill, x, y, 0);
        }

        // Restores the full-screen clip so the tick lines and text after it are not cut to the
        // bar.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(16777215);
        // thresholdHeight is the threshold's height in pixels within the bar, a quarter of h.
        int thresholdHeight = FixedMath.shiftRight(FixedMath.multiply(FixedMath.shiftLeft(h), dangerThreshold));

        // Five marker lines run from the threshold up to the bar's top, at 0, 25, 50, 75 and 100
        // percent of the space above the threshold; line i carries i tick icons centred on the
        // bar's middle.
        for (int i = 1; i < 6; ++i)
        {
            int tickX = screenWidth - w / 2 - 6 - this.tickImage.getWidth() * i / 2;
            int tickY = Renderer.lerpPercent(h - thresholdHeight, (i - 1) * 25);
            tickY = screenHeight - 20 - tickY - thresholdHeight - this.tickImage.getHeight() / 2;
            g.fillRect(screenWidth - w - 8, tickY + this.tickImage.getHeight() / 2, w + 4, 2);

            for (int n = 0; n < i; ++n)
            {
                g.drawImage(this.tickImage, tickX, tickY, 0);
                tickX += this.tickImage.getWidth();
            }
        }

        if (this.phase == 0)
        {
            Renderer.drawCentered(g, GameState.panelSpriteG, Resources.texts[23], screenWidth / 2, screenHeight / 2, true);
        }
        else if (this.phase == 1 && this.world.selected == 0)
        {
            this.player.render(g);
        }
    }

    public final void unload()
    {
        Game.resources.release(resourceIds);
        Game.resources.release(musicIds);
        GameState.progressTracker.releaseAll();
        instance = null;
    }
}
