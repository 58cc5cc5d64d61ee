package unnamed;

/** Animated sprite that plays a randomly chosen action and reacts to its frame sequences. */
public final class SpriteController extends Entity implements Listener {
  public AnimatedSprite sprite;
  /**
   * Identity map of 18 frames, so the frame number equals the index picked in applyFrame.
   */
  private byte[] frameMap = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
      11, 12, 13, 14, 15, 16, 17};
  private int startSeq;
  private int pressSeq;
  private int idleSeq;
  private int choiceSeq;
  private int stepSeq;
  private int doneSeq;
  public int selected;

  public SpriteController() {
  }

  public final void loadSprites() {
    sprite = Game.resources.loadSprite(5124082932277L);
    sprite.listener = this;
    startSeq = sprite.addFrame(new int[]{18, 19, 20, 21, 22});
    pressSeq = sprite.addFrame(new int[]{21, 22});
    idleSeq = sprite.addFrame(new int[]{23, 24, 25, 26});
    choiceSeq = sprite.addFrame(new int[]{27, 28, 29, 30});
    stepSeq = sprite.addFrame(new int[]{31, 32, 33, 34, 35, 36, 37, 38, 39});
    doneSeq = sprite.addFrame(new int[]{40, 41, 42, 43, 44});
  }

  /** Listener callback with the id of a frame sequence; moves on to the next one. */
  public final void onAnimationEnd(int sequenceId) {
    // startSeq and choiceSeq both call launch and then move to a follow-up sequence. idleSeq and
    // doneSeq clear selected.
    if (sequenceId == startSeq) {
      GameScreen2.instance.launch();
      sprite.setFrame(pressSeq);
      sprite.mode = 3;
    } else if (sequenceId == choiceSeq) {
      GameScreen2.instance.launch();
      sprite.setFrame(stepSeq);
      sprite.mode = 0;
    } else if (sequenceId == idleSeq) {
      selected = 0;
    } else if (sequenceId == doneSeq) {
      selected = 0;
    }
  }

  public final void finishChoice() {
    sprite.mode = 0;
    // Only the two follow-up sequences are switched. Any other sequence keeps playing.
    if (sprite.currentIndex == pressSeq) {
      sprite.setFrame(idleSeq);
    } else if (sprite.currentIndex == stepSeq) {
      sprite.setFrame(doneSeq);
    }
  }

  public final void startChoice() {
    selected = 1;
    sprite.mode = 2;
    // Picks startSeq or choiceSeq at random.
    if (Renderer.randomRange(0, 1) == 0) {
      sprite.setFrame(startSeq);
    } else {
      sprite.setFrame(choiceSeq);
    }
  }

  public final void applyFrame(int range, int value) {
    // value is taken as lying in 0..range - 1 and mapped onto the 18 map entries.
    sprite.frameNumber = frameMap[Renderer.interpolate(0, frameMap.length,
        0, range, value)];
  }
}
