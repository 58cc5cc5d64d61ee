package unnamed;

/**
 * A single item in the item stream.
 * Tracks position, direction frame, and state.
 */
public final class StreamItem {
    /**
     * frame is the direction (0 to 3) and offsetFrame is the rating (0 to 3); active stays set
     * after release, while dormant marks a released item.
     */
    public int frame;
    public  boolean active = false;
    public boolean dormant =
            false;
    public Point position = new Point();
    public int offsetFrame;
}
