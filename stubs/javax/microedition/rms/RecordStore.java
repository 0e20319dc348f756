// Stands in for the J2ME-on-Android runtime the game was ported on (MIDP javax.microedition.rms): one file per
// store in the app's files (JavaApplicationManager.initRMS), named by the hex of the store name's UTF-8 bytes.
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.briviro.core123.JavaApplicationManager;

/**
 * Each openRecordStore call reads the file into a new instance, where MIDP returns the one open
 * object for that name, and closeRecordStore leaves it usable, where MIDP then throws
 * RecordStoreNotOpenException.
 */
public class RecordStore {
	private final File file;
	// record id n is records.get(n - 1)
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File f) throws IOException {
		file = f;
		if (!f.exists())
			return;
		DataInputStream in = new DataInputStream(new FileInputStream(f));
		try {
			for (int n = in.readInt(); n > 0; n--) {
				byte[] r = new byte[in.readInt()];
				in.readFully(r);
				records.add(r);
			}
		} finally {
			in.close();
		}
	}

	private static File fileOf(String name) {
		StringBuilder sb = new StringBuilder();
		for (byte b : name.getBytes(StandardCharsets.UTF_8))
			sb.append(Integer.toHexString(b & 255 | 256).substring(1));
		return new File(JavaApplicationManager.getInstance().getRMSDir(), sb + ".rs");
	}

	public static synchronized RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
		File f = fileOf(name);
		if (!create && !f.exists())
			throw new RecordStoreNotFoundException(name);
		try {
			RecordStore rs = new RecordStore(f);
			if (!f.exists())
				rs.save();
			return rs;
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	public static synchronized void deleteRecordStore(String name) throws RecordStoreException {
		if (!fileOf(name).delete())
			throw new RecordStoreNotFoundException(name);
	}

	private void save() throws RecordStoreException {
		synchronized (RecordStore.class) {
			try {
				DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
				try {
					out.writeInt(records.size());
					for (byte[] r : records) {
						out.writeInt(r.length);
						out.write(r);
					}
				} finally {
					out.close();
				}
			} catch (IOException e) {
				throw new RecordStoreException(e.toString());
			}
		}
	}

	public int getNumRecords() {
		return records.size();
	}

	public byte[] getRecord(int id) throws RecordStoreException {
		// An empty record gives an empty array here, where MIDP returns null.
		return record(id).clone();
	}

	private byte[] record(int id) throws RecordStoreException {
		// MIDP throws InvalidRecordIDException here, not plain RecordStoreException.
		if (id < 1 || id > records.size())
			throw new RecordStoreException("record " + id);
		return records.get(id - 1);
	}

	public int addRecord(byte[] data, int offset, int length) throws RecordStoreException {
		byte[] r = new byte[length];
		System.arraycopy(data, offset, r, 0, length);
		records.add(r);
		save();
		return records.size();
	}

	public void setRecord(int id, byte[] data, int offset, int length) throws RecordStoreException {
		record(id);
		byte[] r = new byte[length];
		System.arraycopy(data, offset, r, 0, length);
		records.set(id - 1, r);
		save();
	}

	public void closeRecordStore() {
	}
}
