/*
 * Runs a timed round. Phase 0 shows a prompt, and key 256 or 16 starts the runner and the
 * 90-second countdown. Depending on the runner's state, each update then checks the HUD or updates
 * a ReelPanel, and the panel reports every stopped reel to onTick. awardPoints turns a range into
 * a fixed-point score clamped to 1..reelCount and derives the multiplier from it. showResult
 * passes a value from that score to the HUD and reopens awardPoints. start builds the HUD objects
 * that update and render use, so it must run before them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScene extends Scene implements Updatable {

	private static final long[] spriteIdsA = {
		4288957982737L, 4352645019526L, 4225764414445L, 4417787142881L, 4482636881396L, 4546812722763L,
		3192340769048L, 3256730025601L, 4611120157876L, 4674962577533L, 3902776322340L, 2161398022413L
	};

	/**
	 * Also passed to progressTracker together with spriteFrames, which gives one frame count for
	 * each of these 15 ids.
	 */
	private static long[] spriteIdsB = {
		979744863095L, 1042678128093L, 1101620525120L, 1163161927941L, 1221933206428L, 1280333018434L,
		1343635801362L, 1401467960724L, 1463498430976L, 1522420535660L, 1584299938434L,
		1646098852931L, 1777831472978L, 1711604260100L,
		77417924077L
	};

	private static int[] spriteFrames = {
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
	};

	/**
	 * Score factors 1, -0.5, -1 and 0, picked by factorIndex in awardPoints.
	 */
	private static int[] deltaFactors = {
		FixedMath.parseFixed("1"), FixedMath.parseFixed("-0.5"), FixedMath.parseFixed("-1.0"), FixedMath.parseFixed("0")
	};

	private Image cloudImage;
	private Image mountainImage;
	/**
	 * Parallax x positions in fixed point; render shifts them right to get pixels.
	 */
	private int cloudX;
	private int mountainX;
	private int scrollRate = FixedMath.parseFixed("0.01");
	/**
	 * Fixed-point score; reset sets it to 2, and awardPoints keeps it between 1 and reelCount.
	 */
	public int score;
	private int multiplier;
	private int phase;
	/**
	 * Set when awardPoints scores and cleared only by showResult, so only one award is taken per
	 * result.
	 */
	private boolean busy;
	/**
	 * True after reset until the first awardPoints call, which is consumed without scoring; while
	 * it is true the HUD is neither checked nor drawn.
	 */
	private boolean justEntered;
	public static BattleScene instance = null;

	public Runner runner;
	private Backdrop backdrop;
	public HudPanel hud2;
	public ReelPanel slotPanel;

	private CountdownTimer countdown;
	private BannerPanel messageBox;
	private ShineEffect cameraPan;

	public BattleScene(int sceneId) {
		super(sceneId);
		instance = this;
		runner = new Runner();
		backdrop = new Backdrop();
		hud2 = new HudPanel();
		slotPanel = new ReelPanel(this);
		slotPanel.reelCount = 8;

		countdown = new CountdownTimer();
		countdown.durationMs = 90000;
		cameraPan = new ShineEffect();
	}

	public final void load() {
		Game.resources.load(spriteIdsA);
		Game.resources.load(spriteIdsB);
	}

	public final void start() {

		runner.prepare();
		backdrop.loadImages();
		hud2.init();
		slotPanel.load();
		Resources resources = Game.resources;
		cloudImage = resources.loadImage(3192340769048L);
		mountainImage = resources.loadImage(3256730025601L);
		hud = new ScoreLabel(GameState.panelSpriteE);
		display = new PointsPopup(GameState.panelSpriteE, hud);
		display.soundId = 14;
		messageBox = new BannerPanel(GameState.panelSpriteF);
		messageBox.baseY = screenHeight / 2 + 20;
		GameState.progressTracker.allocate(spriteIdsB.length);
		GameState.progressTracker.load(Game.resources, spriteIdsB, spriteFrames);
		cameraPan.load();
		cameraPan.startPoint = new Point(screenWidth / 2 - 40, screenWidth / 2 + 40);
		reset();
	}

    private void reset() {
		this.phase = 0;
		this.runner.begin();
		this.backdrop.initPositions();
		this.countdown.start(true);
		this.slotPanel.reset();
		this.active = true;
		// The cloud starts 10 px left of the screen edge and the mountain 50 px in from the right
		// edge.
		this.cloudX = FixedMath.shiftLeft(-10);
		this.mountainX = FixedMath.shiftLeft(screenWidth - 50);
		this.hud.reset();
		this.display.reset();
		this.score = FixedMath.shiftLeft(2);
		this.multiplier = FixedMath.shiftLeft(1);
		this.justEntered = true;
		this.cameraPan.reset();
		// A new Point is needed here because update writes offset.x and offset.y directly.
		Camera.offset = new Point();
        // One zero-length update places the camera and popup before the first render.
        this.update(0);
    }

    public final void update(int elapsedTime) {
		int keyState = Game.keyCode;
		// The prompt is only left on a fresh press (keyPending 1) of key 256 or 16.
		if(Game.keyPending == 1) {
			switch(this.phase) {
			case 0:
				if(keyState == 256 || keyState == 16) {
					Game.keyPending = 0;
					this.phase = 1;
					// Runner state 1 makes later updates call hud2.checkPress.
					this.runner.state = 1;
					CountdownTimer timer = this.countdown;
					timer.running = true;
				}
				break;
			case 1:
			default:
				break;
			}
		}
		if(this.phase != 0) {

			this.countdown.tick(elapsedTime);

			if(!this.countdown.running) {
				// Event 0 is sent on every update after the timer stops, not only once.
				this.notifyListeners(0);
			}

			this.runner.advance(elapsedTime);
			switch(this.runner.state) {
			case 0:
				// A runner back in state 0 returns the scene to the start prompt.
				this.phase = 0;
				break;
			case 1:
				if(!this.justEntered) {
					this.hud2.checkPress();
				}
				break;
			case 2:
				this.slotPanel.update(elapsedTime);
				break;
			case 3:
			default:
				break;
			}
		}

		// The camera keeps the runner at half screen height and x centred on 0, with offset.y
		// capped at lowestY; a screen height of 320 and a cloud height of 100 give lowestY -220.
		Camera.offset.y = this.runner.position.y - screenHeight / 2;
		Camera.offset.x = -screenWidth / 2;
		int lowestY = -screenHeight + this.backdrop.cloudImage.getHeight();
		if(Camera.offset.y > lowestY) {
			Camera.offset.y = lowestY;
		}

		this.backdrop.scroll(elapsedTime);
		this.messageBox.update(elapsedTime);
		this.display.update(elapsedTime);
		this.display.x = this.runner.position.x - Camera.offset.x;
		this.display.y = this.runner.position.y - Camera.offset.y;
		this.display.y = this.display.y - 20 - 20;
		if(this.phase != 0) {
			// With 40 ms elapsed the step is 10 and the move is 0.1 px, the cloud going right and
			// the mountain left, and only once the round has started.
			int step = FixedMath.shiftLeft(elapsedTime / 4);
			this.cloudX += FixedMath.multiply(step, this.scrollRate);
			this.mountainX -= FixedMath.multiply(step, this.scrollRate);
		}

		this.cameraPan.update(elapsedTime);
	}

	public final void awardPoints(int range) {

		int hudInactive;
		// Skipped while a previous award waits for showResult, and on the first call after reset.
		if(!this.busy && !this.justEntered) {

			this.busy = true;
			if(!this.hud2.active) {
				this.display.trigger();
			}

			boolean idle = this.slotPanel.isIdle();

			if(this.hud2.isActive()) {
				hudInactive = 0;
			} else {
				hudInactive = 1;
			}

			// Pick the score factor from the reel result and the HUD state.
			int factorIndex = 0;
			// Idle reels with an inactive HUD give factor 1, idle reels with an active HUD -0.5,
			// busy reels with an active HUD -1, and busy reels with an inactive HUD 0.
			if(idle && hudInactive != 0) {
				factorIndex = 0;
			} else if(idle && hudInactive == 0) {
				factorIndex = 1;
			} else if(!idle && hudInactive == 0) {
				factorIndex = 2;
			} else if(!idle && hudInactive != 0) {
				factorIndex = 3;
			}

			// delta is range/100 times the factor: range 50 with factorIndex 1 gives 0.5 * -0.5 =
			// -0.25, so a score of 2 becomes 1.75.
			int delta = FixedMath.shiftLeft(range);
			int factor = FixedMath.shiftLeft(1000 / 10);
			delta = FixedMath.divide(delta, factor);
			factor = deltaFactors[factorIndex];
			delta = FixedMath.multiply(factor, delta);
			this.score += delta;

			int limit = FixedMath.shiftLeft(this.slotPanel.reelCount);
			if(this.score > limit) {
				this.score = FixedMath.shiftLeft(this.slotPanel.reelCount);
			}

			limit = FixedMath.shiftLeft(1);
			if(this.score < limit) {
				this.score = FixedMath.shiftLeft(1);
			}

			// The multiplier is score/2 with a floor of 1: a score of 1.75 gives 0.875, raised to
			// 1, and a score of 8 gives 4.
			delta = 2;
			limit = FixedMath.shiftLeft(delta);
			delta = this.score;
			limit = FixedMath.divide(delta, limit);
			this.multiplier = limit;

			limit = FixedMath.shiftLeft(1);
			if(this.multiplier < limit) {
				this.multiplier = FixedMath.shiftLeft(1);
			}

			limit = FixedMath.shiftRight(this.multiplier);
			Text label = Resources.texts[48];
			Text message = new Text(label.getChars());
			message.append(new Text(new StringBuffer(" X ").append(limit).toString()));
			// The banner appears only in the factor-1 case.
			if(idle && hudInactive != 0) {
				BannerPanel banner = this.messageBox;
				banner.start(message);
			}
		}

		if(this.justEntered) {
			this.justEntered = false;
		}
	}

    public final void showResult() {
		// Passes output ends 25 and 10 and input ends 1 and reelCount to Renderer.interpolate,
		// together with the whole-number score.
		int minResult = 25;
		int maxResult = 10;
		int minScore = 1;
		int maxScore = this.slotPanel.reelCount;
		int currentScore = FixedMath.shiftRight(this.score);
		int result = Renderer.interpolate(minResult, maxResult, minScore, maxScore, currentScore);
		this.hud2.start(result);
		this.busy = false;
    }

    public final CountdownTimer getTimer() {
		return this.countdown;
    }

    public final void onTick(StreamItem slot) {
		// offsetFrame 3 marks a reel stopped on its matching symbol; the bonus is 50 times the
		// multiplier, so a multiplier of 2 adds 100.
		if(slot.offsetFrame == 3) {
			int bonus = FixedMath.shiftLeft(50);
			bonus = FixedMath.multiply(bonus, this.multiplier);
			this.display.score += FixedMath.shiftRight(bonus);
		}
    }

    public final void render(Graphics v) {

		// Layers are drawn back to front: background, clouds, mountains, shine, midground, runner,
		// foreground.
		backdrop.drawBackground(v);
		v.drawImage(cloudImage, FixedMath.shiftRight(cloudX), -200 - Camera.offset.y, 0);
		v.drawImage(mountainImage, FixedMath.shiftRight(mountainX), -140 - Camera.offset.y, 0);
		cameraPan.paint(v);
		backdrop.drawMidground(v);
		runner.paint(v);
		backdrop.drawForeground(v);

		if(active) {
			switch(this.phase) {
			case 0:
				Text prompt = Resources.texts[23];
				int centerX = screenWidth / 2;
				int centerY = screenHeight / 2;
				Renderer.drawCentered(v, GameState.panelSpriteG, prompt, centerX, centerY, true);
				break;
			case 1:
				if(this.runner.state == 1) {
					if(!this.justEntered) {
						this.hud2.render(v);
					}
				} else if(this.runner.state == 2) {
					this.slotPanel.render(v);
				}
				break;
			case 2:
			default:
				break;
			}

			this.countdown.draw(v);
			this.messageBox.render(v);
			this.display.render(v);
			this.hud.render(v);
		}
	}

    public final void unload() {
		Game.resources.release(spriteIdsA);
		Game.resources.release(spriteIdsB);
		GameState.progressTracker.releaseAll();
		// Clearing instance drops the static reference that the constructor set.
		instance = null;
    }
}
