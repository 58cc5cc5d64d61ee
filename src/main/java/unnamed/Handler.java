package unnamed;

/** Callback that receives a marker and an event id. */
public interface Handler {
  /**
   * eventId is passed along with the marker that triggered it.
   */
  void handle(Marker trigger, int eventId);
}
