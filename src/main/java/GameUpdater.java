/**
 * Runs one tick of whichever game screen is active: each method draws through game.canvas,
 * advances shared counters such as timer, animStep, phase or messageTimer, and usually sets
 * needsRedraw. All state lives in the GameState reference passed to the constructor and in the
 * static GameData and PlayerData fields, so the same timer is reused by every screen and a method
 * normally zeroes it before switching screen. Screens change either by assigning game.screen
 * directly or by calling changeScreen. updateRestore snapshots the party into the saved fields,
 * and updateRetry copies them back when its timer is 1, so the two must run in that order.
 */
public class GameUpdater {

    /**
     * Shared state read and written by every method; the constructor keeps the reference it is
     * given, so changes are visible to whoever else holds it.
     */
    GameState game;

    public GameUpdater(GameState game) {
        this.game = game;
    }

    /**
     * Event 1 only draws the progress bar; event 2 marks an action as pending and changes screen;
     * any other value does nothing.
     */
    void handleEvent(int event) {
        switch (event) {
            case 1:
                this.game.canvas.drawProgressBar();
                break;
            case 2: {
                this.game.actionPending = true;
                // A nextScreen of 104 is consumed here: clearing it before changeScreen(5, 104)
                // means a later event 2 takes the other branch and uses 61.
                if (this.game.nextScreen == 104) {
                    this.game.nextScreen = 0;
                    this.game.changeScreen(5, 104);
                } else {
                    this.game.changeScreen(5, 61);
                }
                break;
            }
        }
    }

    /**
     * When timer is 0 it is left alone. Otherwise it counts up while blinkOn is set, wrapping from
     * 4 to 0, and counts down while blinkOn is clear. For example, 3 with blinkOn goes to 4 and
     * then straight to 0. 2 without blinkOn goes 1, then 0, and then stops changing.
     */
    void updateBlink() {
        game.canvas.drawMenuFrame();
        if (game.timer != 0) {
            if (game.blinkOn) {
                game.timer++;
                if (game.timer > 3) {
                    game.timer = 0;
                }
            } else {
                game.timer--;
            }
        }

        // The cursor toggles on every call, whatever the timer did, so it flips once per frame.
        game.cursorVisible = !game.cursorVisible;
        game.needsRedraw = true;
    }

    /**
     * Phase 0 is the idle state and only clears busy. Any other phase counts up once per call
     * until it passes 8. Starting at 1, the reset runs on the eighth call, when phase becomes 9.
     */
    void updateReset() {
        this.game.canvas.drawResultOverlay();
        if (this.game.phase == 0) {
            this.game.busy = false;
        } else {
            this.game.phase++;
            if (this.game.phase > 8) {
                // The counters and the start position of slot 0 are set before resetGame and
                // finishChapter run.
                this.game.timer = 0;
                this.game.phase = 0;
                this.game.loadStage = 0;
                this.game.messageTimer = 0;
                GameData.startX[0] = 45;
                GameData.startY[0] = 45;
                this.game.resetGame();
                // The reset game starts where chapter 0 ends, with that chapter done.
                this.game.finishChapter(0);
                this.game.stageLoader.reset();
                game.changeScreen(61, 5);
            }
        }
        // Set on both branches, so this screen is redrawn every tick.
        this.game.needsRedraw = true;
    }

