/*
 * Draws the score at the top right as a localized prefix, a colon and the number.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScoreLabel {
    public static final int screenWidth;
    private static Text prefix;
    public int score;
    public int x;
    public int y;

    public ScoreLabel(TextRenderer g) {
        prefix = new Text(Resources.texts[49].getChars());
        prefix.append(new Text(": "));
    }

    public void reset() {
        score = 0;
    }

    public void render(Graphics g) {
        Text t = new Text(prefix.getChars());
        t.append(new Text("" + score));
        int w = GameState.panelSpriteE.stringWidth(t);
        // The text's right edge sits 6 px from the screen edge, recomputed each frame as the width
        // changes.
        x = screenWidth - 6 - w;
        y = 6;
        GameState.panelSpriteE.drawOutlinedText(g, x, y, t);
    }

    static {
        screenWidth = Game.screenWidth();
    }
}
