/*
 * Holds one image and a table of frames, each six shorts after a header: source x, source y,
 * width, height, pivot x and pivot y. It also plays animations over that table, where an animation
 * is a list of frame numbers. load fills the table, drawFrame copies one frame so that its pivot
 * lands on the given point, and advance turns elapsed ticks into a position within the current
 * animation. drawCurrent then draws the frame at that position. getProgress reads currentFrame, so
 * an animation added by addFrame must be chosen with setFrame before it is called.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite {
	private Image image;
	private short[] frameData;
	private int frameCount;
	/**
	 * Counts blits of plain frames across all instances; the parts of a composite frame each count
	 * once.
	 */
	private static int drawCount;
	private Vector frames = new Vector();
	private int[] currentFrame = null;
	public int speed = 200;
	private int tickAccum = 0;
    private int frameIndex = 0;
	public Listener listener;
	public int mode = 0;
	public int currentIndex;
	public int frameNumber;

	public final void load(Image image, short[] data) {
		this.image = image;

		short code;
        // the low ten bits hold the frame count; without further flags the data is used as is
        if (((code = data[0]) & 1023) == code) {
            this.frameData = data;
            frameCount = data[0];
            return;
        }

        frameCount = code & 1023;
        this.frameData = new short[1 + 6 * frameCount];
        // Only format 2 (top four bits equal to 2) is unpacked here; frames not written by the
        // loop keep all six slots at zero.
        if (code >> 12 == 2) {
            // bit 11 marks frames packed as byte pairs in three shorts
            int packed = (code >> 11 & 1) == 1 ? 1 : 0;

            int src = 1;
            for (int frame = 0; frame < frameCount; frame++) {
                // A -1 in the source uses up a single short and leaves this frame empty.
                if (data[src] == -1) {
                    src++;
                } else {
                    int dst = 1 + frame * 6;
                    // A packed entry fills three shorts, and each pivot byte carries a bias of
                    // 128. For example, a third short of 0x8A7C gives pivot x 138-128=10 and pivot
                    // y 124-128=-4. A -2 entry always takes the six-short path, so a composite
                    // frame keeps its sub-frame numbers whole.
                    if (packed != 0 && data[src] != -2) {
                        this.frameData[dst] = (short)(data[src] >> 8 & 255);
                        this.frameData[dst + 1] = (short)(data[src] & 255);
                        this.frameData[dst + 2] = (short)(data[src + 1] >> 8 & 255);
                        this.frameData[dst + 3] = (short)(data[src + 1] & 255);
                        this.frameData[dst + 4] = (short)((data[src + 2] >> 8 & 255) - 128);
                        this.frameData[dst + 5] = (short)((data[src + 2] & 255) - 128);
                        src += 3;
                    } else {
                        this.frameData[dst] = data[src];
                        this.frameData[dst + 1] = data[src + 1];
                        this.frameData[dst + 2] = data[src + 2];
                        this.frameData[dst + 3] = data[src + 3];
                        this.frameData[dst + 4] = data[src + 4];
                        this.frameData[dst + 5] = data[src + 5];
                        src += 6;
                    }
                }
            }
            return;
        }
    }

	public final void drawFrame(Graphics g, int x, int y, int frame) {
		if (image != null) {
			int index = frame;
			// Frame numbers past the end wrap around, so frame 7 of 5 draws frame 2; negative
			// numbers clamp to 0.
			if (index >= frameCount)
				index %= frameCount;
			else if (index < 0) {
				index = 0;
			}
			int frameIdx = 1 + index * 6;

			short srcX;
			// an srcX of -2 marks a composite frame made of up to five sub-frames
			if ((srcX = frameData[frameIdx++]) == -2) {
				// Reads the five slots after the marker, and a -1 ends the list early. Each
				// sub-frame is drawn recursively at the same x and y, so the sub-frames share one
				// pivot point.
				for (int part = frameIdx; part < frameIdx + 6 - 1; part++) {
					short sub;
					if ((sub = frameData[part]) == -1)
						return;
					drawFrame(g, x, y, sub);
				}
				return;
			}

			++drawCount;
			short srcY = frameData[frameIdx++];
			short width = frameData[frameIdx++];
			short height = frameData[frameIdx++];
			short pivotX = frameData[frameIdx++];
			short pivotY = frameData[frameIdx];
			// Transform 0 draws the region unrotated, and anchor 20 is TOP|LEFT, so the frame's
			// pivot ends up exactly at (x, y).
			g.drawRegion(image, srcX, srcY, width, height, 0, x - pivotX, y - pivotY, 20);
		}
	}

	public final int getFrameCount() {
		return frameCount;
	}

    /**
     * prop picks one of the six slots, where 2 is width, 3 is height and 5 is pivot y. A composite
     * frame passes every prop except height on to its first sub-frame.
     */
    public final int getFrameProperty(int frame, int prop) {
        int value = this.frameData[1 + frame * 6 + prop];
        if (this.frameData[1 + frame * 6] == -2) {
            switch (prop) {
                case 3:
                    // height of a composite frame spans all of its sub-frames
                    int top = -this.getFrameProperty(this.frameData[1 + frame * 6 + 1], 5);
                    // Works with tops relative to the pivot. Take sub-frames of height 10 with
                    // pivot y 4, and height 6 with pivot y 8. Their tops are -4 and -8 and their
                    // bottoms 6 and -2, so the span is 6-(-8)=14.
                    int minTop = top;
                    int maxBottom = this.getFrameProperty(this.frameData[1 + frame * 6 + 1], 3) + top;

                    int part = 2;
                    while (part < 6) {
                        if (this.frameData[1 + frame * 6 + part] == -1) {
                            return maxBottom - minTop;
                        }
                        top = -this.getFrameProperty(this.frameData[1 + frame * 6 + part], 5);
                        int bottom = this.getFrameProperty(this.frameData[1 + frame * 6 + part], 3) + top;
                        if (top < minTop) {
                            minTop = top;
                        }
                        if (maxBottom < bottom) {
                            maxBottom = bottom;
                        }
                        ++part;
                    }

                    return maxBottom - minTop;
                default:
                    int firstPart = this.frameData[1 + frame * 6 + 1];
                    return this.getFrameProperty(firstPart, prop);
            }
        }

        return value;
    }

	/**
	 * Gives the width of the current animation's first frame, or of frame 0 while no animation is
	 * set.
	 */
	public final int getSpanWidth() {
		if (currentFrame == null) {
			return getFrameProperty(0, 2);
		}

		return getFrameProperty(currentFrame[0], 2);
	}

	public final int[] getFrame(int animation) {
		return (int[])frames.elementAt(animation);
	}

	/**
	 * The ticks elapsed so far (frameIndex*speed+tickAccum) are mapped from the range
	 * 0..speed*length onto 0..100. For example, with speed 200, four frames, frameIndex 2 and
	 * tickAccum 100, the input is 500 of 800.
	 */
	public final int getProgress() {
		return Renderer.interpolate(0, 100, 0, speed * currentFrame.length, frameIndex * speed + tickAccum);
	}

	/**
	 * The index returned is the one to pass to setFrame and getFrame.
	 */
	public final int addFrame(int[] frame) {
		frames.addElement(frame);
		return frames.size() - 1;
	}

	public final void setFrame(int i) {
		int[] frame = (int[])frames.elementAt(i);

		// The arrays are compared by reference, so choosing the animation that is already playing
		// keeps its current position.
		if (currentFrame != frame) {
			currentFrame = frame;
			currentIndex = i;

			frameNumber = currentFrame[0];
			tickAccum = 0;
			frameIndex = 0;
		}
	}

    public final void advance(int ticks) {
        this.tickAccum += ticks;
        // A step happens only once the accumulated ticks exceed speed. For example, with speed
        // 200, an accumulation of 450 gives 2 steps and keeps 50.
        if (this.tickAccum > this.speed) {
            int steps = this.tickAccum / this.speed;
            this.tickAccum -= steps * this.speed;
            // Mode 3 jumps to a random position instead of stepping.
            if (this.mode == 3) {
                if (this.currentFrame != null) {
                    this.frameIndex = Renderer.randomRange(0, this.currentFrame.length - 1);
                } else {
                    this.frameIndex = Renderer.randomRange(0, this.frameCount);
                }
            } else {
                this.frameIndex += steps;
                int length = this.frameCount;
                if (this.currentFrame != null) {
                    length = this.currentFrame.length;
                }

                // Wraps by modulo and notifies the listener on each wrap; mode 2 then holds the
                // last position instead.
                if (this.frameIndex >= length) {
                    int wraps = this.frameIndex / length;
                    this.frameIndex -= wraps * length;
                    if (this.mode != 1 && this.mode == 2) {
                        this.frameIndex = length - 1;
                    }

                    if (this.listener != null) {
                        this.listener.onAnimationEnd(this.currentIndex);
                    }
                }
            }

            // Without an animation the position is used as the frame number; with one, the
            // position is mapped through the animation's frame list.
            this.frameNumber = this.frameIndex;
            if (this.currentFrame != null) {
                this.frameNumber = this.currentFrame[this.frameIndex];
            }
        }
    }

	public final void drawCurrent(Graphics graphics, int x, int y) {
		drawFrame(graphics, x, y, frameNumber);
	}
}
