import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable
{
    GameState game;
    Graphics graphics;
    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    Image[] buttonImages2;
    Image[] arrowImages2;
    Image logoImage;
    Image arrowImage;
    Image[] charImages;
    Image arrowImage3;
    Image[] buttonImages;
    Image[] bgImages;
    Image[] glyphImages;
    Image[] altImages;
    Image[] barImages;
    Image barImage;
    Image cursorImage2;
    Image backgroundImage;
    Image dotImage;
    Image arrowImage2;
    public int offsetY;
    public static int frameTick;
    public int cursorIndex;
    int titleOffset;

    void drawHero()
    {
        if(GameData.area==2)
        {
            // Map positions are tile coordinates 8 pixels apart, drawn relative to the screen
            // center. Anchor 33 is HCENTER|BOTTOM, so the sprite stands on its tile.
            if(GameData.progress>2)graphics.drawImage(glyphImages[29],centerX+16+GameData.heroX*8,centerY+5+GameData.heroY*8, 33);
        }
        else if(GameData.area==9&&game.count==11&&GameData.flags[9]==1)
        {
            // The companion at index 2 is drawn one 16-pixel row above the hero, and both sprites
            // step through animFrame. The same pair is drawn by the next branch once storyStage
            // reaches 3, and flags[9]==1 shows them earlier.
            if(GameData.companions[2]==1)graphics.drawImage(glyphImages[31+game.animFrame],centerX+16+GameData.heroX*8,centerY+5-16+GameData.heroY*8,33);
            if(GameData.companions[1]==1)graphics.drawImage(glyphImages[27+game.animFrame],centerX+16+GameData.heroX*8,centerY+5+GameData.heroY*8,33);

        }
        else if(GameData.area==9&&game.count==11)
        {
            if(GameData.storyStage>=3)
            {
                if(GameData.companions[2]==1)graphics.drawImage(glyphImages[31+game.animFrame],centerX+16+GameData.heroX*8,centerY+5-16+GameData.heroY*8,33);
                if(GameData.companions[1]==1)graphics.drawImage(glyphImages[27+game.animFrame],centerX+16+GameData.heroX*8,centerY+5+GameData.heroY*8,33);

            }
        }
        // The panel is drawn after the map sprites so the dialog text appears over them.
        drawPanel();
        // text between the "<index>$" marker and the next one
        drawDialogBox(game.scriptText.substring(game.scriptText.indexOf(game.scriptIndex+"$")+(game.scriptIndex>9?3:2),(game.scriptText.indexOf(game.scriptIndex+1+"$"))),game.dialogWidth,centerX-57,screenHeight-50,16777215,20,20);
    }

    void drawItemInfo()
    {
        drawMap();
        drawBorderedBox(160, 150,10+offsetY);
        if(game.subScreen==0){
            // Field 13 of an item packs the sprite sheet and frame. Hundreds select the charImages
            // entry and the remainder selects the frame, so 203 means sheet 2, frame 3, drawn at x
            // offset 17*3=51.
            int num=GameData.items[game.foundItem][13]/100;//種類
            int num2=GameData.items[game.foundItem][13]%100;
            int num3=0;
            if(num==1){
                int num4=num2/7;
                int num5=num2%7;
            }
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
        drawMessageFrame();
        drawWrappedText("Пройти обучение?",game.messageWidth,10+5,screenHeight-50,16777215,22,20);
        //はい　いいえ
        drawImageRegion(arrowImages2[0], 0, screenHeight-55-11+2-7, 31, 16, 0, 16);
        drawImageRegion(arrowImages2[0], screenWidth-31, screenHeight-55-11+2-7, 31, 16, 0, 16);
        // Both yes/no buttons are first drawn in the unselected frame (source y 16), then the
        // selected one is redrawn from source y 0 on top, so the highlight follows cursorX.
        drawImageRegion(arrowImages2[0], (game.cursorX==0?0:screenWidth-31), screenHeight-55-11+2-7, 31, 16, 0, 0);

        drawImageRegion(arrowImages2[1], 7, screenHeight-55-11+4-7, 11, 10, 17, 0);
        drawImageRegion(arrowImages2[1], screenWidth-31+10, screenHeight-55-11+4-7, 11, 10, 17, 10);
        // Labels work the same way. Source x 17 is the idle label, and x 0 is redrawn under the
        // cursor at row 0 for yes and row 10 for no.
        drawImageRegion(arrowImages2[1], (game.cursorX==0?7:screenWidth-31+10), screenHeight-55-11+4-7, 11, (game.cursorX==0?10:10), 0, (game.cursorX==0?0:10));
    }

    void drawNightEvent()
    {
        if(game.subScreen!=1)drawMap();
        // subScreen 0 asks to stay, 1 is the black night screen with the map skipped, 2 means
        // healed, and 3 means not enough money.
        if(game.subScreen==0){
            drawPanelAt(1);
            int num2=0;
            // The inn price depends on the area. Any area not listed here keeps a price of 0.
            if(GameData.area==0)num2=200;
            else if(GameData.area==9)num2=500;
            else if(GameData.area== 12)num2=1000;
            else if(GameData.area==15)num2=3000;
            drawWrappedText("[Гостиница]\n"+"Нужно "+(num2)+" монет. Хотите отстановится?",game.messageWidth,10,screenHeight-50-10,16777215,22,20);
            //はい　いいえ
            drawImageRegion(arrowImages2[0], 0, screenHeight-55-11+2-10-7, 31, 16, 0, 16);
            drawImageRegion(arrowImages2[0], screenWidth-31, screenHeight-55-11+2-10-7, 31, 16, 0, 16);
            drawImageRegion(arrowImages2[0], (game.cursorX==0?0:screenWidth-31), screenHeight-55-11+2-10-7, 31, 16, 0, 0);

            drawImageRegion(arrowImages2[1], 7, screenHeight-55-11+4-10-7, 11, 10, 17, 0);
            drawImageRegion(arrowImages2[1], screenWidth-31+10, screenHeight-55-11+4-10-7, 11, 10, 17, 10);
            drawImageRegion(arrowImages2[1], (game.cursorX==0?7:screenWidth-31+10), screenHeight-55-11+4-10-7, 11, (game.cursorX==0?10:10), 0, (game.cursorX==0?0:10));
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
            drawImageRegion(arrowImages2[0], 0, screenHeight-55-11+2-10-7, 31, 16, 0, 16);
            drawImageRegion(arrowImages2[0], centerX-15, screenHeight-55-11+2-10-7, 31, 16, 0, 16);
            drawImageRegion(arrowImages2[0], screenWidth-31, screenHeight-55-11+2-10-7, 31, 16, 0, 16);
            // The three shop buttons sit left, center and right. cursorX is 0, 1 or 2 and decides
            // which button gets the highlighted frame.
            drawImageRegion(arrowImages2[0], (game.cursorX==0?0:(game.cursorX==1?centerX-15:screenWidth-31)), screenHeight-55-11+2-10-7, 31, 16, 0, 0);

            drawImageRegion(arrowImages2[1], 7, screenHeight-55-11+4-10-7, 12, 11, 17, 21);
            drawImageRegion(arrowImages2[1], centerX-15+7, screenHeight-55-11+4-10-7, 12, 11, 17, 32);
            drawImageRegion(arrowImages2[1], screenWidth-31+7-4, screenHeight-55-11+4-10-7, 24, 11, 29, 43);
            // The third label is 24 pixels wide, against 12 for the others, and each label has its
            // own source row: 21, 32 or 43.
            drawImageRegion(arrowImages2[1], (game.cursorX==0?7:(game.cursorX==1?centerX-15+7:screenWidth-31+7-4)), screenHeight-55-11+4-10-7, (game.cursorX==0?12:(game.cursorX==1?12:24)), (game.cursorX==0?11:(game.cursorX==1?11:11)), 0, (game.cursorX==0?21:(game.cursorX==1?32:43)));
        }
		else if(game.subScreen==1){
			drawMap();
            drawDialogFrame(1);
            graphics.setColor(16777215);
            graphics.drawString("Расходные материалы",centerX,centerY-60-12+4+offsetY+titleOffset,17);
			// The list background is built from 160 one-pixel-wide strips taken from barImages[1],
			// which stretches the bar horizontally.
			for(int j1 = 0; j1 < 160; j1++)drawImageRegion(barImages[1], centerX-60+5+j1-25, centerY-72+33+45-8+offsetY, 1, 48, 1, 6);
            graphics.setColor(0xffffff);
            graphics.fillRect(centerX-60+5-25, centerY-72+33+45+48-8+offsetY, 160, 40);
            graphics.setColor(0);
            graphics.drawRect(centerX-60+5-25, centerY-72+33+45-1-8+offsetY, 161, 89);
            graphics.setColor(0x49AA);
            graphics.drawLine(centerX-60+5+2+4-27, centerY-72+33+50+11+10+offsetY, centerX-60+5+2+4+98+27, centerY-72+33+50+11+10+offsetY);
            // Draws four item icons in one row. Slots 0–2 show items 0–2, and the fourth slot
            // shows item 6 instead of item 3.
            for(int k1 = 0; k1 < 4; k1++)
				if(k1 == 3){
					int f2 = 6;
                    int num=GameData.items[f2][13]/100;//種類
                    int num2=GameData.items[f2][13]%100;
					k1 = 3;
					drawImageRegion(charImages[num], (centerX-50+18*k1-18), centerY-41-8+10+offsetY, 16, 16, 17*num2, 0);
				} else {
					int num=GameData.items[k1][13]/100;//種類
                    int num2=GameData.items[k1][13]%100;
					drawImageRegion(charImages[num], (centerX-50+18*k1-18), centerY-41-8+10+offsetY, 16, 16, 17*num2, 0);
				}

            // Four 6×6 corner pieces frame the 16-pixel icon at the cursor. They are offset 14
            // pixels apart and the icons are spaced 18 pixels apart.
            drawImageRegion(cursorImage2, centerX-50-2+18*game.cursorX-18, centerY-41-8-2+18*game.cursorY+10+offsetY, 6, 6, 16, 21);
            drawImageRegion(cursorImage2, centerX-50-2+14+18*game.cursorX-18, centerY-41-8-2+18*game.cursorY+10+offsetY, 6, 6, 22, 21);
            drawImageRegion(cursorImage2, centerX-50-2+18*game.cursorX-18, centerY-41-8-2+14+18*game.cursorY+10+offsetY, 6, 6, 16, 27);
            drawImageRegion(cursorImage2, centerX-50-2+14+18*game.cursorX-18, centerY-41-8-2+14+18*game.cursorY+10+offsetY, 6, 6, 22, 27);

            int num5=0;
            // Maps the cursor to an item index. Row stride is 7 and column 3 jumps to slot 6. For
            // example, cursor (3,0) gives item 6 and cursor (1,0) gives item 1.
            if(game.cursorX==3) num5=game.cursorY*7+6;
			else num5=game.cursorY*7+game.cursorX;
            graphics.setColor(0xff);
            graphics.drawString(game.getItemName(num5),centerX,centerY-72+47+47-14+offsetY,17);
            // Items 0–2 show their healing value from field 5. Item 6 shows a fixed 300.
            if(num5>=0&&num5<=2){
                graphics.setColor(0xcd0000);
                graphics.drawString("Выздороветь: ",centerX-55-7,centerY-72+47+48+15+offsetY,20);
                graphics.setColor(0);
                graphics.drawString("" + GameData.items[num5][5],centerX+55-12,centerY-72+47+48+15+offsetY,20);
            }
            else if(num5==6){
                graphics.setColor(0xcd0000);
                graphics.drawString("Выздороветь: ",centerX-55-7,centerY-72+47+48+15+offsetY,20);
                graphics.setColor(0);
                graphics.drawString("300",centerX+55-12,centerY-72+47+48+15+offsetY,20);
            }

            graphics.setColor(0);
            // Field 12 holds the price in units of 10 coins, so a stored 5 displays as 50.
            graphics.drawString("Деньги:"+GameData.items[num5][12]*10+" цена",centerX,centerY-72+47+47+25+15+offsetY,17);

            drawImageRegion(cursorImage2, centerX+21, centerY+118+offsetY, 10, 10, 15, 11);
			drawNumber(GameData.money,centerX+32,centerY+119+offsetY,1);
            drawImageRegion(arrowImages2[2], centerX-72, centerY+118+offsetY, 25, 12, 24, 40);
            drawImageRegion(arrowImages2[2], centerX-48, centerY+116+offsetY, 41, 13, 25, 0);
		}
        else if(game.subScreen==2){
            drawMap();
            drawDialogFrame(1);
            graphics.setColor(16777215);
            graphics.drawString("Подтвердите покупку",centerX,centerY-60-12+4+offsetY+titleOffset,17);
            for(int j1 = 0; j1 < 160; j1++)drawImageRegion(barImages[1], centerX-60+5+j1-25, centerY-72+48+offsetY+5, 1, 57, 1, 0);
            graphics.setColor(0xffffff);
            graphics.fillRect(centerX-60+5-25, centerY-72+48+57+offsetY+5, 160, 40);
            graphics.setColor(0);
            graphics.drawRect(centerX-60+5-25-1, centerY-72+48+offsetY+5-1, 161, 98);

            int num10=0;
            int num5=0;
            num5=game.cursorY*7+game.cursorX;
            // Column 3 of the shop grid is item 6, not cursorY*7+3. This matches the icon drawn at
            // k1==3 on the list page, so the purchased item is the one the cursor sits on.
            if(game.cursorX==3) num5=game.cursorY*7+6;
            // stockTable is scanned in order and the loop stops early once an entry's id passes
            // num5, so rows must stay sorted by item id. num10 stays 0 when the id is not listed.
            for(int j=0;j<29;j++){
                if(GameData.stockTable[j][0]==num5){
                    num10=GameData.stockTable[j][1];
                    break;
                }
                else if(GameData.stockTable[j][0]>num5){
                    break;
                }
            }

            graphics.setColor(0xffffff);
            graphics.drawString(game.getItemName(num5),centerX-54-15,centerY-72+48-21+offsetY,20);
            int num=GameData.items[num5][13]/100;//種類
            int num2=GameData.items[num5][13]%100;
            drawImageRegion(charImages[num], centerX-73-10, centerY-72+48-22+offsetY, 16, 16, 17*num2, 0);
            graphics.setColor(0xffffff);
            if(num5>=0&&num5<=2){
            graphics.setColor(0xcd0000);
            graphics.drawString("Выздороветь: ",centerX-55-7,centerY-72+48-21+30+offsetY+5,20);
            graphics.setColor(0);
            graphics.drawString("" + GameData.items[num5][5],centerX+55-12,centerY-72+48-21+30+offsetY+5,20);
            }
            else if(num5>=3&&num5<=5){
            graphics.setColor(0xcd0000);
            graphics.drawString("Недостаточно",centerX-55-7,centerY-72+48-21+30+offsetY+5,20);
            graphics.setColor(0);
            graphics.drawString("" + GameData.items[num5][6],centerX+55-12,centerY-72+48-21+30+offsetY+5,20);
            }
            else if(num5==6){
            graphics.setColor(0xcd0000);
            graphics.drawString("Выздороветь: ",centerX-55-17,centerY-72+48-21+30+offsetY+5,20);
            graphics.setColor(0);
            graphics.drawString("300",centerX+55-12,centerY-72+48-21+30+offsetY+5,20);
            }
            else if(num5==7){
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
            graphics.drawString("Деньги:"+((GameData.items[num5][12]*10)*game.count)+" цена",centerX,centerY-72+47+47+20+offsetY+5,17);
            drawImageRegion(cursorImage2, centerX+21, centerY+118+offsetY, 10, 10, 15, 11);
            drawNumber(GameData.money,centerX+32,centerY+119+offsetY,1);
            drawImageRegion(arrowImages2[2], centerX-72, centerY+118+offsetY, 25, 12, 24, 40);
            drawImageRegion(arrowImages2[2], centerX-48, centerY+116+offsetY, 41, 13, 25, 0);
        }
		else{
			drawMap();
            drawDialogFrame(1);

            graphics.setColor(16777215);
            graphics.drawString("Недостаточно места",centerX,centerY-60-12+4+offsetY+titleOffset,17);

            drawImageRegion(cursorImage2, centerX+21, centerY+118+offsetY, 10, 10, 15, 11);
            drawNumber(GameData.money,centerX+32,centerY+119+offsetY,1);
            drawImageRegion(arrowImages2[2], centerX-72, centerY+118+offsetY, 25, 12, 24, 40);
            drawImageRegion(arrowImages2[2], centerX-48, centerY+116+offsetY, 41, 13, 25, 0);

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

}
