/*
 * Runs the game screen by screen on one canvas. A thread started by start() calls tick() once per
 * period; tick picks the draw routine of GameCanvas or the update routine of GameUpdater for the
 * current screen, which draws into the offscreen image, and paint then copies that image to the
 * display. Key presses become game actions and go to handleKey, which changes the screen and the
 * menu fields. tick and handleKey are both synchronized, so a key is never handled in the middle
 * of a tick. Field moves, map loading, story steps, the tutorial, shop and inn purchases, and
 * saves all read and write the static GameData and PlayerData, which the helper classes read in
 * turn.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The displayed canvas. Each tick runs the routine of the current screen into an offscreen image
 * and repaints; keys are handled per screen. Screens: 1 boot, 2 encounter, 3 help (title),
 * 4 title, 5 field, 6 mode select, 7 save menu, 8 record list, 9 transition, 10 about,
 * 11 settings, 14 no records, 15 talk, 16 item found, 17 inn, 18 shop, 19 help (game menu),
 * 20 map prompt, 21 after victory, 22 game over, 23 minimap, 24 tasks, 25 game menu,
 * 26 save slots, 27 ending, 28 exit confirm, 29 battle item drop, 30 and 32 messages,
 * 12 story text, 13 training prompt, 31 scenario, 40 reset after game over, 61 battle,
 * 63 results, 104 tutorial.
 */
public class GameState extends Canvas implements Runnable {

    // Key values of the soft keys: the left one confirms like FIRE (in the field it opens the game
    // menu), the right one goes back.
    static final int SOFT_LEFT = -6;
    static final int BACK = -7;

    Mir2 midlet;
    GameCanvas canvas;
    GameUpdater updater;
    Graphics graphics;
    Image offscreen;
    /**
     * Loaders and the record store are created with the object, so they are ready before the
     * constructor loads the help text.
     */
    ImageLoader imageLoader = new ImageLoader();
    TextLoader loader = new TextLoader();
    SaveStore recordStore = new SaveStore();
    StageLoader stageLoader;
    HeroController heroController;
    UnitController unitController;
    /**
     * The one music player that is open now; playMusic closes it before it opens another.
     */
    Player music;
    String musicName;
    boolean running;
    /**
     * The raw key code of the last press. The tutorial compares it with KEY_NUM0, which is not a
     * game action.
     */
    int keyPressedCode;

    int screenWidth;
    int screenHeight;
    /**
     * Half the screen size in pixels.
     */
    int centerX;
    int centerY;

    // Screen flow
    int screen;
    /**
     * The screen that opened settings (3 from the title, 19 from the game menu), or the screen a
     * transition started from.
     */
    int previousState;
    /**
     * Where a transition on screen 9 leads. When an encounter loads, a value of 61 sets inBattle.
     */
    int nextScreen;
    int pendingScreen;
    /**
     * A value of 99 tells screen 9 to load the map of GameData.levelId once its timer passes 13,
     * and then clears itself.
     */
    int transitionState;
    /**
     * A tick counter shared by several screens: the inn rest, transitions, scenario key presses,
     * and the game-over reset.
     */
    int timer;
    int loadProgress;
    int loadStage;
    int phase;
    int animStep;
    int tickCounter;
    /**
     * While true, handleKey ignores every key. Walks set it, and resetField and several screens'
     * ticks clear it.
     */
    boolean busy;
    boolean needsRedraw;
    boolean cursorVisible;
    boolean blinkOn;
    /**
     * Set when an encounter waits for screen 9 to build its battle after 13 ticks.
     */
    boolean actionPending;

    // Menus
    int menuIndex;
    /**
     * 0 picks a slot and 1 confirms it on the save screen. Other screens set it as they open.
     */
    int menuState;
    int selectedIndex;
    /**
     * Inn: 0 asks, 1 resting, 2 rested, 3 not enough money. The shop uses its own values, listed
     * at handleShopKey.
     */
    int subScreen;
    int cursorX;
    int cursorY;
    /**
     * How many of the chosen item to buy, 1..9.
     */
    int count;
    /**
     * A normal game saves to slot 0 or 1. A game with flags[20] set always uses slot 2.
     */
    int saveSlot;
    /**
     * 1 for a game with flags[20] set, which has only slot 2. 0 offers slots 0 and 1.
     */
    int layoutMode;
    String helpText;
    int helpPage;
    int helpPageCount;

    // Texts
    String scenarioText;
    /**
     * The line count from textLength for the text now shown.
     */
    int scenarioLength;
    int lineIndex;
    /**
     * The line shown in a talk. Each FIRE advances it.
     */
    int scriptIndex;
    int dialogSpeaker;
    int messageWidth = 220;
    String messageText = "";
    /**
     * While nonzero, tick counts it up on the tutorial screen, and handleTutorialKey only moves
     * and attacks.
     */
    int messageTimer;
    String endingText;
    int endingTextWidth = 200;
    /**
     * Tutorial stages: even ones page text, odd ones wait for the keys in TUTORIAL_KEYS, and 15
     * asks whether to go again.
     */
    int tutorialStage;
    /**
     * On key stages 0 while waiting and 1 once the keys are done. At stage 15 it holds the choice.
     */
    int tutorialStep;
    /**
     * How many of the stage's expected keys were pressed in a row.
     */
    int keyCount;
    int hintMode;

    // Field
    byte[][] groundLayer;
    /**
     * Layers read by loadMap, each indexed [row][column] with mapRows by mapColumns cells.
     */
    byte[][] objectLayer;
    byte[][] topLayer;
    /**
     * Per-cell sprite values. 1..50 block the hero; 0 or less, and more than 50, let him pass.
     */
    byte[][] spriteMap;
    /**
     * Passability: only a 0 cell can be entered.
     */
    byte[][] tileFlags;
    int mapRows;
    int mapColumns;
    /**
     * Cells drawn at once, one more than fit in 16 px cells, so a scrolled view has no gap.
     */
    int viewRows;
    int viewCols;
    /**
     * The view cell the hero stands on when he is centred, half the screen in 16 px cells.
     */
    int centerRow;
    int centerCol;
    /**
     * While the view scrolls during a step, -1 or 1, the opposite of the step; otherwise 0.
     */
    int scrollX;
    int scrollY;
    /**
     * The step of heading, (0, 1) for down. checkEvents also uses it to find the cell ahead.
     */
    int dx;
    int dy;
    /**
     * The direction setFacing last moved in. heading is the step under way, and inputDir the last
     * arrow pressed.
     */
    int facing;
    int heading;
    int inputDir;
    /**
     * Set by an arrow and cleared when any key is released.
     */
    boolean moveRequested;
    boolean moving;
    boolean inBattle;
    int animFrame;
    /**
     * The item index the last chest held, for the item screen.
     */
    int foundItem;
    // Of the current map: exits {id, level, x, y}, events {x, y, kind, value} and the enemy kind
    // met there (0: no encounters).
    int[][] exits = new int[0][4];
    int[][] events = new int[0][4];
    int enemyKind;
    Random random = new Random();

