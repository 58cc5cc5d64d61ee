/*
 * Drives one sprite through a timed series of states. Each update advances the sprite animation,
 * then branches on state. It moves the sprite along a keyframed path, accelerates it sideways or
 * bobs it, and switches state when a timer or sequence finishes; in its last states it hands
 * control to SceneManager. setState picks the frame sequence, resets the per-state timer and
 * reports every change to SceneManager. load must run before restart, setState or update, since
 * they use the sprite and lane sequences it builds. paint draws at position minus the camera
 * offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameLevel extends Entity implements Listener {

    /**
     * Sprite whose frame sequences are registered in load; the ids returned by addFrame are kept
     * in the frame fields below and passed to setFrame.
     */
    private AnimatedSprite scene;
    private ParticleEmitter particles;
    /**
     * Fixed-point horizontal speed given on entering state 0; states 3 to 5 raise it by stepRate
     * per 100 ms of delta, capped at maxSpeed.
     */
    private static int startSpeed = FixedMath.parseFixed("3"); /* starting speed */
    private static int maxSpeed = FixedMath.parseFixed("4"); /* speed cap */
    public static final int stepRate = FixedMath.parseFixed("0.1"); /* rate of growth */
    /** State 3 descends to this y and state 5 bobs around it. */
    private static int outroY = Entity.screenHeight / 2 + 100;

    /**
     * leftLane is played in state 0 and rightLane in state 1; setState restarts each with begin
     * when its state is entered.
     */
    public FrameSequence leftLane;
    public FrameSequence rightLane;
    private int idleFrames;
    private int walkFrames;
    private int attackFrames;
    private int hurtFrames;
    private int deathFrames;
    private int celebrateFrames;
    private int spinFrames;
    /**
     * Phase codes handled are 0, 1, 3, 4, 5 and 6; change it through setState so the timers, frame
     * sequence and SceneManager stay in step.
     */
    public int state;
    /**
     * Milliseconds spent in the current state; zeroed by setState and advanced in update only by
     * states 3, 4 and 6.
     */
    public int stateTime;
    /**
     * Clock for the state 5 sine bob; zeroed on entering state 0 and advanced only in state 5.
     */
    private int phaseTimer;
    /**
     * How long state 4 lasts; set to 2000 ms when that state is entered.
     */
    private int holdTime;
    /**
     * Length of the state 5 frame sweep, fetched from SceneManager as state 4 ends; elapsed counts
     * up towards it.
     */
    private int totalTime;
    private int elapsed;

    public final void load() {
        this.scene = Game.resources.loadSprite(5962396098723L);
        this.scene.speed = 150;
        // Registers this object for the sprite's onAnimationEnd callback.
        this.scene.listener = this;
        this.idleFrames = this.scene.addFrame(new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0
        });
        // Spin reuses the first five idle frames before its own frames 27 to 39.
        this.spinFrames = this.scene.addFrame(new int[]{
            0, 1, 2, 3, 4, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39
        });
        this.walkFrames = this.scene.addFrame(new int[]{
            10, 11, 12, 13
        });
        this.celebrateFrames = this.scene.addFrame(new int[]{
            14, 15, 16, 17, 18, 19, 20
        });
        this.attackFrames = this.scene.addFrame(new int[]{
            21, 22, 23
        });
        this.hurtFrames = this.scene.addFrame(new int[]{
            24, 25, 26
        });
        // A single frame, the same as the first frame of the hurt sequence.
        this.deathFrames = this.scene.addFrame(new int[]{
            24
        });
        this.particles = new ParticleEmitter(100);
        this.particles.spawnCount = 5;
        this.particles.lifetime = 1000;
        this.particles.color = 16777215;
        this.particles.alpha = 255;
        // Keyframe angle carries a y value that update copies into position.y. Each segment runs
        // from its own angle to the next one's: segment 0 raises the sprite from low to just below
        // the horizon while x sweeps across, segment 1 eases it back down, and segment 2 holds it
        // there for 10 ms.
        this.leftLane = new FrameSequence(1);
        Keyframe key1;
        key1 = new Keyframe();
        key1.easing = 0;
        key1.duration = 10000;
        key1.angle = Entity.screenHeight - 10;
        this.leftLane.data.addElement(key1);
        Keyframe key2;
        key2 = new Keyframe();
        key2.easing = 2;
        key2.duration = 4000;
        key2.angle = ParallaxBackdrop.horizonY + 10;
        this.leftLane.data.addElement(key2);
        Keyframe key3;
        key3 = new Keyframe();
        key3.easing = 2;
        key3.duration = 10;
        key3.angle = Entity.screenHeight - 10;
        this.leftLane.data.addElement(key3);
        this.rightLane = new FrameSequence(1);
        Keyframe key4;
        key4 = new Keyframe();
        key4.easing = 0;
        key4.duration = 6000;
        key4.angle = Entity.screenHeight - 10;
        this.rightLane.data.addElement(key4);
        Keyframe key5;
        key5 = new Keyframe();
        key5.easing = 2;
        key5.duration = 2000;
        key5.angle = ParallaxBackdrop.horizonY + 10;
        this.rightLane.data.addElement(key5);
        Keyframe key6;
        key6 = new Keyframe();
        key6.easing = 2;
        key6.duration = 10;
        key6.angle = Entity.screenHeight - 10;
        this.rightLane.data.addElement(key6);
    }

    public final void restart() {
        // setState(0) zeroes stateTime, restarts leftLane and sets the start speed; x is then
        // reset before the first update.
        this.setState(0);
        this.stateTime = 0;
        this.position.x = 0;
        // A zero delta runs the state 0 branch once, so position takes the lane's current y and
        // the x for segment time zero before the first paint.
        this.update(0);
    }

    public final void setState(int newState) {
        this.state = newState;
        this.stateTime = 0;
        // Every call is reported, including re-entering the same state.
        SceneManager.instance.setLevelState(this.state);
        // Speed and mode are reset on each change because state 0 raises them to 285 and mode 2
        // for the celebrate frames, and state 5 may set speed 90.
        this.scene.speed = 150;
        this.scene.mode = 0;
        if (this.state == 0) {
            this.velocity.x = startSpeed;
            this.phaseTimer = 0;
            this.scene.setFrame(this.walkFrames);
            // After begin, the first two durations are set back to their load values, so each run
            // of the path takes 10000 + 4000 + 10 ms.
            this.leftLane.begin();
            ((Keyframe) this.leftLane.data.elementAt(0)).duration = 10000;
            ((Keyframe) this.leftLane.data.elementAt(1)).duration = 4000;
        } else if (this.state == 1) {
            this.scene.setFrame(this.attackFrames);
            this.rightLane.begin();
        } else if (this.state == 3) {
            this.scene.setFrame(this.deathFrames);
        } else if (this.state == 4) {
            this.scene.setFrame(this.hurtFrames);
            this.holdTime = 2000;
        } else if (this.state == 5) {
            // Whichever sequence is chosen, update in state 5 picks its frame from elapsed and
            // totalTime rather than from playback speed.
            if (Renderer.randomRange(0, 1) == 1) {
                this.scene.setFrame(this.idleFrames);
            } else {
                this.scene.setFrame(this.spinFrames);
                this.scene.speed = 90;
            }
        } else if (this.state == 6) {
            this.scene.setFrame(this.hurtFrames);
        }
    }

    /**
     * Does nothing; all state changes come from timers and lane sequences in update.
     */
    public final void onAnimationEnd(int sequenceId) {
    }

    public final void update(int delta) {
        // Fixed-point copies of 100 and delta, so delta/100 keeps its fraction instead of being
        // cut by integer division.
        int shift100 = FixedMath.shiftLeft(100);
        int shiftDelta = FixedMath.shiftLeft(delta);
        this.particles.looping = false;
        this.scene.advance(delta);
        int spanWidth = this.scene.getSpanWidth();
        if (this.state == 0) {
            this.leftLane.advance(delta);
            this.position.y = this.leftLane.currentValue;
            // During segment 0, x eases across the screen, inset by half the span width at each
            // edge. In later segments x stays where it ended.
            if (this.leftLane.index == 0) {
                this.position.x = Renderer.easeOut(spanWidth / 2,
                        Entity.screenWidth - spanWidth / 2, 0,
                        this.leftLane.currentSegment.duration, this.leftLane.segmentTime);
            } else if (this.leftLane.index == 1) {
                // During segment 1, speed 285, mode 2 and the celebrate frames are applied again
                // on every update.
                this.scene.speed = 285;
                this.scene.mode = 2;
                this.scene.setFrame(this.celebrateFrames);
            }
            // Once the last keyframe finishes, the lane stops playing and the sprite moves to the
            // return path.
            if (!this.leftLane.playing) {
                this.setState(1);
            }
        } else if (this.state == 1) {
            this.rightLane.advance(delta);
            this.position.y = this.rightLane.currentValue;
            if (this.rightLane.index == 0) {
                // Mirror of state 0: x eases from the right inset back to the left inset over the
                // 6000 ms first segment.
                this.position.x = Renderer.easeOut(Entity.screenWidth - spanWidth / 2, spanWidth / 2, 0, this.rightLane.currentSegment.duration, this.rightLane.segmentTime);
            }
            if (!this.rightLane.playing) {
                this.setState(3);
            }
        } else if (this.state == 3) {
            this.stateTime += delta;
            this.position.y = Renderer.interpolate(Entity.screenHeight - 20, outroY, 0, 2000, this.stateTime);
            // Velocity gains delta*stepRate/100 per update: a 50 ms frame adds 0.05, so speed
            // climbs from 3 to the cap of 4 in about 1000 ms.
            this.velocity.x += FixedMath.divide(FixedMath.multiply(shiftDelta, stepRate), shift100);
            if (this.velocity.x > maxSpeed) {
                this.velocity.x = maxSpeed;
            }
            // x advances by delta*velocity/100 converted with shiftRight; at speed 3, a 50 ms
            // frame gives 1.5 before conversion.
            this.position.x += FixedMath.shiftRight(FixedMath.divide(FixedMath.multiply(shiftDelta, this.velocity.x), shift100));
            // The 2000 ms limit matches the end of the descent, so the sprite is at outroY when
            // state 4 begins.
            if (this.stateTime >= 2000) {
                this.setState(4);
            }
        } else if (this.state == 4) {
            // Same acceleration and horizontal drift as state 3, with no vertical movement.
            this.velocity.x += FixedMath.divide(FixedMath.multiply(shiftDelta, stepRate), shift100);
            if (this.velocity.x > maxSpeed) {
                this.velocity.x = maxSpeed;
            }
            this.position.x += FixedMath.shiftRight(FixedMath.divide(FixedMath.multiply(shiftDelta, this.velocity.x), shift100));
            this.stateTime += delta;
            if (this.stateTime > this.holdTime) {
                // The outro length is read once here; state 5 spreads the current sequence's
                // frames across it.
                this.totalTime = SceneManager.instance.getOutroDuration();
                this.elapsed = 0;
                this.setState(5);
            }
        } else if (this.state == 5) {
            this.velocity.x += FixedMath.divide(FixedMath.multiply(shiftDelta, stepRate), shift100);
            if (this.velocity.x > maxSpeed) {
                this.velocity.x = maxSpeed;
            }
            this.position.x += FixedMath.shiftRight(FixedMath.divide(FixedMath.multiply(shiftDelta, this.velocity.x), shift100));
            // phaseTimer maps 0 to 3000 ms onto 0 to 360 degrees of sine; the sine value is
            // multiplied by 3 before being added to outroY.
            this.phaseTimer += delta;
            /* vertical bobbing around outroY */
            this.position.y = outroY + FixedMath.shiftRight(
                    FixedMath.multiply(Renderer.sin(Renderer.interpolate(0, 360, 0, 3000, this.phaseTimer)), FixedMath.shiftLeft(3)));
            // Frames follow elapsed time: with totalTime 2000 and the 11 idle frames, elapsed 1000
            // gives interpolate(0, 10, 0, 2000, 1000), index 5 for a linear mapping.
            int[] frameIds = this.scene.getFrame(this.scene.currentIndex);
            this.scene.frameNumber = frameIds[Renderer.interpolate(0, frameIds.length - 1, 0, this.totalTime, this.elapsed)];
            this.elapsed += delta;
            // When the sweep completes, SceneManager is told the outro is over.
            if (this.elapsed >= this.totalTime) {
                SceneManager.instance.endOutro();
            }
        } else if (this.state == 6) {
            this.stateTime += delta;
            // State 6 waits 5000 ms before asking SceneManager to end the level; the sprite does
            // not move meanwhile.
            if (this.stateTime > 5000) {
                SceneManager.instance.endLevel();
            }
        }
    }

    public final void paint(Graphics g) {
        // position is in world space; subtracting the camera offset gives screen coordinates.
        int drawX = this.position.x - Camera.offset.x;
        int drawY = this.position.y - Camera.offset.y;
        this.scene.drawCurrent(g, drawX, drawY);
    }
}
