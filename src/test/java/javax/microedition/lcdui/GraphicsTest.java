/*
 * Draws into off-screen Images through the MIDP Graphics API and checks single pixels read back
 * from the Image's bitmap. A new Image reads as opaque white, so WHITE marks any pixel that was
 * left undrawn. The tests cover anchors with translate, setClip replacing the clip, setClipOver
 * resetting it, and drawRegion with a rotation and a mirror.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import org.briviro.MIDPTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** MIDP anchors, clip replacing and setClipOver, drawRegion transforms: read back from the pixels. */
@RunWith(MIDPTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	/**
	 * Opaque ARGB as getPixel returns it; setColor takes plain RGB, so block masks the alpha off.
	 */
	static final int RED = 0xffff0000, BLUE = 0xff0000ff, WHITE = 0xffffffff;

	static Image block(int w, int h, int rgb) {
		Image i = Image.createImage(w, h);
		Graphics g = i.getGraphics();
		g.setColor(rgb & 0xffffff);
		g.fillRect(0, 0, w, h);
		return i;
	}

	static int px(Image i, int x, int y) {
		return i.bitmap.getPixel(x, y);
	}

	@Test
	public void anchors() {
		Image s = Image.createImage(100, 100);
		Graphics g = s.getGraphics();
		// BOTTOM|RIGHT at 50,50 puts the 10x10 block on 40..49, so 50,50 stays white.
		g.drawImage(block(10, 10, RED), 50, 50, Graphics.BOTTOM | Graphics.RIGHT);
		assertEquals(RED, px(s, 40, 40));
		assertEquals(RED, px(s, 49, 49));
		assertEquals(WHITE, px(s, 50, 50));
		// The centre at 20,80 covers x 15..24 and y 75..84, so x 14 is just outside.
		g.drawImage(block(10, 10, BLUE), 20, 80, Graphics.VCENTER | Graphics.HCENTER);
		assertEquals(BLUE, px(s, 15, 75));
		assertEquals(WHITE, px(s, 14, 80));
		g.translate(5, 5);
		// Anchor 0 acts as top-left, and translate shifts 80,0 to 85,5.
		g.drawImage(block(4, 4, BLUE), 80, 0, 0);
		assertEquals(BLUE, px(s, 85, 5));
		assertEquals(WHITE, px(s, 84, 5));
	}

	@Test
	public void clipIsReplacedAndSetClipOverResets() {
		Image s = Image.createImage(100, 100);
		Graphics g = s.getGraphics();
		g.translate(10, 0);
		g.setClip(0, 0, 10, 10);
		// The second clip replaces the first instead of intersecting it; with the translation the
		// clip covers 50..59 by 40..49, so 55,45 is blue while 45,45 and 15,5 stay white.
		g.setClip(40, 40, 10, 10);
		assertEquals(40, g.getClipX());
		g.setColor(0x0000ff);
		g.fillRect(-10, 0, 100, 100);
		assertEquals(BLUE, px(s, 55, 45));
		assertEquals(WHITE, px(s, 15, 5));
		assertEquals(WHITE, px(s, 45, 45));
		// A zero-width clip lets nothing through.
		g.setClip(0, 0, 0, 50);
		g.fillRect(-10, 0, 100, 100);
		assertEquals(WHITE, px(s, 15, 5));
		g.setClipOver();
		g.setColor(0xff0000);
		g.fillRect(-10, 0, 100, 100);
		assertEquals(RED, px(s, 0, 0));
		assertEquals(RED, px(s, 99, 99));
	}

	@Test
	public void drawRegionRot90SwapsSizeAndTurnsClockwise() {
		// 4x2 source: left half red, right half blue
		Image src = block(4, 2, RED);
		Graphics sg = src.getGraphics();
		sg.setColor(0x0000ff);
		sg.fillRect(2, 0, 2, 2);
		Image s = Image.createImage(10, 10);
		// Transform 5 is the MIDP Sprite constant TRANS_ROT90, so the 4x2 region lands as 2x4 at
		// 0,0.
		s.getGraphics().drawRegion(src, 0, 0, 4, 2, 5, 0, 0, 0);
		// 2x4 result: the left half turned clockwise goes to the top
		assertEquals(RED, px(s, 0, 0));
		assertEquals(RED, px(s, 1, 1));
		assertEquals(BLUE, px(s, 1, 3));
		assertEquals(WHITE, px(s, 2, 0));
		// Transform 2 is TRANS_MIRROR, so blue is drawn on the left at 5,5 and red on the right at
		// 8,6.
		s.getGraphics().drawRegion(src, 0, 0, 4, 2, 2, 5, 5, 0);
		assertEquals(BLUE, px(s, 5, 5));
		assertEquals(RED, px(s, 8, 6));
	}
}
