package unnamed;

/** Global camera: offset subtracted from world coordinates when drawing. */
public final class Camera {
  public static Point offset;

  static {
    // Never null from class load. GameScreen.start replaces it.
    offset = new Point();
  }
}
