/*
 * Runs the game's screen: a full-screen canvas with its own loop thread that turns key and touch
 * input into a shared bit mask of virtual keys. The constructor loads images, language text and
 * saved data, then starts the thread. run() calls tick() about every 30 ms, and tick() moves from
 * the cutscene (cg) to a GameStage it creates once, then ticks that stage and requests repaints.
 * paint() draws the paused screen, the cutscene, the current stage or a loading line, with an
 * optional splash on top, and calls endPaint() to release a thread blocked in waitForPaint(). Key
 * and pointer handlers set and clear FF_KEY bits in the public static inputBuffer, switch menus,
 * toggle sound and record which of two pointers holds fire or the pad.
 */
package com.dorradex.wxqzj;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.plugin.vd.DefaultVirtualDevice;

/**
 * Canvas that is also the Runnable for its own loop thread; the constructor stores itself in the
 * static instance field, which repaintAll() goes through.
 */
public class DeviceUtils extends Canvas implements Runnable {
	public static final boolean AUTOSWITCHTOMENU = false;
	/*
	 * Key status
	 */
	public static final int FF_KEY_NOKEY = 0;
	/**
	 * Each FF_KEY value is a distinct power of two, so several can be held at once in inputBuffer;
	 * remapKey returns one of them, and FF_KEY_NOKEY (0) sets no bit.
	 */
	public static final int FF_KEY_UP = 2;
	public static final int FF_KEY_WALKER = 4;
	public static final int FF_KEY_LEFT = 8;
	public static final int FF_KEY_FIRE = 32;
	public static final int FF_KEY_RIGHT = 16;
	public static final int FF_KEY_7 = 1024;
	public static final int FF_KEY_9 = 2048;
	public static final int FF_KEY_SOFT_LEFT = 64;
	public static final int FF_KEY_SOFT_RIGHT = 128;
	public static final int FF_KEY_STAR = 4096;
	public static final int FF_KEY_POUND = 16384;
	public static final int FF_KEY_BULLET_SKIP = 8192;
	public static final int FF_KEY_UPLEFT = 256;
	public static final int FF_KEY_UPRIGHT = 512;
	/**
	 * Returned by remapKey for any key it does not otherwise map, so an unknown key still sets a
	 * bit.
	 */
	public static final int FF_KEY_ANY = 32768; // fake
	/**
	 * Soft key codes checked by remapKey after the number keys and game actions; the three left
	 * codes map to one bit and the three right codes to another.
	 */
	public static final int DEVICE_KEY_SOFT_RIGHT = -7;
	public static final int DEVICE_KEY_SOFT_LEFT = -6;

	public static final int DEVICE_KEY_SOFT_LEFT_2 = -21;
	public static final int DEVICE_KEY_SOFT_RIGHT_2 = -22;
	public static final int DEVICE_KEY_SOFT_LEFT_3 = 21;
	public static final int DEVICE_KEY_SOFT_RIGHT_3 = 22;
	/**
	 * Auto clean pictures
	 */
	public static final boolean PRELOAD_AUTOFREEPICTURES = false;
	/**
	 * Auto clean pictures and not use two packs of images
	 */
	public static final boolean PRELOAD_AUTOFREEPICTURES_USETWOPACKS = false;
	public static String info = "";
	public static boolean painting;
	/**
	 * Screen size used for layout; many touch boxes below use fixed coordinates that fit this 480
	 * by 320 size.
	 */
	public static int width = 480;
	public static int height = 320;
	/**
	 * Target frame length in ms: run() sleeps so each loop takes at least this long, and gameTime
	 * advances by exactly this amount per loop rather than by wall-clock time.
	 */
	public static final short REFRESH_DELAY = 30; // ms
	public static final int HUD_HEIGHT = 0;
	public static final int MAX_PARTICLES = 5;
	public static final int MAX_ARTEFACT = 10;
	public static final boolean SHOW_INFO = false;
	public static final boolean SHOW_MEMORY = false;
	public static final boolean USE_HUD = false;
	public static final boolean USE_SIZECHANGED = false;
	/**
	 * If not allow piece then separate the image does not anyway, Also is to
	 * say, when inpiece is false, notpiece is also false;
	 */
	public static final boolean NPRELOAD_SEPARATE = true;
	/**
	 * Allow pieces
	 */
	public static final boolean PRELOAD = false;
	public static final int splash1 = 0;
	public static final int splash2 = 1;
	/**
	 * Bit mask of held FF_KEY values, set on press and cleared on release; in paused mode tick()
	 * compares the whole mask to FF_KEY_SOFT_RIGHT.
	 */
	public static int inputBuffer = 0;
	/**
	 *  游戏时间
	 */
	public static long gameTime;
	public static boolean sizeWasChanged = false;

	/**
	 * Which pointer holds the on-screen fire area: 0 none, 1 for pointerID 0, 2 for pointerID 1;
	 * pointerReleased clears fire only when the releasing pointer matches.
	 */
	public int pressedFire;
	/**
	 * Same pointer record as pressedFire, for the direction pad.
	 */
	public int pressedAction;
	/**
	 * 语言切换加载进度
	 */
	public int ProIndex;
	/**
	 * Visible time
	 */
	public static long lastVisibleTime;
	/**
	 * Flipped by tick() at most once per 200 ms, giving a blink phase.
	 */
	public static boolean lastVisible;
	DeviceImage currentDeviceImage;
	public static DeviceUtils instance;
	public static boolean islr = true;
	public static String loadingString = "";
	public static Image loadimg;
	/**
	 * splash1 or splash2; pointerPressed advances it and drawSplash picks its images from it.
	 */
	public int splashState;
	/**
	 * Frame counter for the splash2 animation, cycled through 0..8 in drawSplash.
	 */
	public int t1;
	public Display display;
	public GameStage currentGameStage;
	public static boolean IsEnglishOrChinese = false;
	public boolean isActive;
	public static int MoveX = 0;
	/**
	 * Collects every bit the touch handlers OR into inputBuffer; nothing in this class clears it.
	 */
	public int KeyPressed;
	/**
	 * Set once tick() has built the first GameStage, so it is built only one time after the
	 * cutscene ends.
	 */
	public boolean noLaunch;
	public boolean keyrdown;
	public boolean keyldown;
	/**
	 * Eight images loaded by the constructor into slots 0..7.
	 */
	public static Image[] img_cm;
	Image BackGround;
	Image img_pause;
	/**
	 * Whether the splash screen is shown
	 */
	public boolean isSplash;
	public Image img_splash1, img_splash2, img_jx, img_lq, img_lq2;
	/**
	 * While true, tick() clears down and up on every non-paused tick.
	 */
	public boolean smOpen = true;
	int menuButtonHeight = 60;
	int menuButtonX = 10;
	int menuTextHeight = 10;
	int menuSpacing = 10;
	int menuGap = 4;
	public boolean needDrawCMback = true;
	boolean down;
	boolean up;
	int oldx;
	int x;
	int y;
	/**
	 * Latch for the walker (key 8) pad direction so a drag that stays on it does not set the bit
	 * again on each event; reset whenever another direction or no direction is chosen.
	 */
	boolean isW = false;
	/**
	 * Cooldown for can_tick_x: tick() sets it true again once more than accelerometer_x_between ms
	 * have passed since accelerometer_x_end.
	 */
	long accelerometer_x_end;
	long accelerometer_x_between = 400L;
	boolean can_tick_x = true;
	