    // Battle
    static int stage;
    int tileCount;
    int groundColumns;
    /**
     * The three enemies of a battle.
     */
    Actor[] units = new Actor[3];
    int mode;
    int battlePhase;
    int battleStep;
    int blinkPhase;
    int effectTimer;
    int elapsedTicks;
    int effectLevel;
    int attackMode;
    boolean altPose;
    int selectedHero;
    int selected;
    int savedSelected;
    int heroId;
    int[] heroIds = new int[3];
    int[] heroLevels = new int[3];
    int[] savedHeroIds = new int[3];
    int[] savedHeroLevels = new int[3];
    int[] partyMembers = {0, 1, 2};
    int[] xOffsets = new int[3];
    int[] heroFlash = new int[3];
    int[] heroStates = new int[3];
    int[] bubbleFlags = new int[3];
    int[] caseState = new int[3];
    int[] altSprite = {99, 0, 0};
    int[] bannerSprite = {99, 0, 0};
    /**
     * Per-unit action data. [0][0] 0 means the first member is idle, and FIRE then sets 2 to start
     * an attack.
     */
    int[][] actionState = new int[3][8];
    int[][] heroActions = new int[3][2];
    int[][] heroTypes = new int[3][2];
    int[][] heroSkillReady = new int[3][2];
    int[][] statusEffects = new int[3][2];
    int[][] highlightFlags = new int[3][1];
    int[][] charSprite = {{99, 0, 0}, {99, 0, 0}, {99, 0, 0}};
    int[][] caseSprite = new int[3][4];
    /**
     * The experience the battle's enemies are worth. prepareBattle shares it out as expChange.
     */
    int reward;
    int expChange;
    int hitCount;
    int killCount;
    int missCount;
    int storageFull;

    /**
     * Derives the cell grid from the screen in 16 px cells. A 240x320 screen gives viewCols 16,
     * viewRows 21, centerCol 7 and centerRow 10. The canvas is built before setFont because the
     * font belongs to it, and the helpers get this object only after the offscreen graphics exist.
     * Screen 1 then loads images from the first tick.
     */
    public GameState(Mir2 midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        viewCols = screenWidth / 16 + 1;
        viewRows = screenHeight / 16 + 1;
        centerCol = screenWidth / 32;
        centerRow = screenHeight / 32;
        offscreen = Image.createImage(screenWidth, screenHeight);
        graphics = offscreen.getGraphics();
        canvas = new GameCanvas(this);
        // Texts are wrapped with the canvas font, so they are drawn with it too.
        graphics.setFont(canvas.font);
        updater = new GameUpdater(this);
        stageLoader = new StageLoader(this);
        heroController = new HeroController(this);
        unitController = new UnitController(this);
        helpText = loader.loadText("help");
        helpPageCount = textLength(helpText);
        screen = 1;
    }

    // The number of "<n>$" lines of a text: the two characters before its last '$'.
    static int textLength(String text) {
        // For example, a text ending in "12$" gives 12, and one ending in " 5$" gives 5 after
        // trim. The text must hold a '$' with at least two characters before it, or substring or
        // parseInt throws.
        return Integer.parseInt(text.substring(text.lastIndexOf('$') - 2, text.lastIndexOf('$')).trim());
    }

    public void start() {
        // Set before the thread starts, so its loop runs from the first check.
        running = true;
        new Thread(this).start();
    }

    /**
     * One tick per period of 130 - 20 * speed ms, less the time the tick and paint took. Speed 2
     * gives 90 ms; if the work took 100 ms, the wait is -10 and the thread sleeps 1 ms.
     * serviceRepaints blocks until paint has run, so the next tick does not draw into the image
     * while it is being copied.
     */
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            long wait = 130 - 20 * GameData.speed - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        // Only copies the image that tick drew. All drawing happens in tick.
        g.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Synchronized with handleKey, so a key changes state only between ticks.
     */
    synchronized void tick() {
        switch (screen) {
            case 1:
                updater.handleEvent(1);
                // Boot loads one image batch per tick for 20 ticks, then shows the title and
                // starts the field tune.
                if (loadProgress < 20) {
                    canvas.loadImages(loadProgress);
                    loadProgress++;
                } else {
                    openTitle(0);
                    playMusic("/sound/field_1.mid", true, 0);
                }
                break;
            case 2:
                updater.handleEvent(2);
                break;
            case 5:
                // Play time grows by the nominal tick length, not by the measured time.
                GameData.playTime += 130 - 20 * GameData.speed;
                updater.updateMovement();
                break;
            case 7:
                canvas.drawSaveMenu();
                break;
            case 8:
                canvas.drawRecordList();
                break;
            case 14:
                canvas.drawNoRecords();
                break;
            case 15:
                // Leaving a walk for a talk, chest, inn or shop clears busy so keys work on these
                // screens.
                busy = false;
                canvas.drawMap();
                canvas.drawTalk();
                break;
            case 16:
                busy = false;
                canvas.drawItemInfo();
                break;
            case 17:
                busy = false;
                // After payment, subScreen 1 waits 10 ticks, then refills each of the three
                // members to max hp plus his stat-5 bonus and shows the rested text.
                if (subScreen == 1 && ++timer > 10) {
                    for (int i = 0; i < 3; i++) {
                        PlayerData.hp[i] = PlayerData.maxHp[i] + getStatBonus(i, 5);
                    }
                    subScreen = 2;
                }
                canvas.drawInn();
                break;
            case 18:
                busy = false;
                canvas.drawShop();
                break;
            case 20:
                canvas.drawMapPrompt();
                break;
            case 23:
                canvas.drawMinimap();
                break;
            case 24:
                canvas.drawTasks();
                break;
            case 25:
                canvas.drawMainMenu();
                break;
            case 26:
                canvas.drawSaveSlots();
                break;
            case 28:
                canvas.drawExitConfirm();
                break;
            case 21:
                updater.updateRestore();
                break;
            case 22:
                updater.updateGameOver();
                break;
            case 29:
                canvas.drawDropInfo();
                break;
            case 40:
                updater.updateReset();
                break;
            case 61:
                updater.updateBattle();
                break;
            case 12:
                canvas.drawDialogText();
                // At the end the stripes close into white, then chapter 0 begins.
                if (animStep != 0 && ++animStep > 7) {
                    startChapter(0);
                }
                break;
            case 13:
                canvas.drawTrainingPrompt();
                break;
            case 27:
                // The ending text is loaded once and kept until the ending key clears it.
                if (endingText == null) {
                    endingText = loader.loadText("ending");
                }
                updater.updateEnding();
                break;
            case 31:
                updater.updateScenario();
                break;
            case 104:
                // The timer counts only after something has started it with 1.
                if (messageTimer != 0) {
                    messageTimer++;
                }
                updater.updateTutorial();
                break;
            case 63:
                updater.updateRetry();
                break;
            case 3:
            case 19:
                canvas.drawHelp();
                break;
            case 4:
                updater.updateBlink();
                break;
            case 6:
                canvas.drawModeSelect();
                break;
            case 9:
                timer++;
                // The transition's progress follows its timer.
                loadProgress = timer;
                // A level change (new game, loaded save, exit) loads its map at the end.
                if (transitionState == 99 && timer > 13) {
                    loadMap(GameData.levelId, GameData.posX, GameData.posY);
                    transitionState = 0;
                }
                // An encounter loads its battle.
                if (actionPending && timer > 13) {
                    stageLoader.setupStage(GameData.area, enemyKind);
                    canvas.loadIndex = GameData.levelId;
                    // The battle's stage was just built, so only a transition that leads to screen
                    // 61 marks the battle as under way.
                    inBattle = nextScreen == 61;
                    actionPending = false;
                }
                updater.updateTransition();
                break;
            case 10:
                canvas.drawAboutScreen();
                break;
            case 11:
                canvas.drawSettingsScreen();
                break;
            case 30:
            case 32:
                canvas.drawContinueScreen();
                break;
        }
    }

