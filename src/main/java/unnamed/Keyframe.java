package unnamed;

/** Keyframe of a FrameSequence: target angle, duration and easing. */
public final class Keyframe {
  /**
   * Jumper only uses easing 0.
   */
  public int easing;
  public int duration;
  public int angle;
}
