/*
 * Shows a vertical menu whose first text is wrapped into a title and whose other texts are the
 * choices, with the selected choice bobbing up and down. update moves the selection with the up
 * and down keys, keeps it between 1 and the last index, and tells every listener on a confirm key.
 * render draws the background, title, footer and choices.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemMenu
{
    private static final int width = Game.screenWidth();
    private static final int height = Game.screenHeight();
    private static int[] stripeColors;
    private static Text footerText;
    public boolean useStripes;
    public int selectedIndex = 1;
    private Text[] titleLines;
    public Text[] options;
    private int scrollOffset;
    private Vector listeners = new Vector();

    public final void addListener(SelectionListener listener)
    {
        this.listeners.addElement(listener);
    }

    public ItemMenu(Text[] items)
    {
        // Entry 0 is only the title, so selecting and drawing options start at index 1.
        this.titleLines = Renderer.wrapText(GameState.panelSpriteE, items[0], width - 10, 99);
        this.options = items;
        this.useStripes = false;
        footerText = Resources.texts[4];
    }

    public final void update(int delta)
    {
        this.scrollOffset += delta;
        if (this.scrollOffset >= 500)
        {
            // Wraps the bob timer into 0 to 499; for example, 1230 becomes 230.
            this.scrollOffset -= this.scrollOffset / 500 * 500;
        }

        if (Game.keyPending == 1)
        {
            // Any pending key is consumed here, even one the menu ignores.
            Game.keyPending = 0;
            if (Game.keyCode == 2)
            {
                ++this.selectedIndex;
                if (this.selectedIndex >= this.options.length)
                {
                    this.selectedIndex = this.options.length - 1;
                    return;
                }
            }
            else if (Game.keyCode == 1)
            {
                --this.selectedIndex;
                if (this.selectedIndex < 1)
                {
                    this.selectedIndex = 1;
                    return;
                }
            }
            else if (Game.keyCode == 16 || Game.keyCode == 256)
            {
                // Listeners receive 0 rather than the choice, so they read selectedIndex from the
                // menu.
                for (int i = 0; i < this.listeners.size(); ++i)
                {
                    ((SelectionListener) this.listeners.elementAt(i)).onSelect(this, 0);
                }
            }
        }

    }

    public final void render(Graphics g)
    {
        int row;
        if (this.useStripes)
        {
            if (stripeColors == null)
            {
                // The 40-colour gradient is built once and kept in a static field shared by all
                // menus. Each 2-pixel band picks a colour by its y position, from index 0 at the
                // top toward 40 at the bottom.
                stripeColors = Renderer.gradient(13787172, 16556292, 40);
            }

            for (row = 0; row < height; row += 2)
            {
                g.setColor(stripeColors[Renderer.interpolate(0, 40, 0, height, row)]);
                g.fillRect(0, row, width, 2);
            }
        }
        else
        {
            Renderer.tileImage(g, GameState.backgroundTile);
        }

        Renderer.drawItems(g, GameState.panelSpriteE, this.titleLines);
        GameState.panelSpriteE.drawOutlinedText(g, 4, height - 4 - 20, footerText);
        int centerX = width / 2;
        int itemY = height / 2;

        for (row = 1; row < this.options.length; ++row)
        {
            Text text = this.options[row];
            int textWidth = GameState.panelSpriteE.stringWidth(text);
            int bounce = 0;
            if (this.selectedIndex == row)
            {
                // The selected choice moves down by up to 8 pixels at scrollOffset 250 and back up
                // by 500; for example, it is 4 pixels down at 125.
                if (this.scrollOffset < 250)
                {
                    bounce = Renderer.interpolate(0, 8, 0, 250, this.scrollOffset);
                }
                else
                {
                    bounce = Renderer.interpolate(8, 0, 250, 500, this.scrollOffset);
                }
            }

            GameState.panelSpriteE.drawOutlinedText(g, centerX - textWidth / 2, itemY + bounce, text);
            itemY += 22;
        }

    }
}
