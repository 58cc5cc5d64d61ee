/*
 * Draws a scrolling track of columns, each noteHeight wide. tokens give each column its symbol,
 * and the lengths of earlier tokens push each column's top further down. Subclasses fill tokens,
 * lengths, noteHeight, notes, holds and tempos, and only then may init run. Entries in notes go to
 * the subclass's paintNote. Entries in holds are targets with type [0], x [1] and state [2]:
 * markRange, selectNearest, judgeInput and markHit change them, and paintAll draws them. Every
 * draw subtracts Camera.offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class NoteTrack {
    /**
     * Sets how far holds bob up and down, scaled against Renderer.sin.
     */
    private static int bobAmplitude = FixedMath.parseFixed("6");

    private static int visibleHeight = Game.screenWidth();
    private static int clipHeight = Game.screenHeight();
    protected int[][] notes;
    protected int[][] holds;
    protected int[][] tempos;
    protected SpriteSheet noteSprite;
    private static SpriteSheet hitSprite;
    private static SpriteSheet holdSprite;
    protected byte[] tokens;
    public int noteHeight;
    protected int[] offsets;
    protected byte[] lengths;
    protected boolean drawn = false;
    public int activeIndex;
    public int lastIndex;
    private int elapsedTicks;

    protected static int resolve(String s) {
        return FixedMath.parseFixed(s);
    }

    public void init() {
        Resources resources = Game.resources;
        hitSprite = new SpriteSheet(resources.loadImage(2356738971049L), 4, 4);
        holdSprite = new SpriteSheet(resources.loadImage(2418849483315L), 4, 4);

        // offsets[i] is the sum of the earlier tokens' lengths times noteHeight. For example, with
        // noteHeight 16 and lengths 1 and 2 for the first two tokens, the offsets are 0, 16 and
        // 48.
        int offset = 0;
        this.offsets = new int[this.tokens.length];
        for (int i = 0; i < this.tokens.length; i++) {
            this.offsets[i] = offset;
            offset += this.lengths[this.tokens[i]] * this.noteHeight;
        }

        this.activeIndex = -1;
        // The positions below are scaled by noteHeight through FixedMath in place, so running init
        // a second time would scale them again.
        int scale = FixedMath.shiftLeft(this.noteHeight);

        for (int i = 0; i < this.notes.length; ++i) {
            this.notes[i][1] = FixedMath.shiftRight(FixedMath.multiply(this.notes[i][1], scale));
        }

        for (int i = 0; i < this.holds.length; ++i) {
            this.holds[i][1] = FixedMath.shiftRight(FixedMath.multiply(this.holds[i][1], scale));
        }

        for (int i = 0; i < this.tempos.length; ++i) {
            this.tempos[i][0] = FixedMath.shiftRight(FixedMath.multiply(this.tempos[i][0], scale));
        }
    }

    /**
     * Marks the holds that lie strictly between start and end with state -1, the only state
     * judgeInput will judge.
     */
    public final void markRange(int start, int end) {
        for (int i = 0; i < this.holds.length; ++i) {
            if (this.holds[i][1] > start && this.holds[i][1] < end) {
                this.holds[i][2] = -1;
            }
        }
    }

    /**
     * Returns the tempo entry whose segment holds x: the last one that starts at or before
     * it (the first when x lies before them all); tempos must not be empty.
     */
    public final int[] findSegment(int x) {
        int found = this.tempos.length - 1;

        for (int i = 0; i < this.tempos.length; ++i) {
            if (this.tempos[i][0] > x) {
                found = Math.max(0, i - 1);
                break;
            }
        }

        return this.tempos[found];
    }

    /**
     * elapsedTicks drives the bobbing of the holds.
     */
    public final void advanceTime(int dt) {
        elapsedTicks += dt;
    }

    public final void paintAll(Graphics g) {
        // The drawn flag chooses whether notes are painted under the track (false) or over it
        // (true).
        if (drawn == false) {
            paintPending(g);
        }

        int camX = Camera.offset.x;
        int camY = Camera.offset.y;
        // Begins at the first column touching the left edge, clamped at 0. The loop stops once a
        // column's left edge lies past the right of the screen.
        int first = Math.max(0, camX / noteHeight);
        int x = noteHeight * first;
        int y = offsets[first];
        for (int i = first; i < tokens.length && x - camX <= visibleHeight; i++) {
            if (x - camX + noteHeight >= 0 && y - camY < clipHeight) {
                noteSprite.drawFrame(g, tokens[i], x - camX, y - camY);
                // repeat the symbol below the token down to the bottom of the screen
                int below = y + noteHeight;
                int gap = camY - below;
                int symbol = tokens[i];
                // When the row under the token is above the camera, whole rows are skipped. For
                // example, with noteHeight 16, below 32 and camY 100, the gap of 68 moves below to
                // 96, so the first row is drawn at -4.
                if (gap > 0) {
                    below += gap / noteHeight * noteHeight;
                }
                for (int rowY = below - camY; rowY < clipHeight; rowY += noteHeight) {
                    // paintSymbol returns the symbol for the next row down, so the rows form a
                    // chain.
                    symbol = paintSymbol(g, symbol, x - camX, rowY);
                }
            }
            x += noteHeight;
            y += lengths[tokens[i]] * noteHeight;
        }

        if (drawn) {
            paintPending(g);
        }

        camX = Camera.offset.x;
        camY = Camera.offset.y;
        Math.max(0, camX / noteHeight);
        // vertical bobbing offset driven by the elapsed time
        int bob = FixedMath.shiftRight(FixedMath.multiply(Renderer.sin(elapsedTicks), bobAmplitude));
        for (int i = 0; i < holds.length; i++) {
            // Holds more than 30 pixels left of the camera are skipped. The first hold past the
            // right margin ends painting, so holds must be in ascending x order for all of them to
            // show.
            if (holds[i][1] >= camX - 30) {
                if (holds[i][1] > camX + visibleHeight + 30) {
                    return;
                }

                int column = Math.max(0, holds[i][1] / noteHeight);
                int baseY = offsets[column];
                int type = holds[i][0];
                int state = holds[i][2];
                int frame;
                int topFrame;
                SpriteSheet sprite;
                // The selected hold that has not been judged uses hitSprite frame 12. A wrong key
                // (state 1) uses holdSprite frame 4, a right key (state 3) uses holdSprite frame
                // 12, and any other state uses hitSprite frame 0.
                if (i == activeIndex && state == -1) {
                    frame = 12;
                    topFrame = 12;
                    sprite = hitSprite;
                } else if (state == 1) {
                    frame = 4;
                    topFrame = 4;
                    sprite = holdSprite;
                } else if (state == 3) {
                    frame = 12;
                    topFrame = 12;
                    sprite = holdSprite;
                } else {
                    frame = 0;
                    topFrame = 0;
                    sprite = hitSprite;
                }

                // types 4 and 5 are double notes drawn as two stacked frames
                if (type == 4) {
                    sprite.drawFrame(g, frame, holds[i][1] - camX, baseY + bob - camY);
                    sprite.drawFrame(g, topFrame + 1, holds[i][1] - camX, baseY + bob - sprite.frameHeight - camY);
                } else if (type == 5) {
                    sprite.drawFrame(g, frame + 2, holds[i][1] - camX, baseY + bob - camY);
                    sprite.drawFrame(g, topFrame + 3, holds[i][1] - camX, baseY + bob - sprite.frameHeight - camY);
                } else {
                    // Single types 0 to 3 add their type to the base frame.
                    sprite.drawFrame(g, frame + type, holds[i][1] - camX, baseY + bob - camY);
                }
            }
        }
    }

    private void paintPending(Graphics g) {
        int camX = Camera.offset.x;
        int camY = Camera.offset.y;
        Math.max(0, camX / noteHeight);

        for (int i = 0; i < notes.length; ++i) {
            if (notes[i][1] >= camX - 30) {
                if (notes[i][1] > camX + visibleHeight + 30) {
                    return;
                }

                int column = Math.max(0, notes[i][1] / noteHeight);
                int baseY = this.offsets[column];
                // Notes are placed half a noteHeight below the top of their column, and they use
                // the same margins and early return as holds.
                paintNote(g, notes[i][0], notes[i][1] - camX, baseY - camY + noteHeight / 2);
            }
        }
    }


    protected abstract void paintNote(Graphics g, int noteType, int x, int y);

    /**
     * Finds the column that contains x, clamped at 0 for negative x.
     */
    public final int getTokenAt(int x) {
        int column = Math.max(0, x / this.noteHeight);
        return this.tokens[column];
    }

    public final void selectNearest(int x) {
        // Keeps the earlier selection, which getActiveNote and markHit then act on.
        lastIndex = activeIndex;

        int best = Integer.MAX_VALUE;
        int bestIndex = -1;
        for (int i = 0; i < this.holds.length; i++) {
            int dist;
            // The strict less-than test keeps the first of several holds at equal distance.
            if ((dist = Math.abs(this.holds[i][1] - x)) < best) {
                best = dist;
                bestIndex = i;
            }
        }
        // A hold counts as selected only when it lies within 20 pixels of x.
        if (best < 20) {
            this.activeIndex = bestIndex;
            return;
        }
        this.activeIndex = -1;
    }

    /**
     * Returns the hold that was selected before the latest selectNearest, or null if there was
     * none.
     */
    public final int[] getActiveNote() {
        if (this.lastIndex < 0) {
            return null;
        }
        return this.holds[this.lastIndex];
    }

    public final int[] getSelectedNote() {
        if (this.activeIndex < 0) {
            return null;
        }
        return this.holds[this.activeIndex];
    }

    /**
     * Sets the previous selection's state to 1; lastIndex must not be negative.
     */
    public final void markHit() {
        this.holds[this.lastIndex][2] = 1;
    }

    public final boolean judgeInput(int inputKey) {
        if (this.activeIndex < 0)
            return false;

        // Only a hold still in state -1 is judged. Judging sets it to 1 or 3, so later presses on
        // it return false.
        if (this.holds[this.activeIndex][2] != -1)
            return false;

        // each key matches its own note type and the double note that contains it
        int type = this.holds[this.activeIndex][0];
        // Keys 1, 2, 4 and 8 are handled; any other key leaves the state unchanged and returns
        // false.
        if (inputKey == 1) {
            if (type != 0 && type != 4) {
                this.holds[this.activeIndex][2] = 1;
                return false;
            }
            this.holds[this.activeIndex][2] = 3;
            return true;
        }
        if (inputKey == 2) {
            if (type != 1 && type != 4) {
                this.holds[this.activeIndex][2] = 1;
                return false;
            }
            this.holds[this.activeIndex][2] = 3;
            return true;
        }
        if (inputKey == 4) {
            if (type != 2 && type != 5) {
                this.holds[this.activeIndex][2] = 1;
                return false;
            }
            this.holds[this.activeIndex][2] = 3;
            return true;
        }
        if (inputKey == 8) {
            if (type != 3 && type != 5) {
                this.holds[this.activeIndex][2] = 1;
                return false;
            }
            this.holds[this.activeIndex][2] = 3;
            return true;
        }

        return false;
    }

    /**
     * Draws one repeated row and returns the symbol to draw in the row below it.
     */
    protected abstract int paintSymbol(Graphics g, int noteType, int x, int y);
}
