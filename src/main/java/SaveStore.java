/*
 * Keeps one byte array per named RecordStore at record id 1; save creates the store if needed,
 * then adds the first record or overwrites it, and a failed save only prints the store's name.
 */
import javax.microedition.rms.RecordStore;

/**
 * Keeps each save record in a RecordStore of its own name ("game_data_10", ...), as its first
 * record.
 */
public class SaveStore {

    public byte[] load(String name) {
        try {
            // Opening with false throws when the store does not exist, so a missing, empty or
            // failing store makes load return null.
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public void save(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("save failed " + name);
        }
    }
}