    void updateMovement() {
        // Both lookups use the cell that the current dx and dy point into. They are taken before
        // dx and dy are cleared below, so the later checks on tileId use the tile entered by the
        // previous step, not the newly chosen one.
        byte tileValue = this.game.tileFlags[GameData.posY + this.game.dy][GameData.posX + this.game.dx];
        byte tileId = this.game.spriteMap[GameData.posY + this.game.dy][GameData.posX + this.game.dx];

        if (this.game.moving) {
            ++this.game.timer;
            ++this.game.animStep;
            if (this.game.animStep == 4) {
                this.game.animStep = 0;
            }

            // setFacing is applied only when the entered tile has flag 0 and its id is not in
            // 1..50.
            if (tileValue == 0 && (tileId <= 0 || tileId > 50)) {
                this.game.setFacing(this.game.heading);
            }

            // The even animStep values 0 and 2 are where scroll offsets and direction are cleared
            // and a new direction is taken from input. On odd values the current dx and dy carry
            // on unchanged.
            if (this.game.animStep % 2 == 0) {
                this.game.scrollY = 0;
                this.game.scrollX = 0;
                this.game.dx = 0;
                this.game.dy = 0;
                if (this.game.moveRequested) {
                    this.game.heading = this.game.inputDir;
                    // Heading 0 gives dy +1, heading 1 gives dy -1, heading 2 gives dx -1 and
                    // heading 3 gives dx +1; updateScenario steers with the same heading values.
                    if (this.game.heading == 0) {
                        this.game.dy = 1;
                    } else if (this.game.heading == 1) {
                        this.game.dy = -1;
                    } else if (this.game.heading == 2) {
                        this.game.dx = -1;
                    } else if (this.game.heading == 3) {
                        this.game.dx = 1;
                    }

                    byte targetFlags = this.game.tileFlags[GameData.posY + this.game.dy][GameData.posX + this.game.dx];
                    byte targetId = this.game.spriteMap[GameData.posY + this.game.dy][GameData.posX + this.game.dx];
                    // The slide logic runs only when the target has nonzero flags, its id lies
                    // outside 71..80 and 91..118, and it is not a blocked id in 81..90.
                    if ((targetId < 71 || targetId >= 81) && (targetId < 91 || targetId >= 119) && (!this.game.isBlocked(targetId) || targetId < 81 || targetId >= 91) && targetFlags != 0) {
                        // For vertical headings the side cells are tried left first, then right;
                        // for horizontal headings, dy +1 first, then -1. Both the diagonal cell
                        // and the side cell must pass canMove. For example, heading 0 with
                        // canMove(-1, 1) and canMove(-1, 0) both true becomes heading 2.
                        if (this.game.heading == 0 || this.game.heading == 1) {
                            if (this.game.canMove(this.game.dx - 1, this.game.dy) && this.game.canMove(-1, 0)) {
                                this.game.heading = 2;
                            } else if (this.game.canMove(this.game.dx + 1, this.game.dy) && this.game.canMove(1, 0)) {
                                this.game.heading = 3;
                            }
                        } else if (this.game.heading == 2 || this.game.heading == 3) {
                            if (this.game.canMove(this.game.dx, this.game.dy + 1) && this.game.canMove(0, 1)) {
                                this.game.heading = 0;
                            } else if (this.game.canMove(this.game.dx, this.game.dy - 1) && this.game.canMove(0, -1)) {
                                this.game.heading = 1;
                            }
                        }

                        // dx and dy are rebuilt from the possibly changed heading. If neither side
                        // was free, the heading is unchanged and they come out as before.
                        this.game.dx = 0;
                        this.game.dy = 0;
                        if (this.game.heading == 0) {
                            this.game.dy = 1;
                        } else if (this.game.heading == 1) {
                            this.game.dy = -1;
                        } else if (this.game.heading == 2) {
                            this.game.dx = -1;
                        } else if (this.game.heading == 3) {
                            this.game.dx = 1;
                        }
                    }
                } else {
                    // With no movement requested, movement stops at this tile boundary. The tile
                    // checks below still run once for the tile just entered.
                    this.game.moving = false;
                }

                // Tiles with ids in 71..80 or 91..118 skip the warp, event and encounter checks
                // entirely.
                if ((tileId < 101 || tileId >= 119) && (tileId < 91 || tileId >= 101) && (tileId < 71 || tileId >= 81)) {

                    // A blocked tile in 81..90 starts a level change. It sets screen 9 with
                    // transitionState 99, which updateTransition does not finish on its own. The
                    // message "1" makes the overlay show the level name, and the tile id is passed
                    // on to changeLevel. The return skips this tick's map drawing.
                    if (this.game.isBlocked(tileId) && tileId >= 81 && tileId < 91) {
                        this.game.timer = 0;
                        this.game.needsRedraw = false;
                        this.game.busy = false;
                        this.game.pendingScreen = GameData.levelId;
                        this.game.transitionState = 99;
                        this.game.nextScreen = 5;
                        this.game.screen = 9;
                        this.game.busy = true;
                        this.game.messageText = "1";
                        this.game.messageTimer = 1;
                        this.game.stageLoader.changeLevel(300, tileId);
                        return;
                    }

                    // A triggered event draws the map once and returns, leaving busy set, so the
                    // HUD and message overlay below are not drawn this tick.
                    if (this.game.checkEvents()) {
                        this.game.needsRedraw = false;
                        this.game.timer = 0;
                        this.game.busy = true;
                        this.game.canvas.drawMap();
                        return;
                    }

                    // An enemy nearby outside a battle switches to screen 2 at once, without
                    // drawing.
                    if (this.game.isEnemyNear() && !this.game.inBattle) {
                        this.game.timer = 0;
                        this.game.needsRedraw = false;
                        this.game.screen = 2;
                        return;
                    }
                }
            }
        }

        // tickCounter cycles 0, 1, 2, so the highlighted centre button below can show on at most
        // one tick in three.
        ++this.game.tickCounter;
        if (this.game.tickCounter > 2) {
            this.game.tickCounter = 0;
        }

        this.game.canvas.drawMap();
        // The message box is drawn while messageTimer is positive, and the timer then advances. A
        // message started at 1 is drawn for values 1 to 10, which is ten frames. On the tenth
        // frame the timer goes to 11 and is cleared to 0.
        if (this.game.messageTimer > 0) {
            this.game.graphics.setColor(8537);
            // The box starts 75 pixels left of centerX and is 155 wide, so it is not symmetric
            // about the centred text.
            this.game.graphics.fillRect(this.game.canvas.centerX - 47 - 28, 15, 155, 30);
            this.game.graphics.setColor(16777215);
            this.game.graphics.drawRect(this.game.canvas.centerX - 47 - 28, 15, 155, 30);
            this.game.graphics.setColor(14417919);
            // The string "1" is a marker set by the level-change branch. It means the level name
            // for GameData.levelId is drawn instead of the literal text.
            if (this.game.messageText.equals("1")) {
                this.game.graphics.drawString(this.game.getLevelName(GameData.levelId), this.game.canvas.centerX, 18, 17);
            } else {
                this.game.graphics.drawString(this.game.messageText, this.game.canvas.centerX, 18, 17);
            }

            ++this.game.messageTimer;
            if (this.game.messageTimer > 10) {
                this.game.messageTimer = 0;
            }
        }

        this.game.graphics.drawImage(this.game.canvas.buttonImage, 1, this.game.canvas.screenHeight - 1, 36);
        // The three bottom slots use the same bgImage region size and differ only in position and
        // the last argument (0, 11, 22). The call at 33 redraws over the centre slot.
        this.game.canvas.drawImageRegion(this.game.canvas.bgImage, 11, this.game.canvas.screenHeight - 13 - 2, 35, 11, 0, 0);
        this.game.canvas.drawImageRegion(this.game.canvas.bgImage, this.game.canvas.centerX - 18, this.game.canvas.screenHeight - 13 - 2, 35, 11, 0, 11);
        this.game.canvas.drawImageRegion(this.game.canvas.bgImage, this.game.canvas.screenWidth - 68 + 6 + 4, this.game.canvas.screenHeight - 13 - 2, 35, 11, 0, 22);
        if (this.game.cursorVisible && this.game.tickCounter == 0) {
            this.game.canvas.drawImageRegion(this.game.canvas.bgImage, this.game.canvas.centerX - 18, this.game.canvas.screenHeight - 13 - 2, 35, 11, 0, 33);
        }

        // On level 1, screen 5 keeps busy set after every movement tick.
        if (GameData.levelId == 1 && this.game.screen == 5) {
            this.game.busy = true;
        }

        this.game.needsRedraw = true;
    }

