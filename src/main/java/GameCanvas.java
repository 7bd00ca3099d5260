import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {
    GameState game;
    Graphics graphics;
    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    Image[] buttonImages2;
    Image titleImage;
    Image backgroundImage2;
    Image[] arrowImages2;
    Image logoImage;
    Image arrowImage;
    Image[] portraitImages;
    Image[] frameImages;
    Image cornerImage;
    Image overlayImage;
    Image arrowImage3;
    Image[] buttonFrames;
    Image[] characterImages;
    Image[] iconImages;
    Image[] bgImages;
    Image[] monsterImages;
    Image[][] tileSets;
    Image[] effectImages;
    Image[] overlaySprites;
    Image[] menuImages;
    Image[] backdropImages;
    Image[] bannerImages;
    Image[] altImages;
    Image[] iconImages2;
    Image[] markerImages;
    Image panelImage;
    Image[] barImages;
    Image bgImage;
    Image cursorImage2;
    Image shadowImage;
    Image frameImage;
    Image titleBanner;
    Image panelBackground;
    Image popupImage;
    Image blankImage;
    Image starImage;
    Image dotImage;
    Image barImage2;
    Image extraImage;
    Image bannerImage;
    Image footerImage;
    Image backButton;
    Image bottomImage;
    Image arrowImage2;
    Image markerSprite;
    Image[] numberImages;
    public int offsetY;
    public int selectedMode;
    public static int frameTick;
    public int menuIndex;
    public int cursorIndex;
    public int cameraX;
    public int cameraY;
    public Font font;
    int titleOffset;
    int extraHeight;

    private static String[] stringTable;
    private static byte[] data;
    private int decodedCount = 0;
    private int frameInterval;
    private long lastTickTime;
    private static long elapsedTime;
    private static MIDlet midlet;
    private Image backBuffer;
    private byte headerByte = 2;
    private final byte[] keyBuffer = new byte[256];
    private int keyCode;
    private int keyHeld;
    private int hash0;
    private int hash1;
    private int hash2;
    private int hash3;
    private int hash4;
    private long byteCount;
    private int bufferLength;
    private byte[] buffer;
    private int[] scoreTable;
    private static int loadState;

    private static int keySeed0 = -1484669029;
    private static long keySeed1 = -779149751;
    private static int keySeed2 = 2084609879;
    private static long keySeed3 = -624049017;
    private static int keySeed4 = -126577053;
    private static long checkValue5 = 423502028;
    private static int keySeed6 = 748620826;
    private static long keySeed7 = -1106240528;
    private static int keySeed8 = 432195703;
    private static long keySeed9 = 1402502940;
    private static int keySeed10 = -128543763;
    private static long keySeed11 = -1357843586;
    private static int keySeed12 = 456141970;
    private static long keySeed13 = -128543763;
    private static int keySeed14 = 1402502940;
    private static long checkValue15 = -719476307;
    private static int keySeed16 = -3220162;
    private static long keySeed17 = -575189877;
    private static int keySeed18 = -925001499;
    private static long keySeed19 = 1333439271;

    static {
        // Holds twenty entries; slots are filled elsewhere as strings are taken from data.
        stringTable = new String[20];
        data = new byte[1925];
        loadState = 0;
        frameTick = 0;
        Object unusedRef = null;
        byte[] unusedBuffer = new byte[1925];
        // Loads the packed data table from the "/_bb" resource
        try {
            // Resolves "/_bb" from the root of the application archive through the String class's
            // loader. The bytes fill the 1925-byte data table.
            InputStream resourceAsStream = "".getClass().getResourceAsStream("/_bb");
            resourceAsStream.read(data);
            resourceAsStream.close();
        } catch (Exception e) {}
    }

    public GameCanvas(GameState g) {
        buttonImages2 = new Image[4];
        arrowImages2 = new Image[3];
        portraitImages = new Image[5];
        frameImages = new Image[2];
        buttonFrames = new Image[2];
        characterImages = new Image[6];
        iconImages = new Image[6];
        bgImages = new Image[12];
        monsterImages = new Image[47];
        // Three tile sets of 127 frames each, indexed [set][frame].
        tileSets = new Image[3][127];
        effectImages = new Image[13];
        overlaySprites = new Image[25];
        menuImages = new Image[7];
        backdropImages = new Image[8];
        bannerImages = new Image[15];
        altImages = new Image[18];
        iconImages2 = new Image[23];
        markerImages = new Image[3];
        barImages = new Image[2];
        numberImages = new Image[2];

        menuIndex = 0;
        cursorIndex = 0;
        cameraX = 0;
        cameraY = 0;
        // Font.getFont(0, 0, 8) asks for the system face, plain style, small size.
        font = Font.getFont(0, 0, 8);
        titleOffset = -9;
        extraHeight = 9;

        game = g;
        screenWidth = game.screenWidth;
        screenHeight = game.screenHeight;
        centerX = game.centerX;
        centerY = game.centerY;
        // This must run after the screen size is copied from game and after game is set, because
        // loadImages reads game.imageLoader.
        loadImages();
        graphics = game.graphics;
        // The logo used by the progress bar is loaded last, after graphics is taken from game.
        logoImage = game.imageLoader.loadFrame("/image/common/common", 7);
        selectedMode = 0;
        offsetY = -30;
    }

    public void loadImages() {
        dotImage = game.imageLoader.loadFrame("/image/common/common", 24);
        barImage2 = game.imageLoader.loadFrame("/image/common/common", 12);
        extraImage = game.imageLoader.loadImage("/image/action/left");
        bannerImage = game.imageLoader.loadFrame("/image/common/common", 2);
        arrowImage2 = game.imageLoader.loadFrame("/image/common/common", 16);
        markerSprite = game.imageLoader.loadFrame("/image/common/common", 3);
        backButton = game.imageLoader.loadFrame("/image/common/common", 1);
        bottomImage = game.imageLoader.loadFrame("/image/common/common", 20);
    }

    /**
     * Draws the loading screen: a black fill, the logo, and a bar that grows with
     * game.loadProgress.
     */
    public void drawProgressBar() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Anchor 36 is BOTTOM|LEFT, so the logo sits just above the bar's top line at screenHeight
        // - 12.
        graphics.drawImage(logoImage, screenWidth - 71, screenHeight - 12 - 3, 36);
        graphics.setColor(18943);
        // The bar grows 3 px per progress unit, so a loadProgress of 20 gives a 60 px bar. The six
        // lines drawn below it, each in its own colour, form one 6 px tall bar.
        graphics.drawLine(screenWidth - 71, screenHeight - 12, screenWidth - 71 + game.loadProgress * 3, screenHeight - 12);
        graphics.setColor(16777215);
        graphics.drawLine(screenWidth - 71, screenHeight - 12 + 1, screenWidth - 71 + game.loadProgress * 3, screenHeight - 12 + 1);
        graphics.setColor(11132159);
        graphics.drawLine(screenWidth - 71, screenHeight - 12 + 2, screenWidth - 71 + game.loadProgress * 3, screenHeight - 12 + 2);
        graphics.setColor(3503871);
        graphics.drawLine(screenWidth - 71, screenHeight - 12 + 3, screenWidth - 71 + game.loadProgress * 3, screenHeight - 12 + 3);
        graphics.setColor(5016319);
        graphics.drawLine(screenWidth - 71, screenHeight - 12 + 4, screenWidth - 71 + game.loadProgress * 3, screenHeight - 12 + 4);
        graphics.setColor(7975423);
        graphics.drawLine(screenWidth - 71, screenHeight - 12 + 5, screenWidth - 71 + game.loadProgress * 3, screenHeight - 12 + 5);
    }

    /**
     * Shared backdrop for the menu screens: a solid fill, then arrowImage3 anchored at the
     * top-left corner (anchor 20, TOP|LEFT).
     */
    void drawBackground2() {
        graphics.setColor(7181055);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(arrowImage3, 0, 0, 20);
    }

    void drawMenuFrame() {
        drawBackground2();
        // game.menuIndex indexes characterImages, so it must stay in 0..5. The two numberImages
        // are drawn 30 px to either side of it.
        graphics.drawImage(characterImages[game.menuIndex], centerX, screenHeight - 149 + 60, 3);
        graphics.drawImage(numberImages[0], centerX - 30, screenHeight - 149 + 60, 3);
        graphics.drawImage(numberImages[1], centerX + 30, screenHeight - 149 + 60, 3);
    }

    void drawModeSelect() {
        String[] labels = {
                "Нормальный режим",
                "Сложный режим"
        };
        drawBackground2();
        drawDialogFrame(1);

        graphics.setColor(0xFFFFFF);
        graphics.drawString("Режим игры", centerX, centerY - 72 + 4 + offsetY + titleOffset, 17);

        // Stretches a 1 px wide, 57 px tall slice of barImages[1] into a 160 px strip by drawing
        // it once per column. The strip starts at centerX - 80, the same left edge as the boxes
        // below.
        for (int i = 0; i < 160; i++) {
            drawImageRegion(barImages[1], centerX - 80 + i, centerY - 14 + offsetY, 1, 57, 1, 0);
        }
        graphics.setColor(0xFFFFFF);
        // The x offset reduces to centerX - 80, so this box and the strip share a left edge.
        graphics.fillRect(centerX - 60 + 5 - 25, centerY - 72 + 48 + 57 - 10 + 20 + offsetY, 160, 25);

        graphics.setColor(0x000000);
        graphics.drawRect(centerX - 60 + 4 - 25, centerY - 72 + 47 - 10 + 20 + offsetY, 161, 83);

        // Highlight of the selected entry
        graphics.setColor(7190271);
        // Rows are 30 px apart, so menuIndex 1 puts the highlight 30 px below row 0. The labels
        // below use the same 30 px step.
        graphics.fillRect(centerX - 60 + 6 - 25, centerY - 72 + 62 + 30 * game.menuIndex + 10 + offsetY, 158, 25);

        for (int i = 0; i < labels.length; i++) {
            graphics.setColor(0);
            graphics.drawString(labels[i], centerX, centerY - 10 + 30 * i + 10 + offsetY, 17);
        }
        // The cursor is a 15x12 region of cursorImage2 taken from offset (0, 12), and it moves
        // with the highlighted row.
        drawImageRegion(cursorImage2, centerX - 60 + 4 - 25, centerY - 72 + 56 + 30 * game.menuIndex + 10 + offsetY, 15, 12, 0, 12);

        graphics.drawImage(backButton, centerX + 11 + 40, centerY + 116 + offsetY, 0);
    }

    /**
     * Message dialog reused for the states handled below, with a box 20 px taller than the two-row
     * menus (103 instead of 83).
     */
    void drawContinueScreen() {
        drawBackground2();
        drawDialogFrame(1);
        graphics.setColor(16777215);
        graphics.drawString("Режим игры", centerX, centerY - 72 + 4 + offsetY + titleOffset, 17);
        for (int i = 0; i < 160; i++) {
            drawImageRegion(barImages[1], centerX - 60 + 5 + i - 25, centerY - 72 + 48 - 10 + 20 + offsetY, 1, 57, 1, 0);
        }
        graphics.setColor(16777215);
        graphics.fillRect(centerX - 60 + 5 - 25, centerY - 72 + 48 + 57 - 10 + 20 + offsetY, 160, 45);

        graphics.setColor(0x000000);
        graphics.drawRect(centerX - 60 + 4 - 25, centerY - 72 + 47 - 10 + 20 + offsetY, 161, 103);

        graphics.setColor(0);
        // Only screen states 30 and 32 draw a message. Any other state draws just the frame, strip
        // and box.
        if (game.screenState == 30) {
            graphics.drawString("Сначала пройдите", centerX, centerY + offsetY, 17);
            graphics.drawString("Нормальный режим!", centerX, centerY + 25 + offsetY, 17);
            // This third line is a blank string, which keeps three text rows as in the state-32
            // layout.
            graphics.drawString("  ", centerX, centerY + 50 + offsetY, 17);
        }
        if (game.screenState == 32) {
            graphics.drawString("В Игре отсутствуют данные", centerX, centerY + offsetY, 17);
            graphics.drawString("Продолжить", centerX, centerY + 25 + offsetY, 17);
            graphics.drawString("Перезагрузка", centerX, centerY + 50 + offsetY, 17);
        }

        graphics.drawImage(arrowImage2, centerX - 72, centerY + 116 + offsetY, 0);
    }

    void drawNoRecords() {
        drawBackground2();
        drawDialogFrame(1);
        graphics.setColor(16777215);
        graphics.drawString("Записи игры", centerX, centerY - 72 + 4 + offsetY + titleOffset, 17);
        for (int i = 0; i < 160; i++) {
            drawImageRegion(barImages[1], centerX - 60 + 5 + i - 25, centerY - 72 + 48 - 10 + 20 + offsetY, 1, 57, 1, 0);
        }
        graphics.setColor(16777215);
        graphics.fillRect(centerX - 60 + 5 - 25, centerY - 72 + 48 + 57 - 10 + 20 + offsetY, 160, 45);

        graphics.setColor(0x000000);
        graphics.drawRect(centerX - 60 + 4 - 25, centerY - 72 + 47 - 10 + 20 + offsetY, 161, 103);

        graphics.setColor(0);
        graphics.drawString("Нет записей", centerX, centerY + offsetY, 17);
        graphics.drawImage(arrowImage2, centerX - 72, centerY + 116 + offsetY, 0);
    }

    /**
     * Same layout as the mode-select menu, but its highlight sits 10 px lower for the same
     * menuIndex.
     */
    void drawSaveMenu() {
        String[] labels = {
                "Продолжить",
                "Сохранение "
        };
        drawBackground2();
        drawDialogFrame(1);
        graphics.setColor(16777215);
        graphics.drawString("Новая игра", centerX, centerY - 72 + 4 + offsetY + titleOffset, 17);
        for (int i = 0; i < 160; i++) {
            drawImageRegion(barImages[1], centerX - 60 + 5 + i - 25, centerY - 72 + 48 - 10 + 20 + offsetY, 1, 57, 1, 0);
        }
        graphics.setColor(16777215);
        graphics.fillRect(centerX - 60 + 5 - 25, centerY - 72 + 48 + 57 - 10 + 20 + offsetY, 160, 25);

        graphics.setColor(0x000000);
        graphics.drawRect(centerX - 60 + 4 - 25, centerY - 72 + 47 - 10 + 20 + offsetY, 161, 83);

        // Highlight of the selected entry
        graphics.setColor(7190271);
        graphics.fillRect(centerX - 60 + 6 - 25, centerY - 72 + 62 + 30 * game.menuIndex + 20 - 10 + offsetY, 158, 25);

        for (int i = 0; i < labels.length; i++) {
            graphics.setColor(0);
            graphics.drawString(labels[i], centerX, centerY - 10 + 30 * i + 10 + offsetY, 17);
        }
        drawImageRegion(cursorImage2, centerX - 60 + 4 - 25, centerY - 72 + 56 + 30 * game.menuIndex + 10 + offsetY, 15, 12, 0, 12);

        graphics.drawImage(backButton, centerX + 11 + 40, centerY + 116 + offsetY, 0);
    }

    void drawRecordList() {
        drawBackground2();
        drawDialogFrame(1);
        graphics.setColor(0xFFFFFF);
        graphics.drawString("Записи игры", centerX, centerY - 72 + 4 + offsetY + titleOffset, 17);
        graphics.setColor(9605802);
        // The grey fill goes on the slot that is not selected: selectedSlot 0 shades the lower
        // box, 63 px down, and any other value shades the upper box. The gradient strip then marks
        // the selected slot.
        graphics.fillRect(centerX - 60 + 5 - 25, centerY - 72 + 23 + (game.selectedSlot == 0 ? 63 : 0) + 5 + offsetY, 160, 59);
        for (int i = 0; i < 160; i++) {
            drawImageRegion(barImages[1], centerX - 60 + 5 + i - 25, centerY - 72 + 23 + 63 * game.selectedSlot + 5 + offsetY, 1, 49, 1, 0);
        }
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(centerX - 60 + 5 - 25, centerY - 72 + 23 + 63 * game.selectedSlot + 5 + 49 + offsetY, 160, 10);
        graphics.setColor(0x000000);
        graphics.drawRect(centerX - 60 + 4 - 25, centerY - 72 + 22 + 5 + offsetY, 161, 60);
        graphics.drawRect(centerX - 60 + 4 - 25, centerY - 72 + 22 + 63 + 5 + offsetY, 161, 60);

        // In slotMode 1 only the single record pair ending in "2" is shown. In the other mode,
        // slots 0 and 1 read "game_data_10"/"game_data_20" and "game_data_11"/"game_data_21".
        if (game.slotMode == 1) {
            byte[] timeData = game.recordStore.load("game_data_12");
            byte[] flagData = game.recordStore.load("game_data_22");
            // A slot counts as empty when its record is absent or its byte 8 is zero. Such a slot
            // shows only its label.
            if (timeData == null || timeData[8] == 0) {
                graphics.drawString("хранение ", centerX, centerY - 72 + 22 + 18 + 5 + offsetY, 17);
            } else {
                // Play time in milliseconds, stored little-endian in the first 8 bytes
                long gameTime = timeData[0] & 0xffL | (timeData[1] & 0xffL) << 8 | (timeData[2] & 0xffL) << 16
                        | (timeData[3] & 0xffL) << 24 | (timeData[4] & 0xffL) << 32 | (timeData[5] & 0xffL) << 40
                        | (timeData[6] & 0xffL) << 48 | (timeData[7] & 0xffL) << 56;
                // Milliseconds are shown as whole hours, and then minutes modulo 60. For example,
                // 5,400,000 ms shows as 1 and 30.
                drawNumber((int) (gameTime / 1000L / 60L / 60L), centerX - 42, centerY - 72 + 23 + 5 + offsetY, 0);
                // These two 4x4 dots stacked 4 px apart form the separator between hours and
                // minutes.
                drawImageRegion(cursorImage2, centerX - 42 + 8, centerY - 72 + 23 + 5 + offsetY, 4, 4, 39, 2);
                drawImageRegion(cursorImage2, centerX - 42 + 8, centerY - 72 + 23 + 4 + 5 + offsetY, 4, 4, 39, 2);
                drawNumber((int) (gameTime / 1000L / 60L % 60L), centerX - 42 + 19, centerY - 72 + 23 + 5 + offsetY, 0);
                graphics.drawString("хранение ", centerX - 53, centerY - 72 + 22 + 18 + 5 + offsetY, 20);
                // The extra counter is drawn only when byte 19 of the flag record equals 1.
                if (flagData[19] == 1) {
                    drawImageRegion(backgroundImage2, centerX - 60 + 29 + 5 + 30 + 30, centerY - 72 + 64 - 19 + 5 + offsetY, 18, 22, 0, 0);
                    drawImageRegion(cursorImage2, centerX - 60 + 29 + 30 + 30, centerY - 72 + 64 + 5 + offsetY, 22, 10, 0, 0);
                    // The count shown is byte 8 minus 20, clamped at 0. A stored 25 shows 5, and
                    // any stored value up to 20 shows 0.
                    int count = timeData[8] - 20;
                    if (count < 0) count = 0;
                    drawNumber(count, centerX - 60 + 29 + 30 + 30 + 19 + 10, centerY - 72 + 64 + 5 + offsetY, 0);
                }
            }
        } else {
            // These hold the raw millisecond totals per slot. The array is new on each call, so
            // the OR-accumulation below always starts from zero.
            long hours[] = new long[2];
            for (int k = 0; k < 2; k++) {
                byte[] timeData = game.recordStore.load("game_data_1" + k);
                byte[] flagData = game.recordStore.load("game_data_2" + k);
                // Slot labels use 53 px steps while the slot boxes use 63 px steps, so the two
                // spacings differ on purpose and must be changed together.
                if (timeData == null || timeData[8] == 0) {
                    graphics.drawString("хранение " + (k + 1), centerX,
                            centerY - 72 + 22 + 18 + k * 53 + 5 + offsetY, 17);
                } else {
                    hours[k] |= timeData[0] & 0xffL;
                    hours[k] |= (timeData[1] & 0xffL) << 8;
                    hours[k] |= (timeData[2] & 0xffL) << 16;
                    hours[k] |= (timeData[3] & 0xffL) << 24;
                    hours[k] |= (timeData[4] & 0xffL) << 32;
                    hours[k] |= (timeData[5] & 0xffL) << 40;
                    hours[k] |= (timeData[6] & 0xffL) << 48;
                    hours[k] |= (timeData[7] & 0xffL) << 56;
                    drawNumber((int) (hours[k] / 1000 / 60 / 60), centerX - 42,
                            centerY - 72 + 23 + k * 63 + 5 + offsetY, 0);
                    drawImageRegion(cursorImage2, centerX - 42 + 8,
                            centerY - 72 + 23 + k * 63 + 5 + offsetY, 4, 4, 39, 2);
                    drawImageRegion(cursorImage2, centerX - 42 + 8,
                            centerY - 72 + 23 + 4 + k * 63 + 5 + offsetY, 4, 4, 39, 2);
                    drawNumber((int) (hours[k] / 1000 / 60 % 60), centerX - 42 + 19,
                            centerY - 72 + 23 + k * 63 + 5 + offsetY, 0);
                    graphics.drawString("хранение " + (k + 1), centerX - 53,
                            centerY - 72 + 22 + 18 + k * 53 + 5 + offsetY, 20);
                    if (flagData[19] == 1) {
                        drawImageRegion(backgroundImage2, centerX - 60 + 29 + 5 + 40 + 40 - 10,
                                centerY - 72 + 64 - 19 + k * 63 + 5 + 5 + offsetY, 18, 22, 0, 0);
                        drawImageRegion(cursorImage2, centerX - 60 + 29 + 40 + 40 - 10,
                                centerY - 72 + 64 + k * 63 + 5 + 5 + offsetY, 22, 10, 0, 0);
                        int count = timeData[8] - 20;
                        if (count < 0) count = 0;
                        drawNumber(count, centerX - 60 + 29 + 40 + 40 + 19 + 10 - 10,
                                centerY - 72 + 64 + k * 63 + 5 + 5 + offsetY, 0);
                    }
                }
            }
        }
        // The cursor moves 53 px per selected slot, matching the label spacing rather than the 63
        // px box spacing.
        drawImageRegion(cursorImage2, centerX - 60 + 4 - 20, centerY - 72 + 41 + 53 * game.selectedSlot + offsetY, 15, 12, 0, 12);
        graphics.drawImage(backButton, centerX + 11 + 40, centerY + 116 + offsetY, 0);
    }

    void drawHelp() {
        // State 19 draws the map behind the dialog and state 3 the plain background. Other states
        // draw no background first, so whatever was already on screen stays under the dialog.
        if (game.screenState == 19) {
            drawMap();
        } else if (game.screenState == 3) {
            drawBackground2();
        }
        drawDialogFrame(1);
        graphics.setColor(16777215);
        graphics.drawString("Помощь", centerX, centerY - 72 + 4 + offsetY + titleOffset, 17);
        for (int i = 0; i < 160; i++) {
            drawImageRegion(barImages[1], centerX - 60 + 5 + i - 25, centerY - 72 + 48 - 17 + offsetY, 1, 57, 1, 0);
        }
        graphics.setColor(16777215);
        graphics.fillRect(centerX - 60 + 5 - 25, centerY - 72 + 48 + 57 - 17 + offsetY, 160, 77);

        graphics.setColor(0x000000);
        graphics.drawRect(centerX - 60 + 4 - 25, centerY - 72 + 47 - 17 + offsetY, 161, 135);

        graphics.setColor(0);
        // Help pages share one string; each page starts with its number followed by '$'
        drawHighlightedText(game.helpText.substring(
                game.helpText.indexOf(game.helpPage + "$")
                        + (game.helpPage > 9 ? 3 : 2),
                game.helpText.indexOf((game.helpPage + 1) + "$")),
                140, centerX - 52 - 25, centerY - 39 + offsetY, 0, 25, 20);

        graphics.setColor(16777215);
        // Pages are numbered from 0 internally and shown from 1, as in "(1/N)".
        graphics.drawString("(" + (game.helpPage + 1) + "/" + game.helpPageCount + ")", centerX, centerY + 111 + offsetY, 17);

        // The left and right page arrows are 9x9 regions of arrowImage, taken from x offsets 18
        // and 0.
        drawImageRegion(arrowImage, centerX - 38, centerY + 116 + offsetY, 9, 9, 18, 0);
        drawImageRegion(arrowImage, centerX + 38 - 9, centerY + 116 + offsetY, 9, 9, 0, 0);
        graphics.drawImage(backButton, centerX + 11 + 40, centerY + 116 + offsetY, 0);
    }

}
