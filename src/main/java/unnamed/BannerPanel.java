/*
 * Shows a banner that slides in horizontally, holds, then slides out, with a WaveText built by
 * start and a ParticleEmitter that follows the text. start builds the text, resets the timer and
 * turns emission on. update advances the timeline and ends the run after 2600 ms. render draws the
 * image and the text offset by scrollX in opposite directions. meter.update still runs after
 * active becomes false, and meter.paint still runs whenever a text has been set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BannerPanel {
	private TextRenderer parent;
	private Image image;
	private static final int screenWidth = Game.screenWidth();
	private static final int screenHeight = Game.screenHeight();
	private WaveText avatar;
	private ParticleEmitter meter;
	public int baseY;
	private int elapsed;
	private boolean active;
	private int scrollX;
	private int startX;
	private int frame;

	public BannerPanel(TextRenderer parent) {
		this.parent = parent;
		elapsed = -1;
		baseY = screenHeight / 2;
		active = false;
		image = Game.resources.loadImage(4674962577533L);
		meter = new ParticleEmitter(40, Game.resources.loadSprite(2097385664178L));
		meter.spawnCount = 4;
		meter.lifetime = 600;
		meter.offset = new Point(100, 30);
		meter.relative = true;
		meter.fixedFrame = -1;
		meter.looping = false;
	}

	public void start(Text text) {
		avatar = new WaveText(parent, text);
		// Distance scrollX travels at each end: half the screen plus the text width, e.g. 120 +
		// 100 = 220 on a 240-wide screen.
		startX = screenWidth / 2 + avatar.width;
		active = true;
		elapsed = 0;
		frame = 0;
		meter.looping = true;
	}

	public void update(int delta) {
		if (active) {
			elapsed += delta;
			// Timeline: 0–300 ms slide in, 300–2300 ms hold at 0, 2300–2600 ms slide out, then
			// stop.
			if (elapsed < 300) {
				scrollX = Renderer.easeOut(-startX, 0, 0, 300, elapsed);
			} else if (elapsed < 2300) {
				scrollX = 0;
			} else if (elapsed < 2600) {
				// Rebases elapsed onto the 0..300 window of the exit ease, e.g. elapsed 2450 gives
				// e = 150.
				final int e = elapsed - 300 - 2000;
				scrollX = Renderer.easeOut(0, startX, 0, 300, e);
			} else {
				active = false;
				meter.looping = false;
			}
			avatar.advance(delta);
			frame += 1;
			if (frame == 2) {
				frame = 0;
			}
		}
		meter.update(delta);
	}

	public void render(Graphics g) {
		if (active) {
			// The image subtracts scrollX while the text adds it, so the two move in opposite
			// directions.
			g.drawImage(image, screenWidth / 2 - (image.getWidth() / 2) - scrollX, baseY - 12, 0);
		}
		if (avatar != null) {
			final int x = screenWidth / 2 - (avatar.width / 2) + scrollX;
			meter.emitterPos.x = FixedMath.shiftLeft(x);
			meter.emitterPos.y = FixedMath.shiftLeft(baseY + 5);
			meter.paint(g);
			if (active) {
				avatar.draw(g, x, baseY);
			}
		}
	}
}
