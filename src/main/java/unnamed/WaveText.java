/*
 * Lays text out into cells with fixed x columns and draws each character vertically offset by a
 * shared sine table. The table is built once for all instances. advance moves the table start one
 * entry per 15 ms. draw reads the table 10 entries apart for consecutive characters, so ten
 * characters span one full wave.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Renders text with a sine wave animation. Each character
 * oscillates vertically based on a pre-computed wave table.
 */
public final class WaveText {
    private Cell[] glyphs;
    private TextRenderer font;
    private static byte[] waveTable;
    private static int amplitude = FixedMath.shiftLeft(4);
    private int phase;
    public int width;
    private int waveOffset;

    public WaveText(TextRenderer font, Text content) {
        this.font = font;
        layout(content);
        if (waveTable == null)
            buildWaveTable();
        phase = 0;
        waveOffset = 0;
    }

    private static void buildWaveTable() {
        waveTable = new byte[100];
        for (int i = 0; i < waveTable.length; i++) {
            // Entry i samples the angle at i out of 100 steps around the circle, scaled by
            // amplitude.
            int angle = Renderer.interpolate(0, 360,
                    0, waveTable.length, i);
            waveTable[i] = (byte) (FixedMath.shiftRight(
                    FixedMath.multiply(amplitude,
                            Renderer.sin(angle))));
        }
    }

    private void layout(Text text) {
        char[] chars = text.getChars();
        glyphs = new Cell[chars.length];
        int x = 0;
        for (int i = 0; i < chars.length; i++) {
            glyphs[i] = new Cell(this);
            glyphs[i].letter = chars[i];
            glyphs[i].column = x;
            // Each column advances by twice the character width; width ends up as the total of
            // those steps.
            x += TextRenderer.charWidth(chars[i]) << 1;
        }
        width = x;
    }

    public final void advance(int deltaTime) {
        phase += deltaTime;
        // Whole 15 ms steps advance the wave and the remainder carries: a phase of 40 gives 2
        // steps and leaves 10. A phase of exactly 15 waits for the next call.
        if (phase > 15) {
            int steps = phase / 15;
            phase -= steps * 15;
            waveOffset += steps;
            // One subtraction keeps the offset in range only while a single call adds fewer than
            // 100 steps.
            if (waveOffset >= waveTable.length)
                waveOffset -= waveTable.length;
        }
    }

    public final void draw(Graphics g, int x, int y) {
        int offset = waveOffset;
        for (int i = 0; i < glyphs.length; i++) {
            Cell glyph = glyphs[i];
            font.drawOutlinedChar(g, glyph.column + x,
                    waveTable[offset] + y, glyph.letter);
            // Ten entries apart wraps around the 100-entry table, so every tenth character shares
            // the same height.
            offset += 10;
            if (offset >= waveTable.length)
                offset -= waveTable.length;
        }
    }
}
