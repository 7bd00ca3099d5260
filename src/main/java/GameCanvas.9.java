import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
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
    Image backgroundImage2;
    Image[] charImages;
    Image[] arrowImages;
    Image[] backgroundTiles;
    Image[] altImages;
    Image[] iconImages;
    Image badgeImage;
    Image[] barImages;
    Image barImage;
    Image cursorImage2;
    Image coinImage;
    Image nullImage;
    Image backgroundImage;
    Image dotImage;
    Image bannerImage;
    Image arrowImage2;
    Image[] numberImages;
    public int offsetY;
    public int cursorIndex;
    public Font font;
    int titleOffset;
    int extraHeight;

    void drawResultOverlay()
    {
            if(backgroundTiles[0]!=null)
            {
                drawUnits();
            }

            int boxY = 0 + offsetY;
            drawBorderedBox(150, 150, boxY);
            int resultRow = 0;
            int member;
            int shownLevel;
            int percent;
            if(game.step == 0)
            {
                for(member = 0;  member < 3; ++member)
                {
                    if(GameData.partyActive[member] == 1)
                    {
                        drawImageRegion(backgroundImage2, centerX - 35 - 9, centerY - 56 + member * 30 + offsetY, 18, 22, 0, 0);
                        drawImageRegion(cursorImage2, centerX - 60 + 47, centerY - 56 + 2 + member * 30 + offsetY, 22, 10, 0, 0);
                        // The level is shown 20 lower and clamped at 0, so levels 20 and below all
                        // show as 0.
                        shownLevel = GameData.levels[member] - 20;
                        if(shownLevel < 0)
                        {
                            shownLevel = 0;
                        }

                        drawNumber(shownLevel, centerX - 60 + 47 + 15 + 10, centerY - 56 + 2 + member * 30 + offsetY, 1);
                        drawImageRegion(barImage, centerX - 60 + 47, centerY - 56 + 2 + 12 + member * 30 + offsetY, 23, 12, 0, 55);
                        // The needed experience is 10*L*L + 2*L. At level 5 that is 260, and 130
                        // experience shows as 50. Level 0 would divide by zero.
                        percent = GameData.experience[member] * 100 / (10 * (GameData.levels[member] * GameData.levels[member]) + 2 * GameData.levels[member]);
                        drawNumber(percent, centerX - 60 + 47 + 20 + 10, centerY - 56 + 2 + 11 + member * 30 + 2 + offsetY, 0);
                        drawImageRegion(cursorImage2, centerX - 60 + 47 + 20 + 16, centerY - 56 + 2 + 11 + member * 30 + 2 + offsetY, 6, 8, 33, 2);
                        drawNumber(100, centerX - 60 + 47 + 20 + 16 + 17, centerY - 56 + 2 + 11 + member * 30 + 2 + offsetY, 0);
                        // The level-up badge alternates between two 30-pixel-wide frames on
                        // game.blink: rows 0..12 when blinking and rows 13..24 otherwise.
                        if(game.levelUpFlags[member] == 1 && badgeImage != null)
                        {
                            byte badgeWidth = 30;
                            boolean blink = game.blink;
                            byte badgeHeight = 13;
                            if(!blink)
                            {
                                badgeHeight = 12;
                            }

                            byte badgeSrcY = 0;
                            if(game.blink)
                            {
                                badgeSrcY = 0;
                            }
                            else
                            {
                                badgeSrcY = 13;
                            }

                            drawImageRegion(badgeImage, centerX - 35 - 9 - 6, centerY - 56 - 3 + member * 30 + offsetY, badgeWidth, badgeHeight, 0, badgeSrcY);
                        }
                    }
                }

                drawImageRegion(cursorImage2, centerX - 57 + 15, centerY + 32 + offsetY, 10, 10, 15, 11);
                graphics.setColor(16777215);
                StringBuffer gainedText = new StringBuffer();
                graphics.drawString(gainedText.append(game.expChange).append(" получено").toString(), centerX - 57 + 15 + 12, centerY - 2 + 32 + offsetY, 20);
                graphics.drawImage(arrowImage2, centerX - 50, centerY + 48 + offsetY, 0);
            }
            else
            {
                if(game.step == 2)
                {
                    for(member = 0; member < 3; ++member)
                    {
                        if(GameData.partyActive[member] == 1)
                        {
                            drawImageRegion(backgroundImage2, centerX - 35 - 9, centerY - 56 + member * 30 + offsetY, 18, 22, 0, 0);
                            drawImageRegion(cursorImage2, centerX - 60 + 47, centerY - 56 + 2 + member * 30 + offsetY, 22, 10, 0, 0);
                            shownLevel = GameData.levels[member] - 20;
                            if(shownLevel < 0)
                            {
                                shownLevel = 0;
                            }

                            drawNumber(shownLevel, centerX - 60 + 47 + 15 + 10, centerY - 56 + 2 + member * 30 + offsetY, 1);
                            drawImageRegion(barImage, centerX - 60 + 47, centerY - 56 + 2 + 12 + member * 30 + offsetY, 23, 12, 0, 55);
                            byte hundred = 100;
                            int expValue = GameData.experience[member];
                            int expNeeded = 10 * (GameData.levels[member] * GameData.levels[member]) + 2 * GameData.levels[member];
                            percent = expValue * hundred / expNeeded;
                            // This y differs from the first branch by the 11 + 2 split but lands
                            // on the same row, 13 below the level line.
                            drawNumber(percent, centerX - 60 + 47 + 20 + 10, centerY - 56 + 2 + 13 + member * 30 + offsetY, 0);
                            drawImageRegion(cursorImage2, centerX - 60 + 47 + 20 + 16, centerY - 56 + 2 + 11 + member * 30 + 2 + offsetY, 6, 8, 33, 2);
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
                        drawImageRegion(cursorImage2, centerX - 57 + 15, centerY + 32 + offsetY, 10, 10, 15, 11);
                        graphics.setColor(16777215);
                        // An expChange of exactly 99 is treated as a marker and shows a no-loss
                        // message instead of the number.
                        if(game.expChange == 99)
                        {
                            graphics.drawString("0 потерь", centerX - 57 + 15 + 12, centerY - 2 + 32 + offsetY, 20);
                        }
                        else
                        {
                            StringBuffer lostText = new StringBuffer();
                            graphics.drawString(lostText.append(game.expChange).append(" потеряно").toString(), centerX - 57 + 15 + 12, centerY - 2 + 32 + offsetY, 20);
                        }
                    }

                    graphics.drawImage(arrowImage2, centerX - 50, centerY + 48 + offsetY, 0);
                }
                else if(game.step == 3)
                {
                    graphics.setColor(16777215);
                    graphics.drawString("Теперь", centerX, centerY - 45 + offsetY, 17);
                    graphics.drawString("С чего начать?", centerX, centerY - 30 + offsetY, 17);
                }
            }

        }

    void drawClearTimer()
    {
        if(game.endingStage == 0)
        {
            graphics.setColor(16815);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // The ending text scrolls upward 5 pixels per step, starting from the bottom edge.
            drawWrappedText(game.endingText, game.endingTextWidth, centerX, screenHeight - game.step * 5, 16777215, 22, 17);
        }
        else if(game.endingStage == 1)
        {
            drawBackground2();
        }
        else if(game.endingStage == 2)
        {
            drawBackground2();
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
            // The two 4x4 dots taken from cursorImage2 are stacked to draw the colon.
            drawImageRegion(cursorImage2, centerX - 42 + 63 + 9 + 8, screenHeight - 25, 4, 4, 39, 2);
            drawImageRegion(cursorImage2, centerX - 42 + 63 + 9 + 8, screenHeight - 25 + 4, 4, 4, 39, 2);
            timePart = (int)(GameData.playTime / 1000L / 60L % 60L);
            drawNumber(timePart, centerX - 42 + 63 + 9 + 19, screenHeight - 25, 0);
        }

    }

    void drawBorders()
    {
        if(game.transitionType == 0)
        {
            graphics.setColor(0);
            // Transition 0 closes black bars 10 pixels deep per step in from all four edges.
            graphics.fillRect(0, 0, screenWidth, 10 * game.step);
            graphics.fillRect(0, screenHeight - 10 * game.step, screenWidth, 10 * game.step);
            graphics.fillRect(0, 0, 10 * game.step, screenHeight);
            graphics.fillRect(screenWidth - 10 * game.step, 0, 10 * game.step, screenHeight);
        }
        else if(game.transitionType == 1)
        {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // Transition 1 slides two icons in from opposite sides at 15 pixels per step.
            graphics.drawImage(iconImages[0], game.step * 15 - 5, centerY - 8 - 15, 17);
            graphics.drawImage(iconImages[1], screenWidth - game.step * 15 + 5, centerY + 8 - 15, 17);
        }
        else if(game.transitionType == 2)
        {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // Transition 2 bobs the two icons over a three-step cycle of 0, 2 and 4 pixels.
            graphics.drawImage(iconImages[0], centerX - 5, centerY - 8 - 15 - game.step % 3 * 2, 17);
            graphics.drawImage(iconImages[1], centerX + 5, centerY + 8 - 15 - game.step % 3 * 2, 17);
            graphics.drawImage(iconImages[2], centerX, centerY + 8 + 10, 17);
        }
    }

    // Draws each digit by clipping one cell out of a horizontal digit strip.
    void drawNumber(int value, int x, int y, int type, int direction)
    {
        StringBuffer buffer = new StringBuffer();
        // Math.abs drops the sign, so a negative value draws only its digits and no minus mark.
        String digits = buffer.append("").append(Math.abs(value)).toString();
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
                    graphics.drawImage(buttonImages2[1 + type], x - 10 * (digit - 48) - 10 * i, y, 20);
                }
                else
                {
                    // Types other than 2 use cells 7 + type wide and 9 + type high, so type 0
                    // gives 7x9 and type 1 gives 8x10; the strip comes from buttonImages2[1 +
                    // type].
                    graphics.setClip(x - (7 + type) * i, y, 7 + type, 9 + type);
                    graphics.drawImage(buttonImages2[1 + type], x - (7 + type) * (digit - 48) - (7 + type) * i, y, 20);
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
                    graphics.drawImage(buttonImages2[1 + type], x - 10 * (digit - 48) + 10 * i, y, 20);
                }
                else
                {
                    graphics.setClip(x + (7 + type) * i, y, 7 + type, 9 + type);
                    graphics.drawImage(buttonImages2[1 + type], x - (7 + type) * (digit - 48) + (7 + type) * i, y, 20);
                }
            }
        }

        // The clip must be restored to the whole screen, or every later draw call would be cut to
        // the last digit cell.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    void drawImageRegion(Image imageRegion, int x, int y, int width, int height, int dx, int dy)
    {
        int imageWidth = imageRegion.getWidth();
        int imageHeight = imageRegion.getHeight();
        // The source region is trimmed at the image's right and bottom edges so drawRegion is
        // never asked for pixels outside the image. A dx past the image width still leaves a zero
        // or negative width.
        if(imageWidth < dx + width)
        {
            width = imageWidth - dx;
        }

        if(imageHeight < dy + height)
        {
            height = imageHeight - dy;
        }

        graphics.drawRegion(imageRegion, dx, dy, width, height, 0, x, y, 20);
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
            if(text.charAt(firstChar) == 91)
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
            if(text.charAt(firstChar) == 91)
            {
                graphics.setColor(16758272);
            }
            else
            {
                graphics.setColor(color);
            }

            // A leading '<' centres only the first line on the screen centre with anchor 17; later
            // lines use the caller's x and anchor.
            if(text.charAt(firstChar) == 60)
            {
                centerFirstLine = true;
            }

            if(line == 0)
            {
                if(centerFirstLine == true)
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
    void drawDialogBox(String text, int y, int height, int dy, int color, int lineHeight, int anchor)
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
        int bodyStart = 0;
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
                    graphics.drawString(title, 53, dy + rowHeight * line - 5 - lift - 1 + titleOffset * 2, 17);
                }

                charPos += titleLength;
            }
            else
            {
                graphics.setColor(color);
                // Body rows are placed at a fixed x of 10 and step down by the 22-pixel rowHeight,
                // lifted 5 pixels, while the title row is lifted 8.
                graphics.drawString(bodyLines[bodyIndex], 10, dy + rowHeight * line - lift - 4 - 1 + titleOffset - 4, anchor);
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
        // The returned width is not used, so this call has no effect on layout.
        font.charWidth('1');
        Vector lines = new Vector();
        StringBuffer buffer = new StringBuffer();
        int lineStart = 0;
        int lineWidth = 0;

        for(int i = 0; i < text.length(); ++i)
        {
            char current = text.charAt(i);
            // Characters 10 ('\n') are dropped entirely; only '\\' (92) and '\r' (13) end a line.
            if(current != 10)
            {
                if(current == 92 || current == 13)
                {
                    lines.addElement(buffer.toString());
                    buffer = new StringBuffer();
                    lineWidth = 0;
                }
                else
                {
                    // A line breaks once its width plus a 5-pixel margin reaches the limit, but
                    // never right before a space (32). A space can therefore start the next line,
                    // and a run of spaces can push a line past the width.
                    if(lineWidth + 5 >= width && current != 32)
                    {
                        lines.addElement(buffer.toString());
                        buffer = new StringBuffer();
                        lineWidth = 0;
                    }

                    // The last character is appended only when the current line already has width.
                    // If a forced break or wrap has just emptied the line, that final character is
                    // dropped.
                    if(i == text.length() - 1)
                    {
                        if(lineWidth != 0)
                        {
                            buffer.append(current);
                            lines.addElement(buffer.toString());
                        }
                    }
                    else
			{
                        lineWidth += font.charWidth(current);
                        buffer.append(current);
                    }
                }
            }
        }

        // Text that produced no lines, such as a single character or an empty string, is returned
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

    void drawBottomBar2()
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
}
