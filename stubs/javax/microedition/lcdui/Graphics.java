// Stands in for the J2ME-on-Android runtime the game was ported on (MIDP javax.microedition.lcdui): draws on an android.graphics.Canvas.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Anchors are not checked, so one that MIDP rejects with IllegalArgumentException, such as VCENTER
 * on text, is drawn here, and drawString treats every anchor without BOTTOM, BASELINE included, as
 * TOP.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	// drawRegion, by MIDP transform: {a, b, c, d, e, f} maps a region point to x' = a*x + b*y + c*dw, y' = d*x + e*y + f*dh
	private static final int[][] TRANSFORMS = {
		{ 1, 0, 0, 0, 1, 0 }, { 1, 0, 0, 0, -1, 1 }, { -1, 0, 1, 0, 1, 0 }, { -1, 0, 1, 0, -1, 1 },
		{ 0, 1, 0, 1, 0, 0 }, { 0, -1, 1, 1, 0, 0 }, { 0, 1, 0, -1, 0, 1 }, { 0, -1, 1, -1, 0, 1 } };
	private final android.graphics.Canvas canvas;
	private final int width, height;
	private final Paint paint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int tx, ty, clipX, clipY, clipW, clipH;

	Graphics(Bitmap b) {
		canvas = new android.graphics.Canvas(b);
		clipW = width = b.getWidth();
		clipH = height = b.getHeight();
		canvas.save();
		setColor(0);
		setFont(null);
	}

	public void setColor(int rgb) {
		paint.setColor(0xff000000 | rgb);
		textPaint.setColor(0xff000000 | rgb);
	}

	public void setColor(int r, int g, int b) {
		setColor((r & 255) << 16 | (g & 255) << 8 | b & 255);
	}

	public void setFont(Font f) {
		Paint p = (f == null ? Font.getFont(0, 0, 0) : f).paint;
		textPaint.setTextSize(p.getTextSize());
		textPaint.setTypeface(p.getTypeface());
	}

	public void translate(int dx, int dy) {
		tx += dx;
		ty += dy;
	}

	/** Replaces the clip (MIDP); w or h <= 0 gives an empty clip. */
	public void setClip(int x, int y, int w, int h) {
		canvas.restore();
		canvas.save();
		clipX = x + tx;
		clipY = y + ty;
		clipW = Math.max(w, 0);
		clipH = Math.max(h, 0);
		canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
	}

	/** Back to the whole surface. */
	public void setClipOver() {
		canvas.restore();
		canvas.save();
		clipX = clipY = 0;
		clipW = width;
		clipH = height;
	}

	public int getClipX() {
		return clipX - tx;
	}

	public int getClipY() {
		return clipY - ty;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w > 0 && h > 0)
			canvas.drawRect(x + tx, y + ty, x + tx + w, y + ty + h, paint);
	}

	/** Outline over (w + 1) x (h + 1) pixels. */
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0)
			return;
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		float ax = x1 + tx + 0.5f, ay = y1 + ty + 0.5f, bx = x2 + tx + 0.5f, by = y2 + ty + 0.5f;
		canvas.drawLine(ax, ay, bx, by, paint);
		canvas.drawPoint(bx, by, paint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		Bitmap b = img.bitmap;
		canvas.drawBitmap(b, ax(x, b.getWidth(), anchor), ay(y, b.getHeight(), anchor), null);
	}

	/** MIDP Sprite transforms; 4..7 (ROT90, ROT270...) swap the destination's width and height. */
	public void drawRegion(Image src, int xs, int ys, int w, int h, int transform, int xd, int yd, int anchor) {
		// A source region outside the image is not rejected as in MIDP, and a transform outside
		// 0..7 throws ArrayIndexOutOfBoundsException instead of IllegalArgumentException.
		int[] t = TRANSFORMS[transform];
		boolean swap = transform >= 4;
		int dw = swap ? h : w, dh = swap ? w : h;
		Matrix m = new Matrix();
		m.setValues(new float[] { t[0], t[1], t[2] * dw, t[3], t[4], t[5] * dh, 0, 0, 1 });
		m.postTranslate(ax(xd, dw, anchor), ay(yd, dh, anchor));
		canvas.save();
		canvas.concat(m);
		canvas.drawBitmap(src.bitmap, new Rect(xs, ys, xs + w, ys + h), new Rect(0, 0, w, h), null);
		canvas.restore();
	}

	public void drawString(String s, int x, int y, int anchor) {
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		int base = (anchor & BOTTOM) != 0 ? y + ty - fm.descent : y + ty - fm.ascent;
		canvas.drawText(s, ax(x, (int) Math.ceil(textPaint.measureText(s)), anchor), base, textPaint);
	}

	private int ax(int x, int w, int anchor) {
		return x + tx - ((anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0);
	}

	private int ay(int y, int h, int anchor) {
		return y + ty - ((anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0);
	}
}
