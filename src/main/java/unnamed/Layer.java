package unnamed;

/**
 * Base of the scrolling layers; keeps the screen height they lay their tiles against.
 */
public abstract class Layer {
    protected static final int screenHeight = Game.screenHeight();
}
