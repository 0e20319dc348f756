/*
 * Runs the menus between levels and holds the static state and services the game stages share.
 * tick and paintScreen dispatch on the purchase prompt, loading mode 1 and menu_curIndex; each
 * menu handler either switches menus through menu_init or replaces deviceScreen.currentGameStage.
 * A run starts when startGame installs a mode-1 stage, whose first tick reads the level from the
 * in-memory resource0.pak and installs an InGame. The mode -2 constructor fills the static lookup
 * tables of InGame and MovingObject through initTables before any level loads. Purchases and
 * progress live in two one-record stores, read by loadRMS and rms_read and rewritten whole by
 * saveRMS and rms_write.
 */
package com.dorradex.wxqzj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.briviro.core123.DeviceManager;

/**
 * The menu stage and the base of InGame. The constructor's mode: -2 first stage after the intro,
 * -3 InGame's base, 1 (re)starts selectedLevel on its first tick, 2 back from a level to the
 * menus. Menus: 0 main (pause menu in game), 1 story or mini-game, 2 level select, 11 help, 12
 * mini-game setup, 14 character select, 15 leave the level, 16 level or match end, 32 shop.
 */
public class GameStage {
	/**
	 * Holds the current stage; changing screens means assigning a new GameStage or InGame to its
	 * currentGameStage.
	 */
	public static DeviceUtils deviceScreen;
	public byte mode;
	public boolean wasHidden;
	/**
	 * Set by tick_tooltips: true for 300 ms, false for the next 300.
	 */
	public boolean flashing_visible;
	public long lastFlashTime;

	public static Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static boolean fanti;
	public static int vWidth = DeviceUtils.width;
	public static int vHeight = DeviceUtils.height;
	/**
	 * Progress of the bar drawn in mode 1; paintScreen caps loadingCnt at loadingMax.
	 */
	public static int loadingCnt;
	public static int loadingMax = 1;

	/**
	 * Shared by every stage, InGame included; -1 means no menu takes input.
	 */
	public static byte menu_curIndex;
	public static boolean soft_left;
	public static boolean soft_right;
	/**
	 * Labels drawn by softKeys, each only while its soft_left or soft_right flag is also set.
	 */
	static String softL, softR;
	public boolean MENU_MODE_INGAME;
	public boolean isDrawSet;
	public boolean[] PressedGameMenu = new boolean[4];
	/**
	 * Left edges of the four pause buttons, each 50 by 54 at PressedMenuY; menu_tick and
	 * menu_paint test and draw the same boxes.
	 */
	public int[] PressedMenuX = { 95, 175, 255, 335 };
	public int PressedMenuY = 140;
	public DeviceImage[] menu_arrows;
	public int textOffsetY;
	public int MENU_BORDER_TOP;
	public static int MENU_BUTTON_HEIGHT;
	public static byte MENU_TEXT_HEIGHT;
	public static int OVERLAY_HEIGHT;
	public static int INGAME_SELECT_Y_OFF;
	/**
	 * Keyboard focus row of the open menu; menu_init resets it to 0 unless noChange.
	 */
	int menu_cursor;

	public static Image[] MainMenu;
	public Image GameMenu;
	public static Image GameMenuBg, MiNiMode, MiNiModeChoice, RedTeam, BlueTeam, GameShopChoice, ChoicePersons,
			TeamBack;
	public static Image[] MiNiKill = new Image[3];
	public static Image[] MiNiTime = new Image[3];
	public static Image[] MiNiFlag = new Image[3];
	public static Image[] MiNiWin = new Image[3];
	public static Image[] p_name = new Image[3];
	public static Image[] p_sudu = new Image[3];
	public static Image[] p_Tili = new Image[2];
	public static QYHelp qyhelp;
	public static Image[] img_help;
	public static int page;
	public static boolean Isdraw;
	/**
	 * Set when a level starts before the help has been drawn (Isdraw false); tick_tooltips then
	 * calls setToReady once Isdraw turns true.
	 */
	static boolean readyAfterHelp;
	public int menu_weapon_index;

	/**
	 * Story levels are level0.dat to level3.dat; startLevel returns to the menus past the last.
	 */
	public static final int LEVELS = 4;
	public static int selectedLevel;
	public static int levelReached;
	public static int player_type;
	public static String player_name;
	public static boolean isCJ;

	/**
	 * Option indexes picked in rows 0, 2 and 3 of the mini-game setup; row 1 writes
	 * InGame.LEVEL_TEAM.
	 */
	public static int SKIRMISH_MODE;
	public static int SKIRMISH_C1_MODE;
	public static int SKIRMISH_TIMER_MODE;
	/**
	 * Eight bytes, two per slot; the static block puts -1 in each slot's first byte until
	 * startGame fills all eight.
	 */
	public static byte[] SKIRMISH_PLAYERS_TYPES = new byte[8];

	public static int Weapons;
	public static int fuhuo;
	/**
	 * 1 until the record store says otherwise; owned(1) treats 3 or more as bought.
	 */
	public static int DEFAULT_LIVES = 1;
	public static int PLAYER_LIVES = 1;
	/**
	 * 1 unlocks the mini-game: menu 1 enters it and shop item 5 shows as owned.
	 */
	public static int isBuyOpen;
	public static boolean baocuen;
	public static boolean showjh;
	public static boolean waishangcheng;
	public static boolean has_CG;
	public static boolean SMSVisible;
	static int buy_id;
	/**
	 * Best total score, raised by processHighScore and saved with the progress record.
	 */
	public static long hiScore;
	public static boolean CHEATMODE_INVINCIBILITY;
	public static boolean CHEATMODE_MEGAWEAPON;
	public static boolean CHEATMODE_UNLIMITEDLIVES;
	public static Image WeaponNum;

	public static DataInputStream is;
	/**
	 * Parallel arrays, one element per pack entry; entry() finds a name by linear search in
	 * fileList.
	 */
	public static String[] fileList;
	public static int[] fileOffset;
	public static int[] fileLength;
	public static boolean initialized;
	public static String notToFree;
	/**
	 * The whole of resource0.pak, read on the first entry() call and kept for the rest of the run.
	 */
	static byte[] pak;

	public static Image glCacheImage;
	public static Graphics glCacheImage_g;
	public static Image glCacheGround;
	public static Graphics glCacheGround_g;
	public static int gl_tilesInCache;

	static final String RMS_BUY = "wxqzj_buy";
	static final String RMS_PROG = "wxqzj_prog";
	static boolean rmsLoaded;

	static final int C_BG = 0x0C1420, C_BTN = 0x2C5A8C, C_SEL = 0xD08A10, C_OFF = 0x555555, C_ON = 0x2E8B3A;

	public int dialogBIndex;
	public int dialogDSJ;
	public boolean isOpenMenuBoard;
	/**
	 * Board animation state for menuBoard_tick: dialogLB and dialogRB are the x of the two halves,
	 * dialogGL the line width and dialogGBH the panel height.
	 */
	private int dialogLB, dialogRB, dialogGL, dialogGBH;
	private long lastBoardShow;

	private int[] lines;

	static {
		for (int i = 0; i < 8; i += 2) {
			SKIRMISH_PLAYERS_TYPES[i] = -1;
		}
	}

	/**
	 * Mode -2 loads everything the menus need; mode 2 only reloads the menu pictures and restarts
	 * music. Other modes do nothing here, and mode 1 loads its level on its first tick.
	 */
	public GameStage(byte mode) {
		this.mode = mode;
		if (mode == -2) {
			initTables();
			try {
				DeviceImage.initSprites(DeviceUtils.width);
				// read here rather than by the first level: menu 14 shows the players' life
				MovingObject.loadEnemies(new DataInputStream(getResourceAsBAIS("Enemies.dat")));
			} catch (Exception e) {
				// A failure is only printed and the menus still open; menu 14 checks
				// players_characteristics for null before drawing bars.
				e.printStackTrace();
			}
			DeviceImage.loadGenericPictures();
			DeviceImage.loadMenu();
			DeviceImage.bass_init();
			// Only slot 1 is filled and drawn, as the start button of the main menu.
			MainMenu = new Image[2];
			MainMenu[1] = button(100, 40, C_BTN, t("Start", "开始游戏", "開始遊戲"));
			menu_init((byte) 0, false);
		} else if (mode == 2) {
			DeviceImage.loadMenu();
			DeviceImage.bass_play(0);
			Agent.DrawBuyWeaponIndex = false;
			menu_init((byte) 0, false);
		}
	}

