// Stands in for the J2ME-on-Android runtime the game was ported on (MIDP javax.microedition.lcdui): an Android view
// showing the game's fixed 480x320 frame scaled to its size, turning touches and keys into MIDP calls.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.briviro.core123.JavaApplicationManager;
import org.briviro.plugin.vd.DefaultVirtualDevice;

/**
 * Unlike MIDP, repaint runs paint at once instead of queueing a later paint, and getWidth and
 * getHeight give the Android view's size rather than the 480x320 frame that paint draws into.
 */
public abstract class Canvas extends Displayable {
	public static final int UP = 1;
	public static final int DOWN = 6;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int FIRE = 8;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	static final int WIDTH = 480, HEIGHT = 320;
	private static final int PRESSED = 0, DRAGGED = 1, RELEASED = 2;
	private final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final Rect dst = new Rect();
	private final Paint scaling = new Paint(Paint.FILTER_BITMAP_FLAG);

	protected Canvas() {
		super(JavaApplicationManager.getInstance().getActivityProxy().getActivity());
		frame.setDensity(Bitmap.DENSITY_NONE);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	protected abstract void paint(Graphics g);

	/**
	 * Ignored here, where MIDP switches the canvas to full-screen mode.
	 */
	public void setFullScreenMode(boolean mode) {
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	/** Paints the frame on the calling thread (the game's), then has the view show it. */
	public final void repaint() {
		synchronized (frame) {
			try {
				paint(new Graphics(frame));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		postInvalidate();
	}

	protected void onDraw(android.graphics.Canvas c) {
		synchronized (frame) {
			dst.set(0, 0, getWidth(), getHeight());
			c.drawBitmap(frame, null, dst, scaling);
		}
	}

	/**
	 * Any unmapped code gives 0 here, where MIDP throws IllegalArgumentException for a code that
	 * is not valid.
	 */
	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case -1:
		case KEY_NUM2:
			return UP;
		case -2:
		case KEY_NUM8:
			return DOWN;
		case -3:
		case KEY_NUM4:
			return LEFT;
		case -4:
		case KEY_NUM6:
			return RIGHT;
		case -5:
		case KEY_NUM5:
			return FIRE;
		}
		return 0;
	}

	/** Android key code to MIDP key code, 0 for keys left to the activity (BACK, MENU...). */
	private static int midpKey(int code) {
		if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9)
			return KEY_NUM0 + code - KeyEvent.KEYCODE_0;
		switch (code) {
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		}
		return 0;
	}

	public boolean onKeyDown(int code, KeyEvent event) {
		int k = midpKey(code);
		try {
			if (k != 0 && event.getRepeatCount() == 0)
				keyPressed(k);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return k != 0;
	}

	public boolean onKeyUp(int code, KeyEvent event) {
		int k = midpKey(code);
		try {
			if (k != 0)
				keyReleased(k);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return k != 0;
	}

	/** Touches in 480x320 frame coordinates; DefaultVirtualDevice.pointerID is the finger (pointer id, 0 or 1). */
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			pointer(PRESSED, e, e.getActionIndex());
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < e.getPointerCount(); i++)
				pointer(DRAGGED, e, i);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			pointer(RELEASED, e, e.getActionIndex());
			break;
		case MotionEvent.ACTION_CANCEL:
			for (int i = 0; i < e.getPointerCount(); i++)
				pointer(RELEASED, e, i);
			break;
		}
		return true;
	}

	/** On the UI thread; a game exception is reported and does not end the app. */
	private void pointer(int kind, MotionEvent e, int i) {
		int x = getWidth() > 0 ? (int) (e.getX(i) * WIDTH / getWidth()) : (int) e.getX(i);
		int y = getHeight() > 0 ? (int) (e.getY(i) * HEIGHT / getHeight()) : (int) e.getY(i);
		DefaultVirtualDevice.pointerID = Math.min(e.getPointerId(i), 1);
		try {
			if (kind == PRESSED)
				pointerPressed(x, y);
			else if (kind == DRAGGED)
				pointerDragged(x, y);
			else
				pointerReleased(x, y);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