	/**
	 * 按钮是否绘制
	 */
	public void paintTouch(Graphics g) {

	}

	/**
	 * 菜单按钮是否绘制
	 */
	public void paintMenuTouch(Graphics g) {
		
	}
	
	public static void paintMenu2Touch(Graphics g) {
		
	}

	/**
	 * Other half of the handshake with waitForPaint(): clears the painting flag and wakes any
	 * waiting thread. paint() calls it when Main.instance is null, after the paused screen and at
	 * the end of the normal path.
	 */
	public synchronized void endPaint() {
		painting = false;
		notifyAll();
	}

	/**
	 * Inclusive rectangle hit test: both edges count, so a box at x=10 with width 130 accepts x
	 * from 10 through 140.
	 */
	public boolean getPointer(int point_x, int point_y, int x, int y, int width, int height){
		if(point_x >= x && point_x <= x+width && point_y >= y && point_y <= y+height){
			return true;
		}
		return false;
	}
	/**
	 * Last touch point, stored by pointerPressed and set to -1 by pointerReleased or by a hit in
	 * pressedPoi, so one touch gives at most one pressedPoi hit.
	 */
	static int PoiX = 0;
	static int PoiY = 0;

	/**
	 * isSD is set by a touch on the top-left box in pointerPressed and cleared by every release.
	 */
	public static boolean isSD = false;
	public static boolean isSW_OVER = false;
	public static boolean tickAllowed = true;
	public static boolean pausedMode = false;
	public static boolean mustSwitchToPausedMode = true;

	/** Create a new device */
	public DeviceUtils() {
		// Order matters: instance and GameStage.deviceScreen are set before the thread starts at
		// the end, so tick() and repaintAll() find them on the first loop.
		setFullScreenMode(true);
		DeviceImage.SOUND_ACTIVATED = true;

		DeviceImage.bass_playing = true;
		DeviceImage.bass_play(DeviceImage.bass_last);
		// While CGvisible stays true, tick() and paint() handle only the cutscene.
		CGvisible = true;
		cg = new CG();
		img_cm = new Image[8];
		// A failed image load stops the remaining loads and leaves those slots null; construction
		// carries on.
		try {
			img_cm[0] = Image.createImage("/0.png");
			img_cm[1] = Image.createImage("/s.png");
			img_cm[2] = Image.createImage("/x.png");
			img_cm[3] = Image.createImage("/5.png");
			img_cm[4] = Image.createImage("/1.png");
			img_cm[5] = Image.createImage("/3.png");
			img_cm[6] = Image.createImage("/z.png");
			img_cm[7] = Image.createImage("/y.png");
		} catch (Exception e) {
			System.out.println("出错了");
		}
		GameStage.OVERLAY_HEIGHT = 18;
		GameStage.MENU_BUTTON_HEIGHT = 19;
		// Menu text height is the title font height plus 2 pixels, narrowed to a byte.
		GameStage.MENU_TEXT_HEIGHT = (byte) (GameStage.titleFont.getHeight() + 2);
		GameStage.INGAME_SELECT_Y_OFF = 0;
		instance = this;
		DeviceImage.bass_fixFlashBug();
		try {
			// Language is picked by two flags in a fixed order: IsEnglishOrChinese selects
			// lang.dat, else GameStage.fanti selects lang456.dat, else lang123.dat; loadingString
			// and InitChangeLanguage use the same order.
			if (IsEnglishOrChinese) {
				OObject.init("/lang.dat");
			} else if (GameStage.fanti) {
				OObject.init("/lang456.dat");
			} else {
				OObject.init("/lang123.dat");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		DeviceImage.initInstructions();
		if (IsEnglishOrChinese) {
			loadingString = "Loading......";
		} else if (GameStage.fanti) {
			loadingString = "加載中......";
		} else {
			loadingString = "加载中......";
		}
		GameStage.menu_setSoftKeys(false, false);

		GameStage.deviceScreen = this;
		gameTime = System.currentTimeMillis();
		// Saved data is read before the loop thread starts, so the first tick sees it.
		GameStage.loadRMS();
		GameStage.rms_read();
		// Starts run() on a new thread; the canvas itself is the Runnable.
		new Thread(this).start();
	}

	public void paint(Graphics g) {
		try {
			if (Main.instance == null) {
				endPaint();
				return;
			}
			// Paused screen: black fill, background, then the pause image centred. Each image is
			// loaded on first use and kept in its field, and a load failure only skips that image.
			if (pausedMode) {
				g.setColor(0);
				g.fillRect(0, 0, width, height);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
				try {
					if (BackGround == null) {

						BackGround = Image.createImage("/back1.png");
					}

					g.drawImage(BackGround, 0, 0, 0);
				} catch (Exception e) {

					e.printStackTrace();
				}

				try {
					if (img_pause == null) {
						img_pause = Image.createImage("/pause.png");
					}
					g.drawImage(img_pause, width >> 1, height >> 1,
							Graphics.VCENTER | Graphics.HCENTER);
				} catch (Exception e) {

					e.printStackTrace();
				}

				endPaint();
			} else {
				// During the cutscene only cg is drawn. From the sixth such frame, once the
				// activity's binder is set, a one-shot thread posts a message whose handler calls
				// bbgx3(); is_bbgx is cleared first so this happens once.
				if (CGvisible) {
					cg.paint(g);

					if (is_bbgx) {
						backgroundCounter++;
						if (backgroundCounter > 5 && BriviroActivity.instance.binder != null) {
							is_bbgx = false;
							handler = null;
							new Thread(new Runnable() {
								public void run() {
									// Looper.prepare() has to run before the Handler is built on
									// this thread, because a Handler binds to the current thread's
									// Looper; Looper.loop() then keeps this thread alive to
									// deliver the message.
									Looper.prepare();
									handler = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											BriviroActivity.instance.bbgx3();
										}
									};
									handler.sendEmptyMessage(0);
									Looper.loop();
								}
							}).start();
							return;
						}
					}
					return;
				}
				/************************************************** 绘制界面 ***************************************************/

				if (currentGameStage != null) {
					currentGameStage.paintScreen(g);
				} else if (width != 0) {
					// With no stage yet, the loading text is drawn on black shifted 75 pixels
					// down; the translate is undone afterwards so later drawing is not offset.
					g.translate(0, 75);
					g.setColor(0);
					g.fillRect(0, 0, width, height+78);
					g.setColor(-1);
					g.setFont(GameStage.boldFont);
					g.drawString(loadingString, width >> 1, height >> 1,
							Graphics.HCENTER | Graphics.TOP);
					GameStage.menu_setSoftKeys(false, false);
					g.translate(0, -75);
				}

			}
			// The splash overlay goes on top of whatever the branch above drew.
			if (isSplash)
				drawSplash(g);
		} catch (Exception e) {

			e.printStackTrace();
		}
		endPaint();
	}

