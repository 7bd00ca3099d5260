import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the battle screen: drawBars renders one status panel per party slot and drawCharacter
 * renders the sprite stack for the actor in actionState[0]. Both read shared state from game and
 * PlayerData and draw through the graphics field, which must be set before either runs.
 */
public class GameCanvas extends Canvas implements Runnable {
    GameState game;
    Graphics graphics;

    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    Image backgroundImage2;
    Image[] effectImages;
    Image[] charSprites;
    Image[] caseImages;
    Image[] bannerImages;
    Image[] altImages;
    Image[] iconImages2;
    Image barImage;
    Image nullImage;
    Image extraImage;
    public int offsetY;
    public static int frameTick;

    /**
     * Draws up to three panels, one per party slot, right to left: slot 0 is 80 pixels right of
     * slot 2. A slot whose member is not marked active in PlayerData.memberActive is skipped and
     * leaves its place blank.
     */
    void drawBars() {
        // Shifts the whole panel group. Every x and y below adds barOffsetX or barOffsetY, so
        // moving the panels means changing only these two values.
        int barOffsetY = 24;
        int barOffsetX = -30;
        int barExtraX = 0;
        int barExtraY = 0;
        // The slot index only picks the column. All per-member data is looked up through
        // partyMembers[slot], so the members in a panel follow the party order, not their member
        // ids.
        for (int slot = 0; slot < 3; slot++) {
            if (PlayerData.memberActive[this.game.partyMembers[slot]] == 1) {
                // Only outside phase 1, nullImage is drawn over a member whose status slot 0 or 1
                // holds a value from 1 to 7. Zero and 8 or more draw nothing.
                if (this.game.battlePhase == 0 &&
                        ((this.game.statusEffects[this.game.partyMembers[slot]][0] != 0 && this.game.statusEffects[this.game.partyMembers[slot]][0] < 8)
                                || (this.game.statusEffects[this.game.partyMembers[slot]][1] != 0 && this.game.statusEffects[this.game.partyMembers[slot]][1] < 8))) {
                    // Unlike the panels, this x comes from the member's own actionState[..][2] and
                    // xOffsets, so the marker follows the member's sprite and not the slot column.
                    this.graphics.drawImage(this.nullImage,
                            this.centerX - 60 - 11 + this.game.actionState[this.game.partyMembers[slot]][2]
                                    + this.game.xOffsets[this.game.partyMembers[slot]],
                            this.centerY + 20 - 60, 17);
                }
                // Anchor 17 is HCENTER | TOP, so this x is the panel's centre. The bars below use
                // plain left edges from fillRect.
                this.graphics.drawImage(this.backgroundImage2,
                        this.centerX + 80 - slot * 80 - 25 + barOffsetX, this.screenHeight - 72 + 10 + barOffsetY, 17);

                // Bar outline
                this.graphics.setColor(0);
                // The black outline is drawn first and sits one pixel right and one pixel down.
                // The background and fill drawn after it at the unshifted spot overlap it and
                // leave a drop shadow.
                this.graphics.fillRect(
                        this.centerX + 80 - 22 + 1 - slot * 80 + 10 + barOffsetX,
                        this.screenHeight - 72 + 10 + 39 + 1 - 20 - 10 + barOffsetY, 44, 3);

                // Bar background
                if (this.game.highlightFlags[this.game.partyMembers[slot]][0] == 1 && this.game.battlePhase == 1) {
                    // 16711936 is 0xFF0100, a near-pure red. It marks a member whose
                    // highlightFlags[..][0] is 1. During phase 1 the background turns red; during
                    // phase 0 the fill rows turn red instead.
                    this.graphics.setColor(16711936);
                } else {
                    this.graphics.setColor(9568256);
                }
                this.graphics.fillRect(this.centerX + 80 - 22 - slot * 80 + 10 + barOffsetX,
                        this.screenHeight - 72 + 10 + 39 - 20 - 10 + barOffsetY, 44, 3);

                // Draw hit point bar fill
                if (this.game.highlightFlags[this.game.partyMembers[slot]][0] == 1 && this.game.battlePhase == 0) {
                    this.graphics.setColor(16711936);
                } else {
                    this.graphics.setColor(16777130);
                }
                // Fill width is 44 * hp / (maxHp + bonus 5), with integer division. For example,
                // 44 * 30 / 120 = 11 pixels. The multiply happens first so small ratios are not
                // cut to zero. A zero denominator would throw, and hp above the effective maximum
                // would draw past the 44-pixel bar.
                this.graphics.fillRect(this.centerX + 80 - 22 - slot * 80 + 10 + barOffsetX,
                        this.screenHeight - 72 + 10 + 39 - 20 - 10 + barOffsetY,
                        44 * PlayerData.hp[this.game.partyMembers[slot]]
                                / (PlayerData.maxHp[this.game.partyMembers[slot]]
                                + this.game.getStatBonus(this.game.partyMembers[slot], 5)),
                        1);

                // Lower part of the fill
                if (this.game.highlightFlags[this.game.partyMembers[slot]][0] == 1 && this.game.battlePhase == 0) {
                    this.graphics.setColor(16711936);
                } else {
                    this.graphics.setColor(14398976);
                }
                // The fill is split into a one-pixel top row and a two-pixel lower row in
                // different colours to give a shaded look. Both rows must use the same width
                // formula, or the two rows will not line up.
                this.graphics.fillRect(this.centerX + 80 - 22 - slot * 80 + 10 + barOffsetX,
                        this.screenHeight - 72 + 10 + 39 + 1 - 20 - 10 + barOffsetY,
                        44 * PlayerData.hp[this.game.partyMembers[slot]]
                                / (PlayerData.maxHp[this.game.partyMembers[slot]]
                                + this.game.getStatBonus(this.game.partyMembers[slot], 5)),
                        2);

                // Draw hit point values
                this.drawTwoDigitNumber(PlayerData.hp[this.game.partyMembers[slot]],
                        PlayerData.maxHp[this.game.partyMembers[slot]]
                                + this.game.getStatBonus(this.game.partyMembers[slot], 5),
                        this.centerX + 80 - 22 - slot * 80 + 10 + 22 + barOffsetX,
                        this.screenHeight - 72 + 10 + 39 + 1 - 20 - 10 + barOffsetY);

                // Experience bar outline
                this.graphics.setColor(0);
                // The experience bar uses the same outline, background and two-row fill, placed 10
                // pixels below the hit point bar.
                this.graphics.fillRect(
                        this.centerX + 80 - 22 + 1 - slot * 80 + 10 + barOffsetX,
                        this.screenHeight - 72 + 10 + 39 + 10 + 1 - 20 - 10 + barOffsetY, 44, 3);

                // Experience bar background
                this.graphics.setColor(18688);
                this.graphics.fillRect(this.centerX + 80 - 22 - slot * 80 + 10 + barOffsetX,
                        this.screenHeight - 72 + 10 + 39 + 10 - 20 - 10 + barOffsetY, 44, 3);

                // Experience fill, as percent of the amount needed for the level
                this.graphics.setColor(9624405);
                // Experience needed for the next level is 10*L*L + 2*L. Percent is experience*100
                // divided by that, and the width is 44*percent/100. For example, at level 3, 96
                // needed, with 48 experience: 50 percent, 22 pixels. Level 0 divides by zero, and
                // experience past the threshold draws wider than the bar.
                this.graphics.fillRect(this.centerX + 80 - 22 - slot * 80 + 10 + barOffsetX,
                        this.screenHeight - 72 + 10 + 39 + 10 - 20 - 10 + barOffsetY,
                        44
                                * (PlayerData.experience[this.game.partyMembers[slot]] * 100
                                / (10 * (PlayerData.level[this.game.partyMembers[slot]] * PlayerData.level[this.game.partyMembers[slot]])
                                + 2 * PlayerData.level[this.game.partyMembers[slot]]))
                                / 100,
                        1);

                // Lower part of the experience fill
                this.graphics.setColor(7190016);
                this.graphics.fillRect(this.centerX + 80 - 22 - slot * 80 + 10 + barOffsetX,
                        this.screenHeight - 72 + 10 + 39 + 10 + 1 - 20 - 10 + barOffsetY,
                        44
                                * (PlayerData.experience[this.game.partyMembers[slot]] * 100
                                / (10 * (PlayerData.level[this.game.partyMembers[slot]] * PlayerData.level[this.game.partyMembers[slot]])
                                + 2 * PlayerData.level[this.game.partyMembers[slot]]))
                                / 100,
                        2);

                // Draw experience percent
                this.drawTwoDigitNumber(
                        PlayerData.experience[this.game.partyMembers[slot]] * 100
                                / (10 * (PlayerData.level[this.game.partyMembers[slot]] * PlayerData.level[this.game.partyMembers[slot]])
                                + 2 * PlayerData.level[this.game.partyMembers[slot]]),
                        100, this.centerX + 80 - 22 - slot * 80 + 10 + 22 + barOffsetX,
                        this.screenHeight - 72 + 10 + 39 + 10 + 1 - 20 - 10 + barOffsetY);
            }
        }
    }

