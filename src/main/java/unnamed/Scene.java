/*
 * Base for game screens: subclasses implement the load, start, update, render and unload steps,
 * share a score label and points popup, and report events to registered ViewListeners.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {
	private Vector listeners = new Vector();
	public boolean active;
	/**
	 * Screen size is read once, when the class initialises.
	 */
	protected static final int screenWidth = Game.screenWidth();
	protected static final int screenHeight = Game.screenHeight();
	protected ScoreLabel hud;
	public PointsPopup display;
	public int sceneId;

	public final void addListener(ViewListener someListener) {
		this.listeners.addElement(someListener);
	}

    public final void removeListener(ViewListener someListener) {
		this.listeners.removeElement(someListener);
    }

    protected final void notifyListeners(int eventCode) {

		int index = 0;

		// The size is reread on each pass, so a listener added during dispatch is also called in
		// that pass.
		while(true) {
			int count = this.listeners.size();
			if(index >= count) {
				return;
			}

			ViewListener listener = (ViewListener)this.listeners.elementAt(index);
			listener.onEvent(this, eventCode);
			++index;
		}
	}

    public Scene(int sceneId) {
		this.sceneId = sceneId;
    }

    public abstract void load();

    public abstract void start();

    public abstract void update(int elapsedTime);

    public abstract void render(Graphics graphics);

    public abstract void unload();
}
