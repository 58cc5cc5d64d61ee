/*
 * Draws two slot icons on a panel and checks the pressed key against the randomly selected slot:
 * code 4 answers slot 2 and code 8 answers slot 3. A match calls clearSelection and a miss calls
 * beginSelection. Either way a new slot is drawn at random, and the pressed icon flashes for 200
 * ms from a frame row chosen by pressedSlot. init must run before paint, and reset picks the first
 * target.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Two-slot picker: one slot is chosen at random and highlighted, and
 * the slot the player presses flashes briefly.
 */
public final class SlotPicker {

    private static SpriteSheet selectorSprite;
    private static SpriteSheet iconSprite;

    private int pendingIndex;
    private int[] slotX;
    private int pressedSlot;
    private int selected;
    private int elapsed;
    public Point panel;

    public final void init() {
        selectorSprite = new SpriteSheet(
            Game.resources.loadImage(2356738971049L), 4, 4
        );
        iconSprite = new SpriteSheet(
            Game.resources.loadImage(2418849483315L), 4, 4
        );
        slotX = new int[2];
        // slotX holds offsets from panel.x: the first slot one icon width plus 4 px to the left,
        // the second at 0. E.g. width 20 gives -24 and 0.
        int x = -(iconSprite.frameWidth + 4);
        for (int i = 0; i < slotX.length; i++) {
            slotX[i] = x;
            x += iconSprite.frameWidth + 4;
        }
        panel = new Point();
    }

    public final void reset() {
        // selected holds a frame number, 2 for the first slot and 3 for the second, as paint
        // tests. pendingIndex -1 suppresses the flash.
        selected = Renderer.randomRange(2, 3);
        pendingIndex = -1;
    }

    public final void update(int dt) {
        elapsed += dt;
        int act = Game.keyCode;
        if (Game.keyPending == 1) {
            // The key is consumed whatever its code, matched or not.
            Game.keyPending = 0;
            if (act == 4 && selected == 2) {
                SceneManager.instance.clearSelection();
                pressedSlot = 3;
                elapsed = 0;
                pendingIndex = 2;
                selected = Renderer.randomRange(2, 3);
                return;
            }
            if (act == 8 && selected == 3) {
                SceneManager.instance.clearSelection();
                pressedSlot = 3;
                elapsed = 0;
                pendingIndex = 3;
                selected = Renderer.randomRange(2, 3);
                return;
            }
            // A wrong key does the same flash bookkeeping as a match, but with row 1 instead of
            // row 3.
            if (act == 8 || act == 4) {
                SceneManager.instance.beginSelection();
                pressedSlot = 1;
                elapsed = 0;
                selected = Renderer.randomRange(2, 3);
                if (act == 4) {
                    pendingIndex = 2;
                }
                if (act == 8) {
                    pendingIndex = 3;
                }
            }
        }
    }

    public final void paint(Graphics g) {
        int top = panel.y - Camera.offset.y;
        iconSprite.drawFrame(
            g, 2, slotX[0] + panel.x - Camera.offset.x, top
        );
        if (selected == 2) {
            selectorSprite.drawFrame(
                g, selected, slotX[0] + panel.x - Camera.offset.x, top
            );
        }
        iconSprite.drawFrame(
            g, 3, slotX[1] + panel.x - Camera.offset.x, top
        );
        if (selected == 3) {
            selectorSprite.drawFrame(
                g, selected, slotX[1] + panel.x - Camera.offset.x, top
            );
        }
        // For 200 ms after a press, the pressed icon is redrawn from row pressedSlot of the
        // 4-column sheet: frame 2 + 4·3 = 14 after a match, and 2 + 4·1 = 6 after a miss.
        if (elapsed < 200) {
            if (pendingIndex == 2) {
                iconSprite.drawFrame(
                    g, 2 + 4 * pressedSlot,
                    slotX[0] + panel.x - Camera.offset.x, top
                );
            }
            if (pendingIndex == 3) {
                iconSprite.drawFrame(
                    g, 3 + 4 * pressedSlot,
                    slotX[1] + panel.x - Camera.offset.x, top
                );
            }
        }
    }
}
