import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {
	
	Graphics graphics;
	int screenWidth;
	int screenHeight;
	int centerX;
	int centerY;
	Image[] buttonImages2;
	Image[] images;
	Image[] barImages;
	public int offsetY;
	int titleOffset;
	int extraHeight;
	
	void drawDialogFrame(int w) {
		int x = 0;
		int borderHeight = 0;
		if (w == 1) {
			x = 25;
			borderHeight = 63;
		}
		graphics.setColor(22766);
		graphics.fillRect(centerX - 61 - x, centerY - 72 + offsetY + titleOffset, 122 + (2 * x), 208 + extraHeight);
		graphics.setColor(8798);
		graphics.fillRect(centerX - 61 - x, centerY - 72 + offsetY + titleOffset, 122 + (2 * x), 36 + extraHeight);
		for (int i = 0; i < 122 + (x * 2); i++) {
			drawImageRegion(this.barImages[1], (centerX - 61) + i - x, ((centerY - 72) + 36) + offsetY, 1, 110, 0, 0);
		}
		for (int i = 0; i < 11; i++) {
			drawImageRegion(this.barImages[0], ((centerX - 61) + 16) + (i * 13) - x,
					(((centerY - 72) + 2) + offsetY) + titleOffset, 13, 1, 7, 20);
			drawImageRegion(this.barImages[0], ((centerX - 61) + 16) + (i * 13) - x, (((centerY - 72) + 2) + 20) + offsetY, 13, 1, 7, 20);
		}
		graphics.setColor(14663322);
		graphics.drawLine((centerX - 12) - x, (((centerY - 72) + 2) + offsetY) + titleOffset, (centerX + 12) + x,
				(((centerY - 72) + 2) + offsetY) + titleOffset);
		graphics.drawLine((centerX - 12) - x, (((centerY - 72) + 2) + 20) + offsetY, (centerX + 12) + x, (((centerY - 72) + 2) + 20) + offsetY);
		drawImageRegion(this.barImages[0], (centerX - 61) + 2 - x, (((centerY - 72) + 2) + offsetY) + titleOffset, 17, 16, 0, 0);
		drawImageRegion(this.barImages[0], ((centerX + 61) - 19) + x, (((centerY - 72) + 2) + offsetY) + titleOffset, 17, 16, 17, 0);
		drawImageRegion(this.barImages[0], (centerX - 61) + 2 - x, ((centerY - 72) + 21) + offsetY, 17, 2, 0, 16);
		drawImageRegion(this.barImages[0], ((centerX + 61) - 19) + x, ((centerY - 72) + 21) + offsetY, 17, 2, 17, 16);
		drawImageRegion(this.barImages[0], (centerX - 61) + 2 + 27 - x, (((centerY - 72) + 2) + offsetY) + titleOffset, 4, 3, 0, 18);
		drawImageRegion(this.barImages[0], ((centerX + 61) - 2) - 31 + x, (((centerY - 72) + 2) + offsetY) + titleOffset, 4, 3, 30,
				18);
		drawImageRegion(this.barImages[0], (centerX - 61) + 2 - x, (((centerY - 72) + 2) + 16) + offsetY, 1, 5, 34, 0);
		drawImageRegion(this.barImages[0], ((centerX + 61) - 2) - 1 + x, (((centerY - 72) + 2) + 16) + offsetY, 1, 5, 34, 0);
		drawImageRegion(this.barImages[0], (centerX - 61) + 2 - x, (((centerY - 72) + 2) + 18) + offsetY, 1, 16, 34, 0);
		drawImageRegion(this.barImages[0], ((centerX + 61) - 2) - 1 + x, (((centerY - 72) + 2) + 18) + offsetY, 1, 16, 34,
				0);
		graphics.setColor(15720133);
		graphics.drawLine((centerX - 61) + 2 - x, (((centerY - 72) + 2) + 34) + offsetY, (centerX - 61) + 2 - x,
				(((((centerY - 72) + 2) + 34) + 104) + borderHeight) + offsetY);
		graphics.drawLine(((centerX + 61) - 2) - 1 + x, (((centerY - 72) + 2) + 34) + offsetY, ((centerX + 61) - 2) - 1 + x,
				(((((centerY - 72) + 2) + 34) + 104) + borderHeight) + offsetY);
		graphics.drawLine((centerX - 61) + 2 + 1 - x, (((((centerY - 72) + 2) + 34) + 105) + borderHeight) + offsetY,
				((centerX + 61) - 4) + x, (((((centerY - 72) + 2) + 34) + 105) + borderHeight) + offsetY);
		graphics.setColor(0);
		graphics.drawRect((centerX - 61) - x, (((centerY - 72) + 0) + offsetY) + titleOffset, 121 + (x * 2),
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
		String sNumber = "" + Math.abs(value);
		if(type == 0) {
			for (int i = 0; i < sNumber.length(); i++) {
				char c = sNumber.charAt(sNumber.length() - 1 - i);
				graphics.setClip(x - (6 * i), y, 7, 8);
				graphics.drawImage(this.buttonImages2[0], (x - (7 * (c - '0'))) - (6 * i), y, 20);
			}
		} else {
			for (int i = 0; i < sNumber.length(); i++) {
				char c2 = sNumber.charAt(i);
				graphics.setClip(x + (6 * i), y, 7, 8);
				graphics.drawImage(this.buttonImages2[0], (x - (7 * (c2 - '0'))) + (6 * i), y, 20);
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
	
	private int frameInterval;
	private long lastTickTime;
	private static long elapsedTime;
	
	private static MIDlet midlet;
	private Image backBuffer = null;
	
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

	private static int bootState = 0;
	private int decodeCursor = 0;
	private static String[] stringTable;
	private static byte[] data;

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
	
	private static long checkValue5 = 423502028;
	private static long checkValue15 = -719476307;
	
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
}
