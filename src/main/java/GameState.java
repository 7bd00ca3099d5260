import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The displayed canvas. Each tick runs the routine of the current screen into an offscreen image
 * and repaints; keys are handled per screen. Screens: 1 boot, 2 encounter, 3 help (title),
 * 4 title, 6 mode select, 9 transition, 10 about, 11 settings, 19 help (game menu),
 * 30 and 32 messages.
 */
public class GameState extends Canvas implements Runnable {

    // Key value of the right soft key, which goes back on every screen.
    static final int BACK = -7;

    Mir2 midlet;
    GameCanvas canvas;
    GameUpdater updater;
    Graphics graphics;
    Image offscreen;
    ImageLoader imageLoader = new ImageLoader();
    TextLoader loader = new TextLoader();
    SaveStore recordStore = new SaveStore();
    StageLoader ui;
    HeroController heroStats;
    UnitController unitUpdater;
    Player music;
    String musicName;
    boolean running;

    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;

    // Screen flow
    int screen;
    int previousState;
    int nextScreen;
    int pendingScreen;
    int transitionState;
    int timer;
    int loadProgress;
    int loadStage;
    int phase;
    int animStep;
    int tickCounter;
    boolean busy;
    boolean needsRedraw;
    boolean cursorVisible;
    boolean blinkOn;
    boolean actionPending;

    // Menus
    int menuIndex;
    int menuState;
    int selectedIndex;
    int subScreen;
    int cursorX;
    int cursorY;
    int count;
    int saveSlot;
    int layoutMode;
    String helpText;
    int helpPage;
    int helpPageCount;

    // Texts
    String scenarioText;
    int scenarioLength;
    int lineIndex;
    int scriptIndex;
    int dialogSpeaker;
    int messageWidth = 220;
    String messageText = "";
    int messageTimer;
    String endingText;
    int endingTextWidth = 200;
    int tutorialStage;
    int tutorialStep;
    int keyCount;
    int hintMode;

    // Field
    byte[][] groundLayer;
    byte[][] objectLayer;
    byte[][] topLayer;
    byte[][] spriteMap;
    byte[][] objectMap;
    byte[][] terrainMap;
    byte[][] tileFlags;
    byte[][] tileIds;
    int mapRows;
    int mapColumns;
    int viewRows;
    int viewCols;
    int centerRow;
    int centerCol;
    int scrollX;
    int scrollY;
    int dx;
    int dy;
    int facing;
    int heading;
    int inputDir;
    boolean moveRequested;
    boolean moving;
    boolean inBattle;
    int animFrame;
    int foundItem;

    // Battle
    static int stage;
    int tileCount;
    int groundColumns;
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
    int[][] actionState = new int[3][8];
    int[][] heroActions = new int[3][2];
    int[][] heroTypes = new int[3][2];
    int[][] heroSkillReady = new int[3][2];
    int[][] statusEffects = new int[3][2];
    int[][] highlightFlags = new int[3][1];
    int[][] charSprite = {{99, 0, 0}, {99, 0, 0}, {99, 0, 0}};
    int[][] caseSprite = new int[3][4];
    int reward;
    int expChange;
    int hitCount;
    int killCount;
    int missCount;
    int storageFull;

    public GameState(Mir2 midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        offscreen = Image.createImage(screenWidth, screenHeight);
        graphics = offscreen.getGraphics();
        canvas = new GameCanvas(this);
        updater = new GameUpdater(this);
        ui = new StageLoader(this);
        heroStats = new HeroController(this);
        unitUpdater = new UnitController(this);
        helpText = loader.loadText("help");
        helpPageCount = textLength(helpText);
        screen = 1;
    }

    // The number of "<n>$" lines of a text: the two characters before its last '$'.
    static int textLength(String text) {
        return Integer.parseInt(text.substring(text.lastIndexOf('$') - 2, text.lastIndexOf('$')).trim());
    }

    public void start() {
        running = true;
        new Thread(this).start();
    }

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
        g.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    synchronized void tick() {
        switch (screen) {
            case 1:
                updater.handleEvent(1);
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
                loadProgress = timer;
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

    protected void keyPressed(int keyCode) {
        int key = keyCode;
        if (keyCode == -6) {
            key = FIRE;
        } else if (keyCode != BACK) {
            try {
                key = getGameAction(keyCode);
            } catch (Exception e) {
                key = 0;
            }
        }
        handleKey(key);
        repaint();
    }

    synchronized void handleKey(int key) {
        if (busy) {
            return;
        }
        switch (screen) {
            case 4:
                if (key == LEFT) {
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
                    GameData.music = 1 - GameData.music;
                    playMusic(musicName != null ? musicName : "/sound/field_1.mid", true, 0);
                } else if (key == LEFT && GameData.speed > 0) {
                    GameData.speed--;
                } else if (key == RIGHT && GameData.speed < 4) {
                    GameData.speed++;
                } else if (key == BACK && previousState == 3) {
                    openTitle(2);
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
                }
                break;
            case 10:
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
        } else if (item == 2) {
            previousState = 3;
            screen = 11;
        } else if (item == 3) {
            helpPage = 0;
            screen = 3;
        } else if (item == 4) {
            screen = 10;
        } else if (item == 5) {
            running = false;
            playMusic(null, false, 0);
            midlet.notifyDestroyed();
        }
    }

    void newGame(boolean hard) {
        resetGame();
        GameData.flags[20] = hard ? 1 : 0;
        transitionState = 99;
        changeScreen(6, 5);
    }

    void changeScreen(int from, int to) {
        previousState = from;
        nextScreen = to;
        screen = 9;
        timer = 0;
    }

    // The first state of a new game.
    void resetGame() {
        GameData.playTime = 0;
        GameData.money = 0;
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
        GameData.area = 0;
        for (int i = 0; i < 3; i++) {
            PlayerData.level[i] = 1;
            PlayerData.maxHp[i] = 100;
            PlayerData.hp[i] = 100;
            PlayerData.experience[i] = 0;
            PlayerData.memberActive[i] = i == 0 ? 1 : 0;
            for (int j = 0; j < PlayerData.flags.length; j++) {
                PlayerData.flags[j][i] = 0;
            }
        }
    }

    // Plays a MIDI resource, looping when asked, while GameData.music is on; a null name or music
    // off stops what plays.
    void playMusic(String name, boolean loop, int startTime) {
        if (music != null) {
            try {
                music.close();
            } catch (Exception e) {
            }
            music = null;
        }
        musicName = name;
        if (name == null || GameData.music == 0) {
            return;
        }
        try {
            InputStream in = getClass().getResourceAsStream(name);
            music = Manager.createPlayer(in, "audio/midi");
            music.setLoopCount(loop ? -1 : 1);
            music.start();
        } catch (Exception e) {
            music = null;
        }
    }

    boolean isPointer(int value) {
        return value >= 51 && value <= 54;
    }

    boolean canMove(int x, int y) {
        return false;
    }

    void setFacing(int direction) {
    }

    boolean isBlocked(int tileId) {
        return false;
    }

    boolean checkEvents() {
        return false;
    }

    boolean isEnemyNear() {
        return false;
    }

    void loadMap(int level, int x, int y) {
    }

    void resetField() {
    }

    String getItemName(int item) {
        return "";
    }

    String getLevelName(int level) {
        return "";
    }

    String getTaskText(int task) {
        return "";
    }

    void drawUnit(Actor unit) {
    }

    int getHeroCount() {
        return 1;
    }

    int getSkill(int slot) {
        return 99;
    }

    int getStatBonus(int member, int stat) {
        return 0;
    }

    void prepareBattle() {
    }
}