	// BEGIN TABLES
	/**
	 * The static tables of the game data (gen/ makes the data files; sprite frames as in
	 * gen/sprites.txt). Tiles per environment: 8 each, flat, none a wall, none remapped; blockable
	 * are the surface, fill and platform tiles.
	 */
	static void initTables() {
		// One flat and one none array stand for all four environments, so a write to one
		// environment's row changes them all.
		byte[] flat = new byte[8];
		boolean[] none = new boolean[8];
		// Blockable flags per tile index; environment 2 uses the inside set, the others the
		// outside set.
		boolean[] outside = { true, true, true, false, true, true, false, false };
		boolean[] inside = { false, true, true, true, false, true, true, false };
		InGame.angle_lut = new byte[][] { flat, flat, flat, flat };
		InGame.blockable_lut = new boolean[][] { outside, outside, inside, outside };
		InGame.isNonPassable_lut = new boolean[][] { none, none, none, none };
		InGame.isRemapped_lut = new boolean[][] { none, none, none, none };
		InGame.vertical_readjust_index = new byte[] { -1, -1, -1, -1 };
		// player types 0..2 (selectable), 3 the rival, 4..5 spare; portraits: 0 noise, 1 headquarters
		InGame.remap_friend = new byte[] { 1, 0, 0, 0, 0, 0 };
		InGame.story_remap_char = new byte[] { 1, 2, 3, 4, 5, 6 };
		// The three options of the time row, in ms; the frag and flag limits share 5, 15 and 30.
		InGame.skirmish_times = new long[] { 60000, 180000, 420000 };
		InGame.frags_modes = new int[] { 5, 15, 30 };
		InGame.flags_modes = new int[] { 5, 15, 30 };
		InGame.domination_times = new int[] { 500000, 1500000, 3000000 };
		// One value per environment, indexed like the tile tables.
		MovingObject.BG_COLOR = new int[] { 0x0B7A75, 0x20B8D9, 0x350472, 0x1B1313 };
		MovingObject.BG_OFFSETS = new int[] { 80, 80, 0, 0 };
		MovingObject.BG_ADDER = new byte[] { 0, 0, 0, 0 };
		// Cosines of whole degrees 0 to 90, scaled by 1024: index 60 holds 512.
		MovingObject.cos = new int[] { 1024, 1024, 1023, 1023, 1022, 1020, 1018, 1016, 1014, 1011, 1008, 1005, 1002,
				998, 994, 989, 984, 979, 974, 968, 962, 956, 949, 943, 935, 928, 920, 912, 904, 896, 887, 878, 868, 859,
				849, 839, 828, 818, 807, 796, 784, 773, 761, 749, 737, 724, 711, 698, 685, 672, 658, 644, 630, 616, 602,
				587, 573, 558, 543, 527, 512, 496, 481, 465, 449, 433, 416, 400, 384, 367, 350, 333, 316, 299, 282, 265,
				248, 230, 213, 195, 178, 160, 143, 125, 107, 89, 71, 54, 36, 18, 0 };

		// frame lists per gfx: walk L/R, idle L/R, land L/R, air up L, air down L, air up R, air down R, hit L/R
		byte[] f0 = { 0 }, f1 = { 1 }, f2 = { 2 }, f3 = { 3 }, f01 = { 0, 1 }, f012 = { 0, 1, 2 };
		byte[] f4 = { 0, 1, 2, 3 }, f6 = { 0, 1, 2, 3, 4, 5 }, f7 = { 0, 1, 2, 3, 4, 5, 6 };
		byte[] wl = { 4, 5, 6, 7 }, wr = { 0, 1, 2, 3 }, i4 = { 4 }, a9 = { 9 }, a8 = { 8 }, a5 = { 5 };
		// characters (bodies, light and heavy units): 0-3 walk right, 4-7 walk left, 8/9 air, 10/11 hit
		byte[][] body = { wl, wr, i4, f0, null, null, a9, a9, a8, a8, { 11 }, { 10 } };
		byte[][] two = { f01, f01, f01, f01, null, null, f01, f01, f01, f01, null, null };
		byte[][] six = { f6, f6, f6, f6, null, null, f6, f6, f6, f6, null, null };
		// 33 gfx entries of twelve lists in the order given above; several entries share one array
		// (six, two, body), so changing one in place changes all of them.
		byte[][][] all = new byte[33][][];
		all[0] = new byte[][] { f0, f0, f0, f0, null, null, f0, f0, f0, f0, f1, f1 };
		all[1] = new byte[][] { f01, f01, f01, f01, null, null, f01, f01, f01, f01, f2, f2 };
		all[2] = new byte[][] { f3, f3, f3, f3, null, null, f3, f3, f3, f3, null, null };
		all[3] = new byte[][] { f012, f012, f012, f012, null, null, f012, f012, f012, f012, f3, f3 };
		all[4] = all[5] = all[6] = all[26] = all[28] = six;
		all[7] = new byte[][] { f4, f4, f4, f4, null, null, f4, f4, f4, f4, null, null };
		all[8] = new byte[][] { f7, f7, f7, f7, null, null, f7, f7, f7, f7, null, null };
		all[9] = all[10] = all[32] = body;
		// rolling enemy, one slot per list: 0/1 hit, 2/3 up, 4/5 down, 6/7 fire, 8/9 rolling (L/R)
		for (byte i = 11; i <= 20; i++) {
			byte[] r = { (byte) (i - 11), (byte) (i - 11), (byte) (i - 11) };
			all[i] = new byte[][] { r, r, r, r, null, null, r, r, r, r, null, null };
		}
		all[21] = all[22] = all[23] = all[24] = all[25] = all[27] = all[29] = all[30] = two;
		all[31] = new byte[][] { wl, wr, i4, f0, null, null, a5, a5, f1, f1, null, null };
		MovingObject.allFrames = all;
		// Both die tables point to the same arrays.
		MovingObject.player_frm_die_l = MovingObject.player_frm_die_l2 = new byte[] { 12, 14 };
		MovingObject.player_frm_die_r = MovingObject.player_frm_die_r2 = new byte[] { 13, 15 };
		MovingObject.walker_offsets = new int[] { 14, 13, 14, 15, 14, 13, 14, 15, 14, 14, 14, 14, 14, 14, 14, 14 };
		// The same { 14, 2 } offset for all sixteen frames, and all four head tables share this
		// one array.
		int[][] head = new int[16][];
		for (int i = 0; i < 16; i++) {
			head[i] = new int[] { 14, 2 };
		}
		MovingObject.player_head_offsets_1 = MovingObject.player_head_offsets_11 = head;
		MovingObject.player_head_offsets_3 = MovingObject.player_head_offsets_33 = head;
		MovingObject.player_map_head = MovingObject.player_map_head2 = new byte[16];
		// flying enemies (sprites 37, 38): 0 hit L, 1-2 fly L, 3 turn, 4-5 fly R, 6 hit R
		MovingObject.flying_frames = new byte[] { 0, 6, 1, 2, 2, 4, 1, 5, 4, 5 };
		// sprite 43: 0/1 small flash R/L, 2/3 big flash R/L, 4-5 flame R, 6-7 flame L
		MovingObject.flamet_fire_r = MovingObject.flamet_idle_r = new byte[] { 4, 5 };
		MovingObject.flamet_fire_l = MovingObject.flamet_idle_l = new byte[] { 6, 7 };

		// weapons 0..19: 0 pistol, 1 machine gun, 2 laser, 3 flamethrower, 4 grenade, 5 rocket,
		// 6 cannonball, 7 (as 0), 8..17 enemy shots, 18 enemy grenade, 19 satellite
		byte[] small = { 0, 1 }, big = { 2, 3 };
		MovingObject.lut_frames = new byte[][] { null, small, null, null, big, null, null, small, null, null, null,
				null, null, small, null, null, big, null, null, big, null, null, small, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, small, null, null, null, null };
		MovingObject.lut_a = new byte[] { 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 0, 0, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// pre, fire, post, pause (ms), shots per burst
		MovingObject.lut_delays = new long[] { 0, 120, 80, 180, 1, 0, 90, 60, 60, 50, 0, 200, 100, 250, 1, 0, 60, 60, 40,
				30, 0, 400, 100, 400, 1, 100, 300, 150, 500, 1, 0, 600, 200, 800, 1, 0, 120, 80, 180, 1, 0, 450, 200,
				300, 3, 0, 450, 200, 300, 1, 0, 450, 200, 300, 3, 0, 450, 200, 300, 1, 0, 450, 200, 300, 3, 0, 450, 200,
				300, 1, 0, 450, 200, 300, 3, 0, 450, 200, 300, 1, 0, 450, 200, 300, 3, 0, 450, 200, 300, 1, 0, 600, 200,
				700, 1, 0, 600, 200, 800, 1 };
		boolean T = true, F = false;
		// per weapon: automatic (the grenade, rocket, cannonball and mine fire once a press), smoke, particle
		MovingObject.lut_params = new boolean[] { T, F, T, T, T, T, T, F, T, T, F, F, F, T, F, F, T, T, F, T, T, F, F,
				T, T, F, F, T, F, F, T, F, F, T, F, F, T, F, F, T, F, F, T, F, F, T, F, F, T, F, F, T, F, F, T, T, F, T,
				F, F };
		// Weapon to bullet type; enemy weapons 8 to 17 map in pairs to the enemy bullets 9 to 13.
		MovingObject.lut_bullets = new byte[] { 1, 0, 2, 3, 4, 7, 8, 1, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 14, 15 };
		// HUD icons: sprite 58 slots 10-15
		MovingObject.weapon_gfx = new byte[] { 10, 11, 12, 13, 14, 15, -1, 10, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1 };
		// bonus types: 1-5 weapons 1-5, 6 health, 7 invincibility, 8 quad, 9 bullet time, 10 extra life
		// (12 air strike, 14 walker); pickup frames (sprite 58): 0-4 weapons 1-5, then 5-9
		MovingObject.bonusFrame_to_weapon = new byte[] { 1, 2, 3, 4, 5 };
		// Bonus type to pickup frame: types 1 to 10 give frames 0 to 9, every other type 0.
		MovingObject.remapBonuses = new byte[] { 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 0, 0, 0, 0 };
		// Weapon to bonus type; the cannonball (6) and the enemy grenade (18) map to the grenade
		// bonus (4).
		MovingObject.remapWeaponToBonus = new byte[] { 1, 1, 2, 3, 4, 5, 4, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 1 };
		// enemy bullets 9..13: energy, speed (px per tick), life lost per tick (of 255)
		MovingObject.b_enemy_energy = new byte[] { 4, 5, 5, 6, 8 };
		MovingObject.b_enemy_speed = new byte[] { 5, 5, 6, 6, 7 };
		MovingObject.b_enemy_adder = new byte[] { -10, -5, -10, -5, -4 };

		// enemy agent types 0..6: flying alien, flying robot, light, heavy, rolling, turret, satellite
		MovingObject.enemy_lut_sizes = new byte[] { 35, 24, 35, 24, 50, 46, 50, 46, 35, 32, 27, 24, 35, 24 };
		MovingObject.enemy_anchor = new byte[] { 0, 10, 0, 10, 0, 22, 0, 22, 0, 14, 0, 14, -16, 0 };
		MovingObject.enemy_explosion_colors = new byte[] { 3, 2, 2, 2, 3, 2, 2 };
		// One row of five scores per enemy agent type.
		MovingObject.scores_for_enemies = new short[][] { { 100, 120, 80, 150, 150 }, { 150, 180, 150, 200, 120 },
				{ 200, 250, 250, 300, 150 }, { 400, 400, 500, 350, 450 }, { 250, 300, 200, 350, 250 },
				{ 300, 350, 300, 400, 250 }, { 350, 400, 300, 450, 350 } };
		MovingObject.stationary_delays = new short[] { 400, 300, 500, 250, 600 };
		MovingObject.SATELLITE_SHOT = new byte[] { 0, 1, 2, 3, 4 };
		MovingObject.HAND_DELAYS = new short[] { 700, 1000, 500, 1300 };
		MovingObject.MAITE_MIN_DURATIONS = new int[] { 1500, 1000, 1500 };
		MovingObject.MAITE_MAX_DURATIONS = new int[] { 4000, 3000, 3000 };
	}
	// END TABLES

	static String t(String en, String cn, String tw) {
		// English whenever IsEnglishOrChinese is set; otherwise fanti picks the traditional word
		// over the simplified one.
		return DeviceUtils.IsEnglishOrChinese ? en : fanti ? tw : cn;
	}

	public void tick() {
		tick_tooltips();
		// The purchase prompt takes precedence over loading and the menus.
		if (SMSVisible) {
			Buy_tick();
		} else if (mode == 1) {
			startLevel();
		} else {
			menu_tick();
		}
	}

	/**
	 * Builds the level on the game thread: level<N>.dat or skirmish0.dat in resource0.pak, a byte
	 * LEVEL_ENV and then the level stream. Past the last story level it goes back to the menus.
	 */
	void startLevel() {
		// Every static reference to the old game is cleared and collected before the next level is
		// read, so the old level can be freed before the new one is built.
		soft(null, null);
		InGame.daGame = null;
		MovingObject.game = null;
		OObject.game = null;
		System.gc();
		InGame.doLoadMenu = false;
		InGame.story_showPanel = false;
		boolean story = InGame.LEVEL_MODE == InGame.LEVEL_MODE_STORY;
		// Past the last story level the counter is clamped back and the menus open instead.
		if (story && selectedLevel >= LEVELS) {
			selectedLevel = LEVELS - 1;
			deviceScreen.currentGameStage = new GameStage((byte) 2);
			return;
		}
		if (story && selectedLevel > levelReached) {
			levelReached = selectedLevel;
			rms_write();
		}
		loadingCnt = 0;
		try {
			DataInputStream dis = new DataInputStream(getResourceAsBAIS(story ? "level" + selectedLevel + ".dat"
					: "skirmish0.dat"));
			byte env = dis.readByte();
			InGame game = new InGame(dis, InGame.LEVEL_MODE, env, false, InGame.LEVEL_TEAM);
			// the READY board, after the first-play help when that is shown
			readyAfterHelp = !Isdraw;
			if (Isdraw) {
				game.setToReady();
			}
			menu_curIndex = -1;
			deviceScreen.currentGameStage = game;
		} catch (Exception e) {
			// Any load failure is printed and the menus reopen in mode 2.
			e.printStackTrace();
			deviceScreen.currentGameStage = new GameStage((byte) 2);
		}
	}

	/**
	 * A new run from the character select: statistics, lives and the bought weapon start over.
	 */
	void startGame() {
		MovingObject.resetAllStatistics();
		MovingObject.playerScore = 0;
		InGame.playingTime = 0;
		InGame.BUY_WEAPON = -1;
		Agent.huanqiang = false;
		Agent.niu = false;
		Agent.lives = PLAYER_LIVES = DEFAULT_LIVES;
		if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH) {
			// slot 0 the player and slot 1 a bot on team A, slots 2 and 3 bots on team B
			byte[] p = SKIRMISH_PLAYERS_TYPES;
			p[0] = 0;
			p[1] = (byte) player_type;
			p[2] = 1;
			// The bots get the two other characters: with player_type 2 the partner is 0 and the
			// last opponent 1.
			p[3] = (byte) ((player_type + 1) % 3);
			p[4] = 1;
			p[5] = 3;
			p[6] = 1;
			p[7] = (byte) ((player_type + 2) % 3);
		}
		menu_curIndex = -1;
		// A mode-1 stage shows the loading bar and builds the level on its first tick.
		deviceScreen.currentGameStage = new GameStage((byte) 1);
	}

