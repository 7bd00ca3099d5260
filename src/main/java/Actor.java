import javax.microedition.lcdui.Image;

/**
 * An enemy unit in battle. state: [0] action, [1] frame, [2] x, [3] y, [4] kind, [5] tick,
 * [8] hp, [11] number shown, [12] max hp, [13] bar y.
 */
public class Actor {

    int[] state = new int[14];
    int[] flags = new int[2];
    Image[] frames = new Image[9];
    int[] spriteInfo = {99, 0, 0};
    int[] effect = new int[4];
    int effectActive;
    int effectType;
    int offsetX;
    int offsetY;
    int shiftX;
    int shiftY;
    int marked;

    void update() {
    }
}
