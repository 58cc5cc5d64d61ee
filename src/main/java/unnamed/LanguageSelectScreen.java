/*
 * Shows five language names in a vertical list, each with a flag cut from one strip image, and
 * reports the chosen row to listeners. The constructor queues the resource keys. update marks the
 * screen ready once the image can be loaded, then reads the pending key, and paint draws nothing
 * until then. Up and down wrap the index within 0..4. Keys with bit 16 or 256 send event 1001 with
 * the index boxed as an Integer, and bit 512 sends event 2 with null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List-style language picker with a flag icon in front of each row.
 */
public final class LanguageSelectScreen extends Screen {

    /**
     * Keys handed to the resource loader as one batch; update and paint later fetch single images
     * by the last two values.
     */
    private static long[] resourceKeys = {
        -4294967296L, 2292544189116L, 2227252230414L,
    };

    /**
     * Highlighted row, kept in 0..4; it also indexes the soft-key label arrays in paint.
     */
    private int selectedIndex;
    private static String[] languageNames =
        {"English", "Français", "Italiano", "Deutsch", "Español"};

    public LanguageSelectScreen() {
        Game.resources.load(resourceKeys);
        ready = false;
        selectedIndex = 0;
    }

    public final void suspend() {
    }

    public final void update(int deltaTime) {
        Image img = Game.resources.loadImage(2227252230414L);
        // ready stays false until this image loads, which keeps paint from calling getHeight on a
        // null image.
        if (img != null) {
            ready = true;
        }
        int a = Game.keyCode;
        // A key is consumed only when it matches a handled code; any other code leaves keyPending
        // at 1.
        if (Game.keyPending == 1) {
            if (a == 1) {
                Game.keyPending = 0;
                selectedIndex--;
                if (selectedIndex < 0) {
                    // Moving up from row 0 wraps to row 4, the last of the five names.
                    selectedIndex = 4;
                }
            } else if (a == 2) {
                Game.keyPending = 0;
                selectedIndex++;
                if (selectedIndex > 4) {
                    selectedIndex = 0;
                }
            }
            // These are bit tests, not equality: codes 1 and 2 carry neither bit, so a move can
            // never also confirm.
            if ((a & 16) == 16 || (a & 256) == 256) {
                Game.keyPending = 0;
                notifyListeners(1001, new Integer(selectedIndex));
            } else if ((a & 512) == 512) {
                Game.keyPending = 0;
                notifyListeners(2, null);
            }
        }
    }

    public final void paint(Graphics g) {
        if (!ready) {
            return;
        }
        Screen.drawGradientBackground(g);
        int sw2 = Game.screenWidth();
        int sh2 = Game.screenHeight();
        Image flagImg = Game.resources.loadImage(2227252230414L);
        int rowHeight = GameState.font.getHeight() + 6;
        // The block is six rows plus one flag-image height, centred vertically; e.g. a 12 px font
        // gives 18 px rows and 108 px plus the image height.
        int totalHeight = rowHeight * 6 + flagImg.getHeight();
        int startY = sh2 / 2 - totalHeight / 2;
        g.drawImage(
            Resources.logoImage,
            sw2 / 2 - Resources.logoImage.getWidth() / 2,
            startY, 0
        );
        // The first row starts one row plus the image height below the logo's top.
        int currentY = startY + (rowHeight + flagImg.getHeight());
        for (int i = 0; i < languageNames.length; i++) {
            final LanguageSelectScreen host = this;
            int rw = Game.screenWidth();
            final int rh = Game.screenHeight();
            final int rheight = GameState.font.getHeight() + 6;
            final String label = languageNames[i];
            // rowFlag is a strip of 18 px-wide flags; the clip below shows only cell i by shifting
            // the strip left by i*18.
            Image rowFlag = Game.resources.loadImage(2292544189116L);
            GameState.font.stringWidth(label);
            // The flag starts 35 px left of centre, and the label starts 24 px later, which is the
            // 18 px flag plus a 6 px gap.
            int flagX = rw / 2 - 35;
            // (rheight - 14)/2 centres the 14 px flag vertically in the row.
            int flagY = currentY + (rheight - 14) / 2;
            if (host.selectedIndex == i) {
                g.setColor(0x222222);
                g.fillRect(-10, currentY, rw + 10, rheight);
            }
            g.setClip(flagX, flagY, 18, 14);
            g.drawImage(rowFlag, flagX - i * 18, flagY, 0);
            // The clip goes back to the full screen so the label and the following rows are not
            // cut to the flag cell.
            g.setClip(0, 0, rw, rh);
            if (host.selectedIndex == i) {
                g.setColor(0xFFFFFF);
                g.drawRect(flagX, flagY, 17, 13);
            }
            flagX += 24;
            g.setFont(GameState.font);
            if (host.selectedIndex == i) {
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0);
            }
            g.drawString(label, flagX, currentY + 3, 0);
            currentY += rowHeight;
        }
        g.setColor(0);
        // Soft-key labels are looked up by the highlighted language, so the footer text changes as
        // the highlight moves.
        Renderer.drawLeftSoftKey(
            g, GameState.selectLabels[selectedIndex], false
        );
        Renderer.drawRightSoftKey(
            g, GameState.exitLabels[selectedIndex], false
        );
    }

    public static void setSoundEnabled(boolean enabled) {
    }
}
