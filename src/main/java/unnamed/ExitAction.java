package unnamed;

/** Action that releases the loaded resources. */
public final class ExitAction extends Screen2 {
  /**
   * Frees what Game.resources holds. Nothing is reloaded here.
   */
  public final void quit() {
    Game.resources.release();
  }
}
