import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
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
    Image[] digitImages;
    Image titleImage;
    Image backgroundImage2;
    Image[] buttonImages;
    Image logoImage;
    Image arrowImage;
    Image[] portraitImages;
    Image[] frameImages;
    Image cornerImage;
    Image overlayImage;
    Image menuBackground;
    Image[] buttonFrames;
    Image[] menuItemImages;
    Image[] gameOverImages;
    Image[] heroFrames;
    Image[] spriteImages;
    Image[][] tileSets;
    Image[] effectImages;
    Image[] overlaySprites;
    Image[] menuImages;
    Image[] backdropImages;
    Image[] bannerImages;
    Image[] altImages;
    Image[] battleIcons;
    Image[] markerImages;
    Image panelImage;
    Image[] barImages;
    Image bgImage;
    Image cursorImage;
    Image shadowImage;
    Image frameImage;
    Image titleBanner;
    Image panelBackground;
    Image popupImage;
    Image blankImage;
    Image starImage;
    Image dotImage;
    Image smallDigitImage;
    Image extraImage;
    Image bannerImage;
    Image footerImage;
    Image backButton;
    Image bottomImage;
    Image arrowImage2;
    Image markerSprite;
    Image[] menuArrows;
    public int offsetY;
    public int selectedMode;
    public static int frameTick;
    public int fastDrift;
    public int slowDrift;
    public int cameraX;
    public int cameraY;
    public Font font;
    int titleOffset;
    int extraHeight;
    // The level that is loaded again after a game over.
    int loadIndex;
    private static String[] stringTable;
    private static byte[] data;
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
    Image[] cursorImages;
    Image buttonImage;
    Image statusMark;
    Image footerSprites;
    Image barSprites;
    Image[] menuFrames;
    Image bg1;
    Image pointerImage;
    Image[] effectFrames;
    Image[] enemyFrames;
    Image[] npcFrames;
    Image bgS;
    Image panel;
    Image bulka;
    Image bg2I2;
    Image bg2;
    Image cardButton;
    public static int counter;
    Image[] itemImages;
    Image barImage;
    Image keyGlyphs;
    Image checkImage;
    Image[] backgroundTiles;
    Image[] panelImages;
    Image[] unitImages;
    Image coinImage;
    Image[] charSprites;
    Image[] caseImages;
    Image[] arrowImages;
    Image badgeImage;
    Image[] images;
    private static int bootState = 0;
    private int decodeCursor = 0;



    static {
        // Holds twenty entries; slots are filled elsewhere as strings are taken from data.
        stringTable = new String[20];
        data = new byte[1925];
        bootState = 0;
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
        digitImages = new Image[4];
        buttonImages = new Image[3];
        portraitImages = new Image[5];
        frameImages = new Image[2];
        buttonFrames = new Image[2];
        menuItemImages = new Image[6];
        gameOverImages = new Image[6];
        heroFrames = new Image[12];
        spriteImages = new Image[47];
        // Three tile sets of 127 frames each, indexed [set][frame].
        tileSets = new Image[3][127];
        effectImages = new Image[13];
        overlaySprites = new Image[25];
        menuImages = new Image[7];
        backdropImages = new Image[8];
        bannerImages = new Image[15];
        altImages = new Image[18];
        battleIcons = new Image[23];
        markerImages = new Image[3];
        barImages = new Image[2];
        menuArrows = new Image[2];

        fastDrift = 0;
        slowDrift = 0;
        cameraX = 0;
        cameraY = 0;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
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
        smallDigitImage = game.imageLoader.loadFrame("/image/common/common", 12);
        extraImage = game.imageLoader.loadImage("/image/action/left");
        bannerImage = game.imageLoader.loadFrame("/image/common/common", 2);
        arrowImage2 = game.imageLoader.loadFrame("/image/common/common", 16);
        markerSprite = game.imageLoader.loadFrame("/image/common/common", 3);
        backButton = game.imageLoader.loadFrame("/image/common/common", 1);
        bottomImage = game.imageLoader.loadFrame("/image/common/common", 20);
    }

    // Boot loading, one group of images per step of game.loadProgress (0..19).
    void loadImages(int step) {
        ImageLoader loader = game.imageLoader;
        if (step == 0) {
            menuBackground = loader.loadImage("/image/menu/back");
            for (int i = 0; i < menuItemImages.length; i++) {
                menuItemImages[i] = loader.loadFrame("/image/menu/item", i);
            }
            menuArrows[0] = loader.loadFrame("/image/menu/arrow", 0);
            menuArrows[1] = loader.loadFrame("/image/menu/arrow", 1);
        } else if (step == 1) {
            barImages[0] = loader.loadFrame("/image/common/bar", 0);
            barImages[1] = loader.loadFrame("/image/common/bar", 1);
            cursorImage = loader.loadFrame("/image/common/common", 0);
            arrowImage = loader.loadFrame("/image/common/common", 5);
            for (int i = 0; i < digitImages.length; i++) {
                digitImages[i] = loader.loadFrame("/image/common/digit", i);
            }
        } else if (step == 2) {
            for (int i = 0; i < buttonImages.length; i++) {
                buttonImages[i] = loader.loadFrame("/image/common/button", i);
            }
            backgroundImage2 = loader.loadFrame("/image/common/common", 8);
            buttonImage = loader.loadFrame("/image/common/common", 11);
            bgImage = loader.loadFrame("/image/common/common", 13);
            checkImage = loader.loadFrame("/image/common/common", 17);
            pointerImage = loader.loadFrame("/image/common/common", 22);
            cardButton = loader.loadFrame("/image/common/common", 23);
            itemImages = new Image[5];
            itemImages[0] = loader.loadFrame("/image/item/item", 0);
        } else if (step == 3) {
            cutFrames(loader.loadImage("/image/map/hero"), heroFrames, 16);
            cutFrames(loader.loadImage("/image/map/sprite"), spriteImages, 16);
        } else if (step <= 6) {
            cutFrames(loader.loadFrame("/image/map/tiles", step - 4), tileSets[step - 4], 16);
        } else if (step == 7) {
            cutFrames(loader.loadImage("/image/battle/hero"), effectImages, 32);
            charSprites = new Image[8];
            cutFrames(loader.loadImage("/image/battle/weapon"), charSprites, 32);
            caseImages = new Image[8];
            cutFrames(loader.loadImage("/image/battle/case"), caseImages, 32);
            cutFrames(loader.loadImage("/image/battle/banner"), bannerImages, 32);
            cutFrames(loader.loadImage("/image/battle/alt"), altImages, 32);
            cutFrames(loader.loadImage("/image/battle/icon"), battleIcons, 32);
        } else if (step == 8) {
            backgroundTiles = new Image[6];
            barImage = loader.loadFrame("/image/common/common", 9);
            coinImage = loader.loadFrame("/image/common/common", 10);
            footerSprites = loader.loadFrame("/image/common/common", 14);
            barSprites = loader.loadFrame("/image/common/common", 15);
            badgeImage = loader.loadFrame("/image/common/common", 19);
            statusMark = loader.loadFrame("/image/common/common", 21);
            keyGlyphs = loader.loadFrame("/image/common/common", 18);
        }
    }

    // Cuts a sheet into frames of the given width, left to right.
    static void cutFrames(Image sheet, Image[] frames, int width) {
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Image.createImage(sheet, i * width, 0, width, sheet.getHeight(), 0);
        }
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
     * Shared backdrop for the menu screens: a solid fill, then menuBackground anchored at the
     * top-left corner (anchor 20, TOP|LEFT).
     */
    void drawMenuBackground() {
        graphics.setColor(7181055);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(menuBackground, 0, 0, 20);
    }

    void drawMenuFrame() {
        drawMenuBackground();
        // game.menuIndex indexes menuItemImages, so it must stay in 0..5. The two menuArrows
        // are drawn 30 px to either side of it.
        graphics.drawImage(menuItemImages[game.menuIndex], centerX, screenHeight - 149 + 60, 3);
        graphics.drawImage(menuArrows[0], centerX - 30, screenHeight - 149 + 60, 3);
        graphics.drawImage(menuArrows[1], centerX + 30, screenHeight - 149 + 60, 3);
    }

    void drawModeSelect() {
        String[] labels = {
                "Нормальный режим",
                "Сложный режим"
        };
        drawMenuBackground();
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
        // The cursor is a 15x12 region of cursorImage taken from offset (0, 12), and it moves
        // with the highlighted row.
        drawImageRegion(cursorImage, centerX - 60 + 4 - 25, centerY - 72 + 56 + 30 * game.menuIndex + 10 + offsetY, 15, 12, 0, 12);

        graphics.drawImage(backButton, centerX + 11 + 40, centerY + 116 + offsetY, 0);
    }

    /**
     * Message dialog reused for the states handled below, with a box 20 px taller than the two-row
     * menus (103 instead of 83).
     */
    void drawContinueScreen() {
        drawMenuBackground();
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
        if (game.screen == 30) {
            graphics.drawString("Сначала пройдите", centerX, centerY + offsetY, 17);
            graphics.drawString("Нормальный режим!", centerX, centerY + 25 + offsetY, 17);
            // This third line is a blank string, which keeps three text rows as in the state-32
            // layout.
            graphics.drawString("  ", centerX, centerY + 50 + offsetY, 17);
        }
        if (game.screen == 32) {
            graphics.drawString("В Игре отсутствуют данные", centerX, centerY + offsetY, 17);
            graphics.drawString("Продолжить", centerX, centerY + 25 + offsetY, 17);
            graphics.drawString("Перезагрузка", centerX, centerY + 50 + offsetY, 17);
        }

        graphics.drawImage(arrowImage2, centerX - 72, centerY + 116 + offsetY, 0);
    }

    void drawNoRecords() {
        drawMenuBackground();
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
        drawMenuBackground();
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
        drawImageRegion(cursorImage, centerX - 60 + 4 - 25, centerY - 72 + 56 + 30 * game.menuIndex + 10 + offsetY, 15, 12, 0, 12);

        graphics.drawImage(backButton, centerX + 11 + 40, centerY + 116 + offsetY, 0);
    }

    void drawRecordList() {
        drawMenuBackground();
        drawDialogFrame(1);
        graphics.setColor(0xFFFFFF);
        graphics.drawString("Записи игры", centerX, centerY - 72 + 4 + offsetY + titleOffset, 17);
        graphics.setColor(9605802);
        // The grey fill goes on the slot that is not selected: saveSlot 0 shades the lower
        // box, 63 px down, and any other value shades the upper box. The gradient strip then marks
        // the selected slot.
        graphics.fillRect(centerX - 60 + 5 - 25, centerY - 72 + 23 + (game.saveSlot == 0 ? 63 : 0) + 5 + offsetY, 160, 59);
        for (int i = 0; i < 160; i++) {
            drawImageRegion(barImages[1], centerX - 60 + 5 + i - 25, centerY - 72 + 23 + 63 * game.saveSlot + 5 + offsetY, 1, 49, 1, 0);
        }
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(centerX - 60 + 5 - 25, centerY - 72 + 23 + 63 * game.saveSlot + 5 + 49 + offsetY, 160, 10);
        graphics.setColor(0x000000);
        graphics.drawRect(centerX - 60 + 4 - 25, centerY - 72 + 22 + 5 + offsetY, 161, 60);
        graphics.drawRect(centerX - 60 + 4 - 25, centerY - 72 + 22 + 63 + 5 + offsetY, 161, 60);

        // In layoutMode 1 only the single record pair ending in "2" is shown. In the other mode,
        // slots 0 and 1 read "game_data_10"/"game_data_20" and "game_data_11"/"game_data_21".
        if (game.layoutMode == 1) {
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
                drawImageRegion(cursorImage, centerX - 42 + 8, centerY - 72 + 23 + 5 + offsetY, 4, 4, 39, 2);
                drawImageRegion(cursorImage, centerX - 42 + 8, centerY - 72 + 23 + 4 + 5 + offsetY, 4, 4, 39, 2);
                drawNumber((int) (gameTime / 1000L / 60L % 60L), centerX - 42 + 19, centerY - 72 + 23 + 5 + offsetY, 0);
                graphics.drawString("хранение ", centerX - 53, centerY - 72 + 22 + 18 + 5 + offsetY, 20);
                // The extra counter is drawn only when byte 19 of the flag record equals 1.
                if (flagData[19] == 1) {
                    drawImageRegion(backgroundImage2, centerX - 60 + 29 + 5 + 30 + 30, centerY - 72 + 64 - 19 + 5 + offsetY, 18, 22, 0, 0);
                    drawImageRegion(cursorImage, centerX - 60 + 29 + 30 + 30, centerY - 72 + 64 + 5 + offsetY, 22, 10, 0, 0);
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
            long[] playTimes = new long[2];
            for (int k = 0; k < 2; k++) {
                byte[] timeData = game.recordStore.load("game_data_1" + k);
                byte[] flagData = game.recordStore.load("game_data_2" + k);
                // Slot labels use the 63 px steps of the slot boxes.
                if (timeData == null || timeData[8] == 0) {
                    graphics.drawString("хранение " + (k + 1), centerX,
                            centerY - 72 + 22 + 18 + k * 63 + 5 + offsetY, 17);
                } else {
                    playTimes[k] |= timeData[0] & 0xffL;
                    playTimes[k] |= (timeData[1] & 0xffL) << 8;
                    playTimes[k] |= (timeData[2] & 0xffL) << 16;
                    playTimes[k] |= (timeData[3] & 0xffL) << 24;
                    playTimes[k] |= (timeData[4] & 0xffL) << 32;
                    playTimes[k] |= (timeData[5] & 0xffL) << 40;
                    playTimes[k] |= (timeData[6] & 0xffL) << 48;
                    playTimes[k] |= (timeData[7] & 0xffL) << 56;
                    drawNumber((int) (playTimes[k] / 1000 / 60 / 60), centerX - 42,
                            centerY - 72 + 23 + k * 63 + 5 + offsetY, 0);
                    drawImageRegion(cursorImage, centerX - 42 + 8,
                            centerY - 72 + 23 + k * 63 + 5 + offsetY, 4, 4, 39, 2);
                    drawImageRegion(cursorImage, centerX - 42 + 8,
                            centerY - 72 + 23 + 4 + k * 63 + 5 + offsetY, 4, 4, 39, 2);
                    drawNumber((int) (playTimes[k] / 1000 / 60 % 60), centerX - 42 + 19,
                            centerY - 72 + 23 + k * 63 + 5 + offsetY, 0);
                    graphics.drawString("хранение " + (k + 1), centerX - 53,
                            centerY - 72 + 22 + 18 + k * 63 + 5 + offsetY, 20);
                    if (flagData[19] == 1) {
                        drawImageRegion(backgroundImage2, centerX - 60 + 29 + 5 + 40 + 40 - 10,
                                centerY - 72 + 64 - 19 + k * 63 + 5 + 5 + offsetY, 18, 22, 0, 0);
                        drawImageRegion(cursorImage, centerX - 60 + 29 + 40 + 40 - 10,
                                centerY - 72 + 64 + k * 63 + 5 + 5 + offsetY, 22, 10, 0, 0);
                        int count = timeData[8] - 20;
                        if (count < 0) count = 0;
                        drawNumber(count, centerX - 60 + 29 + 40 + 40 + 19 + 10 - 10,
                                centerY - 72 + 64 + k * 63 + 5 + 5 + offsetY, 0);
                    }
                }
            }
        }
        // The cursor moves 63 px per selected slot, like the labels and the boxes.
        drawImageRegion(cursorImage, centerX - 60 + 4 - 20, centerY - 72 + 41 + 63 * game.saveSlot + offsetY, 15, 12, 0, 12);
        graphics.drawImage(backButton, centerX + 11 + 40, centerY + 116 + offsetY, 0);
    }

    void drawHelp() {
        // State 19 draws the map behind the dialog and state 3 the plain background. Other states
        // draw no background first, so whatever was already on screen stays under the dialog.
        if (game.screen == 19) {
            drawMap();
        } else if (game.screen == 3) {
            drawMenuBackground();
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



	void drawSettingsScreen() {

		// The backdrop depends on the screen we came from: the map for state 19, the background
		// for state 3, and nothing else for any other state.
		if(game.previousState == 19) {
			drawMap();
		} else if(game.previousState == 3) {
			drawMenuBackground();
		}
		String[] labels = new String[]{
				"Музыка",
				"Скорость"
		};
		drawDialogFrame(1);

		drawImageRegion(cursorImage, centerX - 72 / 2, centerY - 72 + 9 + offsetY, 3, 6, 36, 10);
		drawImageRegion(cursorImage, centerX + 66 / 2, centerY - 72 + 9 + offsetY, 3, 6, 39, 10);

		graphics.setColor(0xffffff);
		graphics.drawString("Настройки", centerX, centerY - 72 + 4 + offsetY + titleOffset, Graphics.HCENTER | Graphics.TOP);
				
		// The bar is built one pixel column at a time, 160 columns wide, from a 1x57 slice of
		// barImages[1].
		for(int i = 0; i < 120 + 40; ++i) {				
			drawImageRegion(barImages[1], centerX - 60 + 5 + i - 25, centerY - 72 + 48 - 17 + offsetY, 1, 57, 1, 0);	
		}
		
		graphics.setColor(0xffffff);
		graphics.fillRect(centerX - 60 + 5 - 25, centerY - 72 + 48 + 57 - 17 + offsetY, 120 + 40, 77);		

		graphics.setColor(0);
		graphics.drawRect(centerX - 60 + 4 - 25, centerY - 72 + 47 - 17 + offsetY, 120 + 41, 135);						
		
		graphics.setColor(0x6DB6FF);
		// The highlight moves 25 pixels per selected row, the same spacing used for the row
		// labels.
		graphics.fillRect(centerX - 60 + 6 - 25, centerY - 72 + 52 - 10 + 25 * game.selectedIndex + offsetY, 120 + 38, 25);
		

		for(int i = 0; i < labels.length; ++i) {
			graphics.setColor(0);
			graphics.drawString(labels[i], centerX - 60 + 20 - 25, centerY - 20 - 10 + 25 * i + offsetY, Graphics.LEFT | Graphics.TOP);
			
			if(i == 0) {
				if(GameData.music == 0) {
					graphics.setColor(0x1B37A9);
					graphics.drawString("нет", centerX + 20 + 25, centerY - 10 - 20 + offsetY, Graphics.HCENTER | Graphics.TOP);
				} else {					
					graphics.setColor(0x1B37A9);
					graphics.drawString("да", centerX + 20 + 25, centerY - 10  - 20 + offsetY, Graphics.HCENTER | Graphics.TOP);
				}
			} else if(i == 1) {
				for(int j = 0; j < 10; ++j) {
					graphics.setColor(0x92B6FF);
					graphics.fillRect(centerX + 12 - 12 + 4 * j + 25, centerY - 20 - 10 + 3 + 40 + 10 - 20 + offsetY, 3, 9);
					graphics.setColor(0x6D6DFF);
					graphics.drawRect(centerX + 12 - 12 + 4 * j + 25, centerY - 20 - 10 + 3 + 40 + 10 - 20 + offsetY, 2, 8);
				}
				
				// The filled cells run from 0 to speed*2+1, so speed 0 fills 2 cells and speed 4
				// fills all 10; a higher speed would draw past the 10 empty cells.
				for(int j = 0; j <= GameData.speed * 2 + 1; ++j) {
					graphics.setColor(0x496DFF);
					graphics.fillRect(centerX + 12 - 12 + 4 * j + 25, centerY - 20 - 10 + 3 + 40 + 10 - 20 + offsetY, 3, 9);
					graphics.setColor(0x1B37A9);
					graphics.drawRect(centerX + 12 - 12 + 4 * j + 25, centerY - 20 - 10 + 3 + 40 + 10 - 20 + offsetY, 2, 8);
				}
			}
			
			drawImageRegion(arrowImage, centerX + 12 - 15 - 8 + 25, centerY - 20 - 10 + 7 + 25 * i + offsetY, 9, 9, 18, 0);		
			drawImageRegion(arrowImage, centerX + 12 - 15 + 44 + 25, centerY - 20 - 10 + 7 + 25 * i + offsetY, 9, 9, 0, 0);				
		}

		drawImageRegion(cursorImage, centerX - 60 + 4 - 25, centerY - 72 + 46 - 10 + 25 * game.selectedIndex + offsetY, 15, 12, 0, 12);
		graphics.drawImage(backButton, centerX + 11 + 40, centerY + 116 + offsetY, 0);		
	}

	void drawAboutScreen() {
		drawMenuBackground();
		drawDialogFrame(1);
		graphics.setColor(0xffffff);
		graphics.drawString("О игре", centerX, centerY - 72 + 4 + offsetY + titleOffset, Graphics.HCENTER | Graphics.TOP);		
		
		
		for(int i = 0; i < 120 + 40; ++i) {				
			drawImageRegion(barImages[1], centerX - 60 + 5 + i - 25, centerY - 72 + 48 - 17 + offsetY, 1, 57, 1, 0);	
		}
		
		graphics.setColor(0xffffff);
		graphics.fillRect(centerX - 60 + 5 - 25, centerY - 72 + 48 + 57 - 17 + offsetY, 120 + 40, 77);		

		int by = centerY - 35;
		int bx = centerX - 70;
		int size = 25;
		
		// selectedIndex picks one of five pages, numbered 0 to 4; any other value leaves the panel
		// empty. The page counter below assumes five pages.
		if(game.selectedIndex == 0) {
			graphics.setColor(0);
			graphics.drawString("Меч", centerX, by + offsetY , Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("Правды", centerX, by + size + offsetY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("Перевод с", centerX, by + 2 * size + offsetY, Graphics.HCENTER | Graphics.TOP);			
		}
		if(game.selectedIndex == 1) {
			graphics.setColor(0);
			graphics.drawString("китайского:", centerX, by + offsetY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("@nick_example", centerX, by + size + offsetY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("ICQ: 000000000.", centerX, by + 2 * size + offsetY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("Переводчик: ", centerX, by + 3 * size + offsetY, Graphics.HCENTER | Graphics.TOP);
		}
		if(game.selectedIndex == 2) {
			graphics.setColor(0);
			graphics.drawString("@nick_example", centerX, by + offsetY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("Переводчик: ", centerX, by + size + offsetY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("сайт:", bx, by + 2 * size + offsetY, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("nick.translator", bx, by + 3 * size + offsetY, Graphics.LEFT | Graphics.TOP);
			graphics.drawString(".example", bx, by + 4 * size + offsetY, Graphics.LEFT | Graphics.TOP);			
		}
		if(game.selectedIndex == 3) {
			graphics.setColor(0);
			graphics.drawString("Эл. Почта:", centerX, by + offsetY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("info@studio", centerX, by + size + offsetY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString(".example", centerX, by + 2 * size + offsetY, Graphics.HCENTER | Graphics.TOP);			
		}
		if(game.selectedIndex == 4) {
			graphics.setColor(0);
			graphics.drawString("   ", centerX, by + offsetY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("Web-кит-сайт:", centerX, by + size + offsetY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("www.studio.example", centerX, by + 2 * size + offsetY, Graphics.HCENTER | Graphics.TOP);			
		}
		
		
		graphics.setColor(0);
		graphics.drawRect(centerX - 60 + 4 - 25, centerY - 72 + 47 - 17 + offsetY, 120 + 41, 135);		
		graphics.setColor(0xffffff);
		// The counter shows the page as 1 to 5, so selectedIndex 0 reads "(1/5)".
		graphics.drawString("(" + (game.selectedIndex + 1) + "/" + (5) + ")", centerX, centerY + 111 + offsetY, Graphics.HCENTER | Graphics.TOP);
		
		
		drawImageRegion(arrowImage, centerX - 38, centerY + 116 + offsetY, 9, 9, 18, 0);
		drawImageRegion(arrowImage, centerX + 38 - 9, centerY + 116 + offsetY, 9, 9, 0, 0);
		graphics.drawImage(backButton, centerX + 11 + 40, centerY + 116 + offsetY, 0);
	}

	void drawDialogText() {

		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// Each line sits between a "<n>$" marker and the next "<n+1>$" marker; the skip is 2 for
		// one-digit numbers and 3 for two-digit ones, so line 12 starts 3 characters past "12$". A
		// missing next marker gives indexOf -1 and substring throws.
		drawWrappedText(game.scenarioText.substring(game.scenarioText.indexOf(game.lineIndex + "$") + (game.lineIndex > 9 ? 3 : 2), game.scenarioText.indexOf((game.lineIndex + 1) + "$")), 
				200, centerX, centerY - 50, 0xffffff, 25, Graphics.HCENTER | Graphics.TOP);

		graphics.setColor(0);
		graphics.fillRect(0, screenHeight - 13, screenWidth, 13);
		graphics.drawImage(bottomImage, screenWidth - 71 + 40, screenHeight - 15, 0);
		
		// The stripes are 20 pixels apart and 3*animStep pixels high, so at step 7 or more they
		// close together into solid white.
		if(game.animStep != 0) {			
			
			// white stripes grow with the animation step
			int max = screenHeight / 20 + 1;
			graphics.setColor(0xffffff);
			for(int i = 0; i < max; ++i) {	
				graphics.fillRect(0, 20 * i, screenWidth, 3 * game.animStep);
			}
		}
	}	

	void drawTutorialScreen() {
		drawUnits();
		graphics.drawRegion(extraImage, 0, 0, extraImage.getWidth(), extraImage.getHeight(), 2, screenWidth - 1, screenHeight - 72, Graphics.RIGHT | Graphics.TOP);
		graphics.drawImage(bottomImage, screenWidth - 68 - 8 + 30, screenHeight - 72 + 5, Graphics.LEFT | Graphics.TOP);
		
		int y = 35;
		
		// Even stages up to 14, and odd stages from 17 to 29, show a text box only; the other
		// stages show key hints or the two-option box.
		if(game.tutorialStage != 0 
				&& game.tutorialStage != 2 
				&& game.tutorialStage != 4 
				&& game.tutorialStage != 6
				&& game.tutorialStage != 8
				&& game.tutorialStage != 10
				&& game.tutorialStage != 12
				&& game.tutorialStage != 14
				&& game.tutorialStage != 17
				&& game.tutorialStage != 19
				&& game.tutorialStage != 21
				&& game.tutorialStage != 23
				&& game.tutorialStage != 25
				&& game.tutorialStage != 27
				&& game.tutorialStage != 29) {
			
			// Stages 15, 16, 30 and 31 show text with two choices; tutorialStep 0 marks the left
			// choice and any other value marks the right one.
			if(game.tutorialStage == 15 || game.tutorialStage == 16 || game.tutorialStage == 30 || game.tutorialStage == 31) {
				
				drawBorderedBox(170, 140, y - 80);
					
				// Same marker scheme as the plain dialog: skip 2 characters after "<n>$" for
				// one-digit n and 3 for two-digit n, ending at "<n+1>$".
				drawWrappedText(game.scenarioText.substring(game.scenarioText.indexOf(game.lineIndex + "$") + (game.lineIndex > 9 ? 3 : 2), game.scenarioText.indexOf((game.lineIndex + 1) + "$")), 
							135, centerX - 70, centerY - 130 + y - 10, 0xffffff, 22, Graphics.LEFT | Graphics.TOP);			
				
				drawImageRegion(game.imageLoader.loadFrame("/image/common/common", 4), centerX - 50, centerY - 63 + 2 + 2 + y + 10, 31, 15 + 1, 0, 16);
				drawImageRegion(game.imageLoader.loadFrame("/image/common/common", 4), centerX + 50 - 31, centerY - 63 + 2 + 2 + y + 10, 31, 15 + 1, 0, 16);			
				drawImageRegion(game.imageLoader.loadFrame("/image/common/common", 4), (game.tutorialStep == 0 ? centerX - 50 : centerX + 50 - 31), centerY - 63 + 2 + 2 + y + 10, 31, 15 + 1, 0, 0);
						
				drawImageRegion(game.imageLoader.loadFrame("/image/common/common", 6), centerX - 50 + 7, centerY - 63 + 4 + 2 + y + 10, 11, 9 + 1, 17, 0);
				drawImageRegion(game.imageLoader.loadFrame("/image/common/common", 6), centerX + 50 - 31 + 10, centerY - 63 + 4 + 2 + y + 10, 11, 9 + 1, 17, 10);						
				drawImageRegion(game.imageLoader.loadFrame("/image/common/common", 6), (game.tutorialStep == 0 ? centerX - 50 + 7 : centerX + 50 - 31 + 10), centerY - 63 + 4 + 2 + y + 10, 11, (game.tutorialStep == 0 ? 9 + 1 : 9  + 1), 0, (game.tutorialStep == 0 ? 0 : 10));
						
			} else {
			
				// The key hint is shown only while tutorialStep is 0 or 1; later steps run the
				// timed sequence below.
				if(game.tutorialStep == 0 || game.tutorialStep == 1) {
					// the key hint is drawn with a clamped tick; the real tick is restored afterwards
					int savedTick = frameTick;
					if(frameTick > 10) {
						frameTick = -66;
					}
					drawBorderedBox(170, 30, 41 + frameTick);
					if(game.tutorialStage == 1) {
						// An icon is drawn at source y 18 once keyCount reaches its position in
						// the sequence, and at y 0 before that.
						drawCursorFrame(3, centerX - 20, centerY + 32 + frameTick, game.keyCount >= 1 ? 18 : 0);
						drawCursorFrame(3, centerX + 2, centerY + 32 + frameTick, game.keyCount >= 2 ? 18 : 0);
					} else if(game.tutorialStage == 3) {
						drawCursorFrame(3, centerX - 32, centerY + 32 + frameTick, game.keyCount >= 1 ? 18 : 0);
						drawCursorFrame(3, centerX - 10, centerY + 32 + frameTick, game.keyCount >= 2 ? 18 : 0);
						drawCursorFrame(4, centerX + 12, centerY + 32 + frameTick, game.keyCount >= 3 ? 18 : 0);
					} else if(game.tutorialStage == 5) {
						drawCursorFrame(4, centerX - 42 - 10, centerY + 32 + frameTick, game.keyCount >= 1 ? 18 : 0);
						drawCursorFrame(4, centerX - 20 - 5, centerY + 32 + frameTick, game.keyCount >= 2 ? 18 : 0);
						drawCursorFrame(4, centerX + 2, centerY + 32 + frameTick, game.keyCount >= 3 ? 18 : 0);
						drawCursorFrame(4, centerX + 24 + 5, centerY + 32 + frameTick, game.keyCount >= 4 ? 18 : 0);
					} else if(game.tutorialStage == 7) {
						drawCursorFrame(4, centerX - 64 - 10, centerY + 32 + frameTick, game.keyCount >= 1 ? 18 : 0);
						drawCursorFrame(4, centerX - 42 - 5, centerY + 32 + frameTick, game.keyCount >= 2 ? 18 : 0);
						drawCursorFrame(4, centerX - 20, centerY + 32 + frameTick, game.keyCount >= 3 ? 18 : 0);
						drawCursorFrame(4, centerX + 2 + 5, centerY + 32 + frameTick, game.keyCount >= 4 ? 18 : 0);
						drawCursorFrame(0, centerX + 24 + 10, centerY + 32 + frameTick, game.keyCount >= 5 ? 18 : 0);
						drawCursorFrame(3, centerX + 46 + 5, centerY + 32 + frameTick, game.keyCount >= 6 ? 18 : 0);
					} else if(game.tutorialStage == 11) {
						drawCursorFrame(1, centerX - 32, centerY + 32 + frameTick, game.keyCount >= 1 ? 18 : 0);
						drawCursorFrame(1, centerX - 10, centerY + 32 + frameTick, game.keyCount >= 2 ? 18 : 0);
						drawCursorFrame(2, centerX + 12, centerY + 32 + frameTick, game.keyCount >= 3 ? 18 : 0);
					} else if(game.tutorialStage == 13) {
						graphics.setColor(0xFFFFAA);
						graphics.drawString("Кнопка- 0", centerX, centerY + 32 + frameTick, Graphics.HCENTER | Graphics.TOP);
					}
					frameTick = savedTick;
				}
				
				// Once tutorialStep is not 0 it goes up by one each frame; after it passes 10 the
				// next tutorial text is loaded and the step and key count go back to 0.
				if(game.tutorialStep != 0) {
					if(game.tutorialStep == 5) {
						// At step 5 of stage 1 hintMode is set to 2; the ring is drawn only from
						// step 6 onward.
						if(game.tutorialStage == 1) {
							game.hintMode = 2;
						}
					} else if(game.tutorialStep > 5) {
						// filled ring from concentric arcs
						graphics.setColor(0xDB0000);
						graphics.drawArc(centerX - 33, centerY - 33 - 60, 66, 66, 360, 360);
						graphics.drawArc(centerX - 33, centerY - 32 - 60, 65, 65, 360, 360);
						graphics.drawArc(centerX - 32, centerY - 32 - 60, 64, 64, 360, 360);
						graphics.drawArc(centerX - 32, centerY - 31 - 60, 63, 63, 360, 360);
						graphics.drawArc(centerX - 31, centerY - 31 - 60, 62, 62, 360, 360);
						graphics.drawArc(centerX - 31, centerY - 30 - 60, 61, 61, 360, 360);
						graphics.drawArc(centerX - 30, centerY - 30 - 60, 60, 60, 360, 360);
						graphics.drawArc(centerX - 30, centerY - 29 - 60, 59, 59, 360, 360);
						graphics.drawArc(centerX - 29, centerY - 29 - 60, 58, 58, 360, 360);
						graphics.drawArc(centerX - 29, centerY - 28 - 60, 57, 57, 360, 360);
						graphics.drawArc(centerX - 28, centerY - 28 - 60, 56, 56, 360, 360);
						graphics.drawArc(centerX - 28, centerY - 27 - 60, 55, 55, 360, 360);
						graphics.drawArc(centerX - 27, centerY - 27 - 60, 54, 54, 360, 360);
						graphics.drawArc(centerX - 27, centerY - 26 - 60, 53, 53, 360, 360);
						graphics.drawArc(centerX - 26, centerY - 26 - 60, 52, 52, 360, 360);
						graphics.drawArc(centerX - 26, centerY - 25 - 60, 51, 51, 360, 360);
						graphics.drawArc(centerX - 25, centerY - 25 - 60, 50, 50, 360, 360);
						graphics.drawArc(centerX - 25, centerY - 24 - 60, 49, 49, 360, 360);
						graphics.drawArc(centerX - 24, centerY - 24 - 60, 48, 48, 360, 360);
						graphics.drawArc(centerX - 24, centerY - 23 - 60, 47, 47, 360, 360);
						graphics.drawArc(centerX - 23, centerY - 23 - 60, 46, 46, 360, 360);
						graphics.drawArc(centerX - 23, centerY - 22 - 60, 45, 45, 360, 360);
					}
					game.tutorialStep++;
					if(game.tutorialStep > 10) {
						if(game.tutorialStage == 1) {
							game.scenarioText = game.loader.loadText("tutorial_1");
							game.tutorialStage = 2;
						} else if(game.tutorialStage == 3) {
							game.scenarioText = game.loader.loadText("tutorial_2");
							game.tutorialStage = 4;
						} else if(game.tutorialStage == 5) {
							game.scenarioText = game.loader.loadText("tutorial_3");
							game.tutorialStage = 6;
						} else if(game.tutorialStage == 7) {
							game.scenarioText = game.loader.loadText("tutorial_5");
							game.tutorialStage = 10;
						} else if(game.tutorialStage == 11) {
							game.scenarioText = game.loader.loadText("tutorial_6");
							game.tutorialStage = 12;
							// Finishing stage 11 sets the first persistent flag besides moving to
							// stage 12.
							GameData.flags[0] = 1;
						} else if(game.tutorialStage == 13) {
							game.scenarioText = game.loader.loadText("tutorial_7");
							game.tutorialStage = 14;
						}
						game.scenarioLength = GameState.textLength(game.scenarioText);
						// The key count is cleared so the next stage's icons all start unpressed.
						game.keyCount = 0;
						game.tutorialStep = 0;
					}
				}
			}
			
		} else {
			drawBorderedBox(170, 140, y - 80);

			// Same line extraction as above; lineIndex must have a following "<n+1>$" marker in
			// scenarioText or substring throws.
			drawWrappedText(game.scenarioText.substring(game.scenarioText.indexOf(game.lineIndex + "$") + (game.lineIndex > 9 ? 3 : 2), game.scenarioText.indexOf((game.lineIndex + 1) + "$")), 
					135, centerX - 70, centerY - 135 + y - 10, 0xffffff, 22, Graphics.LEFT | Graphics.TOP);
			// The arrow hint moves down with animStep.
			drawImageRegion(cursorImage, centerX + 64, centerY - 53 + game.animStep + 15 + y, 5, 3, 36, 17);
		}

	}

	

    /**
     * Draws the map view in three passes, so that later passes cover earlier ones: ground and
     * object tiles, then sprites and the hero, then the top layer and pointer arrows. The top
     * layer therefore always covers the hero and sprites.
     */
    void drawMap()
    {
        int walkFrame;
        // Picks the hero frame column from animStep: 0 gives 0, 1 gives 1, 3 gives 2, and any
        // other value gives 0. heroFrames holds three frames per facing, so the frame index is
        // walkFrame+facing*3. For example, facing 2 on animStep 3 uses heroFrames[8].
        switch(game.animStep)
        {
            case 0:
                walkFrame = 0;
                break;
            case 1:
                walkFrame = 1;
                break;
            case 3:
                walkFrame = 2;
                break;
            default:
                walkFrame = 0;
        }

        // The view covers viewRows by viewCols cells, starting at GameData.mapRow/mapCol. The map
        // arrays must extend at least that far past the offset, or the lookup goes out of bounds.
        for( int y=0; y<game.viewRows; y++ )
                for( int x=0; x<game.viewCols; x++ )
                {
                    // Cells are 16 px, and the scroll moves in 8 px half-cell steps. Anchor 3 is
                    // HCENTER|VCENTER. With centerX=120, centerCol=7, x=0 and scrollX=1, the cell
                    // centre is at 120-112+0+8=16. The ground tile is drawn even when its index is
                    // 0.
                    graphics.drawImage(tileSets[0][game.groundLayer[y+GameData.mapRow][x+GameData.mapCol]], centerX-16*game.centerCol+16*x+game.scrollX*8, centerY-16*game.centerRow+16*y+game.scrollY*8, 3);
                    // An object index of 0 means the cell has no object.
                    if(game.objectLayer[y+GameData.mapRow][x+GameData.mapCol]!=0)
                    graphics.drawImage(tileSets[1][game.objectLayer[y+GameData.mapRow][x+GameData.mapCol]], centerX-16*game.centerCol+16*x+game.scrollX*8, centerY-16*game.centerRow+16*y+game.scrollY*8, 3);
                }

        for( int y=0; y<game.viewRows; y++ )
                for( int x=0; x<game.viewCols; x++ )
                {
                    // Values 1..50 are sprite images. Values above 50 are pointer arrows, drawn in
                    // the last pass. Anchor 33 is HCENTER|BOTTOM, so the sprite stands on the
                    // cell, 3 px lower than the cell centre row.
                    if( game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]>0&&game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]<=50) {
                        // When the flag at 30+flagOffset is 1, sprite 45 is shown with image 46
                        // instead.
                        if(game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]==45&&GameData.flags[30+GameData.flagOffset]==1)
                        graphics.drawImage(spriteImages[46], centerX-16*game.centerCol+16*x+game.scrollX*8, centerY+3-16*game.centerRow+16*y+game.scrollY*8, 33); else
                        graphics.drawImage(spriteImages[game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]], centerX-16*game.centerCol+16*x+game.scrollX*8, centerY+3-16*game.centerRow+16*y+game.scrollY*8, 33);
                    }
                    // The hero is drawn within this pass when the loop reaches his cell. Sprites
                    // in later cells are drawn after him and so can overlap him. His position
                    // comes from heroX/heroY in 8 px steps around the screen centre, not from the
                    // cell x/y.
                    if ( (y+GameData.mapRow)==GameData.posY && (x+GameData.mapCol)==GameData.posX) graphics.drawImage(heroFrames[walkFrame+game.facing*3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                }

        for( int y=0; y<game.viewRows; y++ )
                for( int x=0; x<game.viewCols; x++ )
                {
                    // A top-layer index of 0 means the cell has no top tile.
                    if (game.topLayer[y+GameData.mapRow][x+GameData.mapCol]!=0)
                    graphics.drawImage(tileSets[2][game.topLayer[y+GameData.mapRow][x+GameData.mapCol]], centerX-16*game.centerCol+16*x+game.scrollX*8, centerY-16*game.centerRow+16*y+game.scrollY*8, 3);
                    // Pointer values 51..54 each select a 9x9 glyph in pointerImage, starting at
                    // source x (value-51)*9: 51 gives 0, 52 gives 9, 53 gives 18, 54 gives 27.
                    // tickCounter*3 shifts each arrow by 3 px per phase, along a different axis
                    // and direction for each value.
                    if(game.isPointer(game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]))
                    {
                        if (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]==51)
                        {
                            drawImageRegion(pointerImage, centerX-8+game.tickCounter*3-16*game.centerCol+16*x+game.scrollX*8, centerY-12-16*game.centerRow+16*y+game.scrollY*8, 9, 9, (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]-51)*9, 0);
                        }
                        else
                        {
                            if (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]==52)
                            {
                                drawImageRegion(pointerImage, centerX-4-16*game.centerCol+16*x+game.scrollX*8, centerY-16+game.tickCounter*3-16*game.centerRow+16*y+game.scrollY*8, 9, 9, (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]-51)*9, 0);
                            }
                            else
                            {
                                if (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]==53)
                                {
                                    drawImageRegion(pointerImage, centerX+8-9-3*game.tickCounter-16*game.centerCol+16*x+game.scrollX*8, centerY-12-16*game.centerRow+16*y+game.scrollY*8, 9, 9, (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]-51)*9, 0);
                                }
                                else
                                {
                                    if (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]==54)
                                    {
                                        drawImageRegion(pointerImage, centerX-4-16*game.centerCol+16*x+game.scrollX*8, centerY-9-3*game.tickCounter-16*game.centerRow+16*y+game.scrollY*8, 9, 9, (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]-51)*9, 0);
                                    }
                                }
                            }
                        }

                    }
                }
    }


    /**
     * Cutscene renderer. It draws the same three map layers as drawMap, without the hero or
     * pointers, then overlays the hero pose, props, dialog or full-screen cards chosen by chapter,
     * step and timer.
     */
    void drawScreen()
    {
        int walkFrame;
        for( int y=0; y<game.viewRows; y++ )
                for( int x=0; x<game.viewCols; x++ )
                {
                    // Unlike drawMap, a ground index of 0 is skipped here.
                    if (game.groundLayer[y+GameData.mapRow][x+GameData.mapCol]!=0)
                    graphics.drawImage(tileSets[0][game.groundLayer[y+GameData.mapRow][x+GameData.mapCol]], centerX-16*game.centerCol+16*x+game.scrollX*8, centerY-16*game.centerRow+16*y+game.scrollY*8, 3);
                    if(game.objectLayer[y+GameData.mapRow][x+GameData.mapCol]!=0)
                    graphics.drawImage(tileSets[1][game.objectLayer[y+GameData.mapRow][x+GameData.mapCol]], centerX-16*game.centerCol+16*x+game.scrollX*8, centerY-16*game.centerRow+16*y+game.scrollY*8, 3);
                }

        for( int y=0; y<game.viewRows; y++ )
                for( int x=0; x<game.viewCols; x++ )
                {
                    if( game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]>0&&game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]<=50) graphics.drawImage(spriteImages[game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]], centerX-16*game.centerCol+16*x+game.scrollX*8, centerY+3-16*game.centerRow+16*y+game.scrollY*8, 33);
                }

        for( int y=0; y<game.viewRows; y++ )
                for( int x=0; x<game.viewCols; x++ )
                {
                    if (game.topLayer[y+GameData.mapRow][x+GameData.mapCol]!=0)
                    graphics.drawImage(tileSets[2][game.topLayer[y+GameData.mapRow][x+GameData.mapCol]], centerX-16*game.centerCol+16*x+game.scrollX*8, centerY-16*game.centerRow+16*y+game.scrollY*8, 3);
                }

        // dialog lines in scenarioText are keyed by "<frame>$"
        switch(GameData.chapter)
        {
            case 0:
                if (GameData.step==0)
                {
                    // Frame 0 of the opening scene is a black title card with centred text (anchor
                    // 17 is HCENTER|TOP). The button image sits at the bottom edge.
                    if (game.timer==0)
                    {
                        graphics.setColor(0x000000);
                        graphics.fillRect(0,0,screenWidth,screenHeight);
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString("Рязанская провинция...", centerX, centerY, 17);
                        graphics.drawImage(cardButton, centerX, screenHeight-1, 33);
                    }
                    else
                    {
                        graphics.drawImage(heroFrames[0], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                        drawNamedBottomBar();
                        drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                    }
                }
                else
                     if (GameData.step==1)
                     {
                         // Same animStep-to-column mapping as in drawMap.
                         switch (game.animStep)
                         {
                             case 0:
                                 walkFrame = 0;
                                 break;
                             case 1:
                                 walkFrame = 1;
                                 break;
                             case 3:
                                 walkFrame = 2;
                                 break;
                             default:
                                 walkFrame = 0;
                         }
                         graphics.drawImage(heroFrames[walkFrame+game.facing*3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                     }
                else
                     if (GameData.step==2)
                     {
                         graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         drawNamedBottomBar();
                         drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.step==3)
                     {
                         // Up to frame 6 the hero uses heroFrames[3]; after that, heroFrames[0].
                         if (game.timer<=6)
                         {
                             graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         }
                         else
                         {
                             graphics.drawImage(heroFrames[0], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         }
                         drawNamedBottomBar();
                         drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                     }
                break;

            case 4:
                if (GameData.step==4)
                {
                    switch (game.animStep)
                    {
                        case 0:
                            walkFrame = 0;
                            break;
                        case 1:
                            walkFrame = 1;
                            break;
                        case 3:
                            walkFrame = 2;
                            break;
                        default:
                            walkFrame = 0;
                    }
                    graphics.drawImage(heroFrames[walkFrame+game.facing*3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                }
                else
                     if (GameData.step==5)
                     {
                         graphics.drawImage(heroFrames[game.facing*3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         drawNamedBottomBar();
                         drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.step==6)
                     {
                         // Frame 19 replaces the whole scene with the black title card and shows
                         // no dialog box. The prop two cells (32 px) above the hero is drawn on
                         // all other frames, and the hero only below frame 19.
                         if (game.timer==19)
                         {
                             graphics.setColor(0x000000);
                             graphics.fillRect(0,0,screenWidth,screenHeight);
                             graphics.setColor(0xFFFFFF);
                             graphics.drawString("Рязанская провинция...", centerX, centerY, 17);
                         }
                         else
                         {
                             // The offset of -32 places this image two 16 px cells above the hero.
                             graphics.drawImage(spriteImages[21], centerX+GameData.heroX*8, centerY+5-32+GameData.heroY*8, 33);
                             if (game.timer < 19)
                             {
                                 graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                             }
                             drawNamedBottomBar();
                             drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                         }
                     }
                else
                     if (GameData.step==8)
                     {
                         graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         drawNamedBottomBar();
                         drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.step==7)
                     {
                         switch (game.animStep)
                         {
                             case 0:
                                 walkFrame = 0;
                                 break;
                             case 1:
                                 walkFrame = 1;
                                 break;
                             case 3:
                                 walkFrame = 2;
                                 break;
                             default:
                                 walkFrame = 0;
                         }
                         graphics.drawImage(heroFrames[walkFrame+game.facing*3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                     }
                else
                     if (GameData.step==9)
                     {
                         graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         drawNamedBottomBar();
                         drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                     }
                break;

            case 6:
                // This is a separate if, not part of the else-if chain below. Scene 3 draws only
                // the hero, and scene 4 is tested again independently.
                if (GameData.step==3)
                {
                    graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                }
                if (GameData.step==4)
                {
                    switch (game.animStep)
                    {
                        case 0:
                            walkFrame = 0;
                            break;
                        case 1:
                            walkFrame = 1;
                            break;
                        case 3:
                            walkFrame = 2;
                            break;
                        default:
                            walkFrame = 0;
                    }
                    graphics.drawImage(heroFrames[walkFrame+game.facing*3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                }
                else
                     if (GameData.step==5)
                     {
                         graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         drawNamedBottomBar();
                         drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.step==6)
                     {
                         // Frame 0 shows image 20 above the hero; later frames show image 41.
                         if (game.timer<1)
                         {
                             graphics.drawImage(spriteImages[20], centerX+GameData.heroX*8, centerY+5-32+GameData.heroY*8, 33);
                         }
                         else
                         {
                             graphics.drawImage(spriteImages[41], centerX+GameData.heroX*8, centerY+5-32+GameData.heroY*8, 33);
                         }
                         graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         drawNamedBottomBar();
                         drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.step==7)
                     {
                         switch (game.animStep)
                         {
                             case 0:
                                 walkFrame = 0;
                                 break;
                             case 1:
                                 walkFrame = 1;
                                 break;
                             case 3:
                                 walkFrame = 2;
                                 break;
                             default:
                                 walkFrame = 0;
                         }
                         graphics.drawImage(heroFrames[walkFrame+game.facing*3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                     }
                else
                     if (GameData.step==8)
                     {
                         graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         drawNamedBottomBar();
                         drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.step==9)
                     {
                         graphics.drawImage(spriteImages[21], centerX+GameData.heroX*8, centerY+5-32+GameData.heroY*8, 33);
                         graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         drawNamedBottomBar();
                         drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.step==10)
                     {
                         // The image above the hero alternates between 21 and 42 on even and odd
                         // frames. This scene has no dialog box.
                         if (game.timer%2==0)
                         {
                             graphics.drawImage(spriteImages[21], centerX+GameData.heroX*8, centerY+5-32+GameData.heroY*8, 33);
                         }
                         else
                         {
                             graphics.drawImage(spriteImages[42], centerX+GameData.heroX*8, centerY+5-32+GameData.heroY*8, 33);
                         }
                         graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         // Frames 7 and 8 fill the whole screen, black then white, after
                         // everything else has been drawn. This hides the scene for those two
                         // frames as a flash.
                         if (game.timer == 7)
                         {graphics.setColor(0x000000); // black
                          graphics.fillRect(0,0,screenWidth,screenHeight);// fills the whole screen
                         }
                         else
                         {
                            if (game.timer == 8)
                            {
                                graphics.setColor(0xFFFFFF); // White
                                graphics.fillRect(0,0,screenWidth,screenHeight);// fills the whole screen
                            }
                         }
                     }
                else
                     if (GameData.step==11)
                     {
                         graphics.drawImage(spriteImages[42], centerX+GameData.heroX*8, centerY+5-32+GameData.heroY*8, 33);
                         graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         drawNamedBottomBar();
                         drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.step==12)
                     {
                         // Frame 0 shows image 42 above the hero, frames 1..13 show 43, and from
                         // frame 14 on nothing is drawn there. At frame 14 the image to the right
                         // (16 px) switches from 28 to 27 and the hero switches to heroFrames[0].
                         if (game.timer<1)
                         {
                             graphics.drawImage(spriteImages[42], centerX+GameData.heroX*8, centerY+5-32+GameData.heroY*8, 33);
                         }
                         else
                         {
                             if (game.timer<14)
                                 graphics.drawImage(spriteImages[43], centerX+GameData.heroX*8, centerY+5-32+GameData.heroY*8, 33);
                         }
                         if (game.timer<14)
                         {
                             graphics.drawImage(spriteImages[28], centerX+16+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                             graphics.drawImage(heroFrames[3], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         }
                         else
                         {
                             graphics.drawImage(spriteImages[27], centerX+16+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                             graphics.drawImage(heroFrames[0], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                         }
                         drawNamedBottomBar();
                         drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                     }
                break;

            case 7:
                // Scene 4 uses the bottom-bar dialog box. Every other scene of this chapter uses
                // the panel with wrapped text, keyed by the same "<frame>$" scheme, and
                // messageWidth instead of dialogSpeaker.
                if (GameData.step==4)
                {
                    graphics.drawImage(heroFrames[0], centerX+GameData.heroX*8, centerY+5+GameData.heroY*8, 33);
                    drawNamedBottomBar();
                    drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.dialogSpeaker, centerX-57, screenHeight-50, 0xFFFFFF, 20, 20);
                }
                else
                {
                    drawPanel();
                    drawWrappedText(game.scenarioText.substring(game.scenarioText.indexOf(game.timer+"$")+(game.timer>9?3:2), game.scenarioText.indexOf((game.timer+1)+"$")), game.messageWidth, 10, screenHeight-50, 0xFFFFFF, 22, 20);
                }
                break;

            default:
                break;
        }
    }


    void drawTalk()
    {
        if(GameData.area==2)
        {
            // Map positions are tile coordinates 8 pixels apart, drawn relative to the screen
            // center. Anchor 33 is HCENTER|BOTTOM, so the sprite stands on its tile.
            if(GameData.progress>2)graphics.drawImage(spriteImages[29],centerX+16+GameData.heroX*8,centerY+5+GameData.heroY*8, 33);
        }
        else if(GameData.area==9&&game.count==11&&GameData.flags[9]==1)
        {
            // The companion at index 2 is drawn one 16-pixel row above the hero, and both sprites
            // step through animFrame. The same pair is drawn by the next branch once storyStage
            // reaches 3, and flags[9]==1 shows them earlier.
            if(GameData.companions[2]==1)graphics.drawImage(spriteImages[31+game.animFrame],centerX+16+GameData.heroX*8,centerY+5-16+GameData.heroY*8,33);
            if(GameData.companions[1]==1)graphics.drawImage(spriteImages[27+game.animFrame],centerX+16+GameData.heroX*8,centerY+5+GameData.heroY*8,33);

        }
        else if(GameData.area==9&&game.count==11)
        {
            if(GameData.storyStage>=3)
            {
                if(GameData.companions[2]==1)graphics.drawImage(spriteImages[31+game.animFrame],centerX+16+GameData.heroX*8,centerY+5-16+GameData.heroY*8,33);
                if(GameData.companions[1]==1)graphics.drawImage(spriteImages[27+game.animFrame],centerX+16+GameData.heroX*8,centerY+5+GameData.heroY*8,33);

            }
        }
        // The panel is drawn after the map sprites so the dialog text appears over them.
        drawPanel();
        // text between the "<index>$" marker and the next one
        drawDialogBox(game.scenarioText.substring(game.scenarioText.indexOf(game.scriptIndex+"$")+(game.scriptIndex>9?3:2),(game.scenarioText.indexOf(game.scriptIndex+1+"$"))),game.dialogSpeaker,centerX-57,screenHeight-50,16777215,20,20);
    }

    void drawItemInfo()
    {
        drawMap();
        drawBorderedBox(160, 150,10+offsetY);
        if(game.subScreen==0){
            // Field 13 of an item packs the sprite sheet and frame. Hundreds select the itemImages
            // entry and the remainder selects the frame, so 203 means sheet 2, frame 3, drawn at x
            // offset 17*3=51.
            int sheet=GameData.items[game.foundItem][13]/100;
            int frame=GameData.items[game.foundItem][13]%100;
            graphics.setColor(16777215);
            graphics.drawString("Найден предмет:",centerX,centerY-20*2+offsetY,17);
            graphics.drawString(game.getItemName(game.foundItem),centerX,centerY-20+20+offsetY,17);
        }
        else{
            graphics.setColor(16777215);
            graphics.drawString("Нет места в рюкзаке",centerX,centerY-20*2+offsetY,17);
            graphics.drawString("Не может хранить имеющиеся",centerX,centerY-20*2+20+offsetY,17);
            graphics.drawString("Пункты",centerX,centerY-20*2+20+20+offsetY,17);
        }
        // Anchor 0 is treated as TOP|LEFT by MIDP, so the prompt arrow is placed by its corner.
        graphics.drawImage(arrowImage2, centerX-70, centerY+68+offsetY, 0);
    }

    void drawTrainingPrompt()
    {
        drawMap();
        drawPanel();
        drawWrappedText("Пройти обучение?",game.messageWidth,10+5,screenHeight-50,16777215,22,20);
        // Yes and no buttons
        drawImageRegion(buttonImages[0], 0, screenHeight-55-11+2-7, 31, 16, 0, 16);
        drawImageRegion(buttonImages[0], screenWidth-31, screenHeight-55-11+2-7, 31, 16, 0, 16);
        // Both yes/no buttons are first drawn in the unselected frame (source y 16), then the
        // selected one is redrawn from source y 0 on top, so the highlight follows cursorX.
        drawImageRegion(buttonImages[0], (game.cursorX==0?0:screenWidth-31), screenHeight-55-11+2-7, 31, 16, 0, 0);

        drawImageRegion(buttonImages[1], 7, screenHeight-55-11+4-7, 11, 10, 17, 0);
        drawImageRegion(buttonImages[1], screenWidth-31+10, screenHeight-55-11+4-7, 11, 10, 17, 10);
        // Labels work the same way. Source x 17 is the idle label, and x 0 is redrawn under the
        // cursor at row 0 for yes and row 10 for no.
        drawImageRegion(buttonImages[1], (game.cursorX==0?7:screenWidth-31+10), screenHeight-55-11+4-7, 11, 10, 0, (game.cursorX==0?0:10));
    }

    void drawInn()
    {
        if(game.subScreen!=1)drawMap();
        // subScreen 0 asks to stay, 1 is the black night screen with the map skipped, 2 means
        // healed, and 3 means not enough money.
        if(game.subScreen==0){
            drawPanelAt(1);
            drawWrappedText("[Гостиница]\n"+"Нужно "+game.innPrice()+" монет. Хотите отстановится?",game.messageWidth,10,screenHeight-50-10,16777215,22,20);
            // Yes and no buttons
            drawImageRegion(buttonImages[0], 0, screenHeight-55-11+2-10-7, 31, 16, 0, 16);
            drawImageRegion(buttonImages[0], screenWidth-31, screenHeight-55-11+2-10-7, 31, 16, 0, 16);
            drawImageRegion(buttonImages[0], (game.cursorX==0?0:screenWidth-31), screenHeight-55-11+2-10-7, 31, 16, 0, 0);

            drawImageRegion(buttonImages[1], 7, screenHeight-55-11+4-10-7, 11, 10, 17, 0);
            drawImageRegion(buttonImages[1], screenWidth-31+10, screenHeight-55-11+4-10-7, 11, 10, 17, 10);
            drawImageRegion(buttonImages[1], (game.cursorX==0?7:screenWidth-31+10), screenHeight-55-11+4-10-7, 11, 10, 0, (game.cursorX==0?0:10));
        }
        else if(game.subScreen==1){
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(16777215);
            graphics.drawString("Прошла ночь...", centerX, centerY, 17+16);
        }
        else if(game.subScreen==2){
            drawPanelAt(1);
            drawWrappedText("[гостиница]\n"+"Восстановлены жизни",game.messageWidth,10,screenHeight-50-10,16777215,22,20);
        }
        else if(game.subScreen==3){
            drawPanelAt(1);
            drawWrappedText("[гостиница]\n"+"Нет денег",game.messageWidth,10,screenHeight-50-10,16777215,22,20);
        }
    }

	void drawShop(){
        if(game.subScreen==0){
            drawMap();
            drawPanelAt(1);
            drawWrappedText("[магазин]\n"+"Пожалуйста выберите пункт в меню.",game.messageWidth,10,screenHeight-50-10,16777215,22,20);
            drawImageRegion(buttonImages[0], 0, screenHeight-55-11+2-10-7, 31, 16, 0, 16);
            drawImageRegion(buttonImages[0], centerX-15, screenHeight-55-11+2-10-7, 31, 16, 0, 16);
            drawImageRegion(buttonImages[0], screenWidth-31, screenHeight-55-11+2-10-7, 31, 16, 0, 16);
            // The three shop buttons sit left, center and right. cursorX is 0, 1 or 2 and decides
            // which button gets the highlighted frame.
            drawImageRegion(buttonImages[0], (game.cursorX==0?0:(game.cursorX==1?centerX-15:screenWidth-31)), screenHeight-55-11+2-10-7, 31, 16, 0, 0);

            drawImageRegion(buttonImages[1], 7, screenHeight-55-11+4-10-7, 12, 11, 17, 21);
            drawImageRegion(buttonImages[1], centerX-15+7, screenHeight-55-11+4-10-7, 12, 11, 17, 32);
            drawImageRegion(buttonImages[1], screenWidth-31+7-4, screenHeight-55-11+4-10-7, 24, 11, 29, 43);
            // The third label is 24 pixels wide, against 12 for the others, and each label has its
            // own source row: 21, 32 or 43.
            drawImageRegion(buttonImages[1], (game.cursorX==0?7:(game.cursorX==1?centerX-15+7:screenWidth-31+7-4)), screenHeight-55-11+4-10-7, (game.cursorX==0?12:(game.cursorX==1?12:24)), 11, 0, (game.cursorX==0?21:(game.cursorX==1?32:43)));
        }
		else if(game.subScreen==1){
			drawMap();
            drawDialogFrame(1);
            graphics.setColor(16777215);
            graphics.drawString("Расходные материалы",centerX,centerY-60-12+4+offsetY+titleOffset,17);
			// The list background is built from 160 one-pixel-wide strips taken from barImages[1],
			// which stretches the bar horizontally.
			for(int i = 0; i < 160; i++)drawImageRegion(barImages[1], centerX-60+5+i-25, centerY-72+33+45-8+offsetY, 1, 48, 1, 6);
            graphics.setColor(0xffffff);
            graphics.fillRect(centerX-60+5-25, centerY-72+33+45+48-8+offsetY, 160, 40);
            graphics.setColor(0);
            graphics.drawRect(centerX-60+5-25, centerY-72+33+45-1-8+offsetY, 161, 89);
            graphics.setColor(0x49AA);
            graphics.drawLine(centerX-60+5+2+4-27, centerY-72+33+50+11+10+offsetY, centerX-60+5+2+4+98+27, centerY-72+33+50+11+10+offsetY);
            // Draws four item icons in one row. Slots 0–2 show items 0–2, and the fourth slot
            // shows item 6 instead of item 3.
            for(int slot = 0; slot < 4; slot++)
				if(slot == 3){
                    int sheet=GameData.items[6][13]/100;
                    int frame=GameData.items[6][13]%100;
					drawImageRegion(itemImages[sheet], (centerX-50+18*slot-18), centerY-41-8+10+offsetY, 16, 16, 17*frame, 0);
				} else {
					int sheet=GameData.items[slot][13]/100;
                    int frame=GameData.items[slot][13]%100;
					drawImageRegion(itemImages[sheet], (centerX-50+18*slot-18), centerY-41-8+10+offsetY, 16, 16, 17*frame, 0);
				}

            // Four 6×6 corner pieces frame the 16-pixel icon at the cursor. They are offset 14
            // pixels apart and the icons are spaced 18 pixels apart.
            drawImageRegion(cursorImage, centerX-50-2+18*game.cursorX-18, centerY-41-8-2+18*game.cursorY+10+offsetY, 6, 6, 16, 21);
            drawImageRegion(cursorImage, centerX-50-2+14+18*game.cursorX-18, centerY-41-8-2+18*game.cursorY+10+offsetY, 6, 6, 22, 21);
            drawImageRegion(cursorImage, centerX-50-2+18*game.cursorX-18, centerY-41-8-2+14+18*game.cursorY+10+offsetY, 6, 6, 16, 27);
            drawImageRegion(cursorImage, centerX-50-2+14+18*game.cursorX-18, centerY-41-8-2+14+18*game.cursorY+10+offsetY, 6, 6, 22, 27);

            int item;
            // Maps the cursor to an item index. Row stride is 7 and column 3 jumps to slot 6. For
            // example, cursor (3,0) gives item 6 and cursor (1,0) gives item 1.
            if(game.cursorX==3) item=game.cursorY*7+6;
			else item=game.cursorY*7+game.cursorX;
            graphics.setColor(0xff);
            graphics.drawString(game.getItemName(item),centerX,centerY-72+47+47-14+offsetY,17);
            // Items 0–2 show their healing value from field 5. Item 6 shows a fixed 300.
            if(item>=0&&item<=2){
                graphics.setColor(0xcd0000);
                graphics.drawString("Выздороветь: ",centerX-55-7,centerY-72+47+48+15+offsetY,20);
                graphics.setColor(0);
                graphics.drawString("" + GameData.items[item][5],centerX+55-12,centerY-72+47+48+15+offsetY,20);
            }
            else if(item==6){
                graphics.setColor(0xcd0000);
                graphics.drawString("Выздороветь: ",centerX-55-7,centerY-72+47+48+15+offsetY,20);
                graphics.setColor(0);
                graphics.drawString("300",centerX+55-12,centerY-72+47+48+15+offsetY,20);
            }

            graphics.setColor(0);
            // Field 12 holds the price in units of 10 coins, so a stored 5 displays as 50.
            graphics.drawString("Деньги:"+GameData.items[item][12]*10+" цена",centerX,centerY-72+47+47+25+15+offsetY,17);

            drawImageRegion(cursorImage, centerX+21, centerY+118+offsetY, 10, 10, 15, 11);
			drawNumber(GameData.money,centerX+32,centerY+119+offsetY,1);
            drawImageRegion(buttonImages[2], centerX-72, centerY+118+offsetY, 25, 12, 24, 40);
            drawImageRegion(buttonImages[2], centerX-48, centerY+116+offsetY, 41, 13, 25, 0);
		}
        else if(game.subScreen==2){
            drawMap();
            drawDialogFrame(1);
            graphics.setColor(16777215);
            graphics.drawString("Подтвердите покупку",centerX,centerY-60-12+4+offsetY+titleOffset,17);
            for(int i = 0; i < 160; i++)drawImageRegion(barImages[1], centerX-60+5+i-25, centerY-72+48+offsetY+5, 1, 57, 1, 0);
            graphics.setColor(0xffffff);
            graphics.fillRect(centerX-60+5-25, centerY-72+48+57+offsetY+5, 160, 40);
            graphics.setColor(0);
            graphics.drawRect(centerX-60+5-25-1, centerY-72+48+offsetY+5-1, 161, 98);

            int stock=0;
            int item=game.cursorY*7+game.cursorX;
            // Column 3 of the shop grid is item 6, not cursorY*7+3. This matches the icon drawn at
            // slot==3 on the list page, so the purchased item is the one the cursor sits on.
            if(game.cursorX==3) item=game.cursorY*7+6;
            // stockTable is scanned in order and the loop stops early once an entry's id passes
            // item, so rows must stay sorted by item id. stock stays 0 when the id is not listed.
            for(int j=0;j<29;j++){
                if(GameData.stockTable[j][0]==item){
                    stock=GameData.stockTable[j][1];
                    break;
                }
                else if(GameData.stockTable[j][0]>item){
                    break;
                }
            }

            graphics.setColor(0xffffff);
            graphics.drawString(game.getItemName(item),centerX-54-15,centerY-72+48-21+offsetY,20);
            int sheet=GameData.items[item][13]/100;
            int frame=GameData.items[item][13]%100;
            drawImageRegion(itemImages[sheet], centerX-73-10, centerY-72+48-22+offsetY, 16, 16, 17*frame, 0);
            graphics.setColor(0xffffff);
            if(item>=0&&item<=2){
            graphics.setColor(0xcd0000);
            graphics.drawString("Выздороветь: ",centerX-55-7,centerY-72+48-21+30+offsetY+5,20);
            graphics.setColor(0);
            graphics.drawString("" + GameData.items[item][5],centerX+55-12,centerY-72+48-21+30+offsetY+5,20);
            }
            else if(item>=3&&item<=5){
            graphics.setColor(0xcd0000);
            graphics.drawString("Недостаточно",centerX-55-7,centerY-72+48-21+30+offsetY+5,20);
            graphics.setColor(0);
            graphics.drawString("" + GameData.items[item][6],centerX+55-12,centerY-72+48-21+30+offsetY+5,20);
            }
            else if(item==6){
            graphics.setColor(0xcd0000);
            graphics.drawString("Выздороветь: ",centerX-55-17,centerY-72+48-21+30+offsetY+5,20);
            graphics.setColor(0);
            graphics.drawString("300",centerX+55-12,centerY-72+48-21+30+offsetY+5,20);
            }
            else if(item==7){
            graphics.setColor(0xcd0000);
            graphics.drawString("Не купить",centerX,centerY-72+48-21+30+offsetY+5,17);
            }

            graphics.setColor(0x2667);
            graphics.drawString(game.count+"Рюкзак",centerX,centerY+10+offsetY+5,17);

            drawImageRegion(arrowImage, centerX-8-30, centerY+10+3+offsetY+5, 9, 9, 18, 0);
            drawImageRegion(arrowImage, centerX+30, centerY+10+3+offsetY+5, 9, 9, 0, 0);
            graphics.setColor(0);
            // The total is the unit price times game.count, the quantity chosen with the arrows.
            // The quantity is 5 in this example, so a stored 5 shows 250.
            graphics.drawString("Деньги:"+((GameData.items[item][12]*10)*game.count)+" цена",centerX,centerY-72+47+47+20+offsetY+5,17);
            drawImageRegion(cursorImage, centerX+21, centerY+118+offsetY, 10, 10, 15, 11);
            drawNumber(GameData.money,centerX+32,centerY+119+offsetY,1);
            drawImageRegion(buttonImages[2], centerX-72, centerY+118+offsetY, 25, 12, 24, 40);
            drawImageRegion(buttonImages[2], centerX-48, centerY+116+offsetY, 41, 13, 25, 0);
        }
		else{
			drawMap();
            drawDialogFrame(1);

            graphics.setColor(16777215);
            graphics.drawString("Недостаточно места",centerX,centerY-60-12+4+offsetY+titleOffset,17);

            drawImageRegion(cursorImage, centerX+21, centerY+118+offsetY, 10, 10, 15, 11);
            drawNumber(GameData.money,centerX+32,centerY+119+offsetY,1);
            drawImageRegion(buttonImages[2], centerX-72, centerY+118+offsetY, 25, 12, 24, 40);
            drawImageRegion(buttonImages[2], centerX-48, centerY+116+offsetY, 41, 13, 25, 0);

            // Any subScreen above 2 lands here. Only 3 and 4 add text inside the box, and other
            // values show just the title and the empty box.
            drawBorderedBox(150, 145,25+offsetY);
            graphics.setColor(16777215);
            if(game.subScreen==3){
                graphics.drawString("Плавки камень пункты",centerX,centerY-50+13+20+offsetY,17);
                graphics.drawString("Информация",centerX,centerY-50+13+50+offsetY,17);
            }
            else if(game.subScreen==4){
                graphics.drawString("Подробности продажи",centerX,centerY-50+13+20+offsetY,17);
                graphics.drawString("Магия:",centerX,centerY-50+13+50+offsetY,17);
            }
            graphics.drawImage(arrowImage2,centerX-60, centerY+68+12+offsetY, 0);
		}
	}


    void drawMapPrompt()
    {
        drawMap();
        drawPanelAt(1);
        if (game.menuState == 20) {
            // The prompt depends on flags[20]: when zero it shows the mode question, otherwise a
            // notice that the map view is blocked.
            if(GameData.flags[20] == 0) {
                drawWrappedText("Подъемные большего режима?", game.messageWidth, 10, screenHeight - 50 - 10, 0xffffff, 22, 20);
            } else {
                drawWrappedText("Трудный режим не разрешает просмотр карты", game.messageWidth, 10, screenHeight - 50 - 10, 0xffffff, 22, 20);
            }
        }
        drawImageRegion(buttonImages[0], 0, (screenHeight - 55 - 11 + 2 - 10) - 7, 31, 16, 0, 16);
        drawImageRegion(buttonImages[0], screenWidth - 31, (screenHeight - 55 - 11 + 2 - 10) - 7, 31, 16, 0, 16);
        // The two outer arrow frames are drawn first from source row 16; the one at cursorX is
        // drawn again from row 0 over them, so only the selected side shows the other frame.
        drawImageRegion(buttonImages[0], game.cursorX==0?0:screenWidth - 31, (screenHeight - 55 - 11 + 2 - 10) - 7, 31, 16, 0, 0);
        drawImageRegion(buttonImages[1], 7, (screenHeight - 55 - 11 + 4 - 10) - 7, 11, 10, 17, 0);
        drawImageRegion(buttonImages[1], (screenWidth - 31) + 10, (screenHeight - 55 - 11 + 4 - 10) - 7, 11, 10, 17, 10);
        // The icon is redrawn at the selected side from source column 0, with the row picked by
        // cursorX, over the two icons drawn just before.
        drawImageRegion(buttonImages[1], game.cursorX==0?7:(screenWidth - 31) + 10, (screenHeight - 55 - 11 + 4 - 10) - 7, 11,10, 0, game.cursorX==0?0:10);
    }

    void refresh()
    {
        drawProgressBar();
    }

    void drawMinimap()
    {
        drawMap();
        drawDialogFrame(1);
        graphics.setColor(0xffffff);
        graphics.drawString(game.getLevelName(GameData.levelId), centerX, (centerY - 72 + 4) + offsetY + titleOffset, 17);
        graphics.setColor(0);
        graphics.fillRect(centerX - 40, (centerY - 50) + 8, 80, 100);
        graphics.setColor(0xc0c0c0);
        graphics.drawRect(centerX - 40 - 1, ((centerY - 50) + 8) - 1, 80 + 1, 100 + 1);

        if(game.layoutMode == 1) {
            drawWrappedText("Игровое меню ", 100, centerX - 40, centerY - 30, 0xffffff, 22, 20);
        } else {
            // Each map cell is drawn as a 2x2 pixel square, so the minimap inside the 80x100 box
            // fits at most 40 columns and 50 rows.
            for(int row = 0; row < game.mapRows; row++) {
                for(int col = 0; col < game.mapColumns; col++) {
                    if(game.tileFlags[row][col] == 0) {
                        graphics.setColor(0x494955);
                        graphics.fillRect((centerX - 40) + col * 2, ((centerY - 50) + 8) + row * 2, 2, 2);
                    }
                    // Objects 81 to 90 are drawn only when isBlocked allows it; the other object
                    // kinds below are drawn regardless of that check.
                    if(game.isBlocked(game.spriteMap[row][col]) && game.spriteMap[row][col] >= 81 && game.spriteMap[row][col] < 91) {
                        graphics.setColor(0xffffff);
                        graphics.fillRect((centerX - 40) + col * 2, ((centerY - 50) + 8) + row * 2, 2, 2);
                    }
                    if(game.spriteMap[row][col] >= 101 && game.spriteMap[row][col] <= 104) {
                        if(game.spriteMap[row][col] == 101) {
                            graphics.setColor(65280);
                        } else if(game.spriteMap[row][col] == 102) {
                            graphics.setColor(0xffff00);
                        } else if(game.spriteMap[row][col] == 103) {
                            graphics.setColor(65535);
                        } else if(game.spriteMap[row][col] == 104) {
                            graphics.setColor(0xff49ff);
                        }
                        // These markers, and the level 9 marker below, are drawn as three squares
                        // in a row plus one raised square, making a plus shape wider than a single
                        // cell.
                        graphics.fillRect((centerX - 40) + col * 2, ((centerY - 50) + 8) + row * 2, 2, 2);
                        graphics.fillRect(((centerX - 40) + col * 2) - 1, ((centerY - 50) + 8) + row * 2, 2, 2);
                        graphics.fillRect((centerX - 40) + 1 + col * 2, ((centerY - 50) + 8) + row * 2, 2, 2);
                        graphics.fillRect((centerX - 40) + col * 2, (((centerY - 50) + 8) - 1) + row * 2, 2, 2);
                    }
                    // On level 9 object 4 gets the larger marker; on other levels object 45 is
                    // drawn instead, because the else branch only runs when the level 9 check
                    // fails.
                    if(GameData.levelId == 9 && game.spriteMap[row][col] == 4) {
                        graphics.setColor(0xffff00);
                        graphics.fillRect((centerX - 40) + col * 2, ((centerY - 50) + 8) + row * 2, 2, 2);
                        graphics.fillRect(((centerX - 40) + col * 2) - 1, ((centerY - 50) + 8) + row * 2, 2, 2);
                        graphics.fillRect((centerX - 40) + 1 + col * 2, ((centerY - 50) + 8) + row * 2, 2, 2);
                        graphics.fillRect((centerX - 40) + col * 2, (((centerY - 50) + 8) - 1) + row * 2, 2, 2);
                    } else {
                        if(game.spriteMap[row][col] == 45) {
                            graphics.setColor(0xffdb00);
                            graphics.fillRect((centerX - 40) + col * 2, ((centerY - 50) + 8) + row * 2, 2, 2);
                        }
                    }
                    // The blink flag is flipped on every draw, so the player's marker alternates
                    // red and gold on each repaint of this screen.
                    if(GameData.posX == col && GameData.posY == row) {
                        if(game.blinkOn) {
                            game.blinkOn = false;
                            graphics.setColor(0xff0000);
                        } else {
                            game.blinkOn = true;
                            graphics.setColor(0xffdb00);
                        }
                        graphics.fillRect((centerX - 40) - 2 + col * 2, ((centerY - 50) + 8) + row * 2, 2 + 2, 2);
                        graphics.fillRect((centerX - 40) - 2 + col * 2, ((centerY - 50) + 8) - 2 + row * 2, 2 + 2, 2);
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
            for(int i = 0; i < 160; i++) {
                drawImageRegion(barImages[1], (((centerX - 60) + 7) + i) - 27, (centerY - 72 + 65) + 5 + offsetY, 1, 57, 1, 0);
            }
            graphics.setColor(0xffffff);
            graphics.fillRect((centerX - 60 + 7) - 27, ((centerY - 72 + 65) + 57 + 5) + offsetY, 160, 32);
            graphics.setColor(0);
            graphics.drawRect((centerX - 60 + 6) - 27, (centerY - 72 + 64) + 5 + offsetY, 160 + 1, 89 + 1);
            int doneCount = 0;
            // Counts the non-zero task entries; the count sets how many check marks are drawn,
            // regardless of where the zeros sit in the array.
            for (int i = 0; i < GameData.tasks.length; i++) {
                if (GameData.tasks[i] != 0) {
                    doneCount++;
                }
            }
            for (int mark = 0; mark < doneCount; mark++) {
                if (mark == 0) {
                    drawImageRegion(checkImage, centerX - 46, ((centerY - 31) - 13) + 5 + offsetY, 12, 12, 0, 29);
                } else {
                    // Marks after the first are laid out five per row, 19 pixels apart, and
                    // indices 5 and up move to a second row 20 pixels lower.
                    drawImageRegion(checkImage, (centerX - 46) - 1 + 19 * (mark>=5?mark-5:mark), ((centerY - 31) - 13) + (mark>=5?20:0) + 5 + offsetY, 15, 12, 12, 33);
                }
            }
            // At cursor (0,0) the text comes from getTaskText(0) instead of the tasks array, so
            // the first cell has its own fixed text.
            if(game.cursorY == 0 && game.cursorX == 0) {
                drawWrappedText(game.getTaskText(0), 140, (centerX - 52) - 22, ((centerY - 28) + 25) + 5 + offsetY, 0, 22, 20);
                drawImageRegion(cursorImage, (centerX - 46) - 4, ((centerY - 31) - 13) - 4 + 5 + offsetY, 6, 6, 16, 21);
                drawImageRegion(cursorImage, ((centerX - 46) - 4) + 13, ((centerY - 31) - 13) - 4 + 5 + offsetY, 6, 6, 22, 21);
                drawImageRegion(cursorImage, (centerX - 46) - 4, (((centerY - 31) - 13) - 4) + 13 + 5 + offsetY, 6, 6, 16, 27);
                drawImageRegion(cursorImage, ((centerX - 46) - 4) + 13, (((centerY - 31) - 13) - 4) + 13 + 5 + offsetY, 6, 6, 22, 27);
            } else {
                // The grid is five columns wide, so the task index is cursorX + cursorY * 5; the
                // cursor must stay inside the tasks array length.
                drawWrappedText(game.getTaskText(GameData.tasks[game.cursorX + game.cursorY * 5]), 140, (centerX - 52) - 22, ((centerY - 28) + 25) + 5 + offsetY, 0, 22, 20);
                // The four 6x6 pieces form the cursor's corners, offset 13 pixels apart and moved
                // by 19 horizontally and 20 vertically per cell, matching the check-mark grid.
                drawImageRegion(cursorImage, ((centerX - 46) - 4) + 19 * game.cursorX, ((centerY - 31) - 13) - 4 + 20 * game.cursorY + 5 + offsetY, 6, 6, 16, 21);
                drawImageRegion(cursorImage, (((centerX - 46) - 4) + 13) + 19 * game.cursorX, ((centerY - 31) - 13) - 4 + 20 * game.cursorY + 5 + offsetY, 6, 6, 22, 21);
                drawImageRegion(cursorImage, ((centerX - 46) - 4) + 19 * game.cursorX, (((centerY - 31) - 13) - 4) + 13 + 20 * game.cursorY + 5 + offsetY, 6, 6, 16, 27);
                drawImageRegion(cursorImage, (((centerX - 46) - 4) + 13) + 19 * game.cursorX, (((centerY - 31) - 13) - 4) + 13 + 20 * game.cursorY + 5 + offsetY, 6, 6, 22, 27);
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
        for(int i = 0; i < 160; i++) {
            drawImageRegion(barImages[1], (((centerX - 60) + 7) + i) - 27, (centerY - 72 + 45) + 10 + offsetY, 1, 57, 1, 0);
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
            // The cursor arrow steps 25 pixels per item, like the labels and the highlight.
            drawImageRegion(cursorImage, centerX - 60 + 4 - 15, (centerY - 72 + 45) + 5 + 25 * game.cursorX + 5 + offsetY, 15, 12, 0, 12);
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
        for(int i = 0; i < 160; i++) {
            // The bar strip is drawn one pixel column at a time across the 160-pixel width, using
            // a 1-pixel slice of the bar image so it stretches horizontally.
            drawImageRegion(barImages[1], ((centerX - 60) + 5 + i) - 25, ((centerY - 72 + 22) + 1) + 5 + 63 * game.saveSlot + offsetY, 1, 49, 1, 0);
        }
        graphics.setColor(0xffffff);
        // The white 10-pixel band fills the rest of the 59-pixel slot below the 49-pixel bar
        // strip.
        graphics.fillRect((centerX - 60) + 5 - 25, (((centerY - 72 + 22) + 1) + 5) + 63 * game.saveSlot + 49 + offsetY, 160, 10);
        graphics.setColor(0);
        graphics.drawRect((centerX - 60 + 4) - 25, (centerY - 72 + 21) + 1 + 5 + offsetY, 160 + 1, 59 + 1);
        graphics.drawRect((centerX - 60 + 4) - 25, ((centerY - 72 + 21) + 1) + 63 + 5 + offsetY, 160 + 1, 59 + 1);
        int count = 0;
        if(game.layoutMode == 1) {
            long playTime = 0L;
            byte[] timeData = game.recordStore.load("game_data_12");
            byte[] flagData = game.recordStore.load("game_data_22");
            // A slot counts as filled only when the record exists and byte 8 is non-zero;
            // otherwise the empty-slot or confirm text is drawn instead.
            if(game.menuState == 0 && timeData != null && timeData[8] !=0) {
                // the first 8 bytes hold the play time in milliseconds, little-endian
                playTime |= timeData[0] & 255L;
                playTime |= (timeData[1] & 255L) << 8;
                playTime |= (timeData[2] & 255L) << 16;
                playTime |= (timeData[3] & 255L) << 24;
                // Each byte is masked with 255 before shifting so a negative signed byte does not
                // sign-extend and overwrite the higher bytes already combined into the value.
                playTime |= (timeData[4] & 255L) << 32;
                playTime |= (timeData[5] & 255L) << 40;
                playTime |= (timeData[6] & 255L) << 48;
                playTime |= (timeData[7] & 255L) << 56;
                // Hours are total milliseconds divided by 1000, 60 and 60 with no modulo, so play
                // time above 24 hours still shows as a growing hour count; for example 5,400,000
                // ms shows 1.
                drawNumber((int) ((playTime / 1000L) / 60L / 60L), centerX - 42, ((centerY - 72 + 22) + 1) + 5 + offsetY, 0);
                drawImageRegion(cursorImage, (centerX - 42) + 8, ((centerY - 72 + 22) + 1) + 5 + offsetY, 4, 4, 29, 0);
                drawImageRegion(cursorImage, (centerX - 42) + 8, (((centerY - 72 + 22) + 1) + 4) + 5 + offsetY, 4, 4, 29, 0);
                // Minutes are taken modulo 60 so they wrap under the hour field; for example
                // 5,400,000 ms gives 90 total minutes, shown as 30.
                drawNumber((int) (((playTime / 1000L) / 60L) % 60L), (centerX - 42) + 19, ((centerY - 72 + 22) + 1) + 5 + offsetY, 0);
                graphics.drawString("хранение ", centerX - 53, (centerY - 72 + 22) + 18 + 5 + offsetY, 20);
                // This reads the second record without a null check, so it depends on
                // "game_data_22" existing whenever "game_data_12" holds a filled slot.
                if (flagData[19] == 1) {
                    drawImageRegion(backgroundImage2, ((centerX - 60) + 29 + 5) + 30 + 30, (((centerY - 72 + 22) + 1) + 41 - 19 + 5) + 5 + offsetY, 18, 22, 0, 0);
                    drawImageRegion(cursorImage, ((centerX - 60) + 29) + 30 + 30, ((centerY - 72 + 22) + 1) + 41 + 5 + 5 + offsetY, 13, 8, 0, 0);
                    // The number shown is byte 8 minus 20, clamped at 0, so stored values below 20
                    // all display as 0.
                    count = timeData[8] - 20;
                    if (count < 0) {
                        count = 0;
                    }
                    drawNumber(count, ((centerX - 60) + 29) + 30 + 30 + 19, ((centerY - 72 + 22) + 1) + 41 + 5 + 5 + offsetY, 0);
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
            long[] playTimes = new long[2];
            for (int slot = 0; slot < 2; slot++) {
                // A slot reads "game_data_1" + slot and "game_data_2" + slot, so the two slots use
                // keys ending in 0 and 1.
                byte[] timeData = game.recordStore.load("game_data_1" + slot);
                byte[] flagData = game.recordStore.load("game_data_2" + slot);
                // The slot is drawn as text instead of its saved time when the record is missing
                // or empty, when menuState is neither 0 nor 1, or when menuState is 1 and this is
                // the selected slot, which then asks for confirmation.
                if (timeData == null || timeData[8] ==0 || (game.menuState != 0 && (game.menuState != 1 || game.saveSlot == slot))) {
                    if(game.menuState == 1 && game.saveSlot==slot) {
                        graphics.drawString("Сохранить игру?", centerX, ((centerY - 72 + 22) + 3 + 5 + slot * 63) + offsetY, 17);
                    } else {
                        graphics.drawString("хранение " + (slot + 1), centerX, ((centerY - 72 + 22) + 18 + 5 + slot * 63) + offsetY, 17);
                    }
                } else {
                    playTimes[slot] |= timeData[0] & 255L;
                    playTimes[slot] |= (timeData[1] & 255L) << 8;
                    playTimes[slot] |= (timeData[2] & 255L) << 16;
                    playTimes[slot] |= (timeData[3] & 255L) << 24;
                    playTimes[slot] |= (timeData[4] & 255L) << 32;
                    playTimes[slot] |= (timeData[5] & 255L) << 40;
                    playTimes[slot] |= (timeData[6] & 255L) << 48;
                    playTimes[slot] |= (timeData[7] & 255L) << 56;
                    drawNumber((int) ((playTimes[slot] / 1000L) / 60L / 60L), centerX - 42, (((centerY - 72 + 22) + 1) + 5 + slot * 63) + offsetY, 0);
                    drawImageRegion(cursorImage, (centerX - 42) + 8, (((centerY - 72 + 22) + 1) + 5 + slot * 63) + offsetY, 4, 4, 39, 2);
                    drawImageRegion(cursorImage, (centerX - 42) + 8, ((((centerY - 72 + 22) + 1) + 4) + 5 + slot * 63) + offsetY, 4, 4, 39, 2);
                    drawNumber((int) (((playTimes[slot] / 1000L) / 60L) % 60L), (centerX - 42) + 19, (((centerY - 72 + 22) + 1) + 5 + slot * 63) + offsetY, 0);
                    graphics.drawString("хранение " + (slot + 1), centerX - 53, ((centerY - 72 + 22) + 18 + slot * 63 + 5) + offsetY, 20);
                    // As with the single-slot layout, the second record is indexed without a null
                    // check once the first record shows the slot as filled.
                    if (flagData[19] == 1) {
                        drawImageRegion(backgroundImage2, ((centerX - 60) + 29 + 5) + 40 + 40 - 10, (((centerY - 72 + 22) + 1) + 41 - 19 + slot * 63) + 5 + 5 + offsetY, 18, 22, 0, 0);
                        drawImageRegion(cursorImage, ((centerX - 60) + 29) + 40 + 40 - 10, (((centerY - 72 + 22) + 1) + 41) + slot * 63 + 5 + 5 + offsetY, 22, 10, 0, 0);
                        count = timeData[8] - 20;
                        if (count < 0) {
                            count = 0;
                        }
                        drawNumber(count, (((centerX - 60) + 29) + 40 + 40 + 19 + 10) - 10, (((centerY - 72 + 22) + 1) + 41) + slot * 63 + 5 + 5 + offsetY, 0);
                    }
                }
            }
        }
        // Slots are 63 pixels apart vertically, so the cursor moves by 63 per saveSlot step.
        drawImageRegion(cursorImage, centerX - 60 + 4 - 25, ((centerY - 72 + 41) + 5 + 63 * game.saveSlot) + offsetY, 15, 12, 0, 12);
        graphics.drawImage(backButton, centerX + 11 + 40, (centerY + 116) + offsetY, 0);
    }

    void drawExitConfirm()
    {
        drawMap();
        drawDialogFrame(1);
        graphics.setColor(0xffffff);
        graphics.drawString("Вернуться к", centerX, (centerY - 72 + 4) + offsetY + titleOffset, 17);

        for(int i = 0; i < 160; i++) {
            drawImageRegion(barImages[1], (((centerX - 60) + 5) + i) - 25, ((centerY - 72 + 48) - 10 + 5) + offsetY, 1, 57, 1, 0);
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


    /**
     * Each state selects a row of coin and slot glyphs. kind 0 never shows state 3 and shows state
     * 4 in its place.
     */
    void drawStatusIcon(int kind, int state, int x, int y) {
        if (kind == 0 && state == 3) {
            state = 4;
        }
        switch (state) {
            default:
                break;

            case 0:
                drawImageRegion(coinImage, x, y, 6, 7, 20, 11);
                drawImageRegion(coinImage, x + 8, y - 2, 23, 11, 26, 11);
                break;

            case 1:
                drawImageRegion(coinImage, x, y, 6, 7, 14, 11);
                drawImageRegion(coinImage, x + 8, y - 2, 23, 11, 26, 11);
                break;

            case 2:
                drawImageRegion(coinImage, x, y, 6, 7, 20, 11);
                drawImageRegion(coinImage, x + 8, y, 6, 7, 20, 11);
                // This case adds a second glyph, so the trailing element moves another 8 pixels
                // right.
                drawImageRegion(coinImage, x + 8 + 8, y - 2, 23, 11, 26, 11);
                break;

            case 3:
                drawImageRegion(coinImage, x, y, 6, 7, 14, 11);
                drawImageRegion(coinImage, x + 8, y, 6, 7, 14, 11);
                drawImageRegion(coinImage, x + 8 + 8, y - 2, 23, 11, 26, 11);
                break;

            case 4:
                drawImageRegion(coinImage, x, y, 6, 7, 20, 11);
                drawImageRegion(coinImage, x + 8, y, 7, 6, 7, 11);
                drawImageRegion(coinImage, x + 8 + 8, y - 2, 23, 11, 26, 11);
                break;
        }
    }

    void drawCursorFrame(int index, int x, int y, int srcY) {
        switch (index) {
            default:
                break;

            case 0:
                // srcY is the source y, so the caller selects the glyph row. index selects
                // the width and the source column.
                drawImageRegion(keyGlyphs, x, y, 13, 18, 17, srcY);
                break;

            case 1:
                drawImageRegion(keyGlyphs, x, y, 13, 18, 30, srcY);
                break;

            case 2:
                drawImageRegion(keyGlyphs, x, y, 17, 18, 0, srcY);
                break;

            case 3:
                drawImageRegion(keyGlyphs, x, y, 17, 18, 43, srcY);
                break;

            case 4:
                drawImageRegion(keyGlyphs, x, y, 25, 18, 60, srcY);
                break;

            case 5:
                drawImageRegion(keyGlyphs, x, y, 17, 18, 85, srcY);
                break;
        }
    }

    void drawBackground() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        frameTick = 0;
        // For these hero state combinations the background is skipped entirely.
        if ((game.actionState[2][0] == 3 && game.actionState[2][6] == 5 && (game.actionState[2][4] == 2 || game.actionState[2][4] == 3 || game.actionState[2][4] == 4) || game.actionState[0][0] == 3 && game.actionState[0][6] == 8
                && (game.heroActions[0][0] == 4 || game.heroActions[0][0] == 5 || game.heroActions[0][0] == 6)))
        {
            return;
        }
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
            // In sky stages every sprite drawn in drawUnits is pushed down 40 pixels through
            // frameTick.
            frameTick = 40;
            // Ground offset is centerX - 16*tileCount - 8 plus scrollX taken modulo 16, so the
            // 16-pixel columns wrap seamlessly. For example, scrollX 37 gives 37 - 32 = 5. Java
            // division truncates, so a negative scrollX gives a negative remainder.
            int groundX = centerX - 16 * game.tileCount + game.scrollX - game.scrollX / 16 * 16 - 8;
            // Far layer scrolls at one third of scrollX and wraps every 48 pixels, giving parallax
            // against the ground.
            int farX = centerX - 48 * (game.tileCount / 2) + game.scrollX / 3 - game.scrollX / 3 / 48 * 48;
            graphics.setColor(5271792);
            graphics.fillRect(0, 0, screenWidth, centerY + 8 - 19);
            graphics.drawImage(backgroundTiles[3], 0, centerY + 8 - 18 - 19, 36);
            for (int i = 0; i < game.tileCount; i++)
                graphics.drawImage(backgroundTiles[2], farX + 48 * i, centerY + 8 - 19 + 22 + 20, 36);

            for (int i = 0; i < 6; i++) {
                // Six copies, 100 pixels apart, cover 600 pixels of width for each of the two
                // drifting layers.
                graphics.drawImage(backgroundTiles[4], 100 * i - 6 - fastDrift, centerY + 8 - 20 - 35 - 19 - 20 - 20, 36);
                graphics.drawImage(backgroundTiles[5], 55 + 100 * i - slowDrift, centerY + 8 - 35 - 19 - 20 - 20, 36);
            }

            // The first layer moves one pixel per frame and the second every other frame, so the
            // second drifts at half speed.
            fastDrift++;
            if (fastDrift % 2 == 0)
                slowDrift++;
            // The first layer's drift restarts at 300, the second's at 200.
            if (fastDrift == 300)
                fastDrift = 0;
            if (slowDrift == 200)
                slowDrift = 0;
            // The loop uses <= so one extra column is drawn, covering the gap left by the wrap
            // offset. Anchor 17 is TOP|HCENTER.
            for (int i = 0; i <= game.groundColumns; i++) {
                graphics.drawImage(backgroundTiles[1], groundX + 16 * i, centerY + 8 - 19 + 22 + 20, 17);
                graphics.drawImage(backgroundTiles[0], groundX + 16 * i, centerY + 8 + 14 + 22 + 20, 17);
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
                game.unitController.update(game.units[j], j);
                drawSprite(game.units[j]);
            }

        drawBottomBar();
    }

    void drawUnits() {
        drawBackground();
        for (int j = game.units.length - 1; j >= 0; j--)
            if (game.units[j] != null)
                drawSprite(game.units[j]);

        // shownHeroes counts the heroes drawn this frame. The selection arrow appears only when
        // more than one hero is visible.
        int shownHeroes = 0;
        for (int slot = 2; slot >= 0; slot--)
            switch (game.partyMembers[slot]) {
            case 0:
            case 1:
            case 2:
                if (PlayerData.memberActive[game.partyMembers[slot]] == 1) {
                    shownHeroes++;
                    drawCharacter(game.actionState[game.partyMembers[slot]][1], game.actionState[game.partyMembers[slot]][2] + game.xOffsets[game.partyMembers[slot]], game.actionState[game.partyMembers[slot]][3], 2 * slot);
                    if (game.heroFlash[game.partyMembers[slot]] != 0) {
                        // The flash lasts four frames: the member's counter in
                        // actionState[partyMembers[slot]][7] is cleared when it passes 3.
                        game.actionState[game.partyMembers[slot]][7]++;
                        if (game.actionState[game.partyMembers[slot]][7] > 3) {
                            game.heroFlash[game.partyMembers[slot]] = 0;
                            game.actionState[game.partyMembers[slot]][7] = 0;
                        }
                    }
                }
                break;

            default:
                break;
            }

        for (int j = game.units.length - 1; j >= 0; j--)
            if (game.units[j] != null) {
                // A spriteInfo[0] of 99 means there is nothing to draw for this unit.
                if (game.units[j].spriteInfo[0] == 99)
                    continue;
                // In state 4, state[5] picks a cluster of two or three copies of the icon. The
                // shadow strip is drawn for clusters 1 and 2 but not for cluster 3.
                if (game.units[j].state[0] == 4) {
                    if (game.units[j].state[5] == 1) {
                        drawImageRegion(battleIcons[19], centerX - 60 + game.units[j].state[2], centerY + 10 + game.units[j].state[13] + frameTick, 27, 13, 0, 13);
                        graphics.drawImage(battleIcons[game.units[j].spriteInfo[0]], centerX - 60 + game.units[j].state[2] + game.units[j].offsetX + game.units[j].spriteInfo[1] - 2, centerY + 20 + game.units[j].state[3] + game.units[j].offsetY + game.units[j].spriteInfo[2] - 12 + frameTick, 36);
                        graphics.drawImage(battleIcons[game.units[j].spriteInfo[0]], centerX - 60 + game.units[j].state[2] + game.units[j].offsetX + game.units[j].spriteInfo[1] - 2 - 5, centerY + 20 + game.units[j].state[3] + game.units[j].offsetY + game.units[j].spriteInfo[2] - 6 + frameTick, 36);
                    } else if (game.units[j].state[5] == 2) {
                        drawImageRegion(battleIcons[19], centerX - 60 + game.units[j].state[2], centerY + 10 + game.units[j].state[13] + frameTick, 27, 13, 0, 13);
                        graphics.drawImage(battleIcons[game.units[j].spriteInfo[0]], centerX - 60 + game.units[j].state[2] + game.units[j].offsetX + game.units[j].spriteInfo[1] - 8, centerY + 20 + game.units[j].state[3] + game.units[j].offsetY + game.units[j].spriteInfo[2] - 13 + frameTick, 36);
                        graphics.drawImage(battleIcons[game.units[j].spriteInfo[0]], centerX - 60 + game.units[j].state[2] + game.units[j].offsetX + game.units[j].spriteInfo[1] - 8 + 5, centerY + 20 + game.units[j].state[3] + game.units[j].offsetY + game.units[j].spriteInfo[2] - 13 - 8 + frameTick, 36);
                        graphics.drawImage(battleIcons[game.units[j].spriteInfo[0]], centerX - 60 + game.units[j].state[2] + game.units[j].offsetX + game.units[j].spriteInfo[1] - 8 - 3, centerY + 20 + game.units[j].state[3] + game.units[j].offsetY + game.units[j].spriteInfo[2] - 13 + 8 + frameTick, 36);
                    } else if (game.units[j].state[5] == 3) {
                        graphics.drawImage(battleIcons[game.units[j].spriteInfo[0]], centerX - 60 + game.units[j].state[2] + game.units[j].offsetX + game.units[j].spriteInfo[1] - 8 - 3, centerY + 20 + game.units[j].state[3] + game.units[j].offsetY + game.units[j].spriteInfo[2] - 13 - 3 + frameTick, 36);
                        graphics.drawImage(battleIcons[game.units[j].spriteInfo[0]], centerX - 60 + game.units[j].state[2] + game.units[j].offsetX + game.units[j].spriteInfo[1] - 8 + 5, centerY + 20 + game.units[j].state[3] + game.units[j].offsetY + game.units[j].spriteInfo[2] - 13 - 8 - 3 + frameTick, 36);
                        graphics.drawImage(battleIcons[game.units[j].spriteInfo[0]], centerX - 60 + game.units[j].state[2] + game.units[j].offsetX + game.units[j].spriteInfo[1] - 8 - 3 - 3, centerY + 20 + game.units[j].state[3] + game.units[j].offsetY + game.units[j].spriteInfo[2] - 13 + 8 + frameTick, 36);
                    }
                } else {
                    graphics.drawImage(battleIcons[game.units[j].spriteInfo[0]], centerX - 60 + game.units[j].state[2] + game.units[j].offsetX + game.units[j].spriteInfo[1], centerY + 20 + game.units[j].state[3] + game.units[j].offsetY + game.units[j].spriteInfo[2] + frameTick, 36);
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
        if (shownHeroes > 1)
            drawImageRegion(arrowImage, centerX - 60 - 18 + game.actionState[game.selectedHero][2] + game.xOffsets[game.selectedHero], centerY + 20 - 50 + (game.selectedHero != 0 || game.actionState[0][0] != 3 || game.actionState[0][6] != 0 ? 0 : game.actionState[0][3]), 9, 9, 9, 0);
        drawProgressBars();
        for (int skillSlot = 0; skillSlot < 2; skillSlot++) {
            // A skill value of 99 means the slot is empty and is skipped.
            int skill = game.getSkill(skillSlot);
            boolean highlighted = false;
            if (skill == 99)
                continue;
            // Only the first active hero with this skill ready is highlighted. Heroes in states 6
            // and 7 are excluded. After one highlight, both loops stop, so at most one icon is
            // drawn per frame.
            for (int slot = 0; slot < 3; slot++) {
                if (PlayerData.memberActive[game.partyMembers[slot]] != 1 || game.actionState[game.partyMembers[slot]][0] == 6 || game.actionState[game.partyMembers[slot]][0] == 7 || game.heroSkillReady[game.partyMembers[slot]][skillSlot] != 1)
                    continue;
                highlighted = true;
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

            if (highlighted) {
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
        int rowOffset = 20;
        graphics.setColor(9605802);
        graphics.fillRect(centerX - 92, centerY - 120 + 15 + rowOffset, 184, 4);
        graphics.setColor(0);
        graphics.drawLine(centerX - 92, centerY - 121 + 15 + rowOffset, (centerX - 92) + 183, centerY - 121 + 15 + rowOffset);
        graphics.drawLine(centerX - 92, centerY - 115 + 15 + rowOffset, (centerX - 92) + 183, centerY - 115 + 15 + rowOffset);
        graphics.setColor(4802901);
        graphics.drawLine(centerX - 92, centerY - 116 + 15 + rowOffset, (centerX - 92) + 183, centerY - 116 + 15 + rowOffset);
        drawImageRegion(barSprites, (centerX - 92) - 4, centerY - 120 + 15 + rowOffset, 4, 6, 15, 5);
        drawImageRegion(barSprites, centerX - 92 + 184, centerY - 120 + 15 + rowOffset, 4, 6, 19, 5);
        drawImageRegion(barSprites, centerX - 92 + 10, ((centerY - 121) + 15) - 15 - 5 + rowOffset, 23, 12, 0, 11);
        drawImageRegion(barSprites, centerX - 92 + 13, ((centerY - 120) + 15) - 7 + rowOffset, 7, 5, 15, 0);
        for (int j = game.units.length - 1; j >= 0; j--)
            if (game.units[j] != null)
                if (((centerX - 92) + 17) + 5 + 150 - (game.scrollX + 60 - game.units[j].state[2]) * 150 / 560 > centerX - 92 + 184)
                    drawImageRegion(barSprites, centerX - 92 + 184, ((centerY - 120) + 15) - 7 - j + rowOffset, 5, 10, 10, 0);
                else if (((centerX - 92) + 17) + 5 + 150 - (game.scrollX + 60 - game.units[j].state[2]) * 150 / 560 < centerX - 92 + 10)
                    drawImageRegion(barSprites, centerX - 92 + 10, ((centerY - 120) + 15) - 7 - j + rowOffset, 5, 10, 10, 0);
                else
                    drawImageRegion(barSprites, (((centerX - 92) + 17) + 5 + 150) - (game.scrollX + 60 - game.units[j].state[2]) * 150 / 560, ((centerY - 120) + 15) - 7 - j + rowOffset, 5, 10, 10, 0);

        for (int k = 2; k >= 0; k--)
            if (PlayerData.memberActive[game.partyMembers[k]] == 1)
                if (centerX - 92 + 17 + 150 - (game.scrollX + 60 - game.actionState[game.partyMembers[k]][2]) * 150 / 560 > centerX - 92 + 184)
                    drawImageRegion(barSprites, centerX - 92 + 184, ((centerY - 120) + 15) - 7 - k + rowOffset, 5, 10, game.partyMembers[k] == game.selectedHero ? game.blinkPhase * 5 : 0, 0);
                else if (centerX - 92 + 17 + 150 - (game.scrollX + 60 - game.actionState[game.partyMembers[k]][2]) * 150 / 560 < centerX - 92 + 10)
                    drawImageRegion(barSprites, centerX - 92 + 10, ((centerY - 120) + 15) - 7 - k + rowOffset, 5, 10, game.partyMembers[k] == game.selectedHero ? game.blinkPhase * 5 : 0, 0);
                else
                    drawImageRegion(barSprites, (centerX - 92 + 17 + 150) - (game.scrollX + 60 - game.actionState[game.partyMembers[k]][2]) * 150 / 560, ((centerY - 120) + 15) - 7 - k + rowOffset, 5, 10, game.partyMembers[k] == game.selectedHero ? game.blinkPhase * 5 : 0, 0);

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
     * Draws the numbers first and second as "first<sep>second" using 6x7 digit glyphs with a
     * 7-pixel advance, centred horizontally on x with the bottom edge at y.
     */
    void drawTwoDigitNumber(int first, int second, int x, int y) {
        String firstDigits = "" + first;
        String secondDigits = "" + second;
        int glyphWidth = 6;
        int glyphHeight = 7;
        int firstLength = firstDigits.length();
        int secondLength = secondDigits.length();
        // The total width is (digits + 1 separator) * 7. For example, 12 and 5 give 4 glyphs,
        // which is 28 pixels, so drawing starts at x - 14.
        int left = x - (firstLength + secondLength + 1) * (glyphWidth + 1) / 2;
        for (int i = 0; i < firstLength; i++) {
            // Glyph source x is the digit value times 6, so digit d is read from the region d*6 to
            // d*6 + 5 of smallDigitImage.
            int srcX = (firstDigits.charAt(i) - '0') * glyphWidth;
            graphics.drawRegion(smallDigitImage, srcX, 0, glyphWidth, glyphHeight, 0, left + i * 7, y, 36);
        }

        int glyphX = left + firstLength * 7;
        // separator glyph follows the ten digits
        graphics.drawRegion(smallDigitImage, 60, 0, glyphWidth, glyphHeight, 0, glyphX, y, 36);
        glyphX += 7;
        for (int i = 0; i < secondLength; i++) {
            int srcX = (secondDigits.charAt(i) - '0') * glyphWidth;
            graphics.drawRegion(smallDigitImage, srcX, 0, glyphWidth, glyphHeight, 0, glyphX, y, 36);
            glyphX += 7;
        }

    }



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
        // The slot index only picks the column. All per-member data is looked up through
        // partyMembers[slot], so the members in a panel follow the party order, not their member
        // ids.
        for (int slot = 0; slot < 3; slot++) {
            if (PlayerData.memberActive[this.game.partyMembers[slot]] == 1) {
                // Only outside phase 1, statusMark is drawn over a member whose status slot 0 or 1
                // holds a value from 1 to 7. Zero and 8 or more draw nothing.
                if (this.game.battlePhase == 0 &&
                        ((this.game.statusEffects[this.game.partyMembers[slot]][0] != 0 && this.game.statusEffects[this.game.partyMembers[slot]][0] < 8)
                                || (this.game.statusEffects[this.game.partyMembers[slot]][1] != 0 && this.game.statusEffects[this.game.partyMembers[slot]][1] < 8))) {
                    // Unlike the panels, this x comes from the member's own actionState[..][2] and
                    // xOffsets, so the marker follows the member's sprite and not the slot column.
                    this.graphics.drawImage(this.statusMark,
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
                // images. Ticks 37 to 39 use battleIcons[6] to [8].
                if (this.game.actionState[0][4] == 36) {
                    this.graphics.setColor(16448246);
                    this.graphics.fillArc(this.centerX - 60 - 48 + dx
                                    + (40 - this.game.actionState[0][4]) * 0x0B,
                            this.centerY + 20 - lift + dy - 48, 48, 48, 360, 360);
                } else {
                    this.graphics.drawImage(this.battleIcons[5 + (this.game.actionState[0][4] - 36)],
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
                // Sprite ids 0x14 to 0x16 are read from battleIcons, not charSprites, and ignore
                // dy. Every other id moves with dy.
                if (this.game.charSprite[0][0] == 0x14 || this.game.charSprite[0][0] == 0x15
                        || this.game.charSprite[0][0] == 0x16) {
                    this.graphics.drawImage(this.battleIcons[this.game.charSprite[0][0]],
                            this.centerX - 60 + dx + this.game.charSprite[0][1],
                            this.centerY + 20 - lift + this.game.charSprite[0][2], 0x28);
                } else {
                    this.graphics.drawImage(this.charSprites[this.game.charSprite[0][0]],
                            this.centerX - 60 + dx + this.game.charSprite[0][1],
                            this.centerY + 20 - lift + dy + this.game.charSprite[0][2], 0x28);
                }
            } else if (this.game.actionState[0][0] == 4) {
                this.graphics.drawImage(this.battleIcons[this.game.charSprite[0][0]],
                        this.centerX - 60 + dx + this.game.charSprite[0][1],
                        this.centerY + 20 - lift + dy + this.game.charSprite[0][2], 0x28);
            } else if (this.game.actionState[0][0] == 5) {
                // Action 5: tick 1 shows one frame of a two-frame strip from battleIcons[19]
                // (region 27x13, source y 13), then icon 11 twice. Tick 2 shows the same frame and
                // icon 12 three times. Tick 3 shows icon 13 three times with no strip frame.
                if (this.game.actionState[0][4] == 1) {
                    this.drawImageRegion(this.battleIcons[19],
                            this.centerX - 60 - 34 + dx,
                            this.centerY + 20 - 50 - lift + dy, 0x1B, 0x0D, 0, 13);
                    this.graphics.drawImage(this.battleIcons[11],
                            this.centerX - 60 + dx,
                            this.centerY + 20 - lift + dy - 15 - 12, 0x28);
                    this.graphics.drawImage(this.battleIcons[11],
                            this.centerX - 60 + dx + 5,
                            this.centerY + 20 - lift + dy - 15 - 6, 0x28);
                } else if (this.game.actionState[0][4] == 2) {
                    this.drawImageRegion(this.battleIcons[19],
                            this.centerX - 60 - 34 + dx,
                            this.centerY + 20 - 50 - lift + dy, 0x1B, 0x0D, 0, 13);
                    this.graphics.drawImage(this.battleIcons[12],
                            this.centerX - 60 + dx + 6,
                            this.centerY + 20 - lift + dy - 15 - 13, 0x28);
                    this.graphics.drawImage(this.battleIcons[12],
                            this.centerX - 60 + dx + 6 - 5,
                            this.centerY + 20 - lift + dy - 15 - 13 - 8, 0x28);
                    this.graphics.drawImage(this.battleIcons[12],
                            this.centerX - 60 + dx + 6 + 3,
                            this.centerY + 20 - lift + dy - 15 - 13 + 8, 0x28);
                } else if (this.game.actionState[0][4] == 3) {
                    this.graphics.drawImage(this.battleIcons[13],
                            this.centerX - 60 + dx + 6 + 3,
                            this.centerY + 20 - lift + dy - 15 - 13 - 3, 0x28);
                    this.graphics.drawImage(this.battleIcons[13],
                            this.centerX - 60 + dx + 6 - 5,
                            this.centerY + 20 - lift + dy - 15 - 13 - 8 - 3, 0x28);
                    this.graphics.drawImage(this.battleIcons[13],
                            this.centerX - 60 + dx + 6 + 3 + 3,
                            this.centerY + 20 - lift + dy - 15 - 13 + 8, 0x28);
                }
            }
        }

        // Draw effect level icon
        if (this.game.effectLevel > 0 && this.game.actionState[0][0] != 6 && this.game.actionState[0][0] != 7) {
            if (this.game.effectLevel == 1) {
                this.graphics.drawImage(this.battleIcons[9],
                        this.centerX - 60 - 17 + dx, this.centerY + 20 - 27, 17);
            } else if (this.game.effectLevel == 2) {
                this.graphics.drawImage(this.battleIcons[10],
                        this.centerX - 60 - 17 + dx, this.centerY + 20 - 40, 17);
            } else if (this.game.effectLevel == 3) {
                this.graphics.drawImage(this.battleIcons[16],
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
                    this.drawImageRegion(this.battleIcons[19],
                            this.centerX - 60 - 34 + dx,
                            this.centerY + 20 - 50 - lift + dy, 0x1B, 0x0D, 0, 0);
                    this.graphics.drawImage(this.battleIcons[18],
                            this.centerX - 60 - 40 + dx,
                            this.centerY + 20 - 5 - lift + dy, 0x24);
                }
                this.drawNumber(this.game.actionState[0][7], this.centerX - 60 - 13 + dx,
                        this.centerY + 20 - 34 - lift + dy - 10, 0, 0);
            } else if (this.game.actionState[0][4] == 2) {
                if (this.game.bubbleFlags[0] == 1) {
                    this.drawImageRegion(this.battleIcons[19],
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
                // These extra frames are drawn before the main frame below, so the main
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
            // RIGHT, and effect[0] indexes battleIcons.
            if ((unit.effectActive != 0) &&
                    ((unit.effectType == 6) || (unit.effectType == 7))) {
                graphics.drawImage(battleIcons[unit.effect[0]], this.centerX + -60 + unit.effect[1] + unit.effect[3], this.centerY + 20 + unit.effect[2] + frameTick, 40);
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
                        drawImageRegion(battleIcons[19], this.centerX + -60 + -10 + unit.state[2], this.centerY + 10 + unit.state[13] + frameTick, 27, 13, 0, 0);
                        graphics.drawImage(battleIcons[18], this.centerX + -60 + -20 + unit.state[2] + unit.shiftX, this.centerY + 20 + unit.state[3] + unit.shiftY + frameTick, 36);
                    }
                    drawNumber(unit.state[11], this.centerX + -60 + unit.state[2] + unit.shiftX, this.centerY + 30 + unit.state[13] + -10 + frameTick, 0, 1);
                } else {
                    if (unit.state[5] == 2 && unit.marked == 1) {

                        drawImageRegion(battleIcons[19], this.centerX + -60 + -10 + unit.state[2], this.centerY + 10 + unit.state[13] + frameTick, 27, 13, 0, 0);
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
    void drawDropInfo() {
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
            graphics.drawString("[" + game.getItemName(this.game.foundItem) + "]", this.centerX, this.centerY + -20 + 20 + this.offsetY, 17);
        } else {
            graphics.setColor(16777215);
            graphics.drawString("Нет места", this.centerX, this.centerY + -40 + this.offsetY, 17);
            graphics.drawString("Хранение доступно", this.centerX, this.centerY + -40 + 20 + this.offsetY, 17);
            graphics.drawString("Пункты", this.centerX, this.centerY + -40 + 40 + this.offsetY, 17);
        }
        // Anchor 0 is treated as TOP | LEFT, so the arrow is placed at 70 pixels left of center.
        graphics.drawImage(this.arrowImage2, this.centerX - 70, this.centerY + 60 + this.offsetY, 0);
    }


    void drawResultOverlay()
    {
            if(backgroundTiles[0]!=null)
            {
                drawUnits();
            }

            int boxY = offsetY;
            drawBorderedBox(150, 150, boxY);
            int resultRow = 0;
            int member;
            int shownLevel;
            int percent;
            if(game.timer == 0)
            {
                for(member = 0;  member < 3; ++member)
                {
                    if(PlayerData.memberActive[member] == 1)
                    {
                        drawImageRegion(backgroundImage2, centerX - 35 - 9, centerY - 56 + member * 30 + offsetY, 18, 22, 0, 0);
                        drawImageRegion(cursorImage, centerX - 60 + 47, centerY - 56 + 2 + member * 30 + offsetY, 22, 10, 0, 0);
                        // The level is shown 20 lower and clamped at 0, so levels 20 and below all
                        // show as 0.
                        shownLevel = PlayerData.level[member] - 20;
                        if(shownLevel < 0)
                        {
                            shownLevel = 0;
                        }

                        drawNumber(shownLevel, centerX - 60 + 47 + 15 + 10, centerY - 56 + 2 + member * 30 + offsetY, 1);
                        drawImageRegion(barImage, centerX - 60 + 47, centerY - 56 + 2 + 12 + member * 30 + offsetY, 23, 12, 0, 55);
                        // The needed experience is 10*L*L + 2*L. At level 5 that is 260, and 130
                        // experience shows as 50. Level 0 would divide by zero.
                        percent = PlayerData.experience[member] * 100 / (10 * (PlayerData.level[member] * PlayerData.level[member]) + 2 * PlayerData.level[member]);
                        drawNumber(percent, centerX - 60 + 47 + 20 + 10, centerY - 56 + 2 + 11 + member * 30 + 2 + offsetY, 0);
                        drawImageRegion(cursorImage, centerX - 60 + 47 + 20 + 16, centerY - 56 + 2 + 11 + member * 30 + 2 + offsetY, 6, 8, 33, 2);
                        drawNumber(100, centerX - 60 + 47 + 20 + 16 + 17, centerY - 56 + 2 + 11 + member * 30 + 2 + offsetY, 0);
                        // The level-up badge alternates between two 30-pixel-wide frames on
                        // game.blinkOn: rows 0..12 when blinking and rows 13..24 otherwise.
                        if(game.heroStates[member] == 1 && badgeImage != null)
                        {
                            byte badgeWidth = 30;
                            byte badgeHeight = 13;
                            if(!game.blinkOn)
                            {
                                badgeHeight = 12;
                            }

                            byte badgeSrcY = 0;
                            if(!game.blinkOn)
                            {
                                badgeSrcY = 13;
                            }

                            drawImageRegion(badgeImage, centerX - 35 - 9 - 6, centerY - 56 - 3 + member * 30 + offsetY, badgeWidth, badgeHeight, 0, badgeSrcY);
                        }
                    }
                }

                drawImageRegion(cursorImage, centerX - 57 + 15, centerY + 32 + offsetY, 10, 10, 15, 11);
                graphics.setColor(16777215);
                graphics.drawString(game.expChange + " получено", centerX - 57 + 15 + 12, centerY - 2 + 32 + offsetY, 20);
                graphics.drawImage(arrowImage2, centerX - 50, centerY + 48 + offsetY, 0);
            }
            else
            {
                if(game.timer == 2)
                {
                    for(member = 0; member < 3; ++member)
                    {
                        if(PlayerData.memberActive[member] == 1)
                        {
                            drawImageRegion(backgroundImage2, centerX - 35 - 9, centerY - 56 + member * 30 + offsetY, 18, 22, 0, 0);
                            drawImageRegion(cursorImage, centerX - 60 + 47, centerY - 56 + 2 + member * 30 + offsetY, 22, 10, 0, 0);
                            shownLevel = PlayerData.level[member] - 20;
                            if(shownLevel < 0)
                            {
                                shownLevel = 0;
                            }

                            drawNumber(shownLevel, centerX - 60 + 47 + 15 + 10, centerY - 56 + 2 + member * 30 + offsetY, 1);
                            drawImageRegion(barImage, centerX - 60 + 47, centerY - 56 + 2 + 12 + member * 30 + offsetY, 23, 12, 0, 55);
                            byte hundred = 100;
                            int expValue = PlayerData.experience[member];
                            int expNeeded = 10 * (PlayerData.level[member] * PlayerData.level[member]) + 2 * PlayerData.level[member];
                            percent = expValue * hundred / expNeeded;
                            // This y differs from the first branch by the 11 + 2 split but lands
                            // on the same row, 13 below the level line.
                            drawNumber(percent, centerX - 60 + 47 + 20 + 10, centerY - 56 + 2 + 13 + member * 30 + offsetY, 0);
                            drawImageRegion(cursorImage, centerX - 60 + 47 + 20 + 16, centerY - 56 + 2 + 11 + member * 30 + 2 + offsetY, 6, 8, 33, 2);
                            drawNumber(100, centerX - 60 + 47 + 20 + 16 + 17, centerY - 56 + 2 + 11 + member * 30 + 2 + offsetY, 0);
                        }
                    }

                    if(game.expChange == 0)
                    {
                        graphics.setColor(16777215);
                        graphics.drawString("Опыта потеряно", centerX, centerY - 2 + 32 + offsetY, 17);
                    }
                    else
                    {
                        drawImageRegion(cursorImage, centerX - 57 + 15, centerY + 32 + offsetY, 10, 10, 15, 11);
                        graphics.setColor(16777215);
                        // An expChange of exactly 99 is treated as a marker and shows a no-loss
                        // message instead of the number.
                        if(game.expChange == 99)
                        {
                            graphics.drawString("0 потерь", centerX - 57 + 15 + 12, centerY - 2 + 32 + offsetY, 20);
                        }
                        else
                        {
                            graphics.drawString(game.expChange + " потеряно", centerX - 57 + 15 + 12, centerY - 2 + 32 + offsetY, 20);
                        }
                    }

                    graphics.drawImage(arrowImage2, centerX - 50, centerY + 48 + offsetY, 0);
                }
                else if(game.timer == 3)
                {
                    graphics.setColor(16777215);
                    graphics.drawString("Теперь", centerX, centerY - 45 + offsetY, 17);
                    graphics.drawString("С чего начать?", centerX, centerY - 30 + offsetY, 17);
                }
            }

        }

    void drawEnding()
    {
        if(game.nextScreen == 0)
        {
            graphics.setColor(16815);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // The ending text scrolls upward 5 pixels per step, starting from the bottom edge.
            drawWrappedText(game.endingText, game.endingTextWidth, centerX, screenHeight - game.timer * 5, 16777215, 22, 17);
        }
        else if(game.nextScreen == 1)
        {
            drawMenuBackground();
        }
        else if(game.nextScreen == 2)
        {
            drawMenuBackground();
            graphics.setColor(16777215);
            // Drawing the label in white at four one-pixel offsets and then in black on top gives
            // it an outline.
            graphics.drawString("Clear Time :", centerX - 55 - 1, screenHeight - 15, 36);
            graphics.drawString("Clear Time :", centerX - 55 + 1, screenHeight - 15, 36);
            graphics.drawString("Clear Time :", centerX - 55, screenHeight - 15 - 1, 36);
            graphics.drawString("Clear Time :", centerX - 55, screenHeight - 15 + 1, 36);
            graphics.setColor(0);
            graphics.drawString("Clear Time :", centerX - 55, screenHeight - 15, 36);
            // hours, then minutes, separated by a colon drawn from two dots
            int timePart = (int)(GameData.playTime / 1000L / 60L / 60L);
            drawNumber(timePart, centerX - 42 + 63 + 9, screenHeight - 25, 0);
            // The two 4x4 dots taken from cursorImage are stacked to draw the colon.
            drawImageRegion(cursorImage, centerX - 42 + 63 + 9 + 8, screenHeight - 25, 4, 4, 39, 2);
            drawImageRegion(cursorImage, centerX - 42 + 63 + 9 + 8, screenHeight - 25 + 4, 4, 4, 39, 2);
            timePart = (int)(GameData.playTime / 1000L / 60L % 60L);
            drawNumber(timePart, centerX - 42 + 63 + 9 + 19, screenHeight - 25, 0);
        }

    }

    void drawGameOver()
    {
        if(game.loadStage == 0)
        {
            graphics.setColor(0);
            // Transition 0 closes black bars 10 pixels deep per step in from all four edges.
            graphics.fillRect(0, 0, screenWidth, 10 * game.timer);
            graphics.fillRect(0, screenHeight - 10 * game.timer, screenWidth, 10 * game.timer);
            graphics.fillRect(0, 0, 10 * game.timer, screenHeight);
            graphics.fillRect(screenWidth - 10 * game.timer, 0, 10 * game.timer, screenHeight);
        }
        else if(game.loadStage == 1)
        {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // Transition 1 slides two icons in from opposite sides at 15 pixels per step.
            graphics.drawImage(gameOverImages[0], game.timer * 15 - 5, centerY - 8 - 15, 17);
            graphics.drawImage(gameOverImages[1], screenWidth - game.timer * 15 + 5, centerY + 8 - 15, 17);
        }
        else if(game.loadStage == 2)
        {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // Transition 2 bobs the two icons over a three-step cycle of 0, 2 and 4 pixels.
            graphics.drawImage(gameOverImages[0], centerX - 5, centerY - 8 - 15 - game.timer % 3 * 2, 17);
            graphics.drawImage(gameOverImages[1], centerX + 5, centerY + 8 - 15 - game.timer % 3 * 2, 17);
            graphics.drawImage(gameOverImages[2], centerX, centerY + 8 + 10, 17);
        }
    }

    // Draws each digit by clipping one cell out of a horizontal digit strip.
    void drawNumber(int value, int x, int y, int type, int direction)
    {
        // Math.abs drops the sign, so a negative value draws only its digits and no minus mark.
        String digits = "" + Math.abs(value);
        if(direction == 0)
        {
            for(int i = 0; i < digits.length(); ++i)
            {
                // With direction 0, x is the right edge of the last digit and digits are laid out
                // leftward from it, least significant first; other directions draw left to right
                // starting at x.
                char digit = digits.charAt(digits.length() - 1 - i);
                if(type == 2)
                {
                    graphics.setClip(x - 10 * i, y, 10, 13);
                    // The strip is shifted left by one cell per digit value so the clip window
                    // shows that digit; '0' is char 48. For example, digit 3 at i 0 with 10-pixel
                    // cells draws the strip at x - 30.
                    graphics.drawImage(digitImages[1 + type], x - 10 * (digit - '0') - 10 * i, y, 20);
                }
                else
                {
                    // Types other than 2 use cells 7 + type wide and 9 + type high, so type 0
                    // gives 7x9 and type 1 gives 8x10; the strip comes from digitImages[1 +
                    // type].
                    graphics.setClip(x - (7 + type) * i, y, 7 + type, 9 + type);
                    graphics.drawImage(digitImages[1 + type], x - (7 + type) * (digit - '0') - (7 + type) * i, y, 20);
                }
            }
        }
        else
        {
            for(int i = 0; i < digits.length(); ++i)
            {
                char digit = digits.charAt(i);
                if(type == 2)
                {
                    graphics.setClip(x + 10 * i, y, 10, 13);
                    graphics.drawImage(digitImages[1 + type], x - 10 * (digit - '0') + 10 * i, y, 20);
                }
                else
                {
                    graphics.setClip(x + (7 + type) * i, y, 7 + type, 9 + type);
                    graphics.drawImage(digitImages[1 + type], x - (7 + type) * (digit - '0') + (7 + type) * i, y, 20);
                }
            }
        }

        // The clip must be restored to the whole screen, or every later draw call would be cut to
        // the last digit cell.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    void drawImageRegion(Image image, int x, int y, int width, int height, int srcX, int srcY)
    {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // The source region is trimmed at the image's right and bottom edges so drawRegion is
        // never asked for pixels outside the image. A srcX past the image width still leaves a zero
        // or negative width.
        if(imageWidth < srcX + width)
        {
            width = imageWidth - srcX;
        }

        if(imageHeight < srcY + height)
        {
            height = imageHeight - srcY;
        }

        graphics.drawRegion(image, srcX, srcY, width, height, 0, x, y, 20);
    }

    void drawWrappedText(String text, int width, int x, int y, int color, int lineHeight, int anchor)
    {
        int firstChar = 0;
        int line = 0;
        // wrapText always returns at least one line, so the do-while body runs at least once.
        String[] lines = wrapText(text, width);
        int lineCount = lines.length;

        do
        {
            // Only the first character of the whole text is checked, since firstChar never
            // advances. A text starting with '[' is drawn wholly in the highlight colour, not line
            // by line, and an empty text fails at charAt.
            if(text.charAt(firstChar) == '[')
            {
                graphics.setColor(16758272);
            }
            else
            {
                graphics.setColor(color);
            }

            graphics.drawString(lines[line], x, y + lineHeight * line, anchor);
        }
        while(++line < lineCount);

    }

    void drawHighlightedText(String text, int width, int x, int y, int color, int lineHeight, int anchor)
    {
        int firstChar = 0;
        int line = 0;
        String[] lines = wrapText(text, width);
        int lineCount = lines.length;

        boolean centerFirstLine = false;
        do
        {
            if(text.charAt(firstChar) == '[')
            {
                graphics.setColor(16758272);
            }
            else
            {
                graphics.setColor(color);
            }

            // A leading '<' centres only the first line on the screen centre with anchor 17; later
            // lines use the caller's x and anchor.
            if(text.charAt(firstChar) == '<')
            {
                centerFirstLine = true;
            }

            if(line == 0)
            {
                if(centerFirstLine)
                {
                    graphics.drawString(lines[line], centerX, y + lineHeight * line, 17);
                }
                else
                {
                    graphics.drawString(lines[line], x, y + lineHeight * line, anchor);
                }
            }
            else
            {
                graphics.drawString(lines[line], x, y + lineHeight * line, anchor);
            }
        }
        while(++line < lineCount);

    }

    // The first 22 characters are the speaker's title; the rest is wrapped as the body.
    void drawDialogBox(String text, int speaker, int x, int y, int color, int lineHeight, int anchor)
    {
        int charPos = 0;
        int line = 0;
        byte maxTitleLength = 22;
        // The title takes at most the first 22 characters. When the text is no longer than that,
        // the body is wrapped from the whole text, so the same characters serve as both title and
        // body.
        int titleLength = maxTitleLength >= text.length()?text.length():maxTitleLength;
        byte rowHeight = 22;
        int length = text.length();
        int wrapWidth = 200;
        String[] bodyLines;
        if(titleLength == length)
        {
            bodyLines = wrapText(text.substring(0, length).trim(), wrapWidth);
        }
        else
        {
            bodyLines = wrapText(text.substring(titleLength, length).trim(), wrapWidth);
        }

        int bodyIndex = 0;
        int bodyCount = bodyLines.length;
        int lift = 0;

        // Line 0 always draws the title and only then does the body start. The loop stops once
        // every body line has been drawn, so there are always bodyCount + 1 rows.
        do
        {
            if(line == 0)
            {
                lift = 8;
            }
            else
            {
                lift = 5;
            }

            if(line == 0)
            {
                String title = text.substring(charPos, charPos + titleLength).trim();
                graphics.setColor(16758272);
                // A title of "**" is skipped, leaving a body with no speaker name.
                if(!title.equals("**"))
                {
                    graphics.drawString(title, 53, y + rowHeight * line - 5 - lift - 1 + titleOffset * 2, 17);
                }

                charPos += titleLength;
            }
            else
            {
                graphics.setColor(color);
                // Body rows are placed at a fixed x of 10 and step down by the 22-pixel rowHeight,
                // lifted 5 pixels, while the title row is lifted 8.
                graphics.drawString(bodyLines[bodyIndex], 10, y + rowHeight * line - lift - 4 - 1 + titleOffset - 4, anchor);
                charPos += bodyLines[bodyIndex].length();
                ++bodyIndex;
            }

            ++line;
        }
        while(bodyIndex < bodyCount);

    }

    // Splits text into lines no wider than width; '\\' and '\r' force a break, '\n' is skipped.
    public String[] wrapText(String text, int width)
    {
        Vector lines = new Vector();
        StringBuffer buffer = new StringBuffer();
        int lineWidth = 0;

        for(int i = 0; i < text.length(); ++i)
        {
            char current = text.charAt(i);
            // '\n' is dropped, save that a last one closes the line; only '\\' and '\r' break
            // one.
            if(current != '\n')
            {
                if(current == '\\' || current == '\r')
                {
                    lines.addElement(buffer.toString());
                    buffer = new StringBuffer();
                    lineWidth = 0;
                }
                else
                {
                    // A line breaks once its width plus a 5-pixel margin reaches the limit, but
                    // never right before a space. A space can therefore start the next line,
                    // and a run of spaces can push a line past the width.
                    if(lineWidth + 5 >= width && current != ' ')
                    {
                        lines.addElement(buffer.toString());
                        buffer = new StringBuffer();
                        lineWidth = 0;
                    }

                    // The last character closes the line, even one that a break or wrap has just
                    // emptied.
                    if(i == text.length() - 1)
                    {
                        buffer.append(current);
                        lines.addElement(buffer.toString());
                    }
                    else
			{
                        lineWidth += font.charWidth(current);
                        buffer.append(current);
                    }
                }
            }
            else if(i == text.length() - 1 && buffer.length() != 0)
            {
                lines.addElement(buffer.toString());
            }
        }

        // Text that produced no lines, such as an empty string, is returned
        // whole as one line so callers can index lines[0].
        if(lines.size() == 0)
        {
            lines.addElement(text);
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    void drawPanel()
    {
        graphics.setColor(0);
        graphics.fillRect(0, screenHeight - 55, screenWidth, 55);
        graphics.setColor(8537);
        graphics.fillRect(3, screenHeight - 55 + 3, screenWidth - 6, 15);

        // The inner panel is filled one pixel column at a time from a one-pixel-wide slice of
        // barImages[1], which stretches the slice across the panel width.
        for(int i = 0; i < screenWidth - 6; ++i)
        {
            drawImageRegion(barImages[1], 3 + i, screenHeight - 55 + 3 + 15, 1, 34, 0, 0);
        }

        // Border segments 18 pixels wide are laid from both ends toward the middle so they cover
        // any screen width; they may overlap at the centre.
        for(int i = 0; i < centerX / 18 + 1; ++i)
        {
            drawImageRegion(barImages[0], 1 + i * 18, screenHeight - 55 + 1, 18, 1, 4, 20);
            drawImageRegion(barImages[0], 1 + i * 18, screenHeight - 55 + 1 + 52, 18, 1, 4, 20);
            drawImageRegion(barImages[0], screenWidth - 19 - i * 18, screenHeight - 55 + 1, 18, 1, 4, 20);
            drawImageRegion(barImages[0], screenWidth - 19 - i * 18, screenHeight - 55 + 1 + 52, 18, 1, 4, 20);
        }

        int i = 0;

        do
        {
            // The third side-border segment is 15 pixels high instead of 18, so the three segments
            // total 51 and stay within the 55-pixel panel.
            if(i == 2)
            {
                drawImageRegion(barImages[0], 1, screenHeight - 55 + 2 + 18 * i, 1, 15, 34, 0);
                drawImageRegion(barImages[0], screenWidth - 2, screenHeight - 55 + 2 + 18 * i, 1, 15, 34, 0);
            }
            else
            {
                drawImageRegion(barImages[0], 1, screenHeight - 55 + 2 + 18 * i, 1, 18, 34, 0);
                drawImageRegion(barImages[0], screenWidth - 2, screenHeight - 55 + 2 + 18 * i, 1, 18, 34, 0);
            }
        }
        while(++i < 3);

    }

    /**
     * The offset argument is not used; this panel is always drawn 10 pixels taller than drawPanel.
     */
    void drawPanelAt(int offset)
    {
        graphics.setColor(0);
        graphics.fillRect(0, screenHeight - 55 - 10, screenWidth, 65);
        graphics.setColor(8537);
        graphics.fillRect(3, screenHeight - 55 + 3 - 10, screenWidth - 6, 25);

        for(int i = 0; i < screenWidth - 6; ++i)
        {
            // The stretched fill keeps drawPanel's y and does not move up by the extra 10 pixels.
            drawImageRegion(barImages[1], 3 + i, screenHeight - 55 + 3 + 15, 1, 34, 0, 0);
        }

        for(int i = 0; i < centerX / 18 + 1; ++i)
        {
            drawImageRegion(barImages[0], 1 + i * 18, screenHeight - 55 + 1 - 10, 18, 1, 4, 20);
            drawImageRegion(barImages[0], 1 + i * 18, screenHeight - 55 + 1 + 52, 18, 1, 4, 20);
            drawImageRegion(barImages[0], screenWidth - 19 - i * 18, screenHeight - 55 + 1 - 10, 18, 1, 4, 20);
            drawImageRegion(barImages[0], screenWidth - 19 - i * 18, screenHeight - 55 + 1 + 52, 18, 1, 4, 20);
        }

        int i = 0;

        do
        {
            if(i == 2)
            {
                drawImageRegion(barImages[0], 1, screenHeight - 55 + 2 + 18 * i - 10, 1, 15, 34, 0);
                drawImageRegion(barImages[0], screenWidth - 2, screenHeight - 55 + 2 + 18 * i - 10, 1, 15, 34, 0);
            }
            else
            {
                drawImageRegion(barImages[0], 1, screenHeight - 55 + 2 + 18 * i - 10, 1, 18, 34, 0);
                drawImageRegion(barImages[0], screenWidth - 2, screenHeight - 55 + 2 + 18 * i - 10, 1, 18, 34, 0);
            }
        }
        while(++i < 3);

        drawImageRegion(barImages[0], 1, screenHeight - 18, 1, 18, 34, 0);
        drawImageRegion(barImages[0], screenWidth - 2, screenHeight - 18, 1, 18, 34, 0);
    }

    void drawNamedBottomBar()
    {
        graphics.setColor(0);
        graphics.fillRect(0, screenHeight - 55 + 16 - 5 + titleOffset, screenWidth, 44 + extraHeight);
        graphics.setColor(8537);
        // The name tab is a fixed 124 pixels wide, which the borders at x 1 and x 122 and the 7
        // segments below frame. The last segment is 14 wide, so 6*18 + 14 = 122.
        graphics.fillRect(0, screenHeight - 55 - 3 - 8 + titleOffset * 2, 124, 22 + extraHeight);
        drawImageRegion(barImages[0], 1, screenHeight - 55 - 3 + 1 - 8 + titleOffset, 1, 21, 34, 0);
        drawImageRegion(barImages[0], 122, screenHeight - 55 - 3 + 1 - 8 + titleOffset, 1, 21, 34, 0);
        drawImageRegion(barImages[0], 1, screenHeight - 55 - 3 + 1 - 8 + titleOffset * 2, 1, extraHeight, 34, 0);
        drawImageRegion(barImages[0], 122, screenHeight - 55 - 3 + 1 - 8 + titleOffset * 2, 1, extraHeight, 34, 0);

        for(int i = 0; i < 7; ++i)
        {
            if(i == 6)
            {
                drawImageRegion(barImages[0], 1 + i * 18, screenHeight - 55 - 3 + 1 - 8 + titleOffset * 2, 14, 1, 4, 20);
                drawImageRegion(barImages[0], 1 + i * 18, screenHeight - 55 - 3 + 1 + 17 - 5 + titleOffset, 14, 1, 4, 20);
            }
            else
            {
                drawImageRegion(barImages[0], 1 + i * 18, screenHeight - 55 - 3 + 1 - 8 + titleOffset * 2, 18, 1, 4, 20);
                drawImageRegion(barImages[0], 1 + i * 18, screenHeight - 55 - 3 + 1 + 17 - 5 + titleOffset, 18, 1, 4, 20);
            }
        }

        drawImageRegion(barImages[0], 1, screenHeight - 55 - 3 + 1 - 8 + titleOffset * 2, 17, 15, 0, 0);
        drawImageRegion(barImages[0], 106, screenHeight - 55 - 3 + 1 - 8 + titleOffset * 2, 17, 15, 17, 0);
        graphics.drawRegion(bannerImage, 0, 0, bannerImage.getWidth() / 2, 40, 0, 1, screenHeight - 43 + titleOffset, 20);
        // Transform 2 mirrors the left half of the banner horizontally, so one half-image serves
        // both sides; anchor 24 pins its right edge to the screen edge.
        graphics.drawRegion(bannerImage, 0, 0, bannerImage.getWidth() / 2, 40, 2, screenWidth - 1, screenHeight - 43 + titleOffset, 24);
        graphics.drawRegion(bannerImage, 0, 68 + titleOffset, bannerImage.getWidth() / 2, 4 + extraHeight, 0, 1, screenHeight - 1, 36);
        graphics.drawRegion(bannerImage, 0, 68 + titleOffset, bannerImage.getWidth() / 2, 4 + extraHeight, 2, screenWidth - 1, screenHeight - 1, 40);
        if(bannerImage.getWidth() < screenWidth)
        {
            // fill the gap between the mirrored halves on wide screens
            int extraWidth = screenWidth - bannerImage.getWidth();
            // Source x 10 takes a stretch of plain banner middle. This filler uses neither
            // titleOffset nor extraHeight, unlike the halves above.
            graphics.drawRegion(bannerImage, 10, 0, extraWidth, 40, 0, 1 + bannerImage.getWidth() / 2, screenHeight - 43, 20);
            graphics.drawRegion(bannerImage, 10, 68, extraWidth, 4, 0, 1 + bannerImage.getWidth() / 2, screenHeight - 1, 36);
        }

    }
	
	
	void drawDialogFrame(int wide) {
		int widening = 0;
		int borderHeight = 0;
		if (wide == 1) {
			widening = 25;
			borderHeight = 63;
		}
		graphics.setColor(22766);
		graphics.fillRect(centerX - 61 - widening, centerY - 72 + offsetY + titleOffset, 122 + (2 * widening), 208 + extraHeight);
		graphics.setColor(8798);
		graphics.fillRect(centerX - 61 - widening, centerY - 72 + offsetY + titleOffset, 122 + (2 * widening), 36 + extraHeight);
		for (int i = 0; i < 122 + (widening * 2); i++) {
			drawImageRegion(this.barImages[1], (centerX - 61) + i - widening, ((centerY - 72) + 36) + offsetY, 1, 110, 0, 0);
		}
		for (int i = 0; i < 11; i++) {
			drawImageRegion(this.barImages[0], ((centerX - 61) + 16) + (i * 13) - widening,
					(((centerY - 72) + 2) + offsetY) + titleOffset, 13, 1, 7, 20);
			drawImageRegion(this.barImages[0], ((centerX - 61) + 16) + (i * 13) - widening, (((centerY - 72) + 2) + 20) + offsetY, 13, 1, 7, 20);
		}
		graphics.setColor(14663322);
		graphics.drawLine((centerX - 12) - widening, (((centerY - 72) + 2) + offsetY) + titleOffset, (centerX + 12) + widening,
				(((centerY - 72) + 2) + offsetY) + titleOffset);
		graphics.drawLine((centerX - 12) - widening, (((centerY - 72) + 2) + 20) + offsetY, (centerX + 12) + widening, (((centerY - 72) + 2) + 20) + offsetY);
		drawImageRegion(this.barImages[0], (centerX - 61) + 2 - widening, (((centerY - 72) + 2) + offsetY) + titleOffset, 17, 16, 0, 0);
		drawImageRegion(this.barImages[0], ((centerX + 61) - 19) + widening, (((centerY - 72) + 2) + offsetY) + titleOffset, 17, 16, 17, 0);
		drawImageRegion(this.barImages[0], (centerX - 61) + 2 - widening, ((centerY - 72) + 21) + offsetY, 17, 2, 0, 16);
		drawImageRegion(this.barImages[0], ((centerX + 61) - 19) + widening, ((centerY - 72) + 21) + offsetY, 17, 2, 17, 16);
		drawImageRegion(this.barImages[0], (centerX - 61) + 2 + 27 - widening, (((centerY - 72) + 2) + offsetY) + titleOffset, 4, 3, 0, 18);
		drawImageRegion(this.barImages[0], ((centerX + 61) - 2) - 31 + widening, (((centerY - 72) + 2) + offsetY) + titleOffset, 4, 3, 30,
				18);
		drawImageRegion(this.barImages[0], (centerX - 61) + 2 - widening, (((centerY - 72) + 2) + 16) + offsetY, 1, 5, 34, 0);
		drawImageRegion(this.barImages[0], ((centerX + 61) - 2) - 1 + widening, (((centerY - 72) + 2) + 16) + offsetY, 1, 5, 34, 0);
		drawImageRegion(this.barImages[0], (centerX - 61) + 2 - widening, (((centerY - 72) + 2) + 18) + offsetY, 1, 16, 34, 0);
		drawImageRegion(this.barImages[0], ((centerX + 61) - 2) - 1 + widening, (((centerY - 72) + 2) + 18) + offsetY, 1, 16, 34,
				0);
		graphics.setColor(15720133);
		graphics.drawLine((centerX - 61) + 2 - widening, (((centerY - 72) + 2) + 34) + offsetY, (centerX - 61) + 2 - widening,
				(((((centerY - 72) + 2) + 34) + 104) + borderHeight) + offsetY);
		graphics.drawLine(((centerX + 61) - 2) - 1 + widening, (((centerY - 72) + 2) + 34) + offsetY, ((centerX + 61) - 2) - 1 + widening,
				(((((centerY - 72) + 2) + 34) + 104) + borderHeight) + offsetY);
		graphics.drawLine((centerX - 61) + 2 + 1 - widening, (((((centerY - 72) + 2) + 34) + 105) + borderHeight) + offsetY,
				((centerX + 61) - 4) + widening, (((((centerY - 72) + 2) + 34) + 105) + borderHeight) + offsetY);
		graphics.setColor(0);
		graphics.drawRect((centerX - 61) - widening, (((centerY - 72) + 0) + offsetY) + titleOffset, 121 + (widening * 2),
				143 + borderHeight + extraHeight);
	}
	
	void drawBorderedBox(int w, int h, int yOffset) {
		int x = (centerX - (w / 2));
		int y = (centerY + yOffset) - (h / 2);
		for (int i = 0; i < w - 6; i++) {
			if (h > 51) {
				graphics.setColor(3625);
				graphics.drawLine((x + 3) + i, y + 3, (x + 3) + i, ((y + 3) + h) - 6 - 51);
				drawImageRegion(this.barImages[1], (x + 3) + i, ((y + 3) + h) - 6 - 51, 1, 51, 1, 57);
			} else {
				drawImageRegion(this.barImages[1], (x + 3) + i, y + 3, 1, h - 6, 1, 57);
			}
		}
		graphics.setColor(0);
		graphics.drawRect(x + 1, y + 1, (w - 3), (h - 3));
		graphics.drawLine(x + 1, y, (x + 1) + (w - 3), y);
		graphics.drawLine(x + 1, ((y + h) - 3) + 2, (x + 1) + (w - 3), ((y + h) - 3) + 2);
		graphics.drawLine(x, y + 1, x, (y + 1) + (h - 3));
		graphics.drawLine(((x + w) - 3) + 2, y + 1, ((x + w) - 3) + 2, (y + 1) + (h - 3));
		graphics.setColor(16777215);
		graphics.drawRect(x + 2, y + 2, w - 5, h - 5);
		graphics.drawLine(x + 2, y + 1, (x + 2) + (w - 5), y + 1);
		graphics.drawLine(x + 2, (y + 1 + h) - 5 + 2, (x + 2) + (w - 5), (y + 1 + h) - 5 + 2);
		graphics.drawLine(x + 1, y + 2, x + 1, (y + 2) + (h - 5));
		graphics.drawLine((x + 1 + w) - 5 + 2, y + 2, (x + 1 + w) - 5 + 2, (y + 2) + (h - 5));
	}
	
	void drawBorderedBoxCentered(int w, int h, int yOffset, int mode) {
		int x = (centerX - (w / 2));
		int y = (centerY + yOffset) - (h / 2);
		for (int i = 0; i < w - 6; i++) {
			if (h > 51) {
				graphics.setColor(3625);
				graphics.drawLine((x + 3) + i, y + 3, (x + 3) + i, ((y + 3) + h) - 6 - 51);
				drawImageRegion(this.barImages[1], (x + 3) + i, ((y + 3) + h) - 6 - 51, 1, 51, 1, 57);
			} else {
				drawImageRegion(this.barImages[1], (x + 3) + i, y + 3, 1, h - 6, 1, 57);
			}
		}
		graphics.setColor(0);
		graphics.drawRect(x + 1, y + 1, (w - 3), (h - 3));
		graphics.drawLine(x + 1, y, (x + 1) + (w - 3), y);
		graphics.drawLine(x + 1, ((y + h) - 3) + 2, (x + 1) + (w - 3), ((y + h) - 3) + 2);
		graphics.drawLine(x, y + 1, x, (y + 1) + (h - 3));
		graphics.drawLine(((x + w) - 3) + 2, y + 1, ((x + w) - 3) + 2, (y + 1) + (h - 3));
		graphics.setColor(16777215);
		graphics.drawRect(x + 2, y + 2, w - 5, h - 5);
		graphics.drawLine(x + 2, y + 1, (x + 2) + (w - 5), y + 1);
		graphics.drawLine(x + 2, (y + 1 + h) - 5 + 2, (x + 2) + (w - 5), (y + 1 + h) - 5 + 2);
		graphics.drawLine(x + 1, y + 2, x + 1, (y + 2) + (h - 5));
		graphics.drawLine((x + 1 + w) - 5 + 2, y + 2, (x + 1 + w) - 5 + 2, (y + 2) + (h - 5));
	}
	
	// Draws |value| with the digit strip image; type 0 right-aligns at x, otherwise left-aligns
	void drawNumber(int value, int x, int y, int type) {
		String digits = "" + Math.abs(value);
		if(type == 0) {
			for (int i = 0; i < digits.length(); i++) {
				char c = digits.charAt(digits.length() - 1 - i);
				graphics.setClip(x - (6 * i), y, 7, 8);
				graphics.drawImage(this.digitImages[0], (x - (7 * (c - '0'))) - (6 * i), y, 20);
			}
		} else {
			for (int i = 0; i < digits.length(); i++) {
				char c = digits.charAt(i);
				graphics.setClip(x + (6 * i), y, 7, 8);
				graphics.drawImage(this.digitImages[0], (x - (7 * (c - '0'))) + (6 * i), y, 20);
			}
		}
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
	}
	
	private void initRc4(byte[] key) {
		for (int i = 0; i < 256; i++) {
			this.keyBuffer[i] = (byte) i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++) {
			j = ((((j + this.keyBuffer[i]) + key[i % key.length]) & 255));
			byte temp = this.keyBuffer[i];
			this.keyBuffer[i] = this.keyBuffer[j];
			this.keyBuffer[j] = temp;
		}
		this.keyCode = 0;
		this.keyHeld = 0;
	}
	
	private static final int hashString(String s) {
		byte[] bytes = s.getBytes();
		int h = 147;
		try {
			for (int i = bytes.length; i > 0; h = (h * 147) ^ bytes[i]) {
				i--;
			}
		} catch (Exception e) {
		}
		return h;
	}
	
	public static long currentTime() {
		if (bootState >= 1) {
			return System.currentTimeMillis();
		}
		return 0;
	}
	
	public static InputStream openResource(Class c, String name) {
		if (bootState >= 1) {
			if (c != null) {
				return c.getResourceAsStream(name);
			} else {
				if (!name.startsWith("/")) {
					name = "/" + name;
				}
				return "".getClass().getResourceAsStream(name);
			}
		}
		return null;
	}
	
	private String decodeString(String s) {
		char[] acc = new char[s.length()];
		s.getChars(0, s.length(), acc, 0);
		char o = 0;
		for (int a = 0; a < acc.length; a++) {
			acc[a] = (char) ((acc[a] - '\u0001') ^ o++);
		}
		return new String(acc);
	}
		
	private void rc4Transform(byte[] input, int i, byte[] output, int o, int length) {
		int x = this.keyCode;
		int y = this.keyHeld;
		for (int n = 0; n < length; n++) {
			x = ((x + 1) & 255);
			y = ((y + this.keyBuffer[x]) & 255);
			byte temp = this.keyBuffer[x];
			this.keyBuffer[x] = this.keyBuffer[y];
			this.keyBuffer[y] = temp;
			output[o + n] = (byte) (input[i + n] ^ this.keyBuffer[((this.keyBuffer[x] + this.keyBuffer[y]) & 255)]);
		}
		this.keyCode = x;
		this.keyHeld = y;
	}
	
	private final void resetDigest() {
		this.hash0 = 1732584193;
		this.hash1 = -271733879;
		this.hash2 = -1732584194;
		this.hash3 = 271733878;
		this.hash4 = 0;
		this.byteCount = 0;
		this.bufferLength = 0;
		this.hash4 = -1009589776;
		this.buffer = new byte[64];
		this.scoreTable = new int[80];
	}
	
	private static void writeIntBigEndian(byte[] buf, int offset, int value) {
		buf[offset] = (byte) (value >>> 24);
		buf[offset + 1] = (byte) (value >>> 16);
		buf[offset + 2] = (byte) (value >>> 8);
		buf[offset + 3] = (byte) value;
	}
	
	private void processSha1Block(byte[] block, int offset) {
		int[] w = this.scoreTable;
		int i = 0;
		for (int pos = offset; i < 16; i++) {
			w[i] = (block[pos] << 24) | ((block[pos + 1] & 255) << 16) | ((block[pos + 2] & 255) << 8)
					| (block[pos + 3] & 255);
			pos += 4;
		}
		for (int t = 16; t < 80; t++) {
			int temp = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
			w[t] = (temp << 1) | (temp >>> 31);
		}
		int a = this.hash0;
		int b = this.hash1;
		int c = this.hash2;
		int d = this.hash3;
		int e = this.hash4;
		for (i = 0; i < 20; i++) {
			int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + w[i] + 1518500249;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
		}
		while (i < 40) {
			int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] + 1859775393;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
			i++;
		}
		while (i < 60) {
			int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + w[i] - 1894007588;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
			i++;
		}
		while (i < 80) {
			int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] - 899497514;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
			i++;
		}
		this.hash0 += a;
		this.hash1 += b;
		this.hash2 += c;
		this.hash3 += d;
		this.hash4 += e;
		this.byteCount += 512;
	}
	
	private final void finishDigest(byte[] out, int offset) {
		byte[] b = this.buffer;
		if (b != null) {
			int len = this.bufferLength;
			long bitCount = this.byteCount + (len << 3);
			int pos = len + 1;
			b[len] = Byte.MIN_VALUE;
			if (pos > 56) {
				while (pos < 64) {
					b[pos] = 0;
					pos++;
				}
				processSha1Block(b, 0);
				pos = 0;
			}
			while (pos < 56) {
				b[pos] = 0;
				pos++;
			}
			writeIntBigEndian(b, 56, (int) (bitCount >> 32));
			writeIntBigEndian(b, 60, (int) bitCount);
			processSha1Block(b, 0);
			this.buffer = null;
			this.scoreTable = null;
		}
		writeIntBigEndian(out, offset, this.hash0);
		writeIntBigEndian(out, offset + 4, this.hash1);
		writeIntBigEndian(out, offset + 8, this.hash2);
		writeIntBigEndian(out, offset + 12, this.hash3);
		writeIntBigEndian(out, offset + 16, this.hash4);
	}
	
	private final byte[] digest() {
		byte[] temp = new byte[20];
		finishDigest(temp, 0);
		return temp;
	}
	
	private final void updateDigest(byte[] src, int start, int count) {
		int len = count;
		int p = start;
		if (this.bufferLength > 0) {
			int n = 64 - this.bufferLength;
			if (count >= n) {
				System.arraycopy(src, p, this.buffer, this.bufferLength, n);
				processSha1Block(this.buffer, 0);
				this.bufferLength = 0;
				p += n;
				len -= n;
			}
		}
		while (len >= 64) {
			processSha1Block(src, p);
			p += 64;
			len -= 64;
		}
		System.arraycopy(src, p, this.buffer, this.bufferLength, len);
		this.bufferLength += len;
	}
	
	// Layout: header byte, 7 salt bytes, RC4 payload (size, marker, body) followed by a SHA-1 check
	private byte[] decryptData(byte[] k, byte[] data) {
		int dataLength = data.length;
		if (dataLength < 36 || data[0] != this.headerByte) {
			throw new IllegalArgumentException();
		}
		resetDigest();
		updateDigest(data, 1, 7);
		updateDigest(k, 0, k.length);
		initRc4(digest());
		byte[] plainData = new byte[dataLength - 8];
		rc4Transform(data, 8, plainData, 0, plainData.length);
		resetDigest();
		updateDigest(data, 0, 8);
		updateDigest(plainData, 0, plainData.length - 20);
		byte[] hc1 = digest();
		for (int i = 0; i < 20; i++) {
			if (hc1[i] != plainData[(plainData.length - 20) + i]) {
				throw new IllegalArgumentException();
			}
		}
		int hc0 = readIntBigEndian(plainData, 0);
		byte[] result = new byte[hc0];
		int hc2 = readIntBigEndian(plainData, 4);
		if (hc2 == -1) {
			System.arraycopy(plainData, 8, result, 0, plainData.length - 28);
			return result;
		}
		throw new IllegalArgumentException();
	}
	
	private byte[] decryptResource() {
		try {
			byte[] k = new byte[16];
			System.arraycopy(this.decodeString("6a<c=8hb").getBytes(), 0, k, 0, 8);
			System.arraycopy(this.decodeString("26g1536d").getBytes(), 0, k, 8, 8);
			return decryptData(k, data);
		} catch (Exception e) {
		}
		return null;
	}
	
	private void loadResources() {
		try {
			this.data = decryptResource();
			
			int pos = 0;
			int streamCount = stringTable.length;
			for (int i = 0; i < streamCount; i++) {
				stringTable[i] = "" + (((((data[pos] & 255) << 24) | ((data[pos + 1] & 255) << 16))
						| ((data[pos + 2] & 255) << 8)) | (data[pos + 3] & 255));
				pos += 4;
			}
			backBuffer = Image.createImage(data, 80, data.length - 80);
			data = null;
			if (backBuffer == null) {
				midlet.notifyDestroyed();
			}
		} catch (Exception e) {
			data = null;
			midlet.notifyDestroyed();
		}
	}
	
	private static final void DrawEffect(Graphics g, String s, int x, int y) {
		g.setColor(0);
		g.drawString(s, x, y - 1, 20);
		g.drawString(s, x - 1, y, 20);
		g.drawString(s, x + 1, y, 20);
		g.drawString(s, x, y + 1, 20);
		g.setColor(16777215);
		g.drawString(s, x, y, 20);
	}
	
	private void updateFrame() {
		
		}

	public void initGame() throws Exception {
		((Mir2)midlet).startMain();
		((Mir2)midlet).showMain();
	}
	
	
	
	public GameCanvas(MIDlet m, int targetFps) {
		this.frameInterval = 64;
		this.lastTickTime = 2048;
		elapsedTime = 0;
		midlet = m;
		loadResources();
		setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
	}
	
	public void run() {
		while (elapsedTime < this.lastTickTime) {
			if (isShown()) {
				long t = System.currentTimeMillis();
				updateFrame();
				repaint();
				serviceRepaints();
				int dt = (int) (System.currentTimeMillis() - t);
				if (dt < this.frameInterval) {
					try {
						Thread.sleep(this.frameInterval - dt);
					} catch (Exception e) {
					}
					elapsedTime += this.frameInterval;
				} else {
					elapsedTime += this.frameInterval;
				}
			}
		}
		advanceLicense();
		try {
			initGame();
		} catch (Exception e2) {
		}
	}
	
	public void startLoop() {
		new Thread(this).start();
	}


	public void paint(Graphics g) {
		if (bootState < 1) {
			if (this.decodeCursor < 20) {
				stringTable[this.decodeCursor] = decodeString(stringTable[this.decodeCursor]);
				this.decodeCursor++;
			}
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(16777215);
			if (this.backBuffer != null) {
				g.drawImage(this.backBuffer, getWidth() / -6, getHeight() / -6, 3);
			}
		}
	}
	
	public static boolean isCheck15Mismatch() {
		return checkValue15 != ((long) hashString(stringTable[15]) - elapsedTime);
	}

	public static boolean isCheck5Mismatch() {
		return checkValue5 != ((long) hashString(stringTable[5]) - elapsedTime);
	}
	
	public static boolean isCheck15MismatchAlt() {
		return checkValue15 != ((long) hashString(stringTable[15]) - elapsedTime);
	}
	
	
	public static Displayable currentDisplayable() {
		return Display.getDisplay(midlet).getCurrent() == null ? null
				: bootState < 1 ? null : Display.getDisplay(midlet).getCurrent();
	}

	private void advanceLicense() {
		bootState++;
	}

	private static int readIntBigEndian(byte[] buf, int offset) {
		return ((((buf[offset] & 255) << 24) | ((buf[offset + 1] & 255) << 16)) | ((buf[offset + 2] & 255) << 8))
				| (buf[offset + 3] & 255);
	}


}
