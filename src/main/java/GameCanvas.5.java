import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas that draws the game's menus, screens and board.
public class GameCanvas extends Canvas implements Runnable {
    GameEngine game;
    Graphics graphics;
    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    Image backgroundImage2;
    Image arrowImages2[];
    Image arrowImage3;
    Image frameImages[];
    Image bgImages[];
    Image glyphImages[];
    Image digitImages[][];
    Image bannerImages[];
    Image iconImages[];
    Image barImages[];
    Image cursorImage2;
    Image checkImage;
    Image bgImage;
    Image barImage2;
    Image bannerImage;
    Image frameImage;
    Image backButton;
    Image arrowImage2;
    public int offsetY;
    public static int frameTick;
    public int menuIndex;
    public int cameraX;
    public int cameraY;
    int titleOffset;

    void drawModeSelection()
    {
        drawMap();
        drawPanelAt(1);
        if (game.menuState == 20) {
            // The prompt depends on flags[20]: when zero it shows the mode question, otherwise a
            // notice that the map view is blocked.
            if(GameData.flags[20] == 0) {
                drawWrappedText("Подъемные большего режима?", game.textWidth, 10, screenHeight - 50 - 10, 0xffffff, 22, 20);
            } else {
                drawWrappedText("Трудный режим не разрешает просмотр карты", game.textWidth, 10, screenHeight - 50 - 10, 0xffffff, 22, 20);
            }
        }
        drawImageRegion(arrowImages2[0], 0, (screenHeight - 55 - 11 + 2 - 10) - 7, 31, 16, 0, 16);
        drawImageRegion(arrowImages2[0], screenWidth - 31, (screenHeight - 55 - 11 + 2 - 10) - 7, 31, 16, 0, 16);
        // The two outer arrow frames are drawn first from source row 16; the one at cursorX is
        // drawn again from row 0 over them, so only the selected side shows the other frame.
        drawImageRegion(arrowImages2[0], game.cursorX==0?0:screenWidth - 31, (screenHeight - 55 - 11 + 2 - 10) - 7, 31, 16, 0, 0);
        drawImageRegion(arrowImages2[1], 7, (screenHeight - 55 - 11 + 4 - 10) - 7, 11, 10, 17, 0);
        drawImageRegion(arrowImages2[1], (screenWidth - 31) + 10, (screenHeight - 55 - 11 + 4 - 10) - 7, 11, 10, 17, 10);
        // The icon is redrawn at the selected side from source column 0, with the row picked by
        // cursorX, over the two icons drawn just before.
        drawImageRegion(arrowImages2[1], game.cursorX==0?7:(screenWidth - 31) + 10, (screenHeight - 55 - 11 + 4 - 10) - 7, 11,game.cursorX==0?10:10, 0, game.cursorX==0?0:10);
    }

    void updateState()
    {
    }

    void updateAnimation()
    {
    }

    void refresh()
    {
        drawProgressBar();
    }