	/**
	 * Maps a device key code to the game's FF_KEY bit.
	 */
	public int remapKey(int deviceKey) {
		int ffKey = FF_KEY_ANY; // -OK- Any key gives you...
		// Three checks in order, first match wins: number keys, then the canvas game action, then
		// soft key codes. For example remapKey('8') hits KEY_NUM8 and returns FF_KEY_WALKER (4)
		// without reaching getGameAction; anything unmatched returns FF_KEY_ANY.
		switch (deviceKey) {
		// 0
		case Canvas.KEY_NUM0:
			return FF_KEY_BULLET_SKIP;
		// 1
		case Canvas.KEY_NUM1:
			return FF_KEY_UPLEFT;
		// 2
		case Canvas.KEY_NUM2:
			return FF_KEY_UP;
		// 3
		case Canvas.KEY_NUM3:
			return FF_KEY_UPRIGHT;
		// 4
		case Canvas.KEY_NUM4:
			return FF_KEY_LEFT;
		// 5
		case Canvas.KEY_NUM5:
			return FF_KEY_FIRE;
		// 6
		case Canvas.KEY_NUM6:
			return FF_KEY_RIGHT;
		// 7
		case Canvas.KEY_NUM7:
			return FF_KEY_7;
		// 8
		case Canvas.KEY_NUM8:
			return FF_KEY_WALKER;
		// 9
		case Canvas.KEY_NUM9:
			return FF_KEY_9;
		}

		// Emulator
		switch (getGameAction(deviceKey)) {
		case Canvas.UP:
			// UP
			return FF_KEY_UP;
		case Canvas.LEFT:
			// LEFT
			return FF_KEY_LEFT;
		case Canvas.RIGHT:
			// RIGHT
			return FF_KEY_RIGHT;
		case Canvas.DOWN:
			// BOT
			return FF_KEY_WALKER;
		case Canvas.FIRE:
			// FIRE
			return FF_KEY_FIRE;

		}

		switch (deviceKey) {
		case DEVICE_KEY_SOFT_RIGHT:
		case DEVICE_KEY_SOFT_RIGHT_2:
		case DEVICE_KEY_SOFT_RIGHT_3:
			return FF_KEY_SOFT_RIGHT;
		case DEVICE_KEY_SOFT_LEFT:
		case DEVICE_KEY_SOFT_LEFT_2:
		case DEVICE_KEY_SOFT_LEFT_3:
			return FF_KEY_SOFT_LEFT;
		}
		return ffKey;
	}

	/**
	 * Only sets a bit; the caller has to clear it later, as keyReleased does for real keys.
	 */
	public static void PressedKey(int ffKey) {
		inputBuffer |= ffKey;
	}

	/**
	 * Besides setting the bit, soft right offers exit on the top menu outside the in-game menu,
	 * and switches a running game (gameStatus 1) to its menu; on the paused screen it only resumes.
	 */
	public void keyPressed(int key) {
		// The bit is set even on the paused screen, where tick() resumes only if the whole mask
		// equals the soft-right bit.
		inputBuffer |= remapKey(key);

		// Only the primary code -7 reaches this, not the alternate soft-right codes; the exit
		// check and the switch to the in-game menu run independently.
		if (key == DEVICE_KEY_SOFT_RIGHT && !pausedMode) {
			if (currentGameStage != null && GameStage.menu_curIndex == 0
					&& !currentGameStage.MENU_MODE_INGAME) {
				System.out.println("123123123");
				BriviroActivity.instance.showExit();
			}
			if (InGame.daGame != null) {

				if (InGame.daGame.gameStatus == InGame.GAME_STATUS_PLAYING)
					InGame.daGame.switchMenu();

			}
		}
	}
	public void keyReleased(int key) {
		// Clears only the bit this key maps to; every unmapped key shares FF_KEY_ANY, so releasing
		// one unmapped key clears that bit while another is still held.
		inputBuffer &= (~remapKey(key));
	}

	int NewGamePressedX;

	boolean presslr;
	
	// true when the point (ax, ay) lies inside the box
	static boolean collide( int ax, int ay, int bx, int by, int bw, int bh )
	{
		// The four outside tests are ORed and negated, so edges count as inside, as in getPointer.
		return  !( ( bx > ax + 0 )                     | 
				   ( by + bh < ay )                  | 
				   ( by > ay + 0  ) | 
				   ( bx + bw < ax ) )                 ;
	}
	
	/**
	 * Tests the stored touch point against a box and uses it up on a hit by moving it to (-1,-1);
	 * every box passed in this class starts at positive coordinates, so a used point never matches
	 * again.
	 */
	static boolean pressedPoi( int x, int y, int w, int h )
	{
		if ( collide( PoiX, PoiY, x, y, w, h ) )   // 基于左上角锚点
		{
			PoiX = -1;
			PoiY = -1;
			return true;
		}
		
		return false;
	}
	
	public static void PressedFire() {
		inputBuffer |= FF_KEY_FIRE;
	}
	public static void pressedRight() {
		inputBuffer |= FF_KEY_RIGHT;//右
	}

	public static void pressedLeft() {
		inputBuffer |= FF_KEY_LEFT;//左

	}

