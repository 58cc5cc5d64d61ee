/*
 * Paints the slide-in screen as usual. Once transitionState reaches 2, it adds the label for the
 * current stage at y 100 and that stage's rank score at y 180. Both are outlined text from
 * GameState.panelSpriteE, centred on screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LabelScreen extends SlideInScreen {
    public int stage = 0;

    public LabelScreen(TransitionScreen owner, Text title) {
        super(owner, title);

    }

    public final void paint(Graphics g) {
        super.paint(g);

        if (transitionState == 2) {
            // Each stage from 0 to 6 has its own entry in Resources.texts, and any other stage
            // leaves the label null.
            Text texture = null;
            if (stage == 2) {
                texture = Resources.texts[40];
            } else if (stage == 5) {
                texture = Resources.texts[47];
            } else if (stage == 1) {
                texture = Resources.texts[44];
            } else if (stage == 6) {
                texture = Resources.texts[46];
            } else if (stage == 3) {
                texture = Resources.texts[43];
            } else if (stage == 4) {
                texture = Resources.texts[45];
            } else if (stage == 0) {
                texture = Resources.texts[42];
            }

            int width = GameState.panelSpriteE.stringWidth(texture);
            GameState.panelSpriteE.drawOutlinedText(g, TransitionScreen.screenWidth / 2 - width / 2, 100, texture);

            // The score is printed as a decimal string and centred by taking half its measured
            // width away from the screen's midpoint.
            Text tp = new Text(new StringBuffer().append(GameState.rankScores[stage]).toString());
            int scoreWidth = GameState.panelSpriteE.stringWidth(tp);
            GameState.panelSpriteE.drawOutlinedText(g, TransitionScreen.screenWidth / 2 - scoreWidth / 2, 180, tp);
        }
    }
}
