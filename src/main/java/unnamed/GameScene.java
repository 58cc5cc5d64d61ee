/*
 * Hosts one mini-game scene at a time through an integer state machine: 0 intro and loading, 1
 * playing, 2 in-game menu, 3 quit menus, 4 result animation, 5 options. startMode builds the
 * scene, its intro text and the menus, and update and paint then dispatch on the state. The scene
 * reports its end through onEvent, which records score and grade. The menus report through
 * onSelect. Both leave through changeState: 1001 tears the scene down at once, while 1002 first
 * plays the 5-second result animation. In both cases listeners then receive the action code.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The master scene controller. Manages all 7 sub-scenes,
 * transitions between them, and the pause menu.
 */
public final class GameScene extends Screen implements SelectionListener, ViewListener {
    private Scene currentMode;
    private TextPage introPage = new TextPage();
    private ItemMenu mainMenu;
    private ItemMenu pauseMenu;
    private ItemMenu confirmMenu;
    private MenuScreen optionsMenu;
    /**
     * Five ascending score floors per scene id 0–6, with index 0 left at zero. The grade is the
     * highest index the score reaches, so for scene 1 a score of 3000 passes 0, 1500 and 2800 and
     * gets grade 2.
     */
    private static int[][] scoreThresholds;
    private int state;
    private Text pauseLabel;
    public int playMode;
    /**
     * The action code, 1001 or 1002, that is passed to listeners once the scene is torn down.
     */
    private int pendingAction;
    private ParticleEmitter bonusEffect;
    /**
     * In state 4, this counts milliseconds toward each relocation of the bonus emitter. It is
     * preset to 600 at game start, so the first move comes about 400 ms into the result animation.
     */
    private int timer;
    /**
     * Milliseconds spent in state 4; these drive the title slide and the 5000 ms exit.
     */
    private int stateTimer = 0;
    /**
     * The title's centre starts half its width off the left edge and ends half its width off the
     * right edge.
     */
    private int titleX;
    private int titleEndX;

    static {
        int[][] threshold = new int[7][];
        int[] tmp0 = new int[5];
        tmp0[1] = 8000;
        tmp0[2] = 14000;
        tmp0[3] = 22000;
        tmp0[4] = 26699;
        threshold[0] = tmp0;
        int[] tmp1 = new int[5];
        tmp1[1] = 1500;
        tmp1[2] = 2800;
        tmp1[3] = 3750;
        tmp1[4] = 4491;
        threshold[1] = tmp1;
        int[] tmp2 = new int[5];
        tmp2[1] = 4100;
        tmp2[2] = 6200;
        tmp2[3] = 8000;
        tmp2[4] = 9990;
        threshold[2] = tmp2;
        int[] tmp3 = new int[5];
        tmp3[1] = 5000;
        tmp3[2] = 10000;
        tmp3[3] = 15000;
        tmp3[4] = 17518;
        threshold[3] = tmp3;
        int[] tmp4 = new int[5];
        tmp4[1] = 4000;
        tmp4[2] = 7300;
        tmp4[3] = 8700;
        tmp4[4] = 11050;
        threshold[4] = tmp4;
        int[] tmp5 = new int[5];
        tmp5[1] = 3300;
        tmp5[2] = 4700;
        tmp5[3] = 6100;
        tmp5[4] = 7068;
        threshold[5] = tmp5;
        int[] tmp6 = new int[5];
        tmp6[1] = 3000;
        tmp6[2] = 5000;
        tmp6[3] = 7000;
        tmp6[4] = 8108;
        threshold[6] = tmp6;
        scoreThresholds = threshold;
    }

    /**
     * On a suspend, any state except the intro and the result animation is forced to the in-game
     * menu, including the options state. A game in play goes inactive as key 512 leaves it;
     * MainScreen pauses the sounds.
     */
    public final void suspend() {
        if (state == 1) {
            currentMode.active = false;
        }
        if (state != 0 && state != 4) {
            state = 2;
        }
    }

