package gameapp;

/**
 * Stand-in for the partner service that /xjoys.txt switches on; the real one is outside code.
 * It finishes at once and answers not accepted.
 */
public class ExtraHandler {
    public static boolean accepted = false;
    public boolean done;

    public ExtraHandler(GameMidlet midlet, MainScreen screen) {
    }

    public void process() {
        accepted = false;
        done = true;
    }
}