    /**
     * Plays the scripted walks. For each chapter and step, the heading is steered at fixed
     * waypoint tiles. Reaching the last waypoint advances GameData.step and loads the text named
     * "scenario_<chapter>_<step>". Any step a chapter does not script clears busy. Chapters 1, 2,
     * 3, 5 and any other unlisted chapter only draw.
     */
    void updateScenario() {
        // Slots 1 to 4 are released together, keyed on slot 1, so after the first call this check
        // is false until slot 1 is filled again.
        if (this.game.canvas.itemImages[1] != null) {
            this.game.canvas.itemImages[1] = null;
            this.game.canvas.itemImages[2] = null;
            this.game.canvas.itemImages[3] = null;
            this.game.canvas.itemImages[4] = null;
        }

        this.game.canvas.drawScreen();
        switch (GameData.chapter) {
            case 0:
                if (GameData.step == 1) {
                    // In each walking step, animStep cycles 0 to 3, setFacing gets the current
                    // heading, and even steps clear the scroll offsets. These are the same rules
                    // updateMovement uses for a step.
                    ++this.game.animStep;
                    if (this.game.animStep == 4) {
                        this.game.animStep = 0;
                    }

                    this.game.setFacing(this.game.heading);
                    if (this.game.animStep % 2 == 0) {
                        this.game.scrollY = 0;
                        this.game.scrollX = 0;
                    }

                    // Chapter 0, step 1 route: at (11,22) head 1, at (11,20) head 2, at (8,20)
                    // head 1, and at (8,19) move on to step 2. Between waypoints the last heading
                    // stays in force.
                    if (GameData.posX == 11 && GameData.posY == 22) {
                        this.game.heading = 1;
                    } else if (GameData.posX == 11 && GameData.posY == 20) {
                        this.game.heading = 2;
                    } else if (GameData.posX == 8 && GameData.posY == 20) {
                        this.game.heading = 1;
                    } else if (GameData.posX == 8 && GameData.posY == 19) {
                        ++GameData.step;
                        this.game.scenarioText = this.game.loader.loadText("scenario_" + GameData.chapter + "_" + GameData.step);
                        this.game.scenarioLength = GameState.textLength(this.game.scenarioText);
                    }
                } else {
                    this.game.busy = false;
                }
                break;
            case 1:
            case 2:
            case 3:
            case 5:
            default:
                break;
            case 4:
                if (GameData.step == 1) {
                    ++this.game.animStep;
                    if (this.game.animStep == 4) {
                        this.game.animStep = 0;
                    }

                    this.game.setFacing(this.game.heading);
                    if (this.game.animStep % 2 == 0) {
                        this.game.scrollY = 0;
                        this.game.scrollX = 0;
                    }

                    // On column 32, heading 1 is chosen while posY is above 44, heading 0 while
                    // below, and heading 2 on row 44 itself. Arriving at (30,44) ends step 1.
                    if (GameData.posX == 32) {
                        if (GameData.posY > 44) {
                            this.game.heading = 1;
                        } else if (GameData.posY < 44) {
                            this.game.heading = 0;
                        } else {
                            this.game.heading = 2;
                        }
                    } else if (GameData.posX == 30 && GameData.posY == 44) {
                        ++GameData.step;
                        this.game.scenarioText = this.game.loader.loadText("scenario_" + GameData.chapter + "_" + GameData.step);
                        this.game.scenarioLength = GameState.textLength(this.game.scenarioText);
                    }
                } else if (GameData.step == 4) {
                    ++this.game.animStep;
                    if (this.game.animStep == 4) {
                        this.game.animStep = 0;
                    }

                    this.game.setFacing(this.game.heading);
                    if (this.game.animStep % 2 == 0) {
                        this.game.scrollY = 0;
                        this.game.scrollX = 0;
                    }

                    // Step 4 turns to heading 1 at (14,24) and ends at (14,10), loading the text
                    // for step 5.
                    if (GameData.posX == 14 && GameData.posY == 24) {
                        this.game.heading = 1;
                    } else if (GameData.posX == 14 && GameData.posY == 10) {
                        ++GameData.step;
                        this.game.scenarioText = this.game.loader.loadText("scenario_" + GameData.chapter + "_" + GameData.step);
                        this.game.scenarioLength = GameState.textLength(this.game.scenarioText);
                    }
                } else if (GameData.step == 7) {
                    ++this.game.animStep;
                    if (this.game.animStep == 4) {
                        this.game.animStep = 0;
                    }

                    this.game.setFacing(this.game.heading);
                    if (this.game.animStep % 2 == 0) {
                        this.game.scrollY = 0;
                        this.game.scrollX = 0;
                    }

                    // Step 7 repeats chapter 0's route and ends at (8,19), loading the text for
                    // step 8.
                    if (GameData.posX == 11 && GameData.posY == 22) {
                        this.game.heading = 1;
                    } else if (GameData.posX == 11 && GameData.posY == 20) {
                        this.game.heading = 2;
                    } else if (GameData.posX == 8 && GameData.posY == 20) {
                        this.game.heading = 1;
                    } else if (GameData.posX == 8 && GameData.posY == 19) {
                        ++GameData.step;
                        this.game.scenarioText = this.game.loader.loadText("scenario_" + GameData.chapter + "_" + GameData.step);
                        this.game.scenarioLength = GameState.textLength(this.game.scenarioText);
                    }
                } else {
                    this.game.busy = false;
                }
                break;
            case 6:
                if (GameData.step == 4) {
                    ++this.game.animStep;
                    if (this.game.animStep == 4) {
                        this.game.animStep = 0;
                    }

                    this.game.setFacing(this.game.heading);
                    if (this.game.animStep % 2 == 0) {
                        this.game.scrollY = 0;
                        this.game.scrollX = 0;
                    }

                    // The waypoint that ends step 4 also sets heading 1 on the same tick that the
                    // text for step 5 is loaded.
                    if (GameData.posX == 24 && GameData.posY == 29) {
                        this.game.heading = 1;
                        ++GameData.step;
                        this.game.scenarioText = this.game.loader.loadText("scenario_" + GameData.chapter + "_" + GameData.step);
                        this.game.scenarioLength = GameState.textLength(this.game.scenarioText);
                    }
                } else if (GameData.step == 7) {
                    ++this.game.animStep;
                    if (this.game.animStep == 4) {
                        this.game.animStep = 0;
                    }

                    this.game.setFacing(this.game.heading);
                    if (this.game.animStep % 2 == 0) {
                        this.game.scrollY = 0;
                        this.game.scrollX = 0;
                    }

                    if (GameData.posX == 14 && GameData.posY == 24) {
                        this.game.heading = 1;
                    } else if (GameData.posX == 14 && GameData.posY == 10) {
                        ++GameData.step;
                        this.game.scenarioText = this.game.loader.loadText("scenario_" + GameData.chapter + "_" + GameData.step);
                        this.game.scenarioLength = GameState.textLength(this.game.scenarioText);
                    }
                } else if (GameData.step == 10) {
                    // Step 10 is a pure wait: from a timer of 0, the ninth call reaches 9 and
                    // moves on to step 11.
                    ++this.game.timer;
                    if (this.game.timer > 8) {
                        this.game.timer = 0;
                        ++GameData.step;
                        this.game.scenarioText = this.game.loader.loadText("scenario_" + GameData.chapter + "_" + GameData.step);
                        this.game.scenarioLength = GameState.textLength(this.game.scenarioText);
                    }
                } else {
                    this.game.busy = false;
                }
                break;
            case 7:
                // Steps 0 to 3 of chapter 7 share one loop.
                if (GameData.step >= 0 && GameData.step < 4) {
                    ++this.game.animStep;
                    if (this.game.animStep == 4) {
                        this.game.animStep = 0;
                    }

                    this.game.setFacing(this.game.heading);
                    if (this.game.animStep % 2 == 0) {
                        this.game.scrollY = 0;
                        this.game.scrollX = 0;
                        // timer counts even animation steps taken on rows 34, 28, 22, 16 or 10.
                        // The walk segment ends once that count reaches scenarioLength, the length
                        // of the current text.
                        if (GameData.posY == 34 || GameData.posY == 28 || GameData.posY == 22 || GameData.posY == 16 || GameData.posY == 10) {
                            ++this.game.timer;
                        }
                    }

                    if (this.game.timer >= this.game.scenarioLength) {
                        // The step is advanced before the test below, so going from 3 to 4 falls
                        // through to the exit.
                        ++GameData.step;
                        this.game.timer = 0;
                        this.game.stageLoader.clearStage();
                        this.game.resetField();
                        // The stage is cleared and the field reset before the map is reloaded, so
                        // each segment starts from a fresh field.
                        this.game.loadMap(2, 16, 40);
                        if (GameData.step >= 1 && GameData.step <= 3) {
                            GameData.levelId = 0;
                            this.game.stageLoader.setupStage(2, 0);
                            this.game.heading = 1;
                            // The walk runs by itself: keys are ignored, as in startStep.
                            this.game.busy = true;
                            this.game.timer = 0;
                            this.game.scenarioText = this.game.loader.loadText("scenario_" + GameData.chapter + "_" + GameData.step);
                            this.game.scenarioLength = GameState.textLength(this.game.scenarioText);
                            // This break leaves the switch, not only the if, so needsRedraw is
                            // still set at the end.
                            break;
                        }

                        // After step 3, the text is dropped, the loader closed and the screen
                        // changed. The return skips needsRedraw.
                        this.game.timer = 0;
                        this.game.scenarioText = null;
                        this.game.loader.close();
                        this.game.changeScreen(5, 27);
                        return;
                    }
                }
                break;
        }

        this.game.needsRedraw = true;
    }

