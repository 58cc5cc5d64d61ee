/*
 * Fills the NoteTrack base with one level's data, then calls super.init. The data is a sprite
 * sheet cut into 4×4 frames, a token for each track segment, and tables of notes, holds and tempo
 * entries whose times are decimal strings passed through resolve. paintSymbol maps a token to a
 * sheet frame and draws it. getPosition turns a time into a position inside its segment plus a
 * second fixed-point value. paintNote draws a marker for note types 2 to 5. hasReachedTarget
 * compares the play scene's board x position with the time of the first type-1 note.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelScreen extends NoteTrack {
	private AnimatedSprite markers;
	private int targetNote;

	public void init() {
		noteSprite = new SpriteSheet(Game.resources.loadImage(5256426811689L), 4, 4);
		// Each segment spans one frame width of time; getPosition divides time by this value to
		// find the segment.
		noteHeight = noteSprite.frameWidth;
		markers = Game.resources.loadSprite(3385874227094L);
		// 101 entries, one per segment; getPosition returns zeros for any index outside them.
		tokens = new byte[]{
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 1, 2, 6, 8, 10, 10, 12, 13, 0,
			0, 0, 0, 0, 0, 1, 8, 10, 12, 13,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 1, 8, 10, 12, 7,
			2, 6, 8, 10, 12, 13, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 8, 10, 10, 12, 13, 0, 0, 0, 1,
			8, 10, 12, 13, 0, 0, 0, 1, 8, 10,
			12, 13, 0, 0, 0, 0, 0, 0, 0, 0,
			0,
		};
		lengths = new byte[]{0, 0, -1, 0, -1, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0};
		notes = new int[][]{
			{0, resolve("3")},
			{3, resolve("6.7")},
			{2, resolve("22.7")},
			{5, resolve("34.7")},
			{3, resolve("40.7")},
			{2, resolve("45.2")},
			{3, resolve("58.7")},
			{5, resolve("62.7")},
			{2, resolve("64.7")},
			{4, resolve("66.7")},
			{5, resolve("83.7")},
			{1, resolve("96")},
		};
		// Each row is {value, resolved time, -1}; every row here ends in -1.
		holds = new int[][]{
			{2, resolve("4"), -1},
			{3, resolve("5"), -1},
			{0, resolve("6"), -1},
			{3, resolve("8"), -1},
			{2, resolve("9"), -1},
			{3, resolve("10"), -1},
			{1, resolve("10.5"), -1},
			{2, resolve("19.5"), -1},
			{2, resolve("20.5"), -1},
			{2, resolve("21"), -1},
			{3, resolve("21.5"), -1},
			{0, resolve("22"), -1},
			{1, resolve("24.5"), -1},
			{2, resolve("31.5"), -1},
			{3, resolve("32.5"), -1},
			{2, resolve("33"), -1},
			{0, resolve("33.5"), -1},
			{2, resolve("36"), -1},
			{3, resolve("37"), -1},
			{3, resolve("38"), -1},
			{2, resolve("38.5"), -1},
			{3, resolve("39.5"), -1},
			{0, resolve("40"), -1},
			{2, resolve("42.5"), -1},
			{2, resolve("43"), -1},
			{2, resolve("43.5"), -1},
			{1, resolve("44.5"), -1},
			{2, resolve("57"), -1},
			{3, resolve("57.5"), -1},
			{0, resolve("58"), -1},
			{2, resolve("60"), -1},
			{2, resolve("60.5"), -1},
			{3, resolve("61"), -1},
			{3, resolve("61.5"), -1},
			{0, resolve("62"), -1},
			{0, resolve("64"), -1},
			{0, resolve("66"), -1},
			{2, resolve("68"), -1},
			{2, resolve("68.5"), -1},
			{3, resolve("69"), -1},
			{1, resolve("69.5"), -1},
			{2, resolve("77"), -1},
			{2, resolve("77.5"), -1},
			{2, resolve("78"), -1},
			{1, resolve("78.5"), -1},
			{2, resolve("85"), -1},
			{2, resolve("85.5"), -1},
			{3, resolve("86"), -1},
			{1, resolve("86.5"), -1},
		};
		tempos = new int[][]{
			{resolve("3"), resolve("8")},
			{resolve("7.5"), resolve("8")},
			{resolve("19"), resolve("8")},
			{resolve("23.5"), resolve("8")},
			{resolve("30.5"), resolve("8")},
			{resolve("35"), resolve("8")},
			{resolve("56.25"), resolve("8")},
			{resolve("59.5"), resolve("8")},
			{resolve("63.5"), resolve("8")},
			{resolve("67.5"), resolve("8")},
			{resolve("76.25"), resolve("8")},
			{resolve("84.5"), resolve("8")},
		};
		drawn = true;
		// Find the first note of type 1 (here the one at "96"). If there is none, targetNote keeps
		// its earlier value, 0 on a fresh object.
		for (int i = 0; i < notes.length; i += 1) {
			if (notes[i][0] == 1) {
				targetNote = i;
				break;
			}
		}
		// Runs after every table above is assigned and targetNote has been found.
		super.init();
	}

	public boolean hasReachedTarget() {
		// Strictly greater: a position equal to the note time does not count as reached.
		return PlayScene.currentPlayScene.board.position.x > notes[targetNote][1];
	}

	protected int paintSymbol(Graphics g, int symbol, int x, int y) {
		// Token to frame: 0, 1, 7 and 13 give 14; 4 and 6 give 5; 8 and 10 give 9; every other
		// value gives 15. The chosen frame is returned.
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

	public int[] getPosition(int time) {
		final int[] output = new int[2];
		// Segment index and offset w inside it, e.g. noteHeight 32 and time 70 give index 2,
		// pointer 64, w 6, with mx 16, mxx 24 and mx + 4 = 20.
		final int index = time / noteHeight;
		if (index < 0 || index >= tokens.length) {
			// Out-of-range times return {0, 0}.
			return output;
		}
		final int pointer = index * noteHeight;
		final int startX = offsets[index];
		final byte flags = tokens[index];
		final int w = time - pointer;
		final int mx = noteHeight / 2;
		final int mxx = mx + (noteHeight / 4);
		// output[1] stays 0 except on the branches that return early with -45 or 45 shifted to
		// fixed point. Token values with no branch here, such as 3 or 5, leave output[0] at 0.
		if (flags == 0) {
			output[0] = startX + mxx;
		} else if (flags == 1) {
			// Token 1 switches from mxx to mx + 4 at mid-segment; token 13 below does the
			// opposite.
			if (w < mx) {
				output[0] = startX + mxx;
			} else {
				output[0] = startX + mx + 4;
			}
		} else if (flags == 2) {
			if (w < mx) {
				output[0] = startX + mx + 4;
			} else {
				// Second half only: moves from mx + 4 down to 0 as w goes from mx to noteHeight.
				output[0] = startX + Renderer.interpolate(mx + 4, 0, mx, noteHeight, w);
				output[1] = FixedMath.shiftLeft(-45);
				return output;
			}
		} else if (flags == 4) {
			// Moves from startX + noteHeight back to startX as w crosses the segment; tokens 9–11
			// below move the other way.
			output[0] = startX + (noteHeight - w);
			output[1] = FixedMath.shiftLeft(-45);
			return output;
		} else if (flags == 6) {
			if (w < mx) {
				// First half only: comes in from noteHeight to mx + 4, then holds there.
				output[0] = startX + Renderer.interpolate(noteHeight, mx + 4, 0, mx, w);
				output[1] = FixedMath.shiftLeft(-45);
				return output;
			} else {
				output[0] = startX + mx + 4;
			}
		} else if (flags == 7) {
			output[0] = startX + mx + 4;
		} else if (flags == 8) {
			if (w < mx) {
				output[0] = startX + mx + 4;
			} else {
				// Mirror of token 2: moves from mx + 4 up to noteHeight over the second half, with
				// +45 instead of -45.
				output[0] = startX + Renderer.interpolate(mx + 4, noteHeight, mx, noteHeight, w);
				output[1] = FixedMath.shiftLeft(45);
				return output;
			}
		} else if (flags == 9 || flags == 10 || flags == 11) {
			output[0] = startX + w;
			output[1] = FixedMath.shiftLeft(45);
			return output;
		} else if (flags == 12) {
			if (w < mx) {
				// Mirror of token 6: comes in from 0 to mx + 4 over the first half.
				output[0] = startX + Renderer.interpolate(0, mx + 4, 0, mx, w);
				output[1] = FixedMath.shiftLeft(45);
				return output;
			} else {
				output[0] = startX + mx + 4;
			}
		} else if (flags == 13) {
			if (w < mx) {
				output[0] = startX + mx + 4;
			} else {
				output[0] = startX + mxx;
			}
		}
		return output;
	}

	protected void paintNote(Graphics g, int type, int x, int y) {
		// Types 2–5 map to marker frames 5, 4, 6 and 7; any other type draws nothing. Markers are
		// drawn a quarter of noteHeight lower.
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
			markers.drawFrame(g, x, y + (noteHeight / 4), i);
		}
	}
}
