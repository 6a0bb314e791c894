/*
 * Tests the storage and parsing helpers in a started game: RecordStore files kept per name and
 * shared between open handles, StageStore's table of the five best scores, text wrapping,
 * Configuration's key:value list and ResourceUtils.parseRect.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.Rect;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class StorageTest {
    @Before
    public void start() {
        TestApp.startGame();
    }

    @After
    public void stop() throws Exception {
        TestApp.reset();
    }

    @Test
    public void recordsPersistAndAreShared() throws Exception {
        // Two opens of the same name share records, so b sees every write made through a.
        RecordStore a = RecordStore.openRecordStore("s", true);
        RecordStore b = RecordStore.openRecordStore("s", true);
        // An offset of 1 and a length of 2 store {1, 2}; the later setRecord with offset 2 and
        // length 2 stores {3, 4}.
        int id = a.addRecord(new byte[] {9, 1, 2}, 1, 2);
        assertArrayEquals(new byte[] {1, 2}, b.getRecord(id));
        a.setRecord(id, new byte[] {7, 7, 3, 4}, 2, 2);
        assertArrayEquals(new byte[] {3, 4}, b.getRecord(id));
        a.closeRecordStore();
        // After close, reopening reads back from the file: one record, holding its last value.
        a = RecordStore.openRecordStore("s", true);
        assertEquals(1, a.getNumRecords());
        assertArrayEquals(new byte[] {3, 4}, a.getRecord(id));
        try {
            a.getRecord(id + 1);
            fail();
        } catch (InvalidRecordIdException e) {
        }
        // Each store lives in rms_<name>.dat in the files folder; replacing that file with a
        // directory makes the next write fail with RecordStoreException.
        File file = new File(SystemManager.getActivity().getFilesDir(), "rms_s.dat");
        assertTrue(file.delete() && file.mkdir());
        try {
            a.setRecord(id, new byte[] {5}, 0, 1);
            fail();
        } catch (RecordStoreException e) {
        }
        a.closeRecordStore();
        try {
            // Once closed, a handle throws RecordStoreNotOpenException.
            a.getNumRecords();
            fail();
        } catch (RecordStoreNotOpenException e) {
        }
    }

    @Test
    public void shortFileFailsAndPathNameIsSanitized() throws Exception {
        // A "/" in the name becomes "_" in the file name, so "x/y" is stored as rms_x_y.dat; the
        // first record gets id 1.
        RecordStore s = RecordStore.openRecordStore("x/y", true);
        s.addRecord("abc".getBytes(), 0, 3);
        s.closeRecordStore();
        File dir = SystemManager.getActivity().getFilesDir();
        File file = new File(dir, "rms_x_y.dat");
        assertTrue(file.exists());
        assertArrayEquals("abc".getBytes(), RecordStore.openRecordStore("x/y", true).getRecord(1));
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // Resizing the stored file to 30 bytes makes the next open throw RecordStoreException.
        raf.setLength(30);
        raf.close();
        try {
            RecordStore.openRecordStore("x/y", true);
            fail();
        } catch (RecordStoreException e) {
        }
    }

    @Test
    public void scoreTableKeepsBestFive() {
        StageStore s = new StageStore();
        s.storeName = "scores";
        // initData fills all five entries with name "*" and score "0".
        s.initData();
        for (int i = 1; i <= 5; i++) {
            assertArrayEquals(new String[] {"*", "0"}, s.readEntry(i));
        }
        // Entries are name&score; of the six, the table keeps 50, 40, 35, 30, 20 in descending
        // order and drops a's 10, so the lowest kept is 20.
        for (String e : new String[] {"a&10", "b&30", "c&20", "d&50", "e&40", "f&35"}) {
            s.saveScores(e);
        }
        String[] names = new String[5];
        for (int i = 1; i <= 5; i++) {
            names[i - 1] = s.readEntry(i)[0];
        }
        assertArrayEquals(new String[] {"d", "e", "f", "b", "c"}, names);
        assertEquals(20, s.readLowestScore(0));
    }

    @Test
    public void textAndSettingsParse() {
        TextMeasurer m = t -> t.length();
        // With length as width: a width of 4 cuts "abcdefgh" into two pieces of 4, a newline
        // always breaks, and with " " as separator lines break after a space, "cd ef" being
        // exactly 5.
        assertEquals(Arrays.asList("abcd", "efgh"), StageStore.wrapText("abcdefgh", m, 4, ""));
        assertEquals(Arrays.asList("ab", "cd"), StageStore.wrapText("ab\ncd", m, 10, ""));
        assertEquals(Arrays.asList("ab ", "cd ef"), StageStore.wrapText("ab cd ef", m, 5, " "));
        // Items are comma-separated Key:Value pairs; an item without a colon is not stored.
        Configuration c = new Configuration("KeyA:ValueA, KeyB:ValueB, junk");
        assertEquals("ValueA", c.get("KeyA"));
        assertEquals("ValueB", c.get("KeyB"));
        assertNull(c.get("junk"));
        // Numbers are x, y, width, height: 100+20 = 120 and 60+50 = 110; three numbers throw
        // IllegalArgumentException.
        assertEquals(new Rect(100, 60, 120, 110), ResourceUtils.parseRect("100, 60, 20, 50"));
        try {
            ResourceUtils.parseRect("1, 2, 3");
            fail();
        } catch (IllegalArgumentException e) {
        }
    }
}