    /**
     * This method never advances timer itself. It acts once timer exceeds 13: timer is pinned at
     * 15, and unless transitionState is 99 the screen switches to nextScreen and the counters
     * clear. In state 99 the screen is left unchanged here.
     */
    void updateTransition() {
        game.canvas.refresh();
        if (game.timer > 13) {
            game.timer = 15;
            if (game.transitionState != 99) {
                game.transitionState = 0;
                game.timer = 0;
                game.animStep = 0;
                game.screen = game.nextScreen;
                game.nextScreen = 0;
                game.needsRedraw = true;
            }
        }
    }

    void updateTutorial() {
        // A messageTimer of 8 is bumped to 10, so the value 9 is skipped.
        if (this.game.messageTimer == 8) {
            this.game.messageTimer = 10;
        }

        // At messageTimer 0 every unit slot is emptied. The loop runs from the last slot down, and
        // empty slots are left as they are.
        if (this.game.messageTimer == 0) {
            for (int i = this.game.units.length - 1; i >= 0; --i) {
                if (this.game.units[i] != null) {
                    this.game.units[i] = null;
                }
            }
        }

        this.game.heroController.update();
        this.game.canvas.drawTutorialScreen();
        // phase alternates 0 and 1 on every frame.
        if (this.game.phase == 0) {
            this.game.phase = 1;
        } else {
            this.game.phase = 0;
        }

        // At 16, slot 0 gets fixed start, size and spawn values. With tutorialStage 0 the tutorial
        // leaves through changeScreen(61, 5). Otherwise it reloads "tutorial_0" and sets
        // tutorialStage to 0, so the next time 16 is reached it leaves.
        if (this.game.messageTimer == 16) {
            GameData.startX[0] = 45;
            GameData.startY[0] = 45;
            GameData.sizeX[0] = 10;
            GameData.sizeY[0] = 10;
            GameData.spawn[0][0] = 0;
            GameData.spawn[0][1] = 5;
            if (this.game.tutorialStage == 0) {
                this.game.messageTimer = 0;
                this.game.heading = 0;
                this.game.changeScreen(61, 5);
            } else {
                this.game.scenarioText = this.game.loader.loadText("tutorial_0");
                this.game.scenarioLength = GameState.textLength(this.game.scenarioText);
                this.game.tutorialStage = 0;
                this.game.messageTimer = 0;
            }
        }

        this.game.needsRedraw = true;
    }

