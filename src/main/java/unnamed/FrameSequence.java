package unnamed;

import java.util.Vector;

public final class FrameSequence extends Widget2
{
    public int currentValue;
    public Keyframe currentSegment;
    public int totalWeight;

    /**
     * The argument is kept in count and acts as a mode. 0 stops before the last segment, 2 loops,
     * and other values stop at the end.
     */
    public FrameSequence(int angleStep)
    {
        data = new Vector();
        index = 0;
        visible = false;
        this.count = angleStep;
        this.currentValue = 0;
    }

    /**
     * Needs at least two keyframes, otherwise the sequence stays hidden. width holds the elapsed
     * time in the current segment, and totalWeight is the sum of durations.
     */
    public final void begin()
    {
        if (this.data.size() <= 1)
        {
            return;
        }

        this.width = 0;
        this.index = 0;
        this.visible = true;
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
        if (this.visible)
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

            this.width += timestepMs;
            // The check is strict, and width resets to 0 on a segment change, so overshoot time is
            // dropped.
            if (this.width > this.currentSegment.duration)
            {
                // mode 0 stops once the last segment is reached
                if (this.index == this.data.size() - 2 && this.count == 0)
                {
                    this.finish();
                    return;
                }

                if (this.index == this.data.size() - 1)
                {
                    // only mode 2 wraps around to the start
                    if (this.count != 2)
                    {
                        this.finish();
                        return;
                    }

                    // On wrap, item 0 becomes current and item 1 becomes the target.
                    this.currentSegment = next;
                    next = (Keyframe) this.data.elementAt(1);
                    this.index = 0;
                    this.width = 0;
                }
                else
                {
                    this.width = 0;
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
                this.currentValue = Renderer.interpolate(this.currentSegment.angle, next.angle, 0, this.currentSegment.duration, this.width);
                return;
            }

            if (this.currentSegment.easing == 1)
            {
                this.currentValue = Renderer.easeOut(this.currentSegment.angle, next.angle, 0, this.currentSegment.duration, this.width);
                return;
            }

            if (this.currentSegment.easing == 2)
            {
                this.currentValue = Renderer.easeIn(this.currentSegment.angle, next.angle, 0, this.currentSegment.duration, this.width);
            }
        }

    }

    /**
     * Hides the sequence and snaps the value back to the first keyframe's angle.
     */
    private void finish()
    {
        this.visible = false;
        if (this.data.size() > 0)
        {
            this.currentValue = ((Keyframe) this.data.elementAt(0)).angle;
        }

    }
}