	public void paintScreen(Graphics g) {
		if (mode == 1) {
			g.setColor(0);
			g.fillRect(0, 0, vWidth, vHeight);
			g.setColor(0xFFFFFF);
			g.setFont(boldFont);
			g.drawString(DeviceUtils.loadingString, vWidth >> 1, 200, Graphics.HCENTER | Graphics.TOP);
			g.drawRect(140, 230, 200, 10);
			// The bar is at most 199 pixels: 3 of 6 steps fill 99; the count is capped at the
			// maximum and the divisor is at least 1.
			g.fillRect(141, 231, Math.min(loadingCnt, loadingMax) * 199 / Math.max(loadingMax, 1), 9);
		} else if (SMSVisible) {
			Buy_paint(g);
		} else {
			d3d_drawBackground(g);
			menu_paint(g);
		}
	}

	public void hideNotify() {
		DeviceUtils.pausedMode = true;
	}

	public void gotoMain() {
		// In game the request leaves the level through InGame; in the menus it simply reopens menu
		// 0.
		if (MENU_MODE_INGAME) {
			if (InGame.daGame != null) {
				InGame.daGame.exitInGame(false);
			}
		} else {
			menu_init((byte) 0, false);
		}
	}

	/**
	 * Keeps the best score; after a match (on the stage now current) the mini-game setup opens again.
	 */
	public void processHighScore(boolean skirmish) {
		// The run's total is the saved totalScore plus the current playerScore.
		long score = MovingObject.totalScore + MovingObject.playerScore;
		if (score > hiScore) {
			hiScore = score;
			rms_write();
		}
		// Only the stage that is current reopens the setup, so a stage replaced in the meantime
		// leaves the menus alone.
		if (skirmish && this == deviceScreen.currentGameStage) {
			menu_init((byte) 12, true);
		}
	}