    /**
     * From a timer of 0, the fifth call fires. It snapshots the selected index and the first three
     * hero ids and levels for updateRetry, updates each present unit once, and moves to screen 63.
     */
    void updateRestore() {
        this.game.canvas.render();
        ++this.game.timer;
        if (this.game.timer > 4) {
            this.game.timer = 0;
            this.game.savedSelected = this.game.selected;
            this.game.savedHeroIds[0] = this.game.heroIds[0];
            this.game.savedHeroIds[1] = this.game.heroIds[1];
            this.game.savedHeroIds[2] = this.game.heroIds[2];
            this.game.savedHeroLevels[0] = this.game.heroLevels[0];
            this.game.savedHeroLevels[1] = this.game.heroLevels[1];
            this.game.savedHeroLevels[2] = this.game.heroLevels[2];
            Actor unit;
            for (int i = 0; i < this.game.units.length; ++i) {
                unit = this.game.units[i];
                if (unit != null) {
                    unit.update();
                }
            }

            this.game.screen = 63;
        }
    }

    /**
     * Draws the units, and the battle counts as complete only when every units slot is null.
     */
    void updateBattle() {
        this.game.heroController.update();
        this.game.canvas.drawUnits();
        boolean complete = true;
        Actor unit;
        for (int i = 0; i < this.game.units.length; ++i) {
            unit = this.game.units[i];
            if (unit != null) {
                complete = false;
                // A unit whose state[4] is 21 is still counted as present but is not drawn.
                if (unit.state[4] != 21) {
                    this.game.drawUnit(unit);
                }
            }
        }

        if (this.game.phase == 0) {
            this.game.phase = 1;
        } else {
            this.game.phase = 0;
        }

        if (complete) {
            this.game.needsRedraw = false;
            // pendingScreen 111 makes updateRetry take its changeScreen(61, 5) exit unless the
            // flag check before it matches.
            this.game.pendingScreen = 111;
            // activeHeroes counts members with memberActive 1 and drives the reward bonus. sharers
            // counts those members whose heroTypes[k][0] is not 7, and only they receive
            // experience.
            int sharers = 0;
            int activeHeroes = 0;
            int k = 0;
            while (k < 3) {
                if (PlayerData.memberActive[k] == 1) {
                    ++activeHeroes;
                }

                if (PlayerData.memberActive[k] == 1 && this.game.heroTypes[k][0] != 7) {
                    ++sharers;
                }
                ++k;
            }

            // Integer arithmetic: with 2 active heroes, 101 becomes 15150/100 = 151; with 3 it
            // doubles; with 0 or 1 it is unchanged.
            if (activeHeroes == 2) {
                this.game.reward = this.game.reward * 150 / 100;
            } else if (activeHeroes == 3) {
                this.game.reward = this.game.reward * 200 / 100;
            }

            k = 0;
            while (k < 3) {
                // For example, with 3 active heroes, one of them type 7, and a reward of 100: it
                // becomes 200, and each of the other two gains 200/2 = 100.
                if (PlayerData.memberActive[k] == 1 && this.game.heroTypes[k][0] != 7) {
                    // sharers counts active heroes whose type is not 7, and this line only runs for
                    // such a hero, so sharers is at least 1 here and the division cannot be by zero.
                    PlayerData.experience[k] += this.game.reward / sharers;
                    // The threshold is 10·L² + 2·L, so level 3 needs 96. At most one levelUp
                    // happens per hero per battle, even if the gain passes several thresholds.
                    if (PlayerData.experience[k] >= 10 * (PlayerData.level[k] * PlayerData.level[k]) + 2 * PlayerData.level[k]) {
                        this.game.heroController.levelUp(k);
                        // heroStates 1 marks a level-up, which updateRetry reads for hero 0 and
                        // later replaces with 111.
                        this.game.heroStates[k] = 1;
                    }
                }

                ++k;
            }

            this.game.prepareBattle();
            this.game.timer = 0;
            this.game.battleStep = 0;
            this.game.screen = 21;
        }
    }

