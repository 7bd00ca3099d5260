import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

	GameState game;
	Graphics graphics;
	int screenWidth;
	int screenHeight;
	int centerX;
	int centerY;
	Image[] cursorImages;
	Image cursorImage;
	Image arrowImage;
	Image[] numberImages;
	Image[] iconImages;
	Image[] barImages;
	Image cursorImage2;
	Image dotImage;
	Image buttonImage;
	Image arrowImage2;
	Image nullImage;
	Image footerSprites;
	Image extraImage;
	Image barSprites;
	Image backButton;
	Image bottomImage;
	Image panelImage;
	Image[] frameImages;
	public int offsetY;
	public static int frameTick;
	int titleOffset;

	void drawSettingsScreen() {

		// The backdrop depends on the screen we came from: the map for state 19, the background
		// for state 3, and nothing else for any other state.
		if(game.previousState == 19) {
			drawMap();
		} else if(game.previousState == 3) {
			drawBackground();
		}
		String[] tmp = new String[]{
				"Музыка",
				"Скорость"
		};
		drawDialogFrame(1);

		drawImageRegion(cursorImage2, centerX - 72 / 2, centerY - 72 + 9 + offsetY, 3, 6, 36, 10);
		drawImageRegion(cursorImage2, centerX + 66 / 2, centerY - 72 + 9 + offsetY, 3, 6, 39, 10);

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
		

		for(int i = 0; i < tmp.length; ++i) {
			graphics.setColor(0);
			graphics.drawString(tmp[i], centerX - 60 + 20 - 25, centerY - 20 - 10 + 25 * i + offsetY, Graphics.LEFT | Graphics.TOP);
			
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

		drawImageRegion(cursorImage2, centerX - 60 + 4 - 25, centerY - 72 + 46 - 10 + 25 * game.selectedIndex + offsetY, 15, 12, 0, 12);
		graphics.drawImage(backButton, centerX + 11 + 40, centerY + 116 + offsetY, 0);		
	}

	void drawAboutScreen() {
		drawBackground();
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
		drawWrappedText(game.scriptText.substring(game.scriptText.indexOf(game.lineIndex + "$") + (game.lineIndex > 9 ? 3 : 2), game.scriptText.indexOf((game.lineIndex + 1) + "$")), 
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
				drawWrappedText(game.scriptText.substring(game.scriptText.indexOf(game.lineIndex + "$") + (game.lineIndex > 9 ? 3 : 2), game.scriptText.indexOf((game.lineIndex + 1) + "$")), 
							135, centerX - 70, centerY - 130 + y - 10, 0xffffff, 22, Graphics.LEFT | Graphics.TOP);			
				
				drawImageRegion(game.imageCache.getImage("/image/common/common", 4), centerX - 50, centerY - 63 + 2 + 2 + y + 10, 31, 15 + 1, 0, 16);
				drawImageRegion(game.imageCache.getImage("/image/common/common", 4), centerX + 50 - 31, centerY - 63 + 2 + 2 + y + 10, 31, 15 + 1, 0, 16);			
				drawImageRegion(game.imageCache.getImage("/image/common/common", 4), (game.tutorialStep == 0 ? centerX - 50 : centerX + 50 - 31), centerY - 63 + 2 + 2 + y + 10, 31, 15 + 1, 0, 0);
						
				drawImageRegion(game.imageCache.getImage("/image/common/common", 6), centerX - 50 + 7, centerY - 63 + 4 + 2 + y + 10, 11, 9 + 1, 17, 0);
				drawImageRegion(game.imageCache.getImage("/image/common/common", 6), centerX + 50 - 31 + 10, centerY - 63 + 4 + 2 + y + 10, 11, 9 + 1, 17, 10);						
				drawImageRegion(game.imageCache.getImage("/image/common/common", 6), (game.tutorialStep == 0 ? centerX - 50 + 7 : centerX + 50 - 31 + 10), centerY - 63 + 4 + 2 + y + 10, 11, (game.tutorialStep == 0 ? 9 + 1 : 9  + 1), 0, (game.tutorialStep == 0 ? 0 : 10));
						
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
						drawKeyIcon(3, centerX - 20, centerY + 32 + frameTick, game.keyCount >= 1 ? 18 : 0);
						drawKeyIcon(3, centerX + 2, centerY + 32 + frameTick, game.keyCount >= 2 ? 18 : 0);
					} else if(game.tutorialStage == 3) {
						drawKeyIcon(3, centerX - 32, centerY + 32 + frameTick, game.keyCount >= 1 ? 18 : 0);
						drawKeyIcon(3, centerX - 10, centerY + 32 + frameTick, game.keyCount >= 2 ? 18 : 0);
						drawKeyIcon(4, centerX + 12, centerY + 32 + frameTick, game.keyCount >= 3 ? 18 : 0);
					} else if(game.tutorialStage == 5) {
						drawKeyIcon(4, centerX - 42 - 10, centerY + 32 + frameTick, game.keyCount >= 1 ? 18 : 0);
						drawKeyIcon(4, centerX - 20 - 5, centerY + 32 + frameTick, game.keyCount >= 2 ? 18 : 0);
						drawKeyIcon(4, centerX + 2, centerY + 32 + frameTick, game.keyCount >= 3 ? 18 : 0);
						drawKeyIcon(4, centerX + 24 + 5, centerY + 32 + frameTick, game.keyCount >= 4 ? 18 : 0);
					} else if(game.tutorialStage == 7) {
						drawKeyIcon(4, centerX - 64 - 10, centerY + 32 + frameTick, game.keyCount >= 1 ? 18 : 0);
						drawKeyIcon(4, centerX - 42 - 5, centerY + 32 + frameTick, game.keyCount >= 2 ? 18 : 0);
						drawKeyIcon(4, centerX - 20, centerY + 32 + frameTick, game.keyCount >= 3 ? 18 : 0);
						drawKeyIcon(4, centerX + 2 + 5, centerY + 32 + frameTick, game.keyCount >= 4 ? 18 : 0);
						drawKeyIcon(0, centerX + 24 + 10, centerY + 32 + frameTick, game.keyCount >= 5 ? 18 : 0);
						drawKeyIcon(3, centerX + 46 + 5, centerY + 32 + frameTick, game.keyCount >= 6 ? 18 : 0);
					} else if(game.tutorialStage == 11) {
						drawKeyIcon(1, centerX - 32, centerY + 32 + frameTick, game.keyCount >= 1 ? 18 : 0);
						drawKeyIcon(1, centerX - 10, centerY + 32 + frameTick, game.keyCount >= 2 ? 18 : 0);
						drawKeyIcon(2, centerX + 12, centerY + 32 + frameTick, game.keyCount >= 3 ? 18 : 0);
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
							game.scriptText = game.textStore.getText("tutorial_1");
							game.tutorialStage = 2;
						} else if(game.tutorialStage == 3) {
							game.scriptText = game.textStore.getText("tutorial_2");
							game.tutorialStage = 4;
						} else if(game.tutorialStage == 5) {
							game.scriptText = game.textStore.getText("tutorial_3");
							game.tutorialStage = 6;
						} else if(game.tutorialStage == 7) {
							game.scriptText = game.textStore.getText("tutorial_5");
							game.tutorialStage = 10;
						} else if(game.tutorialStage == 11) {
							game.scriptText = game.textStore.getText("tutorial_6");
							game.tutorialStage = 12;
							// Finishing stage 11 sets the first persistent flag besides moving to
							// stage 12.
							GameData.flags[0] = 1;
						} else if(game.tutorialStage == 13) {
							game.scriptText = game.textStore.getText("tutorial_7");
							game.tutorialStage = 14;
						}
						// the two characters before the last '$' hold the number of text lines
						game.lineCount = Integer.parseInt(game.scriptText.substring(game.scriptText.lastIndexOf('$') - 2,
								game.scriptText.lastIndexOf('$')).trim());
						// The key count is cleared so the next stage's icons all start unpressed.
						game.keyCount = 0;
						game.tutorialStep = 0;
					}
				}
			}
			
		} else {
			drawBorderedBox(170, 140, y - 80);

			// Same line extraction as above; lineIndex must have a following "<n+1>$" marker in
			// scriptText or substring throws.
			drawWrappedText(game.scriptText.substring(game.scriptText.indexOf(game.lineIndex + "$") + (game.lineIndex > 9 ? 3 : 2), game.scriptText.indexOf((game.lineIndex + 1) + "$")), 
					135, centerX - 70, centerY - 135 + y - 10, 0xffffff, 22, Graphics.LEFT | Graphics.TOP);
			// The arrow hint moves down with animStep.
			drawImageRegion(cursorImage2, centerX + 64, centerY - 53 + game.animStep + 15 + y, 5, 3, 36, 17);
		}

	}

	
}