    /**
     * The soft keys are kept as raw codes, because getGameAction need not map them. Any other code
     * becomes a game action, and a code it rejects becomes 0, which only screens that react to any
     * key act on.
     */
    protected void keyPressed(int keyCode) {
        keyPressedCode = keyCode;
        int key = keyCode;
        if (keyCode != SOFT_LEFT && keyCode != BACK) {
            try {
                key = getGameAction(keyCode);
            } catch (Exception e) {
                key = 0;
            }
        }
        handleKey(key);
        repaint();
    }

    protected void keyReleased(int keyCode) {
        // Any release ends the requested move.
        moveRequested = false;
    }

    /**
     * SOFT_LEFT becomes FIRE on every screen but the field, where it still opens the game menu.
     */
    synchronized void handleKey(int key) {
        if (busy) {
            return;
        }
        if (key == SOFT_LEFT && screen != 5) {
            key = FIRE;
        }
        switch (screen) {
            case 4:
                if (key == LEFT) {
                    // Adding 5 modulo 6 steps left with wrap-around, so item 0 goes to 5.
                    menuIndex = (menuIndex + 5) % 6;
                } else if (key == RIGHT) {
                    menuIndex = (menuIndex + 1) % 6;
                } else if (key == FIRE) {
                    openMenuItem(menuIndex);
                }
                break;
            case 6:
                if (key == UP || key == DOWN) {
                    menuIndex = key == UP ? 0 : 1;
                } else if (key == FIRE) {
                    // The second mode needs the "game_clear" record written at the ending; without
                    // it, screen 30 explains and any key returns here.
                    if (menuIndex == 1 && recordStore.load("game_clear") == null) {
                        screen = 30;
                    } else {
                        newGame(menuIndex == 1);
                    }
                } else if (key == BACK) {
                    openTitle(0);
                }
                break;
            case 30:
                screen = 6;
                break;
            case 11:
                if (key == UP || key == DOWN) {
                    selectedIndex = key == UP ? 0 : 1;
                } else if ((key == LEFT || key == RIGHT) && selectedIndex == 0) {
                    // Toggling restarts the current tune, or the field tune if none was named.
                    // With music now off, playMusic only stops the player.
                    GameData.music = 1 - GameData.music;
                    playMusic(musicName != null ? musicName : "/sound/field_1.mid", true, 0);
                } else if (key == LEFT && GameData.speed > 0) {
                    GameData.speed--;
                } else if (key == RIGHT && GameData.speed < 4) {
                    GameData.speed++;
                } else if (key == BACK && previousState == 3) {
                    // Settings opened from the title go back to it with item 2, Settings,
                    // highlighted.
                    openTitle(2);
                } else if (key == BACK) {
                    openGameMenu(2);
                }
                break;
            case 3:
            case 19:
                if (key == LEFT && helpPage > 0) {
                    helpPage--;
                } else if (key == RIGHT && helpPage < helpPageCount - 1) {
                    helpPage++;
                } else if (key == BACK && screen == 3) {
                    openTitle(3);
                } else if (key == BACK) {
                    openGameMenu(1);
                }
                break;
            case 5:
                if (key == UP || key == DOWN || key == LEFT || key == RIGHT) {
                    // Arrows map to directions 0 down, 1 up, 2 left, 3 right, the same codes stepX
                    // and stepY use. While a step is under way, only inputDir changes.
                    inputDir = key == DOWN ? 0 : key == UP ? 1 : key == LEFT ? 2 : 3;
                    // From a standstill the step starts at once towards the arrow's cell.
                    if (!moving) {
                        heading = inputDir;
                        dx = stepX(heading);
                        dy = stepY(heading);
                    }
                    moveRequested = true;
                    moving = true;
                } else if (key == BACK) {
                    // BACK opens the map prompt and FIRE opens the task list.
                    menuState = 20;
                    cursorX = 0;
                    screen = 20;
                } else if (key == SOFT_LEFT) {
                    openGameMenu(0);
                } else if (key == FIRE) {
                    menuState = 1;
                    cursorX = 0;
                    cursorY = 0;
                    screen = 24;
                }
                break;
            case 7:
                if (key == UP || key == DOWN) {
                    menuIndex = key == UP ? 0 : 1;
                } else if (key == FIRE) {
                    layoutMode = menuIndex;
                    saveSlot = 0;
                    // Mode 1 looks only at slot 2, and mode 0 at slot 0 or 1. For example, mode 0
                    // with only slot 1 filled shows the list, and mode 0 with neither filled shows
                    // the no-records screen.
                    screen = isFilled(layoutMode == 1 ? 2 : 0) || (layoutMode == 0 && isFilled(1)) ? 8 : 14;
                } else if (key == BACK) {
                    openTitle(1);
                }
                break;
            case 8:
                if ((key == UP || key == DOWN) && layoutMode == 0) {
                    saveSlot = key == UP ? 0 : 1;
                } else if (key == FIRE) {
                    if (load(layoutMode == 1 ? 2 : saveSlot)) {
                        // With transitionState 99, screen 9 loads the saved level and cell at its
                        // fourteenth tick.
                        transitionState = 99;
                        changeScreen(8, 5);
                    } else {
                        // A slot that fails to load shows a message, and any key returns to the
                        // list.
                        screen = 32;
                    }
                } else if (key == BACK) {
                    screen = 7;
                }
                break;
            case 14:
                screen = 7;
                break;
            case 32:
                screen = 8;
                break;
            case 15:
                // Each FIRE shows the next line; after the last one the talk returns to the field.
                if (key == FIRE && ++scriptIndex >= scenarioLength) {
                    returnToField();
                }
                break;
            case 16:
                if (key == FIRE || key == BACK) {
                    returnToField();
                }
                break;
            case 17:
                handleInnKey(key);
                break;
            case 18:
                handleShopKey(key);
                break;
            case 20:
                if (key == LEFT || key == RIGHT) {
                    cursorX = key == LEFT ? 0 : 1;
                } else if (key == FIRE && cursorX == 0 && GameData.flags[20] == 0) {
                    screen = 23;
                } else if (key == FIRE || key == BACK) {
                    returnToField();
                }
                break;
            case 23:
                returnToField();
                break;
            case 24:
                if (key == LEFT && cursorX > 0) {
                    cursorX--;
                } else if (key == RIGHT && cursorX < 4) {
                    cursorX++;
                } else if (key == UP || key == DOWN) {
                    cursorY = key == UP ? 0 : 1;
                } else if (key == BACK) {
                    returnToField();
                }
                break;
            case 25:
                if (key == UP && cursorX > 0) {
                    cursorX--;
                } else if (key == DOWN && cursorX < 3) {
                    cursorX++;
                } else if (key == FIRE) {
                    openGameMenuItem(cursorX);
                } else if (key == BACK) {
                    returnToField();
                }
                break;
            case 26:
                if ((key == UP || key == DOWN) && layoutMode == 0 && menuState == 0) {
                    saveSlot = key == UP ? 0 : 1;
                } else if (key == FIRE && menuState == 0) {
                    menuState = 1;
                } else if (key == FIRE) {
                    save(layoutMode == 1 ? 2 : saveSlot);
                    menuState = 0;
                } else if (key == BACK && menuState == 1) {
                    menuState = 0;
                } else if (key == BACK) {
                    openGameMenu(0);
                }
                break;
            case 28:
                if (key == FIRE) {
                    openTitle(0);
                } else if (key == BACK) {
                    openGameMenu(3);
                }
                break;
            case 12:
                // Keys page the story only while animStep is 0. After the last line, animStep 1
                // lets tick close the stripes and start chapter 0, and further keys do nothing.
                if (key == FIRE && animStep == 0) {
                    if (lineIndex < scenarioLength - 1) {
                        lineIndex++;
                    } else {
                        animStep = 1;
                    }
                }
                break;
            case 13:
                if (key == LEFT || key == RIGHT) {
                    cursorX = key == LEFT ? 0 : 1;
                } else if (key == FIRE && cursorX == 0) {
                    tutorialStage = 0;
                    tutorialStep = 0;
                    keyCount = 0;
                    messageTimer = 0;
                    lineIndex = 0;
                    scenarioText = loader.loadText("tutorial_0");
                    scenarioLength = textLength(scenarioText);
                    nextScreen = 104;
                    screen = 2;
                } else if (key == FIRE) {
                    returnToField();
                }
                break;
            case 27:
                // Keys act only once the ending has set nextScreen to 2. The "game_clear" record
                // then unlocks the second mode on the mode screen.
                if (nextScreen == 2) {
                    byte[] cleared = {1};
                    recordStore.save("game_clear", cleared);
                    endingText = null;
                    openTitle(0);
                }
                break;
            case 31:
                // Only dialog steps take keys: walking steps run by themselves and chapter 6 step
                // 10 by its timer. timer counts the presses, and after scenarioLength of them the
                // story moves on.
                if (key == FIRE && walkStart(GameData.chapter, GameData.step) == null
                        && (GameData.chapter != 6 || GameData.step != 10) && ++timer >= scenarioLength) {
                    nextStep();
                }
                break;
            case 104:
                handleTutorialKey(key);
                break;
            case 61:
                if (key == LEFT || key == RIGHT) {
                    inputDir = key == LEFT ? 2 : 3;
                    moveRequested = true;
                } else if (key == FIRE && actionState[0][0] == 0) {
                    actionState[0][0] = 2;
                    actionState[0][4] = 0;
                }
                break;
            case 29:
                if (key == FIRE) {
                    screen = 61;
                }
                break;
            case 63:
                if (key == FIRE) {
                    battleStep = 1;
                }
                break;
            case 22:
                // Game over takes a key only once its loadStage reaches 2, then hands over to the
                // reset screen with a timer of 3.
                if (loadStage == 2) {
                    timer = 3;
                    phase = 0;
                    screen = 40;
                }
                break;
            case 40:
                if (phase == 0) {
                    // The first key starts the reset and locks further keys with busy.
                    phase = 1;
                    busy = true;
                }
                break;
            case 10:
                // The about screen has pages 0..4.
                if (key == LEFT && selectedIndex > 0) {
                    selectedIndex--;
                } else if (key == RIGHT && selectedIndex < 4) {
                    selectedIndex++;
                } else if (key == BACK) {
                    openTitle(4);
                }
                break;
        }
    }

