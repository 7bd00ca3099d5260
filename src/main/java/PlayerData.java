/**
 * The party: hit points, levels and experience of the three members, and which of them are in the
 * party.
 */
public class PlayerData {

    /**
     * Each array is indexed by member, 0 to 2.
     */
    static int[] hp = new int[3];
    static int[] maxHp = new int[3];
    static int[] level = new int[3];
    static int[] experience = new int[3];
    static int[] memberActive = new int[3];
    // Per-member equipment and state flags; flags[30][0] selects the weapon overlays in battle.
    static int[][] flags = new int[31][3];
}
