/*
 * Moves the player along the track in fixed point: anchorX accumulates x, position.x is its
 * integer part and heading is the speed. Each update first judges a pending key against the
 * nearest note, then advances x, adjusts heading by the slope and runs the state machine: on the
 * ground it follows track height and angle, jumping integrates gravity and plays rotation
 * keyframes until it drops below the track, a miss falls to the track, and after 500 ms down it
 * respawns at the segment start. It calls GameScreen.instance.onPress on a hit, onRelease on
 * landing and resetMultiplier on respawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The player character: runs along the track, jumps when the key for the
 * current note is pressed and falls when the press is wrong.
 */
public final class Jumper extends Entity {
  // speed and gravity tuning, parsed as fixed-point values
  private static int speedBase = FixedMath.parseFixed("8");
  /**
   * heading is clamped to 5..18 after every step.
   */
  private static int minHeading = FixedMath.parseFixed("5");
  private static int maxHeading = FixedMath.parseFixed("18");
  /**
   * Rate per 100 ms at which heading is pulled toward 11 on ground that is not a 45 degree slope.
   */
  private static int accelRamp = FixedMath.parseFixed("0.08");
  private static int downhillAccel = FixedMath.parseFixed("0.2");
  private static int brakeAccel = FixedMath.parseFixed("-0.3");
  /**
   * Negative because y grows downward; startFall uses half of it for a small hop.
   */
  private static int jumpSpeed = FixedMath.parseFixed("-16");
  private static int gravity = FixedMath.parseFixed("2");
  private AnimatedSprite sprite;
  private FrameSequence anim;
  private int idleSeq;
  private int walkSeq;
  private int runSeq;
  private int fallSeq;
  private int landSeq;
  /** 0 = on the ground, 1 = jumping after a hit, 2 = falling after a miss, 3 = down before respawn */
  public byte state;
  private int heading;
  /** 0 = plain jump, 1 = spin, 2 and 3 = flips in either direction */
  public int mode;
  private boolean spinning;
  private Point origin;
  private Point swingOffset;
  /**
   * A 36 by 30 figure; origin (0, 22) is the pivot on the ground and swingOffset (0, -5) the pivot
   * during a plain jump.
   */
  private Skeleton skeleton = new Skeleton(36, 30);
  private int anchorX;
  private int spinStartAngle;
  private int spinTime;
  private boolean settling;
  private int fallTimer;
  private int bobOffset;

  public Jumper() {
    origin = new Point(0, skeleton.height / 2 + 7);
    swingOffset = new Point(0, -5);
    bobOffset = 0;
  }

  /**
   * Must run before reset or update, since skeleton.build creates the nodes they read.
   */
  public final void loadSprites() {
    Resources loader = Game.resources;
    skeleton.build();
    sprite = loader.loadSprite(4868947342668L);
    sprite.speed = 200;
    idleSeq = sprite.addFrame(new int[]{0, 1, 2, 3, 4, 5, 6, 7});
    walkSeq = sprite.addFrame(new int[]{8, 9, 10, 11, 12, 13, 14, 15});
    runSeq = sprite.addFrame(new int[]{16, 17, 18, 19, 20, 21, 22, 23});
    fallSeq = sprite.addFrame(new int[]{40, 41, 42});
    landSeq = sprite.addFrame(new int[]{0, 43, 44, 45, 46, 47, 48, 49});
  }

  /**
   * Starts at x 160 with heading 8; update(0) then places the jumper on the track without moving
   * it.
   */
  public final void reset() {
    heading = speedBase;
    mode = 0;
    position = new Point(160, 0);
    // anchorX keeps the fractional part of x that position.x drops.
    anchorX = FixedMath.shiftLeft(position.x);
    state = 0;
    spinning = false;
    fallTimer = 0;
    update(0);
  }