    /**
     * Draws the actor in actionState[0], layer by layer, in this order: flashes, base effect,
     * banner, alt sprite, character pose, effect level icon, case sprite, then the number popup.
     * Later layers cover earlier ones. Anchor 0x28 is HCENTER | BOTTOM, so every y is a foot line
     * and lift raises the whole stack.
     */
    void drawCharacter(int charId, int dx, int dy, int lift) {
        // Adds frameTick to centerY for the length of this method so every layer bobs together.
        // The matching subtraction at the end must always run. An early return added between the
        // two would leave centerY drifting a little further each frame.
        this.centerY += GameCanvas.frameTick;

        if (charId == 0) {
            this.graphics.drawImage(this.effectImages[4], this.centerX - 60 + dx,
                    this.centerY + 20 - lift, 0x28);
            // PlayerData.flags[0x1E][0] equal to 0x0B, 0x0F or 0x11 adds extra overlay images in
            // several places below. All of these checks must list the same three values.
            if (PlayerData.flags[0x1E][0] == 0x0B || PlayerData.flags[0x1E][0] == 0x0F || PlayerData.flags[0x1E][0] == 0x11) {
                this.graphics.drawImage(this.bannerImages[0], this.centerX - 60 + dx - 3,
                        this.centerY + 20 - lift + dy + 11, 0x28);
            }
        } else if (charId == 0x18) {
            this.graphics.drawImage(this.effectImages[24], this.centerX - 60 - 10 + dx,
                    this.centerY + 20 - lift + dy, 0x28);
            this.graphics.drawImage(this.effectImages[24], this.centerX - 60 - 5 + dx,
                    this.centerY + 20 - lift + dy, 0x28);
        } else if (charId == 8 && this.game.actionState[0][6] == 6 && this.game.actionState[0][4] >= 5
                && this.game.actionState[0][4] < 12) {
            // Action 6, ticks 5 to 7 draw only a thin white line. Ticks 8 to 11 draw a thicker
            // line and slide effectImages[12] left by 11 pixels per tick, reaching the base x at
            // tick 12, where this branch ends.
            if (this.game.actionState[0][4] >= 5 && this.game.actionState[0][4] < 8) {
                this.graphics.setColor(0xFFFFFF);
                this.graphics.fillRect(0, this.centerY + 5, this.screenWidth, 2);
            } else if (this.game.actionState[0][4] >= 8) {
                this.graphics.setColor(0xFFFFFF);
                this.graphics.fillRect(0, this.centerY + 5, this.screenWidth, 3);
                this.graphics.drawImage(this.effectImages[12],
                        this.centerX - 60 + dx + (12 - this.game.actionState[0][4]) * 0x0B,
                        this.centerY + 20 - lift + dy, 0x28);
            }
        } else if (charId == 8 && this.game.actionState[0][6] == 8 && this.game.actionState[0][4] >= 33
                && this.game.actionState[0][4] < 40) {
            // Action 8 uses the same pattern, shifted to ticks 33 to 39. From tick 36 the overlay
            // slides in by 11 pixels per tick toward the base x at tick 40.
            if (this.game.actionState[0][4] >= 33 && this.game.actionState[0][4] < 36) {
                this.graphics.setColor(0xFFFFFF);
                this.graphics.fillRect(0, this.centerY + 5, this.screenWidth, 2);
            } else if (this.game.actionState[0][4] >= 36) {
                this.graphics.setColor(0xFFFFFF);
                this.graphics.fillRect(0, this.centerY + 5, this.screenWidth, 3);

                // At tick 36 a filled 48x48 disc is drawn instead of an icon. Its top-left is
                // offset by 48 so it sits left of and above the bottom-centre anchor used by the
                // images. Ticks 37 to 39 use iconImages2[6] to [8].
                if (this.game.actionState[0][4] == 36) {
                    this.graphics.setColor(16448246);
                    this.graphics.fillArc(this.centerX - 60 - 48 + dx
                                    + (40 - this.game.actionState[0][4]) * 0x0B,
                            this.centerY + 20 - lift + dy - 48, 48, 48, 360, 360);
                } else {
                    this.graphics.drawImage(this.iconImages2[5 + (this.game.actionState[0][4] - 36)],
                            this.centerX - 60 + dx + (40 - this.game.actionState[0][4]) * 0x0B,
                            this.centerY + 20 - lift + dy, 0x28);
                }
                this.graphics.drawImage(this.effectImages[12],
                        this.centerX - 60 + dx + (40 - this.game.actionState[0][4]) * 0x0B,
                        this.centerY + 20 - lift + dy, 0x28);
            }
        }

        // White stripes across the screen
        if (this.game.caseSprite[0][0] == 6 && this.game.caseState[0] == 2) {
            this.graphics.setColor(0xFFFFFF);
            this.graphics.fillRect(0, this.centerY + 5, this.screenWidth, 6);
        } else if (this.game.caseSprite[0][0] == 7 && this.game.caseState[0] == 3) {
            this.graphics.setColor(0xFFFFFF);
            for (int stripe = 0; stripe < 3; stripe++) {
                this.graphics.fillRect(0, this.centerY + 3 + stripe * 4, this.screenWidth, 2);
            }
        }

        // Draw effect image
        this.graphics.drawImage(this.effectImages[charId], this.centerX - 60 + dx,
                this.centerY + 20 - lift + dy, 0x28);

        // Draw banner sprite
        if (this.game.bannerSprite[0] != 0x63) {
            this.graphics.drawImage(this.bannerImages[this.game.bannerSprite[0]],
                    this.centerX - 60 + dx + this.game.bannerSprite[1],
                    this.centerY + 20 - lift + dy + this.game.bannerSprite[2], 0x28);
            if (PlayerData.flags[0x1E][0] == 0x0B || PlayerData.flags[0x1E][0] == 0x0F || PlayerData.flags[0x1E][0] == 0x11) {
                if (this.game.bannerSprite[0] == 8) {
                    this.graphics.drawImage(this.bannerImages[2],
                            this.centerX - 60 + dx + this.game.bannerSprite[1] + 35,
                            this.centerY + 20 - lift + dy + this.game.bannerSprite[2] + 4, 0x28);
                } else if (this.game.bannerSprite[0] == 9) {
                    this.graphics.drawImage(this.bannerImages[4],
                            this.centerX - 60 + dx + this.game.bannerSprite[1] + 32,
                            this.centerY + 20 - lift + dy + this.game.bannerSprite[2] + 0x10, 0x28);
                } else if ((this.game.actionState[0][6] == 3
                        && (this.game.actionState[0][4] == 2 || this.game.actionState[0][4] == 3
                        || this.game.actionState[0][4] == 4))
                        || (this.game.actionState[0][6] == 8
                        && (this.game.actionState[0][4] == 21 || this.game.actionState[0][4] == 22
                        || this.game.actionState[0][4] == 23))) {
                    this.graphics.drawImage(this.bannerImages[2],
                            this.centerX - 60 + dx + this.game.bannerSprite[1]
                                    + (this.game.actionState[0][4] == 2 ? -8
                                    : this.game.actionState[0][4] == 3 ? 22 : -5),
                            this.centerY + 20 - lift + dy + this.game.bannerSprite[2]
                                    + (this.game.actionState[0][4] == 2 ? -6
                                    : this.game.actionState[0][4] == 3 ? -6 : -8),
                            0x28);
                    this.graphics.drawImage(this.bannerImages[2],
                            this.centerX - 60 + dx + this.game.bannerSprite[1]
                                    + (this.game.actionState[0][4] == 2 ? -8
                                    : this.game.actionState[0][4] == 3 ? 14 : -19),
                            this.centerY + 20 - lift + dy + this.game.bannerSprite[2]
                                    + (this.game.actionState[0][4] == 2 ? 9
                                    : this.game.actionState[0][4] == 3 ? 10 : 9),
                            0x28);
                }
            }
        }

        // Draw alternate sprite
        if (this.game.altSprite[0] != 0x63) {
            this.graphics.drawImage(this.altImages[this.game.altSprite[0]],
                    this.centerX - 60 + dx + this.game.altSprite[1],
                    this.centerY + 20 - lift + dy + this.game.altSprite[2], 0x28);
            // Draws the same alt image a second time with a per-tick offset, only for action 3 at
            // ticks 2 and 4.
            if ((PlayerData.flags[0x1E][0] == 0x0B || PlayerData.flags[0x1E][0] == 0x0F || PlayerData.flags[0x1E][0] == 0x11)
                    && this.game.actionState[0][6] == 3
                    && (this.game.actionState[0][4] == 2 || this.game.actionState[0][4] == 4)) {
                this.graphics.drawImage(this.altImages[this.game.altSprite[0]],
                        this.centerX - 60 + dx + this.game.altSprite[1]
                                + (this.game.actionState[0][4] == 2 ? -3 : -10),
                        this.centerY + 20 - lift + dy + this.game.altSprite[2]
                                + (this.game.actionState[0][4] == 2 ? 13 : 12),
                        0x28);
            }
        }

        // Draw character
        if (this.game.charSprite[0][0] != 0x63) {
            // Action 2 poses: actionState[0][5] selects side 3 or side 2, and the side-2 offsets
            // are shifted right by 17. charSprites[1] is a base layer drawn first, 2 pixels lower,
            // with the posed sprite placed 12 pixels beside it.
            if (this.game.actionState[0][0] == 2) {
                // With attackMode 2, the pose also depends on the tick. Tick 1 draws the base
                // layer plus the sprite, tick 2 draws the sprite alone, and every other tick draws
                // nothing. Both sides are raised 6 pixels.
                if (this.game.attackMode == 2) {
                    if (this.game.actionState[0][5] == 3) {
                        if (this.game.actionState[0][4] == 1) {
                            this.graphics.drawImage(this.charSprites[1],
                                    this.centerX - 60 + dx - 24,
                                    this.centerY + 20 - lift + dy + 2 + 6, 0x28);
                            this.graphics.drawImage(this.charSprites[this.game.charSprite[0][0]],
                                    this.centerX - 60 + dx - 24 - 12,
                                    this.centerY + 20 - lift + dy + 6, 0x28);
                        } else if (this.game.actionState[0][4] == 2) {
                            this.graphics.drawImage(this.charSprites[this.game.charSprite[0][0]],
                                    this.centerX - 60 + dx - 24,
                                    this.centerY + 20 - lift + dy + 6, 0x28);
                        }
                    } else if (this.game.actionState[0][5] == 2) {
                        if (this.game.actionState[0][4] == 1) {
                            this.graphics.drawImage(this.charSprites[1],
                                    this.centerX - 60 + dx - 24 + 17 + 12,
                                    this.centerY + 20 - lift + dy + 2 + 6, 0x28);
                            this.graphics.drawImage(this.charSprites[this.game.charSprite[0][0]],
                                    this.centerX - 60 + dx - 24 + 12 + 17 + 7,
                                    this.centerY + 20 - lift + dy + 6, 0x28);
                        } else if (this.game.actionState[0][4] == 2) {
                            this.graphics.drawImage(this.charSprites[this.game.charSprite[0][0]],
                                    this.centerX - 60 + dx - 24 + 17 + 7,
                                    this.centerY + 20 - lift + dy + 6, 0x28);
                        }
                    }
                } else if (this.game.actionState[0][5] == 3) {
                    // altPose draws only the posed sprite, without the charSprites[1] base layer
                    // or the 12-pixel shift.
                    if (this.game.altPose) {
                        this.graphics.drawImage(this.charSprites[this.game.charSprite[0][0]],
                                this.centerX - 60 + dx - 22,
                                this.centerY + 20 - lift + dy, 0x28);
                    } else {
                        this.graphics.drawImage(this.charSprites[1],
                                this.centerX - 60 + dx - 22,
                                this.centerY + 20 - lift + dy + 2, 0x28);
                        this.graphics.drawImage(this.charSprites[this.game.charSprite[0][0]],
                                this.centerX - 60 + dx - 22 - 12,
                                this.centerY + 20 - lift + dy, 0x28);
                    }
                } else if (this.game.actionState[0][5] == 2) {
                    if (this.game.altPose) {
                        this.graphics.drawImage(this.charSprites[this.game.charSprite[0][0]],
                                this.centerX - 60 + dx - 22 + 17,
                                this.centerY + 20 - lift + dy, 0x28);
                    } else {
                        this.graphics.drawImage(this.charSprites[1],
                                this.centerX - 60 + dx - 22 + 5 + 17,
                                this.centerY + 20 - lift + dy + 2, 0x28);
                        this.graphics.drawImage(this.charSprites[this.game.charSprite[0][0]],
                                this.centerX - 60 + dx - 22 + 12 + 17,
                                this.centerY + 20 - lift + dy, 0x28);
                    }
                }
            } else if (this.game.actionState[0][0] == 3) {
                if (this.game.charSprite[0][0] == 2 || this.game.charSprite[0][0] == 3) {
                    this.graphics.setColor(0xFFFFFF);
                    this.graphics.fillRect(0, this.centerY + 8, this.screenWidth, 2);
                }
                // Sprite ids 0x14 to 0x16 are read from iconImages2, not charSprites, and ignore
                // dy. Every other id moves with dy.
                if (this.game.charSprite[0][0] == 0x14 || this.game.charSprite[0][0] == 0x15
                        || this.game.charSprite[0][0] == 0x16) {
                    this.graphics.drawImage(this.iconImages2[this.game.charSprite[0][0]],
                            this.centerX - 60 + dx + this.game.charSprite[0][1],
                            this.centerY + 20 - lift + this.game.charSprite[0][2], 0x28);
                } else {
                    this.graphics.drawImage(this.charSprites[this.game.charSprite[0][0]],
                            this.centerX - 60 + dx + this.game.charSprite[0][1],
                            this.centerY + 20 - lift + dy + this.game.charSprite[0][2], 0x28);
                }
            } else if (this.game.actionState[0][0] == 4) {
                this.graphics.drawImage(this.iconImages2[this.game.charSprite[0][0]],
                        this.centerX - 60 + dx + this.game.charSprite[0][1],
                        this.centerY + 20 - lift + dy + this.game.charSprite[0][2], 0x28);
            } else if (this.game.actionState[0][0] == 5) {
                // Action 5: tick 1 shows one frame of a two-frame strip from iconImages2[19]
                // (region 27x13, source y 13), then icon 11 twice. Tick 2 shows the same frame and
                // icon 12 three times. Tick 3 shows icon 13 three times with no strip frame.
                if (this.game.actionState[0][4] == 1) {
                    this.drawImageRegion(this.iconImages2[19],
                            this.centerX - 60 - 34 + dx,
                            this.centerY + 20 - 50 - lift + dy, 0x1B, 0x0D, 0, 13);
                    this.graphics.drawImage(this.iconImages2[11],
                            this.centerX - 60 + dx,
                            this.centerY + 20 - lift + dy - 15 - 12, 0x28);
                    this.graphics.drawImage(this.iconImages2[11],
                            this.centerX - 60 + dx + 5,
                            this.centerY + 20 - lift + dy - 15 - 6, 0x28);
                } else if (this.game.actionState[0][4] == 2) {
                    this.drawImageRegion(this.iconImages2[19],
                            this.centerX - 60 - 34 + dx,
                            this.centerY + 20 - 50 - lift + dy, 0x1B, 0x0D, 0, 13);
                    this.graphics.drawImage(this.iconImages2[12],
                            this.centerX - 60 + dx + 6,
                            this.centerY + 20 - lift + dy - 15 - 13, 0x28);
                    this.graphics.drawImage(this.iconImages2[12],
                            this.centerX - 60 + dx + 6 - 5,
                            this.centerY + 20 - lift + dy - 15 - 13 - 8, 0x28);
                    this.graphics.drawImage(this.iconImages2[12],
                            this.centerX - 60 + dx + 6 + 3,
                            this.centerY + 20 - lift + dy - 15 - 13 + 8, 0x28);
                } else if (this.game.actionState[0][4] == 3) {
                    this.graphics.drawImage(this.iconImages2[13],
                            this.centerX - 60 + dx + 6 + 3,
                            this.centerY + 20 - lift + dy - 15 - 13 - 3, 0x28);
                    this.graphics.drawImage(this.iconImages2[13],
                            this.centerX - 60 + dx + 6 - 5,
                            this.centerY + 20 - lift + dy - 15 - 13 - 8 - 3, 0x28);
                    this.graphics.drawImage(this.iconImages2[13],
                            this.centerX - 60 + dx + 6 + 3 + 3,
                            this.centerY + 20 - lift + dy - 15 - 13 + 8, 0x28);
                }
            }
        }

        // Draw effect level icon
        if (this.game.effectLevel > 0 && this.game.actionState[0][0] != 6 && this.game.actionState[0][0] != 7) {
            if (this.game.effectLevel == 1) {
                this.graphics.drawImage(this.iconImages2[9],
                        this.centerX - 60 - 17 + dx, this.centerY + 20 - 27, 17);
            } else if (this.game.effectLevel == 2) {
                this.graphics.drawImage(this.iconImages2[10],
                        this.centerX - 60 - 17 + dx, this.centerY + 20 - 40, 17);
            } else if (this.game.effectLevel == 3) {
                this.graphics.drawImage(this.iconImages2[16],
                        this.centerX - 60 - 17 + dx, this.centerY + 20 - 44, 17);
            }
        }

        // Draw case sprite
        if (this.game.caseState[0] != 0) {
            this.graphics.drawImage(this.caseImages[this.game.caseSprite[0][0]],
                    this.centerX - 60 + this.game.caseSprite[0][1] + this.game.caseSprite[0][3],
                    this.centerY + 20 - lift + this.game.caseSprite[0][2], 0x28);
        }

        // Number shown above the character
        if (this.game.actionState[0][0] == 4 && this.game.actionState[0][4] < 4) {
            if (this.game.actionState[0][4] == 1) {
                if (this.game.bubbleFlags[0] == 1) {
                    this.drawImageRegion(this.iconImages2[19],
                            this.centerX - 60 - 34 + dx,
                            this.centerY + 20 - 50 - lift + dy, 0x1B, 0x0D, 0, 0);
                    this.graphics.drawImage(this.iconImages2[18],
                            this.centerX - 60 - 40 + dx,
                            this.centerY + 20 - 5 - lift + dy, 0x24);
                }
                this.drawNumber(this.game.actionState[0][7], this.centerX - 60 - 13 + dx,
                        this.centerY + 20 - 34 - lift + dy - 10, 0, 0);
            } else if (this.game.actionState[0][4] == 2) {
                if (this.game.bubbleFlags[0] == 1) {
                    this.drawImageRegion(this.iconImages2[19],
                            this.centerX - 60 - 34 + dx,
                            this.centerY + 20 - 50 - lift + dy, 0x1B, 0x0D, 0, 0);
                }
                this.drawNumber(this.game.actionState[0][7], this.centerX - 60 - 13 + dx,
                        this.centerY + 20 - 34 - lift + dy - 10 - 7, 1, 0);
            } else if (this.game.actionState[0][4] == 3) {
                this.drawNumber(this.game.actionState[0][7], this.centerX - 60 - 13 + dx,
                        this.centerY + 20 - 34 - lift + dy - 10 - 15, 2, 0);
            }
        }

        // Undoes the frameTick shift so centerY is restored before other drawing uses it.
        this.centerY -= GameCanvas.frameTick;
    }

}
