/*
 * Holds public skill, total, roll and name fields; no behaviour.
 */
package unnamed;

public class LayoutBox {

    public int skill;
    public int total;
    public Text name;
    public int roll = 0;

    public LayoutBox(Leaderboard host) {
    }

    public LayoutBox() {
    }
}
