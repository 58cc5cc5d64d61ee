package unnamed;

import javax.microedition.lcdui.Image;

final class Tile {

    public Image image;
    public int kind;
    public int x;
    public int y;
    public int width;
    public boolean visible;

    /**
     * owner is not stored.
     */
    Tile(Host owner) {}
}
