package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The combo meter of the sky-dive: caught arrows stack up in a tower at the left, a gauge at the
 * right shows the round time left. A full tower (phase 1) makes the diver do a trick, then the next
 * round is one piece longer; a round that runs out of time drops a level.
 */
public final class TowerScreen extends Layout {

	/**
	 * Milliseconds a round allows for each piece, the trick's length and a piece's flight.
	 */
	private static final int pieceTime = 3000;
	private static final int trickTime = 1700;
	private static final int flightTime = 300;

	private SpriteSheet pieceSprite;
	private Image towerImage;
	private Image gaugeFrame;
	private Image gaugeFill;
	/**
	 * One row per placed piece: start x, start y, direction, rating, time since placed.
	 */
	private int[][] pieces;
	private int count;
	private int level;
	private int elapsed;
	public int phase;
	public boolean hasMistake;
	public int score;

	public final void initialize() {
		Resources resources = Game.resources;
		this.pieceSprite = new SpriteSheet(resources.loadImage(2356738971049L), 4, 4);
		this.towerImage = resources.loadImage(3129711628644L);
		this.gaugeFrame = resources.loadImage(3839500523711L);
		this.gaugeFill = resources.loadImage(3773220613779L);
		this.width = this.towerImage.getWidth();
		this.height = this.towerImage.getHeight();
		this.x = 6;
		this.y = screenHeight - 20 - this.height;
	}

	public final void startRound(int level) {
		this.level = level;
		this.pieces = new int[level][];
		this.count = 0;
		this.elapsed = 0;
		this.phase = 0;
		this.hasMistake = false;
		this.score = 0;
	}

	public final void place(int x, int y, int direction, int rating) {
		this.pieces[this.count++] = new int[] {x, y, direction, rating, 0};
		this.score += GameScreen3.ratingPoints[rating];
		if(this.count == this.level) {
			this.phase = 1;
			this.elapsed = 0;
			GameScreen3.instance.world.moveBy(trickTime);
		}
	}

	/**
	 * A mistake takes the top piece off, if there is one.
	 */
	public final void undo() {
		this.hasMistake = true;
		if(this.count > 0) {
			--this.count;
			this.score -= GameScreen3.ratingPoints[this.pieces[this.count][3]];
			this.pieces[this.count] = null;
		}
	}

	public final void update(int dt) {
		for(int i = 0; i < this.count; ++i) {
			this.pieces[i][4] += dt;
		}
		this.elapsed += dt;
		if(this.phase == 1) {
			if(this.elapsed > trickTime) {
				GameScreen3.instance.levelUp();
			}
		} else if(this.elapsed > this.level * pieceTime) {
			GameScreen3.instance.levelDown();
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(this.towerImage, this.x, this.y, 0);
		// Pieces stack from the bottom, closer together as the round gets longer.
		int step = this.height / this.level;
		int slotX = this.x + this.width / 2 - this.pieceSprite.frameWidth / 2;
		for(int i = 0; i < this.count; ++i) {
			int[] piece = this.pieces[i];
			int slotY = this.y + this.height - (i + 1) * step + step / 2 - this.pieceSprite.frameHeight / 2;
			int t = Math.min(piece[4], flightTime);
			int drawX = Renderer.interpolate(piece[0] - this.pieceSprite.frameWidth / 2, slotX, 0, flightTime, t);
			int drawY = Renderer.interpolate(piece[1] - this.pieceSprite.frameHeight / 2, slotY, 0, flightTime, t);
			this.pieceSprite.drawFrame(g, piece[2] + 4 * piece[3], drawX, drawY);
		}

		// The fill shows the round time left, or the trick's while it plays.
		int w = this.gaugeFrame.getWidth();
		int h = this.gaugeFrame.getHeight();
		int gx = screenWidth - w - 6;
		int gy = screenHeight - 20 - h;
		int total = this.phase == 1 ? trickTime : this.level * pieceTime;
		int fill = Renderer.interpolate(h, 0, 0, total, this.elapsed);
		g.drawImage(this.gaugeFrame, gx, gy, 0);
		g.setClip(gx, gy + h - fill, w, fill);
		g.drawImage(this.gaugeFill, gx, gy, 0);
		g.setClip(0, 0, screenWidth, screenHeight);
	}
}
