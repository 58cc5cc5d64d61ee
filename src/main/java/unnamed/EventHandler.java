/*
 * Callback with the source screen, an event number and one untyped argument.
 */
package unnamed;

public interface EventHandler {
    void onEvent(Screen source, int event, Object arg);
}
