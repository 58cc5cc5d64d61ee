package unnamed;

public class LayoutBox {

    public int left;
    public int top;
    public Text text;
    public int width = 0;

    /**
     * The Leaderboard argument is not kept; both constructors leave every field at its default.
     */
    public LayoutBox(Leaderboard host) {
    }

    public LayoutBox() {
    }
}
