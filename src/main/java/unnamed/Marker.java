package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Marker
{
    private Handler host;
    public TransitionScreen screen;
    public Point targetPosition;
    public Point position;
    public Point cursor;
    public boolean active;
    public Text label;

    /**
     * Starts active at the origin. cursor shares the Point object with position, so it stops
     * following position once position is reassigned (MessageScreen does this on every paint).
     */
    public Marker(int index, Text label, TransitionScreen screen, Handler host)
    {
        this.screen = screen;
        this.host = host;
        this.label = label;
        this.position = new Point(0, 0);
        this.targetPosition = new Point(0, 0);
        this.cursor = this.position;
        this.active = true;
    }

    /**
     * Centres the label on position and draws it 10 pixels above, raised by yOffset. Until a
     * campaign is won, the marker for lockedGameCode gets a suffix on a copy of its
     * label, and the stored label stays unchanged.
     */
    public final void draw(Graphics g, int yOffset)
    {
        Marker lockedMarker = null;
        if (!GameState.hasWonCampaign())
        {
            lockedMarker = Host.instance.getButtonForCode(GameState.lockedGameCode);
        }

        Text text = this.label;
        if (lockedMarker == this)
        {
            if (!GameState.hasWonCampaign())
            {
                Text lockedText = new Text(this.label.getChars());
                lockedText.append(new Text(" [未解锁]"));
                text = lockedText;
            }
        }

        int textWidth = GameState.panelSpriteE.stringWidth(text);
        GameState.panelSpriteE.drawOutlinedText(g, this.position.x - textWidth / 2, this.position.y - yOffset - 10, text);
    }

    public final void activate(boolean back)
    {
        if (!back)
        {
            // Reports 1 for back and 0 otherwise.
            this.host.handle(this, 0);
        }
        else
        {
            this.host.handle(this, 1);
        }

    }
}
