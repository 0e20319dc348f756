// Stands in for the J2ME-on-Android runtime the game was ported on: its sound effect pool over android.media.SoundPool.
package javax.microedition.media;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class MySoundPool {
	private final SoundPool pool;
	// key -> sample id; sample id -> 1 once loaded; sample id -> loop count + 1 of a play asked before the load ended
	private final SparseIntArray samples = new SparseIntArray(), loaded = new SparseIntArray(), wanted = new SparseIntArray();

	public MySoundPool(int streams) {
		pool = new SoundPool.Builder().setMaxStreams(streams).build();
		pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool p, int sample, int status) {
				synchronized (MySoundPool.this) {
					if (status != 0)
						return;
					loaded.put(sample, 1);
					if (wanted.get(sample) != 0)
						p.play(sample, 1, 1, 1, wanted.get(sample) - 1, 1);
					wanted.delete(sample);
				}
			}
		});
	}

	/** Loads the raw resource under key (priority n). */
	public void put(int key, Context ctx, int rawResId, int n) {
		try {
			samples.put(key, pool.load(ctx, rawResId, n));
		} catch (Exception e) {
		}
	}

	/** Plays the sample of key (loop count, rate) now, or as soon as it is loaded. */
	public synchronized void playSound(int key, int loop, int rate, Context ctx) {
		try {
			int s = samples.get(key);
			if (loaded.get(s) != 0)
				pool.play(s, 1, 1, 1, loop, rate);
			else if (s != 0)
				wanted.put(s, loop + 1);
		} catch (Exception e) {
		}
	}
}
