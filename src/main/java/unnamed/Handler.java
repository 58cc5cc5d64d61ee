package unnamed;

/** Callback that receives a marker and an action. */
public interface Handler {
  /**
   * action is 1 for back and 0 for select.
   */
  void handle(Marker marker, int action);
}
