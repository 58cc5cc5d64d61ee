/*
 * A timed game scene. start builds the character world, combo meter, terrain, score HUD, a points
 * popup, a 90-second countdown and an item stream, then waits in state 0 for a key. State 1 feeds
 * time and input to the item stream; onTick scores each stream item it receives and places it on
 * the combo meter, state 2 begins when the meter reaches phase 1, and levelUp and levelDown
 * restart the meter round at a new level. When the countdown stops, listeners get event 0, and on
 * every update the camera follows the world's position. load and unload pair the acquiring and
 * releasing of the two code tables.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen3 extends Scene
  implements Updatable
{
  private static final long[] stageCodes = { 4030159397740L, 4093429942231L, 3129711628644L, 6026470930997L, 3192340769048L, 3256730025601L, 3773220613779L, 3839500523711L, 4159568448287L };

  private static long[] levelCodes = { 261434380555L, 319120410801L, 381187255840L, 438664197139L, 499073843102L, 559928493445L, 622592437190L, 682497108942L, 738809623479L, 800619579891L, 198672443588L, 139906386725L, 77417924077L };

  private static int[] levelFlags = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
  public static GameScreen3 instance;

  /**
   * Indexed by a stream item's offsetFrame; index 0 scores nothing here, and onTick takes
   * ratingPoints[3] away for it.
   */
  public static final int[] ratingPoints = { 0, 20, 50, 100 };
  private int state;
  private int level;
  public CharacterScene world;
  private TowerScreen comboMeter;
  public CountdownTimer timer;
  private Terrain terrain;
  private ItemStream cursor;

  public GameScreen3(int sceneId)
  {
    super(sceneId);

    // The static handle points at the newest scene and is cleared in unload.
    instance = this;

    world = new CharacterScene();
    comboMeter = new TowerScreen();
  }

  public final void load()
  {
    Game.resources.load(stageCodes);
    Game.resources.load(levelCodes);
  }

  public final void start()
  {
    world.init();
    comboMeter.initialize();

    Camera.offset = new Point();

    terrain = new Terrain();

    this.hud = new ScoreLabel(GameState.panelSpriteE);

    this.display = new PointsPopup(GameState.panelSpriteE, this.hud);
    this.display.soundId = 12;

    this.timer = new CountdownTimer();
    // 90000 ms is 90 seconds.
    this.timer.durationMs = 90000;
    this.timer.start(true);

    GameState.progressTracker.allocate(levelCodes.length);
    GameState.progressTracker.load(Game.resources, levelCodes, levelFlags);

    this.cursor = new ItemStream(this);

    this.cursor.reversed = true;
    this.cursor.showRipples = true;
    this.cursor.rangeUnit = 10;

    // The world is reset before the spawn area is computed, so the area uses its starting
    // position.
    this.world.reset();

    // Both coordinates of this point come from the x axis: a span from 40 pixels left of the world
    // to 5 pixels past its frame property 2.
    this.cursor.spawnArea = new Point(this.world.position.x - 40, this.world.position.x + this.world.anim.getFrameProperty(0, 2) + 5);

    this.cursor.reset();

    // The first round is level 3, which levelDown also keeps as the lowest level.
    level = 3;

    this.comboMeter.startRound(level);

    this.timer.start(true);
    this.terrain.populate();
    this.hud.reset();
    this.display.reset();

    active = true;
    state = 0;

    // One update with zero time places the camera and popup before the first frame is drawn.
    update(0);
  }
  public final void levelDown() {
    level -= 1;
    if (level < 3) {
      level = 3;
    }

    this.display.score = 0;
    this.comboMeter.startRound(level);

    state = 1;
    this.world.pickAnimation();
  }

  public final void levelUp()
  {
    level += 1;

    // A round with a mistake earns no bonus; otherwise a nonzero score gains a quarter of the
    // meter's score, so 80 with a meter score of 40 becomes 90.
    if (this.comboMeter.hasMistake)
      this.display.score = 0;
    if (this.display.score != 0) {
      this.display.score += this.comboMeter.score / 4;
    }
    display.trigger();
    comboMeter.startRound(level);

    state = 1;
    world.pickAnimation();
  }

  public final void update(int delta)
  {
    GameScreen3 self = this;

    int key = Game.keyCode;

    switch (self.state)
    {
    case 0:
      // Only a key still pending, with code 256 or 16, starts play; clearing keyPending keeps the
      // same press from being handled twice.
      if (Game.keyPending == 1 && ((key == 256) || (key == 16))) {
        Game.keyPending = 0;

        self.state = 1;
        CountdownTimer countdown;
        (countdown = self.timer).running = true;
      }
      break;

    case 1:
      self.cursor.update(delta);

      self.cursor.handleInput();

      break;
    }

    // States 1 and 2 both advance the meter, world and countdown; only state 1 moves the item
    // stream.
    if (state != 0)
    {
      self.comboMeter.update(delta);
      self.world.update(delta);

      self.display.x = (self.world.position.x - Camera.offset.x);

      // Puts the popup above the character: its screen y less frame property 3 and a further 60
      // pixels.
      self.display.y = (self.world.position.y - Camera.offset.y - self.world.anim.getFrameProperty(0, 3) - 20 - 40);

      self.cursor.scrollY = self.world.position.y;

      self.timer.tick(delta);

      // Event 0 goes out on every update once the countdown has stopped, not only the first.
      if (!this.timer.running)
      {
        self.notifyListeners(0);
      }
    }
    self.terrain.scroll();
    self.display.update(delta);

    // Centres the character horizontally and keeps the view 30 pixels above it vertically.
    Camera.offset.y = (self.world.position.y - 30 - screenHeight / 2);
    Camera.offset.x = (self.world.position.x - screenWidth / 2);
  }

  public final CountdownTimer getTimer()
  {
    return timer;
  }

  public final void onTick(StreamItem streamItem) {
    // An item with offsetFrame 0 counts as a miss: 100 points are taken off, clamped at zero, so
    // 60 falls to 0, and the meter's last placement is undone.
    display.score += ratingPoints[streamItem.offsetFrame];

    if (streamItem.offsetFrame != 0) {
      streamItem.active = false;
      comboMeter.place(streamItem.position.x - Camera.offset.x, streamItem.position.y - Camera.offset.y, streamItem.frame, streamItem.offsetFrame);
      // Reaching meter phase 1 moves the scene to state 2, which stops the item stream.
      if (comboMeter.phase == 1)
        state = 2;
    }
    else {
      display.score -= ratingPoints[3];

      if (display.score < 0)
        display.score = 0;
      comboMeter.undo();
    }
  }

  public final void render(Graphics graphics)
  {
    terrain.render(graphics);
    world.render(graphics);
    terrain.renderPits(graphics);

    if (state == 1) {
      cursor.paint(graphics);
    }
    if (active) {
      timer.draw(graphics);
      comboMeter.paint(graphics);

      hud.render(graphics);
      display.render(graphics);

      // The prompt text is drawn only while waiting for the first key in state 0.
      switch (state) {
      case 0:
        Renderer.drawCentered(graphics, GameState.panelSpriteG, Resources.texts[23], screenWidth / 2, screenHeight / 2, true);
      }
    }
  }

  public final void unload()
  {
    Game.resources.release(stageCodes);
    Game.resources.release(levelCodes);
    GameState.progressTracker.releaseAll();

    instance = null;
  }
}
