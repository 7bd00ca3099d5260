import javax.microedition.lcdui.Image;

/**
 * An enemy unit in battle. state: [0] action (1 walk, 2 wind up, 3 recover, 5 hit, 6 down),
 * [1] frame, [2] x, [3] y, [4] kind, [5] number phase, [6] ticks in the action, [8] hp,
 * [11] number shown, [12] max hp, [13] bar y. reward is the experience it gives.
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
    int reward;

    // Back on its feet after the battle view is shown again.
    void update() {
        state[0] = 1;
        // [6] counts ticks in the current action, so it starts again from 0 with the new walk.
        state[6] = 0;
    }
}
