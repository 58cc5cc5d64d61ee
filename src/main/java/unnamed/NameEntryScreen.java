/*
 * Lets the player type up to eight letters by moving a cursor over a 27-cell grid of A–Z plus a
 * delete cell, once the slide-in reaches transitionState 2. name always holds eight characters,
 * with '.' marking an empty slot. cursor selects the grid cell and charIndex the slot written
 * next. advanceTransition reads keys and clears Game.keyPending for each key it handles. paint
 * draws the prompt, the eight slots and the grid, lifting the selected cell. buildName turns name
 * into a Text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NameEntryScreen extends SlideInScreen {
	private String name;
	private int cursor;
	private int wobbleX;
	private int wobbleY;
	private int charIndex;

	public NameEntryScreen(TransitionScreen parent, Text title) {
		super(parent, title);

		init();

		// wobbleY starts at 300, past the rising half of the 0–500 cycle that paint uses.
		wobbleY = 300;
	}

	public void init() {
		name = "";
		// Leaves name as eight '.' characters, so every slot starts empty.
		for (int i = 0; i < 8; i++) {
			name = new StringBuffer(String.valueOf(name)).append('.').toString();
		}
		cursor = 0;
		charIndex = 0;
	}

	public Text buildName() {
		Text text = null;
		final char[] cs = name.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			final char c = cs[i];
			if (c == '.') {
				// Stops at the first '.', so letters after a gap are dropped: "AB.C...." yields
				// "AB". An empty first slot yields "PLAYER".
				break;
			}
			if (text == null) {
				text = new Text("");
			}
			text.append(new Text(new StringBuffer().append(c).toString()));
		}
		if (text == null) {
			return new Text("PLAYER");
		} else {
			return text;
		}
	}

	public void advanceTransition(int delta) {
		super.advanceTransition(delta);
		if (transitionState == 2) {
			wobbleX += delta;
			wobbleY += delta;
			
			if (wobbleX >= 500) {
				// Keeps the counter in 0..499 as a remainder, e.g. 730 becomes 230.
				wobbleX -= (wobbleX / 500) * 500;
			}
			if (wobbleY >= 500) {
				wobbleY -= (wobbleY / 500) * 500;
			}
			if (Game.keyPending == 1) {
				final int k = Game.keyCode;
				// Codes 4 and 8 step by one and wrap over 0..26. Codes 1 and 2 step by 9, one grid
				// row, wrapping by 27: cursor 3 minus 9 gives -6, then 21.
				if (k == 4) {
					Game.keyPending = 0;
					cursor -= 1;
					if (cursor < 0) {
						cursor = 26;
					}
				} else if (k == 8) {
					Game.keyPending = 0;
					cursor += 1;
					if (cursor >= 27) {
						cursor = 0;
					}
				} else if (k == 1) {
					Game.keyPending = 0;
					cursor -= 9;
					if (cursor < 0) {
						cursor += 27;
					}
				} else if (k == 2) {
					Game.keyPending = 0;
					cursor += 9;
					if (cursor >= 27) {
						cursor -= 27;
					}
				} else if ((k & 0x10) == 16) {
					Game.keyPending = 0;
					if (cursor == 26) {
						final char[] cs = name.toCharArray();
						// Delete: if the last slot holds a letter, it is cleared in place.
						// Otherwise charIndex steps back (never below 0) and that slot is cleared.
						// With "ABCDEFGH" and charIndex 7, the first delete clears H; the next
						// moves to 6 and clears G.
						if ((charIndex == 7 && cs[charIndex] == '.') || charIndex != 7) {
							charIndex -= 1;
							if (charIndex < 0) {
								charIndex = 0;
							}
						}
						cs[charIndex] = '.';
						name = new String(cs);
					} else {
						final char[] cs = name.toCharArray();
						// Writes 'A' + cursor. charIndex stops at 7, so letters typed once all
						// slots are full overwrite the last one.
						cs[charIndex] = (char) ('A' + cursor);
						name = new String(cs);
						charIndex += 1;
						if (charIndex >= 8) {
							charIndex = 7;
						}
					}
				}
			}
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (transitionState == 2) {
			Text text = Resources.texts[19];
			int w = GameState.panelSpriteE.stringWidth(text);
			GameState.panelSpriteE.drawOutlinedText(g, TransitionScreen.screenWidth / 2 - w / 2, 100, text);
			final char[] cs = name.toCharArray();
			char a = 'A';
			// The extra 32 covers the 4-pixel gap added after each of the eight slots in the loop
			// below.
			w = GameState.panelSpriteE.stringWidth(new Text(name)) + 32;
			int x = TransitionScreen.screenWidth / 2 - w / 2;
			int y = TransitionScreen.screenHeight / 2;
			for (int i = 0; i < 8; i += 1) {
				final char c = cs[i];
				GameState.panelSpriteE.drawOutlinedChar(g, x, y, c);
				x += TextRenderer.charWidth(c) + 4;
			}
			x = 45;
			y = 200;
			int count = 0;
			for (int i = 0; i < 27; i += 1) {
				int h = 0;
				if (cursor == i) {
					// The selected cell rises from 0 to 6 pixels over the first 250 ms of wobbleY,
					// then falls back.
					if (wobbleY < 250) {
						h = Renderer.interpolate(0, 6, 0, 250, wobbleY);
					} else {
						h = Renderer.interpolate(6, 0, 250, 500, wobbleY);
					}
				}
				if (i == 26) {
					int n = TextRenderer.charWidth('^');
					GameState.panelSpriteE.drawOutlinedChar(g, x - n / 2, y - h, '^');
				} else {
					final char c = a++;
					int n = TextRenderer.charWidth(c);
					GameState.panelSpriteE.drawOutlinedChar(g, x - n / 2, y - h, c);
				}
				x += 18;
				count += 1;
				// Nine cells per row, 18 pixels apart, with rows 20 pixels apart; the last cell,
				// index 26, shows '^'.
				if (count > 8) {
					count = 0;
					x = 45;
					y += 20;
				}
			}
		}
	}
}
