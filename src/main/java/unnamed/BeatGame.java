/*
 * Runs a four-lane rhythm mini-game: a Vector of lane values 0..3 is stepped through on a timer,
 * and the player must press the key matching the current value before the step ends. init loads
 * the sprites, the particle emitter and the lane positions, and must come before reset, which
 * starts a round with the sequence [2, 3]. update and render then run each frame. update consumes
 * the pending key from Game, reports a hit through GameScreen2.instance.fill() and a wrong key or
 * an unanswered step through drain(), and leaves feedbackType, feedbackTimer and targetLane for
 * render to flash over the matching card.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BeatGame {

    private static int screenWidth = Game.screenWidth();
    private static int screenHeight = Game.screenHeight();
    private static SpriteSheet highlightSprite;
    private static SpriteSheet cardSprite;
    private ParticleEmitter timerBar;
    private Vector sequence;
    /**
     * Length of one step in ms; reset sets 3001 and update lowers it by 100 after every three
     * steps, giving 3001, 2901, 2801 and so on.
     */
    private int stepDelay;
    private int tickCounter;
    private int beatCounter;
    private int cursorIndex;  // position in the sequence of cursor
    private int lastIndex;  // previous cursor index
    /**
     * True once the current step got its correct key; it blocks a second hit and the missed-step
     * drain when the cursor moves on.
     */
    private boolean answered;
    /**
     * Left x of each card slot; from left to right the slots show lane values 2, 0, 1, 3.
     */
    private int[] laneX;
    private int targetLane;
    /**
     * Added as 4 * feedbackType to the flash frame: 3 after a hit, 1 after a miss.
     */
    private int feedbackType;
    private int feedbackTimer;

    public final void init() {
        Resources resources = Game.resources;
        highlightSprite = new SpriteSheet(resources.loadImage(2356738971049L), 4, 4);
        cardSprite = new SpriteSheet(resources.loadImage(2418849483315L), 4, 4);
        timerBar = new ParticleEmitter(50, resources.loadSprite(2097385664178L));
        timerBar.spawnCount = 1;
        timerBar.lifetime = 1000;
        timerBar.offset = new Point(cardSprite.frameWidth / 2, cardSprite.frameHeight / 2);
        timerBar.relative = true;
        timerBar.looping = false;
        timerBar.useGravity = true;
        timerBar.spread = new Point(FixedMath.parseFixed("-3"), FixedMath.parseFixed("3"));
        timerBar.fixedFrame = -1;
        laneX = new int[4];
        // Because + binds tighter than <<, this is screenWidth / 2 - 2 * (frameWidth + 4),
        // centring four slots of frameWidth + 4; with width 240 and frameWidth 30 the slots start
        // at 52, 86, 120 and 154.
        int x = screenWidth / 2 - (cardSprite.frameWidth + 4 << 1);
        for (int lane = 0; lane < 4; lane++) {
            laneX[lane] = x;
            x += cardSprite.frameWidth + 4;
        }

        sequence = new Vector();
    }

    public final void reset() {
        sequence.removeAllElements();
        sequence.addElement(new Integer(2));
        sequence.addElement(new Integer(3));
        stepDelay = 3001;
        tickCounter = 0;
        beatCounter = 0;
        answered = false;
        // -1 marks that no step is active yet, so the first cursor change cannot count as a missed
        // step.
        lastIndex = -1;
        cursorIndex = -1;
        targetLane = -1;
        feedbackTimer = 0;
    }

    public final void update(int deltaMs) {
        feedbackTimer += deltaMs;
        timerBar.update(deltaMs);
        BeatGame self = this;
        int i = Game.keyCode;

        if (Game.keyPending == 1) {
            Game.keyPending = 0;
            // k and l give a card's centre: the middle of the row render draws, and half a card
            // width past the slot's left x.
            int k = screenHeight - 10 - cardSprite.frameHeight / 2;
            int l = cardSprite.frameWidth / 2;
            int i1 = -1;
            // i1 stays -1 when the step is already answered or none is active, so any direction
            // key then falls to the miss branch.
            if (!self.answered && self.cursorIndex >= 0) {
                i1 = (Integer) self.sequence.elementAt(self.cursorIndex);
            }

            // Each hit branch pairs a key code with the lane value it answers and the slot showing
            // it: key 4 with value 2 in slot 0, 8 with 3 in slot 3, 1 with 0 in slot 1, 2 with 1
            // in slot 2.
            if (i == 4 && i1 == 2) {
                self.answered = true;
                self.timerBar.moveTo(10, l + self.laneX[0], k);
                GameScreen2.instance.fill();
                self.feedbackType = 3;
                self.feedbackTimer = 0;
                self.targetLane = 2;
            }

            else if (i == 8 && i1 == 3) {
                self.answered = true;
                self.timerBar.moveTo(10, l + self.laneX[3], k);
                GameScreen2.instance.fill();
                self.feedbackType = 3;
                self.feedbackTimer = 0;
                self.targetLane = 3;
            }

            else if (i == 1 && i1 == 0) {
                self.answered = true;
                self.timerBar.moveTo(10, l + self.laneX[1], k);
                GameScreen2.instance.fill();
                self.feedbackType = 3;
                self.feedbackTimer = 0;
                self.targetLane = 0;
            }

            else if (i == 2 && i1 == 1) {
                self.answered = true;
                self.timerBar.moveTo(10, l + self.laneX[2], k);
                GameScreen2.instance.fill();
                self.feedbackType = 3;
                self.feedbackTimer = 0;
                self.targetLane = 1;
            }

            else if (i == 1 || i == 2 || i == 4 || i == 8) {
                System.out.println("MISSED");
                GameScreen2.instance.drain();
                self.feedbackType = 1;
                self.feedbackTimer = 0;
                if (i == 4) {
                    self.targetLane = 2;
                }

                if (i == 1) {
                    self.targetLane = 0;
                }

                if (i == 2) {
                    self.targetLane = 1;
                }

                if (i == 8) {
                    self.targetLane = 3;
                }
            }
        }
        // lastIndex must be saved before cursorIndex is recomputed, or the step change below could
        // not be detected.
        lastIndex = cursorIndex;
        GameScreen2.instance.world.applyFrame(stepDelay, tickCounter);
        // The index is recomputed each frame by Renderer.interpolate from tickCounter within
        // 0..stepDelay, with the sequence size as the output range, rather than incremented.
        cursorIndex = Renderer.interpolate(0, sequence.size(), 0, stepDelay, tickCounter);
        if (cursorIndex != lastIndex) {
            // Leaving a step that was never answered counts as a miss on that step's lane;
            // answered is then cleared for the new step.
            if (!answered && lastIndex != -1) {
                int j = ((Integer) sequence.elementAt(lastIndex)).intValue();
                GameScreen2.instance.drain();
                feedbackType = 1;
                targetLane = j;
                feedbackTimer = 0;
            }

            answered = false;
        }

        tickCounter += deltaMs;
        if (tickCounter >= stepDelay) {
            tickCounter = 0;
            beatCounter++;
            // Fires on every third finished step; after three steps of 3001 ms the next one lasts
            // 2901 ms.
            if (beatCounter > 2) {
                stepDelay -= 100;
                beatCounter = 0;
                int j1 = ((Integer) sequence.elementAt(sequence.size() - 1)).intValue();
                int next;
                // Redraws until the value differs from the last entry, so the same lane never
                // appears twice in a row.
                while ((next = Renderer.randomRange(0, 3)) == j1) {
                }

                sequence.addElement(new Integer(next));
            }
        }
    }

    public final void render(Graphics graphics) {
        timerBar.paint(graphics);
        int j = -1;
        int k = screenHeight - 10 - cardSprite.frameHeight;
        if (!answered && cursorIndex != -1) {
            j = ((Integer) sequence.elementAt(cursorIndex)).intValue();
        }

        cardSprite.drawFrame(graphics, 2, laneX[0], k);
        if (j == 2) {
            highlightSprite.drawFrame(graphics, j, laneX[0], k);
        }

        cardSprite.drawFrame(graphics, 0, laneX[1], k);
        if (j == 0) {
            highlightSprite.drawFrame(graphics, j, laneX[1], k);
        }

        cardSprite.drawFrame(graphics, 1, laneX[2], k);
        if (j == 1) {
            highlightSprite.drawFrame(graphics, j, laneX[2], k);
        }

        cardSprite.drawFrame(graphics, 3, laneX[3], k);
        if (j == 3) {
            highlightSprite.drawFrame(graphics, j, laneX[3], k);
        }

        // For 200 ms the frame lane + 4 * feedbackType covers the card: a hit on lane 1 uses frame
        // 13, a miss on lane 1 frame 5.
        if (feedbackTimer < 200) {
            if (targetLane == 2) {
                cardSprite.drawFrame(graphics, 2 + 4 * feedbackType, laneX[0], k);
            }

            if (targetLane == 0) {
                cardSprite.drawFrame(graphics, 0 + 4 * feedbackType, laneX[1], k);
            }

            if (targetLane == 1) {
                cardSprite.drawFrame(graphics, 1 + 4 * feedbackType, laneX[2], k);
            }

            if (targetLane == 3) {
                cardSprite.drawFrame(graphics, 3 + 4 * feedbackType, laneX[3], k);
            }
        }
    }
}