  /**
   * One frame: judges a key press on the current note (a miss starts
   * {@link #startFall}), moves along the track, then runs the
   * ground/jump/fall/respawn states.
   */
  public final void update(int dt) {
    // Steps scale by dt / 100 in fixed point; e.g. dt 50 with heading 8 moves anchorX by 4 px.
    int mul100 = FixedMath.shiftLeft(100);
    int mulDt = FixedMath.shiftLeft(dt);
    Jumper self = this;
    int key = Game.keyCode;
    Track track = GameScreen.instance.track;
    track.selectNearest(self.position.x);
    int[] note = track.getSelectedNote();
    // A key is judged only when a note is selected, its third field is -1, a key is pending and
    // the jumper is on the ground.
    if (track.activeIndex != -1 && note[2] == -1 && Game.keyPending == 1
        && self.state == 0) {
      boolean hit = track.judgeInput(key);
      // Consumed whether the press hits or misses, so one press is judged once.
      Game.keyPending = 0;
      if (hit) {
        Keyframe kf;
        // Key 1 is the plain jump: keyframes at 0 and -45 degrees with durations 200 and 800 ms,
        // mode 0. Keys 2, 4 and 8 below are tricks turning 360, -360 and 360 degrees over 1500,
        // 2000 and 2000 ms, modes 1, 3 and 2. Every hit sets the same upward speed.
        if (key == 1) {
          self.anim = new FrameSequence(1);
          kf = new Keyframe();
          kf.easing = 0;
          kf.duration = 200;
          kf.angle = 0;
          self.anim.data.addElement(kf);
          kf = new Keyframe();
          kf.easing = 0;
          kf.duration = 800;
          kf.angle = -45;
          self.anim.data.addElement(kf);
          self.anim.begin();
          self.velocity.y = jumpSpeed;
          self.mode = 0;
        }
        if (key == 2) {
          self.spinning = true;
          self.anim = new FrameSequence(0);
          kf = new Keyframe();
          kf.easing = 0;
          kf.duration = 1500;
          kf.angle = 0;
          self.anim.data.addElement(kf);
          kf = new Keyframe();
          kf.easing = 0;
          kf.duration = 0;
          kf.angle = 360;
          self.anim.data.addElement(kf);
          self.anim.begin();
          self.velocity.y = jumpSpeed;
          self.mode = 1;
        }
        if (key == 4) {
          self.anim = new FrameSequence(0);
          kf = new Keyframe();
          kf.easing = 0;
          kf.duration = 2000;
          kf.angle = 0;
          self.anim.data.addElement(kf);
          kf = new Keyframe();
          kf.easing = 0;
          kf.duration = 0;
          kf.angle = -360;
          self.anim.data.addElement(kf);
          self.anim.begin();
          self.velocity.y = jumpSpeed;
          self.mode = 3;
        }
        if (key == 8) {
          self.anim = new FrameSequence(0);
          kf = new Keyframe();
          kf.easing = 0;
          kf.duration = 2000;
          kf.angle = 0;
          self.anim.data.addElement(kf);
          kf = new Keyframe();
          kf.easing = 0;
          kf.duration = 0;
          kf.angle = 360;
          self.anim.data.addElement(kf);
          self.anim.begin();
          self.velocity.y = jumpSpeed;
          self.mode = 2;
        }
        GameScreen.instance.onPress();
        self.state = 1;
        // Leaving from a spot with token 7 starts settling, which eases the tilt toward 45 degrees
        // during the jump.
        if (track.getTokenAt(self.position.x) == 7) {
          self.spinStartAngle = self.skeleton.angle;
          self.spinTime = 0;
          self.settling = true;
        }
      } else {
        self.startFall();
      }
    }
    int[] coords;
    // Reset each frame; only the spin branch picks a skeleton frame.
    this.skeleton.sprite.frameNumber = 0;
    // In state 3 the jumper is frozen in place until it respawns.
    if (this.state != 3) {
      anchorX = anchorX
          + FixedMath.divide(FixedMath.multiply(mulDt, heading), mul100);
      this.position.x = FixedMath.shiftRight(anchorX);
      sprite.advance(dt);
    }
    // coords[0] is the track height at x and coords[1] its fixed-point slope angle.
    coords = GameScreen.instance.track.computePosition(this.position.x);
    // Exactly -45 brakes, exactly 45 speeds up, otherwise heading eases toward 11; e.g. heading 5
    // with dt 100 becomes 5.08.
    if (coords[1] == FixedMath.shiftLeft(-45)) {
      heading += FixedMath.divide(
          FixedMath.multiply(mulDt, brakeAccel), mul100);
    } else if (coords[1] == FixedMath.shiftLeft(45)) {
      heading += FixedMath.divide(
          FixedMath.multiply(mulDt, downhillAccel), mul100);
    } else if (heading < FixedMath.shiftLeft(11)) {
      heading += FixedMath.divide(
          FixedMath.multiply(mulDt, accelRamp), mul100);
    } else if (heading > FixedMath.shiftLeft(11)) {
      heading -= FixedMath.divide(
          FixedMath.multiply(mulDt, accelRamp), mul100);
    }
    if (heading < minHeading) {
      heading = minHeading;
    } else if (heading > maxHeading) {
      heading = maxHeading;
    }
    // On the ground with no active note while the track still reports a last one, the jumper
    // falls.
    if (this.state == 0 && GameScreen.instance.track.activeIndex == -1
        && GameScreen.instance.track.lastIndex != -1) {
      startFall();
    }
    if (this.state == 0) {
      // Random 0 or 1 px jitter added to y in paint.
      bobOffset = Renderer.randomRange(0, 1);
      this.position.y = coords[0];
      this.skeleton.reset();
      this.skeleton.setOrigin(origin);
      this.skeleton.setAngle(coords[1]);
      // Frame group by integer slope: below -20 runSeq, -20 to 19 idleSeq, 20 and up walkSeq.
      int angle = FixedMath.shiftRight(coords[1]);
      if (angle < -20) {
        sprite.setFrame(runSeq);
      } else if (angle >= -20 && angle < 20) {
        sprite.setFrame(idleSeq);
      } else {
        sprite.setFrame(walkSeq);
      }
    } else if (this.state == 1) {
      anim.advance(dt);
      this.skeleton.reset();
      if (spinning) {
        Skeleton sk = this.skeleton;
        // The spin fakes a turn about the vertical axis by squashing each node's x over each
        // quarter turn: 0 to 90 shrinks it toward 0, 90 to 180 grows it mirrored, 180 to 270
        // shrinks back, 270 to 360 restores it. skeleton.reset just before means the squash never
        // accumulates.
        int phaseFixed = FixedMath.shiftLeft(anim.currentValue);
        sk.phase = phaseFixed;
        for (int i = 0; i < sk.nodes.length; i++) {
          ByteUtils node = sk.nodes[i];
          if (sk.phase != 0) {
            int deg = FixedMath.shiftRight(FixedMath.abs(sk.phase));
            // Integer division drops whole turns, so rem is the angle within the current turn.
            int turns = deg / 360 * 360;
            int rem = deg - turns;
            if (rem < 90) {
              node.position.x = FixedMath.shiftLeft(Renderer.interpolate(
                  FixedMath.shiftRight(node.position.x), 0, 0, 90, rem));
            } else if (rem < 180) {
              node.position.x = FixedMath.shiftLeft(-Renderer.interpolate(0,
                  FixedMath.shiftRight(node.position.x), 90, 180, rem));
            } else if (rem < 270) {
              node.position.x = FixedMath.shiftLeft(-Renderer.interpolate(
                  FixedMath.shiftRight(node.position.x), 0, 180, 270, rem));
            } else {
              node.position.x = FixedMath.shiftLeft(Renderer.interpolate(0,
                  FixedMath.shiftRight(node.position.x), 270, 360, rem));
            }
          }
        }
        // A spin cancels any settling.
        settling = false;
      } else {
        this.skeleton.setOrigin(swingOffset);
        this.skeleton.setAngle(FixedMath.shiftLeft(anim.currentValue));
      }
      if (settling) {
        // Settling overrides the slope angle with a tilt eased from spinStartAngle to 45 over 2000
        // ms; it stops once past 500 ms within 4 degrees of the track slope, or after 2000 ms.
        int angle = Renderer.interpolate(
            FixedMath.shiftRight(spinStartAngle), 45, 0, 2000, spinTime);
        int diff = Math.abs(angle - FixedMath.shiftRight(coords[1]));
        coords[1] = FixedMath.shiftLeft(angle);
        spinTime += dt;
        if (spinTime > 500 && diff < 4) {
          settling = false;
        }
        if (spinTime > 2000) {
          settling = false;
        }
      }
      this.skeleton.setOrigin(origin);
      this.skeleton.setAngle(coords[1]);
      // Gravity and velocity are both scaled by dt / 100.
      velocity.y = FixedMath.add(velocity.y,
          FixedMath.divide(FixedMath.multiply(mulDt, gravity), mul100));
      this.position.y += FixedMath.shiftRight(
          FixedMath.divide(FixedMath.multiply(mulDt, velocity.y), mul100));
      if (spinning) {
        int full = anim.currentValue;
        int turns = full / 360 * 360;
        int rem = full - turns;
        // A negative turn leaves a negative remainder; adding 360 brings it into 0..359.
        if (rem < 0) {
          rem += 360;
        }
        int[] landFrames = sprite.getFrame(landSeq);
        int[] skelFrames = this.skeleton.sprite.getFrame(0);
        // A remainder of 0 means a full turn is done and the spin ends.
        if (rem == 0) {
          spinning = false;
        }
        // The 0..360 remainder is spread across the frames of the landing group and of the
        // skeleton sprite.
        sprite.frameNumber = landFrames[Renderer.interpolate(0,
            landFrames.length, 0, 361, rem)];
        this.skeleton.sprite.frameNumber = skelFrames[Renderer.interpolate(0,
            skelFrames.length, 0, 361, rem)];
      } else {
        // The jump angle plus slope picks frame 24 below 20 degrees, otherwise a frame between 40
        // and 24.
        int angle = anim.currentValue
            + FixedMath.shiftRight(coords[1]);
        int turns = angle / 360 * 360;
        int rem = angle - turns;
        if (rem < 0) {
          rem += 360;
        }
        if (rem < 20) {
          sprite.frameNumber = 24;
        } else {
          sprite.frameNumber = Renderer.interpolate(40, 24, 20, 360, rem);
        }
      }
      // Dropping below the track height lands the jumper; onRelease then updates the multiplier.
      if (this.position.y > coords[0]) {
        this.state = 0;
        spinning = false;
        this.skeleton.phase = 0;
        GameScreen.instance.onRelease();
      }
    } else if (this.state == 2) {
      sprite.advance(dt);
      velocity.y = FixedMath.add(velocity.y,
          FixedMath.divide(FixedMath.multiply(mulDt, gravity), mul100));
      this.position.y += FixedMath.shiftRight(
          FixedMath.divide(FixedMath.multiply(mulDt, velocity.y), mul100));
      // The fall is snapped to the track height and the jumper stays down.
      if (this.position.y > coords[0]) {
        this.position.y = coords[0];
        this.state = 3;
      }
    } else if (this.state == 3) {
      fallTimer += dt;
      // After 500 ms down, the jumper returns to the start of the current segment with its stored
      // heading, the range from there to the fall point is marked, and update(0) puts it back on
      // the ground.
      if (fallTimer > 500) {
        int[] segment = GameScreen.instance.track
            .findSegment(this.position.x);
        GameScreen.instance.track.markRange(segment[0], this.position.x);
        this.position.x = segment[0];
        heading = segment[1];
        anchorX = FixedMath.shiftLeft(this.position.x);
        this.state = 0;
        sprite.mode = 0;
        update(0);
        GameScreen.instance.resetMultiplier();
      }
    }
  }

