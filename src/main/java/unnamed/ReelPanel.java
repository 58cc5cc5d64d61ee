/*
 * Runs a row of reels, each showing a random symbol 0 to 3, which the player stops one at a time
 * from the left by pressing the key for that symbol. A match gives a reel offsetFrame 3, while a
 * miss gives it offsetFrame 1 and sets stopping. Each stop is reported to the listener's onTick,
 * and done becomes true once no reel is left spinning. load must run before startSpin, reset or
 * render, since it creates the reels and the sprite sheet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ReelPanel extends Layout {

	private static SpriteSheet reelFont;
	private Image panelImage;

	public int reelCount = 8;
	public int spinSpeed;
	private int spinCount;
	private int elapsed;
	private int stopTime;
	public boolean stopping;
	private StreamItem[] reels;
	public boolean done;
	private Updatable listener;
	/**
	 * The reel count requested in startSpin, before clamping; render uses it for the slide
	 * distance.
	 */
	private int activeReels;

	public ReelPanel(Updatable reelCallback) {
		this.listener = reelCallback;
	}

	public final void load() {
		Resources resources = Game.resources;
		reelFont = new SpriteSheet(resources.loadImage(2356738971049L), 4, 4);
		this.done = true;
		this.panelImage = resources.loadImage(4611120157876L);
		this.width = this.panelImage.getWidth();
		this.height = this.panelImage.getHeight();
		this.x = screenWidth / 2 - this.width / 2;
		this.y = screenHeight / 2 - 40;
		this.reels = new StreamItem[this.reelCount];

		for(int index = 0; index < this.reels.length; ++index) {
			this.reels[index] = new StreamItem();
		}

	}

	/**
	 * True only when no miss has been recorded and every active reel has stopped.
	 */
	public final boolean isIdle() {
		if(this.stopping) {
			return false;
		} else if(!this.done) {
			return false;
		} else {
			return true;
		}
	}

	public final void startSpin(int reelCount, int stopTime) {
		this.stopping = false;
		this.done = false;
		this.activeReels = reelCount;
		if(reelCount > this.reels.length) {
			reelCount = this.reels.length;
		}

		int index;
		// All reels are parked first, so reels beyond the new count stay hidden.
		for(index = 0; index < this.reels.length; ++index) {
			this.reels[index].active = false;
			this.reels[index].dormant = true;
			this.reels[index].offsetFrame = 0;
		}

		index = 0;

		while(index < reelCount) {
			this.reels[index].active = true;
			this.reels[index].dormant = false;
			this.reels[index].frame = Renderer.randomRange(0, 3);
			++index;
		}

		++this.spinCount;
		this.stopTime = stopTime;
		this.elapsed = 0;
	}

	public final void reset() {
		this.spinCount = 0;
		this.stopping = false;

		for(int i = 0; i < this.reels.length; ++i) {
			this.reels[i].active = false;
			this.reels[i].dormant = false;

			this.reels[i].offsetFrame = 0;
			this.reels[i].position.y = this.y + (this.height - reelFont.frameHeight) / 2;
		}
	}

	public final void update(int delta) {
		if(!this.done) {
			int key = Game.keyCode;
			// Keys 1, 2, 4 and 8 map to symbols 0 to 3. Clearing keyPending consumes the press, so
			// one press stops one reel.
			if(Game.keyPending == 1) {
				if(key == 1) {
					Game.keyPending = 0;
					this.stopReel(0);
				}

				if(key == 2) {
					Game.keyPending = 0;
					this.stopReel(1);
				}

				if(key == 4) {
					Game.keyPending = 0;
					this.stopReel(2);
				}

				if(key == 8) {
					Game.keyPending = 0;
					this.stopReel(3);
				}
			}

			// Spin time accumulates only until the last reel stops, which freezes the slide-in.
			this.elapsed += delta;
		}

	}

	private void stopReel(int symbol) {
		StreamItem current = null;

		int index;
		// The leftmost active reel that is still spinning is the one that gets stopped.
		for(index = 0; index < this.reels.length; ++index) {
			if(!this.reels[index].dormant && this.reels[index].active) {
				current = this.reels[index];
				break;
			}
		}

		if(current == null) {
		} else {
			StreamItem next;
			if(current.frame == symbol) {
				current.dormant = true;
				current.offsetFrame = 3;
			} else {
				this.stopping = true;
				current.dormant = true;
				current.offsetFrame = 1;
			}

			next = null;

			for(index = 0; index < this.reels.length; ++index) {
				if(!this.reels[index].dormant && this.reels[index].active) {
					next = this.reels[index];
					break;
				}
			}

			// With no spinning reel left the spin is over; the listener is told after done is set,
			// so it sees the final state.
			if(next == null) {
				this.done = true;
			}
			listener.onTick(current);
		}
	}

	public final void render(Graphics graphics) {
		graphics.drawImage(this.panelImage, this.x, this.y, 0);
		int drawX = this.x + this.width;
		int minOffset = 0;
		int minTime = 0;
		// The reels slide in from the right as the spin time elapses.
		int offset = Renderer.interpolate(minOffset, this.width / 2 + this.activeReels * reelFont.frameWidth, minTime, this.stopTime, this.elapsed);
		// The slide runs from 0 at elapsed 0 to half the panel width plus one frame per reel at
		// stopTime: a width of 100, 4 reels and 16-px frames end at 114, leaving the first reel 14
		// px left of the panel.
		drawX -= offset;
		int index = 0;

		for(; index < this.reels.length; drawX += reelFont.frameWidth) {
			StreamItem reel = this.reels[index];
			if(reel.active) {
				graphics.setClip(this.x + 5, this.y, this.width - 7, this.height);
				// Each sheet row is one result state, so symbol 2 with offsetFrame 3 draws frame
				// 14.
				reelFont.drawFrame(graphics, reel.frame + 4 * reel.offsetFrame, drawX, reel.position.y);
			}
			++index;
		}

		// The clip is restored to the full screen for later drawing.
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}
}
