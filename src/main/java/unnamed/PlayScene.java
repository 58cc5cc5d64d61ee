/*
 * Runs a timed round around a PlayerSprite board on a LevelScreen track, with a pendulum gauge
 * that is ticked and drawn only while the board is in state 2. After the prompt the board and
 * countdown advance, while the track and clouds advance on every update. Event 0 goes to listeners
 * on each update once the countdown stops or once the track reports its target reached.
 * advanceFall, restart and clearFall keep a fall combo that feeds the popup's score. start builds
 * the HUD objects that reset, update and render use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Phase 0 shows a start prompt. Phase 1 runs the board and the 90-second countdown, and listeners
 * are notified when the time runs out or the board reaches the end of the track.
 */
public final class PlayScene extends Scene {

	private static final long[] resourceIdsA = {
		5319862251622L, 5256426811689L, 5449355249361L, 5512125497426L,
		2935666740658L, 5575081345003L,
		5382413701513L, 3323825541779L, 3385874227094L
	};

	private static long[] resourceIdsB = {
		979744863095L, 1042678128093L, 1101620525120L, 1163161927941L, 1221933206428L, 1280333018434L,
		1343635801362L, 1401467960724L, 1463498430976L, 1522420535660L, 1584299938434L,
		1646098852931L, 1777831472978L, 1711604260100L,
		77417924077L, 198672443588L, 139906386725L
	};

	/**
	 * One count for each of the 17 resourceIdsB entries; both arrays are handed to
	 * progressTracker.
	 */
	private static int[] sampleCounts = {
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
	};

	public static PlayScene currentPlayScene = null;

	/**
	 * Combo count, 1 when no combo is running; render shows "X" and the count only when it differs
	 * from 1.
	 */
	private int fallCount;
	private int phase;
	public PlayerSprite board;
	public LevelScreen track;
	private CountdownTimer countdown;
	private TitleScene scenery;

	private PendulumGauge gauge;

	public PlayScene(int sceneId) {
		super(sceneId);
		currentPlayScene = this;
		board = new PlayerSprite();
		track = new LevelScreen();
	}

	public final void load() {
		Game.resources.load(resourceIdsA);
		Game.resources.load(resourceIdsB);
	}

	public final void start() {

		board.initialize();
		track.init();
		Camera.offset = new Point();
		scenery = new TitleScene();
		hud = new ScoreLabel(GameState.panelSpriteE);
		display = new PointsPopup(GameState.panelSpriteE, hud);
		display.soundId = 14;
		gauge = new PendulumGauge(display);
		display.duration = 1000;

		countdown = new CountdownTimer();
		countdown.durationMs = 90000;
		countdown.start(true);

		gauge.load();

		GameState.progressTracker.allocate(resourceIdsB.length);
		GameState.progressTracker.load(Game.resources, resourceIdsB, sampleCounts);

		reset();
	}

    private void reset() {

		this.board.reset();
		this.countdown.start(true);
		this.scenery.resetPositions();
		this.hud.reset();
		this.display.reset();
		this.active = true;
		this.phase = 0;
		this.fallCount = 1;
		this.gauge.start();
        // A zero-length update places the camera and popup before the first render.
        this.update(0);
    }

    public final void update(int elapsedTime) {

		// Unlike BattleScene, keyPending is not checked before leaving the prompt; it is only
		// cleared.
		int key = Game.keyCode;
		switch(this.phase) {
		case 0:
			if(key == 256 || key == 16) {
				Game.keyPending = 0;
				this.phase = 1;
				CountdownTimer timer = this.countdown;
				timer.running = true;
			}
			break;
		case 1:
		default:
			break;
		}

		if(this.phase != 0) {

			this.board.update(elapsedTime);
			this.countdown.tick(elapsedTime);
			if(!this.countdown.running) {
				this.notifyListeners(0);
			}
		}
		// The gauge ticks in board state 2 even during the prompt.
		if(this.board.state == 2) {
			this.gauge.tick(elapsedTime);
		}

		// The camera puts the board a quarter of the screen width from the left and a quarter of
		// the height above the bottom; a width of 240 gives a board screen x of 60.
		Camera.offset.x = this.board.position.x - screenWidth / 4;
		Camera.offset.y = this.board.position.y - screenHeight + screenHeight / 4;
		int toX = this.board.position.x - Camera.offset.x;
		int height = this.board.animation.getFrameProperty(0, 2);
		// The popup is offset from the board's screen position by frame properties 2 and 3 of
		// frame 0, then moved 60 px further up.
		display.x = toX - height;
		display.y = this.board.position.y - Camera.offset.y;
		height = this.board.animation.getFrameProperty(0, 3);
		display.y = display.y - height - 20 - 40;

		this.track.advanceTime(elapsedTime);
		this.scenery.scrollClouds();
		this.display.update(elapsedTime);
		if(this.track.hasReachedTarget()) {
			this.notifyListeners(0);
		}
	}

	public final void startGauge() {
		this.gauge.start();
	}

    public final void advanceFall() {
		// Each fall adds 20 times the current count, so three falls in a row add 20, 40 and 60.
		this.display.score += 20 * this.fallCount;
		this.fallCount++;
	}

    public final void restart() {
		// restart triggers the popup and resets the combo, leaving display.score as it is;
		// clearFall zeroes it instead.
		this.display.trigger();
		this.fallCount = 1;
	}

    public final void clearFall() {
		this.fallCount = 1;
		this.display.score = 0;
	}

    public final void render(Graphics graphics) {

		scenery.render(graphics);
		track.paintAll(graphics);
		board.render(graphics);

		if(active) {
			switch(this.phase) {
			case 0:
				Text prompt = Resources.texts[23];
				int centerX = screenWidth / 2;
				int centerY = screenHeight / 2;
				Renderer.drawCentered(graphics, GameState.panelSpriteG, prompt, centerX, centerY, true);
				break;
			case 1:
			default:
				break;
			}

			String combo = "X";
			int combos = this.fallCount;
			if(combos != 1) {
				Text comboText = new Text(new StringBuffer(combo).append(combos).toString());
				GameState.panelSpriteE.drawOutlinedText(graphics, 5, screenHeight / 2, comboText);
			}

			if(this.board.state == 2) {
				this.gauge.paint(graphics);
			}
			this.countdown.draw(graphics);
			this.hud.render(graphics);
			this.display.render(graphics);
		}
	}

    public final void unload() {
		Game.resources.release(resourceIdsA);
		Game.resources.release(resourceIdsB);
		GameState.progressTracker.releaseAll();
		currentPlayScene = null;
    }
}