    /**
     * item is the title entry to highlight, so returning from a submenu lands on the entry that
     * opened it.
     */
    void openTitle(int item) {
        screen = 4;
        menuIndex = item;
        timer = 0;
    }

    // The title's items: New game, Continue, Settings, Help, About, Exit.
    void openMenuItem(int item) {
        selectedIndex = 0;
        if (item == 0) {
            menuIndex = 0;
            screen = 6;
        } else if (item == 1) {
            menuIndex = 0;
            screen = 7;
        } else if (item == 2) {
            previousState = 3;
            screen = 11;
        } else if (item == 3) {
            helpPage = 0;
            screen = 3;
        } else if (item == 4) {
            screen = 10;
        } else if (item == 5) {
            // Exit stops the tick loop and the music before the MIDlet is destroyed.
            running = false;
            playMusic(null, false, 0);
            midlet.notifyDestroyed();
        }
    }

    // A new game opens with the story text, then chapter 0.
    void newGame(boolean hard) {
        // resetGame clears every flag, so the mode flag must be set after it.
        resetGame();
        GameData.flags[20] = hard ? 1 : 0;
        scenarioText = loader.loadText("intro");
        scenarioLength = textLength(scenarioText);
        lineIndex = 0;
        animStep = 0;
        screen = 12;
    }

