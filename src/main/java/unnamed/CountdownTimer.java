/*
 * Keeps a millisecond timer that counts toward zero and stops there, and draws it as minutes and
 * seconds near the top-left corner. start reloads remainingMs from durationMs but leaves running
 * false, so tick changes nothing until a caller sets running to true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CountdownTimer
{
    public boolean running;
    public int durationMs = 60000;
    public int remainingMs;
    private boolean countingDown = false;

    public CountdownTimer()
    {
        this.running = false;
    }

    public final void start(boolean countDown)
    {
        this.countingDown = true;
        this.remainingMs = this.durationMs;
        this.running = false;
    }

    public final void tick(int delta)
    {
        if (this.running)
        {
            if (this.countingDown)
            {
                this.remainingMs -= delta;
                // Going below zero clamps the time to 0 and stops the timer, which is how callers
                // see that time ran out.
                if (this.remainingMs < 0)
                {
                    this.remainingMs = 0;
                    this.running = false;
                    return;
                }
            }
            else
            {
                this.remainingMs += delta;
                if (this.remainingMs > this.durationMs)
                {
                    this.remainingMs = this.durationMs;
                    this.running = false;
                }
            }

        }
    }

    public final void draw(Graphics g)
    {
        int minutes = this.remainingMs / 60000;
        // Example: 65000 ms gives 1 minute and 5 seconds, padded to "1:05".
        int seconds = (this.remainingMs - minutes * 60000) / 1000;
        String minuteText = (new StringBuffer()).append(minutes).toString();
        String secondText = (new StringBuffer()).append(seconds).toString();
        if (seconds < 10)
        {
            secondText = (new StringBuffer()).append("0").append(secondText).toString();
        }

        minuteText = (new StringBuffer()).append(minuteText).append(":").append(secondText).toString();
        Text text = new Text(minuteText);
        GameState.panelSpriteE.drawOutlinedText(g, 6, 6, text);
    }
}
