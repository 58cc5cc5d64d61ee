/*
 * Static helpers for a MIDP lcdui game: integer trigonometry in degrees with an approximate atan2,
 * linear and eased interpolation, RGB gradients, random ranges, and text layout and drawing. The
 * numeric helpers use integer fixed point: sin and cos return -4096 to 4096, the ease functions
 * shift by 12 bits, interpolate uses 16 fraction bits and lerpColor uses 8, and lerpPercent and
 * atan2 go through FixedMath. Text passes from wrapText through splitWords and trim into arrays of
 * Text lines, which drawItems, drawCentered and drawCorner draw with a TextRenderer. The soft-key
 * anchors and the random generator are static fields shared by every caller.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Renderer {
	/**
	 * Read once when the class loads and used only by drawCorner; the other methods ask Game for
	 * the size on each call, so only drawCorner misses a later size change.
	 */
	private static int screenHeight = Game.screenHeight();
	private static int screenWidth = Game.screenWidth();
	public static Point leftBounds;
	public static Point rightBounds;
	/**
	 * Where Host draws the soft-key icons: the back icon centred on the right key's corner, the
	 * select icon starting at the left one.
	 */
	public static Point centerKeyPos;
	public static Point sideKeyPos;
	private static Random rng;

	/**
	 * leftBounds, rightBounds and rng are set only here, so drawLeftSoftKey, drawRightSoftKey and
	 * randomRange need this constructor to have run.
	 */
	public Renderer() {
		// The anchors sit 4 px in from each side and 2 px above the bottom; the labels use BOTTOM
		// anchors, so their text rises from this point.
		leftBounds = new Point(4, Game.screenHeight() - 2);
		rightBounds = new Point(Game.screenWidth() - 4, Game
				.screenHeight() - 2);
		// These assign the same Point objects, so moving rightBounds or leftBounds also moves
		// centerKeyPos or sideKeyPos.
		centerKeyPos = rightBounds;
		sideKeyPos = leftBounds;

		rng = new Random(System.currentTimeMillis());
		FixedMath.initPrecision(12);
		new Point(FixedMath.parseFixed("-200"), FixedMath.parseFixed("200"));
	}

	/**
	 * Both values go through FixedMath.shiftLeft, percent is divided by 100 to become a fraction,
	 * the two are multiplied, and the product is shifted back. The result is roughly fixed *
	 * percent / 100.
	 */
	public static int lerpPercent(int fixed, int percent) {
		int f = FixedMath.shiftLeft(fixed);
		int p = FixedMath.shiftLeft(percent);
		int a = FixedMath.divide(p, FixedMath.shiftLeft(100));
		int v = FixedMath.multiply(f, a);
		return FixedMath.shiftRight(v);
	}

	public static void tileImage(Graphics g, Image i) {
		int sw = Game.screenWidth();
		int sh = Game.screenHeight();

		// This determines how many tiles can fit in one dimension
		int tw = (sw / i.getWidth()) + 1;
		// The extra tile covers a partial tile at the far edge: a 176 px screen with a 50 px image
		// gives 3 + 1 = 4 columns, 200 px wide. MIDP treats anchor 0 as TOP | LEFT.
		int th = (sh / i.getHeight()) + 1;

		// Record the initial position
		int ix = 0;
		int iy = 0;

		for (int y = 0; y < th; y++) {
			for (int x = 0; x < tw; x++) {
				g.drawImage(i, ix, iy, 0);
				ix += i.getWidth();
			}

			// Reset x position, and move down a row
			ix = 0;
			iy += i.getHeight();
		}
	}

	/**
	 * Approximates the angle linearly from a coordinate ratio r in [-1, 1]. On the positive x axis
	 * r = 1 gives 0, at x = y r = 0 gives pi/4, at x = 0 the result is pi/2, and on the negative x
	 * axis the second branch gives 3pi/4 + pi/4 = pi.
	 */
	public static int atan2(int y, int x) {
		int quarterPi = FixedMath.divide(FixedMath.pi, FixedMath.shiftLeft(4));
		int threeQuarterPi = FixedMath.multiply(FixedMath.shiftLeft(3), quarterPi);
		int v = FixedMath.abs(y);
		int diff;

		// x = 0 together with y = 0 makes the divisor zero. Only |y| is used here, and the
		// sign of y is applied at the end.
		if (x >= 0) {
			diff = quarterPi
					- FixedMath.multiply(quarterPi, FixedMath.divide(x
							- v, x + v));
		} else {
			diff = threeQuarterPi
					- FixedMath.multiply(quarterPi, FixedMath.divide(x
							+ v, v - x));
		}

		return (y >= 0) ? diff : -diff;
	}

	/**
	 * For min <= max the result runs from min to max inclusive: randomRange(3, 5) gets rr = 3 and
	 * returns 3, 4 or 5. For min > max + 1 it runs from max + 1 to min - 1, so (10, 5) gives 6 to
	 * 9. For min = max + 1, rr is 0 and Random.nextInt throws IllegalArgumentException.
	 */
	public static int randomRange(int min, int max) {
		int _min = Math.min(min, max + 1);
		int rr = Math.abs(max + 1 - min);
		return _min + rng.nextInt(rr);
	}

	/**
	 * Entry d is sin's result at d degrees, for 0 to 90, ending at 4096. sin mirrors and negates
	 * the entries for the other quadrants.
	 */
	private static short[] sineTable = { 0, 71, 142, 214, 285, 356, 428, 499,
			570, 640, 711, 781, 851, 921, 990, 1060, 1129, 1197, 1265, 1333,
			1400, 1467, 1534, 1600, 1665, 1731, 1795, 1859, 1922, 1985, 2047,
			2109, 2170, 2230, 2290, 2349, 2407, 2465, 2521, 2577, 2632, 2687,
			2740, 2793, 2845, 2896, 2946, 2995, 3043, 3091, 3137, 3183, 3227,
			3271, 3313, 3355, 3395, 3435, 3473, 3510, 3547, 3582, 3616, 3649,
			3681, 3712, 3741, 3770, 3797, 3823, 3848, 3872, 3895, 3917, 3937,
			3956, 3974, 3991, 4006, 4020, 4033, 4045, 4056, 4065, 4073, 4080,
			4086, 4090, 4093, 4095, 4096
	};

	public static int cos(int v) {
		return sin(v + 90);
	}

	public static int sin(int d) {
		// Java's / truncates toward zero, so the sign is kept: 450 becomes 90 and -30 stays -30.
		// The next step turns -30 into 330.
		d = d - ((d / 360) * 360);

		if (d < 0)
			d += 360;

		// 0-89 read the table forward and 90-179 read it backward; 180-359 repeat this negated, so
		// 330 returns -sineTable[30].
		if (d < 90)
			return sineTable[d];
		if (d < 180)
			return sineTable[180 - d];
		if (d < 270)
			return -sineTable[d - 180];
		if (d < 360)
			return -sineTable[360 - d];

		return 0;
	}

	/**
	 * Maps value from oValue..nValue onto start..end with 16 fraction bits: (0, 100, 0, 10, 5)
	 * gives (100 << 16) / 10 = 655360, times 5 = 3276800, shifted back to 50. oValue equal to
	 * nValue divides by zero, and end - start beyond ±32767 overflows the shift.
	 */
	public static int interpolate(int start, int end, int oValue, int nValue,
			int value) {
		return start
				+ (((((end - start) << 16) / (nValue - oValue)) * (value - oValue)) >> 16);
	}

	/**
	 * Climbs slowly, then faster, from 0 to 4096. Multiplying by an entry and shifting right by 12
	 * gives a share of a distance, and the last entry gives all of it.
	 */
	private static short[] easeTable = { 0, 0, 0, 0, 1, 1, 2, 3, 4, 5, 6, 7,
			9, 11, 12, 14, 16, 18, 21, 23, 26, 28, 31, 34, 37, 40, 44, 47, 51,
			55, 58, 62, 67, 71, 75, 80, 84, 89, 94, 99, 104, 110, 115, 121,
			126, 132, 138, 144, 150, 157, 163, 170, 177, 184, 191, 198, 205,
			212, 220, 228, 235, 243, 251, 260, 268, 276, 285, 294, 303, 312,
			321, 330, 339, 349, 358, 368, 378, 388, 398, 409, 419, 429, 440,
			451, 462, 473, 484, 496, 507, 519, 530, 542, 554, 566, 579, 591,
			603, 616, 629, 642, 655, 668, 681, 695, 708, 722, 736, 750, 764,
			778, 792, 807, 822, 836, 851, 866, 881, 897, 912, 928, 943, 959,
			975, 991, 1007, 1024, 1040, 1057, 1073, 1090, 1107, 1124, 1141,
			1159, 1176, 1194, 1212, 1230, 1248, 1266, 1284, 1302, 1321, 1340,
			1358, 1377, 1396, 1416, 1435, 1454, 1474, 1494, 1514, 1534, 1554,
			1574, 1594, 1615, 1636, 1656, 1677, 1698, 1719, 1741, 1762, 1784,
			1805, 1827, 1849, 1871, 1893, 1916, 1938, 1961, 1984, 2007, 2030,
			2053, 2076, 2099, 2123, 2147, 2170, 2194, 2218, 2242, 2267, 2291,
			2316, 2341, 2365, 2390, 2415, 2441, 2466, 2492, 2517, 2543, 2569,
			2595, 2621, 2647, 2674, 2700, 2727, 2754, 2781, 2808, 2835, 2862,
			2890, 2917, 2945, 2973, 3001, 3029, 3057, 3086, 3114, 3143, 3171,
			3200, 3229, 3259, 3288, 3317, 3347, 3377, 3406, 3436, 3466, 3497,
			3527, 3557, 3588, 3619, 3650, 3681, 3712, 3743, 3774, 3806, 3838,
			3869, 3901, 3933, 3965, 3998, 4030, 4063, 4096
	};

	/**
	 * Reads the table backward: oValue picks the last entry and returns end - distance = start,
	 * and nValue picks entry 0 and returns end. The steep part is used first, so motion slows near
	 * the end. A value outside oValue..nValue indexes past the table.
	 */
	public static int easeOut(int start, int end, int oValue, int nValue,
			int value) {
		int distance = end - start;
		int step = interpolate(easeTable.length - 1, 0, oValue, nValue, value);
		return end - ((distance * easeTable[step]) >> 12);
	}

	/**
	 * oValue reads entry 0 and returns start, and nValue reads the last entry and returns end, so
	 * motion starts slowly and speeds up.
	 */
	public static int easeIn(int start, int end, int oValue, int nValue,
			int value) {
		int distance = end - start;
		int step = interpolate(0, easeTable.length - 1, oValue, nValue, value);
		return start + ((distance * easeTable[step]) >> 12);
	}

	/**
	 * XOR clears the bits already taken: 0x12AB34 gives 0x12, then rest 0xAB34, then 0xAB and
	 * 0x34. Any bits above the red byte stay in rgb[0].
	 */
	private static int[] toRgb(int c) {
		int[] rgb = new int[3];
		rgb[0] = c >> 16;
		int rest = c ^ (rgb[0] << 16);
		rgb[1] = rest >> 8;
		rgb[2] = (rest ^ (rgb[1] << 8));
		return rgb;
	}

	/**
	 * XOR acts as OR while each channel stays within 0 to 255.
	 */
	public static int fromRgb(int[] c) {
		return (c[0] << 16) ^ (c[1] << 8) ^ (c[2]);
	}

	/**
	 * Entry 0 is start, and the last entry is one step short of end. From 0x000000 to 0x0000FF
	 * over 4 cycles, blue reads 0, 63, 127, 191. A cycles of 0 returns an empty array.
	 */
	public static int[] gradient(int start, int end, int cycles) {
		int[] rgb1 = toRgb(start);
		int[] rgb2 = toRgb(end);
		int[] buffer = new int[cycles];
		int array[];

		for (int i = 0; i < cycles; i++) {
			array = lerpColor(rgb1, rgb2, cycles, i);
			buffer[i] = fromRgb(array);
		}

		return buffer;
	}

	/**
	 * Each step is kept with 8 fraction bits: a difference of 255 over 4 cycles gives div = 65280
	 * / 4 = 16320, and cycle 2 gives 32640 >> 8 = 127. A cycles of 0 divides by zero.
	 */
	public static int[] lerpColor(int start[], int end[], int cycles, int cycle) {
		int step[] = new int[3];
		int value1, value2, diff, div;

		value1 = value2 = diff = div = 0;
		for (int i = 0; i < 3; i++) { // 3 = red, green, blue
			value1 = start[i];
			value2 = end[i];
			diff = value2 - value1;
			div = (diff << 8) / cycles;
			step[i] = value1 + ((div * cycle) >> 8);
		}

		return step;
	}

	/**
	 * Items sit 20 px apart, centred on y = 80 rather than on the screen: 4 items start at 80 - 40
	 * = 40 and sit at 40, 60, 80 and 100.
	 */
	public static void drawItems(Graphics g, TextRenderer f, Text[] items) {
		int sw = Game.screenWidth();

		int ibuf = items.length;
		int itemHeight = 20;
		int height = 80 - (ibuf * itemHeight / 2);

		for (int i = 0; i < items.length; i++) {
			Renderer.drawCentered(g, f, items[i], sw / 2, height, false);
			height += itemHeight;
		}
	}

	/**
	 * x is the text's centre and y its top. With hi, a black box over a white box 1 px larger
	 * leaves a 1 px white frame.
	 */
	public static void drawCentered(Graphics g, TextRenderer f, Text str, int x, int y, boolean hi) {
		int ttlWidth = f.stringWidth(str);
		int ttlHeight = f.lineHeight(str);

		if (hi) {
			// Highlight background
			g.setColor(0xFFFFFF);
			g.fillRect(x - (ttlWidth / 2) - 2, y - 2, ttlWidth + 4,
					ttlHeight + 4);
			g.setColor(0x000000);
			g.fillRect(x - (ttlWidth / 2) - 1, y - 1, ttlWidth + 2,
					ttlHeight + 2);
		}

		// Text
		f.drawOutlinedText(g, x - (ttlWidth / 2), y, str);
	}

	public static void drawLeftSoftKey(Graphics g, String str, boolean aligned) {
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;

		Font f = GameState.font;
		g.setFont(f);
		h = f.getHeight();
		w = f.stringWidth(str);

		x = leftBounds.x;
		y = leftBounds.y;

		g.setColor(0x000000);
		g.drawString(str, x, y, Graphics.BOTTOM | Graphics.LEFT);
	}

	/**
	 * Mirrors drawLeftSoftKey, but the text ends at rightBounds.
	 */
	public static void drawRightSoftKey(Graphics g, String str, boolean aligned) {
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;

		Font f = GameState.font;
		g.setFont(f);
		h = f.getHeight();
		w = f.stringWidth(str);

		x = rightBounds.x;
		y = rightBounds.y;

		g.setColor(0x000000);
		g.drawString(str, x, y, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * lastIndex becomes i, not i + 1, so each piece after the first starts at its space: "go to"
	 * yields "go" and " to". wrapText's second-character '|' test relies on this leading space.
	 * Empty pieces, such as the one before a leading space, are dropped.
	 */
	public static Text[] splitWords(Text s, char split) {
		Vector str = new Vector();
		int lastIndex = 0;
		char[] chars = s.getChars();

		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == ' ') {
				str.addElement(s.substring(lastIndex, i));
				lastIndex = i;
			}
		}

		str.addElement(s.substring(lastIndex, chars.length));
		Vector buffer = new Vector();

		for (int i = 0; i < str.size(); i++) {
			s = (Text) str.elementAt(i);
			trim(s);

			if (s.length() > 0) {
				buffer.addElement(s);
			}
		}

		Text[] array = new Text[buffer.size()];

		for (int i = 0; i < buffer.size(); i++) {
			array[i] = (Text) buffer.elementAt(i);
		}

		return array;
	}

	/**
	 * Removes at most one space from each end, so "  ab " becomes " ab". An empty Text returns as
	 * the same object.
	 */
	public static Text trim(Text str) {
		if (str.length() == 0) {
			return str;
		}

		char[] chars = str.getChars();
		Text s = new Text(chars);

		if (chars[0] == ' ') {
			s = str.substring(1, str.length());
		}

		chars = s.getChars();
		if (chars.length > 0 && chars[chars.length - 1] == ' ') {
			s = s.substring(0, s.length() - 1);
		}

		return s;
	}

	/**
	 * Uses the cached screen size. For text 50 px wide on a 176 x 208 screen, the white box spans
	 * x 118-171 and y 188-207, the black box is inset 1 px, and the text starts at x 120.
	 */
	public static void drawCorner(Graphics g, Text s) {
		int w = screenWidth;
		int h = screenHeight;

		TextRenderer tf = GameState.panelSpriteG;
		final int offset = 20;

		int width = tf.stringWidth(s);

		// Draw background
		g.setColor(0xFFFFFF);
		g.fillRect(w - width - 8, h - offset - 2 + 2, width + 4, offset);
		g.setColor(0x000000);
		g.fillRect(w - width - 7, h - offset - 1 + 2, width + 2, offset - 2);
		tf.drawOutlinedText(g, w - width - 6, h - offset + 2, s);
	}

	/**
	 * Words are never split, so a word wider than maxWidth gets its own line, and if it comes
	 * first it leaves an empty line before it. Widths include each word's leading space, and the
	 * closing trim removes that space from line starts.
	 */
	public static Text[] wrapText(TextRenderer f, Text s, int maxWidth,
			int maxColumns) {
		int currentLineWidth = 0;
		Text[] t = splitWords(s, ' ');
		Text line = new Text("");
		Vector buffer = new Vector();
		char[] mchars;

		for (int i = 0; i < t.length; i++) {
			mchars = t[i].getChars();

			// A word whose first character is '|', or whose second is (after its leading space),
			// ends the line and is itself dropped.
			if (mchars.length > 0 && mchars[0] == '|') {
				buffer.addElement(line);
				line = new Text("");
				currentLineWidth = 0;
			} else if (mchars.length > 1 && mchars[1] == '|') {
				buffer.addElement(line);
				line = new Text("");
				currentLineWidth = 0;
			} else if (mchars.length == 2 && mchars[1] == 0xFD) {
				// A space followed by char 0xFD (the byte -3 read unsigned) breaks the line too.
				buffer.addElement(line);
				line = new Text("");
				currentLineWidth = 0;

				// Pad the buffer with empty lines up to the next multiple of maxColumns
				int rows = buffer.size() / maxColumns;
				int cols = buffer.size() - (rows * maxColumns);
				int rem = maxColumns - cols;

				// With maxColumns 4 and 5 lines stored, cols = 1 and rem = 3, making 8. At an
				// exact multiple, rem equals maxColumns and nothing is added. A maxColumns of 0
				// divides by zero.
				if (rem != maxColumns) {
					for (int x = 0; x < rem; x++) {
						buffer.addElement(line);
						line = new Text("");
					}
				}
			} else {
				currentLineWidth += f.stringWidth(t[i]);

				// Reaching maxWidth exactly also wraps, and the new line's width restarts from
				// this word alone.
				if (currentLineWidth >= maxWidth) {
					currentLineWidth = f.stringWidth(t[i]);
					buffer.addElement(line);
					line = t[i];
				} else {
					line.append(t[i]);
				}
			}
		}

		// Added even when empty, so an empty s still yields one line.
		buffer.addElement(line);
		Text[] txt = new Text[buffer.size()];

		for (int i = 0; i < buffer.size(); i++) {
			txt[i] = (Text) buffer.elementAt(i);
			txt[i] = Renderer.trim(txt[i]);
		}

		return txt;
	}
}
