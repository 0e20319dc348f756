// Stands in for the J2ME-on-Android runtime the game was ported on (MIDP javax.microedition.lcdui).
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * getFont ignores the face, drops underline and checks no argument, where MIDP throws
 * IllegalArgumentException for an invalid face, style or size.
 */
public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_LARGE = 16;
	// text size in pixels of the 480x320 frame
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int style, int size) {
		paint.setTextSize(size == SIZE_SMALL ? 14 : size == SIZE_LARGE ? 20 : 16);
		paint.setTypeface(Typeface.defaultFromStyle(style & 3));
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(style, size);
	}

	public int getHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}

	public int charsWidth(char[] ch, int offset, int length) {
		return (int) Math.ceil(paint.measureText(ch, offset, length));
	}
}