	/**
	 * Called every tick, in game too: the blink phase, and while playing no menu index or soft key
	 * stays live (DeviceUtils keeps testing the pause buttons while menu 0 is current).
	 */
	public void tick_tooltips() {
		long time = System.currentTimeMillis();
		InGame game = InGame.daGame;
		if (MENU_MODE_INGAME && game != null) {
			// In game the blink follows the game's own clock instead of the wall clock.
			time = game.gameStatusTime;
			if (readyAfterHelp && Isdraw) {
				readyAfterHelp = false;
				game.setToReady();
			}
			if (!game.menuVisible && game.gameStatus != InGame.GAME_STATUS_WINMENU) {
				menu_curIndex = -1;
				menu_setSoftKeys(false, false);
			}
		}
		// 300 ms windows, visible in even ones: 650 ms after lastFlashTime is window 2, visible.
		flashing_visible = ((time - lastFlashTime) / 300 & 1) == 0;
	}

	public static void menu_setSoftKeys(boolean left, boolean right) {
		soft_left = left;
		soft_right = right;
	}

	static void soft(String left, String right) {
		softL = left;
		softR = right;
		// A soft key is live exactly when it has a label.
		menu_setSoftKeys(left != null, right != null);
	}

	void menu_soft() {
		String ok = OObject.get(OObject.TXT_OK);
		String back = OObject.get(OObject.TXT_BACK);
		switch (menu_curIndex) {
		case 0:
			// Only the right key is labelled on the main menu: Resume in game, Exit otherwise.
			soft(null, MENU_MODE_INGAME ? t("Resume", "继续", "繼續") : OObject.get(OObject.TXT_EXIT));
			break;
		case 1:
		case 11:
		case 32:
			soft(null, back);
			break;
		case 2:
			soft(back, ok);
			break;
		case 12:
		case 14:
			soft(ok, back);
			break;
		case 15:
			soft(OObject.get(OObject.TXT_YES), OObject.get(OObject.TXT_NO));
			break;
		case 16:
			soft(ok, null);
			break;
		default:
			soft(null, null);
		}
	}

	public void menu_init(byte index, boolean noChange) {
		menu_curIndex = index;
		if (!noChange) {
			menu_cursor = 0;
			if (index == 2) {
				// The level select opens on the highest level reached; from selectedLevel 2 on the
				// strip shifts 114 pixels left, so level index 3's box moves from x 452 to 338.
				selectedLevel = levelReached;
				DeviceUtils.MoveX = selectedLevel > 1 ? -114 : 0;
			}
		}
		// Help is built on first use only.
		if (index == 11 && qyhelp == null) {
			help_init();
		}
		menu_soft();
	}

	public boolean menu_setPoi(int x, int y, int w, int h) {
		return DeviceUtils.pressedPoi(x, y, w, h);
	}

	public void menu_tick() {
		int in = DeviceUtils.inputBuffer;
		// Input is taken and cleared once per tick, so a press acts on one menu only.
		DeviceUtils.inputBuffer = 0;
		// ok is FIRE or soft-left and back is soft-right; menus that need other keys test in
		// directly.
		boolean ok = (in & (DeviceUtils.FF_KEY_FIRE | DeviceUtils.FF_KEY_SOFT_LEFT)) != 0;
		boolean back = (in & DeviceUtils.FF_KEY_SOFT_RIGHT) != 0;
		int dx = (in & DeviceUtils.FF_KEY_RIGHT) != 0 ? 1 : (in & DeviceUtils.FF_KEY_LEFT) != 0 ? -1 : 0;
		// Down arrives on the FF_KEY_WALKER bit.
		int dy = (in & DeviceUtils.FF_KEY_WALKER) != 0 ? 1 : (in & DeviceUtils.FF_KEY_UP) != 0 ? -1 : 0;
		int i, j;
		switch (menu_curIndex) {
		case 0:
			if (MENU_MODE_INGAME) {
				// the buttons act on release in DeviceUtils; here they only light up while pressed
				for (i = 0; i < 4; i++) {
					if (DeviceUtils.collide(DeviceUtils.PoiX, DeviceUtils.PoiY, PressedMenuX[i], PressedMenuY, 50, 54)) {
						PressedGameMenu[i] = true;
					}
				}
				// Any confirm or back key closes the pause menu through the game.
				if (ok || back) {
					InGame.daGame.switchMenu();
				}
			}
			break;
		case 1:
			// Adding the row count before the modulo keeps the cursor non-negative: 0 - 1 + 2 = 1.
			menu_cursor = (menu_cursor + dy + 2) % 2;
			for (i = 0; i < 2; i++) {
				// A tap moves the cursor and confirms in one step.
				if (DeviceUtils.pressedPoi(140, 110 + i * 70, 200, 50)) {
					menu_cursor = i;
					ok = true;
				}
			}
			if (back) {
				menu_init((byte) 0, false);
			} else if (ok) {
				if (menu_cursor == 0) {
					InGame.LEVEL_MODE = InGame.LEVEL_MODE_STORY;
					InGame.LEVEL_TEAM = InGame.LEVEL_TEAM_A;
					menu_init((byte) 2, false);
				} else if (isBuyOpen == 1) {
					InGame.LEVEL_MODE = InGame.LEVEL_MODE_SKIRMISH;
					menu_init((byte) 12, false);
				} else {
					// Without the mini-game unlocked, choosing it opens the purchase prompt for
					// item 5.
					openBuy(5);
				}
			}
			break;
		case 2:
			// Keys move only within the levels already reached.
			if (dx != 0 && selectedLevel + dx >= 0 && selectedLevel + dx <= levelReached) {
				selectedLevel += dx;
				DeviceUtils.MoveX = selectedLevel > 1 ? -114 : 0;
			}
			for (i = 0; i < LEVELS; i++) {
				// A tap selects a reached level without confirming it; the boxes move with MoveX.
				if (DeviceUtils.pressedPoi(20 + i * 144 + DeviceUtils.MoveX, 90, 130, 130) && i <= levelReached) {
					selectedLevel = i;
				}
			}
			// soft-right (the OK corner) is turned into menu 14 by DeviceUtils itself
			if ((in & (DeviceUtils.FF_KEY_FIRE | DeviceUtils.FF_KEY_SOFT_RIGHT)) != 0) {
				menu_init((byte) 14, true);
			} else if ((in & DeviceUtils.FF_KEY_SOFT_LEFT) != 0) {
				menu_init((byte) 1, false);
			}
			break;
		case 11:
			if (back) {
				menu_init((byte) 0, false);
			}
			break;
		case 12:
			menu_cursor = (menu_cursor + dy + 4) % 4;
			if (dx != 0) {
				// dx + i before the modulo wraps left from option 0 to the row's last option.
				i = sk_count(menu_cursor);
				sk_set(menu_cursor, (sk_get(menu_cursor) + dx + i) % i);
			}
			for (i = 0; i < 4; i++) {
				for (j = 0; j < sk_count(i); j++) {
					// Tap boxes match the ones menu_paint draws for this menu.
					if (DeviceUtils.pressedPoi(110 + j * 120, 48 + i * 50, 110, 40)) {
						menu_cursor = i;
						sk_set(i, j);
					}
				}
			}
			if (ok) {
				menu_init((byte) 14, false);
			} else if (back) {
				menu_init((byte) 1, false);
			}
			break;
		case 14:
			// a tap on a character (DeviceUtils) ends in keyPressed(-5): FIRE, or ANY on some devices
			if (dx != 0) {
				player_type = (player_type + dx + 3) % 3;
				// Clearing the custom name makes getRealName fall back to names().
				player_name = null;
			}
			if (ok || (in & DeviceUtils.FF_KEY_ANY) != 0) {
				startGame();
			} else if (back) {
				// Back returns to the setup or the level select, keeping the previous cursor.
				menu_init(InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH ? (byte) 12 : (byte) 2, true);
			}
			break;
		case 15:
			if (ok || DeviceUtils.pressedPoi(130, 210, 100, 40)) {
				// Yes leaves the level and No returns to the pause menu; the tap boxes match the
				// drawn ones.
				InGame.daGame.exitInGame(false);
			} else if (back || DeviceUtils.pressedPoi(250, 210, 100, 40)) {
				menu_init((byte) 0, false);
			}
			break;
		case 16:
			if (ok || DeviceUtils.pressedPoi(180, 220, 120, 40)) {
				InGame.wasEndLoadGame = true;
				InGame.daGame.exitInGame(true);
			}
			break;
		case 32:
			// Five rows for items 1 to 5.
			menu_cursor = (menu_cursor + dy + 5) % 5;
			for (i = 0; i < 5; i++) {
				if (DeviceUtils.pressedPoi(100, 76 + i * 36, 280, 32)) {
					menu_cursor = i;
					ok = true;
				}
			}
			if (back) {
				// Back from the shop hands control to the game's switchToShop.
				InGame.daGame.switchToShop();
			} else if (ok && !owned(menu_cursor + 1)) {
				openBuy(menu_cursor + 1);
			}
			break;
		}
	}

