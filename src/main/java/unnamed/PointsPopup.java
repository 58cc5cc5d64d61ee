/*
 * Keeps a pending score, shown at its own x and y, and moves it into a target ScoreLabel. trigger
 * takes the pending score, plays the sound and starts a fly towards the top right. update credits
 * that amount to the target after duration ms, while collect credits both in-flight and pending
 * points at once. render draws the pending number and the flying one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PointsPopup extends ScoreLabel {

    public int duration;
    public int soundId;
    private int elapsed;
    private int storedAmount;
    private boolean counting;
    private int startX;
    private int startY;
    /**
     * Label that receives the points once they land or are collected.
     */
    private ScoreLabel target;

    public PointsPopup(TextRenderer renderer, ScoreLabel target) {
        super(renderer);
        this.duration = 1000;
        this.target = target;
        this.soundId = 0;
    }

    public final void reset() {
        super.reset();
        this.elapsed = 0;
        this.counting = false;
        this.storedAmount = 0;
    }

    public final void collect() {
        // An in-flight amount is credited here at once and counting stops, so update will not add
        // it a second time.
        if (this.counting) {
            this.counting = false;
            this.target.score += this.storedAmount;
            this.storedAmount = 0;
        }
        this.target.score += super.score;
        super.score = 0;

    }

    public final void trigger() {
        // A zero score starts nothing and plays no sound.
        if (super.score != 0) {
            this.elapsed = 0;
            this.storedAmount = super.score;
            this.counting = true;
            // The fly starts from where the pending number was drawn.
            this.startX = super.x;
            this.startY = super.y;
            super.score = 0;
            GameState.playEffect(this.soundId, 1);
        }

    }

    public final void update(int delta) {
        if (this.counting) {
            this.elapsed += delta;
            // Strictly greater: with duration 1000, the points land on the first update whose
            // elapsed passes 1000.
            if (this.elapsed > this.duration) {
                this.counting = false;
                this.elapsed = 0;
                this.target.score += this.storedAmount;
            }

        }
    }

    public final void render(Graphics g) {
        if (super.score != 0) {
            Text scoreText = new Text(new StringBuffer().append(super.score).toString());
            int textWidth = GameState.panelSpriteE.stringWidth(scoreText);
            GameState.panelSpriteE.drawOutlinedText(g, super.x - textWidth / 2, super.y, scoreText);
        }

        if (this.counting) {
            // Eases from the start point towards x screenWidth - 40, y 6 over duration ms, with
            // elapsed as the time.
            int flyX = Renderer.easeOut(this.startX,
                    ScoreLabel.screenWidth - 40, 0,
                    this.duration, this.elapsed);
            int flyY = Renderer.easeOut(this.startY, 6, 0,
                    this.duration, this.elapsed);
            Text amountText = new Text(new StringBuffer().append(this.storedAmount).toString());
            GameState.panelSpriteE.stringWidth(amountText);
            GameState.panelSpriteE.drawOutlinedText(g, flyX, flyY, amountText);
        }

    }
}
