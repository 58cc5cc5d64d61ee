/*
 * Menu widget that fills the clip with a solid colour, draws a back icon in the bottom-right
 * corner and sets backPressed when key bit 512 is held.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Widget {
  public boolean backPressed = false;
  private Image backIcon;

  public MenuScreen(TransitionScreen parent, Text title,
      Text subtitle, boolean hasIcon) {
    super(null, title, subtitle, false);
    active = false;
    showFooter = false;
  }

  public final void update(int deltaTime) {
    super.update(deltaTime);
    int key = Game.keyCode;
    // A mask test, so other key bits may be set at the same time; the flag is never cleared here.
    if ((key & 512) == 512) {
      backPressed = true;
    }
  }

  public final void paint(Graphics graphics) {
    graphics.setColor(13852708);
    graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
    super.paint(graphics);
  }

  protected final void paintBackground(Graphics graphics) {
    // Loaded on first paint; a failed load is printed and retried on the next call.
    if (backIcon == null) {
      try {
        backIcon = Image.createImage("/backIcon.png");
      } catch (IOException exc) {
        exc.printStackTrace();
      }
    }
    if (backIcon != null) {
      // Anchor 40 is Graphics.BOTTOM | Graphics.RIGHT, so the icon's bottom-right corner sits at
      // the clip's corner.
      graphics.drawImage(backIcon, graphics.getClipWidth(),
          graphics.getClipHeight(), 40);
    }
  }
}
