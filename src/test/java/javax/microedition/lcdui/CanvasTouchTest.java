/*
 * Checks that Canvas turns Android multi-touch events into MIDP pointer calls, one call per
 * finger. A Canvas subclass records each callback together with the pointer id that
 * DefaultVirtualDevice.pointerID holds during the call. Hand-built MotionEvents press, move and
 * lift two fingers on a 960x640 view. The expected list shows every coordinate halved to 480x320,
 * a move reported for every finger still down, and a finger released by its own id after the other
 * finger's index shifts.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.briviro.MIDPTestRunner;
import org.briviro.core123.JavaApplicationManager;
import org.briviro.plugin.vd.DefaultVirtualDevice;
import org.briviro.util.AndroidActivityProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Each pointer call is about the finger (pointer id) DefaultVirtualDevice.pointerID names, in 480x320 coordinates. */
@RunWith(MIDPTestRunner.class)
@Config(application = android.app.Application.class)
public class CanvasTouchTest {
	/**
	 * Filled by the Screen callbacks in call order; the assertion compares its toString.
	 */
	final List<String> calls = new ArrayList<String>();

	class Screen extends Canvas {
		protected void paint(Graphics g) {
		}

		protected void pointerPressed(int x, int y) {
			calls.add("pressed " + DefaultVirtualDevice.pointerID + " " + x + "," + y);
		}

		protected void pointerDragged(int x, int y) {
			calls.add("dragged " + DefaultVirtualDevice.pointerID + " " + x + "," + y);
		}

		protected void pointerReleased(int x, int y) {
			calls.add("released " + DefaultVirtualDevice.pointerID + " " + x + "," + y);
		}
	}

	/**
	 * Builds one event with a pointer for each id; xy holds x,y pairs in the same order, and index
	 * is shifted into the action bits so POINTER_DOWN and POINTER_UP name the finger that changed.
	 */
	static MotionEvent event(int action, int index, int[] ids, float[] xy) {
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = ids[i];
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, ids.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void twoFingers() {
		// Canvas reaches its Activity through JavaApplicationManager, so a proxy answers
		// getActivity with a real Robolectric activity and returns null for every other method.
		final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		JavaApplicationManager.getInstance().setBriviroActivity((AndroidActivityProxy) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { AndroidActivityProxy.class },
				(p, m, args) -> m.getName().equals("getActivity") ? a : null));
		Screen s = new Screen();
		// Twice the 480x320 size, so 100,500 arrives as 50,250 and 900,600 as 450,300.
		s.layout(0, 0, 960, 640);
		s.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, new int[] { 0 }, new float[] { 100, 500 }));
		s.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 1, new int[] { 0, 1 }, new float[] { 100, 500, 900, 600 }));
		// Only finger 0 moved, yet the expected list holds a drag for finger 1 too at its
		// unchanged 450,300.
		s.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, new int[] { 0, 1 }, new float[] { 120, 500, 900, 600 }));
		s.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 0, new int[] { 0, 1 }, new float[] { 120, 500, 900, 600 }));
		// Finger 1 is now at index 0 but keeps id 1, so 880,600 is reported as finger 1 at
		// 440,300.
		s.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, new int[] { 1 }, new float[] { 880, 600 }));
		s.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, new int[] { 1 }, new float[] { 880, 600 }));
		assertEquals("[pressed 0 50,250, pressed 1 450,300, dragged 0 60,250, dragged 1 450,300, released 0 60,250,"
				+ " dragged 1 440,300, released 1 440,300]", calls.toString());
	}
}