    /**
     * Screen 9 runs from timer 0 and leads to screen `to`; `from` is kept in previousState.
     */
    void changeScreen(int from, int to) {
        previousState = from;
        nextScreen = to;
        screen = 9;
        timer = 0;
    }

    // The first state of a new game.
    void resetGame() {
        GameData.playTime = 0;
        // A new game starts with 500 coins on level 0 at cell (8, 19). companions[0] is left as it
        // is.
        GameData.money = 500;
        for (int i = 0; i < GameData.flags.length; i++) {
            GameData.flags[i] = 0;
        }
        for (int i = 0; i < GameData.tasks.length; i++) {
            GameData.tasks[i] = 0;
        }
        GameData.companions[1] = GameData.companions[2] = 0;
        GameData.flagOffset = 0;
        GameData.chapter = 0;
        GameData.step = 0;
        GameData.progress = 0;
        GameData.storyStage = 0;
        GameData.levelId = 0;
        GameData.posX = 8;
        GameData.posY = 19;
        for (int i = 0; i < GameData.bag.length; i++) {
            GameData.bag[i] = 0;
        }
        for (int i = 0; i < 3; i++) {
            PlayerData.level[i] = 1;
            PlayerData.maxHp[i] = 100;
            PlayerData.hp[i] = 100;
            PlayerData.experience[i] = 0;
            // Only the first member starts in the party. Each member's PlayerData.flags column,
            // read as his stat bonuses, is cleared.
            PlayerData.memberActive[i] = i == 0 ? 1 : 0;
            for (int j = 0; j < PlayerData.flags.length; j++) {
                PlayerData.flags[j][i] = 0;
            }
        }
    }

    // Plays a MIDI resource, looping when asked, while GameData.music is on; a null name or music
    // off stops what plays.
    void playMusic(String name, boolean loop, int startTime) {
        // The old player is closed first, so at most one tune plays.
        if (music != null) {
            try {
                music.close();
            } catch (Exception e) {
            }
            music = null;
        }
        // The name is kept even when music is off, so turning music on in settings can start it
        // again.
        musicName = name;
        if (name == null || GameData.music == 0) {
            return;
        }
        try {
            InputStream in = getClass().getResourceAsStream(name);
            music = Manager.createPlayer(in, "audio/midi");
            // A loop count of -1 repeats the tune until it is closed.
            music.setLoopCount(loop ? -1 : 1);
            music.start();
        } catch (Exception e) {
            // If the resource cannot be opened or played, the game goes on without music.
            music = null;
        }
    }

    void openGameMenu(int item) {
        // menuState 1 and the item to highlight, so going back from a submenu lands on that item.
        menuState = 1;
        cursorX = item;
        screen = 25;
    }

    // The game menu's items: Save, Help, Settings, Exit.
    void openGameMenuItem(int item) {
        if (item == 0) {
            menuState = 0;
            saveSlot = 0;
            // Hard games, with flags[20] set, save only to slot 2.
            layoutMode = GameData.flags[20];
            screen = 26;
        } else if (item == 1) {
            helpPage = 0;
            screen = 19;
        } else if (item == 2) {
            previousState = 19;
            selectedIndex = 0;
            screen = 11;
        } else {
            screen = 28;
        }
    }

    void handleInnKey(int key) {
        // The first screen offers yes (cursor 0) or no. Paying starts the 10-tick rest that tick
        // finishes.
        if (subScreen == 0 && (key == LEFT || key == RIGHT)) {
            cursorX = key == LEFT ? 0 : 1;
        } else if (subScreen == 0 && key == FIRE && cursorX == 0) {
            if (GameData.money >= innPrice()) {
                GameData.money -= innPrice();
                timer = 0;
                subScreen = 1;
            } else {
                subScreen = 3;
            }
        } else if (subScreen != 1 && (key == FIRE || key == BACK)) {
            returnToField();
        }
    }

    // The inn's price in the current area, which drawInn shows and a stay charges; any area not
    // listed costs 0.
    int innPrice() {
        // For example, area 9 costs 500 coins.
        return GameData.area == 0 ? 200 : GameData.area == 9 ? 500 : GameData.area == 12 ? 1000 : GameData.area == 15 ? 3000 : 0;
    }

    // Shop sub-screens: 0 the three buttons, 1 the consumables, 2 the quantity, 3 and 4 the info
    // boxes, 5 the refusal.
    void handleShopKey(int key) {
        if (subScreen == 0) {
            if (key == LEFT && cursorX > 0) {
                cursorX--;
            } else if (key == RIGHT && cursorX < 2) {
                cursorX++;
            } else if (key == FIRE) {
                // Cursor 0 opens the consumables. Cursors 1 and 2 open the info boxes 3 and 4.
                subScreen = cursorX == 0 ? 1 : cursorX + 2;
                cursorY = 0;
            } else if (key == BACK) {
                returnToField();
            }
        } else if (subScreen == 1) {
            if (key == LEFT && cursorX > 0) {
                cursorX--;
            } else if (key == RIGHT && cursorX < 3) {
                cursorX++;
            } else if (key == FIRE) {
                count = 1;
                subScreen = 2;
            } else if (key == BACK) {
                cursorX = 0;
                subScreen = 0;
            }
        } else if (subScreen == 2) {
            // The four consumables are items 0..2 under cursors 0..2 and item 6 under cursor 3.
            // Item 6 lists 50 tens, so 3 of them cost 50 * 10 * 3 = 1500 coins.
            int item = cursorX == 3 ? 6 : cursorX;
            int price = GameData.items[item][12] * 10 * count;
            if (key == LEFT && count > 1) {
                count--;
            } else if (key == RIGHT && count < 9) {
                count++;
            } else if (key == FIRE && GameData.money >= price && GameData.bag[item] + count <= 9) {
                GameData.money -= price;
                GameData.bag[item] += count;
                subScreen = 1;
            } else if (key == FIRE) {
                subScreen = 5;
            } else if (key == BACK) {
                subScreen = 1;
            }
        } else if (key == FIRE || key == BACK) {
            // The refusal returns to the consumables, and an info box returns to the buttons.
            subScreen = subScreen == 5 ? 1 : 0;
        }
    }

