package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The pump prompt shown while the runner rides the pipe. Each landing starts it with a window of
 * that many degrees either side of 90 (the bottom of the pipe); a fire press while the runner is
 * inside the window clears it. Still active at take-off, it costs the pending points.
 */
public final class HudPanel extends Layout {

	public boolean active;
	/**
	 * Presses taken since the last take-off; only the first one counts.
	 */
	public int presses;
	private int gauge;
	private int window;

	public HudPanel() {
		this.width = 180;
		this.height = 8;
		this.x = screenWidth / 2 - this.width / 2;
		this.y = 30;
	}

	public final void init() {
		this.active = false;
		this.presses = 0;
		this.gauge = 90;
	}

	/**
	 * Starts a new prompt. A smaller window is harder.
	 */
	public final void start(int window) {
		this.window = window;
		this.active = true;
	}

	public final boolean isActive() {
		return this.active;
	}

	public final void setGauge(int deg) {
		this.gauge = deg;
	}

	/**
	 * The per-frame step: takes a fire press and clears the prompt if the runner is inside the window.
	 */
	public final void checkPress() {
		if(this.active && this.presses == 0 && Game.keyPending == 1 && Game.keyCode == 16) {
			Game.keyPending = 0;
			this.presses = 1;
			if(Math.abs(this.gauge - 90) <= this.window) {
				this.active = false;
			}
		}
	}

	public final void render(Graphics g) {
		if(!this.active) {
			return;
		}
		g.setColor(0x000000);
		g.fillRect(this.x, this.y, this.width, this.height);
		g.setColor(this.presses == 0 ? 0x00FF00 : 0xFF0000);
		g.fillRect(this.x + 90 - this.window, this.y, 2 * this.window, this.height);
		g.setColor(0xFFFFFF);
		g.drawRect(this.x, this.y, this.width, this.height);
		g.fillRect(this.x + this.gauge - 1, this.y - 3, 3, this.height + 6);
	}
}