	/**
	 * While the splash shows, touches only drive it: on width 480 the bottom button spans x
	 * 175..305, y 270..320 and moves splash1 to splash2, then on splash2 starts purchase 0, while
	 * the top-right 80 by 80 box closes the splash. Otherwise the touch point is stored for
	 * pressedPoi and handled by menu index.
	 */
	protected void pointerPressed(int x, int y) {
		
		if (isSplash) {
			switch (splashState) {
			case splash1:
				if(getPointer(x, y, (width-130)/2, height-50, 130, 50)){
					splashState = splash2;
				}
				break;
			case splash2:
				if(getPointer(x, y, (width-130)/2, height-50, 130, 50)){
					isSplash = false;
					Main.instance.buy(0);
				}
				if(getPointer(x, y, 400, 0, 80, 80)){
					isSplash = false;
						if (currentGameStage.mode != 2) {
							currentGameStage.gotoMain();
						}
				}
			}
		}else{
		
		 PoiX = x;
		 PoiY = y;
		if (currentGameStage != null) {
			System.out.println("menu_curIndex ==" + GameStage.menu_curIndex);

			if (GameStage.menu_curIndex == 0) {
				if (!currentGameStage.MENU_MODE_INGAME && !currentGameStage.isDrawSet) {
					// The loop runs only for i = 1, so only the start button is tested; on width
					// 480 with button width w its box starts at x = 380 - w, y = 264 and is w + 20
					// wide.
					for (int i = 1; i < 2; i++) {
						if (getPointer(x, y, (width - 20
                                - GameStage.MainMenu[i].getWidth()-80),
                                ((GameStage.MainMenu[i].getHeight() + 5) * (i - 1)) + 244 + 20,
                        GameStage.MainMenu[i].getWidth() + 20,
                        GameStage.MainMenu[i].getHeight())){
						switch (i) {
						
						case 1:
							System.out.println("点击开始按键处理");
							// When showjh is set and the game is not active, the start button
							// opens the splash purchase flow instead of menu 1.
							if(GameStage.showjh){//显示收费判断
								//显示未激活
								if(!isActive){
									splashState = splash1;
									isSplash = true;
									return;
								}
							}															
							currentGameStage.menu_init((byte) 1, false);
							return;

						case 2:

							currentGameStage.menu_init((byte) 12, false);
							return;
						}
						}
					}
					
					// Fixed buttons: the box at (279,204) opens menu 11, and the box at (405,204)
					// flips bass_playing, replaying the last track or stopping playback.
					if(getPointer(x, y, 279, 204, 58, 35)){
						System.out.println("\u662f\u90a3\u4e2a11111111111111111111");
					currentGameStage.menu_init((byte) 11,false);
					}
					
					if(!getPointer(x, y, 211, 204, 58, 35) && getPointer(x, y, 405, 204, 58, 35)){
						System.out.println("\u662f\u8fd9\u4e2a\u54172222222222222222222222222222222");
				    	//音效开关
						DeviceImage.bass_playing = !DeviceImage.bass_playing;

						if (DeviceImage.bass_playing) {
							DeviceImage.SOUND_ACTIVATED = true;
							DeviceImage.bass_play(DeviceImage.bass_last);
						} else {
							DeviceImage.bass_stop();

						}
						
						
					}
					
					
					
				}
			}else if(GameStage.menu_curIndex == 14){
				// Three cards, each 153 by 91 at y 114, start at x 8, 161 and 314. The touched
				// card sets player_type and a name in the current language, reloads the language
				// file, then sends key code -5 through keyPressed; pressedPoi uses up the point,
				// so only one card can match.
				for(int i = 0; i< 3; i++){
					if(pressedPoi(8+i*(440-287),114,153,91)){
						GameStage.player_type = i;
						
						if(IsEnglishOrChinese){
							if(i == 0){
								GameStage.player_name = "Nicola";
							}
							if(i== 1){
								GameStage.player_name = "Leone";
							}
							if(i == 2){
								GameStage.player_name = "Judd";
							}
						}else if(GameStage.fanti){
							if(i== 0){
							
								GameStage.player_name = "尼古拉";
							}
							if(i == 1){
								GameStage.player_name = "里昂";
							}
							if(i == 2){
								GameStage.player_name = "賈德";
							}
							
						}else{
							if(i== 0)
								GameStage.player_name = "尼古拉";
							if(i== 1)
								GameStage.player_name = "里昂";
							if(i == 2){
								GameStage.player_name = "贾德";
							}
						}
						 try
							{
								if(IsEnglishOrChinese)
								OObject.init("/lang.dat");
								else if(GameStage.fanti)
									OObject.init("/lang456.dat");
								else
									OObject.init("/lang123.dat");
							}
							catch (Exception e)
							{
							}
						keyPressed(-5);
					}
				}
			}else if (GameStage.menu_curIndex == 2) {
			
				// Remembers where a swipe starts on menu 2; pointerDragged compares later x values
				// with it to scroll MoveX.
				NewGamePressedX = x;
				
			}else if (GameStage.menu_curIndex == 11) {
				if(null != GameStage.qyhelp)
				{
					GameStage.qyhelp.pointerPressed(x, y);
				}
			}
			
		}

		// In-game touch controls: the left box (x 1..128, y 216..326) is the direction pad, the
		// lower-right box holds fire, and a touch anywhere else clears all pad bits. The pointer
		// id is recorded so that releasing the other finger leaves the pad or fire held.
		if (InGame.daGame != null && InGame.daGame.gameStatus == InGame.GAME_STATUS_PLAYING && !Agent.DrawBuyWeaponIndex) {

			if (x > 0 && x < 129 && y > 215 && y < 327) {
				
			
				if(DefaultVirtualDevice.pointerID==0){
					pressedAction = 1;
				}else if(DefaultVirtualDevice.pointerID==1){
					pressedAction = 2;
				}
				
				
				// Pad zones 1..6 map to keys 2, 8, 4, 6, 1 and 3, that is up, walker, left, right,
				// up-left and up-right; the walker bit is latched by isW.
				switch (Mokey.getMOxyPressed(x, y)) {
				
				case 1:
					inputBuffer |= remapKey('2');
					break;
				case 2:
					if (!isW) {
						isW = true;
						inputBuffer |= remapKey('8');

					}
					break;
				case 3:
					inputBuffer |= remapKey('4');

					break;
				case 4:
					inputBuffer |= remapKey('6');

					break;
				case 5:
					inputBuffer |= remapKey('1');
					break;
				case 6:
					inputBuffer |= remapKey('3');

					break;

				}

				KeyPressed |= inputBuffer;

			} else if (x >= 381 && x <= 480 && y >= 254 && y <= 320) {
			
				inputBuffer |= FF_KEY_FIRE;
				KeyPressed |= inputBuffer;
				
				if(DefaultVirtualDevice.pointerID==0){
					System.out.println("\u662f\u8fd9\u91cc\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u5417");
					pressedFire = 1;
				}else if(DefaultVirtualDevice.pointerID==1){
					System.out.println("\u5e0c\u671b\u662f\u8fd9\u91cc\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a");
					pressedFire = 2;
				}
				
			} else {

				isW = false;
				inputBuffer &= ~remapKey('2');
				inputBuffer &= ~remapKey('8');
				inputBuffer &= ~remapKey('4');
				inputBuffer &= ~remapKey('6');
				inputBuffer &= ~remapKey('1');
				inputBuffer &= ~remapKey('3');

				Mokey.MOxyReleased();
			}

		}
		// The top-left 50 by 40 box sets isSD once per press unless Agent.DrawBuyWeaponIndex is
		// set; pointerReleased clears it.
		if(getPointer(x, y, 5, 50, 50, 40)){
			if(!isSD && !Agent.DrawBuyWeaponIndex){
				isSD = true;
				needDrawCMback = true;
			}
		}
	

		// Bottom-corner soft keys, 93 by 60 each, work only while GameStage shows them. Right,
		// when no game is running, empties input and opens menu 14 from menu 2, or else sends the
		// right soft key code; during a running game it does nothing here.
		if (GameStage.soft_left && getPointer(x, y, 0, height-60 , 93, 60)) {
			keyPressed(DEVICE_KEY_SOFT_LEFT);
			needDrawCMback = true;
		}
		else if (GameStage.soft_right && getPointer(x, y, width-93, height-60, 93, 60)) {
			if (InGame.daGame == null || InGame.daGame.gameStatus != InGame.GAME_STATUS_PLAYING)
				if (currentGameStage != null && GameStage.menu_curIndex == 2) {
					inputBuffer = 0;
					currentGameStage.menu_init((byte) 14,true);
				} else{
					keyPressed(DEVICE_KEY_SOFT_RIGHT);
					needDrawCMback = true;
					System.out.println("123123123");
				}
		}
	}
	}

