package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The page after a game: the last score, its tier as a letter and, for a new record, a line
 * saying so. Fire goes on (Host.onScreenAction picks the screen by the game's mode).
 */
public final class ResultScreen extends SlideInScreen
{
    public ResultScreen(TransitionScreen parent, Text title)
    {
        super(parent, title);
    }

    public final void advanceTransition(int delta)
    {
        super.advanceTransition(delta);
        if (this.transitionState != 2)
        {
            return;
        }

        if (Game.keyPending == 1 && (Game.keyCode & 16) == 16)
        {
            Game.keyPending = 0;
            this.goingBack = false;
            this.beginExit();
        }
    }

    public final void paint(Graphics g)
    {
        super.paint(g);
        if (this.transitionState == 2)
        {
            // Labels at x 44, values right-aligned to bitmapWidth plus 4, as in PageBox.
            Text text = Resources.texts[58];
            GameState.panelSpriteE.drawOutlinedText(g, 44, 100, text);
            text = new Text(new StringBuffer().append(GameState.lastScore).toString());
            GameState.panelSpriteE.drawOutlinedText(g, 4 - GameState.panelSpriteE.stringWidth(text) + bitmapWidth, 100, text);

            text = Resources.texts[59];
            GameState.panelSpriteE.drawOutlinedText(g, 44, 140, text);
            text = new Text(new char[] { Leaderboard.gradeLetter(GameState.lastGrade) });
            GameState.panelSpriteE.drawOutlinedText(g, 4 - GameState.panelSpriteE.stringWidth(text) + bitmapWidth, 140, text);

            if (GameState.newRecord)
            {
                text = Resources.texts[60];
                int textWidth = GameState.panelSpriteE.stringWidth(text);
                GameState.panelSpriteE.drawOutlinedText(g, TransitionScreen.screenWidth / 2 - textWidth / 2, 180, text);
            }
        }
    }
}
