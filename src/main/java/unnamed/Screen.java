/*
 * Base for screens: it holds the shared screen size, a listener list that notifyListeners walks in
 * the order handlers were added, and a gradient background whose colour table is built once and
 * shared by all screens.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Screen
{
  public boolean ready = false;

  public static final int screenHeight = Game.screenHeight();

  public static final int screenWidth = Game.screenWidth();

  private static int[] gradientCache;
  private Vector listeners;

  protected static void drawGradientBackground(Graphics graphics)
  {
    // The 40-entry gradient table is built on first use only.
    if (gradientCache == null) {
      gradientCache = Renderer.gradient(13787172, 16556292, 40);
    }

    for (int i = 0; i < screenHeight; i += 2) {
      // Each row is mapped from 0..screenHeight onto 0..40 to pick its colour, and rows are filled
      // two pixels tall, so half as many fills are needed.
      graphics.setColor(gradientCache[Renderer.interpolate(0, 40, 0, screenHeight, i)]);
      graphics.fillRect(0, i, screenWidth, 2);
    }
  }

  public Screen()
  {
    listeners = new Vector();
  }

  public final void addListener(EventHandler handler)
  {
    listeners.addElement(handler);
  }

  protected final void notifyListeners(int event, Object arg) {
    for (int j = 0; j < listeners.size(); j++)
      ((EventHandler)listeners.elementAt(j)).onEvent(this, event, arg);
  }

  public abstract void suspend();

  public abstract void update(int deltaTime);

  public abstract void paint(Graphics graphics);
}
