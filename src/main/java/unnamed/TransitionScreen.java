/*
 * Base for screens whose title, split into one or two WaveText lines, slides in from the left and
 * out to the right over a fixed set of divider lines. advanceTransition moves the lines according
 * to transitionState (0 entry, 1 exit) over 500 ms and animates their text. reset restarts the
 * entry and beginExit starts the exit. paint and paintFooter draw from the positions it leaves.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base screen with a title that slides in and out over decorative
 * divider lines, optionally split into two stacked lines.
 */
public abstract class TransitionScreen {

    private Text titleText;
    public TransitionScreen parent;
    private WaveText subtitleLine;
    private WaveText titleLine;
    private int subtitleX;
    public boolean active;
    protected int transitionTime;
    protected int transitionState;
    public boolean showFooter;

    protected static final int screenWidth = Game.screenWidth();
    protected static final int screenHeight = Game.screenHeight();
    private int titleX;
    protected boolean goingBack;

    public TransitionScreen(TransitionScreen parent, Text title) {
        titleText = title;
        this.parent = parent;
        transitionTime = 0;
        transitionState = 0;
        active = true;
        showFooter = true;
        // Word count decides the layout: two words go on two lines and one word on one line. With
        // three or more, the first two share line one (arr[0] is appended to in place) and the
        // third forms line two; later words are not drawn.
        Text[] arr = Renderer.splitWords(title, ' ');
        for (int i = 0; i < arr.length; i++) {
            arr[i] = Renderer.trim(arr[i]);
        }
        if (arr.length == 2) {
            titleLine = new WaveText(
                GameState.panelSpriteD, arr[0]
            );
            subtitleLine = new WaveText(
                GameState.panelSpriteD, arr[1]
            );
        } else if (arr.length == 1) {
            titleLine = new WaveText(
                GameState.panelSpriteD, arr[0]
            );
        } else {
            arr[0].append(new Text(" "));
            arr[0].append(arr[1]);
            titleLine = new WaveText(
                GameState.panelSpriteD, arr[0]
            );
            subtitleLine = new WaveText(
                GameState.panelSpriteD, arr[2]
            );
        }
    }

    public void advanceTransition(int dt) {
        // Both phases clamp time at 500 so a large dt lands exactly on the end position. Any other
        // transitionState only animates the text.
        if (transitionState == 0) {
            transitionTime += dt;
            if (transitionTime >= 500) {
                transitionTime = 500;
            }
            // Entry eases from fully off the left edge (-width) to centred; e.g. width 100 on a
            // 240 px screen ends at x 70.
            titleX = Renderer.easeOut(
                -titleLine.width,
                screenWidth / 2 - titleLine.width / 2,
                0, 500, transitionTime
            );
            if (subtitleLine != null) {
                subtitleX = Renderer.easeOut(
                    -subtitleLine.width,
                    screenWidth / 2 - subtitleLine.width / 2,
                    0, 500, transitionTime
                );
            }
        } else if (transitionState == 1) {
            transitionTime += dt;
            if (transitionTime >= 500) {
                transitionTime = 500;
            }
            // Exit eases from centred to x = screenWidth, where the line is entirely off the right
            // edge.
            titleX = Renderer.easeIn(
                screenWidth / 2 - titleLine.width / 2,
                screenWidth, 0, 500, transitionTime
            );
            if (subtitleLine != null) {
                subtitleX = Renderer.easeIn(
                    screenWidth / 2 - subtitleLine.width / 2,
                    screenWidth, 0, 500, transitionTime
                );
            }
        }
        titleLine.advance(dt);
        if (subtitleLine != null) {
            subtitleLine.advance(dt);
        }
    }

    public void paint(Graphics g) {
        int sw2 = Game.screenWidth();
        GameState.panelSpriteD.setText(titleText);
        drawDivider(g, sw2 / 2 - 86, 20, 180);
        drawDivider(g, sw2 / 2 - 88, 22, 176);
        drawDivider(g, sw2 / 2 - 90, 24, 172);
        drawDivider(g, sw2 / 2 - 94, 34, 188);
        drawDivider(g, sw2 / 2 - 91, 54, 180);
        drawDivider(g, sw2 / 2 - 88, 56, 178);
        drawDivider(g, sw2 / 2 - 90, 60, 182);
        // A single line sits at y 20; two lines sit at y 5 and 35.
        if (subtitleLine == null) {
            titleLine.draw(g, titleX, 20);
        } else {
            titleLine.draw(g, titleX, 5);
            subtitleLine.draw(g, subtitleX, 35);
        }
    }

    protected void paintFooter(Graphics g) {
        // The centre label needs both a parent and an active screen; the side label only needs
        // showFooter.
        if (parent != null && active) {
            Host.instance.paintCenterLabel(g, 3);
        }
        if (showFooter) {
            Host.instance.paintSideLabel(g, 4);
        }
    }

    private static void drawDivider(Graphics g, int x, int y, int w) {
        g.setColor(0xFFFFFF);
        g.drawLine(x, y, x + w, y);
        g.setColor(0);
        g.drawLine(x, y + 1, x + w, y + 1);
    }

    public void reset() {
        // -1000 parks the lines off screen, then advanceTransition(0) immediately recomputes the
        // entry start at -width.
        titleX = -1000;
        subtitleX = -1000;
        transitionTime = 0;
        transitionState = 0;
        advanceTransition(0);
    }

    public void beginExit() {
        // Resetting time to 0 makes the exit run its full 500 ms from the centred position.
        transitionTime = 0;
        transitionState = 1;
    }

    public void clearParent() {
        parent = null;
    }
}
