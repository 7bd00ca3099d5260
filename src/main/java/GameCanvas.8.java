import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    GameState game;
    Graphics graphics;
    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    Image[] buttonImages2;
    Image[] charImages;
    Image[] backgroundTiles;
    Image[] effectImages;
    Image[] caseImages;
    Image[] bannerImages;
    Image[] altImages;
    Image[] iconImages2;
    Image[] iconImages;
    Image cursorImage2;
    Image barImage2;
    Image buttonImage;
    Image arrowImage2;
    public int offsetY;
    public static int frameTick;
    public int cursorIndex;

    /**
     * Draws one actor and its overlays, and does nothing for null. Every position is measured from
     * a shared origin at (centerX - 60, centerY + 20), offset by state[2]/state[3] and the static
     * frameTick. Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so images sit on that point by
     * their lower-left corner.
     */
    void drawSprite(Actor unit) {
        if (unit != null) {

            // State values 6 and 10 skip the sprite and its extras but still reach the bar, effect
            // and number overlays below.
            if (unit.state[0] != 6 && unit.state[0] != 10) {
                // The streaks appear only when state[0] is 5 and flags[0] is 1. state[7] chooses
                // vertical (1) or horizontal (2) lines, and the listed state[4] values are
                // excluded from each kind.
                if (unit.state[0] == 5 && unit.flags[0] == 1) {
                    // vertical streaks over the sprite
                    if ((unit.state[7] == 1) && (unit.state[4] != 1) && (unit.state[4] != 2) && (unit.state[4] != 5) &&
                            (unit.state[4] != 10) && (unit.state[4] != 16) && (unit.state[4] != 19) && (unit.state[4] != 20) &&
                            (unit.state[4] != 21)) {
                        graphics.setColor(0);
                        // Each line is offset from the sprite origin by fixed pixel amounts. For
                        // example, the first runs from y-3 to y+20, a 23-pixel streak at the
                        // sprite's left edge.
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX, this.centerY + 20 + unit.state[3] + unit.shiftY - 3 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX, this.centerY + 20 + unit.state[3] + unit.shiftY + 20 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + 2, this.centerY + 20 + unit.state[3] + unit.shiftY - 4 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 2, this.centerY + 20 + unit.state[3] + unit.shiftY + 30 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + 5, this.centerY + 20 + unit.state[3] + unit.shiftY - 20 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 5, this.centerY + 20 + unit.state[3] + unit.shiftY + 6 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + 7, this.centerY + 20 + unit.state[3] + unit.shiftY - 25 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 7, this.centerY + 20 + unit.state[3] + unit.shiftY + 10 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + 11, this.centerY + 20 + unit.state[3] + unit.shiftY - 8 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 11, this.centerY + 20 + unit.state[3] + unit.shiftY + 25 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + 14, this.centerY + 20 + unit.state[3] + unit.shiftY - 3 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 14, this.centerY + 20 + unit.state[3] + unit.shiftY + 30 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + 16, this.centerY + 20 + unit.state[3] + unit.shiftY - 15 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 16, this.centerY + 20 + unit.state[3] + unit.shiftY + 17 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + 21, this.centerY + 20 + unit.state[3] + unit.shiftY - 3 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 21, this.centerY + 20 + unit.state[3] + unit.shiftY + 30 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + 23, this.centerY + 20 + unit.state[3] + unit.shiftY - 10 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 23, this.centerY + 20 + unit.state[3] + unit.shiftY + 22 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + 26, this.centerY + 20 + unit.state[3] + unit.shiftY - 12 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 26, this.centerY + 20 + unit.state[3] + unit.shiftY + 10 + frameTick);
                    } else if ((unit.state[7] == 2) && (unit.state[4] != 9) && (unit.state[4] != 13) && (unit.state[4] != 16) &&
                            (unit.state[4] != 18) && (unit.state[4] != 19) && (unit.state[4] != 20) && (unit.state[4] != 21)) {
                        // horizontal streaks over the sprite
                        graphics.setColor(0);
                        // Horizontal streaks start 25 pixels above the sprite origin, and most
                        // extend to the left of it (down to -47).
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + -5, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 15, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + -7, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 2 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 20, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 2 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + -20, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 5 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 10, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 5 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + -40, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 7 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 7 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + -30, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 11 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 5, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 11 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + -10, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 14 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 15, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 14 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + -47, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 16 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 16 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + -33, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 21 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 5, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 21 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + -15, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 23 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 20, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 23 + frameTick);
                        graphics.drawLine(this.centerX + -60 + unit.state[2] + unit.shiftX + -5, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 26 + frameTick, this.centerX + -60 + unit.state[2] + unit.shiftX + 10, this.centerY + 20 + -25 + unit.state[3] + unit.shiftY + 26 + frameTick);
                    }
                }
                // These extra frames are drawn before the main frame on line 149, so the main
                // frame paints over them.
                switch (unit.state[4]) {
                    // Case 2 draws frames[4] only while state[0] is 3 and state[5] is 2 or 3.
                    case 2:
                        if (unit.state[0] != 3) {
                            break;
                        }

                        if (unit.state[5] != 2 && unit.state[5] != 3) {
                            break;
                        }
                        graphics.drawImage(unit.frames[4], this.centerX + -60 + 7 + unit.state[2] + unit.shiftX, this.centerY + 20 + -10 + unit.state[3] + unit.shiftY + 5 + frameTick, 36);
                        break;
                    case 3:
                        if (unit.state[0] != 3) {
                            break;
                        }

                        // In case 3, state[5] picks the x offset (-8 for 2, -23 for 3), and 4
                        // switches to frames[5].
                        if (unit.state[5] == 2) {
                            graphics.drawImage(unit.frames[4], this.centerX + -60 + -8 + unit.state[2] + unit.shiftX, this.centerY + 20 + -5 + unit.state[3] + unit.shiftY + 5 + frameTick, 36);
                            break;
                        }
                        if (unit.state[5] == 3) {
                            graphics.drawImage(unit.frames[4], this.centerX + -60 + -23 + unit.state[2] + unit.shiftX, this.centerY + 20 + -5 + unit.state[3] + unit.shiftY + 5 + frameTick, 36);
                            break;
                        }
                        if (unit.state[5] != 4) {
                            break;
                        }
                        graphics.drawImage(unit.frames[5], this.centerX + -60 + -23 + unit.state[2] + unit.shiftX, this.centerY + 20 + -5 + unit.state[3] + unit.shiftY + 5 + frameTick, 36);
                        break;
                    case 17:
                        if (unit.state[0] == 1) {

                            // When state[0] is 1, frames[1] is drawn twice, 5 pixels apart. Unlike
                            // most cases, shiftX and shiftY are not applied here.
                            graphics.drawImage(unit.frames[1], this.centerX + -60 + 15 + unit.state[2], this.centerY + 20 + unit.state[3] + frameTick, 36);
                            graphics.drawImage(unit.frames[1], this.centerX + -60 + 10 + unit.state[2], this.centerY + 20 + unit.state[3] + frameTick, 36);
                        } else if (unit.state[0] != 2) {
                            // When state[0] is 3 and state[5] is at most 3, the whole screen is
                            // filled black, and only the main frame is drawn over it afterwards.
                            if ((unit.state[0] == 3) &&
                                    (unit.state[5] <= 3)) {
                                graphics.setColor(0);
                                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                            }
                        } else {
                            graphics.drawImage(unit.frames[1], this.centerX + -60 + unit.state[2], this.centerY + 20 + unit.state[3] + frameTick, 36);
                        }
                        break;
                    case 18:
                        if (unit.state[1] == 1) {

                            graphics.drawImage(unit.frames[0], this.centerX + -60 + -10 + unit.state[2], this.centerY + 20 + -14 + unit.state[3] + frameTick, 36);
                            // This y position leaves out state[3], so frames[2] stays on the base
                            // row whatever the vertical offset.
                            graphics.drawImage(unit.frames[2], this.centerX + -60 + unit.state[2], this.centerY + 20 + frameTick, 36);
                        } else if (unit.state[1] == 3) {
                            graphics.drawImage(unit.frames[0], this.centerX + -60 + -13 + unit.state[2], this.centerY + 20 + -14 + -11 + unit.state[3] + frameTick, 36);
                        } else if (unit.state[1] == 4) {
                            graphics.drawImage(unit.frames[1], this.centerX + -60 + 7 + unit.state[2], this.centerY + 20 + 25 + -11 + unit.state[3] + frameTick, 36);
                            graphics.drawImage(unit.frames[2], this.centerX + -60 + unit.state[2], this.centerY + 20 + 25 + unit.state[3] + frameTick, 36);
                        } else if ((unit.state[0] == 3) &&
                                (unit.state[5] == 2)) {
                            graphics.drawImage(unit.frames[6], this.centerX + -60 + -28 + unit.state[2], this.centerY + 20 + -14 + unit.state[3] + frameTick, 36);
                        }
                        break;
                    case 19:
                        // frames[8] is drawn for every state[0] value in case 19, and it also
                        // ignores state[3] and shiftY.
                        graphics.drawImage(unit.frames[8], this.centerX + -60 + 5 + unit.state[2] + unit.shiftX, this.centerY + 20 + frameTick, 36);
                        if (unit.state[0] == 1) {

                            graphics.drawImage(unit.frames[0], this.centerX + -60 + 15 + unit.state[2], this.centerY + 20 + unit.state[3] + frameTick, 36);
                            graphics.drawImage(unit.frames[0], this.centerX + -60 + 10 + unit.state[2], this.centerY + 20 + unit.state[3] + frameTick, 36);
                        } else if (unit.state[0] == 2) {
                            graphics.drawImage(unit.frames[0], this.centerX + -60 + unit.state[2], this.centerY + 20 + unit.state[3] + frameTick, 36);
                        } else if (unit.state[0] == 3) {

                            if (unit.state[5] == 2) {
                                graphics.drawImage(unit.frames[6], this.centerX + -60 + -28 + unit.state[2], this.centerY + 20 + -19 + unit.state[3] + frameTick, 36);
                            } else if (unit.state[5] == 3) {
                                graphics.drawImage(unit.frames[7], this.centerX + -60 + -6 + unit.state[2], this.centerY + 20 + -27 + unit.state[3] + frameTick, 36);
                            }
                        }
                        break;
                    case 21:
                        graphics.drawImage(unit.frames[3], this.centerX + -60 + 16 + unit.state[2] + unit.shiftX, this.centerY + 20 + unit.state[3] + unit.shiftY + frameTick, 36);
                        graphics.drawImage(unit.frames[0], this.centerX + -60 + unit.state[2] + unit.shiftX, this.centerY + 20 + -16 + unit.state[3] + unit.shiftY + frameTick, 36);
                        graphics.drawImage(unit.frames[1], this.centerX + -60 + 16 + unit.state[2] + unit.shiftX, this.centerY + 20 + -16 + unit.state[3] + unit.shiftY + frameTick, 36);
                        break;
                }

                // state[1] indexes frames directly, so it must be a valid index into that array.
                graphics.drawImage(unit.frames[unit.state[1]], this.centerX + -60 + unit.state[2] + unit.shiftX, this.centerY + 20 + unit.state[3] + unit.shiftY + frameTick, 36);
            }

            // Mode 100 hides the bar and the number overlay.
            if (this.game.mode != 100) {
                // bar filled by the ratio of state[8] to state[12]
                graphics.setColor(16711680);
                graphics.fillRect(this.centerX + -60 + unit.state[2], this.centerY + 20 + unit.state[13] + frameTick, 25, 4);

                graphics.setColor(16767744);
                // The fill width is 25 * state[8] / state[12] using integer division, so state[12]
                // must not be zero. For example, 7 of 20 gives 175 / 20 = 8 pixels. The
                // multiplication is done first so that small ratios do not round down to 0.
                graphics.fillRect(this.centerX + -60 + unit.state[2], this.centerY + 20 + unit.state[13] + frameTick, 25 * unit.state[8] / unit.state[12], 4);

                graphics.setColor(16711680);
                // Width 24 and height 3 with drawRect cover 25x4 pixels, matching the filled area.
                graphics.drawRect(this.centerX + -60 + unit.state[2], this.centerY + 20 + unit.state[13] + frameTick, 24, 3);
            }
            // The effect overlay is drawn only for effect types 6 and 7. Anchor 40 is BOTTOM |
            // RIGHT, and effect[0] indexes iconImages2.
            if ((unit.effectActive != 0) &&
                    ((unit.effectType == 6) || (unit.effectType == 7))) {
                graphics.drawImage(iconImages2[unit.effect[0]], this.centerX + -60 + unit.effect[1] + unit.effect[3], this.centerY + 20 + unit.effect[2] + frameTick, 40);
            }

            // The number overlay appears only in states 5 and 6, and only when state[5] is below
            // 4.
            if ((this.game.mode != 100) &&
                    ((unit.state[0] == 5) || (unit.state[0] == 6)) &&
                    (unit.state[5] < 4)) {
                if (unit.state[5] == 1) {
                    if (unit.marked == 1) {
                        // The marker region and the mark image are drawn only when marked is 1.
                        // The number that follows is drawn either way.
                        drawImageRegion(iconImages2[19], this.centerX + -60 + -10 + unit.state[2], this.centerY + 10 + unit.state[13] + frameTick, 27, 13, 0, 0);
                        graphics.drawImage(iconImages2[18], this.centerX + -60 + -20 + unit.state[2] + unit.shiftX, this.centerY + 20 + unit.state[3] + unit.shiftY + frameTick, 36);
                    }
                    drawNumber(unit.state[11], this.centerX + -60 + unit.state[2] + unit.shiftX, this.centerY + 30 + unit.state[13] + -10 + frameTick, 0, 1);
                } else {
                    if (unit.state[5] == 2 && unit.marked == 1) {

                        drawImageRegion(iconImages2[19], this.centerX + -60 + -10 + unit.state[2], this.centerY + 10 + unit.state[13] + frameTick, 27, 13, 0, 0);
                    }
                    // The number rises 7 pixels when state[5] is 2 and 15 pixels otherwise, and
                    // the fourth argument changes to match (1 or 2).
                    drawNumber(unit.state[11], this.centerX + -60 + unit.state[2] + unit.shiftX, this.centerY + 30 + unit.state[13] + -10 + -(unit.state[5] == 2 ? 7 : 15) + frameTick, unit.state[5] == 2 ? 1 : 2, 1);
                }
            }
        }
    }

    /**
     * Draws the found-item panel over the unit view. The units are drawn only once
     * backgroundTiles[0] has been loaded.
     */
    void drawItemInfo2() {
        if (this.backgroundTiles[0] != null) {

            drawUnits();
        }
        // All panel content shifts down by offsetY together with the box.
        drawBorderedBox(160, 150, 10 + this.offsetY);
        // A storageFull value of 0 means the item fits. Any other value shows the three-line "no
        // space" message instead.
        if (this.game.storageFull == 0) {
            graphics.setColor(16777215);
            // Anchor 17 is TOP | HCENTER, so each text line is centered on centerX.
            graphics.drawString("Найден предмет:", this.centerX, this.centerY + -40 + this.offsetY, 17);
            graphics.setColor(16757446);

            // The y offset works out to centerY + 0, which is 40 pixels below the heading.
            graphics.drawString(new StringBuffer().append("[").append(game.itemName(this.game.foundItem)).append("]").toString(), this.centerX, this.centerY + -20 + 20 + this.offsetY, 17);
        } else {
            graphics.setColor(16777215);
            graphics.drawString("Нет места", this.centerX, this.centerY + -40 + this.offsetY, 17);
            graphics.drawString("Хранение доступно", this.centerX, this.centerY + -40 + 20 + this.offsetY, 17);
            graphics.drawString("Пункты", this.centerX, this.centerY + -40 + 40 + this.offsetY, 17);
        }
        // Anchor 0 is treated as TOP | LEFT, so the arrow is placed at 70 pixels left of center.
        graphics.drawImage(this.arrowImage2, this.centerX - 70, this.centerY + 60 + this.offsetY, 0);
    }

}
