/*
 * Shows a titled text split into pages of at most eight wrapped lines, with two bobbing arrow
 * frames below the header that appear only when an earlier or a later page exists. setContent must
 * run before update or paint, because it builds pageLines and footerLines. update advances the
 * bobbing and turns pages on key codes 4 and 8. paint draws nothing until the inherited ready flag
 * is set, and below the text it shows either the inherited progress bar or, once progress is 100,
 * the wrapped text 72.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPage extends LoadingScreen {

    private Text[][] pageLines;
    private Text pageTitle;
    private int pageIndex;
    private int scrollPhase;
    private int scrollOffset;
    private static SpriteSheet arrowSprite;
    private Text[] footerLines;

    public final void setContent(Text title, Text text) {
        pageIndex = 0;
        scrollPhase = 0;
        arrowSprite = new SpriteSheet(Game.resources.loadImage(2356738971049L), 4, 4);
        pageTitle = title;
        Text[] wrapped = Renderer.wrapText(GameState.panelSpriteG, text, SlideInScreen.bitmapWidth - 40, 8);
        // The page count is (n - 1) / 8 + 1: 16 lines give 2 pages and 17 give 3. With no lines
        // Java truncates -1 / 8 to 0, leaving one empty page.
        pageLines = new Text[((wrapped.length - 1) / 8) + 1][];
        int page = 0;
        int slot = 0;
        pageLines[0] = new Text[8];
        for (int i = 0; i < wrapped.length; i++) {
            pageLines[page][slot] = wrapped[i];
            slot++;
            // The i check stops a new page from being allocated after the last line, so 16 lines
            // do not leave an empty third page.
            if (slot >= 8 && i != wrapped.length - 1) {
                slot = 0;
                page++;
                pageLines[page] = new Text[8];
            }
        }
        footerLines = Renderer.wrapText(GameState.panelSpriteG, Resources.texts[72], Screen.screenWidth - 60, 99);
    }

    public final void update(int deltaMs) {
        scrollPhase += deltaMs;
        if (scrollPhase >= 500) {
            // Keeps scrollPhase in 0..499; for example 1120 becomes 120.
            scrollPhase -= (scrollPhase / 500) * 500;
        }
        // The offset rises from 0 to 6 over the first 250 ms and falls back over the next 250.
        if (scrollPhase < 250) {
            scrollOffset = Renderer.interpolate(0, 6, 0, 250, scrollPhase);
        }
        else {
            scrollOffset = Renderer.interpolate(6, 0, 250, 500, scrollPhase);
        }
        if (Game.keyPending == 1) {
            Game.keyPending = 0;
            if (Game.keyCode == 4) {
                pageIndex--;
                if (pageIndex < 0) {
                    pageIndex = 0;
                    return;
                }
            }
            else if (Game.keyCode == 8) {
                pageIndex++;
                if (pageIndex >= pageLines.length) {
                    pageIndex = pageLines.length - 1;
                }
            }
        }
    }

    public final void paint(Graphics graphics) {
        if (!ready) {
            return;
        }
        Screen.drawGradientBackground(graphics);
        int y = 44;
        graphics.drawImage(GameState.headerImage, 24, y, 0);
        int textWidth = GameState.panelSpriteE.stringWidth(pageTitle);
        GameState.panelSpriteE.drawOutlinedText(graphics, (Screen.screenWidth / 2) - (textWidth / 2), 10, pageTitle);
        if (pageIndex != 0) {
            arrowSprite.drawFrame(graphics, 2, (Screen.screenWidth / 2) - 10 - arrowSprite.frameWidth, y + SlideInScreen.bitmapHeight + scrollOffset);
        }
        if (pageIndex < pageLines.length - 1) {
            arrowSprite.drawFrame(graphics, 3, (Screen.screenWidth / 2) + 10, y + SlideInScreen.bitmapHeight + scrollOffset);
        }
        y += 10;
        // Unused slots of a short last page stay null, which ends the loop.
        for (int i = 0; i < pageLines[pageIndex].length && pageLines[pageIndex][i] != null; i++) {
            GameState.panelSpriteG.drawOutlinedText(graphics, 44, y, pageLines[pageIndex][i]);
            y += 22;
        }
        // The footer replaces the progress bar only once progress reaches 100. Footer lines are 20
        // px apart and anchored to the bottom, so two lines start at screenHeight - 50.
        if (progress == 100) {
            int footerY = Screen.screenHeight - 10 - footerLines.length * 20;
            for (int i = 0; i < footerLines.length; i++) {
                Renderer.drawCentered(graphics, GameState.panelSpriteG, footerLines[i], Screen.screenWidth / 2, footerY, false);
                footerY += 20;
            }
        }
        else {
            drawProgressBar(graphics, 10, Screen.screenHeight - 10, Screen.screenWidth - 22);
        }
    }
}
