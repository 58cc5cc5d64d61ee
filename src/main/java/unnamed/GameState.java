/*
 * Holds the game's shared static state and moves it to and from MIDP record stores. The
 * constructor must run before the static methods, because it creates the font, the sound player
 * and the default score tables they read. Each store has a writer and a reader that use the same
 * field order: CGAMESX_S holds soundLevel as one int, CGAMESX_THS the best result per difficulty
 * with its label, CGAMESX_SEHS seven per-index high scores, and CGAMESX_T a saved Leaderboard.
 * loadFrames and loadSprites fetch the images and text renderers that other screens draw with.
 */
package unnamed;

import gameapp.GameMidlet;
import gameapp.MainScreen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameState {

    /**
     * Both arrays have five entries, and the same index picks the matching label in each.
     */
    public static final String[] selectLabels = { "SELECT", "SELECT.", "SEL.", "AUSW.", "SELEC." };
    public static final String[] exitLabels = { "EXIT", "QUITTER", "ESCI", "BEENDEN", "SALIR" };

    public static Font font;
    public static TextRenderer textRenderer;
    /**
     * Handed together to Resources.load in loadFrames; most of these ids are later passed to
     * loadImage or loadSprite in loadSprites, BeatGame and TextPage.
     */
    private static final long[] spriteIds = { -4294967295L, 1840146570655L, 1904084363512L, 1968731159441L, 2033317007678L, 2356738971049L, 2418849483315L, 2482730597252L, 2097385664178L, 2675846297509L };

    public static TextRenderer panelSpriteD;
    public static TextRenderer panelSpriteE;
    public static TextRenderer panelSpriteF;
    public static TextRenderer panelSpriteG;

    public static int lastScore;
    public static int lastGrade;
    public static SoundPlayer progressTracker;

    /**
     * Sound setting in 0..3; 0 makes playEffect do nothing.
     */
    public static int soundLevel;
    public static int lockedGameCode = 6;
    public static Image backgroundTile;
    /**
     * Set by saveRankScore when a score rises; nothing in this class clears it.
     */
    public static boolean newRecord;
    public static int[] rankScores;
    /**
     * One row per difficulty holding [countAhead, round] of the best run; bestNames holds the
     * label at the same index.
     */
    public static int[][] bestScores;
    public static Text[] bestNames;
    public static Image headerImage;
    public static int gameMoreFlag;
    public static String moreGamesUrl;

    public GameState() {
        // MIDP Font.getFont(64, 0, 8) asks for the proportional face, plain style, small size.
        font = Font.getFont(64, 0, 8);
        textRenderer = new TextRenderer();
        progressTracker = new SoundPlayer();
        rankScores = new int[7];
        for (int i = 0; i < rankScores.length; i++) {
            rankScores[i] = 0;
        }

        bestScores = new int[3][2];
        for (int i = 0; i < 3; i++) {
            // Seeds every difficulty with 99, so the first saved run with a countAhead below 99
            // replaces it, since saveBestScores keeps the lowest count.
            bestScores[i][0] = 99;
            bestScores[i][1] = 0;
        }

        gameMoreFlag = 0;
        // loadSettings falls back to this same address when the application property is missing.
        moreGamesUrl = "http://3g.gameportal.example";
        bestNames = new Text[3];
        for (int i = 0; i < bestNames.length; i++) {
            bestNames[i] = new Text("");
        }
    }

    // true if the first best-score value of any of the 3 entries is zero
    public static boolean hasWonCampaign() {
        return bestScores[0][0] == 0 || bestScores[1][0] == 0 || bestScores[2][0] == 0;
    }

    /**
     * Steps through 0, 1, 2, 3 and back to 0, saving at once and stopping any sound that is
     * playing; the next playEffect call uses the new level.
     */
    public static void cycleSoundLevel() {
        soundLevel++;
        if (soundLevel > 3) {
            soundLevel = 0;
        }

        saveSoundLevel();
        progressTracker.stopAll();
    }

    /**
     * Builds text 66 followed by the level name in brackets; level 2, for example, gives text 66 +
     * " [" + text 64 + "]". A level outside 0..3 leaves the brackets empty.
     */
    public static Text getSoundLabel() {
        Text label = new Text(Resources.texts[66].getChars());
        label.append(new Text(" ["));
        if (soundLevel == 0) {
            label.append(Resources.texts[21]);
        }

        else if (soundLevel == 1) {
            label.append(Resources.texts[63]);
        }

        else if (soundLevel == 2) {
            label.append(Resources.texts[64]);
        }

        else if (soundLevel == 3) {
            label.append(Resources.texts[65]);
        }

        label.append(new Text("]"));
        return label;
    }

    /**
     * Does nothing while soundLevel is 0. Otherwise soundLevel is passed to play as its second
     * argument.
     */
    public static void playEffect(int sound, int loopCount) {
        if (soundLevel != 0) {
            progressTracker.stopAll();
            progressTracker.createPlayer(sound);
            progressTracker.play(sound, soundLevel, loopCount);
        }
    }

    public static void saveSoundLevel() {
        try {
            // The record is the four bytes DataOutputStream.writeInt produces, high byte first,
            // which loadSettings reads back with readInt.
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(4);
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(soundLevel);
            byte[] abyte0 = bytearrayoutputstream.toByteArray();
            dataoutputstream.close();
            Game.resources.saveRecord("CGAMESX_S", abyte0);
        }

        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * Run on the way out: the sound setting is kept for the next start.
     */
    public static void shutdown() {
        saveSoundLevel();
    }

    public static void loadSettings() {
        if (GameMidlet.moreGamesEnabled) {
            gameMoreFlag = 1;
        }

        else {
            try {
                // A missing or non-numeric RP-GetMoreGames property makes parseInt throw, which
                // sets the flag to 0.
                gameMoreFlag = Integer.parseInt(MainScreen.app.getAppProperty("RP-GetMoreGames"));
            }

            catch (Exception exception) {
                gameMoreFlag = 0;
            }
        }

        try {
            moreGamesUrl = MainScreen.app.getAppProperty("RP-GetMoreGamesURL");
            // Throwing on null sends a missing property to the same fallback as any other failure.
            if (moreGamesUrl == null) {
                throw new NullPointerException("RP-GetMoreGamesURL");
            }
        }

        catch (Exception exception1) {
            moreGamesUrl = "http://3g.gameportal.example";
        }

        // The stored value is read only when soundLevel is already nonzero, so an in-memory 0 is
        // kept. A stored 0 comes back as 2.
        if (soundLevel != 0) {
            try {
                byte[] abyte0;
                if ((abyte0 = Resources.loadRecord("CGAMESX_S")) != null) {
                    ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
                    DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                    soundLevel = datainputstream.readInt();
                    if (soundLevel == 0) {
                        soundLevel = 2;
                    }

                    datainputstream.close();
                    return;
                }
            }

            catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
    }

    /**
     * Files the current Leaderboard under its own difficulty, which must be 0..2. A lower
     * countAhead wins. On an equal count, a level at least as high wins, so ties overwrite.
     * Example: stored [5,3]; a run with 5 and level 4 replaces it, a run with 6 does not.
     */
    public static void saveBestScores() {
        try {
            Leaderboard instance = Leaderboard.instance;
            int i = instance.countAhead();
            int j = instance.round;
            if (bestScores[instance.difficulty][0] > i) {
                bestScores[instance.difficulty][0] = i;
                bestScores[instance.difficulty][1] = j;
                bestNames[instance.difficulty] = instance.label;
            }

            if (bestScores[instance.difficulty][0] == i && j >= bestScores[instance.difficulty][1]) {
                bestScores[instance.difficulty][0] = i;
                bestScores[instance.difficulty][1] = j;
                bestNames[instance.difficulty] = instance.label;
            }

            // Record layout, repeated for each of the three difficulties: the two ints of its row,
            // the label length, then one byte per char. The cast keeps only the low 8 bits of each
            // char, so characters above 255 do not come back unchanged.
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            for (int k = 0; k < bestScores.length; k++) {
                for (int l = 0; l < bestScores[k].length; l++) {
                    dataoutputstream.writeInt(bestScores[k][l]);
                }

                char[] ac = bestNames[k].getChars();
                dataoutputstream.writeInt(ac.length);
                byte[] abyte1 = new byte[ac.length];
                for (int k1 = 0; k1 < abyte1.length; k1++) {
                    abyte1[k1] = (byte) ac[k1];
                }

                dataoutputstream.write(abyte1);
            }

            byte[] abyte0 = bytearrayoutputstream.toByteArray();
            dataoutputstream.close();
            Game.resources.saveRecord("CGAMESX_THS", abyte0);
        }

        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    public static void loadBestScores() {
        try {
            byte[] abyte0;
            // Reads the layout written by saveBestScores; without the record the defaults stay. A
            // truncated record throws EOFException, an IOException caught below, and the rows read
            // so far stay replaced.
            if ((abyte0 = Resources.loadRecord("CGAMESX_THS")) != null) {
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                for (int i = 0; i < bestScores.length; i++) {
                    for (int j = 0; j < bestScores[i].length; j++) {
                        bestScores[i][j] = datainputstream.readInt();
                    }

                    byte[] abyte1 = new byte[datainputstream.readInt()];
                    for (int l = 0; l < abyte1.length; l++) {
                        abyte1[l] = datainputstream.readByte();
                    }

                    bestNames[i] = new Text(abyte1);
                }

                datainputstream.close();
            }
        }

        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    public static void loadSessionScores() {
        try {
            byte[] abyte0;
            // Reads seven ints in the order saveRankScore writes them; a short record stops with
            // rankScores partly updated.
            if ((abyte0 = Resources.loadRecord("CGAMESX_SEHS")) != null) {
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                for (int i = 0; i < rankScores.length; i++) {
                    rankScores[i] = datainputstream.readInt();
                }

                datainputstream.close();
            }
        }

        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    public static void loadTimerState() {
        try {
            byte[] abyte0;
            // The read order must mirror saveTimerState exactly, and players and ranks must have
            // the same lengths as when written, or every later field is read from the wrong
            // offset.
            if ((abyte0 = Resources.loadRecord("CGAMESX_T")) != null) {
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                // The values go into a newly constructed Leaderboard; this method itself never
                // assigns Leaderboard.instance.
                Leaderboard instance = new Leaderboard();
                for (int i = 0; i < instance.players.length; i++) {
                    instance.players[i].total = datainputstream.readInt();
                    instance.players[i].skill = datainputstream.readInt();
                }

                instance.round = datainputstream.readInt();
                for (int j = 0; j < instance.ranks.length; j++) {
                    instance.ranks[j] = datainputstream.readInt();
                }

                instance.playerTotal = datainputstream.readInt();
                instance.difficulty = datainputstream.readInt();
                // A record without a label runs out of data here; the inner catch keeps that from
                // ending the load and leaves label as constructed.
                try {
                    byte[] abyte1 = new byte[datainputstream.readInt()];
                    for (int k = 0; k < abyte1.length; k++) {
                        abyte1[k] = datainputstream.readByte();
                    }

                    instance.label = new Text(abyte1);
                }

                catch (Exception exception) {
                    exception.toString();
                }

                datainputstream.close();
            }
        }

        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * The campaign is over: its best score is kept and its saved state dropped.
     */
    public static void finishCampaign() {
        saveBestScores();
        deleteTimerRecord();
    }

    public static void deleteTimerRecord() {
        // Deleting a store that does not exist throws RecordStoreException, which is ignored, so a
        // repeated call has no further effect.
        try {
            RecordStore.deleteRecordStore("CGAMESX_T");
        }

        catch (RecordStoreException recordstoreexception) {
        }
    }

    public static void saveTimerState() {
        try {
            // Leaderboard.instance must be non-null here; a NullPointerException is not an
            // IOException and is not caught below.
            Leaderboard instance = Leaderboard.instance;
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            for (int i = 0; i < instance.players.length; i++) {
                dataoutputstream.writeInt(instance.players[i].total);
                dataoutputstream.writeInt(instance.players[i].skill);
            }

            dataoutputstream.writeInt(instance.round);
            for (int j = 0; j < instance.ranks.length; j++) {
                dataoutputstream.writeInt(instance.ranks[j]);
            }

            dataoutputstream.writeInt(instance.playerTotal);
            dataoutputstream.writeInt(instance.difficulty);
            char[] ac = instance.label.getChars();
            dataoutputstream.writeInt(ac.length);
            // writeByte keeps the low 8 bits of each char, the same byte-per-char label form that
            // saveBestScores uses.
            for (int k = 0; k < ac.length; k++) {
                dataoutputstream.writeByte(ac[k]);
            }
            byte[] abyte0 = bytearrayoutputstream.toByteArray();
            dataoutputstream.close();
            Game.resources.saveRecord("CGAMESX_T", abyte0);
        }

        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * Keeps the highest lastScore for index i (0..6). All seven ints are rewritten only when
     * the value rises; an equal or lower value changes nothing and leaves newRecord alone.
     */
    public static void saveRankScore(int i) {
        if (rankScores[i] < lastScore) {
            rankScores[i] = lastScore;
            newRecord = true;
            try {
                // Seven ints of four bytes each, so the buffer starts at 28 bytes.
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(4 * rankScores.length);
                DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                for (int j = 0; j < rankScores.length; j++) {
                    dataoutputstream.writeInt(rankScores[j]);
                }

                byte[] abyte0 = bytearrayoutputstream.toByteArray();
                dataoutputstream.close();
                Game.resources.saveRecord("CGAMESX_SEHS", abyte0);
            }

            catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
    }

    /**
     * Deletes every progress store except CGAMESX_S, so the sound setting survives. Missing
     * stores are ignored. The score arrays get the constructor's defaults, and
     * Leaderboard.instance is cleared.
     */
    public static void resetAllProgress() {
        deleteTimerRecord();
        try {
            RecordStore.deleteRecordStore("CGAMESX_SEHS");
        }

        catch (RecordStoreException recordstoreexception) {
        }

        try {
            RecordStore.deleteRecordStore("CGAMESX_ST");
        }

        catch (RecordStoreException recordstoreexception1) {
        }

        try {
            RecordStore.deleteRecordStore("CGAMESX_THS");
        }

        catch (RecordStoreException recordstoreexception2) {
        }

        rankScores = new int[7];
        for (int i = 0; i < rankScores.length; i++) {
            rankScores[i] = 0;
        }

        bestScores = new int[3][2];
        for (int j = 0; j < 3; j++) {
            bestScores[j][0] = 99;
            bestScores[j][1] = 0;
        }

        Leaderboard.instance = null;
    }

    public static void loadFrames() {
        // Sets a Resources colour first, then loads every id in spriteIds in one call.
        Resources.setColor(92, 82, 82, 82);
        Game.resources.load(spriteIds);
    }

    /**
     * TextPage reads panelSpriteE for titles and panelSpriteG for body text, and all four
     * renderers get zero spacing. panelSpriteD is set up through setHeight with 40, 40, 0, and the
     * other three through measure with 0, 0.
     */
    public static void loadSprites() {
        (panelSpriteD = new TextRenderer()).setHeight(Game.resources.loadSprite(1840146570655L), 40, 40, 0);
        GameState.panelSpriteD.spacing = 0;
        (panelSpriteE = new TextRenderer()).measure(Game.resources.loadSprite(1904084363512L), 0, 0);
        GameState.panelSpriteE.spacing = 0;
        (panelSpriteF = new TextRenderer()).measure(Game.resources.loadSprite(1968731159441L), 0, 0);
        GameState.panelSpriteF.spacing = 0;
        (panelSpriteG = new TextRenderer()).measure(Game.resources.loadSprite(2033317007678L), 0, 0);
        GameState.panelSpriteG.spacing = 0;
        backgroundTile = Game.resources.loadImage(2482730597252L);
        headerImage = Game.resources.loadImage(2675846297509L);
    }
}
