package unnamed;

/**
 * Base of ExitAction, which needs nothing from it.
 */
public abstract class Screen2 {
}