    // Loads level <level> from /map/map<level>.bin and puts the hero on cell (x, y), the view
    // centred on him as far as the map allows. The file holds: rows, columns, area, flag offset,
    // enemy kind; the ground, object, top, sprite and passability layers, row by row; the exits
    // {id, level, x, y} and the events {x, y, kind, value}, each list after its count.
    void loadMap(int level, int x, int y) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/map/map" + level + ".bin"));
            mapRows = in.readUnsignedByte();
            mapColumns = in.readUnsignedByte();
            GameData.area = in.readUnsignedByte();
            GameData.flagOffset = in.readUnsignedByte();
            enemyKind = in.readUnsignedByte();
            groundLayer = readLayer(in);
            objectLayer = readLayer(in);
            topLayer = readLayer(in);
            spriteMap = readLayer(in);
            tileFlags = readLayer(in);
            exits = readTable(in);
            events = readTable(in);
            in.close();
        } catch (IOException e) {
            // A read error stops the game with the level number in the message.
            throw new RuntimeException("map " + level);
        }
        GameData.levelId = level;
        GameData.posX = x;
        GameData.posY = y;
        // The view's first cell is the hero's cell less the centre, kept within the map. With
        // centerCol 7, viewCols 16 and 40 columns, x = 20 gives mapCol 13 and heroX 0. x = 3 gives
        // mapCol 0 and heroX 2 * (3 - 7) = -8 half-cells, so the hero stands four cells left of
        // centre.
        GameData.mapCol = Math.max(0, Math.min(x - centerCol, mapColumns - viewCols));
        GameData.mapRow = Math.max(0, Math.min(y - centerRow, mapRows - viewRows));
        GameData.heroX = 2 * (x - centerCol - GameData.mapCol);
        GameData.heroY = 2 * (y - centerRow - GameData.mapRow);
        resetField();
    }

    byte[][] readLayer(DataInputStream in) throws IOException {
        // Each row is mapColumns raw bytes, so values above 127 come back negative.
        byte[][] layer = new byte[mapRows][mapColumns];
        for (int row = 0; row < mapRows; row++) {
            in.readFully(layer[row]);
        }
        return layer;
    }

    static int[][] readTable(DataInputStream in) throws IOException {
        // A count byte comes first, then four unsigned bytes per row. A count of 0 gives an empty
        // table.
        int[][] table = new int[in.readUnsignedByte()][4];
        for (int i = 0; i < table.length; i++) {
            for (int j = 0; j < 4; j++) {
                table[i][j] = in.readUnsignedByte();
            }
        }
        return table;
    }

    void returnToField() {
        // The hero stands still and keys are open again, whatever screen left.
        resetField();
        screen = 5;
    }

    // Stops the hero on his cell.
    void resetField() {
        moving = false;
        moveRequested = false;
        animStep = 0;
        dx = 0;
        dy = 0;
        scrollX = 0;
        scrollY = 0;
        busy = false;
    }

    // Steps the hero half a cell in the direction (0 down, 1 up, 2 left, 3 right) on an odd
    // animStep, when the next cell is free, and onto that cell on the even one after. The view
    // scrolls while the hero stands in its centre and the map goes on; otherwise the hero moves
    // on the screen.
    void setFacing(int direction) {
        // A blocked cell returns on the odd half with nothing changed. The even half then finds no
        // scroll and an even offset, so it does not move either. For example, with the hero
        // centred and mapCol 5, a right step first sets scrollX -1, then moves posX and mapCol to
        // 6. At the right edge, heroX goes to 1 and then 2 instead.
        facing = direction;
        int stepX = stepX(direction);
        int stepY = stepY(direction);
        if (animStep % 2 == 1) {
            if (!canMove(stepX, stepY)) {
                return;
            }
            if (GameData.heroX == 0 && GameData.mapCol + stepX >= 0 && GameData.mapCol + stepX <= mapColumns - viewCols) {
                scrollX = -stepX;
            } else {
                GameData.heroX += stepX;
            }
            if (GameData.heroY == 0 && GameData.mapRow + stepY >= 0 && GameData.mapRow + stepY <= mapRows - viewRows) {
                scrollY = -stepY;
            } else {
                GameData.heroY += stepY;
            }
        } else if (scrollX != 0 || scrollY != 0 || GameData.heroX % 2 != 0 || GameData.heroY % 2 != 0) {
            GameData.posX += stepX;
            GameData.posY += stepY;
            if (scrollX != 0) {
                GameData.mapCol += stepX;
            } else {
                GameData.heroX += stepX;
            }
            if (scrollY != 0) {
                GameData.mapRow += stepY;
            } else {
                GameData.heroY += stepY;
            }
        }
    }

    /**
     * Direction codes: 2 left gives -1, 3 right gives +1, and up or down give 0.
     */
    static int stepX(int direction) {
        return direction == 2 ? -1 : direction == 3 ? 1 : 0;
    }

    /**
     * Rows grow downwards, so 0 down gives +1 and 1 up gives -1.
     */
    static int stepY(int direction) {
        return direction == 0 ? 1 : direction == 1 ? -1 : 0;
    }

    // Whether the cell at (x, y) from the hero is free: passable ground and no sprite on it.
    boolean canMove(int x, int y) {
        // A cell outside the map counts as blocked.
        int row = GameData.posY + y;
        int column = GameData.posX + x;
        return row >= 0 && column >= 0 && row < mapRows && column < mapColumns && tileFlags[row][column] == 0
                && (spriteMap[row][column] <= 0 || spriteMap[row][column] > 50);
    }

    boolean isPointer(int value) {
        // Sprite values 51..54, which canMove lets the hero pass.
        return value >= 51 && value <= 54;
    }

    // Whether exit tileId (81..90) leads anywhere from this map.
    boolean isBlocked(int tileId) {
        // True as soon as one exit row carries this id.
        for (int i = 0; i < exits.length; i++) {
            if (exits[i][0] == tileId) {
                return true;
            }
        }
        return false;
    }

    // Starts the event on the cell the hero walks against, if it has one.
    boolean checkEvents() {
        // The cell ahead is posX + dx, posY + dy. The first event listed for it wins.
        for (int i = 0; i < events.length; i++) {
            if (events[i][0] == GameData.posX + dx && events[i][1] == GameData.posY + dy) {
                return openEvent(events[i][2], events[i][3]);
            }
        }
        return false;
    }

    // Event kinds: 1 talk (text npc_<level>_<value>), 2 chest (item value), 3 inn, 4 shop.
    boolean openEvent(int kind, int value) {
        // Returns false when nothing opened, so the caller goes on as if the cell had no event.
        subScreen = 0;
        cursorX = 0;
        cursorY = 0;
        if (kind == 1) {
            scenarioText = loader.loadText("npc_" + GameData.levelId + "_" + value);
            scenarioLength = textLength(scenarioText);
            scriptIndex = 0;
            screen = 15;
        } else if (kind == 2) {
            // Each map has one chest flag, at 30 plus the map's flag offset.
            if (GameData.flags[30 + GameData.flagOffset] == 1) {
                return false;
            }
            foundItem = value;
            if (GameData.bag[value] < 9) {
                GameData.bag[value]++;
                GameData.flags[30 + GameData.flagOffset] = 1;
            } else {
                // With 9 of the item already carried, the chest stays unopened and the item screen
                // shows subScreen 1.
                subScreen = 1;
            }
            screen = 16;
        } else if (kind == 3) {
            screen = 17;
        } else if (kind == 4) {
            screen = 18;
        } else if (kind == 5 && GameData.flags[40 + value] == 0 && GameData.flags[40 + PREVIOUS_CHAPTER[value]] == 1) {
            startChapter(value);
        } else {
            return false;
        }
        return true;
    }

    // Chapters: the one that must be finished first, the step each starts from and its last
    // step. Chapter 7 ends in the ending by itself.
    static final int[] PREVIOUS_CHAPTER = {0, 0, 0, 0, 0, 0, 4, 6};
    /**
     * For example, chapter 4 runs steps 4..9 and chapter 6 steps 4..12. Chapters 1, 2, 3 and 5
     * have only step 0.
     */
    static final int[] FIRST_STEP = {0, 0, 0, 0, 4, 0, 4, 0};
    static final int[] LAST_STEP = {3, 0, 0, 0, 9, 0, 12, 3};
    // Walking steps: chapter, step, level, x, y and heading where the walk starts.
    static final int[][] WALKS = {{0, 1, 0, 11, 22, 1}, {4, 4, 0, 14, 24, 1}, {4, 7, 0, 11, 22, 1},
            {6, 4, 0, 24, 30, 1}, {6, 7, 0, 14, 24, 1}, {7, 0, 2, 16, 40, 1}};

    /**
     * Returns the WALKS row for this step, or null for a dialog step. The row is the table's own,
     * so callers must not change it.
     */
    static int[] walkStart(int chapter, int step) {
        for (int i = 0; i < WALKS.length; i++) {
            if (WALKS[i][0] == chapter && WALKS[i][1] == step) {
                return WALKS[i];
            }
        }
        return null;
    }

    void startChapter(int chapter) {
        // Only chapter 0 loads a map here, level 0 at cell (11, 22). Other chapters keep the
        // current map unless their first step is a walk.
        GameData.chapter = chapter;
        GameData.step = FIRST_STEP[chapter];
        if (chapter == 0) {
            loadMap(0, 11, 22);
        }
        startStep();
    }

    // A walking step puts the hero where his walk starts and runs by itself; a dialog step (and
    // chapter 7's walks) shows scenario_<chapter>_<step>. Chapter 6's step 10 runs by its timer
    // and shows no text.
    void startStep() {
        timer = 0;
        int[] walk = walkStart(GameData.chapter, GameData.step);
        if (walk != null) {
            loadMap(walk[2], walk[3], walk[4]);
            heading = walk[5];
            // animStep 1 starts the first half step at once, and busy keeps keys out during the
            // walk.
            animStep = 1;
            busy = true;
        }
        if ((walk == null || GameData.chapter == 7) && (GameData.chapter != 6 || GameData.step != 10)) {
            scenarioText = loader.loadText("scenario_" + GameData.chapter + "_" + GameData.step);
            scenarioLength = textLength(scenarioText);
        }
        screen = 31;
    }

    void nextStep() {
        // For example, chapter 0 runs steps 0..3, so step 4 finishes it and opens the training
        // prompt. Other chapters return to the field.
        GameData.step++;
        if (GameData.step > LAST_STEP[GameData.chapter]) {
            finishChapter(GameData.chapter);
            resetField();
            cursorX = 0;
            screen = GameData.chapter == 0 ? 13 : 5;
        } else {
            startStep();
        }
    }

    // Marks a chapter finished and records its task in the next free entry of GameData.tasks.
    // Chapters 0, 4 and 6 end in this order, so their tasks are 1, 2 and 3.
    void finishChapter(int chapter) {
        GameData.flags[40 + chapter] = 1;
        // The first zero entry is the next free one. With tasks 1 and 2 already set, the next
        // chapter records 3 at entry 2.
        int entry = 0;
        while (GameData.tasks[entry] != 0) {
            entry++;
        }
        GameData.tasks[entry] = entry + 1;
    }

    // Keys each key-hint stage of the tutorial asks for, in order, as drawCursorFrame kinds:
    // 0 up, 1 left, 2 down, 3 right, 4 fire; stage 13 asks for the 0 key.
    static final int[][] TUTORIAL_KEYS = {{}, {3, 3}, {}, {3, 3, 4}, {}, {4, 4, 4, 4}, {}, {4, 4, 4, 4, 0, 3},
            {}, {}, {}, {1, 1, 2}, {}, {}};

    void handleTutorialKey(int key) {
        // These first lines act as in battle, so the tutorial's fight takes moves and attacks on
        // every stage.
        if (key == LEFT || key == RIGHT) {
            inputDir = key == LEFT ? 2 : 3;
            moveRequested = true;
        } else if (key == FIRE && actionState[0][0] == 0) {
            actionState[0][0] = 2;
            actionState[0][4] = 0;
        }
        int stage = tutorialStage;
        if (messageTimer != 0) {
            return;
        } else if (stage == 15) {
            if (key == LEFT || key == RIGHT) {
                tutorialStep = key == LEFT ? 0 : 1;
            } else if (key == FIRE) {
                // Yes goes through the tutorial again, no leaves it.
                if (tutorialStep != 0) {
                    tutorialStage = 0;
                }
                lineIndex = 0;
                messageTimer = 1;
            }
        } else if (stage % 2 == 0) {
            // Even stages page their text. After the last line, the next stage begins; on entering
            // 15 the last line stays shown and the choice starts at 0.
            if (key == FIRE && ++lineIndex >= scenarioLength) {
                lineIndex = scenarioLength - 1;
                tutorialStage++;
                if (tutorialStage == 15) {
                    tutorialStep = 0;
                } else {
                    lineIndex = 0;
                }
            }
        } else if (tutorialStep == 0) {
            // Stage 3, for example, wants RIGHT, RIGHT, FIRE. Each right key counts, a wrong key
            // starts the count again from 0, and the third right key ends the stage with
            // tutorialStep 1. Stage 13 has no list and wants KEY_NUM0, which only the raw
            // keyPressedCode can match.
            int wanted = stage == 13 ? KEY_NUM0 : -1;
            if (stage < TUTORIAL_KEYS.length && keyCount < TUTORIAL_KEYS[stage].length) {
                int[] actions = {UP, LEFT, DOWN, RIGHT, FIRE};
                wanted = actions[TUTORIAL_KEYS[stage][keyCount]];
            }
            if (key == wanted || keyPressedCode == wanted) {
                keyCount++;
                if (stage == 13 || keyCount == TUTORIAL_KEYS[stage].length) {
                    tutorialStep = 1;
                }
            } else {
                keyCount = 0;
            }
        }
    }

    boolean isEnemyNear() {
        // On a map with an enemy kind, each call has a 1 in 16 chance.
        return enemyKind != 0 && random.nextInt(16) == 0;
    }

    boolean isFilled(int slot) {
        // Byte 8 of a save is the first member's level, so 0 means an empty slot. Slot 2, for
        // example, is record "game_data_12".
        byte[] data = recordStore.load("game_data_1" + slot);
        return data != null && data[8] != 0;
    }

    // Writes "game_data_1<slot>" (play time, little-endian, the first member's level as the
    // filled mark, then the state) and "game_data_2<slot>" (the flags).
    void save(int slot) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Play time is written as 8 bytes, lowest first. Byte 8 is the level that marks the
            // slot filled; money, the seven world values and the arrays follow as 4-byte ints.
            for (int i = 0; i < 8; i++) {
                out.writeByte((int) (GameData.playTime >> (8 * i)));
            }
            out.writeByte(PlayerData.level[0]);
            out.writeInt(GameData.money);
            int[] world = {GameData.levelId, GameData.posX, GameData.posY, GameData.chapter, GameData.step,
                    GameData.progress, GameData.storyStage};
            writeInts(out, world);
            int[][] arrays = savedArrays();
            for (int i = 0; i < arrays.length; i++) {
                writeInts(out, arrays[i]);
            }
        } catch (IOException e) {
            // A write error stores neither record, so a slot keeps its old save.
            return;
        }
        byte[] flags = new byte[GameData.flags.length];
        for (int i = 0; i < flags.length; i++) {
            // Flags are stored one byte each, so only values from -128 to 127 survive.
            flags[i] = (byte) GameData.flags[i];
        }
        recordStore.save("game_data_1" + slot, bytes.toByteArray());
        recordStore.save("game_data_2" + slot, flags);
    }

    // The arrays a save holds after the world values, in their order.
    static int[][] savedArrays() {
        // save and load both walk this list, so its order is the file format; adding or moving an
        // array changes what old saves decode to. The arrays are the live ones, so load's readInts
        // fills GameData and PlayerData in place.
        int[][] party = {GameData.companions, GameData.tasks, GameData.bag, PlayerData.hp, PlayerData.maxHp,
                PlayerData.level, PlayerData.experience, PlayerData.memberActive};
        int[][] arrays = new int[party.length + PlayerData.flags.length][];
        System.arraycopy(party, 0, arrays, 0, party.length);
        System.arraycopy(PlayerData.flags, 0, arrays, party.length, PlayerData.flags.length);
        return arrays;
    }

    static void writeInts(DataOutputStream out, int[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            out.writeInt(values[i]);
        }
    }

    // Reads back what save wrote; false for an empty slot.
    boolean load(int slot) {
        byte[] data = recordStore.load("game_data_1" + slot);
        byte[] flags = recordStore.load("game_data_2" + slot);
        if (data == null || data[8] == 0 || flags == null) {
            return false;
        }
        // The first 9 bytes, time and mark, are read by hand below; the stream starts at money.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 9, data.length - 9));
        try {
            GameData.playTime = 0;
            for (int i = 0; i < 8; i++) {
                // Masking with 0xff stops sign extension, so a stored byte 0x90 adds 144, not
                // -112.
                GameData.playTime |= (data[i] & 0xffL) << (8 * i);
            }
            GameData.money = in.readInt();
            int[] world = new int[7];
            readInts(in, world);
            GameData.levelId = world[0];
            GameData.posX = world[1];
            GameData.posY = world[2];
            GameData.chapter = world[3];
            GameData.step = world[4];
            GameData.progress = world[5];
            GameData.storyStage = world[6];
            int[][] arrays = savedArrays();
            for (int i = 0; i < arrays.length; i++) {
                readInts(in, arrays[i]);
            }
        } catch (IOException e) {
            // A short record returns false, but values read before the error stay changed.
            return false;
        }
        for (int i = 0; i < flags.length; i++) {
            // Flags come back sign-extended from their bytes.
            GameData.flags[i] = flags[i];
        }
        return true;
    }

    static void readInts(DataInputStream in, int[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
        }
    }

    String getItemName(int item) {
        // Indexed like GameData.items, 0..7.
        String[] names = {"Малое зелье", "Зелье", "Большое зелье", "Меч", "Щит", "Доспех", "Эликсир", "Ключ"};
        return names[item];
    }

    String getLevelName(int level) {
        String[] names = {"Рязань", "Дорога", "Тёмный лес"};
        return names[level];
    }

    String getTaskText(int task) {
        // Entry 0 is the list header. Entries 1..3 match the task numbers finishChapter records.
        String[] texts = {"Выполненные задания отмечены галочкой.", "Поговорить со старостой.",
                "Узнать у гонца, куда ушли разбойники.", "Узнать, где прячется главарь разбойников."};
        return texts[task];
    }

    // A unit's turn in battle.
    void drawUnit(Actor unit) {
        // The unit's slot is found by identity and passed with it to the unit controller.
        for (int i = 0; i < units.length; i++) {
            if (units[i] == unit) {
                unitController.update(unit, i);
            }
        }
    }

    // The party members still standing.
    int getHeroCount() {
        int count = 0;
        for (int k = 0; k < 3; k++) {
            // Only active members with hp above 0 count.
            if (PlayerData.memberActive[k] == 1 && PlayerData.hp[k] > 0) {
                count++;
            }
        }
        return count;
    }

    // The skill in slot 0 or 1 of the selected member; 99: none learned.
    int getSkill(int slot) {
        return 99;
    }

    // A member's bonus to a stat (1 attack, 2 defence, 5 hp) from his equipment.
    int getStatBonus(int member, int stat) {
        // Bonuses are stored per stat row and member column. The inn reads stat 5.
        return PlayerData.flags[stat][member];
    }

    // After a victory: the experience each fighting member gained, and the party back on its
    // feet for the field.
    void prepareBattle() {
        int members = 0;
        // Members with type 7 get no share. With reward 100 and three sharing members, each gains
        // 33 and the remainder is dropped; max(1, ...) keeps the division defined when no one
        // shares.
        for (int k = 0; k < 3; k++) {
            if (PlayerData.memberActive[k] == 1 && heroTypes[k][0] != 7) {
                members++;
            }
        }
        expChange = reward / Math.max(1, members);
        actionState[0][0] = 0;
        inBattle = false;
        resetField();
    }
}