    /**
     * Nothing at all happens on this tick when GameCanvas.isCheck15Mismatch() reports true.
     */
    void updateRetry() {
        if (GameCanvas.isCheck15Mismatch()) {
            return;
        }

        this.game.canvas.drawResultOverlay();
        // While battleStep is 0, the screen only blinks and waits. A nonzero battleStep runs the
        // exit below once, and that path does not set needsRedraw.
        if (this.game.battleStep == 0) {
            this.game.blinkOn = !this.game.blinkOn;

            this.game.needsRedraw = true;
        } else {
            // At timer 1, the snapshot taken by updateRestore is put back. heroId is then taken
            // from the restored index, so it must come after the arrays.
            if (this.game.timer == 1) {
                this.game.selected = this.game.savedSelected;
                this.game.heroIds[0] = this.game.savedHeroIds[0];
                this.game.heroIds[1] = this.game.savedHeroIds[1];
                this.game.heroIds[2] = this.game.savedHeroIds[2];
                this.game.heroLevels[0] = this.game.savedHeroLevels[0];
                this.game.heroLevels[1] = this.game.savedHeroLevels[1];
                this.game.heroLevels[2] = this.game.savedHeroLevels[2];
                this.game.heroId = this.game.heroIds[this.game.selected];
            }

            this.game.battleStep = 0;
            this.game.animStep = 0;
            this.game.timer = 0;
            this.game.loadStage = 0;
            this.game.hitCount = 0;
            this.game.killCount = 0;
            this.game.missCount = 0;
            // The flag and level-up test comes first, so pendingScreen is ignored in that case.
            // The first and last branches have the same effect. Every branch resets heroStates to
            // 111.
            if (GameData.flags[26] == 0 && this.game.heroStates[0] == 1) {
                this.game.busy = false;
                this.game.heroStates[0] = 111;
                this.game.heroStates[1] = 111;
                this.game.heroStates[2] = 111;
                this.game.changeScreen(61, 5);
            } else if (this.game.pendingScreen != 111) {
                this.game.heroStates[0] = 111;
                this.game.heroStates[1] = 111;
                this.game.heroStates[2] = 111;
                this.game.screen = 22;
            } else {
                this.game.busy = false;
                this.game.heroStates[0] = 111;
                this.game.heroStates[1] = 111;
                this.game.heroStates[2] = 111;
                this.game.changeScreen(61, 5);
            }
        }

    }