    void drawGameBoard()
    {
        drawMap();
        drawDialogFrame(1);
        graphics.setColor(0xffffff);
        graphics.drawString(game.getLevelTitle(GameData.level), centerX, (centerY - 72 + 4) + offsetY + titleOffset, 17);
        graphics.setColor(0);
        graphics.fillRect(centerX - 40, (centerY - 50) + 8, 80, 100);
        graphics.setColor(0xc0c0c0);
        graphics.drawRect(centerX - 40 - 1, ((centerY - 50) + 8) - 1, 80 + 1, 100 + 1);

        if(game.layoutMode == 1) {
            drawWrappedText("Игровое меню ", 100, centerX - 40, centerY - 30, 0xffffff, 22, 20);
        } else {
            // Each map cell is drawn as a 2x2 pixel square, so the minimap inside the 80x100 box
            // fits at most 40 columns and 50 rows.
            for(int k1 = 0; k1 < game.mapRows; k1++) {
                for(int j2 = 0; j2 < game.mapColumns; j2++) {
                    if(game.terrainMap[k1][j2] == 0) {
                        graphics.setColor(0x494955);
                        graphics.fillRect((centerX - 40) + j2 * 2, ((centerY - 50) + 8) + k1 * 2, 2, 2);
                    }
                    // Objects 81 to 90 are drawn only when isTileShown allows it; the other object
                    // kinds below are drawn regardless of that check.
                    if(game.isTileShown(game.objectMap[k1][j2]) && game.objectMap[k1][j2] >= 81 && game.objectMap[k1][j2] < 91) {
                        graphics.setColor(0xffffff);
                        graphics.fillRect((centerX - 40) + j2 * 2, ((centerY - 50) + 8) + k1 * 2, 2, 2);
                    }
                    if(game.objectMap[k1][j2] >= 101 && game.objectMap[k1][j2] <= 104) {
                        if(game.objectMap[k1][j2] == 101) {
                            graphics.setColor(65280);
                        } else if(game.objectMap[k1][j2] == 102) {
                            graphics.setColor(0xffff00);
                        } else if(game.objectMap[k1][j2] == 103) {
                            graphics.setColor(65535);
                        } else if(game.objectMap[k1][j2] == 104) {
                            graphics.setColor(0xff49ff);
                        }
                        // These markers, and the level 9 marker below, are drawn as three squares
                        // in a row plus one raised square, making a plus shape wider than a single
                        // cell.
                        graphics.fillRect((centerX - 40) + j2 * 2, ((centerY - 50) + 8) + k1 * 2, 2, 2);
                        graphics.fillRect(((centerX - 40) + j2 * 2) - 1, ((centerY - 50) + 8) + k1 * 2, 2, 2);
                        graphics.fillRect((centerX - 40) + 1 + j2 * 2, ((centerY - 50) + 8) + k1 * 2, 2, 2);
                        graphics.fillRect((centerX - 40) + j2 * 2, (((centerY - 50) + 8) - 1) + k1 * 2, 2, 2);
                    }
                    // On level 9 object 4 gets the larger marker; on other levels object 45 is
                    // drawn instead, because the else branch only runs when the level 9 check
                    // fails.
                    if(GameData.level == 9 && game.objectMap[k1][j2] == 4) {
                        graphics.setColor(0xffff00);
                        graphics.fillRect((centerX - 40) + j2 * 2, ((centerY - 50) + 8) + k1 * 2, 2, 2);
                        graphics.fillRect(((centerX - 40) + j2 * 2) - 1, ((centerY - 50) + 8) + k1 * 2, 2, 2);
                        graphics.fillRect((centerX - 40) + 1 + j2 * 2, ((centerY - 50) + 8) + k1 * 2, 2, 2);
                        graphics.fillRect((centerX - 40) + j2 * 2, (((centerY - 50) + 8) - 1) + k1 * 2, 2, 2);
                    } else {
                        if(game.objectMap[k1][j2] == 45) {
                            graphics.setColor(0xffdb00);
                            graphics.fillRect((centerX - 40) + j2 * 2, ((centerY - 50) + 8) + k1 * 2, 2, 2);
                        }
                    }
                    // The blink flag is flipped on every draw, so the player's marker alternates
                    // red and gold on each repaint of this screen.
                    if(GameData.playerColumn == j2 && GameData.playerRow == k1) {
                        if(game.blink) {
                            game.blink = false;
                            graphics.setColor(0xff0000);
                        } else {
                            game.blink = true;
                            graphics.setColor(0xffdb00);
                        }
                        graphics.fillRect((centerX - 40) - 2 + j2 * 2, ((centerY - 50) + 8) + k1 * 2, 2 + 2, 2);
                        graphics.fillRect((centerX - 40) - 2 + j2 * 2, ((centerY - 50) + 8) - 2 + k1 * 2, 2 + 2, 2);
                    }
                }
            }
        }
        graphics.drawImage(backButton, centerX + 11 + 40, (centerY + 116) + offsetY, 0);
    }

