/*
 * Drives the game's screen flow as a state machine on Game.state: updateFrame advances it each
 * frame, render draws according to it, and onEvent receives events from the child screens it
 * listens to and switches currentScreen. From state 0 the flow goes to 2, where setup runs, then
 * to the sound prompt in state 3, or straight to loading in state 5 when the extra handler is on.
 * Loading ends in the splash screen (state 6), then selection (8), then the game scene (9), which
 * returns to selection. Event 2 from any screen moves to state 1, which saves and flags exit.
 * Selections are shared through static fields.
 */
package gameapp;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Game;
import unnamed.GameScene;
import unnamed.GameState;
import unnamed.Host;
import unnamed.LanguageSelectScreen;
import unnamed.LanguagePromptScreen;
import unnamed.Leaderboard;
import unnamed.LoadingScreen;
import unnamed.EventHandler;
import unnamed.PageCarousel;
import unnamed.Screen;
import unnamed.SplashScreen;

public final class MainScreen extends Game implements EventHandler {
    public static GameMidlet app;
    private LanguageSelectScreen introScreen;
    private LanguagePromptScreen menuScreen;
    private Host selectScreen;
    /**
     * Static, so render can set its progress each frame while state 5 or 8 waits on resources.
     */
    public static LoadingScreen gameScreen;
    private SplashScreen resultScreen;
    public static GameScene battleScreen;
    public static int language;
    private static long lastFrameTime;
    /**
     * selectedItem and selectedSub keep the last selection made in Host; both go back to 0 when
     * the game scene reports 1001.
     */
    public static int selectedItem;
    public static int selectedSub;
    private Screen currentScreen;
    public static Image logo1Image;
    public static Image logo2Image;

    public MainScreen(GameMidlet mainMidlet) {
        app = mainMidlet;
        language = 0;
        lastFrameTime = System.currentTimeMillis();
        selectedItem = 0;
        selectedSub = 0;
        currentScreen = null;
    }

    public final void prepareResume() {
        Game.shown = true;
        Game.resumed = true;
    }

    public final void prepareSuspend() {
        // Acts only if the screen is shown or resumed, so a second call does nothing; the current
        // screen and tracker are paused only when a screen exists.
        if(Game.shown || Game.resumed) {
            Game.shown = false;
            Game.resumed = false;
            if (currentScreen != null) {
                currentScreen.suspend();
                GameState.progressTracker.pause();
            }
        }
    }

