/*
 * Mutable holder for an image with its position, timing, period and visibility.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class Tile {

    public Image image;
    public int time;
    public int x;
    public int y;
    public int period;
    public boolean visible;

    Tile(Host owner) {}
}