    void drawTasks()
    {
        drawMap();
        drawDialogFrame(1);
        graphics.setColor(0xffffff);
        graphics.drawString("Ваши Задания", centerX, (centerY - 72 + 4) + offsetY + titleOffset, 17);
        if(game.menuState != 0) {
            for(int i1 = 0; i1 < 160; i1++) {
                drawImageRegion(barImages[1], (((centerX - 60) + 7) + i1) - 27, (centerY - 72 + 65) + 5 + offsetY, 1, 57, 1, 0);
            }
            graphics.setColor(0xffffff);
            graphics.fillRect((centerX - 60 + 7) - 27, ((centerY - 72 + 65) + 57 + 5) + offsetY, 160, 32);
            graphics.setColor(0);
            graphics.drawRect((centerX - 60 + 6) - 27, (centerY - 72 + 64) + 5 + offsetY, 160 + 1, 89 + 1);
            int j1 = 0;
            // Counts the non-zero task entries; the count sets how many check marks are drawn,
            // regardless of where the zeros sit in the array.
            for (int l1 = 0; l1 < GameData.tasks.length; l1++) {
                if (GameData.tasks[l1] != 0) {
                    j1++;
                }
            }
            for (int j2 = 0; j2 < j1; j2++) {
                if (j2 == 0) {
                    drawImageRegion(checkImage, centerX - 46, ((centerY - 31) - 13) + 5 + offsetY, 12, 12, 0, 29);
                } else {
                    // Marks after the first are laid out five per row, 19 pixels apart, and
                    // indices 5 and up move to a second row 20 pixels lower.
                    drawImageRegion(checkImage, (centerX - 46) - 1 + 19 * (j2>=5?j2-5:j2), ((centerY - 31) - 13) + (j2>=5?20:0) + 5 + offsetY, 15, 12, 12, 33);
                }
            }
            // At cursor (0,0) the text comes from getTaskText(0) instead of the tasks array, so
            // the first cell has its own fixed text.
            if(game.cursorY == 0 && game.cursorX == 0) {
                drawWrappedText(game.getTaskText(0), 140, (centerX - 52) - 22, ((centerY - 28) + 25) + 5 + offsetY, 0, 22, 20);
                drawImageRegion(cursorImage2, (centerX - 46) - 4, ((centerY - 31) - 13) - 4 + 5 + offsetY, 6, 6, 16, 21);
                drawImageRegion(cursorImage2, ((centerX - 46) - 4) + 13, ((centerY - 31) - 13) - 4 + 5 + offsetY, 6, 6, 22, 21);
                drawImageRegion(cursorImage2, (centerX - 46) - 4, (((centerY - 31) - 13) - 4) + 13 + 5 + offsetY, 6, 6, 16, 27);
                drawImageRegion(cursorImage2, ((centerX - 46) - 4) + 13, (((centerY - 31) - 13) - 4) + 13 + 5 + offsetY, 6, 6, 22, 27);
            } else {
                // The grid is five columns wide, so the task index is cursorX + cursorY * 5; the
                // cursor must stay inside the tasks array length.
                drawWrappedText(game.getTaskText(GameData.tasks[game.cursorX + game.cursorY * 5]), 140, (centerX - 52) - 22, ((centerY - 28) + 25) + 5 + offsetY, 0, 22, 20);
                // The four 6x6 pieces form the cursor's corners, offset 13 pixels apart and moved
                // by 19 horizontally and 20 vertically per cell, matching the check-mark grid.
                drawImageRegion(cursorImage2, ((centerX - 46) - 4) + 19 * game.cursorX, ((centerY - 31) - 13) - 4 + 20 * game.cursorY + 5 + offsetY, 6, 6, 16, 21);
                drawImageRegion(cursorImage2, (((centerX - 46) - 4) + 13) + 19 * game.cursorX, ((centerY - 31) - 13) - 4 + 20 * game.cursorY + 5 + offsetY, 6, 6, 22, 21);
                drawImageRegion(cursorImage2, ((centerX - 46) - 4) + 19 * game.cursorX, (((centerY - 31) - 13) - 4) + 13 + 20 * game.cursorY + 5 + offsetY, 6, 6, 16, 27);
                drawImageRegion(cursorImage2, (((centerX - 46) - 4) + 13) + 19 * game.cursorX, (((centerY - 31) - 13) - 4) + 13 + 20 * game.cursorY + 5 + offsetY, 6, 6, 22, 27);
            }
            graphics.drawImage(backButton, centerX + 11 + 40, (centerY + 116) + offsetY, 0);
        }
    }