    public final void updateFrame() {
        long currentTime = System.currentTimeMillis();
        // The frame delta is capped at 500 ms: after a 3000 ms gap, update still receives 500.
        int deltaTime = (int) (currentTime - lastFrameTime);
        if (deltaTime > 500)
            deltaTime = 500;
        lastFrameTime = currentTime;

        if(Game.state == 0) {
            // Setup is deferred to the following frame.
            Game.state = 2;
        } else if(Game.state == 2) {
            Game.resources.configure(1448, 100, 56334, "x");
            Game.setBusy(true);
            // the language menu is created and replaced at once with the default choice
            introScreen = new LanguageSelectScreen();
            introScreen.addListener(this);
            currentScreen = introScreen;
            Game.state = 4;
            Game.resources.setLanguage(0);
            language = 0;
            LanguageSelectScreen.setSoundEnabled(false);
            introScreen = null;
            menuScreen = new LanguagePromptScreen();
            menuScreen.addListener(this);
            currentScreen = menuScreen;
            // On the extra handler path, this state 3 is replaced by state 5 later in the same
            // frame.
            Game.state = 3;

            try {
                // The null checks load each logo only once; on failure the trace is printed and
                // the image stays null.
                if (logo1Image == null)
                    logo1Image = Image.createImage("/logo1.png");
                if (logo2Image == null)
                    logo2Image = Image.createImage("/logo2.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // With the extra handler on, the sound prompt is skipped and its result comes
            // from ExtraHandler.accepted. The steps after it repeat the menuScreen branch of
            // onEvent and must stay in the same order.
            if(GameMidlet.xjoysEnabled) {
                if(ExtraHandler.accepted)
                    GameState.soundLevel = 2;
                else
                    GameState.soundLevel = 0;
                LanguagePromptScreen.releaseImage();
                menuScreen = null;
                System.out.println("a111");
                GameState.loadSettings();
                System.out.println("a222");
                GameState.loadSessionScores();
                System.out.println("a333");
                GameState.loadTimerState();
                GameState.loadBestScores();
                GameState.loadFrames();
                selectScreen = new Host();
                selectScreen.addListener(this);
                resultScreen = new SplashScreen();
                resultScreen.addListener(this);
                battleScreen = new GameScene();
                battleScreen.addListener(this);
                gameScreen = new LoadingScreen();
                currentScreen = gameScreen;
                Game.state = 5;
            }
        } else {
            if (Game.state == 1) {
                GameState.saveSoundLevel();
                GameState.progressTracker.close();
                // State 1 is set by event 2 in onEvent; setting exiting makes pauseApp ignore
                // later pause requests.
                Game.exiting = true;
            } else {
                // Every other state hands the capped delta to the current screen.
                currentScreen.update(deltaTime);
            }
        }
        // The tracker is updated every frame, whatever the state, whenever it is set.
        if (GameState.progressTracker != null)
            GameState.progressTracker.update();
    }

    public final void render(Graphics g) {
        // States 0 and 2 draw nothing.
        if(Game.state != 0 && Game.state != 2) {
            if(Game.state == 8) {
                // In state 8, the loading screen with its progress is shown until the resource
                // state reaches 2; after that the selection screen is painted.
                if(Game.resources.getState() == 2) {
                    selectScreen.paint(g);
                    return;
                }
                gameScreen.progress = Game.resources.getProgress();
                gameScreen.paint(g);
                return;
            }
            if(Game.state == 5) {
                gameScreen.progress = Game.resources.getProgress();
                gameScreen.paint(g);
                // Once resources report state 2, the flow moves to 6, loads sprites, starts
                // another load and makes the splash screen current; the loading screen was already
                // painted this frame.
                if(Game.resources.getState() == 2) {
                    Game.state = 6;
                    GameState.loadSprites();
                    Game.resources.load(new long[] {2740664498189L});
                    currentScreen = resultScreen;
                }
                return;
            } else {
                currentScreen.paint(g);
                return;
            }
        }
    }

    public final void onEvent(Screen source, int i, Object obj) {
        // Sources are matched by identity, and each field is nulled once it has been handled, so a
        // dropped screen matches no branch.
        if(source == introScreen) {
            if(i == 1001) {
                // The payload of a 1001 event is expected to be an Integer.
                Game.resources.setLanguage(((Integer) obj).intValue());
                language = ((Integer) obj).intValue();
                LanguageSelectScreen.setSoundEnabled(false);
                introScreen = null;
                menuScreen = new LanguagePromptScreen();
                menuScreen.addListener(this);
                currentScreen = menuScreen;
                Game.state = 3;
            }
        } else
        if(source == menuScreen) {
            if(i == 1001) {
                int k = ((Integer) obj).intValue();
                // Choice 1 sets sound level 2, and any other choice sets 0.
                if(k == 1)
                    GameState.soundLevel = 2;
                else
                    GameState.soundLevel = 0;
                LanguagePromptScreen.releaseImage();
                menuScreen = null;
                GameState.loadSettings();
                GameState.loadSessionScores();
                GameState.loadTimerState();
                GameState.loadBestScores();
                GameState.loadFrames();
                selectScreen = new Host();
                selectScreen.addListener(this);
                resultScreen = new SplashScreen();
                resultScreen.addListener(this);
                battleScreen = new GameScene();
                battleScreen.addListener(this);
                gameScreen = new LoadingScreen();
                currentScreen = gameScreen;
                Game.state = 5;
            }
        } else
        if(source == resultScreen) {
            if(i == 1001) {
                // The splash screen is hidden and dropped, and the Host built in the menuScreen
                // branch becomes current.
                resultScreen.onHide(true);
                resultScreen = null;
                currentScreen = selectScreen;
                Game.state = 8;
            }
        } else
        if(source == selectScreen) {
            if(i == 1001) {
                // selectedItem is the index of the gameTicker in the Host's screen list;
                // selectedSub changes only when the Host's current page is a PageCarousel and
                // otherwise keeps its old value.
                selectedItem = selectScreen.screens.indexOf(selectScreen.gameTicker);
                if(Host.currentScreen.getClass() == PageCarousel.class) {
                    PageCarousel carousel = (PageCarousel) Host.currentScreen;
                    selectedSub = carousel.currentPage;
                }
                // The play mode and the selection are read before release, since the screen is
                // dropped right after.
                int mode = selectScreen.getPlayMode();
                selectScreen.release();
                selectScreen = null;
                int scene = ((Integer) obj).intValue();
                battleScreen.startMode(scene, mode);
                currentScreen = battleScreen;
                Game.state = 9;
            }
        } else
        if(source == battleScreen) {
            if(i == 1001) {
                selectedItem = 0;
                selectedSub = 0;
                // Only play mode 0 advances the leaderboard round, reorders and ranks the players,
                // and saves the timer state.
                if(battleScreen.playMode == 0) {
                    Leaderboard.instance.round++;
                    Leaderboard.instance.scheduleOrder();
                    Leaderboard.instance.rankPlayers();
                    GameState.saveTimerState();
                }
            }
            // These steps run for any event from the game scene, not only 1001: a new Host is
            // built and the tracker is reset.
            Game.state = 8;
            selectScreen = new Host();
            selectScreen.addListener(this);
            currentScreen = selectScreen;
            GameState.progressTracker.reset();
        }
        // Event 2 from any source requests exit. On the next frame updateFrame sees state 1, saves
        // the sound level and closes the tracker.
        if(i == 2)
            Game.state = 1;
    }

    public final void exitGame() {
        // Exit goes through GameMidlet.shutdown, which destroys the app and notifies the platform.
        GameMidlet.shutdown();
    }
}
