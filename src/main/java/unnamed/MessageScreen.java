/*
 * Shows a slide-in screen that, once fully shown, draws a fixed message with a marker's label
 * centred below it, and starts the exit transition when a confirm key is pressed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageScreen extends SlideInScreen
{
    public Marker marker;

    public MessageScreen(TransitionScreen screen, Text title)
    {
        super(screen, title);
        this.marker = null;
    }

    public final void reset()
    {
        super.reset();
    }

    public final void beginExit()
    {
        super.beginExit();
    }

    public final void advanceTransition(int delta)
    {
        super.advanceTransition(delta);
        if (this.transitionState == 2)
        {
            // Only state 2 accepts the key, and goingBack false marks the exit as a forward one.
            if (Game.keyPending == 1 && (Game.keyCode & 16) == 16)
            {
                Game.keyPending = 0;
                this.goingBack = false;
                super.beginExit();
            }
        }

    }

    public final void paint(Graphics g)
    {
        super.paint(g);
        if (this.transitionState == 2)
        {
            Text message = Resources.texts[55];
            int textWidth = GameState.panelSpriteE.stringWidth(message);
            GameState.panelSpriteE.drawOutlinedText(g, TransitionScreen.screenWidth / 2 - textWidth / 2, 90, message);
            int markerY = 20 + TransitionScreen.screenHeight / 2;
            Marker shown = this.marker;
            // marker must be set before state 2 is reached; its position is overwritten on every
            // paint so it sits at the screen centre, 20 pixels below the middle.
            shown.position = new Point(TransitionScreen.screenWidth / 2, markerY);
            shown.draw(g, 0);
        }

    }
}