	static int sk_count(int row) {
		// Row 1 (team) has two options, the others three.
		return row == 1 ? 2 : 3;
	}

	static int sk_get(int row) {
		// Rows map to setup fields: 0 mode, 1 team, 2 limit, 3 time; sk_set writes the same
		// fields.
		switch (row) {
		case 0:
			return SKIRMISH_MODE;
		case 1:
			return InGame.LEVEL_TEAM;
		case 2:
			return SKIRMISH_C1_MODE;
		default:
			return SKIRMISH_TIMER_MODE;
		}
	}

	static void sk_set(int row, int v) {
		switch (row) {
		case 0:
			SKIRMISH_MODE = v;
			break;
		case 1:
			InGame.LEVEL_TEAM = (byte) v;
			break;
		case 2:
			SKIRMISH_C1_MODE = v;
			break;
		default:
			SKIRMISH_TIMER_MODE = v;
		}
	}

	static String sk_word(int row, int o) {
		int v;
		switch (row) {
		case 0:
			return o == 0 ? OObject.get(66) : o == 1 ? t("Flags", "夺旗", "奪旗") : OObject.get(68);
		case 1:
			return o == 0 ? t("Blue", "蓝队", "藍隊") : t("Red", "红队", "紅隊");
		case 2:
			// The limit row depends on the current mode; domination times are shown divided by
			// InGame.POINTS_DOM_FRAG, and a negative value shows as "-".
			v = SKIRMISH_MODE == 0 ? InGame.frags_modes[o] : SKIRMISH_MODE == 1 ? InGame.flags_modes[o]
					: InGame.domination_times[o] / InGame.POINTS_DOM_FRAG;
			return v < 0 ? "-" : "" + v;
		default:
			// 60000, 180000 and 420000 ms show as 1, 3 and 7 minutes.
			return InGame.skirmish_times[o] < 0 ? "-" : InGame.skirmish_times[o] / 60000 + t(" min", "分钟", "分鐘");
		}
	}

	static Image sk_pic(int row, int o) {
		switch (row) {
		case 0:
			return null;
		case 1:
			return o == 0 ? BlueTeam : RedTeam;
		case 2:
			// The limit pictures follow the current mode, one array per mode.
			return (SKIRMISH_MODE == 0 ? MiNiKill : SKIRMISH_MODE == 1 ? MiNiFlag : MiNiWin)[o];
		default:
			return MiNiTime[o];
		}
	}

	static boolean owned(int id) {
		// Item 1 counts as owned at 3 or more lives, 4 with baocuen and 5 when isBuyOpen is 1;
		// items 2, 3 and any other id are never owned, so they can be bought again.
		return id == 1 ? DEFAULT_LIVES >= 3 : id == 4 ? baocuen : id == 5 && isBuyOpen == 1;
	}

	/** Item names for Main.buy's ids (DeviceUtils.paySuccess grants them). */
	static String item(int id) {
		switch (id) {
		case 0:
			return t("Full game", "激活游戏", "激活遊戲");
		case 1:
			return t("3 lives", "生命上限3", "生命上限3");
		case 2:
			// The name carries the current stock in brackets.
			return t("Weapon card", "换枪卡", "換槍卡") + " (" + Weapons + ")";
		case 3:
			return t("3 revives", "复活x3", "復活x3") + " (" + fuhuo + ")";
		case 4:
			return t("Level save", "关卡存档", "關卡存檔");
		default:
			return OObject.get(OObject.TXT_SKIRMISH);
		}
	}

	static String levelName(int i) {
		return t("Level " + (i + 1), "第" + (i + 1) + "关", "第" + (i + 1) + "關");
	}

	void openBuy(int id) {
		buy_id = id;
		// While SMSVisible is set, tick and paintScreen route to the prompt instead of the menus.
		SMSVisible = true;
		soft(OObject.get(OObject.TXT_OK), OObject.get(OObject.TXT_CANCEL));
	}

	/** The purchase prompt: OK orders the item; only the billing callback grants it. */
	public void Buy_tick() {
		int in = DeviceUtils.inputBuffer;
		DeviceUtils.inputBuffer = 0;
		if ((in & (DeviceUtils.FF_KEY_FIRE | DeviceUtils.FF_KEY_SOFT_LEFT)) != 0 || DeviceUtils.pressedPoi(110, 180, 110, 40)) {
			// The prompt closes and the menu's soft keys come back before buy is called.
			SMSVisible = false;
			menu_soft();
			Main.instance.buy(buy_id);
		} else if ((in & DeviceUtils.FF_KEY_SOFT_RIGHT) != 0 || DeviceUtils.pressedPoi(260, 180, 110, 40)) {
			SMSVisible = false;
			menu_soft();
		}
	}

	public void Buy_paint(Graphics g) {
		g.setColor(C_BG);
		g.fillRect(0, 0, vWidth, vHeight);
		box(g, 90, 70, 300, 170, 0x1E2C44, null);
		text(g, t("Buy", "购买", "購買") + ": " + item(buy_id), 240, 95);
		text(g, t("Confirm the purchase?", "确认购买吗？", "確認購買嗎？"), 240, 130);
		box(g, 110, 180, 110, 40, C_ON, OObject.get(OObject.TXT_OK));
		box(g, 260, 180, 110, 40, C_BTN, OObject.get(OObject.TXT_CANCEL));
		softKeys(g);
	}

	public void d3d_drawBackground(Graphics g) {
		g.setColor(C_BG);
		if (MENU_MODE_INGAME) {
			// In game only the 400 by 260 panel and the soft-key strip are cleared; the rest of
			// the screen is left as it is.
			g.fillRect(40, 30, 400, 260);
			// the soft-key strip: no word of an earlier menu stays there
			g.fillRect(0, 286, vWidth, vHeight - 286);
			g.setColor(0xFFFFFF);
			g.drawRect(40, 30, 399, 259);
		} else {
			g.fillRect(0, 0, vWidth, vHeight);
		}
	}

