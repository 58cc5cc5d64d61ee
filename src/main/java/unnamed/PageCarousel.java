/*
 * Shows a row of Marker pages side by side with the current one centred, and moves between them in
 * 500 ms slides. advanceTransition runs transition states 0 and 1, keeping pages hidden at y -500
 * until 500 ms have passed, then switches to state 2. In state 2 it handles keys: left and right
 * start a slide, confirm activates a page or exits, and back exits to the parent. transitionTime
 * is shared with the superclass: a slide rewinds it to 0 and uses it as the slide clock.
 * layoutPages gives each page a resting position relative to the current page, and beginSlide and
 * animateSlide tween between two such layouts.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PageCarousel extends TransitionScreen {

    public Vector pages = new Vector();
    public int currentPage;
    /**
     * Page a running slide is heading to; it becomes currentPage when animateSlide reaches 500 ms.
     */
    private int targetPage;
    private int pageY;
    /**
     * True while a slide runs; transitionTime then measures the slide instead of the screen
     * transition.
     */
    private boolean sliding;
    /**
     * Looping clock of 0 to 500 ms behind the bobbing of the arrows and the current page.
     */
    private int phase;

    public PageCarousel(TransitionScreen owner, Text title) {
        super(owner, title);
        this.sliding = false;
        Renderer.lerpPercent(75, 100);
        Renderer.lerpPercent(75, 30);
    }

    /**
     * Clamps index into 0 to size-1, so out-of-range requests return the first or last page.
     */
    public final Marker getPage(int index) {
        if (index < 0) {
            index = 0;
        }

        if (index > this.pages.size() - 1) {
            index = this.pages.size() - 1;
        }

        return (Marker) this.pages.elementAt(index);
    }

    public final void reset() {
        super.reset();
        this.phase = 0;
        this.goingBack = false;
        // Pages are laid out, then all lifted to y -500 above the screen until transition state 0
        // ends and layoutPages brings them back to the centre line.
        this.layoutPages();

        for (int index = 0; index < this.pages.size(); ++index) {
            Marker page;
            page = this.getPage(index);
            page.position.y = -500;
        }

    }

    public final void advanceTransition(int delta) {
        super.advanceTransition(delta);
        this.phase += delta;
        // Subtracting instead of zeroing keeps the overshoot: phase 480 plus 40 becomes 20.
        if (this.phase > 500) {
            this.phase -= 500;
        }

        if (this.transitionState == 0) {
            // Before 500 ms, every page is held off screen. From 500 ms, state 2 begins with a
            // fresh layout at the vertical centre.
            if (super.transitionTime < 500) {
                for (int index = 0; index < this.pages.size(); ++index) {
                    Marker page;
                    page = this.getPage(index);
                    page.position.y = -500;
                }
            } else {
                this.transitionState = 2;
                this.pageY = 100;
                this.layoutPages();
            }
        } else if (this.transitionState == 1) {
            // At 500 ms, the selected page is activated with the goingBack flag and the selection
            // returns to the first page.
            if (super.transitionTime >= 500) {
                this.transitionState = 2;
                for (int index = 0; index < this.pages.size(); ++index) {
                    this.getPage(index);
                }

                Marker selected = this.getPage(this.currentPage);
                selected.activate(this.goingBack);
                this.currentPage = 0;
            } else {
                for (int index = 0; index < this.pages.size(); ++index) {
                    Marker page;
                    page = this.getPage(index);
                    page.position.y = -500;
                }
            }
        } else if (this.transitionState == 2 && Game.keyPending == 1) {
            Marker selected;
            int key;
            key = Game.keyCode;
            // Key codes 4 and 8 are compared whole, unlike the confirm and back bits tested below.
            if (key == 4) {
                Game.keyPending = 0;
                // A slide still running is finished at once by pushing transitionTime past 500, so
                // the new slide starts from a settled layout.
                if (this.sliding) {
                    super.transitionTime = 501;
                    this.animateSlide();
                }

                // beginSlide ignores steps that leave the page range, so pressing at either end
                // does nothing.
                this.beginSlide(-1);
            } else if (key == 8) {
                Game.keyPending = 0;
                if (this.sliding) {
                    super.transitionTime = 501;
                    this.animateSlide();
                }

                this.beginSlide(1);
            }

            // Confirm acts only once a campaign is won or when the selection is not the
            // lockedGameCode button. An inactive page is deselected instead of exiting.
            if ((key & 16) == 16 || (key & 256) == 256) {
                Game.keyCode = 0;
                Game.keyPending = 0;
                this.goingBack = false;
                if (this.sliding) {
                    super.transitionTime = 501;
                    this.animateSlide();
                }

                selected = this.getPage(this.currentPage);
                if (GameState.hasWonCampaign()
                        || selected != Host.instance.getButtonForCode(GameState.lockedGameCode)) {
                    if (!selected.active) {
                        selected = this.getPage(this.currentPage);
                        selected.activate(false);
                    } else {
                        this.beginExit();
                    }
                }
            } else if ((key & 512) == 512 && super.parent != null) {
                // Back needs a parent screen; goingBack is the flag transition state 1 later
                // passes to activate.
                Game.keyCode = 0;
                Game.keyPending = 0;
                this.goingBack = true;
                if (this.sliding) {
                    super.transitionTime = 501;
                    this.animateSlide();
                }

                this.beginExit();
            }
        }

        // The slide clock ticks after key handling, so a slide started this frame already advances
        // by delta.
        if (this.sliding) {
            super.transitionTime += delta;
            this.animateSlide();
        }

    }

    private void beginSlide(int step) {
        // Steps that would leave 0 to size-1 return without changing any state.
        if (this.currentPage + step >= this.pages.size()) {
            return;
        }

        if (this.currentPage + step < 0) {
            return;
        }

        /* lay out at the target page to record where every page ends up */
        this.currentPage += step;
        this.layoutPages();

        for (int index = 0; index < this.pages.size(); ++index) {
            Marker page;
            page = this.getPage(index);
            page.targetPosition.x = page.cursor.x;
        }

        // Laying out again at the starting page leaves each cursor.x at its start x, while
        // targetPosition.x keeps the end x animateSlide eases towards.
        this.currentPage -= step;
        this.layoutPages();
        this.targetPage = this.currentPage + step;
        this.sliding = true;
        // Rewinds the shared transitionTime, which serves as the slide clock until the slide ends.
        super.transitionTime = 0;
    }

    private void animateSlide() {
        // At 500 ms the slide commits: targetPage becomes current and the layout snaps to exact
        // resting positions.
        if (super.transitionTime >= 500) {
            this.sliding = false;
            this.getPage(this.targetPage);
            this.getPage(this.currentPage);
            this.currentPage = this.targetPage;
            this.layoutPages();
        } else {
            this.pageY = Renderer.easeOut(30, 100, 0, 500, super.transitionTime);
            this.getPage(this.targetPage);
            this.pageY = Renderer.easeOut(100, 30, 0, 500, super.transitionTime);
            Marker page;
            page = this.getPage(this.currentPage);

            for (int index = 0; index < this.pages.size(); ++index) {
                page = this.getPage(index);
                // Every page eases x from cursor.x to targetPosition.x over 500 ms; y is left
                // unchanged.
                page.position.x = Renderer.easeOut(page.cursor.x, page.targetPosition.x, 0, 500, super.transitionTime);
            }

        }
    }

    /**
     * The current page goes to the screen centre, and its neighbours are chained outwards with a
     * 140 gap plus half of each label width. On a 240-wide screen with current label 60 and next
     * label 40, the next page's x is 120 + 30 + 140 + 20 = 310.
     */
    public final void layoutPages() {
        int screenWidth = Game.screenWidth();
        int screenHeight = Game.screenHeight();
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;
        Marker current;
        Marker page;
        current = this.getPage(this.currentPage);
        // Positions are replaced with new Point objects; cursor keeps a copy of the resting x and
        // y, so a slide can read start positions while position moves.
        current.position = new Point(centerX, centerY);
        current.cursor.x = this.getPage(this.currentPage).position.x;
        current.cursor.y = this.getPage(this.currentPage).position.y;
        int rightX = centerX + GameState.panelSpriteE.stringWidth(current.label) / 2;
        for (int index = this.currentPage + 1; index < this.pages.size(); ++index) {
            page = this.getPage(index);
            rightX += 140 + GameState.panelSpriteE.stringWidth(page.label) / 2;
            page.position = new Point(rightX, centerY);
            page.cursor.x = this.getPage(index).position.x;
            page.cursor.y = this.getPage(index).position.y;
        }

        // The left chain starts at the current label's left edge and runs back down to page 0.
        int leftX = screenWidth / 2 - GameState.panelSpriteE.stringWidth(current.label) / 2;
        for (int index = this.currentPage - 1; index >= 0; --index) {
            page = this.getPage(index);
            leftX -= 140 + GameState.panelSpriteE.stringWidth(page.label) / 2;
            page.position = new Point(leftX, centerY);
            page.cursor.x = this.getPage(index).position.x;
            page.cursor.y = this.getPage(index).position.y;
        }

    }

    public final void paint(Graphics g) {
        int phaseOffset;
        super.paint(g);
        // Arrows and footer are drawn only once settled in state 2; during transitions or a slide,
        // only the pages are painted.
        if (!this.sliding && this.transitionState == 2) {
            this.paintPages(g);
            this.paintFooter(g);
            // Triangle wave: the offset rises from 0 to 8 over the first 250 ms and falls back by
            // 500, so phase 125 or 375 gives 4.
            if (this.phase < 250) {
                phaseOffset = Renderer.interpolate(0, 8, 0, 250, this.phase);
            } else {
                phaseOffset = Renderer.interpolate(8, 0, 250, 500, this.phase);
            }

            // Frame 0 at x 15 shows only when pages exist to the left; frame 1 at the right edge
            // shows only when pages exist to the right. Both bob with phaseOffset.
            if (this.currentPage != 0) {
                Host.instance.tileMap.drawFrame(g, 15, TransitionScreen.screenHeight / 2 + phaseOffset, 0);
            }

            if (this.currentPage != this.pages.size() - 1) {
                Host.instance.tileMap.drawFrame(g, TransitionScreen.screenWidth - 15, TransitionScreen.screenHeight / 2 + phaseOffset, 1);
            }

        } else {
            if (this.transitionState == 0 || this.transitionState == 1) {
                this.paintPages(g);
            } else if (this.sliding) {
                this.paintPages(g);
            }
        }
    }

    private void paintPages(Graphics g) {
        int screenWidth = Game.screenWidth();
        Marker page;
        int phaseOffset;
        if (this.phase < 250) {
            phaseOffset = Renderer.interpolate(0, 8, 0, 250, this.phase);
        } else {
            phaseOffset = Renderer.interpolate(8, 0, 250, 500, this.phase);
        }

        for (int index = 0; index < this.pages.size(); ++index) {
            page = this.getPage(index);
            int labelWidth = GameState.panelSpriteE.stringWidth(page.label);
            // Pages whose centre lies more than half their label width beyond either screen edge
            // are skipped. Only the current page bobs, and only in state 2.
            if (page.position.x > -labelWidth / 2 && page.position.x < screenWidth + labelWidth / 2) {
                if (this.currentPage == index && this.transitionState == 2) {
                    page.draw(g, phaseOffset);
                } else {
                    page.draw(g, 0);
                }
            }
        }

    }

    public final void clearParent() {
        super.clearParent();
        // Each page's screen reference is cleared before the vector is emptied and dropped; pages
        // is null afterwards, so nothing that reads it may run after this.
        for (int index = 0; index < this.pages.size(); ++index) {
            Marker page;
            page = (Marker) this.pages.elementAt(index);
            page.screen = null;
        }

        this.pages.removeAllElements();
        this.pages = null;
    }
}