    void drawMainMenu()
    {
        drawMap();
        drawDialogFrame(1);
        graphics.setColor(0xffffff);
        graphics.drawString("Главное меню", centerX, (centerY - 72 + 4) + offsetY + titleOffset, 17);
        for(int i1 = 0; i1 < 160; i1++) {
            drawImageRegion(barImages[1], (((centerX - 60) + 7) + i1) - 27, (centerY - 72 + 45) + 10 + offsetY, 1, 57, 1, 0);
        }

        graphics.setColor(0xffffff);
        graphics.fillRect((centerX - 60 + 7) - 27, ((centerY - 72 + 45) + 10 + 57) + offsetY, 160, 47);
        graphics.setColor(0);
        graphics.drawRect((centerX - 60 + 6) - 27, (centerY - 72 + 44) + 10 + offsetY, 160 + 1, 104 + 1);
        if(game.menuState == 1) {
            graphics.setColor(0x6db6ff);
            // The highlight rows are 25 pixels apart, matching the 25-pixel spacing of the four
            // menu labels, so cursorX selects the row.
            graphics.fillRect((centerX - 60 + 8) - 15, ((centerY - 72 + 45) + 10 + 1) + 25 * game.cursorX + 5 + offsetY, 134, 25);
        }
        graphics.setColor(0);
        graphics.drawString("Сохранить", (centerX - 60 + 8 + 10) + 10, ((centerY - 72 + 45) + 10 + 2) + 5 + offsetY, 20);
        graphics.drawString("Помощь", (centerX - 60 + 8 + 10) + 10, ((centerY - 72 + 45) + 10 + 2) + 25 + 5 + offsetY, 20);
        graphics.drawString("Настройка", (centerX - 60 + 8 + 10) + 10, ((centerY - 72 + 45) + 10 + 2) + 50 + 5 + offsetY, 20);
        graphics.drawString("Выйти", (centerX - 60 + 8 + 10) + 10, ((centerY - 72 + 45) + 10 + 2) + 75 + 5 + offsetY, 20);
        if(game.menuState == 1) {
            // The cursor arrow steps 20 pixels per item while the labels are 25 apart, so it
            // drifts relative to the highlight as cursorX grows.
            drawImageRegion(cursorImage2, centerX - 60 + 4 - 15, (centerY - 72 + 45) + 5 + 20 * game.cursorX + 5 + offsetY, 15, 12, 0, 12);
        }
        graphics.drawImage(backButton, centerX + 60 - 3 - 45 + 24 - 25 + 40, (centerY + 116) + offsetY, 0);
    }

