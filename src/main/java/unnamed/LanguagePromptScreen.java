/*
 * Shows a yes/no audio prompt in the chosen language over one image, which the constructor
 * requests. The screen stays blank until that image is loaded, which sets ready. A select key
 * sends listeners action 1001 with Integer 1; key bit 512 sends Integer 0. releaseImage frees the
 * image afterwards.
 */
package unnamed;

import gameapp.MainScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LanguagePromptScreen extends Screen {
    /**
     * Indexed by MainScreen.language, the chosen language; the last two languages have empty strings.
     */
    private String[] audioPrompts =
            {"开启声音?", "Activer l'Audio?", "Attiva l'Audio?",
                    "Ton anschalten?", "¿Permitir Sonido?", "", ""};
    private String[] yesLabels =
            {"是", "Oui", "Sì", "Ja", "Sí", "", ""};
    private String[] noLabels =
            {"否", "Non", "No", "Nein", "No", "", ""};
    /**
     * The same one-entry id list is used for both loading and releasing the image.
     */
    private static long[] promptImageId = {2611518605727L};

    public LanguagePromptScreen() {
        ready = false;
        Game.resources.load(promptImageId);
    }

    public final void suspend() {
    }

    public final void update(int deltaTime) {
        if (Game.resources.loadImage(
                2611518605727L) != null) {
            ready = true;
        }
        int key = Game.keyCode;
        // Bits are tested, so a combined key code still matches. The yes branch is tested first
        // and wins when both kinds of bit are set. Clearing keyCode and keyPending keeps the press
        // from reaching the next screen.
        if ((key & 16) == 16 || (key & 256) == 256) {
            Game.keyCode = 0;
            Game.keyPending = 0;
            notifyListeners(1001, new Integer(1));
            return;
        } else if ((key & 512) == 512) {
            Game.keyCode = 0;
            Game.keyPending = 0;
            notifyListeners(1001, new Integer(0));
        }
    }

    public final void paint(Graphics g) {
        if (!ready) {
            return;
        }
        Screen.drawGradientBackground(g);
        int h = GameState.font.getHeight();
        int w = Game.screenWidth();
        int y = Game.screenHeight();
        Image promptImage =
                Game.resources.loadImage(2611518605727L);
        // h is reused as the image's x, which centres the image; the prompt line then sits 82 px
        // below the image's top.
        h = w / 2 - promptImage.getWidth() / 2;
        y = y / 2 - promptImage.getHeight() / 2;
        g.drawImage(promptImage, h, y, 0);
        y += 82;
        g.setColor(0);
        g.setFont(GameState.font);
        // Anchor 17 is HCENTER | TOP, so the prompt is centred horizontally on w / 2.
        g.drawString(audioPrompts[MainScreen.language],
                w / 2, y, 17);
        g.setColor(0);
        Renderer.drawLeftSoftKey(g, yesLabels[MainScreen.language],
                false);
        Renderer.drawRightSoftKey(g, noLabels[MainScreen.language],
                false);
    }

    public static void releaseImage() {
        Game.resources.release(promptImageId);
    }
}
