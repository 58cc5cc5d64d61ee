/*
 * Shows a slide-in screen with a wrapped block of text and the leaderboard rows below it, and
 * leaves through its exit transition when a confirm key is pressed. Both the key handling and the
 * drawing happen only once transitionState reaches 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends SlideInScreen
{
    private Text[] lines;

    public OptionsScreen(TransitionScreen screen, Text title)
    {
        super(screen, title);
        // Lines are wrapped to 80 pixels less than the bitmap width and drawn centred, 20 pixels
        // apart, starting at y 85.
        this.lines = Renderer.wrapText(GameState.panelSpriteE, Resources.texts[57], bitmapWidth - 80, 99);
    }

    public final void advanceTransition(int delta)
    {
        super.advanceTransition(delta);
        if (this.transitionState != 2)
        {
            return;
        }

        if (Game.keyPending == 1)
        {
            if ((Game.keyCode & 16) == 16)
            {
                Game.keyPending = 0;
                this.goingBack = false;
                this.beginExit();
            }
        }
    }

    public final void paint(Graphics g)
    {
        super.paint(g);
        if (this.transitionState == 2)
        {
            int lineY = 85;

            int i;
            Text text;
            for (i = 0; i < this.lines.length; ++i)
            {
                text = this.lines[i];
                int textWidth = GameState.panelSpriteE.stringWidth(text);
                int lineX = TransitionScreen.screenWidth / 2 - textWidth / 2;
                GameState.panelSpriteE.drawOutlinedText(g, lineX, lineY, text);
                lineY += 20;
            }

            Leaderboard board = Leaderboard.instance;
            // Rows follow board.order and are drawn 20 pixels apart from y 140, with the text at x
            // 44.
            int rowY = 140;

            // An order entry equal to players.length is the extra row. That row shows label and
            // playerGrade instead of a player's name and score.
            for (int row = 0; row < board.order.length; ++row)
            {
                int value;
                if (board.order[row] == board.players.length)
                {
                    text = board.label;
                    value = board.playerGrade;
                }
                else
                {
                    text = board.players[board.order[row]].name;
                    value = board.players[board.order[row]].roll;
                }

                GameState.panelSpriteE.drawOutlinedText(g, 44, rowY, text);
                text = new Text((new StringBuffer()).append(value).toString());
                // Values are right-aligned so each one ends at bitmapWidth plus 4; for example, a
                // 30-pixel-wide value starts at bitmapWidth minus 26.
                int valueX = 4 - GameState.panelSpriteE.stringWidth(text) + bitmapWidth;
                GameState.panelSpriteE.drawOutlinedText(g, valueX, rowY, text);
                rowY += 20;
            }

        }
    }
}
