package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Pool of Particles drawn with one sprite, or as dots of one colour when made without a sprite.
 * Positions and velocities are fixed point (12 bits), velocities in px per second. Each update
 * ages and moves the live particles, then emits spawnCount new ones while looping and active;
 * moveTo places the emitter and bursts a number of particles at once. A full pool drops new
 * particles.
 */
public final class ParticleEmitter {
	/** Fall acceleration with useGravity, in px per second per second. */
	private static final int GRAVITY = 50;
	/** Turn of the velocity per second and unit of direction, in degrees (the spiral). */
	private static final int SPIN = 90;

	private Particle[] pool;
	private AnimatedSprite sprite;
	/** Fixed point; screen coordinates when relative, else world coordinates. */
	public Point emitterPos = new Point();
	/** Spawn box in whole px from emitterPos: x in [0, offset.x), y in [0, offset.y). */
	public Point offset;
	/** Range [spread.x, spread.y] of each velocity axis, fixed point px per second. */
	public Point spread = new Point(FixedMath.shiftLeft(-1), FixedMath.shiftLeft(1));
	public int spawnCount = 1;
	/** Life of a particle in ms. */
	public int lifetime = 1000;
	/** true: screen coordinates; false: world coordinates, drawn minus Camera.offset. */
	public boolean relative = true;
	/** Frame drawn for every particle; -1 plays the sprite's frames over a particle's life. */
	public int fixedFrame = -1;
	/** Emits on every update. */
	public boolean looping = true;
	/** Also gates the emission on update. */
	public boolean active = true;
	public boolean useGravity;
	/** Sign of the spiral turn, 0 for straight paths. */
	public int direction;
	/** Factor on the velocity drawn from spread. */
	public int speed = 1;
	/** Dot colour and alpha without a sprite. */
	public int color;
	public int alpha = 255;

	public ParticleEmitter(int poolSize, AnimatedSprite sprite) {
		this.sprite = sprite;
		pool = new Particle[poolSize];
		for (int i = 0; i < poolSize; i++) {
			pool[i] = new Particle();
		}
	}

	public ParticleEmitter(int poolSize) {
		this(poolSize, null);
	}

	public final void reset() {
		for (int i = 0; i < pool.length; i++) {
			pool[i].active = false;
		}
	}

	public final void moveTo(int count, int x, int y) {
		emitterPos = new Point(FixedMath.shiftLeft(x), FixedMath.shiftLeft(y));
		emit(count);
	}

	private void emit(int count) {
		for (int i = 0; i < pool.length && count > 0; i++) {
			Particle p = pool[i];
			if (!p.active) {
				p.active = true;
				p.age = 0;
				p.position.x = emitterPos.x;
				p.position.y = emitterPos.y;
				if (offset != null) {
					if (offset.x > 0) {
						p.position.x += FixedMath.shiftLeft(Renderer.randomRange(0, offset.x - 1));
					}
					if (offset.y > 0) {
						p.position.y += FixedMath.shiftLeft(Renderer.randomRange(0, offset.y - 1));
					}
				}
				p.velocity.x = Renderer.randomRange(spread.x, spread.y) * speed;
				p.velocity.y = Renderer.randomRange(spread.x, spread.y) * speed;
				count--;
			}
		}
	}

	public final void update(int dt) {
		for (int i = 0; i < pool.length; i++) {
			Particle p = pool[i];
			if (!p.active) {
				continue;
			}
			int age = p.age + dt;
			if (age >= lifetime) {
				p.active = false;
				continue;
			}
			if (direction != 0) {
				// Whole degrees turned between the two ages, so rounding does not build up.
				int turn = direction * SPIN * age / 1000 - direction * SPIN * p.age / 1000;
				if (turn != 0) {
					int c = Renderer.cos(turn);
					int s = Renderer.sin(turn);
					int vx = p.velocity.x;
					p.velocity.x = FixedMath.multiply(vx, c) - FixedMath.multiply(p.velocity.y, s);
					p.velocity.y = FixedMath.multiply(vx, s) + FixedMath.multiply(p.velocity.y, c);
				}
			}
			if (useGravity) {
				p.velocity.y += FixedMath.shiftLeft(GRAVITY) * dt / 1000;
			}
			p.position.x += p.velocity.x * dt / 1000;
			p.position.y += p.velocity.y * dt / 1000;
			p.age = age;
		}
		if (looping && active) {
			emit(spawnCount);
		}
	}

	public final void paint(Graphics g) {
		int camX = 0;
		int camY = 0;
		if (!relative) {
			camX = Camera.offset.x;
			camY = Camera.offset.y;
		}
		int[] dot = null;
		if (sprite == null) {
			dot = new int[] { alpha << 24 | color & 0xFFFFFF, alpha << 24 | color & 0xFFFFFF,
					alpha << 24 | color & 0xFFFFFF, alpha << 24 | color & 0xFFFFFF };
		}
		for (int i = 0; i < pool.length; i++) {
			Particle p = pool[i];
			if (!p.active) {
				continue;
			}
			int x = FixedMath.shiftRight(p.position.x) - camX;
			int y = FixedMath.shiftRight(p.position.y) - camY;
			if (sprite == null) {
				g.drawRGB(dot, 0, 2, x, y, 2, 2, true);
			} else {
				int frame = fixedFrame;
				if (frame < 0) {
					frame = p.age * sprite.getFrameCount() / lifetime;
				}
				sprite.drawFrame(g, x, y, frame);
			}
		}
	}
}