    /**
     * The scene is 0–6 and picks both the scene class and its intro texts; any other value leaves
     * mode1 null, so the load call throws. The mode value is stored for onEvent, where 0 and 1
     * choose how the result is saved.
     */
    public final void startMode(int scene, int mode) {
        playMode = mode;
        Scene mode1 = null;
        switch (scene) {
            case 0:
                mode1 = new SceneManager(scene);
                introPage.setContent(
                        Resources.texts[42],
                        Resources.texts[75]);
                break;
            case 1:
                mode1 = new PlayScene2(scene);
                introPage.setContent(
                        Resources.texts[44],
                        Resources.texts[76]);
                break;
            case 2:
                mode1 = new GameScreen(scene);
                introPage.setContent(
                        Resources.texts[40],
                        Resources.texts[73]);
                break;
            case 3:
                mode1 = new BattleScene(scene);
                introPage.setContent(
                        Resources.texts[43],
                        Resources.texts[74]);
                break;
            case 4:
                mode1 = new GameScreen3(scene);
                introPage.setContent(
                        Resources.texts[45],
                        Resources.texts[77]);
                break;
            case 5:
                mode1 = new GameScreen2(scene);
                introPage.setContent(
                        Resources.texts[47],
                        Resources.texts[78]);
                break;
            case 6:
                mode1 = new PlayScene(scene);
                introPage.setContent(
                        Resources.texts[46],
                        Resources.texts[79]);
        }
        currentMode = mode1;
        currentMode.load();
        currentMode.addListener(this);
        // The intro stays up until loading finishes and a start key is pressed.
        state = 0;
        // Clears the previous game's result so the result screen and menus never show stale
        // values.
        GameState.newRecord = false;
        GameState.lastScore = 0;
        GameState.lastGrade = 0;
        int width = GameState.panelSpriteE.stringWidth(
                Resources.texts[80]);
        // For a title 100 px wide, titleX is -50 and titleEndX is screenWidth + 50.
        titleX = -width / 2;
        titleEndX = Screen.screenWidth
                + width / 2;
        stateTimer = 0;
        introPage.progress = 0;
        // The quit menus are built only on the first call. The main menu is rebuilt every call so
        // its sound label is current.
        if (mainMenu == null) {
            pauseLabel = Resources.texts[9];
            pauseMenu = new ItemMenu(new Text[]{Resources.texts[12],
                    Resources.texts[2], Resources.texts[1]});
            pauseMenu.addListener(this);
            confirmMenu = new ItemMenu(new Text[]{Resources.texts[61],
                    Resources.texts[2], Resources.texts[1]});
            confirmMenu.addListener(this);
        }
        mainMenu = new ItemMenu(new Text[]{Resources.texts[8],
                Resources.texts[10], GameState.getSoundLabel(), Resources.texts[32],
                Resources.texts[14]});
        // The options screen is built only once and keeps its state across games.
        if (optionsMenu == null)
            optionsMenu = new MenuScreen(null,
                    Resources.texts[32],
                    Resources.texts[83], false);
        mainMenu.addListener(this);
    }

    public final void update(int deltaTime) {
        Resources res = Game.resources;
        if (state == 0) {
            introPage.progress = res.getProgress();
            introPage.update(deltaTime);
            // A key press is accepted only after resources report state 2, so the scene never
            // starts before its assets are loaded.
            if (res.getState() == 2
                    && (Game.keyCode == 256 || Game.keyCode == 16)) {
                currentMode.start();
                state = 1;
                timer = 600;
                // The emitter is created here but is only updated and painted in state 4.
                bonusEffect = new ParticleEmitter(200,
                        res.loadSprite(2097385664178L));
                bonusEffect.spawnCount = 1;
                bonusEffect.lifetime = 2000;
                bonusEffect.relative = true;
                bonusEffect.looping = false;
                bonusEffect.useGravity = false;
                bonusEffect.spread = new Point(
                        FixedMath.parseFixed("-30"),
                        FixedMath.parseFixed("30"));
                bonusEffect.direction = -1;
                return;
            }
        } else if (state == 1) {
            currentMode.update(deltaTime);
            // Clearing keyPending stops the same press from also reaching the menu that opens. The
            // progress tracker is paused until the resume item restarts it.
            if (Game.keyCode == 512) {
                Game.keyPending = 0;
                currentMode.active = false;
                state = 2;
                GameState.progressTracker.pause();
            }
        } else if (state == 2) {
            mainMenu.update(deltaTime);
            return;
        } else if (state == 3) {
            // paint makes the same Leaderboard test, so the menu being updated is always the one
            // on screen.
            if (Leaderboard.isRunning()) {
                confirmMenu.update(deltaTime);
                return;
            }
            pauseMenu.update(deltaTime);
            return;
        } else if (state == 5) {
            optionsMenu.update(deltaTime);
            if (optionsMenu.backPressed) {
                // Reset so that the next visit to the options screen does not exit at once.
                optionsMenu.backPressed = false;
                state = 2;
                return;
            }
        } else if (state == 4) {
            timer += deltaTime;
            // About once a second, the emitter jumps to a random point at least 40 px inside each
            // screen edge.
            if (timer > 1000) {
                timer = 0;
                bonusEffect.moveTo(100, Renderer.randomRange(
                        40, Screen.screenWidth - 40),
                        Renderer.randomRange(40,
                                Screen.screenHeight - 40));
            }
            bonusEffect.update(deltaTime);
            stateTimer = stateTimer + deltaTime;
            // After 5 s the scene is torn down in the same order as changeState does for 1001, and
            // then listeners receive the stored 1002.
            if (stateTimer > 5000) {
                currentMode.unload();
                currentMode.removeListener(this);
                currentMode = null;
                notifyListeners(pendingAction, null);
            }
        }
    }