    void drawSaveSlots()
    {
        drawMap();
        drawDialogFrame(1);
        graphics.setColor(0xffffff);
        graphics.drawString(game.menuState == 0?"Сохранить":"Запись игры", centerX, (centerY - 72 + 4) + offsetY + titleOffset, 17);
        graphics.setColor(9605802);
        // With saveSlot 0 the shaded block is drawn under the lower slot (offset 63) and with any
        // other value under the upper one, so the highlighted slot stays unshaded.
        graphics.fillRect((centerX - 60) + 5 - 25, (((centerY - 72 + 22) + 1) + 5) + (game.saveSlot==0?63:0) + offsetY, 160, 59);
        for(int i1 = 0; i1 < 160; i1++) {
            // The bar strip is drawn one pixel column at a time across the 160-pixel width, using
            // a 1-pixel slice of the bar image so it stretches horizontally.
            drawImageRegion(barImages[1], ((centerX - 60) + 5 + i1) - 25, ((centerY - 72 + 22) + 1) + 5 + 63 * game.saveSlot + offsetY, 1, 49, 1, 0);
        }
        graphics.setColor(0xffffff);
        // The white 10-pixel band fills the rest of the 59-pixel slot below the 49-pixel bar
        // strip.
        graphics.fillRect((centerX - 60) + 5 - 25, (((centerY - 72 + 22) + 1) + 5) + 63 * game.saveSlot + 49 + offsetY, 160, 10);
        graphics.setColor(0);
        graphics.drawRect((centerX - 60 + 4) - 25, (centerY - 72 + 21) + 1 + 5 + offsetY, 160 + 1, 59 + 1);
        graphics.drawRect((centerX - 60 + 4) - 25, ((centerY - 72 + 21) + 1) + 63 + 5 + offsetY, 160 + 1, 59 + 1);
        int j1 = 0;
        if(game.layoutMode == 1) {
            long l1 = 0L;
            byte abyte2[] = game.storage.read("game_data_12");
            byte abyte3[] = game.storage.read("game_data_22");
            // A slot counts as filled only when the record exists and byte 8 is non-zero;
            // otherwise the empty-slot or confirm text is drawn instead.
            if(game.menuState == 0 && abyte2 != null && abyte2[8] !=0) {
                // the first 8 bytes hold the play time in milliseconds, little-endian
                l1 |= (long) abyte2[0] & 255L;
                l1 |= ((long) abyte2[1] & 255L) << 8;
                l1 |= ((long) abyte2[2] & 255L) << 16;
                l1 |= ((long) abyte2[3] & 255L) << 24;
                // Each byte is masked with 255 before shifting so a negative signed byte does not
                // sign-extend and overwrite the higher bytes already combined into the value.
                l1 |= ((long) abyte2[4] & 255L) << 32;
                l1 |= ((long) abyte2[5] & 255L) << 40;
                l1 |= ((long) abyte2[6] & 255L) << 48;
                l1 |= ((long) abyte2[7] & 255L) << 56;
                long l3 = l1;
                // Hours are total milliseconds divided by 1000, 60 and 60 with no modulo, so play
                // time above 24 hours still shows as a growing hour count; for example 5,400,000
                // ms shows 1.
                drawNumber((int) ((l3 / 1000L) / 60L / 60L), centerX - 42, ((centerY - 72 + 22) + 1) + 5 + offsetY, 0);
                drawImageRegion(cursorImage2, (centerX - 42) + 8, ((centerY - 72 + 22) + 1) + 5 + offsetY, 4, 4, 29, 0);
                drawImageRegion(cursorImage2, (centerX - 42) + 8, (((centerY - 72 + 22) + 1) + 4) + 5 + offsetY, 4, 4, 29, 0);
                // Minutes are taken modulo 60 so they wrap under the hour field; for example
                // 5,400,000 ms gives 90 total minutes, shown as 30.
                drawNumber((int) (((l3 / 1000L) / 60L) % 60L), (centerX - 42) + 19, ((centerY - 72 + 22) + 1) + 5 + offsetY, 0);
                graphics.drawString("хранение ", centerX - 53, (centerY - 72 + 22) + 18 + 5 + offsetY, 20);
                // This reads the second record without a null check, so it depends on
                // "game_data_22" existing whenever "game_data_12" holds a filled slot.
                if (abyte3[19] == 1) {
                    drawImageRegion(backgroundImage2, ((centerX - 60) + 29 + 5) + 30 + 30, (((centerY - 72 + 22) + 1) + 41 - 19 + 5) + 5 + offsetY, 18, 22, 0, 0);
                    drawImageRegion(cursorImage2, ((centerX - 60) + 29) + 30 + 30, ((centerY - 72 + 22) + 1) + 41 + 5 + 5 + offsetY, 13, 8, 0, 0);
                    // The number shown is byte 8 minus 20, clamped at 0, so stored values below 20
                    // all display as 0.
                    j1 = abyte2[8] - 20;
                    if (j1 < 0) {
                        j1 = 0;
                    }
                    drawNumber(j1, ((centerX - 60) + 29) + 30 + 30 + 19, ((centerY - 72 + 22) + 1) + 41 + 5 + 5 + offsetY, 0);
                }
            } else {
                if (game.menuState == 1) {
                    graphics.drawString("Делать?", centerX, (centerY - 72 + 22) + 18 - 7 + 5 + offsetY, 17);
                    graphics.drawString("Сохранить игру?", centerX, (centerY - 72 + 22) + 33 - 7 + 5 + offsetY, 17);
                } else {
                    graphics.drawString("хранение ", centerX, (centerY - 72 + 22) + 18 + 5 + offsetY, 17);
                }
            }
        } else {
            long al[] = new long[2];
            for (int k1 = 0; k1 < 2; k1++) {
                // Slot k1 reads "game_data_1" + k1 and "game_data_2" + k1, so the two slots use
                // keys ending in 0 and 1.
                byte abyte0[] = game.storage.read("game_data_1" + k1);
                byte abyte1[] = game.storage.read("game_data_2" + k1);
                // The slot is drawn as text instead of its saved time when the record is missing
                // or empty, when menuState is neither 0 nor 1, or when menuState is 1 and this is
                // the selected slot, which then asks for confirmation.
                if (abyte0 == null || abyte0[8] ==0 || (game.menuState != 0 && (game.menuState != 1 || game.saveSlot == k1))) {
                    if(game.menuState == 1 && game.saveSlot==k1) {
                        graphics.drawString("Сохранить игру?", centerX, ((centerY - 72 + 22) + 3 + 5 + k1 * 63) + offsetY, 17);
                    } else {
                        graphics.drawString("хранение " + (k1 + 1), centerX, ((centerY - 72 + 22) + 18 + 5 + k1 * 63) + offsetY, 17);
                    }
                } else {
                    al[k1] |= (long) abyte0[0] & 255L;
                    al[k1] |= ((long) abyte0[1] & 255L) << 8;
                    al[k1] |= ((long) abyte0[2] & 255L) << 16;
                    al[k1] |= ((long) abyte0[3] & 255L) << 24;
                    al[k1] |= ((long) abyte0[4] & 255L) << 32;
                    al[k1] |= ((long) abyte0[5] & 255L) << 40;
                    al[k1] |= ((long) abyte0[6] & 255L) << 48;
                    al[k1] |= ((long) abyte0[7] & 255L) << 56;
                    long l2 = al[k1];
                    drawNumber((int) ((l2 / 1000L) / 60L / 60L), centerX - 42, (((centerY - 72 + 22) + 1) + 5 + k1 * 63) + offsetY, 0);
                    drawImageRegion(cursorImage2, (centerX - 42) + 8, (((centerY - 72 + 22) + 1) + 5 + k1 * 63) + offsetY, 4, 4, 39, 2);
                    drawImageRegion(cursorImage2, (centerX - 42) + 8, ((((centerY - 72 + 22) + 1) + 4) + 5 + k1 * 63) + offsetY, 4, 4, 39, 2);
                    drawNumber((int) (((l2 / 1000L) / 60L) % 60L), (centerX - 42) + 19, (((centerY - 72 + 22) + 1) + 5 + k1 * 63) + offsetY, 0);
                    graphics.drawString("хранение " + (k1 + 1), centerX - 53, ((centerY - 72 + 22) + 18 + k1 * 63 + 5) + offsetY, 20);
                    // As with the single-slot layout, the second record is indexed without a null
                    // check once the first record shows the slot as filled.
                    if (abyte1[19] == 1) {
                        drawImageRegion(backgroundImage2, ((centerX - 60) + 29 + 5) + 40 + 40 - 10, (((centerY - 72 + 22) + 1) + 41 - 19 + k1 * 63) + 5 + 5 + offsetY, 18, 22, 0, 0);
                        drawImageRegion(cursorImage2, ((centerX - 60) + 29) + 40 + 40 - 10, (((centerY - 72 + 22) + 1) + 41) + k1 * 63 + 5 + 5 + offsetY, 22, 10, 0, 0);
                        j1 = abyte0[8] - 20;
                        if (j1 < 0) {
                            j1 = 0;
                        }
                        drawNumber(j1, (((centerX - 60) + 29) + 40 + 40 + 19 + 10) - 10, (((centerY - 72 + 22) + 1) + 41) + k1 * 63 + 5 + 5 + offsetY, 0);
                    }
                }
            }
        }
        // Slots are 63 pixels apart vertically, so the cursor moves by 63 per saveSlot step.
        drawImageRegion(cursorImage2, centerX - 60 + 4 - 25, ((centerY - 72 + 41) + 5 + 63 * game.saveSlot) + offsetY, 15, 12, 0, 12);
        graphics.drawImage(backButton, centerX + 11 + 40, (centerY + 116) + offsetY, 0);
    }