    void updateEnding() {
        game.canvas.drawEnding();
        game.timer++;
        // The ending text scrolls 5 pixels per tick and ends once it has moved 195 pixels plus the
        // screen height; at a height of 320 that is after 104 ticks.
        if (game.timer * 5 > 195 + game.canvas.screenHeight) {
            game.timer = 0;
            game.nextScreen = 1;
            game.playMusic("/sound/field_1.mid", true, 0);
        } else if (game.nextScreen == 1 && game.timer >= 3) {
            game.timer = 0;
            game.nextScreen = 2;
        } else if (game.nextScreen == 2 && game.timer > 5) {
            game.timer = 0;
        }
        game.needsRedraw = true;
    }

    void updateGameOver() {
        this.game.canvas.drawGameOver();
        ++this.game.timer;
        // Stage 0 waits max(width, height)/20 ticks. At 240x320 that is 16, so the level and the
        // three images load on tick 17.
        if (this.game.loadStage == 0 && this.game.timer > Math.max(this.game.canvas.screenWidth, this.game.canvas.screenHeight) / 20) {
            this.game.timer = 0;
            this.game.stageLoader.loadLevel(this.game.canvas.loadIndex);
            this.game.canvas.gameOverImages[0] = this.game.imageLoader.loadImage("/image/action/game");
            this.game.canvas.gameOverImages[1] = this.game.imageLoader.loadImage("/image/action/over");
            this.game.canvas.gameOverImages[2] = this.game.imageLoader.loadImage("/image/action/game_over");
            this.game.loadStage = 1;
        } else {
            // Stage 1 waits until timer·15 passes half the width. At a width of 240 that is tick
            // 9, and then it moves to stage 2.
            if (this.game.loadStage == 1 && this.game.timer * 15 > this.game.canvas.screenWidth / 2) {
                this.game.timer = 0;
                this.game.loadStage = 2;
            } else if (this.game.loadStage == 2 && this.game.timer > 9) {
                this.game.timer = 0;
            }
        }
        this.game.needsRedraw = true;
    }


}
