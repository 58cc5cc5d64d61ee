package unnamed;

final class Slot {
    byte kind = 0;
    int y = 0;

    /**
     * Neither constructor keeps the layer. kind and y start at zero.
     */
    private Slot(TrackLayer layer, byte pad) {}

    Slot(TrackLayer layer) {
        this(layer, (byte) 0);
    }
}
