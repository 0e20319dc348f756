/*
 * Checks MIDP RecordStore over the storage that initRMS sets up from the application context,
 * which must run before any RecordStore call. It opens a missing store without create and expects
 * RecordStoreNotFoundException, then creates the store, adds and overwrites records, closes it and
 * reopens it to read them back, and deletes it at the end.
 */
package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.briviro.MIDPTestRunner;
import org.briviro.core123.JavaApplicationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first record gets id 1; records outlive closing; a missing store is not opened without create. */
@RunWith(MIDPTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordStoreTest {
	@Test
	public void idsAndPersistence() throws Exception {
		JavaApplicationManager.getInstance().initRMS(RuntimeEnvironment.getApplication());
		// A name with non-ASCII characters and a slash must still work as a store name.
		String name = "存档/1";
		try {
			RecordStore.openRecordStore(name, false);
			fail();
		} catch (RecordStoreNotFoundException e) {
		}
		RecordStore rs = RecordStore.openRecordStore(name, true);
		assertEquals(0, rs.getNumRecords());
		// Offset 1 and length 2 store the bytes 1,2 as record id 1.
		assertEquals(1, rs.addRecord(new byte[] { 9, 1, 2 }, 1, 2));
		assertEquals(2, rs.addRecord(new byte[] { 3 }, 0, 1));
		// Record 1 becomes the single byte 7, and the reopened store must return it.
		rs.setRecord(1, new byte[] { 7 }, 0, 1);
		rs.closeRecordStore();
		rs = RecordStore.openRecordStore(name, false);
		assertEquals(2, rs.getNumRecords());
		assertArrayEquals(new byte[] { 7 }, rs.getRecord(1));
		assertArrayEquals(new byte[] { 3 }, rs.getRecord(2));
		rs.closeRecordStore();
		// After the delete the store is missing again, so opening without create fails as at the
		// start.
		RecordStore.deleteRecordStore(name);
		try {
			RecordStore.openRecordStore(name, false);
			fail();
		} catch (RecordStoreNotFoundException e) {
		}
	}
}
