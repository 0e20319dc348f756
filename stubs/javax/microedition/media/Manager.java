// Stands in for the J2ME-on-Android runtime the game was ported on (MMAPI javax.microedition.media).
package javax.microedition.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.briviro.core123.JavaApplicationManager;

public class Manager {
	/** A Player over the stream's bytes, copied to a temporary file (the type is not looked at). */
	public static Player createPlayer(InputStream in, String type) throws IOException {
		if (in == null)
			throw new IllegalArgumentException("null stream");
		File f = File.createTempFile("player", ".tmp", JavaApplicationManager.getInstance().getActivityProxy().getActivity().getCacheDir());
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			f.delete();
			throw e;
		}
		return new Player(f);
	}
}