	public void menu_paint(Graphics g) {
		int i, j, x, y;
		switch (menu_curIndex) {
		case 0:
			if (MENU_MODE_INGAME) {
				title(g, t("Paused", "暂停", "暫停"), 70);
				String[] w = { t("Resume", "继续", "繼續"), t("Sound", "音乐", "音樂"), OObject.get(OObject.TXT_HELP),
						t("Quit", "退出", "退出") };
				for (i = 0; i < 4; i++) {
					// Pressed buttons light up; the sound button is grey while music is off.
					box(g, PressedMenuX[i], PressedMenuY, 50, 54, PressedGameMenu[i] ? C_SEL
							: i == 1 && !DeviceImage.bass_playing ? C_OFF : C_BTN, w[i]);
				}
			} else {
				bg(g, GameMenuBg);
				// The start button's right edge sits at x 390.
				g.drawImage(MainMenu[1], 390 - MainMenu[1].getWidth(), 264, 0);
				box(g, 279, 204, 58, 35, C_BTN, OObject.get(OObject.TXT_HELP));
				box(g, 405, 204, 58, 35, DeviceImage.bass_playing ? C_ON : C_OFF, t("Sound", "音乐", "音樂"));
				if (hiScore > 0) {
					g.setColor(0xFFFFFF);
					g.drawString(t("Best: ", "最高分：", "最高分：") + hiScore, 8, 8, Graphics.LEFT | Graphics.TOP);
				}
			}
			break;
		case 1:
			bg(g, GameMenuBg);
			heading(g, MiNiModeChoice, t("Play", "游戏模式", "遊戲模式"), 50);
			box(g, 140, 110, 200, 50, menu_cursor == 0 ? C_SEL : C_BTN, OObject.get(63));
			box(g, 140, 180, 200, 50, menu_cursor == 1 ? C_SEL : isBuyOpen == 1 ? C_BTN : C_OFF,
					item(5) + (isBuyOpen == 1 ? "" : t(" (locked)", "（未开启）", "（未開啟）")));
			break;
		case 2:
			bg(g, GameMenuBg);
			title(g, t("Select level", "选择关卡", "選擇關卡"), 40);
			for (i = 0; i < LEVELS; i++) {
				x = 20 + i * 144 + DeviceUtils.MoveX;
				// Locked levels are grey, the selected one highlighted.
				box(g, x, 90, 130, 130, i > levelReached ? C_OFF : i == selectedLevel ? C_SEL : C_BTN, levelName(i));
				if (i > levelReached) {
					text(g, t("Locked", "未解锁", "未解鎖"), x + 65, 180);
				}
			}
			break;
		case 11:
			if (qyhelp != null) {
				qyhelp.drawHelp(g);
			}
			break;
		case 12:
			bg(g, MiNiMode);
			title(g, item(5), 10);
			String[] rows = { t("Mode", "模式", "模式"), t("Team", "队伍", "隊伍"), t("Limit", "目标", "目標"),
					OObject.get(OObject.TXT_TIME) };
			for (i = 0; i < 4; i++) {
				y = 48 + i * 50;
				if (i == 1 && TeamBack != null) {
					g.drawImage(TeamBack, 225, y + 20, Graphics.HCENTER | Graphics.VCENTER);
				}
				g.setColor(i == menu_cursor ? C_SEL : 0xFFFFFF);
				g.drawString(rows[i], 55, y + 12, Graphics.HCENTER | Graphics.TOP);
				for (j = 0; j < sk_count(i); j++) {
					x = 110 + j * 120;
					box(g, x, y, 110, 40, sk_get(i) == j ? C_SEL : C_BTN, sk_word(i, j));
					pic(g, sk_pic(i, j), x + 3, y + 3, 104, 34);
				}
			}
			break;
		case 14:
			bg(g, GameMenuBg);
			title(g, t("Choose a soldier", "选择角色", "選擇角色"), 70);
			short[] pc = MovingObject.players_characteristics;
			for (i = 0; i < 3; i++) {
				x = 8 + i * 153;
				// The card is highlighted only without a ChoicePersons picture, which is drawn
				// over the chosen character instead.
				box(g, x, 114, 153, 91, i == player_type && ChoicePersons == null ? C_SEL : C_BTN, null);
				if (p_name[i] != null) {
					pic(g, p_name[i], x, 117, 153, 30);
				} else {
					// Without a name picture the name is drawn as text, centred on the card.
					text(g, names(i), x + 76, 124);
				}
				pic(g, p_sudu[i], x, 151, 153, 20);
				// stamina: the full bar p_Tili[0] over the empty one, as long as the life in Enemies.dat
				if (p_Tili[0] != null && p_Tili[1] != null && pc != null) {
					j = p_Tili[0].getWidth();
					int bx = x + 76 - (j >> 1);
					g.drawImage(p_Tili[1], bx, 180, 0);
					// pc[i * 4] is the first of four values per player; the clip scales the bar by
					// it over the largest of the three, so with a 100-pixel bar and values 120,
					// 100 and 80 the second soldier gets 83 pixels.
					g.setClip(bx, 180, j * pc[i * 4] / Math.max(pc[0], Math.max(pc[4], pc[8])), p_Tili[0].getHeight());
					g.drawImage(p_Tili[0], bx, 180, 0);
					g.setClipOver();
				}
				if (i == player_type && ChoicePersons != null) {
					g.drawImage(ChoicePersons, x, 114, 0);
				}
			}
			break;
		case 15:
			title(g, t("Leave the level?", "退出关卡吗？", "退出關卡嗎？"), 110);
			box(g, 130, 210, 100, 40, C_ON, OObject.get(OObject.TXT_YES));
			box(g, 250, 210, 100, 40, C_BTN, OObject.get(OObject.TXT_NO));
			break;
		case 16:
			InGame game = InGame.daGame;
			if (game == null) {
				break;
			}
			if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH) {
				// WINNING_TEAM 0 is the blue team.
				title(g, InGame.WINNING_TEAM == 0 ? t("Blue team wins", "蓝队胜利", "藍隊勝利") : t("Red team wins",
						"红队胜利", "紅隊勝利"), 50);
				// The score line shows frags, flags or points according to the mode.
				text(g, sk_word(0, SKIRMISH_MODE) + "  " + (SKIRMISH_MODE == 0 ? game.frags_team_a + " : " + game.frags_team_b
						: SKIRMISH_MODE == 1 ? game.skirmish_flag_cnt_a + " : " + game.skirmish_flag_cnt_b
								: game.spoints_team_a + " : " + game.spoints_team_b), 240, 90);
			} else {
				// After the last story level the title reads all complete.
				title(g, selectedLevel >= LEVELS - 1 ? t("All levels complete!", "全部通关！", "全部通關！") : levelName(
						selectedLevel) + t(" complete", " 完成", " 完成"), 50);
			}
			text(g, t("Score: ", "得分：", "得分：") + (MovingObject.totalScore + MovingObject.playerScore), 240, 130);
			text(g, t("Time: ", "时间：", "時間：") + game.longToTime(InGame.playingTime), 240, 160);
			box(g, 180, 220, 120, 40, C_ON, OObject.get(OObject.TXT_CONTINUE));
			break;
		case 32:
			heading(g, GameShopChoice, t("Shop", "商店", "商店"), 33);
			for (i = 0; i < 5; i++) {
				box(g, 100, 76 + i * 36, 280, 32, owned(i + 1) ? C_OFF : i == menu_cursor ? C_SEL : C_BTN, item(i + 1)
						+ (owned(i + 1) ? t(" - owned", " - 已拥有", " - 已擁有") : ""));
			}
			break;
		}
		softKeys(g);
	}

	static void softKeys(Graphics g) {
		// Drawn last by each paint, over the strip from y 286.
		if (soft_left && softL != null) {
			box(g, 4, 286, 84, 30, C_BTN, softL);
		}
		if (soft_right && softR != null) {
			box(g, 392, 286, 84, 30, C_BTN, softR);
		}
	}

	/** A solid button with a border and a centred word. */
	static void box(Graphics g, int x, int y, int w, int h, int color, String s) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
		g.setColor(0xFFFFFF);
		// The border is drawn at w - 1 by h - 1 so it stays inside the fill.
		g.drawRect(x, y, w - 1, h - 1);
		if (s != null) {
			g.setFont(boldFont);
			// Centred horizontally by anchor and vertically by the font height.
			g.drawString(s, x + (w >> 1), y + ((h - boldFont.getHeight()) >> 1), Graphics.HCENTER | Graphics.TOP);
		}
	}

	static Image button(int w, int h, int color, String s) {
		// A mutable image, so its Graphics can draw the button once for reuse.
		Image img = Image.createImage(w, h);
		box(img.getGraphics(), 0, 0, w, h, color, s);
		return img;
	}

	static void text(Graphics g, String s, int x, int y) {
		g.setColor(0xFFFFFF);
		g.setFont(boldFont);
		g.drawString(s, x, y, Graphics.HCENTER | Graphics.TOP);
	}

	static void title(Graphics g, String s, int y) {
		g.setColor(0xFFE080);
		g.setFont(titleFont);
		g.drawString(s, vWidth >> 1, y, Graphics.HCENTER | Graphics.TOP);
	}

	/** A heading picture centred at y, or the title text without it. */
	static void heading(Graphics g, Image img, String s, int y) {
		if (img != null) {
			g.drawImage(img, vWidth >> 1, y, Graphics.HCENTER | Graphics.TOP);
		} else {
			title(g, s, y);
		}
	}

	/** Menu background: a plain fill with the picture centred on it. */
	static void bg(Graphics g, Image img) {
		g.setColor(C_BG);
		g.fillRect(0, 0, vWidth, vHeight);
		if (img != null) {
			g.drawImage(img, vWidth >> 1, vHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/** A picture centred in a box and clipped to it. */
	static void pic(Graphics g, Image img, int x, int y, int w, int h) {
		if (img != null) {
			g.setClip(x, y, w, h);
			// Centred in the box and clipped so a larger picture cannot spill out.
			g.drawImage(img, x + (w >> 1), y + (h >> 1), Graphics.HCENTER | Graphics.VCENTER);
			g.setClipOver();
		}
	}

	static String names(int i) {
		return i == 0 ? t("Nicola", "尼古拉", "尼古拉") : i == 1 ? t("Leone", "里昂", "里昂") : t("Judd", "贾德", "賈德");
	}

	public String getRealName(boolean b) {
		// A custom player_name wins over the default for the chosen character.
		return player_name != null ? player_name : names(player_type);
	}

	/** Help tabs: a picture of the controls (the two steps light up in turn) and the instructions. */
	static void help_init() {
		// The controls picture is drawn once into a 320 by 216 image.
		Image pic = Image.createImage(320, 216);
		Graphics g = pic.getGraphics();
		g.setColor(C_BG);
		g.fillRect(0, 0, 320, 216);
		g.setColor(0x28405C);
		g.fillRect(40, 10, 240, 160);
		String move = t("Move", "移动", "移動");
		String fire = t("Fire", "射击", "射擊");
		box(g, 40, 118, 64, 52, C_BTN, move);
		box(g, 230, 137, 50, 33, C_BTN, fire);
		box(g, 42, 12, 26, 20, C_BTN, "||");
		text(g, t("Pad: move, up to jump", "方向盘：移动，向上跳", "方向盤：移動，向上跳"), 160, 176);
		text(g, t("Right corner: fire", "右下角：射击", "右下角：射擊"), 160, 196);
		img_help = new Image[] { pic };
		// Highlight images for the two steps, placed at the same positions as the move and fire
		// boxes in the picture.
		Image[] steps = { button(64, 52, C_SEL, move), button(50, 33, C_SEL, fire) };
		int[][] xy = { { 40, 118 }, { 230, 137 } };
		// '|' in the instructions becomes a line break in the help text.
		qyhelp = new QYHelp(true, DeviceUtils.width, DeviceUtils.height, new String[] { t("Controls", "操作", "操作"),
				t("Rules", "说明", "說明") }, img_help, new String[] { DeviceImage.instructions.replace('|', '\n') }, steps, xy,
				new int[] { 2 }, 15);
	}

	/** The help page before the first level; InGame closes it on FIRE or the corner box. */
	public void MainHelp(Graphics g) {
		title(g, t("How to play", "操作说明", "操作說明"), 100);
		box(g, 0, 216, 128, 104, C_BTN, t("Move / jump", "移动/跳跃", "移動/跳躍"));
		box(g, 381, 254, 99, 66, C_BTN, t("Fire", "射击", "射擊"));
		box(g, 319, 254, 60, 66, C_BTN, t("Slow", "子弹时间", "子彈時間"));
		box(g, 5, 5, 49, 38, C_BTN, t("Menu", "菜单", "選單"));
		// The shop box is left out when isCJ is set.
		if (!isCJ) {
			box(g, 5, 50, 50, 40, C_BTN, t("Shop", "商店", "商店"));
		}
		box(g, 420, 0, 60, 60, C_SEL, "X");
		text(g, t("Tap X or press 5 to start", "点X或按5键开始", "點X或按5鍵開始"), 240, 150);
	}

	// message board, as CG's

	public boolean menuBoard_tick(boolean isOpenBoard, int num) {
		// Opening: both halves slide in by CG.BoardSpeed per tick until centred, then steps 0, 2,
		// 3 (timed by CG.BOARD_TIME), 4 (the line grows to 146), 5 (the height grows to 86) and 6;
		// it returns true only at 6. Closing runs the steps back and returns true once the right
		// half has left the screen.
		boolean result = true;
		long time = System.currentTimeMillis();
		// The first call starts the timer.
		if (lastBoardShow == 0) {
			lastBoardShow = time;
		}
		if (isOpenBoard) {
			if (dialogDSJ < -35) {
				// dialogDSJ rises by 4 per tick until it is above -35.
				dialogDSJ += 4;
			}
			if (dialogLB < (DeviceUtils.width >> 1) - DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0].width) {
				dialogLB += CG.BoardSpeed;
			}
			if (dialogRB > DeviceUtils.width >> 1) {
				dialogRB -= CG.BoardSpeed;
			}
			// Clamped so a step larger than the distance left cannot overshoot the centre.
			if (dialogLB > (DeviceUtils.width >> 1) - DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0].width) {
				dialogLB = (DeviceUtils.width >> 1) - DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0].width;
			}
			if (dialogRB < DeviceUtils.width >> 1) {
				dialogRB = DeviceUtils.width >> 1;
			}
			if (dialogRB == DeviceUtils.width >> 1) {
				switch (dialogBIndex) {
				case 0:
					// Step 1 is skipped: from 0 the board goes straight to 2.
					dialogBIndex += 2;
					break;
				case 1:
				case 2:
				case 3:
					if (time - lastBoardShow > CG.BOARD_TIME) {
						dialogBIndex++;
						lastBoardShow = time;
					}
					break;
				case 4:
					if (dialogGL < 146) {
						dialogGL += CG.lineSpeed;
					} else {
						dialogBIndex++;
					}
					break;
				case 5:
					if (dialogGBH < 86) {
						dialogGBH += 6;
					} else {
						dialogBIndex++;
					}
					break;
				}
				if (dialogBIndex != 6) {
					result = false;
				}
			} else {
				result = false;
			}
		} else {
			switch (dialogBIndex) {
			case 0:
				if (dialogLB > -DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0].width) {
					dialogLB -= CG.BoardSpeed;
				}
				if (dialogRB < DeviceUtils.width) {
					dialogRB += CG.BoardSpeed;
				}
				// result is still true here, so a fully closed board reports true.
				if (dialogRB >= DeviceUtils.width) {
					return result;
				}
				break;
			case 2:
				if (time - lastBoardShow > CG.BOARD_TIME) {
					// From 2 the closing board jumps straight to 0, mirroring the opening.
					dialogBIndex -= 2;
					lastBoardShow = time;
				}
				break;
			case 3:
				if (time - lastBoardShow > CG.BOARD_TIME) {
					dialogBIndex--;
					lastBoardShow = time;
				}
				break;
			case 4:
				if (dialogGL > 0) {
					dialogGL -= CG.lineSpeed;
				} else {
					dialogGL = 0;
					dialogBIndex--;
				}
				break;
			case 5:
				if (dialogGBH > 0) {
					dialogGBH -= 6;
				} else {
					dialogGBH = 0;
					dialogBIndex--;
				}
				break;
			case 6:
				dialogBIndex--;
				break;
			}
			// Every other closing step reports false.
			result = false;
		}
		return result;
	}

	public void menuBoard_init(boolean isOpenBoard, int num) {
		// Only opening resets the board; closing starts from whatever step it has reached.
		if (isOpenBoard) {
			dialogLB = -DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0].width;
			dialogRB = DeviceUtils.width;
			dialogBIndex = 0;
			dialogGL = 0;
			dialogGBH = 0;
			isOpenMenuBoard = true;
		}
	}

	public void Paint_MenuBoard(Graphics g, int y) {
		int i = 0, tempx = 0;
		DeviceImage img;
		switch (dialogBIndex) {
		case 0:
			// Step 0: the halves at dialogLB and dialogRB, each trailed by four segments towards
			// its edge.
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D1][1];
			img.drawImage(g, dialogLB, y - (img.height >> 1));
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D4][1];
			for (i = 0; i < 4; i++) {
				img.drawImage(g, dialogLB - (i + 1) * img.width, y - (img.height >> 1));
			}
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0];
			img.drawImage(g, dialogRB, y - (img.height >> 1));
			// tempx is the width of a half, so the right segments start after it.
			tempx = img.width;
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D4][0];
			for (i = 0; i < 4; i++) {
				img.drawImage(g, dialogRB + tempx + img.width * i, y - (img.height >> 1));
			}
			break;
		case 1:
		case 2:
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D2][0];
			img.drawImage(g, DeviceUtils.width >> 1, y - (img.height >> 1));
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D2][1];
			img.drawImage(g, (DeviceUtils.width >> 1) - img.width, y - (img.height >> 1));
			tempx = img.width;
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D4][1];
			for (i = 0; i < 4; i++) {
				img.drawImage(g, dialogLB - (i + 1) * img.width, y - (img.height >> 1));
			}
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D4][0];
			for (i = 0; i < 4; i++) {
				img.drawImage(g, dialogRB + tempx + img.width * i, y - (img.height >> 1));
			}
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			if (dialogBIndex == 4) {
				g.setColor(0x35FF11);
				// Shift binds looser than minus, so this is (width - dialogGL) >> 1, the left end
				// of a dialogGL-wide span centred on the screen.
				g.drawLine(DeviceUtils.width - dialogGL >> 1, y, DeviceUtils.width + dialogGL >> 1, y);
			} else if (dialogBIndex == 5) {
				g.setColor(0x62013);
				g.fillRect(DeviceUtils.width - dialogGL >> 1, y - (dialogGBH >> 1), dialogGL, dialogGBH);
			} else if (dialogBIndex == 6) {
				img = DeviceImage.sprites[DeviceImage.SPR_ZD_D5][0];
				img.drawImage(g, DeviceUtils.width - dialogGL >> 1, y - img.height);
				img = DeviceImage.sprites[DeviceImage.SPR_ZD_D5][1];
				img.drawImage(g, DeviceUtils.width - dialogGL >> 1, y);
			}
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D3][0];
			img.drawImage(g, DeviceUtils.width >> 1, y - (img.height >> 1));
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D3][1];
			img.drawImage(g, (DeviceUtils.width >> 1) - img.width, y - (img.height >> 1));
			tempx = img.width;
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D4][1];
			for (i = 0; i < 4; i++) {
				img.drawImage(g, (DeviceUtils.width >> 1) - tempx - (i + 1) * img.width, y - (img.height >> 1));
			}
			img = DeviceImage.sprites[DeviceImage.SPR_ZD_D4][0];
			for (i = 0; i < 4; i++) {
				// The right segments still start from dialogRB, which sits at the centre once the
				// board is open.
				img.drawImage(g, dialogRB + tempx + img.width * i, y - (img.height >> 1));
			}
			break;
		}
	}

	// bullet-time speed lines: x, y, length, speed per line

	public void lines_init(int count) {
		lines = new int[count * 4];
		for (int i = 0; i < lines.length; i += 4) {
			lines[i] = MovingObject.randAbs(vWidth);
			lines[i + 1] = MovingObject.randAbs(vHeight);
			// Lengths start at 20 and speeds at 8, each plus a random part.
			lines[i + 2] = 20 + MovingObject.randAbs(60);
			lines[i + 3] = 8 + MovingObject.randAbs(16);
		}
	}

	public void lines_tick(boolean active) {
		if (active && lines != null) {
			for (int i = 0; i < lines.length; i += 4) {
				lines[i] -= lines[i + 3];
				// A line moves left by its speed; once wholly off the left edge it restarts at the
				// right edge at a new height.
				if (lines[i] + lines[i + 2] < 0) {
					lines[i] = vWidth;
					lines[i + 1] = MovingObject.randAbs(vHeight);
				}
			}
		}
	}

	public void lines_paint(Graphics g) {
		if (lines != null) {
			g.setColor(0xD0E0FF);
			for (int i = 0; i < lines.length; i += 4) {
				g.drawLine(lines[i], lines[i + 1], lines[i] + lines[i + 2], lines[i + 1]);
			}
		}
	}

	/** Digits from a strip of ten cells (an eleventh for '-'), like Agent.drawNumber. */
	public static void drawNumber(Graphics g, String digits, Image strip, int x, int y) {
		int w = strip.getWidth() / 10;
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			g.setClip(x, y, w, strip.getHeight());
			// The clip shows one cell and the strip is shifted left so cell k sits under it: with
			// 8-pixel cells, '3' draws the strip at x - 24.
			g.drawImage(strip, x - (c == '-' ? 10 : c - '0') * w, y, 0);
			g.setClipOver();
			x += w;
		}
	}

	/** The column ring buffer for InGame's tiles, made once. */
	public static void glInitCacheImage(int screenWidth) {
		// Made only once; later calls keep the first size even for another width.
		if (glCacheImage == null) {
			// Two columns beyond the screen width: a 480-pixel screen with 32-pixel tiles gives
			// 17.
			gl_tilesInCache = screenWidth / InGame.TILE_WIDTH + 2;
			glCacheImage = Image.createImage(gl_tilesInCache * InGame.TILE_WIDTH,
					(DeviceImage.GL_CACHING_MAX_HEIGHT + DeviceImage.GL_CACHING_MAX_ADDHEIGHT) * InGame.TILE_HEIGHT);
			glCacheImage_g = glCacheImage.getGraphics();
			// A one-tile image with its own Graphics, made alongside the column cache.
			glCacheGround = Image.createImage(InGame.TILE_WIDTH, InGame.TILE_HEIGHT);
			glCacheGround_g = glCacheGround.getGraphics();
		}
	}

	// resource0.pak: the entries CG.init listed, read verbatim from the pak kept in memory

	public static void closeStream() {
		// Close errors are ignored and is ends up null either way.
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
		}
		is = null;
	}

	static int entry(String name) throws Exception {
		if (pak == null) {
			InputStream in = DeviceManager.device.getResourceAsStream("/resource0.pak");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Read until read returns 0 or -1; the bytes stay in memory for every later lookup.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			pak = out.toByteArray();
		}
		for (int i = 0; i < fileList.length; i++) {
			// Linear search; an unknown name throws an IOException carrying the name.
			if (fileList[i].equals(name)) {
				return i;
			}
		}
		throw new IOException(name);
	}

	public static ByteArrayInputStream getResourceAsBAIS(String name) throws Exception {
		int i = entry(name);
		// The length is masked to its low 16 bits, so values stored negative read back as 32768 to
		// 65535.
		return new ByteArrayInputStream(pak, fileOffset[i], fileLength[i] & 0xFFFF);
	}

	public static Image getResourceAsImage(String name) throws Exception {
		int i = entry(name);
		// Decodes the PNG straight from the shared pak array.
		return Image.createImage(pak, fileOffset[i], fileLength[i] & 0xFFFF);
	}

	// record stores: purchases and entitlement (RMS_BUY), intro seen, level reached, best score (RMS_PROG)

	static byte[] rms_get(String name) {
		RecordStore rms = null;
		byte[] data = null;
		try {
			rms = RecordStore.openRecordStore(name, false);
			// Only a store holding exactly one record gives data; a missing store throws inside
			// and yields null.
			if (rms.getNumRecords() == 1) {
				data = rms.getRecord(1);
			}
		} catch (Exception e) {
		}
		try {
			if (rms != null) {
				rms.closeRecordStore();
			}
		} catch (Exception e) {
		}
		return data;
	}

	static void rms_put(String name, ByteArrayOutputStream baos) {
		RecordStore rms = null;
		try {
			byte[] data = baos.toByteArray();
			rms = RecordStore.openRecordStore(name, true);
			// A store without exactly one record gets a new record added; with one, record 1 is
			// replaced.
			if (rms.getNumRecords() != 1) {
				rms.addRecord(data, 0, data.length);
			} else {
				rms.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (rms != null) {
				rms.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Read once: Agent and InGame call this on every spawn, and every change to these values is
	 * saved at once, so the copy in memory is the one that counts.
	 */
	public static void loadRMS() {
		if (rmsLoaded) {
			return;
		}
		// Set before reading, so a damaged record is not read again.
		rmsLoaded = true;
		byte[] data = rms_get(RMS_BUY);
		// No record leaves the defaults in place.
		if (data != null) {
			try {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
				// The order matches saveRMS: int, int, int, boolean, int, boolean, boolean.
				Weapons = dis.readInt();
				fuhuo = dis.readInt();
				// Sets both the default and the current lives.
				DEFAULT_LIVES = PLAYER_LIVES = dis.readInt();
				baocuen = dis.readBoolean();
				isBuyOpen = dis.readInt();
				showjh = dis.readBoolean();
				DeviceUtils.instance.isActive = dis.readBoolean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveRMS() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(Weapons);
			dos.writeInt(fuhuo);
			dos.writeInt(DEFAULT_LIVES);
			dos.writeBoolean(baocuen);
			dos.writeInt(isBuyOpen);
			dos.writeBoolean(showjh);
			// With no DeviceUtils instance the flag is saved as false.
			dos.writeBoolean(DeviceUtils.instance != null && DeviceUtils.instance.isActive);
			rms_put(RMS_BUY, baos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void rms_read() {
		byte[] data = rms_get(RMS_PROG);
		if (data != null) {
			try {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
				// Same order as rms_write: a boolean, a byte and a long.
				has_CG = dis.readBoolean();
				levelReached = dis.readByte();
				hiScore = dis.readLong();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The level reached is kept only with the level-save purchase (baocuen). */
	public static void rms_write() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeBoolean(has_CG);
			// has_CG and hiScore are always kept.
			dos.writeByte(baocuen ? levelReached : 0);
			dos.writeLong(hiScore);
			rms_put(RMS_PROG, baos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