    void drawExitConfirm()
    {
        drawMap();
        drawDialogFrame(1);
        graphics.setColor(0xffffff);
        graphics.drawString("Вернуться к", centerX, (centerY - 72 + 4) + offsetY + titleOffset, 17);

        for(int i1 = 0; i1 < 160; i1++) {
            drawImageRegion(barImages[1], (((centerX - 60) + 5) + i1) - 25, ((centerY - 72 + 48) - 10 + 5) + offsetY, 1, 57, 1, 0);
        }

        graphics.setColor(0xffffff);
        graphics.fillRect((centerX - 60 + 5) - 25, (((centerY - 72 + 48) - 10 + 5) + 57) + offsetY, 160, 45);
        graphics.setColor(0);
        graphics.drawRect((centerX - 60 + 4) - 25, (centerY - 72 + 47) - 10 + 5 + offsetY, 160 + 1, 102 + 1);
        graphics.setColor(0);
        graphics.drawString("Главному меню?", centerX, (centerY - 50 + 22) + 5 + offsetY, 17);
        graphics.drawString("Не забудьте сохранится при выходе!", centerX, ((centerY - 50 + 22) + 25) + 5 + offsetY, 17);
        graphics.setColor(0xff0000);
        graphics.drawString("Ведение учета!", centerX, ((centerY - 50 + 22) + 50) + 5 + offsetY, 17);
        graphics.drawImage(arrowImage2, centerX - 72, (centerY + 116) + offsetY, 0);
        graphics.drawImage(backButton, centerX + 11 + 40, (centerY + 116) + offsetY, 0);
    }

}
