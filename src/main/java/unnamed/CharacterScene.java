/*
 * A character entity drawn as an animated sprite with a particle emitter placed relative to it.
 * init loads the sprite, registers five frame sequences and sets up the emitter, and must run
 * before reset, moveBy, update or render, which all use anim and bar. reset puts the character at
 * the origin with a falling velocity and picks an idle-mode sequence. moveBy switches to mode 1
 * with a random sequence timed to a given amount. update applies the vertical velocity, moves the
 * emitter and, in mode 0, computes a sine bob that render adds to the drawn y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CharacterScene extends Entity {
	public AnimatedSprite anim;
	private ParticleEmitter bar;
	/**
	 * Both are fixed-point values.
	 */
	private static int fallSpeed = FixedMath.parseFixed("8");
	private static int bobAmplitude = FixedMath.parseFixed("4");
	private int idleAnim;
	private int walkAnim;
	private int runAnim;
	private int jumpAnim;
	private int fallAnim;
	private byte mode;
	private int distance;
	private int timer;
	private int offsetY;

	public void init() {
		anim = Game.resources.loadSprite(4030159397740L);
		anim.speed = 200;
		idleAnim = anim.addFrame(new int[]{0, 1, 2});
		walkAnim = anim.addFrame(new int[]{3, 4, 5});
		runAnim = anim.addFrame(new int[]{6, 7, 8, 9, 10, 11, 12, 13, 8, 9, 10, 11, 12, 13, 8, 7, 6});
		jumpAnim = anim.addFrame(new int[]{6, 7, 8, 14, 15, 16, 17, 18, 19, 6, 7, 8, 14, 15, 16, 17, 18, 19, 6});
		fallAnim = anim.addFrame(new int[]{20, 21, 22, 23, 24, 25, 24, 23, 22, 21, 20, 21, 22, 23, 24, 25, 24, 23, 22, 21, 20});
		bar = new ParticleEmitter(100, Game.resources.loadSprite(2097385664178L));
		bar.spawnCount = 4;
		bar.lifetime = 1400;
		bar.offset = new Point(anim.getFrameProperty(0, 2), 20);
		bar.relative = false;
		bar.fixedFrame = -1;
		bar.looping = false;
	}

	public void reset() {
		position.x = 0;
		position.y = 0;
		velocity.y = fallSpeed;
		pickAnimation();
		offsetY = 0;
		timer = 0;
	}

	public void pickAnimation() {
		int r;
		mode = 0;
		anim.speed = 200;
		// randomRange(0, 1) chooses between the first two registered sequences.
		r = Renderer.randomRange(0, 1);
		if (r == 0) {
			anim.setFrame(idleAnim);
		} else {
			anim.setFrame(walkAnim);
		}
	}

	public void moveBy(int amount) {
		int r;
		mode = 1;
		distance = amount;
		r = Renderer.randomRange(0, 2);
		if (r == 0) {
			anim.setFrame(runAnim);
		} else if (r == 1) {
			anim.setFrame(fallAnim);
		} else {
			anim.setFrame(jumpAnim);
		}
		// Spreads amount evenly over the sequence's frames, e.g. 1700 over the 17-frame run
		// sequence gives 100 per frame. Integer division gives 0 when amount is smaller than the
		// frame count.
		anim.speed = distance / anim.getFrame(anim.currentIndex).length;
	}

	public void update(int delta) {
		// velocity.y is fixed point and is shifted down to whole units once per call, independent
		// of delta.
		position.y += FixedMath.shiftRight(velocity.y);
		// The emitter sits half of frame property 2 to the left and frame property 3 above
		// position, converted to fixed point.
		bar.emitterPos = new Point(FixedMath.shiftLeft(position.x - anim.getFrameProperty(0, 2) / 2), FixedMath.shiftLeft(position.y - anim.getFrameProperty(0, 3)));
		bar.update(delta);
		anim.advance(delta);
		if (mode == 0) {
			bar.looping = false;
			// timer grows 20 per call, not per millisecond, so the bob rate follows the call rate.
			timer += 20;
			offsetY = FixedMath.shiftRight(FixedMath.multiply(Renderer.sin(timer), bobAmplitude));
		} else if (mode == 1) {
			bar.looping = true;
		}
	}

	public void render(Graphics g) {
		final int x = position.x - Camera.offset.x;
		// Camera offset is subtracted, then the sprite is raised by half of frame property 3 and
		// shifted by the bob offset.
		final int y = position.y - Camera.offset.y - anim.getFrameProperty(0, 3) / 2 + offsetY;
		bar.paint(g);
		anim.drawCurrent(g, x, y);
	}
}
