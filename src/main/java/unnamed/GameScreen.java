/*
 * Runs one round of the jump game. The game loop calls update and render each frame, and the
 * Jumper calls back into onPress on a hit and onRelease on landing. load and unload bracket the
 * screen by loading and releasing the same two id tables. start builds the score label, points
 * popup, timer and banner, then resets everything to phase 0. The static instance is how the
 * Jumper reaches this screen and its track. Tricks landed while the reel is idle raise the
 * multiplier, and multHalf scales the points added per stream tick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game screen: runs the jumper over the note track with score, timer,
 * reel panel and combo multiplier.
 */
public final class GameScreen extends Scene implements Updatable {
  private static final long[] spriteIds=new long[] { 4739069496283L, 4802903892353L, 4933567685519L, 4611120157876L, 4868947342668L, 3385874227094L, 4674962577533L, 4996757927069L };;
  private static long[] sequenceIds=new long[] { 979744863095L, 1042678128093L, 1101620525120L, 1163161927941L, 1221933206428L, 1280333018434L, 1343635801362L, 1401467960724L, 1463498430976L, 1522420535660L, 1584299938434L, 1646098852931L, 1777831472978L, 1711604260100L, 77417924077L, 198672443588L, 139906386725L };;
  private static int[] frameCounts=new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };;
  /**
   * Set by the constructor and cleared by unload; Jumper.update dereferences it, so the jumper may
   * only run while a screen exists.
   */
  public static GameScreen instance;
  public Jumper jumper;
  public Track track;
  private Image background;
  /**
   * Indexed by Jumper.mode (0 to 3): a plain jump is worth 100, each trick 500.
   */
  private static int[] jumpScores=new int[] { 100, 500, 500, 500 };
  private ReelPanel reelPanel;
  private CountdownTimer timer;
  private BannerPanel toast;
  private int phase;
  /**
   * Kept between 2 and 6; multHalf is always multiplier / 2, so it runs 1 to 3, e.g. multiplier 5
   * gives multHalf 2.
   */
  private int multiplier;
  private int multHalf;

  public GameScreen(int sceneId) {
    super(sceneId);
    instance = this;
    this.track = new Track();
    this.jumper = new Jumper();
    this.reelPanel = new ReelPanel(this);
  }

  public final void load() {
    Resources loader = Game.resources;
    loader.load(spriteIds);
    loader.load(sequenceIds);
  }

  public final void start() {
    track.init();
    Resources loader = Game.resources;
    this.jumper.loadSprites();
    this.reelPanel.load();
    this.reelPanel.spinSpeed = 50;
    this.hud = new ScoreLabel(
        unnamed.GameState.panelSpriteE);
    this.display = new PointsPopup(
        unnamed.GameState.panelSpriteE, hud);
    this.display.soundId = 14;
    this.timer = new CountdownTimer();
    this.timer.durationMs = 90000;
    this.timer.start(true);
    this.background = loader.loadImage(4802903892353L);
    Camera.offset = new Point();
    this.toast = new BannerPanel(
        unnamed.GameState.panelSpriteF);
    // The banner sits 20 px below the vertical centre of the screen.
    this.toast.baseY = screenHeight / 2 + 20;
    // The tracker is sized from sequenceIds and then filled with frameCounts, so the two tables
    // must keep the same length (17 each).
    unnamed.GameState.progressTracker.allocate(sequenceIds.length);
    unnamed.GameState.progressTracker
        .load(Game.resources, sequenceIds, frameCounts);
    this.jumper.reset();
    this.reelPanel.reset();
    this.hud.reset();
    this.display.reset();
    this.timer.start(true);
    Camera.offset = new Point();
    // Phase 0 waits for a start key; update(0) places the camera and popup for the first frame
    // without advancing any time.
    this.phase = 0;
    this.active = true;
    this.multiplier = 2;
    this.multHalf = multiplier / 2;
    this.update(0);
  }

  public final void resetMultiplier() {
    this.multiplier = 2;
    this.multHalf = multiplier / 2;
  }

  /**
   * Called by the Jumper on a hit. A trick (mode 1 to 3) spins the reel with the current
   * multiplier for 2000 ms and stages 500 in the popup; a plain jump adds 100 straight to the
   * score label.
   */
  public final void onPress() {
    if (this.jumper.mode != 0) {
      this.reelPanel.startSpin(this.multiplier, 2000);
      this.display.score = jumpScores[this.jumper.mode];
    } else {
      hud.score += jumpScores[this.jumper.mode];
    }
  }

  /**
   * Called by the Jumper when it lands. For a trick, an idle reel raises the multiplier by one up
   * to 6 and shows text 48 plus " X" and multHalf (multiplier 3 becomes 4, banner ends "X2"); a
   * busy reel drops it back to 2. The popup score is cleared in both cases.
   */
  public final void onRelease() {
    if (jumper.mode != 0) {
      if (reelPanel.isIdle()) {
        multiplier += 0x1;
        if (multiplier > 6) {
          multiplier = 6;
        }
        multHalf = multiplier / 2;
        Text msg = new Text(Resources.texts[48].getChars());
        Text suffix = new Text(new StringBuffer().append(" X").append(multHalf).toString());
        msg.append(suffix);
        toast.start(msg);
      } else {
        multiplier = 2;
        multHalf = multiplier / 2;
      }
      display.score = 0x0;
    }
  }

  public final CountdownTimer getTimer() {
    return null;
  }

  public final void onTick(StreamItem tick) {
    // Each stream item whose offsetFrame is not 1 adds 100 * multHalf, so 100 to 300 per item.
    if (tick.offsetFrame != 1) {
      display.score += 100 * multHalf;
    }
    // Once the reel is done, the popup fires unless the reel is stopping, in which case its points
    // are dropped.
    if (reelPanel.done) {
      if (!reelPanel.stopping) {
        display.trigger();
      } else {
        display.score = 0x0;
      }
    }
  }

  /**
   * Phase 0 waits for a start key; phase 1 runs the jumper, the timer and the
   * score popup. The screen ends when the timer stops or the track is past its limit.
   */
  public final void update(int deltaTime) {
    int key = Game.keyCode;
    // The pending key is consumed here only in phase 0; in phase 1 it is left for Jumper.update to
    // judge. Key 0x100 or 0x10 starts play and the timer.
    if (Game.keyPending == 0x1 && this.phase == 0) {
      Game.keyPending = 0x0;
      if (key == 0x100 || key == 0x10) {
        this.phase = 1;
        this.timer.running = true;
      }
    }
    switch (this.phase) {
      case 1: {
        jumper.update(deltaTime);
        timer.tick(deltaTime);
        display.update(deltaTime);
        if (!timer.running) {
          // The timer running out ends the screen with the same notification as the track passing
          // its limit.
          notifyListeners(0x0);
        }
        break;
      }
      default: {
        break;
      }
    }
    this.toast.update(deltaTime);
    // The track advances in every phase, including while the start prompt is shown.
    this.track.advanceTime(deltaTime);
    if (this.track.isPastLimit()) {
      this.notifyListeners(0);
    }
    // The reel only runs during a trick jump. render uses the same test.
    if (this.jumper.state == 0x1 && this.jumper.mode != 0) {
      this.reelPanel.update(deltaTime);
    }
    // The camera is centred on the jumper, so the popup lands at its screen position 60 px above
    // it; e.g. jumper x 400 on a 240 px screen gives offset.x 280 and display.x 120.
    Camera.offset.x = this.jumper.position.x - screenWidth / 2;
    Camera.offset.y = this.jumper.position.y - screenHeight / 2;
    this.display.x = this.jumper.position.x - Camera.offset.x;
    this.display.y = this.jumper.position.y - Camera.offset.y - 20 - 40;
  }

  public final void render(Graphics graphics) {
    // The background is drawn without camera offset; the jumper is drawn before the track, so the
    // track paints over it.
    graphics.drawImage(this.background, 0x0, 0x0, 0);
    this.jumper.paint(graphics);
    this.track.paintAll(graphics);
    if (this.active) {
      Graphics canvas = graphics;
      switch (this.phase) {
        case 0: {
          // In phase 0 text 23 is drawn as the start prompt in the screen centre.
          Renderer.drawCentered(canvas,GameState.panelSpriteG, Resources.texts[23], screenWidth / 2, screenHeight / 2, true);
          break;
        }
        default: {
          break;
        }
      }
      if (this.jumper.state == 0x1 && this.jumper.mode != 0) {
        this.reelPanel.render(canvas);
      }
      this.hud.render(canvas);
      this.display.render(canvas);
      this.timer.draw(canvas);
      this.toast.render(canvas);
    }
  }

  /**
   * Releases the same tables load loaded, then drops the static instance.
   */
  public final void unload() {
    Resources loader = Game.resources;
    loader.release(spriteIds);
    loader.release(sequenceIds);
    GameState.progressTracker.releaseAll();
    GameScreen.instance = null;
  }
}
