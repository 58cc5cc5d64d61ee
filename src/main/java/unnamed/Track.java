/*
 * Fills NoteTrack's course tables for the jumper and tells where the ground lies under a given x.
 * The token strip holds one shape code per tile, and a tile is noteHeight px wide. computePosition
 * turns a token and the x within its tile into a ground height measured from offsets[index], plus
 * a slope angle on slanted shapes. paintSymbol picks the sheet frame for each token, and paintNote
 * picks the marker frame for each note type. isPastLimit compares the jumper with the end note
 * found in init, so init must run first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Course data for the jumper's track. init fills the token strip, the notes, the holds and the
 * tempo table, then hands over to NoteTrack.init.
 */
public final class Track extends NoteTrack {
	private AnimatedSprite markers;
	private int index;

	public void init() {
		noteSprite = new SpriteSheet(Game.resources.loadImage(4739069496283L), 4, 4);
		// Tiles are as wide as one frame of the note sheet; computePosition divides x by this
		// value, so it must be set before any lookup.
		noteHeight = noteSprite.frameWidth;
		markers = Game.resources.loadSprite(3385874227094L);
		// Flats (0), a climb (1, 2, 4, 6), a descent (1, 8, 10, 12, 13) and a dip through token 7,
		// with one hold of each type on the flats between them.
		tokens = new byte[]{
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 1, 2, 4, 6, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 1, 8, 10, 12, 13, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 1, 8, 10, 12, 7, 2,
			4, 6, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 1, 2, 4, 6,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 1, 8, 10, 12,
			13, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0,
		};
		lengths = new byte[]{0, 0, -1, 0, -1, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0};
		notes = new int[][]{
			{0, resolve("10")},
			{2, resolve("22")},
			{3, resolve("42")},
			{4, resolve("62")},
			{5, resolve("84")},
			{1, resolve("130")},
		};
		holds = new int[][]{
			{0, resolve("16"), -1},
			{1, resolve("36"), -1},
			{2, resolve("56"), -1},
			{3, resolve("78"), -1},
			{4, resolve("98"), -1},
			{5, resolve("118"), -1},
		};
		tempos = new int[][]{
			{resolve("8"), resolve("8")},
			{resolve("30"), resolve("8")},
			{resolve("50"), resolve("8")},
			{resolve("74"), resolve("8")},
			{resolve("92"), resolve("8")},
			{resolve("112"), resolve("8")},
		};
		drawn = true;
		// The first note of type 1 marks the end of the course.
		for (int i = 0; i < notes.length; i += 1) {
			if (notes[i][0] == 1) {
				index = i;
				break;
			}
		}
		super.init();
	}

	public boolean isPastLimit() {
		// With the notes above, index is 5, so the limit is the position resolved from "130".
		return GameScreen.instance.jumper.position.x > notes[index][1];
	}

	protected int paintSymbol(Graphics g, int symbol, int x, int y) {
		// 15 is the frame for every token not listed below, such as 2 and 12.
		int i = 15;
		if (symbol == 0 || symbol == 1 || symbol == 7 || symbol == 13) {
			i = 14;
		}
		if (symbol == 4 || symbol == 6) {
			i = 5;
		}
		if (symbol == 8 || symbol == 10) {
			i = 9;
		}
		noteSprite.drawFrame(g, i, x, y);
		return i;
	}

	/**
	 * Returns {ground y, slope angle}. The angle is shifted ±45 only on slanted stretches and 0
	 * elsewhere. An x outside the strip gives {0, 0}.
	 */
	public int[] computePosition(int x) {
		final int[] output = new int[2];
		// Picks the token under x; with a 32 px tile, x = 72 gives index 2 and w = 8.
		final int index = x / noteHeight;
		if (index < 0 || index >= tokens.length) {
			return output;
		}
		final int pointer = index * noteHeight;
		final int startY = offsets[index];
		final byte flags = tokens[index];
		final int w = x - pointer;
		// For a 32 px tile, mx is 16 and mxx 24, so flat ground sits at startY + 24 and the raised
		// level at startY + 20.
		final int mx = noteHeight / 2;
		final int mxx = mx + (noteHeight / 4);
		if (flags == 0) {
			output[0] = startY + mxx;
		} else if (flags == 1) {
			if (w < mx) {
				output[0] = startY + mxx;
			} else {
				output[0] = startY + mx + 4;
			}
		} else if (flags == 2) {
			if (w < mx) {
				output[0] = startY + mx + 4;
			} else {
				// The second half of token 2 rises from mx + 4 at the centre to startY at the
				// right edge, and returns early with the -45 angle.
				output[0] = startY + Renderer.interpolate(mx + 4, 0, mx, noteHeight, w);
				output[1] = FixedMath.shiftLeft(-45);
				return output;
			}
		} else if (flags == 4) {
			// Token 4 rises across the whole tile, from startY + noteHeight at the left edge to
			// startY at the right.
			output[0] = startY + (noteHeight - w);
			output[1] = FixedMath.shiftLeft(-45);
			return output;
		} else if (flags == 6) {
			if (w < mx) {
				output[0] = startY + Renderer.interpolate(noteHeight, mx + 4, 0, mx, w);
				output[1] = FixedMath.shiftLeft(-45);
				return output;
			} else {
				output[0] = startY + mx + 4;
			}
		} else if (flags == 7) {
			output[0] = startY + mx + 4;
		} else if (flags == 8) {
			if (w < mx) {
				output[0] = startY + mx + 4;
			} else {
				// Token 8 mirrors token 2: its second half falls from mx + 4 to the tile bottom,
				// with +45.
				output[0] = startY + Renderer.interpolate(mx + 4, noteHeight, mx, noteHeight, w);
				output[1] = FixedMath.shiftLeft(45);
				return output;
			}
		} else if (flags == 10) {
			// Token 10 falls one px for each px of w across the whole tile.
			output[0] = startY + w;
			output[1] = FixedMath.shiftLeft(45);
			return output;
		} else if (flags == 12) {
			if (w < mx) {
				output[0] = startY + Renderer.interpolate(0, mx + 4, 0, mx, w);
				output[1] = FixedMath.shiftLeft(45);
				return output;
			} else {
				output[0] = startY + mx + 4;
			}
		} else if (flags == 13) {
			// Token 13 mirrors token 1, stepping from the raised level back to flat ground at the
			// tile centre.
			if (w < mx) {
				output[0] = startY + mx + 4;
			} else {
				output[0] = startY + mxx;
			}
		}
		return output;
	}

	/**
	 * Only types 2 to 5 have a marker (frames 5, 4, 6, 7); other types draw nothing.
	 */
	protected void paintNote(Graphics g, int type, int x, int y) {
		int i = -1;
		if (type == 2) {
			i = 5;
		} else if (type == 3) {
			i = 4;
		} else if (type == 4) {
			i = 6;
		} else if (type == 5) {
			i = 7;
		}
		if (i != -1) {
			// The marker is drawn a quarter tile below y.
			markers.drawFrame(g, x, y + (noteHeight / 4), i);
		}
	}
}
