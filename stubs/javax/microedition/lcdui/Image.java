// Stands in for the J2ME-on-Android runtime the game was ported on (MIDP javax.microedition.lcdui).
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

import org.briviro.core123.DeviceManager;

public class Image {
	final Bitmap bitmap;

	private Image(Bitmap b) {
		b.setDensity(Bitmap.DENSITY_NONE);
		bitmap = b;
	}

	/** "/x.png" is the asset "x.png"; throws when it is missing or no image. */
	public static Image createImage(String name) throws IOException {
		InputStream in = DeviceManager.device.getResourceAsStream(name);
		if (in == null)
			throw new IOException(name);
		try {
			Bitmap b = BitmapFactory.decodeStream(in);
			if (b == null)
				throw new IOException(name);
			return new Image(b);
		} finally {
			in.close();
		}
	}

	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
		if (b == null)
			throw new IllegalArgumentException();
		return new Image(b);
	}

	/** Mutable, white. */
	public static Image createImage(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		return new Image(b);
	}

	public Graphics getGraphics() {
		return new Graphics(bitmap);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
