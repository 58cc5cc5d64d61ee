/*
 * Moves a player entity vertically with a fixed-point velocity integrated over time, sliding
 * sideways to targets set by moveTo, and switches to a shake-then-drop fall once startFall is
 * called. The fall stages are timed by PlayScene2.instance.score, so that scene must be active
 * while falling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Runner2 extends Entity {

    private static int climbSpeed = FixedMath.parseFixed("-3.5");
    private static int accel = FixedMath.parseFixed("0.6");
    /**
     * Time is measured in units of 100 ms, so velocities are per 100 ms; a 50 ms step gives t =
     * 0.5 and a climb of 1.75 units.
     */
    private static int timeScale = FixedMath.shiftLeft(100);

    public AnimatedSprite runAnim;
    private boolean falling;
    private int distance;
    private int startX;
    private int targetX;
    private int moveTime;
    private AnimatedSprite jumpAnim;

    public final void loadAnimations() {
        Resources res = Game.resources;
        runAnim = res.loadSprite(3579117617765L);
        runAnim.speed = 250;
        jumpAnim = res.loadSprite(3642511201436L);
        jumpAnim.mode = 2;
        jumpAnim.speed = 200;
    }

    public final void startFall() {
        falling = true;
        velocity.y = 0;
    }

    public final void reset() {
        velocity.y = climbSpeed;
        position.x = 80;
        position.y = 0;
        distance = 0;
        falling = false;
        // moveTime starts at 800, so no sideways slide happens until moveTo resets it.
        moveTime = 800;
    }

    public final void moveTo(int x) {
        startX = position.x;
        targetX = x;
        moveTime = 0;
    }

    public final void advance(int delta) {
        if (falling) {
            // Shakes between 500 and 1500 ms, drops from 1900 ms, otherwise stays put
            int s = PlayScene2.instance.score;
            if (s >= 500) {
                if (s < 1500) {
                    position.x = 80 + Renderer.randomRange(-3, 3);
                    return;
                }
                if (s >= 1900) {
                    int shifted = FixedMath.shiftLeft(delta);
                    int t = FixedMath.divide(shifted, timeScale);
                    // Velocity grows by accel per 100 ms, and position follows the accumulated
                    // fixed-point distance converted back.
                    velocity.y += FixedMath.multiply(accel, t);
                    distance += FixedMath.multiply(velocity.y, t);
                    position.y = FixedMath.shiftRight(distance);
                    jumpAnim.advance(delta);
                    return;
                }
            }
        } else {
            int tShifted = FixedMath.shiftLeft(delta);
            int t = FixedMath.divide(tShifted, timeScale);
            distance += FixedMath.multiply(velocity.y, t);
            position.y = FixedMath.shiftRight(distance);
            runAnim.advance(delta);
            moveTime += delta;
            if (moveTime < 800) {
                // Slides from startX to targetX over 800 ms; at 400 ms x is midway.
                position.x = Renderer.interpolate(startX, targetX, 0, 800, moveTime);
            }
        }
    }

    public final void render(Graphics g) {
        // Jump frames are drawn only after 1900 ms of the fall; before that the run frames stay,
        // centered on x.
        if (falling && PlayScene2.instance.score > 1900) {
            jumpAnim.drawCurrent(g,
                position.x - Camera.offset.x + jumpAnim.getFrameProperty(0, 2) / 2,
                position.y - Camera.offset.y + jumpAnim.getFrameProperty(0, 3) / 2);
        } else {
            runAnim.drawCurrent(g,
                position.x - Camera.offset.x - runAnim.getSpanWidth() / 2,
                position.y - Camera.offset.y);
        }
    }
}
