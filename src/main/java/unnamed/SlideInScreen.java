package unnamed;

import javax.microedition.lcdui.Graphics;

public class SlideInScreen extends TransitionScreen {
    public static int bitmapWidth;
    public static int bitmapHeight;
    private int slideX;
    public boolean skipOnEnd;

    public SlideInScreen(TransitionScreen parent,
                         Text title) {
        super(parent, title);
        slideX = -GameState.headerImage.getWidth();
        bitmapWidth = GameState.headerImage.getWidth();
        bitmapHeight = GameState.headerImage.getHeight();
        skipOnEnd = false;
    }

    /**
     * State 0 slides the header in over 500 ms and then becomes 2. State 2 waits for input. State
     * 1 slides the header out over 500 ms, then sends a request if goingBack is set and an action
     * otherwise.
     */
    public void advanceTransition(int deltaTime) {
        super.advanceTransition(deltaTime);
        int key;

        if (transitionState == 0) {
            slideX = Renderer.easeOut(-GameState.headerImage.getWidth(),
                    0, 0, 500, transitionTime);
            if (transitionTime >= 500) {
                transitionState = 2;
                return;
            }
            return;
        }
        if (transitionState == 1) {
            slideX = Renderer.easeIn(0, screenWidth, 0, 500, transitionTime);
            if (transitionTime >= 500) {
                if (goingBack) {
                    Host.instance.onScreenRequest(this);
                    return;
                }
                Host.instance.onScreenAction(this);
                return;
            }
            return;
        }
        if (transitionState == 2
                && Game.keyPending == 1) {

            // Key bit 256 exits only when the footer is shown, with goingBack false, so it ends in
            // onScreenAction.
            if (((key = Game.keyCode) & 256) == 256) {
                if (showFooter) {
                    // Clearing keys stops the same press from being seen again on the next tick.
                    Game.keyCode = 0;
                    goingBack = false;
                    beginExit();
                    return;
                }
                return;
            }

            // Key bit 512 ends with onScreenRequest. When skipOnEnd is set, that request is sent
            // at once, with no slide-out and without clearing keys.
            if ((key & 512) == 512 && active) {
                if (skipOnEnd) {
                    Host.instance.onScreenRequest(this);
                    return;
                }
                Game.keyCode = 0;
                goingBack = true;
                beginExit();
                return;
            }
            return;
        }

    }

    public void paint(Graphics g) {
        super.paint(g);
        g.drawImage(GameState.headerImage, 24 + slideX, 74, 0);
        if (transitionState == 2) {
            // The footer is drawn only while idle and waiting for input.
            paintFooter(g);
        }
    }
}
