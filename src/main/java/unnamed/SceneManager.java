package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Game 0: joins the character (GameLevel), the swaying backdrop (ParallaxBackdrop) and the two
 * arrow slots (SlotPicker). Phase 0 waits for the start key; phase 1 plays one run of the level,
 * and the game ends when the level calls endLevel after its state 6.
 */
public final class SceneManager extends Scene {
    private static final long[] imageIds = {
        5962396098723L, 5640267622801L, 6026470930997L, 5706859895733L,
        5768395099775L, 5836696937362L, 5897384222169L
    };
    /** Points per hit; a miss scores nothing. */
    private static final int hitScore = 100;
    /**
     * The outro lasts one bob cycle of the level's state 5 (3000 ms).
     */
    private static final int outroDuration = 3000;

    /** Set in the constructor, because GameLevel.restart reaches it through setLevelState. */
    public static SceneManager instance;
    public GameLevel level;
    private ParallaxBackdrop backdrop;
    private SlotPicker picker;
    private int phase;
    /** The arrows are shown and take keys only while the character runs a lane (states 0 and 1). */
    private boolean picking;

    public SceneManager(int sceneId) {
        super(sceneId);
        instance = this;
    }

    public final void load() {
        Game.resources.load(imageIds);
    }

    /**
     * The parts load their own images, so they are made here. The level restarts before the
     * backdrop's first update, which reads the level's current lane segment.
     */
    public final void start() {
        level = new GameLevel();
        level.load();
        backdrop = new ParallaxBackdrop();
        picker = new SlotPicker();
        picker.init();
        hud = new ScoreLabel(GameState.panelSpriteE);
        hud.reset();
        Camera.offset = new Point();
        level.restart();
        picker.reset();
        placePanel();
        phase = 0;
        active = true;
    }

    public final void clearSelection() {
        hud.score += hitScore;
    }

    public final void beginSelection() {
    }

    public final void setLevelState(int state) {
        picking = state == 0 || state == 1;
    }

    public final int getOutroDuration() {
        return outroDuration;
    }

    /** Called every frame once the outro's time is up, so it leaves state 5 at once. */
    public final void endOutro() {
        level.setState(6);
    }

    public final void endLevel() {
        notifyListeners(0);
    }

    public final void update(int dt) {
        if (phase == 0) {
            if (Game.keyPending == 1 && (Game.keyCode == 256 || Game.keyCode == 16)) {
                Game.keyPending = 0;
                phase = 1;
            }
            return;
        }
        if (picking) {
            picker.update(dt);
        }
        level.update(dt);
        backdrop.update(dt);
        // From state 3 the character moves right; the camera starts following once it passes the
        // screen centre, so the view does not jump.
        if (level.state >= 3 && level.position.x - screenWidth / 2 > Camera.offset.x) {
            Camera.offset.x = level.position.x - screenWidth / 2;
        }
        placePanel();
    }

    /** The arrow pair is centred 70 px above the character (slot 1 starts at panel.x). */
    private void placePanel() {
        picker.panel.x = level.position.x + 2;
        picker.panel.y = level.position.y - 70;
    }

    public final void render(Graphics g) {
        backdrop.paint(g);
        backdrop.paintRearLayer(g);
        level.paint(g);
        backdrop.paintFrontLayer(g);
        backdrop.paintOverlay(g);
        if (active) {
            if (phase == 0) {
                Renderer.drawCentered(g, GameState.panelSpriteG, Resources.texts[23], screenWidth / 2, screenHeight / 2, true);
            } else if (picking) {
                picker.paint(g);
            }
            hud.render(g);
        }
    }

    public final void unload() {
        Game.resources.release(imageIds);
        instance = null;
    }
}