    public final void paint(Graphics g) {
        if (state == 0) {
            introPage.paint(g);
            return;
        } else if (state == 1) {
            // While playing, the pause label is drawn in a screen corner on top of the scene.
            currentMode.render(g);
            Renderer.drawCorner(g, pauseLabel);
            return;
        } else if (state == 2) {
            currentMode.render(g);
            mainMenu.render(g);
            return;
        } else if (state == 3) {
            currentMode.render(g);
            if (Leaderboard.isRunning()) {
                confirmMenu.render(g);
                return;
            }
            pauseMenu.render(g);
            return;
        } else if (state == 5) {
            // The options screen is drawn alone, without the scene behind it.
            optionsMenu.paint(g);
            return;
        } else if (state == 4) {
            currentMode.render(g);
            Renderer.tileImage(g, GameState.backgroundTile);
            bonusEffect.paint(g);
            int width = GameState.panelSpriteE.stringWidth(
                    Resources.texts[80]);
            int s;
            // During the first 300 ms, the title's centre eases from titleX to the screen centre;
            // at time 0 its left edge is at -width, fully off screen. From 4700 to 5000 ms it
            // eases on toward titleEndX with an extra 80 px shift. In between it holds at the
            // centre.
            if (stateTimer < 300) {
                s = Renderer.easeOut(titleX,
                        Screen.screenWidth / 2, 0, 300,
                        stateTimer) - width / 2;
                GameState.panelSpriteE.drawOutlinedText(g, s,
                        Screen.screenHeight / 2,
                        Resources.texts[80]);
                return;
            } else if (stateTimer > 4700) {
                s = (Renderer.easeOut(Screen.screenWidth / 2, titleEndX,
                        4700, 5000, stateTimer) - width / 2) + 80;
                GameState.panelSpriteE.drawOutlinedText(g, s,
                        Screen.screenHeight / 2,
                        Resources.texts[80]);
                return;
            }
            GameState.panelSpriteE.drawOutlinedText(g,
                    Screen.screenWidth / 2 - width / 2,
                    Screen.screenHeight / 2,
                    Resources.texts[80]);
        }
    }

    public final void onEvent(Scene mode, int event) {
        // Only event 0, the scene finishing, is handled; any other event code is ignored.
        if (event == 0) {
            if (currentMode.display != null)
                currentMode.display.collect();
            int score;
            GameState.lastScore =
                    score = mode.hud.score;
            int[] thresholds = scoreThresholds[mode.sceneId];
            // The floors ascend, so the last match wins; a score below every positive floor keeps
            // the grade 0 set by startMode.
            for (int i = 0; i < thresholds.length; i++) {
                if (score >= thresholds[i])
                    GameState.lastGrade = i;
            }
            // Mode 0 advances the shared round counter, reorders and ranks the players, and saves
            // the timer state. Mode 1 saves only this scene's rank score. Any other mode saves
            // nothing.
            if (playMode == 0) {
                Leaderboard.instance.round++;
                Leaderboard.instance.scheduleOrder();
                Leaderboard.instance.rankPlayers();
                GameState.saveTimerState();
                // Once the round passes the last weight index, best scores are saved and the timer
                // record is deleted.
                if (Leaderboard.instance.round >
                        Leaderboard.roundGames.length - 1) {
                    GameState.saveBestScores();
                    GameState.deleteTimerRecord();
                }
            } else if (playMode == 1) {
                GameState.saveRankScore(mode.sceneId);
            }
            // Starts the result animation; teardown waits until it ends.
            changeState(1002);
        }
    }

    /**
     * Main menu: index 1 resumes, 2 cycles the sound level and relabels the item in place, 3 opens
     * options, 4 opens the quit menu, and 0 does nothing. In the quit menus, index 2 abandons the
     * game and anything else returns to the main menu.
     */
    public final void onSelect(ItemMenu menu, int action) {
        if (menu == mainMenu) {
            if (menu.selectedIndex == 1) {
                state = 1;
                currentMode.active = true;
                GameState.progressTracker.resume();
                return;
            } else if (menu.selectedIndex == 2) {
                GameState.cycleSoundLevel();
                menu.options[2] = GameState.getSoundLabel();
                return;
            } else if (menu.selectedIndex == 3) {
                state = 5;
                return;
            } else if (menu.selectedIndex != 4) {
                return;
            }
            // Opens the quit menus; update and paint choose between confirmMenu and pauseMenu by
            // Leaderboard.isRunning().
            state = 3;
            currentMode.active = false;
        } else if (menu == pauseMenu) {
            if (menu.selectedIndex == 2) {
                changeState(1001);
            } else {
                state = 2;
                currentMode.active = false;
            }
        } else if (menu == confirmMenu) {
            if (menu.selectedIndex == 2) {
                changeState(1001);
            } else {
                state = 2;
                currentMode.active = false;
            }
        } else {
            return;
        }
        // The resume, sound and options paths return early and keep their highlighted item. Only
        // the quit paths reach this line, which resets the highlight to index 1, the resume item.
        menu.selectedIndex = 1;
    }

    /**
     * Any code other than 1001 or 1002 is stored and nothing else happens. 1002 defers teardown to
     * the end of state 4.
     */
    private void changeState(int action) {
        pendingAction = action;
        if (action == 1002) {
            state = 4;
            return;
        } else if (action != 1001) {
            return;
        }
        currentMode.unload();
        currentMode.removeListener(this);
        currentMode = null;
        notifyListeners(pendingAction, null);
    }
}
