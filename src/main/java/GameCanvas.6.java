import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    Game game;
    Graphics graphics;
    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    Image arrowImage;
    Image[] frameImages;
    Image[] effectImages;
    Image titleImage;
    Image[] itemImages;
    Image[] backgroundTiles;
    Image[] panelImages;
    Image[] unitImages;
    Image[] iconImages2;
    Image[] buttonImages;
    Image logoImage;
    Image coinImage;
    Image barSprites;
    Image footerSprites;
    Image backgroundImage;
    Image barImage2;
    Image extraImage;
    Image bannerImage;
    Image popupImage;
    public static int frameTick;
    public int menuIndex;
    public int cursorIndex;

    /**
     * Each state selects a row of coin and slot glyphs. kind 0 never shows state 3 and shows state
     * 4 in its place.
     */
    void drawStatusIcon(int kind, int state, int ax, int ay) {
        if (kind == 0 && state == 3) {
            state = 4;
        }
        switch (state) {
            default:
                break;

            case 0:
                drawImageRegion(coinImage, ax, ay, 6, 7, 20, 11);
                drawImageRegion(coinImage, ax + 8, ay - 2, 23, 11, 26, 11);
                break;

            case 1:
                drawImageRegion(coinImage, ax, ay, 6, 7, 14, 11);
                drawImageRegion(coinImage, ax + 8, ay - 2, 23, 11, 26, 11);
                break;

            case 2:
                drawImageRegion(coinImage, ax, ay, 6, 7, 20, 11);
                drawImageRegion(coinImage, ax + 8, ay, 6, 7, 20, 11);
                // This case adds a second glyph, so the trailing element moves another 8 pixels
                // right.
                drawImageRegion(coinImage, ax + 8 + 8, ay - 2, 23, 11, 26, 11);
                break;

            case 3:
                drawImageRegion(coinImage, ax, ay, 6, 7, 14, 11);
                drawImageRegion(coinImage, ax + 8, ay, 6, 7, 14, 11);
                drawImageRegion(coinImage, ax + 8 + 8, ay - 2, 23, 11, 26, 11);
                break;

            case 4:
                drawImageRegion(coinImage, ax, ay, 6, 7, 20, 11);
                drawImageRegion(coinImage, ax + 8, ay, 7, 6, 7, 11);
                drawImageRegion(coinImage, ax + 8 + 8, ay - 2, 23, 11, 26, 11);
                break;
        }
    }

    void drawCursorFrame(int index, int ax, int ay, int bg) {
        switch (index) {
            default:
                break;

            case 0:
                // bg is passed as the source y, so the caller selects the glyph row. index selects
                // the width and the source column.
                drawImageRegion(backgroundImage, ax, ay, 13, 18, 17, bg);
                break;

            case 1:
                drawImageRegion(backgroundImage, ax, ay, 13, 18, 30, bg);
                break;

            case 2:
                drawImageRegion(backgroundImage, ax, ay, 17, 18, 0, bg);
                break;

            case 3:
                drawImageRegion(backgroundImage, ax, ay, 17, 18, 43, bg);
                break;

            case 4:
                drawImageRegion(backgroundImage, ax, ay, 25, 18, 60, bg);
                break;

            case 5:
                drawImageRegion(backgroundImage, ax, ay, 17, 18, 85, bg);
                break;
        }
    }

    void drawBackground() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        frameTick = 0;
        // For these hero state combinations the background is skipped entirely.
        if ((game.heroes[2][0] == 3 && game.heroes[2][6] == 5 && (game.heroes[2][4] == 2 || game.heroes[2][4] == 3 || game.heroes[2][4] == 4) || game.heroes[0][0] == 3 && game.heroes[0][6] == 8
                && (game.heroActions[0][0] == 4 || game.heroActions[0][0] == 5 || game.heroActions[0][0] == 6)))
        {
            return;
        }
        int i = 0;
        int j = 0;
        // Only these stages draw the scrolling sky and ground
        switch (GameState.stage) {
        case 0:
        case 6:
        case 7:
        case 8:
        case 10:
        case 11:
        case 13:
        case 14:
        case 18:
        case 30:
        case 31:
        case 34:
            int k2 = 0;
            int k3 = 0;
            // In sky stages every sprite drawn in drawUnits is pushed down 40 pixels through
            // frameTick.
            frameTick = 40;
            // Ground offset is centerX - 16*tileCount - 8 plus scrollX taken modulo 16, so the
            // 16-pixel columns wrap seamlessly. For example, scrollX 37 gives 37 - 32 = 5. Java
            // division truncates, so a negative scrollX gives a negative remainder.
            int k4 = centerX - 16 * game.tileCount + game.scrollX - game.scrollX / 16 * 16 - 8;
            // Far layer scrolls at one third of scrollX and wraps every 48 pixels, giving parallax
            // against the ground.
            int i5 = centerX - 48 * (game.tileCount / 2) + game.scrollX / 3 - game.scrollX / 3 / 48 * 48;
            // This value scrolls at one eighth of scrollX and wraps at 100. It is computed but not
            // drawn below.
            int i6 = centerX - 67 * (game.tileCount / 2) + game.scrollX / 8 - game.scrollX / 8 / 100 * 100;
            graphics.setColor(5271792);
            graphics.fillRect(0, 0, screenWidth, centerY + 8 - 19);
            int j7 = 1 + screenWidth / 139;
            graphics.drawImage(backgroundTiles[3], 0, centerY + 8 - 18 - 19, 36);
            for (int j8 = 0; j8 < game.tileCount; j8++)
                graphics.drawImage(backgroundTiles[2], i5 + 48 * j8, centerY + 8 - 19 + 22 + 20, 36);

            for (int k8 = 0; k8 < 6; k8++) {
                // Six copies, 100 pixels apart, cover 600 pixels of width. menuIndex and
                // cursorIndex act here as scroll counters for two drifting layers.
                graphics.drawImage(backgroundTiles[4], 100 * k8 - 6 - menuIndex, centerY + 8 - 20 - 35 - 19 - 20 - 20, 36);
                graphics.drawImage(backgroundTiles[5], 55 + 100 * k8 - cursorIndex, centerY + 8 - 35 - 19 - 20 - 20, 36);
            }

            // The first layer moves one pixel per frame and the second every other frame, so the
            // second drifts at half speed.
            menuIndex++;
            if (menuIndex % 2 == 0)
                cursorIndex++;
            // This is true when menuIndex reaches 300, which restarts the first layer's drift.
            if (294 - menuIndex == -6)
                menuIndex = 0;
            // This is true when cursorIndex reaches 200.
            if (255 - cursorIndex == 55)
                cursorIndex = 0;
            // The loop uses <= so one extra column is drawn, covering the gap left by the wrap
            // offset. Anchor 17 is TOP|HCENTER.
            for (int l8 = 0; l8 <= game.groundColumns; l8++) {
                graphics.drawImage(backgroundTiles[1], k4 + 16 * l8, centerY + 8 - 19 + 22 + 20, 17);
                graphics.drawImage(backgroundTiles[0], k4 + 16 * l8, centerY + 8 + 14 + 22 + 20, 17);
            }

        // The sky stages fall through to this break, so they end here as well.
        default:
            break;
        }
    }

    void render() {
        // The screen is cleared to black and frameTick reset first, so when the early return below
        // fires, the frame stays black and sprites get no 40-pixel vertical shift.
        drawBackground();
        for (int j = game.units.length - 1; j >= 0; j--)
            if (game.units[j] != null) {
                // state[0] is cleared before each update so the updater sets it fresh every frame.
                // Units are walked from last to first, so lower indices are drawn on top.
                game.units[j].state[0] = 0;
                game.unitUpdater.update(game.units[j], j);
                drawSprite(game.units[j]);
            }

        drawBottomBar();
    }

    void drawUnits() {
        drawBackground();
        for (int j = game.units.length - 1; j >= 0; j--)
            if (game.units[j] != null)
                drawSprite(game.units[j]);

        // j1 counts the heroes drawn this frame. The selection arrow appears only when more than
        // one hero is visible.
        int j1 = 0;
        for (int j2 = 2; j2 >= 0; j2--)
            switch (game.heroOrder[j2]) {
            case 0:
                if (GameState.heroActive[0] == 1) {
                    j1++;
                    drawCharacter(game.heroes[0][1], game.heroes[0][2] + game.heroOffsetX[0], game.heroes[0][3], 2 * j2);
                    if (game.heroFlash[0] != 0) {
                        // The flash lasts four frames: the counter in heroes[0][7] is cleared when
                        // it passes 3.
                        game.heroes[0][7]++;
                        if (game.heroes[0][7] > 3) {
                            game.heroFlash[0] = 0;
                            game.heroes[0][7] = 0;
                        }
                    }
                }
                break;

            default:
                break;
            }

        for (int k2 = game.units.length - 1; k2 >= 0; k2--)
            if (game.units[k2] != null) {
                // A spriteInfo[0] of 99 means there is nothing to draw for this unit.
                if (game.units[k2].spriteInfo[0] == 99)
                    continue;
                // In state 4, state[5] picks a cluster of two or three copies of the icon. The
                // shadow strip is drawn for clusters 1 and 2 but not for cluster 3.
                if (game.units[k2].state[0] == 4) {
                    if (game.units[k2].state[5] == 1) {
                        drawImageRegion(iconImages2[19], centerX - 60 + game.units[k2].state[2], centerY + 10 + game.units[k2].state[13] + frameTick, 27, 13, 0, 13);
                        graphics.drawImage(iconImages2[game.units[k2].spriteInfo[0]], centerX - 60 + game.units[k2].state[2] + game.units[k2].offsetX + game.units[k2].spriteInfo[1] - 2, centerY + 20 + game.units[k2].state[3] + game.units[k2].offsetY + game.units[k2].spriteInfo[2] - 12 + frameTick, 36);
                        graphics.drawImage(iconImages2[game.units[k2].spriteInfo[0]], centerX - 60 + game.units[k2].state[2] + game.units[k2].offsetX + game.units[k2].spriteInfo[1] - 2 - 5, centerY + 20 + game.units[k2].state[3] + game.units[k2].offsetY + game.units[k2].spriteInfo[2] - 6 + frameTick, 36);
                    } else if (game.units[k2].state[5] == 2) {
                        drawImageRegion(iconImages2[19], centerX - 60 + game.units[k2].state[2], centerY + 10 + game.units[k2].state[13] + frameTick, 27, 13, 0, 13);
                        graphics.drawImage(iconImages2[game.units[k2].spriteInfo[0]], centerX - 60 + game.units[k2].state[2] + game.units[k2].offsetX + game.units[k2].spriteInfo[1] - 8, centerY + 20 + game.units[k2].state[3] + game.units[k2].offsetY + game.units[k2].spriteInfo[2] - 13 + frameTick, 36);
                        graphics.drawImage(iconImages2[game.units[k2].spriteInfo[0]], centerX - 60 + game.units[k2].state[2] + game.units[k2].offsetX + game.units[k2].spriteInfo[1] - 8 + 5, centerY + 20 + game.units[k2].state[3] + game.units[k2].offsetY + game.units[k2].spriteInfo[2] - 13 - 8 + frameTick, 36);
                        graphics.drawImage(iconImages2[game.units[k2].spriteInfo[0]], centerX - 60 + game.units[k2].state[2] + game.units[k2].offsetX + game.units[k2].spriteInfo[1] - 8 - 3, centerY + 20 + game.units[k2].state[3] + game.units[k2].offsetY + game.units[k2].spriteInfo[2] - 13 + 8 + frameTick, 36);
                    } else if (game.units[k2].state[5] == 3) {
                        graphics.drawImage(iconImages2[game.units[k2].spriteInfo[0]], centerX - 60 + game.units[k2].state[2] + game.units[k2].offsetX + game.units[k2].spriteInfo[1] - 8 - 3, centerY + 20 + game.units[k2].state[3] + game.units[k2].offsetY + game.units[k2].spriteInfo[2] - 13 - 3 + frameTick, 36);
                        graphics.drawImage(iconImages2[game.units[k2].spriteInfo[0]], centerX - 60 + game.units[k2].state[2] + game.units[k2].offsetX + game.units[k2].spriteInfo[1] - 8 + 5, centerY + 20 + game.units[k2].state[3] + game.units[k2].offsetY + game.units[k2].spriteInfo[2] - 13 - 8 - 3 + frameTick, 36);
                        graphics.drawImage(iconImages2[game.units[k2].spriteInfo[0]], centerX - 60 + game.units[k2].state[2] + game.units[k2].offsetX + game.units[k2].spriteInfo[1] - 8 - 3 - 3, centerY + 20 + game.units[k2].state[3] + game.units[k2].offsetY + game.units[k2].spriteInfo[2] - 13 + 8 + frameTick, 36);
                    }
                } else {
                    graphics.drawImage(iconImages2[game.units[k2].spriteInfo[0]], centerX - 60 + game.units[k2].state[2] + game.units[k2].offsetX + game.units[k2].spriteInfo[1], centerY + 20 + game.units[k2].state[3] + game.units[k2].offsetY + game.units[k2].spriteInfo[2] + frameTick, 36);
                }
            }

        if (game.effectTimer != 0) {
            // Once started, effectTimer counts 1 to 4 and then returns to 0.
            game.effectTimer++;
            if (game.effectTimer > 4)
                game.effectTimer = 0;
        }
        // elapsedTicks saturates at 100. Below 30 the footer uses the first colour.
        if (game.elapsedTicks < 100)
            game.elapsedTicks++;
        if (j1 > 1)
            drawImageRegion(arrowImage, centerX - 60 - 18 + game.heroes[game.selectedHero][2] + game.heroOffsetX[game.selectedHero], centerY + 20 - 50 + (game.selectedHero != 0 || game.heroes[0][0] != 3 || game.heroes[0][6] != 0 ? 0 : game.heroes[0][3]), 9, 9, 9, 0);
        drawProgressBars();
        for (int l2 = 0; l2 < 2; l2++) {
            // A skill value of 99 means the slot is empty and is skipped.
            int skill = game.getSkill(l2);
            boolean flag1 = false;
            if (skill == 99)
                continue;
            // Only the first active hero with this skill ready is highlighted. Heroes in states 6
            // and 7 are excluded. After one highlight, both loops stop, so at most one icon is
            // drawn per frame.
            for (int i4 = 0; i4 < 3; i4++) {
                if (GameState.heroActive[game.heroOrder[i4]] != 1 || game.heroes[game.heroOrder[i4]][0] == 6 || game.heroes[game.heroOrder[i4]][0] == 7 || game.heroSkillReady[game.heroOrder[i4]][l2] != 1)
                    continue;
                flag1 = true;
                // blinkPhase switches between two colour sets and two source columns, 8 and 39, in
                // coinImage.
                if (game.blinkPhase == 0) {
                    graphics.setColor(0);
                    graphics.drawRect(7, 7, 17, 17);
                    graphics.setColor(7152640);
                    graphics.fillRect(8, 8, 16, 16);
                    drawImageRegion(coinImage, 32, 15, 30, 13, 8, 24);
                } else {
                    graphics.setColor(9568256);
                    graphics.drawRect(7, 7, 17, 17);
                    graphics.setColor(16749056);
                    graphics.fillRect(8, 8, 16, 16);
                    drawImageRegion(coinImage, 32, 15, 30, 13, 39, 24);
                }
                break;
            }

            if (flag1) {
                break;
            }
        }

        drawBottomBar();
        drawBars();
        if (game.getHeroCount() > 1) {
            if (game.elapsedTicks < 30)
                graphics.setColor(18943);
            else
                graphics.setColor(9624575);
            graphics.drawImage(extraImage, 1, screenHeight - 72 - 21, 20);
            // Transform 2 is Sprite.TRANS_MIRROR, so the right edge is the left image flipped.
            // Anchor 24 is TOP|RIGHT.
            graphics.drawRegion(extraImage, 0, 0, extraImage.getWidth(), extraImage.getHeight(), 2, screenWidth - 1, screenHeight - 72 - 21, 24);
            drawImageRegion(footerSprites, 14, screenHeight - 72 - 16, 65, 11, 0, 11);
            drawImageRegion(footerSprites, screenWidth - 67, screenHeight - 72 - 16, 65, 11, 0, 0);
        }
    }

    void drawProgressBars() {
        int i = 20;
        graphics.setColor(9605802);
        graphics.fillRect(centerX - 92, centerY - 120 + 15 + i, 184, 4);
        graphics.setColor(0);
        graphics.drawLine(centerX - 92, centerY - 121 + 15 + i, (centerX - 92) + 183, centerY - 121 + 15 + i);
        graphics.drawLine(centerX - 92, centerY - 115 + 15 + i, (centerX - 92) + 183, centerY - 115 + 15 + i);
        graphics.setColor(4802901);
        graphics.drawLine(centerX - 92, centerY - 116 + 15 + i, (centerX - 92) + 183, centerY - 116 + 15 + i);
        drawImageRegion(barSprites, (centerX - 92) - 4, centerY - 120 + 15 + i, 4, 6, 15, 5);
        drawImageRegion(barSprites, centerX - 92 + 184, centerY - 120 + 15 + i, 4, 6, 19, 5);
        drawImageRegion(barSprites, centerX - 92 + 10, ((centerY - 121) + 15) - 15 - 5 + i, 23, 12, 0, 11);
        drawImageRegion(barSprites, centerX - 92 + 13, ((centerY - 120) + 15) - 7 + i, 7, 5, 15, 0);
        for (int j = game.units.length - 1; j >= 0; j--)
            if (game.units[j] != null)
                if (((centerX - 92) + 17) + 5 + 150 - (game.scrollX + 60 - game.units[j].state[2]) * 150 / 560 > centerX - 92 + 184)
                    drawImageRegion(barSprites, centerX - 92 + 184, ((centerY - 120) + 15) - 7 - j + i, 5, 10, 10, 0);
                else if (((centerX - 92) + 17) + 5 + 150 - (game.scrollX + 60 - game.units[j].state[2]) * 150 / 560 < centerX - 92 + 10)
                    drawImageRegion(barSprites, centerX - 92 + 10, ((centerY - 120) + 15) - 7 - j + i, 5, 10, 10, 0);
                else
                    drawImageRegion(barSprites, (((centerX - 92) + 17) + 5 + 150) - (game.scrollX + 60 - game.units[j].state[2]) * 150 / 560, ((centerY - 120) + 15) - 7 - j + i, 5, 10, 10, 0);

        for (int k = 2; k >= 0; k--)
            if (GameState.heroActive[game.heroOrder[k]] == 1)
                if (centerX - 92 + 17 + 150 - (game.scrollX + 60 - game.heroes[game.heroOrder[k]][2]) * 150 / 560 > centerX - 92 + 184)
                    drawImageRegion(barSprites, centerX - 92 + 184, ((centerY - 120) + 15) - 7 - k + i, 5, 10, game.heroOrder[k] == game.selectedHero ? game.blinkPhase * 5 : 0, 0);
                else if (centerX - 92 + 17 + 150 - (game.scrollX + 60 - game.heroes[game.heroOrder[k]][2]) * 150 / 560 < centerX - 92 + 10)
                    drawImageRegion(barSprites, centerX - 92 + 10, ((centerY - 120) + 15) - 7 - k + i, 5, 10, game.heroOrder[k] == game.selectedHero ? game.blinkPhase * 5 : 0, 0);
                else
                    drawImageRegion(barSprites, (centerX - 92 + 17 + 150) - (game.scrollX + 60 - game.heroes[game.heroOrder[k]][2]) * 150 / 560, ((centerY - 120) + 15) - 7 - k + i, 5, 10, game.heroOrder[k] == game.selectedHero ? game.blinkPhase * 5 : 0, 0);

    }

    void drawBottomBar() {
        // The left half of the banner is drawn, then the same half mirrored at the right edge. The
        // top strip is 40 pixels high, and the bottom strip is 14 pixels high starting at source y
        // 58.
        graphics.drawRegion(bannerImage, 0, 0, bannerImage.getWidth() / 2, 40, 0, 1, screenHeight - 53, 20);
        graphics.drawRegion(bannerImage, 0, 0, bannerImage.getWidth() / 2, 40, 2, screenWidth - 1, screenHeight - 53, 24);
        graphics.drawRegion(bannerImage, 0, 58, bannerImage.getWidth() / 2, 14, 0, 1, screenHeight - 1, 36);
        graphics.drawRegion(bannerImage, 0, 58, bannerImage.getWidth() / 2, 14, 2, screenWidth - 1, screenHeight - 1, 40);
        // On screens wider than the banner, the middle gap is filled from source x 10 onward.
        if (bannerImage.getWidth() < screenWidth) {
            int j = screenWidth - bannerImage.getWidth();
            graphics.drawRegion(bannerImage, 10, 0, j, 40, 0, 1 + bannerImage.getWidth() / 2, screenHeight - 53, 20);
            graphics.drawRegion(bannerImage, 10, 58, j, 14, 0, 1 + bannerImage.getWidth() / 2, screenHeight - 1, 36);
        }
    }

    /**
     * Draws the numbers i and j as "i<sep>j" using 6x7 digit glyphs with a 7-pixel advance,
     * centred horizontally on k with the bottom edge at l.
     */
    void drawTwoDigitNumber(int i, int j, int k, int l) {
        String s = new StringBuffer().append("").append(i).toString();
        String s1 = new StringBuffer().append("").append(j).toString();
        int i1 = 6;
        int j1 = 7;
        int k1 = s.length();
        int l1 = s1.length();
        // The total width is (digits + 1 separator) * 7. For example, 12 and 5 give 4 glyphs,
        // which is 28 pixels, so drawing starts at k - 14.
        int i2 = k - (k1 + l1 + 1) * (i1 + 1) / 2;
        int j2 = 0;
        for (int k2 = 0; k2 < k1; k2++) {
            // Glyph source x is the digit value times 6, so digit d is read from the region d*6 to
            // d*6 + 5 of barImage2.
            int l2 = (s.charAt(k2) - 48) * i1;
            graphics.drawRegion(barImage2, l2, 0, i1, j1, 0, i2 + k2 * 7, l, 36);
        }

        j2 = i2 + k1 * 7;
        // separator glyph follows the ten digits
        graphics.drawRegion(barImage2, 60, 0, i1, j1, 0, j2, l, 36);
        j2 += 7;
        for (int i3 = 0; i3 < l1; i3++) {
            int j3 = (s1.charAt(i3) - 48) * i1;
            graphics.drawRegion(barImage2, j3, 0, i1, j1, 0, j2, l, 36);
            j2 += 7;
        }

    }

}
