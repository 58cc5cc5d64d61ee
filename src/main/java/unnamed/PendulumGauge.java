/*
 * Drives a fixed-point needle offset between -limit and +limit. The needle drifts ever faster in
 * the direction of its velocity, and the player can only push it back toward the centre. start
 * picks a random drift direction and resets the offset and decay. Each tick applies any key
 * correction, then the growing drift. It then moves and clamps the needle, maps its distance from
 * centre to a multiplier, and adds time-scaled points to the popup score. paint shows the
 * multiplier, the icon, a knob bar at the needle position, and a pointer on the side opposite the
 * needle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A pendulum gauge that the player controls with left/right keys.
 * Displays a score multiplier and feeds points to PointsPopup.
 */
public final class PendulumGauge extends Layout {
    private static final int limit;
    private static final int maxMultiplier;
    private static final int minMultiplier;
    private static final int initialSpeed;
    private static final int damping;
    private static final int drag;
    private Image icon;
    private static SpriteSheet pointerSprite;
    private int offset;
    private int velocity;
    private int multiplier;
    private PointsPopup popup;
    /**
     * Drift strength; it starts at damping and grows every tick until the next start.
     */
    private int decay;

    public PendulumGauge(PointsPopup popup) {
        this.popup = popup;
    }

    public final void load() {
        Resources res = Game.resources;
        icon = res.loadImage(3323825541779L);
        pointerSprite = new SpriteSheet(
                res.loadImage(2356738971049L), 4, 4);
        width = icon.getWidth();
        height = icon.getHeight();
        x = 5;
        y = Layout.screenWidth / 2 - 20;
    }

    public final void start() {
        if (Renderer.randomRange(0, 1) == 0) {
            velocity = initialSpeed;
        } else {
            velocity = -initialSpeed;
        }
        offset = 0;
        decay = damping;
    }

    public final void tick(int deltaTime) {
        // The key correction uses four times the elapsed time, so for the same decay it is four
        // times as strong as the drift term.
        int step = FixedMath.shiftLeft(deltaTime << 2);
        int hundred = FixedMath.shiftLeft(100);
        int key = Game.keyCode;
        if (Game.keyPending != 1) {
            /* no input */
        } else if (key != 4 || offset <= 0) {
            if (key == 8 && offset < 0) {
                velocity +=
                        FixedMath.divide(FixedMath.multiply(step,
                                decay), hundred);
            }
        } else {
            velocity -=
                    FixedMath.divide(FixedMath.multiply(step,
                            decay), hundred);
        }
        int hundredFixed = FixedMath.shiftLeft(100);
        int delta = FixedMath.shiftLeft(deltaTime);

        decay += FixedMath.divide(
                FixedMath.multiply(delta, drag), hundredFixed);
        // Drift adds to the velocity's magnitude in its current direction. Zero counts as
        // negative, so a needle stopped at either limit starts drifting toward the negative side.
        if (velocity > 0) {
            velocity =
                    velocity + FixedMath.divide(
                            FixedMath.multiply(delta, decay),
                            hundredFixed);
        } else {
            velocity =
                    velocity - FixedMath.divide(
                            FixedMath.multiply(delta, decay),
                            hundredFixed);
        }
        offset += FixedMath.divide(
                FixedMath.multiply(delta, velocity),
                hundredFixed);

        // Hitting a limit also zeroes the velocity.
        if (offset > limit) {
            offset = limit;
            velocity = 0;
        }
        if (offset < -limit) {
            offset = -limit;
            velocity = 0;
        }
        int absOffset = FixedMath.abs(offset);
        // The multiplier falls from maxMultiplier (4) at centre to minMultiplier (0) at either
        // limit.
        multiplier = Renderer.interpolate(maxMultiplier, minMultiplier,
                0, limit, absOffset);
        // Points grow with time and multiplier: 50 ms at multiplier 4 gives 5 × 4 = 20 points.
        int gain = FixedMath.shiftRight(FixedMath.multiply(
                FixedMath.divide(delta, FixedMath.shiftLeft(10)),
                multiplier));

        popup.score += gain;
    }

    public final void paint(Graphics g) {
        Text label = new Text(new StringBuffer("X")
                .append(FixedMath.shiftRight(multiplier)).toString());

        int labelWidth = GameState.panelSpriteE.stringWidth(label);
        GameState.panelSpriteE.drawOutlinedText(g,
                x + width / 2 - labelWidth / 2, y - 5
                        - 20, label);
        g.drawImage(icon, x, y, 0);
        int slide;
        // The 132-px track is centred in the icon, shifted 5 px, and the offset is mapped to
        // -66..66 px from the track's middle.
        int knobX = x + 5
                + (width - 132) / 2 + 66
                + (slide = Renderer.interpolate(-66, 66,
                -limit, limit, offset));
        g.setColor(0xFFFFFF);
        g.fillRect(knobX, y + 4, 2, height - 8);
        // The pointer is drawn on the side opposite the needle: frame 3 at the left when the
        // offset is negative, otherwise frame 2 at the right.
        if (offset < 0) {
            pointerSprite.drawFrame(g, 3, x + 8, y + 8);
            return;
        }
        pointerSprite.drawFrame(g, 2,
                x - pointerSprite.frameWidth - 8 + width, y + 8);
    }

    static {
        limit = FixedMath.shiftLeft(100);
        maxMultiplier = FixedMath.parseFixed("4");
        minMultiplier = FixedMath.parseFixed("0");
        initialSpeed = FixedMath.shiftLeft(-2);
        damping = FixedMath.parseFixed("0.1");
        drag = FixedMath.parseFixed("0.01");
    }
}