  private void startFall() {
    state = 2;
    // divide by fixed-point 2 gives half the jump speed, -8.
    velocity.y = FixedMath.divide(jumpSpeed, FixedMath.shiftLeft(2));
    // Lifts y to the height of node 6 less 1, so the fall starts from the figure rather than the
    // track.
    position.y = FixedMath.shiftRight(skeleton.nodes[6].position.y)
        + position.y - 1;
    fallTimer = 0;
    sprite.mode = 2;
    sprite.setFrame(fallSeq);
  }

  /**
   * On the ground and in a jump the skeleton is moved to the jumper and the sprite drawn at node
   * 7; the ground case adds the bob and shifts x by -12 plus half of a frame property. Falling and
   * down states paint the skeleton where it last was.
   */
  public final void paint(Graphics graphics) {
    Point cam = Camera.offset;
    int x;
    int y;
    if (state == 0) {
      skeleton.position.x = position.x;
      skeleton.position.y = position.y + bobOffset;
      skeleton.paint(graphics);
      x = FixedMath.shiftRight(skeleton.nodes[7].position.x) - cam.x
          + position.x - 12;
      x += sprite.getFrameProperty(0, 2) / 2;
      y = FixedMath.shiftRight(skeleton.nodes[7].position.y) - cam.y
          + position.y - 1;
      sprite.drawCurrent(graphics, x, y);
    } else if (state == 1) {
      skeleton.position.x = position.x;
      skeleton.position.y = position.y;
      skeleton.paint(graphics);
      x = FixedMath.shiftRight(skeleton.nodes[7].position.x) - cam.x
          + position.x;
      y = FixedMath.shiftRight(skeleton.nodes[7].position.y) - cam.y
          + position.y;
      sprite.drawCurrent(graphics, x, y);
    } else if (state == 2) {
      skeleton.paint(graphics);
      x = position.x - cam.x;
      y = position.y - cam.y;
      sprite.drawCurrent(graphics, x, y);
    } else if (state == 3) {
      skeleton.paint(graphics);
      x = position.x - cam.x;
      y = position.y - cam.y;
      sprite.drawCurrent(graphics, x, y);
    }
  }
}
