import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    GameState game;
    Graphics gFX;
    int W, H, sW, sH;
    Image[] menuFrames;
    Image bg1;
    Image tCaption;
    Image[] iconImages;
    Image[] itemImages;
    Image[] effectFrames;
    Image[] imgC;
    Image[] imgT2i;
    Image[][] tileLayers;
    Image[] heroFrames;
    Image[] enemyFrames;
    Image[] npcFrames;
    Image bgS;
    Image[] digitImages;
    Image panel;
    Image bulka;
    Image bg2I2;
    Image bg2;
    Image batton;
    public static int counter;
    public int cameraY;
    public int cameraX;

    /**
     * Draws the map view in three passes, so that later passes cover earlier ones: ground and
     * object tiles, then sprites and the hero, then the top layer and pointer arrows. The top
     * layer therefore always covers the hero and sprites.
     */
    void drawMap()
    {
        int u;
        // Only u is used below.
        int layerCount = 2;
        // Picks the hero frame column from ter_level: 0 gives 0, 1 gives 1, 3 gives 2, and any
        // other value gives 0. imgC holds three frames per facing, so the frame index is
        // u+facing*3. For example, facing 2 on ter_level 3 uses imgC[8].
        switch(game.ter_level)
        {
            case 0:
                u = 0;
                break;
            case 1:
                u = 1;
                break;
            case 3:
                u = 2;
                break;
            default:
                u = 0;
        }

        // The view covers viewRows by viewCols cells, starting at GameData.mapRow/mapCol. The map
        // arrays must extend at least that far past the offset, or the lookup goes out of bounds.
        for( int y=0; y<game.viewRows; y++ )
                for( int x=0; x<game.viewCols; x++ )
                {
                    // Cells are 16 px, and the scroll moves in 8 px half-cell steps. Anchor 3 is
                    // HCENTER|VCENTER. With sW=120, centerCol=7, x=0 and scrollX=1, the cell
                    // centre is at 120-112+0+8=16. The ground tile is drawn even when its index is
                    // 0.
                    gFX.drawImage(tileLayers[0][game.groundLayer[y+GameData.mapRow][x+GameData.mapCol]], sW-16*game.centerCol+16*x+game.scrollX*8, sH-16*game.centerRow+16*y+game.scrollY*8, 3);
                    // An object index of 0 means the cell has no object.
                    if(game.objectLayer[y+GameData.mapRow][x+GameData.mapCol]!=0)
                    gFX.drawImage(tileLayers[1][game.objectLayer[y+GameData.mapRow][x+GameData.mapCol]], sW-16*game.centerCol+16*x+game.scrollX*8, sH-16*game.centerRow+16*y+game.scrollY*8, 3);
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
                        gFX.drawImage(imgT2i[46], sW-16*game.centerCol+16*x+game.scrollX*8, sH+3-16*game.centerRow+16*y+game.scrollY*8, 33); else
                        gFX.drawImage(imgT2i[game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]], sW-16*game.centerCol+16*x+game.scrollX*8, sH+3-16*game.centerRow+16*y+game.scrollY*8, 33);
                    }
                    // The hero is drawn within this pass when the loop reaches his cell. Sprites
                    // in later cells are drawn after him and so can overlap him. His position
                    // comes from heroX/heroY in 8 px steps around the screen centre, not from the
                    // cell x/y.
                    if ( (y+GameData.mapRow)==GameData.heroRow && (x+GameData.mapCol)==GameData.heroCol) gFX.drawImage(imgC[u+game.facing*3], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                }

        for( int y=0; y<game.viewRows; y++ )
                for( int x=0; x<game.viewCols; x++ )
                {
                    // A top-layer index of 0 means the cell has no top tile.
                    if (game.topLayer[y+GameData.mapRow][x+GameData.mapCol]!=0)
                    gFX.drawImage(tileLayers[2][game.topLayer[y+GameData.mapRow][x+GameData.mapCol]], sW-16*game.centerCol+16*x+game.scrollX*8, sH-16*game.centerRow+16*y+game.scrollY*8, 3);
                    // Pointer values 51..54 each select a 9x9 glyph in tCaption, starting at
                    // source x (value-51)*9: 51 gives 0, 52 gives 9, 53 gives 18, 54 gives 27.
                    // pointerPhase*3 shifts each arrow by 3 px per phase, along a different axis
                    // and direction for each value.
                    if(game.isPointer(game.spriteMap[y+GameData.mapRow][x+GameData.mapCol])==true)
                    {
                        if (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]==51)
                        {
                            drawImageRegion(tCaption, sW-8+game.pointerPhase*3-16*game.centerCol+16*x+game.scrollX*8, sH-12-16*game.centerRow+16*y+game.scrollY*8, 9, 9, (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]-51)*9, 0);
                        }
                        else
                        {
                            if (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]==52)
                            {
                                drawImageRegion(tCaption, sW-4-16*game.centerCol+16*x+game.scrollX*8, sH-16+game.pointerPhase*3-16*game.centerRow+16*y+game.scrollY*8, 9, 9, (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]-51)*9, 0);
                            }
                            else
                            {
                                if (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]==53)
                                {
                                    drawImageRegion(tCaption, sW+8-9-3*game.pointerPhase-16*game.centerCol+16*x+game.scrollX*8, sH-12-16*game.centerRow+16*y+game.scrollY*8, 9, 9, (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]-51)*9, 0);
                                }
                                else
                                {
                                    if (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]==54)
                                    {
                                        drawImageRegion(tCaption, sW-4-16*game.centerCol+16*x+game.scrollX*8, sH-9-3*game.pointerPhase-16*game.centerRow+16*y+game.scrollY*8, 9, 9, (game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]-51)*9, 0);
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
     * scene and ani_frame.
     */
    void drawScreen()
    {
        int u;
        for( int y=0; y<game.viewRows; y++ )
                for( int x=0; x<game.viewCols; x++ )
                {
                    // Unlike drawMap, a ground index of 0 is skipped here.
                    if (game.groundLayer[y+GameData.mapRow][x+GameData.mapCol]!=0)
                    gFX.drawImage(tileLayers[0][game.groundLayer[y+GameData.mapRow][x+GameData.mapCol]], sW-16*game.centerCol+16*x+game.scrollX*8, sH-16*game.centerRow+16*y+game.scrollY*8, 3);
                    if(game.objectLayer[y+GameData.mapRow][x+GameData.mapCol]!=0)
                    gFX.drawImage(tileLayers[1][game.objectLayer[y+GameData.mapRow][x+GameData.mapCol]], sW-16*game.centerCol+16*x+game.scrollX*8, sH-16*game.centerRow+16*y+game.scrollY*8, 3);
                }

        for( int y=0; y<game.viewRows; y++ )
                for( int x=0; x<game.viewCols; x++ )
                {
                    if( game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]>0&&game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]<=50) gFX.drawImage(imgT2i[game.spriteMap[y+GameData.mapRow][x+GameData.mapCol]], sW-16*game.centerCol+16*x+game.scrollX*8, sH+3-16*game.centerRow+16*y+game.scrollY*8, 33);
                }

        for( int y=0; y<game.viewRows; y++ )
                for( int x=0; x<game.viewCols; x++ )
                {
                    if (game.topLayer[y+GameData.mapRow][x+GameData.mapCol]!=0)
                    gFX.drawImage(tileLayers[2][game.topLayer[y+GameData.mapRow][x+GameData.mapCol]], sW-16*game.centerCol+16*x+game.scrollX*8, sH-16*game.centerRow+16*y+game.scrollY*8, 3);
                }

        // dialog lines in dialogText are keyed by "<frame>$"
        switch(GameData.chapter)
        {
            case 0:
                if (GameData.scene==0)
                {
                    // Frame 0 of the opening scene is a black title card with centred text (anchor
                    // 17 is HCENTER|TOP). The button image sits at the bottom edge.
                    if (game.ani_frame==0)
                    {
                        gFX.setColor(0x000000);
                        gFX.fillRect(0,0,W,H);
                        gFX.setColor(0xFFFFFF);
                        gFX.drawString("Рязанская провинция...", sW, sH, 17);
                        gFX.drawImage(batton, sW, H-1, 33);
                    }
                    else
                    {
                        gFX.drawImage(imgC[0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                        drawBottomBar2();
                        drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                    }
                }
                else
                     if (GameData.scene==1)
                     {
                         // Same ter_level-to-column mapping as in drawMap.
                         switch (game.ter_level)
                         {
                             case 0:
                                 u = 0;
                                 break;
                             case 1:
                                 u = 1;
                                 break;
                             case 3:
                                 u = 2;
                                 break;
                             default:
                                 u = 0;
                         }
                         gFX.drawImage(imgC[u+game.facing*3], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                     }
                else
                     if (GameData.scene==2)
                     {
                         gFX.drawImage(imgC[3], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         drawBottomBar2();
                         drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.scene==3)
                     {
                         // Up to frame 6 the hero uses imgC[3]; after that, imgC[0].
                         if (game.ani_frame<=6)
                         {
                             gFX.drawImage(imgC[3+0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         }
                         else
                         {
                             gFX.drawImage(imgC[3+-3], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         }
                         drawBottomBar2();
                         drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                     }
                break;

            case 4:
                // Prints the frame number to the console on every repaint in chapter 4.
                System.out.println("canvas.ani_frame = "+game.ani_frame);
                if (GameData.scene==4)
                {
                    switch (game.ter_level)
                    {
                        case 0:
                            u = 0;
                            break;
                        case 1:
                            u = 1;
                            break;
                        case 3:
                            u = 2;
                            break;
                        default:
                            u = 0;
                    }
                    gFX.drawImage(imgC[u+game.facing*3], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                }
                else
                     if (GameData.scene==5)
                     {
                         gFX.drawImage(imgC[0+game.facing*3], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         drawBottomBar2();
                         drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.scene==6)
                     {
                         // Frame 19 replaces the whole scene with the black title card and shows
                         // no dialog box. The prop two cells (32 px) above the hero is drawn on
                         // all other frames, and the hero only below frame 19.
                         if (game.ani_frame==19)
                         {
                             gFX.setColor(0x000000);
                             gFX.fillRect(0,0,W,H);
                             gFX.setColor(0xFFFFFF);
                             gFX.drawString("Рязанская провинция...", sW, sH, 17);
                         }
                         else
                         {
                             // The offset of -32 places this image two 16 px cells above the hero.
                             gFX.drawImage(imgT2i[21], sW+GameData.heroX*8, sH+5-32+GameData.heroY*8, 33);
                             if (game.ani_frame < 19)
                             {
                                 gFX.drawImage(imgC[3], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                             }
                             drawBottomBar2();
                             drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                         }
                     }
                else
                     if (GameData.scene==8)
                     {
                         gFX.drawImage(imgC[3+0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         drawBottomBar2();
                         drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.scene==7)
                     {
                         switch (game.ter_level)
                         {
                             case 0:
                                 u = 0;
                                 break;
                             case 1:
                                 u = 1;
                                 break;
                             case 3:
                                 u = 2;
                                 break;
                             default:
                                 u = 0;
                         }
                         gFX.drawImage(imgC[u+game.facing*3], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                     }
                else
                     if (GameData.scene==9)
                     {
                         gFX.drawImage(imgC[3+0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         drawBottomBar2();
                         drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                     }
                break;

            case 6:
                // This is a separate if, not part of the else-if chain below. Scene 3 draws only
                // the hero, and scene 4 is tested again independently.
                if (GameData.scene==3)
                {
                    gFX.drawImage(imgC[3+0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                }
                if (GameData.scene==4)
                {
                    switch (game.ter_level)
                    {
                        case 0:
                            u = 0;
                            break;
                        case 1:
                            u = 1;
                            break;
                        case 3:
                            u = 2;
                            break;
                        default:
                            u = 0;
                    }
                    gFX.drawImage(imgC[u+game.facing*3], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                }
                else
                     if (GameData.scene==5)
                     {
                         gFX.drawImage(imgC[3+0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         drawBottomBar2();
                         drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.scene==6)
                     {
                         // Frame 0 shows image 20 above the hero; later frames show image 41.
                         if (game.ani_frame<1)
                         {
                             gFX.drawImage(imgT2i[20], sW+GameData.heroX*8, sH+5-32+GameData.heroY*8, 33);
                         }
                         else
                         {
                             gFX.drawImage(imgT2i[41], sW+GameData.heroX*8, sH+5-32+GameData.heroY*8, 33);
                         }
                         gFX.drawImage(imgC[3+0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         drawBottomBar2();
                         drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.scene==7)
                     {
                         switch (game.ter_level)
                         {
                             case 0:
                                 u = 0;
                                 break;
                             case 1:
                                 u = 1;
                                 break;
                             case 3:
                                 u = 2;
                                 break;
                             default:
                                 u = 0;
                         }
                         gFX.drawImage(imgC[u+game.facing*3], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                     }
                else
                     if (GameData.scene==8)
                     {
                         gFX.drawImage(imgC[3+0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         drawBottomBar2();
                         drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.scene==9)
                     {
                         gFX.drawImage(imgT2i[21], sW+GameData.heroX*8, sH+5-32+GameData.heroY*8, 33);
                         gFX.drawImage(imgC[3+0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         drawBottomBar2();
                         drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.scene==10)
                     {
                         // The image above the hero alternates between 21 and 42 on even and odd
                         // frames. This scene has no dialog box.
                         if (game.ani_frame%2==0)
                         {
                             gFX.drawImage(imgT2i[21], sW+GameData.heroX*8, sH+5-32+GameData.heroY*8, 33);
                         }
                         else
                         {
                             gFX.drawImage(imgT2i[42], sW+GameData.heroX*8, sH+5-32+GameData.heroY*8, 33);
                         }
                         gFX.drawImage(imgC[3+0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         // Frames 7 and 8 fill the whole screen, black then white, after
                         // everything else has been drawn. This hides the scene for those two
                         // frames as a flash.
                         if (game.ani_frame == 7)
                         {gFX.setColor(0x000000); // black
                          gFX.fillRect(0,0,W,H);// fills the whole screen
                         }
                         else
                         {
                            if (game.ani_frame == 8)
                            {
                                gFX.setColor(0xFFFFFF); // White
                                gFX.fillRect(0,0,W,H);// fills the whole screen
                            }
                         }
                     }
                else
                     if (GameData.scene==11)
                     {
                         gFX.drawImage(imgT2i[42], sW+GameData.heroX*8, sH+5-32+GameData.heroY*8, 33);
                         gFX.drawImage(imgC[3+0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         drawBottomBar2();
                         drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                     }
                else
                     if (GameData.scene==12)
                     {
                         // Frame 0 shows image 42 above the hero, frames 1..13 show 43, and from
                         // frame 14 on nothing is drawn there. At frame 14 the image to the right
                         // (16 px) switches from 28 to 27 and the hero switches to imgC[0].
                         if (game.ani_frame<1)
                         {
                             gFX.drawImage(imgT2i[42], sW+GameData.heroX*8, sH+5-32+GameData.heroY*8, 33);
                         }
                         else
                         {
                             if (game.ani_frame<14)
                                 gFX.drawImage(imgT2i[43], sW+GameData.heroX*8, sH+5-32+GameData.heroY*8, 33);
                         }
                         if (game.ani_frame<14)
                         {
                             gFX.drawImage(imgT2i[28], sW+16+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                             gFX.drawImage(imgC[3+0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         }
                         else
                         {
                             gFX.drawImage(imgT2i[27], sW+16+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                             gFX.drawImage(imgC[0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                         }
                         drawBottomBar2();
                         drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                     }
                break;

            case 7:
                // Scene 4 uses the bottom-bar dialog box. Every other scene of this chapter uses
                // the panel with wrapped text, keyed by the same "<frame>$" scheme, and
                // panelSpeaker instead of dialogSpeaker.
                if (GameData.scene==4)
                {
                    gFX.drawImage(imgC[0], sW+GameData.heroX*8, sH+5+GameData.heroY*8, 33);
                    drawBottomBar2();
                    drawDialogBox(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.dialogSpeaker, sW-57, H-50, 0xFFFFFF, 20, 20);
                }
                else
                {
                    drawPanel();
                    drawWrappedText(game.dialogText.substring(game.dialogText.indexOf(game.ani_frame+"$")+(game.ani_frame>9?3:2), game.dialogText.indexOf((game.ani_frame+1)+"$")), game.panelSpeaker, 10, H-50, 0xFFFFFF, 22, 20);
                }
                break;

            default:
                break;
        }
    }

}
