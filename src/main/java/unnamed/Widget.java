package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Info page: the sliding title over a body text wrapped to the header panel. The soft keys are
 * SlideInScreen's, so OK goes to Host.onScreenAction and back to Host.onScreenRequest.
 */
public class Widget extends SlideInScreen
{
    private Text[] lines;

    public Widget(TransitionScreen parent, Text title, Text body, boolean flag)
    {
        super(parent, title);
        // Wrapped to the panel width less 80, like the text of OptionsScreen.
        this.lines = Renderer.wrapText(GameState.panelSpriteE, body, bitmapWidth - 80, 99);
    }

    public void update(int delta)
    {
        this.advanceTransition(delta);
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        if (this.transitionState == 2)
        {
            this.paintBackground(g);
            // Lines are centred, starting at y 85 and spaced 20 apart.
            int lineY = 85;
            for (int i = 0; i < this.lines.length; ++i)
            {
                Text text = this.lines[i];
                int textWidth = GameState.panelSpriteE.stringWidth(text);
                GameState.panelSpriteE.drawOutlinedText(g, TransitionScreen.screenWidth / 2 - textWidth / 2, lineY, text);
                lineY += 20;
            }
        }
    }

    /**
     * Host's sky and the header panel are the background here; MenuScreen, drawn without Host,
     * adds its own soft-key icon.
     */
    protected void paintBackground(Graphics g)
    {
    }
}
