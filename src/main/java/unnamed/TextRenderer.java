/*
 * Draws text with the device's system fonts: widths are the sums of small-font character widths,
 * drawOutlinedText draws a string twice in the small font, offset by a pixel, and drawOutlinedChar
 * draws a character five times in the large font. The sprite passed to measure only sets
 * textHeight, and drawOutlinedChar is the only method that returns that value.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
  private int textHeight;
  public int spacing = 0;

  /**
   * Font.getFont(0, 0, 8) is the plain system face at the small size; 16 below selects the large
   * size.
   */
  private static Font smallFont = Font.getFont(0, 0, 8);

  private static Font largeFont = Font.getFont(0, 0, 16);

  public final void measure(AnimatedSprite sprite, int i1, int i2)
  {
    int m = 0;
    int n = 0;
    // textHeight becomes the largest difference between frame properties 2 and 4 over all the
    // sprite's frames.
    for (int i = 0; i < sprite.getFrameCount(); i++) {
      int j = sprite.getFrameProperty(i, 2) - sprite.getFrameProperty(i, 4);
      int k = sprite.getFrameProperty(i, 3) - sprite.getFrameProperty(i, 5);
      if (j > m) {
        m = j;
      }
      if (k > n)
        n = k;
    }
    textHeight = m;
  }

  /**
   * Nothing is kept: each draw call is given its own text.
   */
  public final void setText(Text text) {
  }

  public final void setHeight(AnimatedSprite paramSprite, int paramInt1, int paramInt2, int paramInt3) {
    textHeight = paramInt1;
  }

  public final int stringWidth(Text aString)
  {
    char[] arrayOfChar = aString.getChars();
    int i = 0;
    for (int j = 0; j < arrayOfChar.length; j++) {
      i += smallFont.stringWidth(new StringBuffer().append(arrayOfChar[j]).toString());
    }
    return i;
  }

  public static int charWidth(char c) {
    return smallFont.stringWidth(new StringBuffer().append(c).toString());
  }

  /**
   * Always 30, whatever the text.
   */
  public final int lineHeight(Text paramText) {
    return 30;
  }

  public final int drawOutlinedChar(Graphics graphics, int x, int y, char c) {
    graphics.setFont(largeFont);
    graphics.setColor(0);
    // A black copy one pixel down and right is drawn first, then four coloured copies around the
    // given point cover it except at the edge; anchor 0 places by the top-left corner.
    graphics.drawString(new StringBuffer().append(c).toString(), x + 1, y + 1, 0);
    graphics.setColor(15912195);

    graphics.drawString(new StringBuffer().append(c).toString(), x, y, 0);
    graphics.drawString(new StringBuffer().append(c).toString(), x, y - 1, 0);
    graphics.drawString(new StringBuffer().append(c).toString(), x - 1, y, 0);
    graphics.drawString(new StringBuffer().append(c).toString(), x - 1, y - 1, 0);
    return this.textHeight;
  }

  /**
   * Plain text in the Graphics' current font and colour, top-left at (x, y).
   */
  public final void drawText(Graphics graphics, int x, int y, Text t) {
    graphics.drawString(t.toString(), x, y, 0);
  }

  public final int drawOutlinedText(Graphics graphics, int x, int y, Text t) {
    String aString = new String(t.getChars());
    graphics.setFont(smallFont);

    // The first pass is one pixel up and left and the second at the given point, so the first
    // shows as an edge around the second.
    y -= 1;
    x -= 1;
    // A string ending with this suffix gets a different pair of colours from other text, checked
    // again for the second pass.
    if (aString.endsWith("\u66f4\u591a\u6e38\u620f")) {
      graphics.setColor(6620692);
    } else
      graphics.setColor(13421772);

    graphics.drawString(aString, x, y, 0);

    y += 1;
    x += 1;
    if (aString.endsWith("\u66f4\u591a\u6e38\u620f")) {
      graphics.setColor(16711680);
    } else
      graphics.setColor(608770);

    graphics.drawString(aString, x, y, 0);
    // Always returns 0, not the drawn width.
    return 0;
  }
}
