package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Screen
{
  public boolean ready = false;

  /**
   * Screen height and width are read once, when the class loads.
   */
  public static final int gradientSteps = Game.screenHeight();

  public static final int gradientWidth = Game.screenWidth();

  private static int[] gradientCache;
  private Vector listeners;

  /**
   * The 40-colour gradient is built on first use and reused. Each 2-pixel band takes the entry
   * that matches its row position.
   */
  protected static void drawGradientBackground(Graphics graphics)
  {
    if (gradientCache == null) {
      gradientCache = Renderer.gradient(13787172, 16556292, 40);
    }

    for (int i = 0; i < gradientSteps; i += 2) {
      graphics.setColor(gradientCache[(Renderer.interpolate(0, 40, 0, gradientSteps, i) + 0)]);
      graphics.fillRect(0, i, gradientWidth, 2);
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

  /**
   * Handlers are called in the order they were added.
   */
  protected final void notifyListeners(int i, Object obj) {
    for (int j = 0; j < listeners.size(); j++)
      ((EventHandler)listeners.elementAt(j)).onEvent(this, i, obj);
  }

  public abstract void suspend();

  public abstract void update(int deltaTime);

  public abstract void paint(Graphics paramGraphics);
}
