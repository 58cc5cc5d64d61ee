package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Issue 4 jobs 2 and 6, issue 5 job 2: a game from the hub's two single-game panels, run by GameScene. */
public class GameSceneTest {
    static final int GAME0 = 2;

    /** From the root page: play, the single-game panel at this place, game 0, its intro. */
    static GameScene open(int panelPage, int panel) {
        Hub.settled(Hub.ROOT);
        Hub.open(0);
        Hub.settled(Hub.SUB);
        Hub.open(panelPage);
        Hub.settled(panel);
        Hub.open(GAME0);
        Phone.waitFor("the game's intro", new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof GameScene && Game.resources.getState() == 2;
            }
        }, 15000);
        Phone.sleep(300);
        return (GameScene) Phone.current();
    }

    static int state(GameScene s) {
        return Phone.num(s, "state");
    }

    @Test
    public void introPauseMenuHelpAndQuitToTheHub() throws Exception {
        Phone.startToHub(false);
        GameScene s = open(2, Hub.LEVEL);
        assertEquals(2, s.playMode);
        assertEquals(0, state(s));
        assertEquals(100, ((TextPage) Phone.get(s, "introPage")).progress);
        // only fire or the left soft key leaves the intro
        Phone.press(2);
        assertEquals(0, state(s));
        Phone.press(16);
        assertEquals(1, state(s));
        Scene game = (Scene) Phone.get(s, "currentMode");

        Phone.press(512);
        assertEquals(2, state(s));
        assertFalse(game.active);
        // the volume item cycles the volume and relabels itself
        ItemMenu menu = (ItemMenu) Phone.get(s, "mainMenu");
        int volume = GameState.soundLevel;
        Phone.press(2);
        Phone.press(16);
        assertEquals((volume + 1) % 4, GameState.soundLevel);
        assertEquals(GameState.getSoundLabel().toString(), menu.options[2].toString());
        // help, and back from it
        Phone.press(2);
        Phone.press(16);
        assertEquals(5, state(s));
        Phone.press(512);
        assertEquals(2, state(s));
        // resume
        Phone.press(1);
        Phone.press(1);
        Phone.press(16);
        assertEquals(1, state(s));
        assertTrue(game.active);
        // a suspend during play pauses the game under the menu, whose cursor stays on resume
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(2, state(s));
        assertFalse(game.active);
        MIDletBridge.getMIDletAccess().startApp();
        Phone.press(16);
        assertEquals(1, state(s));
        assertTrue(game.active);

        // main menu asks first: "no" goes back to the pause menu, "yes" ends the game
        Phone.press(512);
        for (int i = 0; i < 3; i++) {
            Phone.press(2);
        }
        Phone.press(16);
        assertEquals(3, state(s));
        Phone.press(16);
        assertEquals(2, state(s));
        for (int i = 0; i < 3; i++) {
            Phone.press(2);
        }
        Phone.press(16);
        assertEquals(3, state(s));
        Phone.press(2);
        Phone.press(16);
        Hub.settled(Hub.ROOT);
        assertTrue(Phone.current() instanceof Host);

        // a space with char 0xFD breaks the line and pads to the next page of eight lines
        Text[] lines = Renderer.wrapText(GameState.panelSpriteG, new Text("a b \u00FD c"), 200, 8);
        assertEquals(9, lines.length);
        assertEquals("c", lines[8].toString());

        // every game's intro wraps its help text into lines that fit the page
        int width = SlideInScreen.bitmapWidth - 40;
        for (int scene = 0; scene < 7; scene++) {
            s.startMode(scene, 2);
            Text[][] pages = (Text[][]) Phone.get(Phone.get(s, "introPage"), "pageLines");
            for (int page = 0; page < pages.length; page++) {
                for (int i = 0; i < 8 && pages[page][i] != null; i++) {
                    Text line = pages[page][i];
                    assertTrue("game " + scene + ": " + line, GameState.panelSpriteG.stringWidth(line) <= width);
                }
            }
        }
        StartTest.exit();
    }

    /** Plays game 0 from its intro to the results banner, with these points given at its start. */
    static void playWith(GameScene s, int points) {
        Phone.press(16);
        ((Scene) Phone.get(s, "currentMode")).hud.score = points;
        CampaignTest.runTo(s, 4, 200000);
    }

    static int liveParticles(ParticleEmitter e) {
        Object[] pool = (Object[]) Phone.get(e, "pool");
        int n = 0;
        for (int i = 0; i < pool.length; i++) {
            if (((Particle) pool[i]).active) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void resultsBannerBestScoreAndReturn() throws Exception {
        Phone.startToHub(false);
        int[] tiers = { 0, 8000, 14000, 22000, 26699 };

        // the panel that keeps a best score per game
        GameScene s = open(1, Hub.LIST);
        assertEquals(1, s.playMode);
        playWith(s, 9000);
        int score = GameState.lastScore;
        assertTrue(score >= 9000);
        int tier = 0;
        while (tier < 4 && score >= tiers[tier + 1]) {
            tier++;
        }
        assertEquals(tier, GameState.lastGrade);
        assertEquals(score, GameState.rankScores[0]);
        assertTrue(GameState.newRecord);
        // a suspend leaves the results running
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(4, state(s));
        MIDletBridge.getMIDletAccess().startApp();
        // the banner bursts its spiral once a second
        ParticleEmitter spiral = (ParticleEmitter) Phone.get(s, "bonusEffect");
        Game.active = false;
        Phone.sleep(100);
        for (int t = 0; t < 600; t += 100) {
            s.update(100);
        }
        Game.active = true;
        assertEquals(4, state(s));
        assertTrue(liveParticles(spiral) > 0);
        Hub.settled(CampaignTest.RESULTS);
        Phone.press(16);
        Hub.settled(Hub.LIST);

        // the other panel keeps no record
        Phone.press(512);
        Hub.settled(Hub.SUB);
        Phone.press(512);
        s = open(2, Hub.LEVEL);
        playWith(s, score + 5000);
        assertEquals(score, GameState.rankScores[0]);
        assertFalse(GameState.newRecord);
        Hub.settled(CampaignTest.RESULTS);
        Phone.press(16);
        Hub.settled(Hub.LEVEL);

        // the records show the best under game 0
        Phone.press(512);
        Hub.settled(Hub.SUB);
        Phone.press(512);
        Hub.settled(Hub.ROOT);
        Hub.open(1);
        Hub.settled(Hub.SETTINGS);
        Hub.open(1);
        Hub.settled(Hub.MUSIC);
        Hub.open(GAME0);
        LabelScreen records = (LabelScreen) Phone.get(Host.instance, "choicePanel");
        Hub.settled(records);
        assertEquals(0, records.stage);
        assertSame(records, Host.currentScreen);
        Phone.press(256);
        Hub.settled(Hub.MUSIC);
        Phone.press(512);
        Hub.settled(Hub.SETTINGS);
        Phone.press(512);
        StartTest.exit();
    }
}
