/*
 * Runs rounds between four opponents and the player. scheduleOrder rolls each opponent's score for
 * the round and orders all five entries by score. rankPlayers then adds those rolls, together with
 * GameState.lastGrade, to the running totals and ranks all five by total. The last slot of order
 * and of ranks stands for the player. The most recently built board is published in the static
 * instance field, which isRunning reads.
 */
package unnamed;

/**
 * Four racers, each a LayoutBox: skill is a random base speed, roll the step rolled for the
 * current round, and total the running total.
 */
public final class Leaderboard {

    public static Leaderboard instance = null;
    public int round;
    public static int[] roundGames = {0, 1, 2, 3, 4, 5};
    public int difficulty = 0;
    public LayoutBox[] players;
    public int[] order;
    public int[] ranks;
    public Text label;

    public int playerTotal;
    public int playerGrade;
    public boolean inProgress = false;

    public Leaderboard() {
        instance = this;
        difficulty = 0;

        players = new LayoutBox[4];
        playerTotal = 0;
        for (int i = 0; i < players.length; i++) {
            players[i] = new LayoutBox(this);
            // Each opponent's skill is rolled by Renderer.randomRange(0, 1), and this skill is
            // later added to every roll.
            players[i].skill = Renderer.randomRange(0, 1);
            players[i].total = 0;
        }
        players[0].name = new Text("BRAD");
        players[1].name = new Text("KURT");
        players[2].name = new Text("AMY");
        players[3].name = new Text("CLAIRE");

        // One slot more than players, because the last index stands for playerTotal and is
        // ranked alongside them.
        ranks = new int[players.length + 1];
        for (int i = 0; i < ranks.length; i++) ranks[i] = i;
    }

    /**
     * Rolls each skill again with Renderer.randomRange(0, difficulty) and clears the opponents'
     * totals; playerTotal is left as it is.
     */
    public final void setDifficulty(int n_difficulty) {

        difficulty = n_difficulty;
        for (int i = 0; i < players.length; i++) {
            players[i].skill = Renderer.randomRange(0, difficulty);
            players[i].total = 0;
        }
    }

    /**
     * Counts the opponents whose total is above the player's. After each match the scan starts
     * over, and isFinished keeps an opponent from being counted twice.
     */
    public final int countAhead() {
        int[] isFinished = new int[players.length];

        int count = 0;
        for (int i = 0; i < players.length; i++) {
            if (players[i].total > playerTotal && isFinished[i] != 1) {
                isFinished[i] = 1;
                i=0;
                count++;
            }
        }
        return count;
    }

    public final void rankPlayers() {
        // Each call adds one round: playerTotal grows by GameState.lastGrade and every player by
        // the roll from scheduleOrder.
        playerTotal += GameState.lastGrade;

        for (int i = 0; i < players.length; i++) {
            players[i].total += players[i].roll;
        }

        // The fifth slot of temp holds the player's total, so that index 4 in ranks means the
        // player.
        int[] temp = new int[players.length + 1];
        ranks = new int[players.length + 1];

        for (int i = 0; i < players.length; i++) temp[i] = players[i].total;
        temp[temp.length - 1] = playerTotal;

        // insertion sort into descending order, remembering the original indices
        java.util.Vector tempV = new java.util.Vector();
        java.util.Vector tempIndex = new java.util.Vector();
        tempV.addElement(new Integer(temp[0]));
        tempIndex.addElement(new Integer(0));
        for (int i = 1; i < temp.length; i++) {
            for (int j = 0; j < tempV.size(); j++) {
                int value = ((Integer)tempV.elementAt(j)).intValue();
                // A strictly greater test puts an equal total after the earlier ones, so ties keep
                // their index order. For example, totals 3,5,3,1 with a player total of 5 give
                // ranks 1,4,0,2,3.
                if (temp[i] > value) {
                    tempV.insertElementAt(new Integer(temp[i]), j);
                    tempIndex.insertElementAt(new Integer(i), j);
                    break;
                } else {
                    if (j == tempV.size()-1) {
                        tempV.addElement(new Integer(temp[i]));
                        tempIndex.addElement(new Integer(i));
                        break;
                    }
                }
            }
        }

        for (int i = 0; i < tempIndex.size(); i++) {
            ranks[i] = ((Integer)tempIndex.elementAt(i)).intValue();
        }
    }

    public final void scheduleOrder() {
        playerGrade = GameState.lastGrade;
        for (int i = 0; i < players.length; i++) {
            // The roll is capped at 4, so rolls stay in the 0..4 range that the ordering pass
            // below scans.
            players[i].roll = Renderer.randomRange(0, 3) + players[i].skill;
            if (players[i].roll > 4) players[i].roll = 4;
        }

        // Lists the entries with value 4 first, then 3 and so on down to 0, with ties in index
        // order. A player grade outside 0..4 is never listed, and its slot in order stays 0.
        int count = 0;
        int[] temp = new int[players.length + 1];
        order = new int[players.length + 1];
        for (int i = 0; i < players.length; i++) temp[i] = players[i].roll;
        temp[temp.length - 1] = playerGrade;
        for (int i = 4; i >= 0; i--) {
            for (int j = 0; j < temp.length; j++) {
                if (temp[j] == i) {
                    order[count] = j;
                    count++;
                }
            }
        }
    }

    /**
     * Returns false while no Leaderboard has been built.
     */
    public static boolean isRunning() {
        if (instance == null) return false;
        return instance.inProgress;
    }

    /**
     * Grades 0 to 4 map to E through A; any other value gives 'Z'.
     */
    public static char gradeLetter(int rank) {
        if (rank == 0) return 'E';
		else if (rank == 1) return 'D';
		else if (rank == 2) return 'C';
		else if (rank == 3) return 'B';
		else if (rank == 4) return 'A';
        return 'Z';
    }
}
