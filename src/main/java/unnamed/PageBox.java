/*
 * A slide-in panel that, once its transitionState reaches 2, draws a heading and then the
 * best-score entry picked by selectedIndex from GameState's name and score tables.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PageBox extends SlideInScreen
{
  public int selectedIndex = 0;

  public PageBox(TransitionScreen owner, Text text) {
    super(owner, text);
  }

  public final void paint(Graphics graphics)
  {
    super.paint(graphics);
    if (transitionState == 2) {
      Text text = Resources.texts[31];

      int i = GameState.panelSpriteE.stringWidth(text);
      GameState.panelSpriteE.drawOutlinedText(graphics, TransitionScreen.screenWidth / 2 - i / 2, 100, text);

      text = GameState.bestNames[selectedIndex];

      // The stored place is zero-based, so 1 is added for display; a stored 99 shows as 100 and
      // means no placed entry.
      int place = GameState.bestScores[selectedIndex][0] + 1;
      int score = GameState.bestScores[selectedIndex][1];

      // With no placed entry, text 69 is drawn instead of the name, place and score, and painting
      // stops.
      if (place == 100) {
        text = Resources.texts[69];

        i = GameState.panelSpriteE.stringWidth(text);
        GameState.panelSpriteE.drawOutlinedText(graphics, TransitionScreen.screenWidth / 2 - i / 2, 140, text);
        return;
      }

      i = GameState.panelSpriteE.stringWidth(text);
      // The name is centred in bitmapWidth and shifted 24 pixels right.
      int m = bitmapWidth / 2 - i / 2 + 24;
      GameState.panelSpriteE.drawOutlinedText(graphics, m, 140, text);

      Text localText1 = Resources.texts[70];
      GameState.panelSpriteE.drawOutlinedText(graphics, 44, 180, localText1);

      localText1 = new Text(new StringBuffer().append(place).toString());
      i = GameState.panelSpriteE.stringWidth(localText1);
      // Right-aligns the number so that it ends 4 pixels past bitmapWidth; the score row below
      // uses the same rule.
      m = 4 - i + bitmapWidth;
      GameState.panelSpriteE.drawOutlinedText(graphics, m, 180, localText1);

      localText1 = Resources.texts[49];
      GameState.panelSpriteE.drawOutlinedText(graphics, 44, 220, localText1);

      localText1 = new Text(new StringBuffer().append(score).toString());
      i = GameState.panelSpriteE.stringWidth(localText1);
      m = 4 - i + bitmapWidth;
      GameState.panelSpriteE.drawOutlinedText(graphics, m, 220, localText1);
    }
  }
}
