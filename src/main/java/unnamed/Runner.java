/*
 * Simulates a character on a 78-unit arc. While swinging, angle advances by swing scaled by dt and
 * arcPerDegree, gravity terms pull swing toward the 90° bottom, and position follows cos and sin
 * of the angle. Passing 0° or 180° launches it upward into state 2, awards 100 points and starts
 * the slot spin for the computed fall time. When y becomes positive again it returns to state 1
 * and shows the result. prepare loads the sprite and computes arcPerDegree, so it must precede
 * begin and advance; advance also picks the frame that paint draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Pendulum-swinging character: swings along an arc, flies off when it
 * passes either end of the arc, and plays a landing animation.
 */
public final class Runner extends Entity {

    private static int startSwing =
        FixedMath.parseFixed("0.09");
    private static int unit =
        FixedMath.shiftLeft(1);

    static {
        FixedMath.parseFixed("0.93");
    }

    private static int gravity =
        FixedMath.parseFixed("0.005");
    private static int settleThreshold =
        FixedMath.parseFixed("0.01");
    private static int maxSwing =
        FixedMath.parseFixed("0.12");
    /**
     * radius 78 in fixed point matches the ±78 x positions used when the character leaves the arc
     * ends.
     */
    private static int radius = FixedMath.shiftLeft(78);

    private byte[][] forwardFrames = new byte[][]{
        {4, 5, 6, 7, 8, 9, 10},
        {4, 5, 4, 5, 4, 5, 6, 7, 8, 9, 10},
        {20, 21, 22, 23, 24, 25, 26, 6, 7, 8, 9},
    };
    private byte[][] reverseFrames = new byte[][]{
        {15, 14, 13, 12, 11, 10, 9},
        {15, 14, 15, 14, 15, 14, 13, 12, 11, 10, 9},
        {33, 32, 31, 30, 29, 28, 27, 13, 12, 11, 10},
    };

    private AnimatedSprite sprite;
    private int arcPerDegree;
    public int state;
    private int swing;
    private int fallTime;
    private int angle;
    private int damping;
    private int fallElapsed;
    private int frameIndex;
    private int variant;

    public final void prepare() {
        sprite = Game.resources.loadSprite(4288957982737L);
        // arcPerDegree = 2π·78/360, about 1.36: the arc length of one degree at this radius, used
        // to scale each angle step.
        int twoPi = FixedMath.multiply(FixedMath.shiftLeft(2), FixedMath.pi);
        arcPerDegree = FixedMath.divide(
            FixedMath.multiply(twoPi, radius),
            FixedMath.shiftLeft(360)
        );
        state = 0;
    }

    public final void begin() {
        position.x = 78;
        position.y = 0;
        swing = startSwing;
        angle = FixedMath.shiftLeft(0);
        state = 0;
        damping = unit;
        frameIndex = 0;
    }

    public final void pushSwing(int force) {
        // For a positive force, the push adds to the magnitude in the current direction, so it
        // always speeds the swing up; at swing 0 it goes positive.
        if (swing < 0) {
            swing -= force;
        } else {
            swing += force;
        }
    }

