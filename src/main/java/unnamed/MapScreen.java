package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Campaign standings: the round reached and the racers with the player, ranked by total. Fire goes
 * on to the next event; back asks Host to quit the campaign (skipOnEnd keeps the page up).
 */
public final class MapScreen extends SlideInScreen
{
    public MapScreen(TransitionScreen parent, Text title)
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
            Leaderboard board = Leaderboard.instance;
            // The round is shown as rounds played of roundGames.length.
            Text text = new Text(new StringBuffer().append(board.round).append('/').append(Leaderboard.roundGames.length).toString());
            int textWidth = GameState.panelSpriteE.stringWidth(text);
            GameState.panelSpriteE.drawOutlinedText(g, TransitionScreen.screenWidth / 2 - textWidth / 2, 100, text);

            // Ranking and total head the columns of the table below.
            GameState.panelSpriteE.drawOutlinedText(g, 44, 120, Resources.texts[68]);
            text = Resources.texts[71];
            GameState.panelSpriteE.drawOutlinedText(g, 4 - GameState.panelSpriteE.stringWidth(text) + bitmapWidth, 120, text);

            // A rank entry equal to players.length is the player, with label and playerTotal.
            int rowY = 140;
            for (int row = 0; row < board.ranks.length; ++row)
            {
                int value;
                if (board.ranks[row] == board.players.length)
                {
                    text = board.label;
                    value = board.playerTotal;
                }
                else
                {
                    text = board.players[board.ranks[row]].name;
                    value = board.players[board.ranks[row]].total;
                }

                GameState.panelSpriteE.drawOutlinedText(g, 44, rowY, text);
                text = new Text(new StringBuffer().append(value).toString());
                GameState.panelSpriteE.drawOutlinedText(g, 4 - GameState.panelSpriteE.stringWidth(text) + bitmapWidth, rowY, text);
                rowY += 20;
            }
        }
    }
}