	/**
	 * Every release drops the stored touch point and isSD. In-game menu buttons act on release,
	 * and fire and pad bits clear only when the releasing pointer is the one recorded at press.
	 */
	protected void pointerReleased(int x, int y) {
		PoiX = -1;
		PoiY = -1;
		isSD = false;
		presslr = false;
		needDrawCMback = true;
		if(currentGameStage != null){
			if (GameStage.menu_curIndex == 0) {
				if(currentGameStage.MENU_MODE_INGAME){
					// Four 50 by 54 buttons at PressedMenuX[i], PressedMenuY: 0 calls switchMenu,
					// 1 toggles sound, 2 opens menu 11, 3 opens menu 15; each button's pressed
					// flag is reset whether hit or not.
					for(int i=0;i<4;i++){
						if (getPointer(x, y, currentGameStage.PressedMenuX[i], currentGameStage.PressedMenuY, 50, 54)) {
							switch (i) {
							case 0:

								InGame.daGame.switchMenu();
								break;
							case 1:							
								DeviceImage.bass_playing = !DeviceImage.bass_playing;
								if (DeviceImage.bass_playing) {
									DeviceImage.SOUND_ACTIVATED = true;
									DeviceImage.bass_play(DeviceImage.bass_last);
								} else {
									DeviceImage.bass_stop();

								}
								break;
							
							case 2:								
								currentGameStage.menu_init((byte) 11, false);
								break;

							case 3:
								currentGameStage.menu_init((byte) 15, false);								
								break;	
							}							
							
							currentGameStage.PressedGameMenu[i] = false;
						}else {
							currentGameStage.PressedGameMenu[i] = false;
						}						
					}
				}
			}
			else if (GameStage.menu_curIndex == 11) {
				if(null != GameStage.qyhelp)
				{
					GameStage.qyhelp.pointerReleased(x, y);
				}
			}
		}
		// && binds tighter than ||, so this reads as fire held by pointer 0 and released by id 0,
		// or held by pointer 1 and released by id 1.
		if (pressedFire == 1 && DefaultVirtualDevice.pointerID == 0||pressedFire == 2 && DefaultVirtualDevice.pointerID == 1) {
			pressedFire = 0;
			inputBuffer &= ~FF_KEY_FIRE;			
		}

		if (pressedAction == 1 && DefaultVirtualDevice.pointerID == 0||pressedAction == 2 && DefaultVirtualDevice.pointerID == 1) {
			

			pressedAction = 0;
			inputBuffer &= ~remapKey('2');
			inputBuffer &= ~remapKey('8');
			inputBuffer &= ~remapKey('4');
			inputBuffer &= ~remapKey('6');
			inputBuffer &= ~remapKey('1');
			inputBuffer &= ~remapKey('3');
			Mokey.MOxyReleased();
		}
	}

	/**
	 * 把视图切换主屏幕.
	 */
	public void switchToMainScreen() {
		display.setCurrent(this);
		repaint();
		mustSwitchToPausedMode = true;
	}



	/*
	 * Show
	 * 
	 * @see javax.microedition.lcdui.Displayable#showNotify()
	 */
	public void showNotify() {
		// On becoming visible, sound resumes and ticking is allowed; the paused screen is left
		// here only when a stage exists and SMSVisible is set, otherwise tick() waits for soft
		// right or the resume box.
		Agent.updateHud=true;
		DeviceImage.bass_continue();
		tickAllowed = true;
		if (pausedMode) {
			if (null != currentGameStage && GameStage.SMSVisible) {
				pausedMode = false;
				DeviceImage.bass_continue();
			}
		}
	}

	/*
	 * 隐藏
	 * 
	 * @see javax.microedition.lcdui.Displayable#hideNotify()
	 */
	public void hideNotify() {
		// When hidden, sound stops and a running game is switched to its menu; the stage then gets
		// its own hideNotify.
		System.out.println("hideNotify");
		DeviceImage.bass_stop();
		if (InGame.daGame != null) {

			if (InGame.daGame.gameStatus == InGame.GAME_STATUS_PLAYING)
				InGame.daGame.switchMenu();

		}
		if (null != currentGameStage) {
			currentGameStage.hideNotify();
		}
	}
	
	/**
	 * Called once per loop by run(). Work depends on phase: paused screen, cutscene, first stage
	 * creation, or normal stage tick; only one of the last three runs per call.
	 */
	public void tick() {
		long time = System.currentTimeMillis();
		// Example: with accelerometer_x_end at 1000 and the 400 ms gap, can_tick_x turns true
		// again from time 1401.
		if ((time - accelerometer_x_end) > accelerometer_x_between
				&& !can_tick_x) {
			can_tick_x = true;

		}
		if (time - lastVisibleTime > 200) {
			lastVisibleTime = time;
			lastVisible = !lastVisible;
		}
		if (pausedMode) {
			if (tickAllowed) {
				// Resumes when soft right is the only bit held, or when the stored touch lies in
				// the 125 by 49 box at (176,172); the mask is emptied so the press does not carry
				// into play.
				if (inputBuffer == FF_KEY_SOFT_RIGHT
						|| pressedPoi(176, 172, 125, 49)) {
					inputBuffer = 0;
					pausedMode = false;
					DeviceImage.bass_continue();
				}
				repaintAll();
			}
		} else {
			if (CGvisible) {
				repaintAll();
				cg.tick();
			}
			// 首次创建主场景
			else if (!noLaunch) {
				// When the cutscene ends, cg is dropped and the stage is built with argument -2;
				// it is not ticked or repainted until the next call.
				cg = null;
				currentGameStage = new GameStage((byte) -2);
				
				noLaunch = true;
			}
			else {// 开始主场景
				if (currentGameStage != null && tickAllowed) {
					currentGameStage.tick();
					repaintAll();
				}
			}
			if (smOpen) {
				
				down = false;
				up = false;
			}
		}
		
	}
	/**
	 * 请求重绘屏幕.
	 */
	public void repaintAll() {
		// Goes through the static instance, so it repaints the most recently built canvas
		// whichever object it is called on.
		instance.repaint();
	}

	/*
	 * Blocks until endPaint() clears the painting flag.
	 */
	public synchronized void waitForPaint() {
		// Exceptions from wait() are swallowed, and the loop keeps rechecking the flag until
		// endPaint() clears it and wakes it.
		painting = true;
		while (painting) {
			try {
				wait();
			} catch (Exception e) {
			}
		}
	}

	public void sizeChanged(int w, int h) {
		// Only records that a change happened; width and height are not updated from w and h.
		if (!sizeWasChanged)
			sizeWasChanged = true;
	}

