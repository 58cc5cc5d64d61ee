/*
 * Default box: 100 by 20, centred horizontally, with its top 40 pixels above mid-screen.
 */
package unnamed;

public abstract class Layout {
    public static final int screenWidth = Game.screenWidth();
    public static final int screenHeight = Game.screenHeight();
    public int width = 100;
    public int height = 20;
    public int x = Layout.screenWidth / 2 - this.width / 2;
    public int y = Layout.screenHeight / 2 - 40;
}
