package unnamed;

/**
 * Told by AnimatedSprite when an animation reaches its end.
 */
public interface Listener {
    void onAnimationEnd(int animation);
}
