package unnamed;

/** Common base for game entities: position and velocity plus the screen size. */
public abstract class Entity {
  public Point position;
  public Point velocity;
  /** Value of Game.screenWidth(). */
  public static final int screenWidth;
  /** Value of Game.screenHeight(). */
  public static final int screenHeight;

  public Entity() {
    position = new Point();
    velocity = new Point();
  }

  static {
    screenWidth = Game.screenWidth();
    screenHeight = Game.screenHeight();
  }
}
