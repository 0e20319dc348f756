// Stands in for the J2ME-on-Android runtime the game was ported on (MMAPI javax.microedition.media): plays a file
// through android.media.MediaPlayer; every failure leaves it silent.
package javax.microedition.media;

import android.media.MediaPlayer;

import java.io.File;

public class Player {
	private final File file;
	private MediaPlayer mp;
	private int loops = 1;

	Player(File f) {
		file = f;
	}

	public void realize() {
	}

	public void prefetch() {
		if (mp != null || !file.exists())
			return;
		try {
			mp = new MediaPlayer();
			mp.setDataSource(file.getPath());
			mp.prepare();
		} catch (Exception e) {
			deallocate();
		}
	}

	/** -1 or more than 1: played in a loop. */
	public void setLoopCount(int count) {
		loops = count;
	}

	/** Microseconds, -1 when unknown. */
	public long getDuration() {
		try {
			return mp == null ? -1 : mp.getDuration() * 1000L;
		} catch (Exception e) {
			return -1;
		}
	}

	public void start() {
		prefetch();
		try {
			if (mp != null) {
				mp.setLooping(loops != 1);
				mp.start();
			}
		} catch (Exception e) {
			deallocate();
		}
	}

	public void close() {
		deallocate();
		file.delete();
	}

	public void deallocate() {
		try {
			if (mp != null)
				mp.release();
		} catch (Exception e) {
		}
		mp = null;
	}
}
