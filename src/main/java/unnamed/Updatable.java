package unnamed;

/** Screen that may expose a timer and is notified of stream items. */
public interface Updatable {
  /**
   * GameScreen returns null, so callers have to allow for no timer.
   */
  CountdownTimer getTimer();

  void onTick(StreamItem item);
}
