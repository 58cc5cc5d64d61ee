package unnamed;

/**
 * Four racers, each a LayoutBox: left is a random base speed, width the step rolled for the
 * current round, and top the running total.
 */
public final class Leaderboard {

    public static Leaderboard instance = null;
    public int state;
    public static int[] weights = {0, 1, 2, 3, 4, 5};
    public int difficulty = 0;
    public LayoutBox[] players;
    public int[] order;
    public int[] ranks;
    public Text label;

    public int finishedTimer;
    public int timeLimit;
    public boolean allFinished = false;

    public Leaderboard() {
        instance = this;
        difficulty = 0;

        players = new LayoutBox[4];
        finishedTimer = 0;
        for (int i = 0; i < players.length; i++) {
            players[i] = new LayoutBox(this);
            players[i].left = Renderer.randomRange(0, 1);
            players[i].top = 0;
        }
        players[0].text = new Text("BRAD");
        players[1].text = new Text("KURT");
        players[2].text = new Text("AMY");
        players[3].text = new Text("CLAIRE");

        // One slot more than players, because the last index stands for finishedTimer and is
        // ranked alongside them.
        ranks = new int[players.length + 1];
        for (int i = 0; i < ranks.length; i++) ranks[i] = i;
    }

    public final void setDifficulty(int n_difficulty) {

        difficulty = n_difficulty;
        for (int i = 0; i < players.length; i++) {
            players[i].left = Renderer.randomRange(0, difficulty);
            players[i].top = 0;
        }
    }

    public final int countFinished() {
        int[] isFinished = new int[players.length];

        int count = 0;
        for (int i = 0; i < players.length; i++) {
            // isFinished keeps a player from being counted twice while the scan restarts after
            // each find.
            if (players[i].top > finishedTimer && isFinished[i] != 1) {
                isFinished[i] = 1;
                i=0;
                count++;
            }
        }
        return count;
    }

    public final void rankPlayers() {
        // Each call adds one round: finishedTimer grows by GameState.lastGrade and every player by
        // the width rolled in scheduleOrder.
        finishedTimer += GameState.lastGrade;

        for (int i = 0; i < players.length; i++) {
            players[i].top += players[i].width;
        }

        int[] temp = new int[players.length + 1];
        ranks = new int[players.length + 1];

        for (int i = 0; i < players.length; i++) temp[i] = players[i].top;
        temp[temp.length - 1] = finishedTimer;

        // insertion sort into descending order, remembering the original indices
        java.util.Vector tempV = new java.util.Vector();
        java.util.Vector tempIndex = new java.util.Vector();
        tempV.addElement(new Integer(temp[0]));
        tempIndex.addElement(new Integer(0));
        for (int i = 1; i < temp.length; i++) {
            for (int j = 0; j < tempV.size(); j++) {
                int value = ((Integer)tempV.elementAt(j)).intValue();
                // Strict comparison keeps ties in original index order. Example: temp {5,3,5,0,4}
                // gives ranks {0,2,4,1,3}.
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
        timeLimit = GameState.lastGrade;
        for (int i = 0; i < players.length; i++) {
            // The roll is capped at 4, so widths stay in the 0..4 range that the ordering pass
            // below scans.
            players[i].width = Renderer.randomRange(0, 3) + players[i].left;
            if (players[i].width > 4) players[i].width = 4;
        }

        int count = 0;
        int[] temp = new int[players.length + 1];
        order = new int[players.length + 1];
        for (int i = 0; i < players.length; i++) temp[i] = players[i].width;
        temp[temp.length - 1] = timeLimit;
        // Indices are listed by value from 4 down to 0, ties in index order; a value outside 0..4
        // gets no slot, leaving trailing entries at 0.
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
     * Reads the most recently constructed instance, and is false before any exists.
     */
    public static boolean isRunning() {
        if (instance == null) return false;
        return instance.allFinished;
    }

    /**
     * Ranks 0..4 map to E..A; any other rank gives 'Z'.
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