	/**
	 * Spreads a language switch over repeated calls: each call raises ProIndex (capped at 100) and
	 * acts only at 1, 5, 10, 15 and 20, which free the language images, load the new set, reload
	 * the text file and loading string, set the cutscene lines, then reset ProIndex to 0 and set
	 * CG.scene to 1. Twenty calls finish one switch.
	 */
	public void InitChangeLanguage(int type) {

		if (ProIndex < 100) {
			ProIndex++;
		}
		
		System.out.println("ProIndex===>>>>==========>>>>" + ProIndex);
		switch (ProIndex) {
		case 1:
			 // Drops every image the later step replaces, so the old set is no longer referenced
			 // before the new one loads.
			 CG.LookC = null;
			CG.YesOrNo[0] = null;
			 CG.YesOrNo[1] = null;
			for (int i = 0; i < GameStage.p_name.length; i++) {
				GameStage.p_name[i] = null;
				GameStage.p_sudu[i] = null;
			}

			GameStage.p_Tili[0] = null;
			 GameStage.p_Tili[1] = null;
			GameStage.GameMenuBg = null;
			GameStage.MiNiMode = null;
			GameStage.MiNiModeChoice = null;
			GameStage.RedTeam = null;
			GameStage.BlueTeam = null;
			GameStage.GameShopChoice = null;
			GameStage.ChoicePersons = null;
			GameStage.TeamBack = null;
			 for(int i =0;i<3;i++){
			 GameStage.MiNiKill[i]=null;
			 GameStage.MiNiTime[i]=null;
			 GameStage.MiNiFlag[i]=null;
			 GameStage.MiNiWin[i]=null;
			 }
			 
			 GameStage.img_help = null;
			 GameStage.qyhelp = null;
			break;
		case 5:
			// A failed load stops the rest of the branch and leaves later images null; the
			// exception is only printed.
			try {
				if (IsEnglishOrChinese) {
					// 添加Cartoon按钮
					CG.LookC = Image.createImage("/LookCartoon.png");
					// 添加Yes或No按钮
					CG.YesOrNo[0] = Image.createImage("/LookYes.png");
					CG.YesOrNo[1] = Image.createImage("/LookNo.png");

					// 人物名称和移动速度
					for (int i = 0; i < GameStage.p_name.length; i++) {
						// Loops over p_name.length and fills p_sudu at the same index, so p_sudu
						// needs at least that length.
						GameStage.p_name[i] = Image.createImage("/p_name" + i + ".png");
						GameStage.p_sudu[i] = Image.createImage("/p_sudu" + i + ".png");
					}

					GameStage.p_Tili[0] = Image.createImage("/p_Tili0.png");
					GameStage.p_Tili[1] = Image.createImage("/p_Tili1.png");

					// =============== 游戏模式 ===============================
					// 主界面
					GameStage.GameMenuBg = Image.createImage("/GameMenu.png");
					// 小游戏主界面
					GameStage.MiNiMode = Image.createImage("/MiNiMode.png");
					// 小游戏
					GameStage.MiNiModeChoice = Image.createImage("/MiNiModeChoice.png");
					// 红队
					GameStage.RedTeam = Image.createImage("/RedTeam.png");
					// 蓝队
					GameStage.BlueTeam = Image.createImage("/BlueTeam.png");
					// 购物界面选择
					GameStage.GameShopChoice = Image.createImage("/shopChoice.png");
					//  选择角色
					GameStage.ChoicePersons = Image.createImage("/ChoicePersons.png");
					//  战队背景
					GameStage.TeamBack = Image.createImage("/TeamBack.png");
					// 对战所有图片
					for (int i = 0; i < 3; i++) {
						GameStage.MiNiKill[i] = Image.createImage("/kill" + i + ".png");
						GameStage.MiNiTime[i] = Image.createImage("/time" + i + ".png");
						GameStage.MiNiFlag[i] = Image.createImage("/flag" + i + ".png");
						GameStage.MiNiWin[i] = Image.createImage("/win" + i + ".png");
					}
				} else if (GameStage.fanti) {
					System.out.println("\u8fdb\u6765\u6ca1\u6709\u5462\uff1f\uff1f\uff1f\uff1f\uff1f\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
					//添加Cartoon按钮
					CG.LookC = Image.createImage("/fanti/LookCartoon.png");
					// 添加Yes或No按钮
					CG.YesOrNo[0] = Image.createImage("/fanti/LookYes.png");
					CG.YesOrNo[1] = Image.createImage("/fanti/LookNo.png");
					
					// 人物名称和移动速度
					for (int i = 0; i < GameStage.p_name.length; i++) {
						GameStage.p_name[i] = Image.createImage("/fanti/p_name" + i + ".png");
						GameStage.p_sudu[i] = Image.createImage("/fanti/p_sudu" + i + ".png");
					}

					GameStage.p_Tili[0] = Image.createImage("/fanti/p_Tili0.png");
					GameStage.p_Tili[1] = Image.createImage("/fanti/p_Tili1.png");

					// =============== 游戏模式 ===============================
					// 主界面
					GameStage.GameMenuBg = Image.createImage("/fanti/GameMenu.png");
					// 小游戏主界面
					GameStage.MiNiMode = Image.createImage("/fanti/MiNiMode.png");
					// 小游戏
					GameStage.MiNiModeChoice = Image.createImage("/fanti/MiNiModeChoice.png");
					// 红队
					GameStage.RedTeam = Image.createImage("/fanti/RedTeam.png");
					// 蓝队
					GameStage.BlueTeam = Image.createImage("/fanti/BlueTeam.png");
					// 购物界面选择
					GameStage.GameShopChoice = Image.createImage("/fanti/shopChoice.png");
					//  选择角色
					GameStage.ChoicePersons = Image.createImage("/fanti/ChoicePersons.png");
					//  战队背景
					GameStage.TeamBack = Image.createImage("/fanti/TeamBack.png");
					// 对战所有图片
					for (int i = 0; i < 3; i++) {
						GameStage.MiNiKill[i] = Image.createImage("/fanti/kill" + i + ".png");
						GameStage.MiNiTime[i] = Image.createImage("/fanti/time" + i + ".png");
						GameStage.MiNiFlag[i] = Image.createImage("/fanti/flag" + i + ".png");
						GameStage.MiNiWin[i] = Image.createImage("/fanti/win" + i + ".png");
					}
				} else {
					System.out.println("\u8fd9\u91cc\u5462\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f");
					//添加Cartoon按钮
					CG.LookC = Image.createImage("/chinese/LookCartoon.png");
					// 添加Yes或No按钮
					CG.YesOrNo[0] = Image.createImage("/chinese/LookYes.png");
					CG.YesOrNo[1] = Image.createImage("/chinese/LookNo.png");
					
					// 人物名称和移动速度
					for (int i = 0; i < GameStage.p_name.length; i++) {
						GameStage.p_name[i] = Image.createImage("/chinese/p_name" + i + ".png");
						GameStage.p_sudu[i] = Image.createImage("/chinese/p_sudu" + i + ".png");
					}

					GameStage.p_Tili[0] = Image.createImage("/chinese/p_Tili0.png");
					GameStage.p_Tili[1] = Image.createImage("/chinese/p_Tili1.png");

					// =============== 游戏模式 ===============================
					// 主界面
					GameStage.GameMenuBg = Image.createImage("/chinese/GameMenu.png");
					// 小游戏主界面
					GameStage.MiNiMode = Image.createImage("/chinese/MiNiMode.png");
					// 小游戏
					GameStage.MiNiModeChoice = Image.createImage("/chinese/MiNiModeChoice.png");
					// 红队
					GameStage.RedTeam = Image.createImage("/chinese/RedTeam.png");
					// 蓝队
					GameStage.BlueTeam = Image.createImage("/chinese/BlueTeam.png");
					// 购物界面选择
					GameStage.GameShopChoice = Image.createImage("/chinese/shopChoice.png");
					//  选择角色
					GameStage.ChoicePersons = Image.createImage("/chinese/ChoicePersons.png");
					//  战队背景
					GameStage.TeamBack = Image.createImage("/chinese/TeamBack.png");
					// 对战所有图片
					for (int i = 0; i < 3; i++) {
						GameStage.MiNiKill[i] = Image.createImage("/chinese/kill" + i + ".png");
						GameStage.MiNiTime[i] = Image.createImage("/chinese/time" + i + ".png");
						GameStage.MiNiFlag[i] = Image.createImage("/chinese/flag" + i + ".png");
						GameStage.MiNiWin[i] = Image.createImage("/chinese/win" + i + ".png");
					}

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		case 10:
			try {
				if (IsEnglishOrChinese) {
					OObject.init("/lang.dat");
				} else if (GameStage.fanti) {
					OObject.init("/lang456.dat");
				} else {
					OObject.init("/lang123.dat");
				}

				if (IsEnglishOrChinese) {
					loadingString =  "Loading......";
				} else if (GameStage.fanti) {
					loadingString =  "加載中......";
				} else {
					loadingString = "加载中......";
				}

			} catch (Exception e) {
			}
			break;
		case 15:
			// Sets the cutscene lines for the chosen language; the two Chinese branches fill six
			// lines and set say6 and say7 to empty strings.
			if (IsEnglishOrChinese) {
				CG.say = "Captain, I was general Hobson, the mission you must already know.";
				CG.say2 = "In Siberia, sea of Okhotsk, satellite data show there has from outside our solar syst";
				CG.say1 = "em is about 5 kilometers in diameter of the metal block";
				CG.say3 = "we just sent 3 troops to explore the area, but failed.";
				CG.say4 = "Tanks, soldiers and aircraft have no trace disappeared";
				CG.say5 = "you ' Viper ' goal is to think of a way to penetrate the area, exploring the secret";
				CG.say6 = "the periphery of your team have been deployed in the base, you can start at any";
				CG.say7 = "time, we will be give a surprise on the way when your mission";
			} else if (GameStage.fanti) {
				CG.say = "上尉，我是哈德森將軍，這次的任務想必你已經知道了。";
				CG.say2 = "在西伯利亞的鄂霍次克海,衛星数据顯示一個來自我們太陽系以外的直徑大概5公里的金屬塊降落";
				CG.say1 = "剛剛我們派了3個連隊去探索那個區域，但是嘗試都失敗了。";
				CG.say3 = "坦克,士兵和飛機都沒有任何痕跡的消失了...";
				CG.say4 = "你們“毒蛇”的目標是想辦法滲透到那個區域並且探索其中的秘密！";
				CG.say5 = "你的隊伍已經部署在基地的週邊，隨時可以出發。我們會在執行的任務過程中給你們一個驚喜...";
				CG.say6 = "";
				CG.say7 = "";
			} else {
				CG.say = "上尉，我是哈德森将军，这次的任务想必你已经知道了。";
				CG.say2 = "在西伯利亚的鄂霍次克海,卫星数据显示一个来自我们太阳系以外的直径大概5公里的金属块降落";
				CG.say1 = "刚刚我们派了3个连队去探索那个区域，但是尝试都失败了。";
				CG.say3 = "坦克,士兵和飞机都没有任何痕迹的消失了...";
				CG.say4 = "你们“毒蛇”的目标是想办法渗透到那个区域并且探索其中的秘密！";
				CG.say5 = "你的队伍已经部署在基地的外围，随时可以出发。我们会在执行的任务过程中给你们一个惊喜...";
				CG.say6 = "";
				CG.say7 = "";
			}
			break;
		case 20:
			// ProIndex returns to 0 so the next switch starts again at step 1.
			ProIndex = 0;
			BriviroActivity.flag = false;
			CG.scene = 1;
			break;
		}
	}

	/**
	 * main loop
	 */
	public void run() {
		// If Main is not running when the thread starts, sound stops and the app is told it is
		// destroyed without any tick.
		if (Main.running) {
			System.out.println("Run:" + Main.running);
			while (Main.running) {
				// Fixed step: a tick taking 12 ms is followed by an 18 ms sleep, while one taking
				// 40 ms gets no sleep, so the loop slows down instead of skipping ticks.
				// Exceptions are swallowed and the loop goes on.
				try {
					long tickStartTime = System.currentTimeMillis();
					tick();

					gameTime += REFRESH_DELAY;

					long frameTime = System.currentTimeMillis() - tickStartTime;
					if (frameTime < REFRESH_DELAY) {
						Thread.sleep(REFRESH_DELAY - frameTime);
					}

				} catch (Exception e) {
				}
			}
			// Once Main.running turns false the loop ends and the app is destroyed.
			Main.instance.destroyApp(true);
		} else {
			DeviceImage.bass_stop();
			Main.instance.notifyDestroyed();
		}
	}

	/**
	 * One-shot flag for the bbgx3() call made from paint() during the cutscene.
	 */
	boolean is_bbgx = true;

	int backgroundCounter;

	Handler handler;

	public boolean CGvisible;

	public CG cg;

	/**
	 * Dragging keeps the touch controls current: moving inside the pad switches the held
	 * direction, moving onto the fire area holds fire, and leaving both clears the pad bits.
	 */
	@Override
	protected void pointerDragged(int x, int y) {
		
		if (currentGameStage != null && GameStage.menu_curIndex == 11) {
			if(null != GameStage.qyhelp)
			{
				GameStage.qyhelp.pointerDragged(x, y);
			}
		}
		
		if(InGame.daGame != null && InGame.daGame.gameStatus == InGame.GAME_STATUS_PLAYING){
			if (x > 0 && x < 129 && y > 215 && y < 327 && !Agent.DrawBuyWeaponIndex) {
				
				if(DefaultVirtualDevice.pointerID==0){
					pressedAction = 1;
				}else if(DefaultVirtualDevice.pointerID==1){
					pressedAction = 2;
				}
				
				// Each drag case sets its own direction and clears the other five, so at most one
				// pad direction is held while dragging. Leaving the walker direction ends its press,
				// so coming back to it sets the walker bit again.
				switch (Mokey.getMOxyDragged(1, x, y)) {
				
				case 1:
					inputBuffer |= remapKey('2');
					isW = false;
					inputBuffer &= ~remapKey('8');
					inputBuffer &= ~remapKey('4');
					inputBuffer &= ~remapKey('6');
					inputBuffer &= ~remapKey('1');
					inputBuffer &= ~remapKey('3');
					break;
				case 2:
					if (!isW) {
						isW = true;
						inputBuffer |= remapKey('8');

						inputBuffer &= ~remapKey('2');
						inputBuffer &= ~remapKey('4');
						inputBuffer &= ~remapKey('6');
						inputBuffer &= ~remapKey('1');
						inputBuffer &= ~remapKey('3');

						

					}
					break;
				case 3:
					inputBuffer |= remapKey('4');
					isW = false;
					inputBuffer &= ~remapKey('2');
					inputBuffer &= ~remapKey('8');
					inputBuffer &= ~remapKey('6');
					inputBuffer &= ~remapKey('1');
					inputBuffer &= ~remapKey('3');
				
					break;
				case 4:
					inputBuffer |= remapKey('6');
					isW = false;
					inputBuffer &= ~remapKey('2');
					inputBuffer &= ~remapKey('8');
					inputBuffer &= ~remapKey('4');
					inputBuffer &= ~remapKey('1');
					inputBuffer &= ~remapKey('3');
					break;
				case 5:
					inputBuffer |= remapKey('1');
					isW = false;
					inputBuffer &= ~remapKey('2');
					inputBuffer &= ~remapKey('8');
					inputBuffer &= ~remapKey('4');
					inputBuffer &= ~remapKey('6');
					inputBuffer &= ~remapKey('3');
					break;
				case 6:
					inputBuffer |= remapKey('3');
					isW = false;
					inputBuffer &= ~remapKey('2');
					inputBuffer &= ~remapKey('8');
					inputBuffer &= ~remapKey('4');
					inputBuffer &= ~remapKey('6');
					inputBuffer &= ~remapKey('1');

					break;
					
					
					
				}

				KeyPressed |= inputBuffer;
			

		} else if (x >= 381 && x <= 480 && y >= 254 && y <= 320 && !Agent.DrawBuyWeaponIndex) {
			
			inputBuffer |= FF_KEY_FIRE;
			KeyPressed |= inputBuffer;
			
			if(DefaultVirtualDevice.pointerID==0){
				pressedFire = 1;
				
			}else if(DefaultVirtualDevice.pointerID==1){
				pressedFire = 2;
			}
			
			
		
		} else {
			isW = false;
			inputBuffer &= ~remapKey('2');
			inputBuffer &= ~remapKey('8');
			inputBuffer &= ~remapKey('4');
			inputBuffer &= ~remapKey('6');
			inputBuffer &= ~remapKey('1');
			inputBuffer &= ~remapKey('3');
			Mokey.MOxyReleased();
		}
	}
		// On menu 2 each drag event scrolls MoveX by 5 toward the drag, within -114..0. The clamp
		// is checked before the step, so from -112 one leftward event gives -117 and the next sets
		// -114; from -3 rightward gives 2, then 0.
		if(currentGameStage != null && GameStage.menu_curIndex == 2){
			if(NewGamePressedX < x && !Agent.DrawBuyWeaponIndex){
				if(MoveX >= 0)MoveX = 0;
				if(MoveX < 0)MoveX+=5;
			}else
				if(NewGamePressedX > x && !Agent.DrawBuyWeaponIndex){
				if(MoveX <= -114)MoveX = -114;
				if(MoveX > -114)MoveX-=5;
			}
		}
	}

	/**
	 * Applies a finished purchase by id and saves: 0 sets isActive and adds 3 to Weapons, 1 sets
	 * lives to 3, 2 adds 1 to Weapons, 3 adds 3 to fuhuo, 4 sets baocuen and also calls rms_write
	 * unless waishangcheng, 5 sets isBuyOpen. Other ids do nothing.
	 */
	public void paySuccess(int id) {

		switch (id) {
		case 0:
			isActive = true;
			GameStage.Weapons += 3;
			GameStage.saveRMS();
			break;
		case 1:
			GameStage.DEFAULT_LIVES = 3;
			Agent.lives = 3;
			GameStage.PLAYER_LIVES = GameStage.DEFAULT_LIVES;
			GameStage.saveRMS();
			System.out.println("购买成功");
			break;
		case 2:
			GameStage.Weapons += 1;
			GameStage.saveRMS();
			System.out.println("购买成功");
			 break;
		case 3:
			GameStage.fuhuo += 3;
			GameStage.saveRMS();
			break;
		case 4:
			GameStage.baocuen = true;
			GameStage.saveRMS();
			if (!GameStage.waishangcheng) {
				GameStage.rms_write();
			}
			break;
		case 5:
			GameStage.isBuyOpen = 1;
			GameStage.saveRMS();

			break;
		}

	}

	public void payFailure(int id) {

		// Only id 0 is handled: a failed purchase 0 returns to the main stage unless mode is 2,
		// the same as closing the splash.
		switch (id) {
		case 0:
			if (currentGameStage.mode != 2) {
				currentGameStage.gotoMain();
			}
			break;

		}

	}

	/**
	 * Loads each splash image only while its field is null, so drawSplash can call this every
	 * frame; a failure stops later loads in that call, and they are tried again on the next.
	 */
	public void initSplash() {
		try {
			if (img_splash1 == null) {
				img_splash1 = Image.createImage("/splash1.png");
			}
			if (img_splash2 == null) {
				img_splash2 = Image.createImage("/splash2.png");
			}
			if (img_jx == null) {
				img_jx = Image.createImage("/jx.png");
			}
			if (img_lq == null) {
				img_lq = Image.createImage("/lq.png");
			}
			if (img_lq2 == null) {
				img_lq2 = Image.createImage("/lq2.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * splash1 shows the first backdrop with the jx button at bottom centre. On splash2, t1 counts
	 * frames: lq is drawn each frame, lq2 is drawn over it while t1 is 4..7, and at 8 t1 goes back
	 * to 0. Positions use the jx image size and a fixed 480 by 320 screen.
	 */
	public void drawSplash(Graphics g){
		initSplash();
		switch(splashState){
		case splash1:
			g.drawImage(img_splash1, 0, 0, 0);
			g.drawImage(img_jx, (480-img_jx.getWidth())/2, 320-img_jx.getHeight(), 0);
			break;
		case splash2:
			t1++;
			g.drawImage(img_splash2, 0, 0, 0);
			g.drawImage(img_lq, (480-img_jx.getWidth())/2, 320-img_jx.getHeight(), 0);
			if(t1 < 4){
				g.drawImage(img_lq, (480-img_jx.getWidth())/2, 320-img_jx.getHeight(), 0);
			}else if(t1 < 8){
				g.drawImage(img_lq2, (480-img_jx.getWidth())/2, 320-img_jx.getHeight(), 0);
			}else if(t1 >= 8){
				t1 = 0;
			}
			break;
		}
	}
}