    public final void advance(int dt) {
        int dtFixed = FixedMath.shiftLeft(dt);
        if (state == 3 || state == 1) {
            swing = FixedMath.multiply(swing, damping);
            if (swing < -maxSwing) {
                swing = -maxSwing;
            }
            // State 1 forces the full maxSwing in whichever direction swing has. In state 3 the
            // value is clamped only on the negative side.
            if (state == 1 && swing > 0) {
                swing = maxSwing;
            } else if (state == 1 && swing < 0) {
                swing = -maxSwing;
            }
            int tilt = FixedMath.shiftRight(angle);
            // A zero swing outside the 80..100° band is nudged to 1 so the gravity terms below
            // have a direction to act on.
            if (swing == 0 && (tilt >= 100 || tilt <= 80)) {
                swing = 1;
            }
            // This is a gravity-like push toward 90°, the lowest point of the arc. The speed-up
            // toward 90° fades from gravity at y 0 to nothing at y 78, and the slow-down past 90°
            // runs the other way.
            if (swing > 0 && tilt < 90) {
                swing += Renderer.interpolate(
                    gravity, 0, 0, 78, position.y);
            } else if (swing > 0 && tilt > 90) {
                swing -= Renderer.interpolate(
                    0, gravity, 0, 78, position.y);
            } else if (swing < 0 && tilt > 90) {
                swing -= Renderer.interpolate(
                    gravity, 0, 0, 78, position.y);
            } else if (swing < 0 && tilt < 90) {
                swing += Renderer.interpolate(
                    0, gravity, 0, 78, position.y);
            }
            // Settles into state 0 once within 15° of the bottom and slower than settleThreshold
            // in either direction.
            if (tilt < 105 && tilt > 75
                && swing > -settleThreshold
                && swing < settleThreshold) {
                state = 0;
            }
            // Fixed-point step angle += dt·swing·arcPerDegree; e.g. dt 16 and swing 0.09 gives
            // about 16·0.09·1.36 ≈ 1.96° per tick.
            angle = FixedMath.add(angle, FixedMath.multiply(
                FixedMath.multiply(dtFixed, swing), arcPerDegree));
            int deg = FixedMath.shiftRight(angle);
            // The gauge gets 180 - deg, so it reads 180 at 0° and 0 at 180°.
            BattleScene.instance.hud2.setGauge(180 - deg);
            // Leaving 0..180 snaps to the nearer end (x +78 at 0°, -78 at 180°) and launches
            // upward at the current speed. fallTime becomes 30000·|swing| ms; e.g. swing 0.12
            // gives 3600.
            if (deg < 0 || deg > 180) {
                if (deg < 0) {
                    angle = 0;
                    position.x = 78;
                } else {
                    angle = FixedMath.shiftLeft(180);
                    position.x = -78;
                }
                position.y = 0;
                velocity.y = -Math.abs(swing);
                fallTime = -FixedMath.shiftRight(
                    FixedMath.multiply(
                        FixedMath.shiftLeft(30000),
                        velocity.y
                    )
                );
                fallElapsed = 0;
                BattleScene.instance.hud2.presses = 0;
                // variant picks one row index shared by forwardFrames and reverseFrames.
                variant = Renderer.randomRange(
                    0, forwardFrames.length - 1
                );
                state = 2;
                BattleScene.instance.awardPoints(100);
                // The spin is keyed on the integer part of the fixed-point score after the award.
                int slot = FixedMath.shiftRight(
                    BattleScene.instance.score);
                BattleScene.instance.slotPanel.startSpin(
                    slot, fallTime);
                return;
            }
            position.x = FixedMath.shiftRight(
                FixedMath.multiply(Renderer.cos(deg), radius));
            position.y = 0 + FixedMath.shiftRight(
                FixedMath.multiply(Renderer.sin(deg), radius));
        } else if (state == 2) {
            // Airborne gravity is added once per tick, regardless of dt.
            velocity.y = FixedMath.add(velocity.y, gravity);
            position.y += FixedMath.shiftRight(
                FixedMath.multiply(dtFixed, velocity.y)
            );
            // On landing, swing restarts at the fall speed. It is negated at the 180° end so that,
            // from either end, the swing heads back toward 90°.
            if (position.y > 0) {
                state = 1;
                if (position.x == -78) {
                    swing = -velocity.y;
                } else {
                    swing = velocity.y;
                }
                BattleScene.instance.showResult();
            }
        }
        int elapsed = dt;
        int degrees = FixedMath.shiftRight(angle);
        // Angle bands map to frames: up to 40° frame 3, up to 65° frame 2, up to 80° frame 1,
        // 81..90° frame 0. Past 90° the mirrored frames run 19, 18, 17, 16.
        if (state == 1) {
            if (degrees <= 40) {
                frameIndex = 3;
            } else if (degrees <= 65) {
                frameIndex = 2;
            } else if (degrees <= 80) {
                frameIndex = 1;
            } else if (degrees > 90) {
                if (degrees <= 110) {
                    frameIndex = 19;
                } else if (degrees <= 125) {
                    frameIndex = 18;
                } else if (degrees <= 145) {
                    frameIndex = 17;
                } else {
                    frameIndex = 16;
                }
            } else {
                frameIndex = 0;
            }
        } else if (state == 2) {
            fallElapsed += elapsed;
            // The chosen row plays over fallTime, its index running 0..length-1 as fallElapsed
            // runs 0..fallTime. Forward rows are used after leaving from 0° and reverse rows from
            // 180°; past fallTime the last frame stays.
            if (fallElapsed < fallTime) {
                if (degrees == 0) {
                    int count = forwardFrames[variant].length - 1;
                    frameIndex = forwardFrames[variant][
                        Renderer.interpolate(
                            0, count, 0, fallTime, fallElapsed)];
                } else {
                    int count = reverseFrames[variant].length - 1;
                    frameIndex = reverseFrames[variant][
                        Renderer.interpolate(
                            0, count, 0, fallTime, fallElapsed)];
                }
            }
        } else if (state != 3) {
            frameIndex = 0;
        }
    }

    public final void paint(Graphics g) {
        int prop = sprite.getFrameProperty(frameIndex, 3);
        int x = position.x - Camera.offset.x;
        // y is raised by half of the frame's property 3 before drawing.
        int y = position.y - Camera.offset.y - prop / 2;
        sprite.drawFrame(g, x, y, frameIndex);
    }
}
