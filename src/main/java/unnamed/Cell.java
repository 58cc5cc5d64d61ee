/*
 * Pairs a letter with its column; the WaveText owner isn't stored.
 */
package unnamed;

final class Cell {
    public int column;
    public char letter;

    private Cell(WaveText owner, byte unused) {
    }

    Cell(WaveText owner) {
        this(owner, (byte) 0);
    }
}
