package unnamed;

import java.util.Vector;

public final class FrameSequence extends Widget2
{
    public int currentValue;
    public Keyframe currentSegment;
    public int totalWeight;

    /**
     * The argument is the mode: 0 stops before the last segment, 2 loops,
     * and other values stop at the end.
     */
    public FrameSequence(int mode)
    {
        data = new Vector();
        index = 0;
        playing = false;
        this.mode = mode;
        this.currentValue = 0;
    }

    /**
     * Needs at least two keyframes, otherwise the sequence stays stopped. segmentTime holds the
     * elapsed time in the current segment, and totalWeight is the sum of durations.
     */
    public final void begin()
    {
        if (this.data.size() <= 1)
        {
            return;
        }

        this.segmentTime = 0;
        this.index = 0;
        this.playing = true;
        this.currentSegment = (Keyframe) this.data.elementAt(this.index);
        this.totalWeight = 0;

        for (int i = 0; i < this.data.size(); ++i)
        {
            Keyframe frame = (Keyframe) this.data.elementAt(i);
            this.totalWeight += frame.duration;
        }

    }

    public final void advance(int timestepMs)
    {
        if (this.playing)
        {
            Keyframe next;
            // next is the interpolation target and wraps to the first keyframe.
            if (this.index == this.data.size() - 1)
            {
                next = (Keyframe) this.data.elementAt(0);
            }
            else
            {
                next = (Keyframe) this.data.elementAt(this.index + 1);
            }

            this.segmentTime += timestepMs;
            // The check is strict, and segmentTime resets to 0 on a segment change, so overshoot
            // time is dropped.
            if (this.segmentTime > this.currentSegment.duration)
            {
                // mode 0 stops once the last segment is reached
                if (this.index == this.data.size() - 2 && this.mode == 0)
                {
                    this.finish();
                    return;
                }

                if (this.index == this.data.size() - 1)
                {
                    // only mode 2 wraps around to the start
                    if (this.mode != 2)
                    {
                        this.finish();
                        return;
                    }

                    // On wrap, item 0 becomes current and item 1 becomes the target.
                    this.currentSegment = next;
                    next = (Keyframe) this.data.elementAt(1);
                    this.index = 0;
                    this.segmentTime = 0;
                }
                else
                {
                    this.segmentTime = 0;
                    ++this.index;
                    this.currentSegment = next;
                    if (this.index == this.data.size() - 1)
                    {
                        next = (Keyframe) this.data.elementAt(0);
                    }
                    else
                    {
                        next = (Keyframe) this.data.elementAt(this.index + 1);
                    }
                }
            }

            // Easing 0 is linear, 1 eases out and 2 eases in. Any other value leaves currentValue
            // unchanged.
            if (this.currentSegment.easing == 0)
            {
                this.currentValue = Renderer.interpolate(this.currentSegment.angle, next.angle, 0, this.currentSegment.duration, this.segmentTime);
                return;
            }

            if (this.currentSegment.easing == 1)
            {
                this.currentValue = Renderer.easeOut(this.currentSegment.angle, next.angle, 0, this.currentSegment.duration, this.segmentTime);
                return;
            }

            if (this.currentSegment.easing == 2)
            {
                this.currentValue = Renderer.easeIn(this.currentSegment.angle, next.angle, 0, this.currentSegment.duration, this.segmentTime);
            }
        }

    }

    /**
     * Stops the sequence and snaps the value back to the first keyframe's angle.
     */
    private void finish()
    {
        this.playing = false;
        if (this.data.size() > 0)
        {
            this.currentValue = ((Keyframe) this.data.elementAt(0)).angle;
        }

    }
}
