/*
 * Runs one level of the game, in story or skirmish mode. The constructor reads the tile map,
 * objects, bonuses, enemies, events and pathfinding table from a stream through level_load, builds
 * platform nodes and ground columns, then queues start objects and sorts trigger objects into
 * pool_test. A normal tick advances three clocks (global, team A, team B) at a rate set by bullet
 * time, fires queued objects and events, tests the local player against trigger areas, ticks every
 * object list, deletes marked objects and moves the camera. paintScreen draws a ring-buffer cache
 * of tile columns that camera_tick keeps current through glBorderCaching, then the object lists,
 * HUD, story panel and status overlays. gameStatus and statics shared with Agent, MovingObject and
 * OObject hold the state; the constructor links them and exitInGame clears them.
 */
package com.dorradex.wxqzj;

import java.io.DataInputStream;
import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InGame extends GameStage {
	/**
	 * Static handle on the running level; set at the end of the constructor and cleared by
	 * exitInGame.
	 */
	public static InGame daGame;
	public Agent boss_leftHand;
	public Agent boss_maite;
	public Agent boss_rightHand;
	public Agent boss_toilet;
	public OObject cameraFocusedObject;
	Image chinese_skip;
	/**
	 * Global clock in milliseconds, advanced 30 per tick, or 10 per tick while either bullet time
	 * is active.
	 */
	public long curTime;
	/**
	 * Team A clock: it advances the full 30 per tick when team A's bullet time is active or none
	 * is, and 10 when team B's bullet time is active.
	 */
	public long curTime_a;
	public long curTime_b;
	/**
	 * Platform nodes per map row, in left-to-right order; level_getNode scans a row and relies on
	 * that order.
	 */
	public OObject[][] levelNodes;
	public static boolean Cheng_gong = false;
	/**
	 * The four static tables are indexed by SKIRMISH_C1_MODE or SKIRMISH_TIMER_MODE; in the frag
	 * and flag tables, -1 means no score limit.
	 */
	public static int[] domination_times;
	public static int[] flags_modes;
	public static int[] frags_modes;
	public static long[] skirmish_times;

	public static DeviceImage PlayerPanel;

	private Image key0;

	private Image key1;

	private Image key3;

	/**
	 * Built by spawn_player in story mode or skirmish_start in skirmish; paintScreen draws nothing
	 * of the world while it is null.
	 */
	public static Agent localPlayer;
	public static Image imgsd;
	public static byte WINNING_TEAM;

	public Agent myEnemy;
	int DrawBulltTime = 0;
	public Agent myTeamate;
	Image skip;
	/**
	 * Object lists here are OObject heads: elements hang off next and carry their payload in data,
	 * and addElementBefore(x, null) appends.
	 */
	public OObject team_a = new OObject();
	public MovingObject skirmish_flag_b;
	public boolean skirmish_ready;
	public int spawn_amount;
	public int tryTime=0;
	public long spawn_lastTime;
	public boolean spawn_visible;
	public byte walker_oldWeapon;
	public int walker_oldAmmo;
	public boolean whiteFlash;
	/**
	 * Starts true; on the first playing tick where the local player stands on ground, it turns
	 * into story_mode.
	 */
	public boolean story_mode_pending = true;
	public boolean story_mode;
	public boolean story_panel_noise = true;
	public byte story_char_index;
	public int story_panel_height;
	/**
	 * Maps a player_type to the portrait index used for the story panel.
	 */
	public static byte[] story_remap_char;
	public int story_lines_per_page;
	public int story_s_currentPage;
	public int story_s_amountOfPages;
	public String[] story_s_currentString;
	public String story_s_all_string;
	public byte story_endEvent;
	public static boolean story_showPanel;
	public boolean story_forceClose;
	public static byte[] remap_friend;
	public static byte LEVEL_TEAM;

	public static final byte LEVEL_TEAM_A = 0;

	public static final byte LEVEL_TEAM_B = 1;
	public static final byte BOSS_AMOUNT_OF_NODE = 10;
	public static final byte BOSS_MAX_AMPLITUDE_X = 7;
	public static final byte BOSS_MAX_AMPLITUDE_Y = 7;
	public static final short BOSS_MAX_SPEED = 1200;
	public static final byte BOSS_DANGLE = 3;
	/**
	 * Multiplier applied to the summed neighbour pulls in boss_tick.
	 */
	public static final short K = 51;
	public DeviceImage[] tiles;
	/**
	 * Two arms, each BOSS_AMOUNT_OF_NODE nodes stored as x,y pairs in fixed point with 10
	 * fractional bits; pair 0 is the body anchor and pair 9 (entries 18 and 19) sits at the hand.
	 */
	public int[][] boss_pos;
	public int[][] boss_vel;
	public int boss_startX;
	public int boss_startY;
	public int boss_speedX_l;
	public int boss_speedY_l;
	public int boss_speedX_r;
	public int boss_speedY_r;
	public short boss_angle;
	public int boss_left_targetX;
	public int boss_left_targetY;
	public int boss_right_targetX;
	public int boss_right_targetY;
	public long boss_nextLeftAttack;
	public long boss_nextRightAttack;
	public long boss_lastNodeDying;
	/**
	 * Starts at -1 so the first death step in boss_tick advances to node 0.
	 */
	public int boss_currentNodeDying = -1;
	public boolean boss_armReady;
	public boolean boss_dying;
	public boolean boss_activated;
	public int boss_maxLife;
	public int boss_life;
	public boolean menuVisible;
	public OObject particles = new OObject();
	public OObject deleteList = new OObject();
	public OObject bullets_a = new OObject();
	public OObject bullets_b = new OObject();
	public boolean createSpecialFx = true;
	public OObject staticObjects = new OObject();
	public OObject specialBoss = new OObject();
	public OObject bonuses = new OObject();
	public OObject specialFX = new OObject();
	public static final byte GAME_STATUS_PLAYING = 1;
	public static final byte GAME_STATUS_READY = 2;
	public static final byte GAME_STATUS_DEAD = 3;
	public static final byte GAME_STATUS_WIN = 4;
	public static final byte GAME_STATUS_WINMENU = 5;
	public static final byte GAME_STATUS_PAUSE = 6;
	public static final byte GAME_STAUS_FUHUO = 88;
	/**
	 * Besides the named constants, also takes GAME_STAUS_FUHUO and 100, the help screen entered
	 * when Isdraw is false.
	 */
	public byte gameStatus = GAME_STATUS_READY;
	public long gameStatusTime;
	public long lastWinTime;
	public static long playingTime;
	public OObject team_b = new OObject();
	public int numCellsX;
	public int numCellsY;
	public int mapWidth;
	public int mapHeight;
	public int mapStartX;
	public int mapStartY;
	public int colx;
	public int coly;
	/**
	 * These four per-tile tables are chosen from the *_lut arrays by LEVEL_ENV in level_load and
	 * indexed by tile number.
	 */
	public boolean[] tiles_isRemaped;
	public boolean[] tiles_isBlockable;
	public byte[] tiles_angle;
	public boolean[] tiles_isNonPassable;
	public int numTiles;
	/**
	 * Indexed [column][row], with row 0 at the bottom; -1 marks an empty cell.
	 */
	public byte[][] currentMap;
	public OObject[] obj_list;
	public OObject[] enemy_list;
	public OObject[] event_list;
	/**
	 * For each ordered pair of distinct nodes, two bytes; the second is read from the stream only
	 * when the first is nonzero.
	 */
	public byte[][][] astar;
	public byte astar_nodesCnt;
	/**
	 * ground_node first, then every platform node; each node's hash holds its index here.
	 */
	public OObject[] allNodes;
	public OObject ground_node;
	/**
	 * Per column, the first column of its ground run from the left and one past its ground run
	 * from the right, as level_load computes them.
	 */
	public short[] ground_leftSides;
	public short[] ground_rightSides;
	public byte[] bonuses_ammo;
	public byte[] bonuses_type;
	public OObject pool_test = new OObject();
	public OObject pool_aera = new OObject();
	public OObject pool_objectsToFire = new OObject();
	public OObject pool_eventsToFire = new OObject();
	public OObject skirmish_random = new OObject();
	public OObject skirmish_spawnPoint_1 = new OObject();
	public OObject skirmish_spawnPoint_2 = new OObject();
	public OObject pool_skirmish_timedObject = new OObject();
	public OObject skirmish_ctrPts = new OObject();
	public Agent[] skirmish_players;
	/**
	 * Team of the last frag banner, or -1 for none; tick clears it 3000 ms of playingTime after
	 * skirn_fragTeamTime.
	 */
	public byte skirm_fragTeam = -1;
	public long skirn_fragTeamTime;
	public static boolean wasEndLoadGame;
	/**
	 * Remaining skirmish time in ms; -1 means the match has no clock.
	 */
	public long skirmish_availableTime = -1L;
	public MovingObject[] skirmish_ctrls_mo;
	public byte[] skirmish_ctrls_assignedTeams;
	/**
	 * Two occupation counters per control point, both starting at
	 * SKIRMISH_DOMINATION_TIME_TO_OCCUPATE.
	 */
	public short[][] skirmish_ctrls_timers;
	public static int judian_a;
	public static int judian_b;
	public static int judianshu_a;
	public static int judianshu_b;
	public MovingObject skirmish_flag_moving_a;
	public OObject skirmish_flag_a_spawner;
	public MovingObject skirmish_flag_a;
	public int skirmish_flag_cnt_a;
	public MovingObject skirmish_flag_moving_b;
	public OObject skirmish_flag_b_spawner;
	public int skirmish_flag_cnt_b;
	public MovingObject skirmish_ctfspawner_a;
	public MovingObject skirmish_ctfspawner_b;
	public int frags_team_a;
	public int frags_team_b;
	public byte airStrikeRemaining;
	/**
	 * Fixed-point margin: 20000 >> 10 is about 19 pixels added beyond each view edge when
	 * camera_left and camera_right are computed.
	 */
	public static final int CAMERA_VIRTUAL_OFFSCREEN = 10000 * 2;
	public boolean camera_moving;
	public boolean camera_smooth;
	public OObject camera_target_oobject;
	public MovingObject camera_target_movingobject;
	public byte camera_event_to_send = -1;
	public boolean camera_locked;
	public boolean camera_lockY;
	public int camera_speed = 1024;
	/**
	 * Camera coordinates are fixed point with 10 fractional bits; the real position is the one
	 * after clamping to map_test bounds.
	 */
	public int camera_pos_x, camera_pos_y;
	public int camera_real_pos_x, camera_real_pos_y;
	public int camera_left, camera_right;
	public boolean camera_blocked;
	/**
	 * mapStartX before the current camera_tick, compared against the new value to decide how much
	 * of the tile cache to redraw.
	 */
	public int oldMapStartX = -48;
	public static final int BG_ANIME_TIME = 25;
	public static final int BG_SPEED = 2;
	public int bg_posX;
	public long bg_lastAnime;
	public static int bcolor;
	/**
	 * While bullet time is active the gauge loses bullet_time_offset each time curTime passes
	 * bullet_time_delay; at 10 ms per tick that is 5 every 6 ticks, so a full 255 gauge lasts 51
	 * steps, about 306 ticks.
	 */
	public static final long bullet_time_delay = 50;
	public static final short bullet_time_offset = 5;
	public static final int BULLET_TIME_FACTOR = 3;
	public short bullet_time_a;
	public short bullet_time_b;
	public boolean bullet_time_activated_a;
	public boolean bullet_time_activated_b;
	public long bullet_time_lastAnime;
	public byte bullettime_nonAffectedTeam = -1;
	public byte oldStatus;
	public int timeAdder;
	public final static int BULLET_TIME_RECT_WIDTH = 40;
	public final static int BULLET_TIME_RECT_HEIGHT = 4;
	public static final byte SPAWN_FLASHES_2 = 15;
	/**
	 * Pixels per tile; world coordinates shift these by 10 bits, so one tile is 24576 units.
	 */
	public static final int TILE_WIDTH = 24;
	public static final int TILE_HEIGHT = 24;
	public int halfViewWidth;
	public int halfViewHeight;
	public int viewWidth;
	public int viewHeight;
	public static boolean doLoadMenu;
	public static final int WIN_BEFORE_MENU = 2000;

	public static final short SKIRMISH_DOMINATION_TIME_TO_OCCUPATE = 1000;

	/**
	 * Domination pools count down: a frag removes POINTS_DOM_FRAG from the scorer's own pool.
	 */
	public static final int POINTS_DOM_FRAG = 100000;
	public static final int POINTS_DOM_TIME = 200;
	public int spoints_team_b;

	public int spoints_team_a;
	public static int BUY_WEAPON = -1;
	public static boolean save;
	public Image gameover;
	public Image img_fuhuo;

	public static byte LEVEL_ENV;
	public static final byte LEVEL_ENV_OUTSIDE_1 = 0;
	public static final byte LEVEL_ENV_OUTSIDE_2 = 1;
	public static final byte LEVEL_ENV_INSIDE_1 = 2;
	public static final byte LEVEL_ENV_INSIDE_2 = 3;
	public static byte[] vertical_readjust_index;

	public static byte[] angle_in1;
	public static byte[] angle_in2;
	public static byte[] angle_out1;
	public static byte[] angle_out2;
	public static boolean[] isBlockable_in1;
	public static boolean[] isBlockable_in2;
	public static boolean[] isBlockable_out1;
	public static boolean[] isBlockable_out2;
	public static boolean[] isNonPassable_in1;
	public static boolean[] isNonPassable_in2;
	public static boolean[] isNonPassable_out1;
	public static boolean[] isNonPassable_out2;
	public static boolean[] isRemapped_in1;
	public static boolean[] isRemapped_in2;
	public static boolean[] isRemapped_out1;
	public static boolean[] isRemapped_out2;

	/**
	 * Per-environment tile tables, indexed by LEVEL_ENV values 0 to 3.
	 */
	public static byte[][] angle_lut = new byte[4][];
	public static boolean[][] isRemapped_lut = new boolean[4][];
	public static boolean[][] blockable_lut = new boolean[4][];
	public static boolean[][] isNonPassable_lut = new boolean[4][];
	public final static int NUM_TILE_DODGY_NUMBER = 12;
	public static boolean LEVEL_MULTIPLAYER;
	public static byte LEVEL_MODE;
	public static final byte LEVEL_MODE_STORY = 0;
	public static final byte LEVEL_MODE_SKIRMISH = 1;

	/**
	 * Reads the level from dis, then sets up menus, objects, trigger pools, the tile cache and
	 * sounds; gameStatus ends as PLAYING, or 100 when Isdraw is false.
	 */
	public InGame(DataInputStream dis, byte mode, byte env, boolean multiplayer, byte team) {
		super((byte) -3);
		Agent.updateHud = true;
		MENU_MODE_INGAME = true;
		menu_arrows = DeviceImage.sprites[DeviceImage.SPR_MENU_ARROW];
		textOffsetY = MENU_BUTTON_HEIGHT - boldFont.getHeight() >> 1;
		MENU_BORDER_TOP = 20;
		MovingObject.walker_arrow = null;

		LEVEL_MODE = mode;
		LEVEL_ENV = env;
		LEVEL_MULTIPLAYER = multiplayer;
		LEVEL_TEAM = team;

		// In skirmish the clock and both domination pools start from the static tables, so both
		// teams begin with the same points.
		if (LEVEL_MODE == LEVEL_MODE_SKIRMISH) {
			skirmish_availableTime = skirmish_times[SKIRMISH_TIMER_MODE];
			spoints_team_a = spoints_team_b = domination_times[SKIRMISH_C1_MODE];
		}
		viewWidth = DeviceUtils.width;
		viewHeight = DeviceUtils.height;
		halfViewWidth = DeviceUtils.width / 2;
		halfViewHeight = DeviceUtils.height / 2;

		try {
			// loadingMax and loadingCnt drive the loading progress; the enemy table is read only
			// once, adding two steps the first time.
			loadingMax = 9;
			loadingCnt = 0;
			if (Agent.pre_enemy_byteChars == null) {
				loadingMax += 2;
				DataInputStream enemiesStream = new DataInputStream(getResourceAsBAIS("Enemies.dat"));
				MovingObject.loadEnemies(enemiesStream);
				enemiesStream.close();
				loadingCnt += 2;
			}
			key0 = Image.createImage("/0.png");
			key1 = Image.createImage("/1.png");
			key3 = Image.createImage("/3.png");
			OObject.game = this;
			DeviceImage.loadLevel();
			PlayerPanel = new DeviceImage("zhuangt.png");

			tiles = DeviceImage.cached_tiles_i;
			level_load(dis);
		} catch (Exception e) {
			e.printStackTrace();
		}

		menuBoard_init(true, 0);
		MovingObject.initForGame(this);
		int i;
		// The low four AM bits pick activation: AM_START objects fire on the first tick, AM_CROSSX
		// and AM_AREA objects wait in pool_test for the player.
		for (i = 0; i < obj_list.length; i++) {
			byte am = (byte) (obj_list[i].AM & 0xf);
			if (am == OObject.AM_START) {
				queueObject(i);
			} else if ((am == OObject.AM_CROSSX) || (am == OObject.AM_AREA)) {
				// keep pool_test sorted by the left edge of the activation area
				int x = obj_list[i].am_collision_x1;
				OObject node;
				// The new object goes before the first node whose x1 is not smaller, so with x1
				// values 5 and 9 an object at 7 lands between them; a null node appends at the
				// end.
				for (node = pool_test.next; node != null; node = node.next) {
					if (((OObject) node.data).am_collision_x1 >= x) {
						break;
					}
				}
				pool_test.addElementBefore(obj_list[i], node);
			}
		}
		lines_init(30);
		daGame = this;
		loadRMS();
		closeStream();
		// Clears the top-left tile of glCacheGround to the background colour; the loop runs only
		// for i = 0, so only frame 6 is drawn.
		Graphics g = glCacheGround_g;
		g.setColor(DeviceImage.bg_color);
		g.fillRect(0, 0, TILE_WIDTH, TILE_HEIGHT);
		if (DeviceImage.sprites[DeviceImage.SPR_T_4] != null) {
			DeviceImage img1 = DeviceImage.sprites[DeviceImage.SPR_T_4][6];
			DeviceImage img2 = DeviceImage.sprites[DeviceImage.SPR_T_4][7];
			for (i = 0; i < 1; i++) {
				(i % 2 == 0 ? img1 : img2).drawImage(g, 0, i * TILE_HEIGHT);
			}
		}

		loadingCnt++;
		glCacheRefresh();
		loadingCnt++;
		// Prepares weapon-change sounds for indices 0 to 5.
		for (int j = 0; j < 6; j++) {
			Music.MyMusic.initChangeWeapon(j);
		}
		
		Music.MyMusic.InitChiDaoJu();
		// With Isdraw false the level opens on status 100, which paintScreen shows as a help
		// screen until fire or a corner tap.
		if (!Isdraw) {
			System.out.println("迷你模式游戏中吗？？？");
			gameStatus = 100;
		}else{
			System.out.println("普通游戏游戏中吗？？？？？");
			gameStatus = GAME_STATUS_PLAYING;
		}
		System.gc();
		// Drops key presses made during loading so they do not act on the first tick.
		DeviceUtils.inputBuffer = 0;
	}

	@Override
	public void hideNotify() {
	}

	public void queueObject(int index) {
		// Objects queued here fire at the next tick, which empties the pool.
		pool_objectsToFire.addElementBefore(obj_list[index], null);
	}

	/**
	 * Negative indices are ignored. static_life counts down per call and the event is queued once
	 * it reaches 0 or below, so a value of 2 needs two calls; every later call queues it again.
	 */
	public void queueEvent(int index) {
		if (index >= 0) {
			if ((--event_list[index].static_life) <= 0) {
				pool_eventsToFire.addElementBefore(event_list[index], null);
			}
		}
	}

	/**
	 * story_mode stops canTick, and the next tick turns WIN into WINMENU; boss_life is zeroed for
	 * the HUD bar.
	 */
	public void setToEnd() {
		story_mode = true;
		gameStatus = GAME_STATUS_WIN;
		boss_life = 0;
	}

	/**
	 * Starts at the first spawn point of the team list and steps randAbs(hash) nodes forward; the
	 * list must hold at least one node and more nodes than that step count.
	 */
	public OObject skirmish_getSpawner(boolean teamA) {
		OObject spawner = skirmish_spawnPoint_1;
		if (teamA == false)
			spawner = skirmish_spawnPoint_2;
		OObject curNode = spawner.next;
		OObject realSpawner = (OObject) curNode.data;
		int cnt = MovingObject.randAbs(spawner.hash);
		for (int i = 0; i < cnt; i++) {
			curNode = curNode.next;
			realSpawner = (OObject) curNode.data;
		}
		return realSpawner;
	}

	/**
	 * Slot i reads its type at SKIRMISH_PLAYERS_TYPES[2i] and frame at [2i+1]; type -1 leaves the
	 * slot empty. Slot 1 is on team A, because teamA turns false after the first pass, and slots 2
	 * and 3 are on team B.
	 */
	public void skirmish_start() {
		boolean teamA = true;
		skirmish_players = new Agent[4];
		int i;
		for (i = 1; i < 4; i++) {
			byte playerType = SKIRMISH_PLAYERS_TYPES[i << 1];
			byte playerFrame = SKIRMISH_PLAYERS_TYPES[(i << 1) + 1];
			if (playerType != -1) {
				OObject spawner = skirmish_getSpawner(teamA);
				
				skirmish_players[i] = new Agent(spawner.posX >> 10, spawner.posY >> 10, playerFrame, teamA);
				skirmish_players[i].skirmish_playerNumber = i;
			}
			teamA = false;
		}
		{
			// Slot 0 is always the local player on a team A spawn point, with lives reset to
			// PLAYER_LIVES.
			OObject spawner = skirmish_getSpawner(true);
			skirmish_players[0] = localPlayer = new Agent(MovingObject.PLAYER_TYPE_PLAYER, spawner.posX >> 10, spawner.posY >> 10, team_a,
					SKIRMISH_PLAYERS_TYPES[1]);
			Agent.lives = PLAYER_LIVES;
		}
		localPlayer.skirmish_playerNumber = 0;
		for (i = 0; i < 4; i++) {
			Agent agent = skirmish_players[i];
			if (agent != null) {
				// Slots 0 and 1 are teammates, and so are 2 and 3: for i = 2, ((2 + 1) % 2) + 2
				// gives 3, and for i = 3 it gives 2.
				if (i < 2) {
					agent.bot_teamate = skirmish_players[(i + 1) % 2];
					agent.bot_enemy1 = skirmish_players[2];
					agent.bot_enemy2 = skirmish_players[3];
				} else {
					agent.bot_teamate = skirmish_players[((i + 1) % 2) + 2];
					agent.bot_enemy1 = skirmish_players[0];
					agent.bot_enemy2 = skirmish_players[1];
				}
			}
		}
		// Bots choose targets only after every slot's teammate and enemy links are set, because
		// the links point at other slots.
		for (i = 1; i < 4; i++) {
			if (skirmish_players[i] != null) {
				skirmish_players[i].bot_assign_enemy(null);
			}
		}

		// Domination: one control object per point in skirmish_ctrPts, where hash holds the count;
		// the arrays are sized by hash, so the list must have exactly that many nodes.
		if (SKIRMISH_MODE == 2) {
			int[] ctrlsDims = new int[2];
			int ctrlsCnt = skirmish_ctrPts.hash;
			skirmish_ctrls_assignedTeams = new byte[ctrlsCnt];
			MovingObject[] objects = new MovingObject[ctrlsCnt];
			ctrlsDims[0] = ctrlsCnt;
			ctrlsDims[1] = 2;
			skirmish_ctrls_mo = objects;
			// Builds a [ctrlsCnt][2] short array in one call.
			skirmish_ctrls_timers = (short[][]) Array.newInstance(short.class, ctrlsDims);
			OObject curNode = skirmish_ctrPts.next;
			i = 0;
			while (curNode != null) {
				OObject obj = (OObject) curNode.data;
				curNode = curNode.next;

				skirmish_ctrls_mo[i] = MovingObject.createSkirmishObject(this, 1, obj.posX,
						obj.posY);
				// Each control object keeps its row index into the assignedTeams and timers
				// arrays.
				skirmish_ctrls_mo[i].anim_offs_y_dir_skirmish_index = (byte) i;
				i++;
			}
			for (i = 0; i < ctrlsCnt; i++) {
				// -1 marks a point owned by no team.
				skirmish_ctrls_assignedTeams[i] = -1;
				skirmish_ctrls_timers[i][0] = SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
				skirmish_ctrls_timers[i][1] = SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
			}
		} else if (SKIRMISH_MODE == 1) {
			OObject spawner = skirmish_getSpawner(true);
			skirmish_ctfspawner_a = MovingObject.createSkirmishObject(this, 0,
					spawner.posX, spawner.posY);
			spawner = skirmish_getSpawner(false);
			skirmish_ctfspawner_b = MovingObject.createSkirmishObject(this, 0,
					spawner.posX, spawner.posY);

			spawner = skirmish_flag_a_spawner;
			skirmish_flag_a = MovingObject.createSkirmishObject(this, 2, spawner.posX,
					spawner.posY);
			skirmish_flag_a.TEAM = MovingObject.TEAM_A;
			skirmish_flag_a.static_frame = 3;

			spawner = skirmish_flag_b_spawner;
			skirmish_flag_b = MovingObject.createSkirmishObject(this, 2, spawner.posX,
					spawner.posY);
			skirmish_flag_b.TEAM = MovingObject.TEAM_B;
			skirmish_flag_b.static_frame = 2;
		}

		// Centres the camera before the match starts.
		camera_tick();
		skirmish_ready = true;
	}

	/**
	 * In skirmish it only registers the spawn point with team 0's or the other team's list,
	 * creating its marker when createIT is set. In story mode only team 0, player 0 creates the
	 * local player.
	 */
	public void spawn_player(byte team, byte playerNumber, OObject spawner, boolean createIT) {
		if (LEVEL_MODE == LEVEL_MODE_SKIRMISH) {
			if (team == 0) {
				skirmish_spawnPoint_1.addElementBefore(spawner, null);
			} else {
				skirmish_spawnPoint_2.addElementBefore(spawner, null);
			}
			if (createIT) {
				MovingObject.createSkirmishObject(this, 0, spawner.posX, spawner.posY);
			}
		} else {
			if (team == 0 && playerNumber == 0) {

				localPlayer = new Agent(MovingObject.PLAYER_TYPE_PLAYER, spawner.posX >> 10, spawner.posY >> 10, team_a, (byte) player_type);
				// Lives reset to DEFAULT_LIVES only when that is 2 and niu is false; niu is
				// cleared either way, so a set niu skips exactly one reset.
				if (GameStage.DEFAULT_LIVES == 2 && Agent.niu == false) {
					Agent.lives = GameStage.DEFAULT_LIVES;
				}
				Agent.niu = false;
				System.out.println("localPlayer.lives>>>>>>>>>\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a>>>>>>>>>>>>>>>>>>"
						+ Agent.lives);
				// The new player may stand far from the old view, so the camera is centred and the
				// whole cache redrawn.
				camera_tick();
				glCacheRefresh();
			}
		}
	}

	/**
	 * Walks the index list backwards; each entry indexes bonuses_type and bonuses_ammo. Types -1
	 * and 0 spawn nothing, 12 starts an air strike, 14 places a walker, and any other type becomes
	 * a pickup with its ammo.
	 */
	public void spawn_bonus(byte[] bonuses, int posX, int posY, boolean random, OObject assoc) {
		if (bonuses != null) {
			for (int i = bonuses.length - 1; i >= 0; i--) {
				int bonusIndex = bonuses[i];
				byte type = this.bonuses_type[bonusIndex];
				byte ammo = bonuses_ammo[bonusIndex];
				MovingObject walkerObject;
				switch (type) {
				case -1:
					continue;
				case 0:
					continue;
				case 12:
					// air strike: four bullets dropped from behind the left edge of the camera
					int pad = (viewHeight << 10) / 4;
					int spawnX = camera_left - 147456;
					int spawnY = (MovingObject.groundCells[spawnX / (TILE_WIDTH << 10)] + 1) * (TILE_HEIGHT << 10);
					// The x gaps shrink as 90000, 45000, 30000 and 22500 units, while y grows by a
					// quarter of the view height for each bullet.
					int pad2 = (150 * 150 * 4);
					for (int j = 0; j < 4; j++) {
						spawnX -= pad2 / (j + 1);
						spawnY += pad;
						MovingObject.createBullet(null, this, (byte) 7, spawnX >> 10, spawnY >> 10, 0);
					}
					airStrikeRemaining = 4;
					continue;
				case 14:
					walkerObject = new MovingObject();
					byte walkerType = 0;
					// walkerType is 0, so the last argument is false; the walker is 44 by 40 with
					// 300 life and lives in the particles list, so it ticks and draws with them.
					walkerObject.init(MovingObject.MO_TYPE_WALKER, posX >> 10, posY >> 10, 44, 40, walkerType != 0);
					walkerObject.maxLife = 300;
					walkerObject.life = 300;
					walkerObject.frm_body = DeviceImage.sprites[DeviceImage.SPR_MBODY];
					walkerObject.static_frame = 2;
					walkerObject.container = particles;
					walkerObject.container.addElementBefore(walkerObject, null);
					walkerObject.isAnimated = false;
					walkerObject.TEAM = MovingObject.TEAM_B;
					continue;
				default:
					break;
				}
				// Random drops get speeds randAbs(4) and rand(3) + 5; staticCreator links the
				// pickup back to the object that dropped it.
				if (random) {
					new MovingObject(posX >> 10, posY >> 10, MovingObject.randAbs(4),
							MovingObject.rand(3) + 5, type, ammo).staticCreator = assoc;
				} else {
					new MovingObject(posX >> 10, posY >> 10, 0, 0, type, ammo).staticCreator = assoc;
				}
			}
		}
	}

	public void spawn_static(OObject spawner, byte frame, short life) {
		// The created object is stored on the spawner as its associatedObject.
		spawner.associatedObject = new MovingObject(spawner, frame, life);
	}

	/**
	 * Spawns enemyInfo.OT agents and counts each in spawner.static_life. With single set they
	 * appear at the spawner; otherwise at a camera edge, on the ground one column beyond it.
	 */
	public void spawn_enemy(OObject spawner, byte enemyIndex, boolean single) {
		OObject enemyInfo = enemy_list[enemyIndex];
		int spawnX = spawner.posX;
		int spawnY = spawner.posY;
		for (int i = 0; i < enemyInfo.OT; i++) {
			spawner.static_life++;
			int realSpawnX = spawnX;
			int realSpawnY = spawnY;
			if (!single) {
				// camera_left equals camera_right only before camera_tick has run, so it is run
				// here to get real edges.
				if (camera_left == camera_right) {
					camera_tick();
				}
				// Low AM bits: 0 spawns at the left edge, 2 picks a side at random, any other
				// value the right edge.
				int dir = enemyInfo.AM & 0xf;
				if (dir == 2) {
					dir = MovingObject.rand(2);
				}
				if (dir < 0) {
					dir = -dir;
				}
				if (dir == 0) {
					realSpawnX = camera_left;
					dir = -1;
				} else {
					realSpawnX = camera_right;
					dir = 1;
				}
				// For example camera_left at 49152 is column 2, so a left spawn goes to column 1;
				// columns are clamped to 1 through numCellsX - 3.
				int destCellX = (realSpawnX / (TILE_WIDTH << 10)) + dir;
				if (destCellX < 1)
					destCellX = 1;
				if (destCellX >= (numCellsX - 2))
					destCellX = (numCellsX - 2) - 1;
				int destCellY = MovingObject.groundCells[destCellX] + 1;
				// Adds up to 2048 units, about two pixels, of random x, and places y 15360 units,
				// 15 pixels, above the bottom of the cell over the ground.
				realSpawnX = (TILE_WIDTH << 10) * destCellX;
				realSpawnX += MovingObject.rand(2048);
				realSpawnY = (TILE_HEIGHT << 10) * destCellY + 15360;
			}
			// Keeps the spawn at least one tile inside both map edges whatever the spawn mode.
			if (realSpawnX < (TILE_WIDTH << 10))
				realSpawnX = (TILE_WIDTH << 10);
			if (realSpawnX + (TILE_WIDTH << 10) >= MovingObject.MAX_X)
				realSpawnX = MovingObject.MAX_X - ((TILE_WIDTH << 10) + 1);

			Agent latestAgent;
			// Frame 3 and above is a regular enemy put in team_b or team_a by oe_bool; frame 2
			// becomes myEnemy facing 1, and lower frames become myTeamate with the partner of the
			// player's type.
			if (enemyInfo.frame >= 3) {
				latestAgent = new Agent(spawner, enemyInfo, enemyInfo.frame, (byte) enemyInfo.hash, realSpawnX,
						realSpawnY, enemyInfo.oe_bool ? team_b : team_a);
			} else if (enemyInfo.frame == 2) {
				latestAgent = new Agent(realSpawnX >> 10, realSpawnY >> 10, (byte) 3, !enemyInfo.oe_bool);
				myEnemy = latestAgent;
				myEnemy.facing = 1;
			} else {
				latestAgent = new Agent(realSpawnX >> 10, realSpawnY >> 10, remap_friend[player_type],
						!enemyInfo.oe_bool);
				myTeamate = latestAgent;
			}
			// TEAM is set from oe_bool afterwards whatever the branch: true gives 1, false gives
			// 0.
			latestAgent.TEAM = enemyInfo.oe_bool ? (byte) 1 : (byte) 0;
		}
	}

	public void bulletTime_disable() {
		bullet_time_activated_b = false;
		bullet_time_activated_a = false;
		bullettime_nonAffectedTeam = -1;
	}

	/**
	 * Hands control back: the next tick sees doLoadMenu and swaps in a menu stage, reading save to
	 * decide on high scores. Static links are cleared, and the calling thread sleeps 400 ms
	 * between the collection calls.
	 */
	public void exitInGame(boolean save) {
		InGame.save = save;
		daGame = null;
		deviceScreen.currentGameStage.mode = 1;

		doLoadMenu = true;
		deviceScreen.repaint();
		DeviceImage.bass_last = 0;

		MovingObject.game = null;
		Agent.game = null;
		OObject.game = null;
		System.gc();
		Runtime.getRuntime().gc();
		try {
			Thread.sleep(400);
		} catch (Exception exc) {
		}
		System.gc();
		Runtime.getRuntime().gc();
	}

	public void setToReady() {
		gameStatus = GAME_STATUS_READY;
		DeviceUtils.inputBuffer = 0;
		// Syncs lastFlashTime with gameStatusTime, as setToFuhuo also does.
		lastFlashTime = gameStatusTime;
		menuBoard_init(true, 0);
	}

	/**
	 * Status 88 makes paintScreen show the fuhuo image with its two buttons.
	 */
	public void setToFuhuo() {
		Agent.wuyu1 = true;
		gameStatus = GAME_STAUS_FUHUO;
		DeviceUtils.inputBuffer = 0;
		lastFlashTime = gameStatusTime;
		menuBoard_init(true, 0);
	}

	public static int fuhuo1;

	public void setToDead() {
		System.out.println("这里肯定会进来吧哈哈哈哈哈哈哈哈。");
		gameStatus = GAME_STATUS_DEAD;
		DeviceUtils.inputBuffer = 0;
		menuBoard_init(true, 0);

	}

	/**
	 * Toggles the shop: opening keeps the current status in oldStatus and pauses, closing restores
	 * it; switchMenu below does the same with menu 0 instead of 32.
	 */
	public void switchToShop() {
		DeviceUtils.inputBuffer = 0;
		boolean noChange = false;
		if (menuVisible) {
			Agent.updateHud = true;
			gameStatus = oldStatus;
		} else {
			oldStatus = gameStatus;
			gameStatus = GAME_STATUS_PAUSE;
			System.out.println("问题点1");
			menu_init((byte) 32, noChange);

		}
		menuVisible = !menuVisible;
	}

	public void switchMenu() {
		DeviceUtils.inputBuffer = 0;
		boolean noChange = false;
		if (menuVisible) {
			Agent.updateHud = true;
			gameStatus = oldStatus;
		} else {
			oldStatus = gameStatus;
			gameStatus = GAME_STATUS_PAUSE;
			System.out.println("问题点2");
			menu_init((byte) 0, noChange);
		}
		menuVisible = !menuVisible;
	}

	@Override
	public void tick() {
		if (SMSVisible) {
			Buy_tick();
		} else if (doLoadMenu) {
			DeviceUtils.inputBuffer = 0;
			// After a finished level, skirmish goes to the high-score stage; story mode advances
			// selectedLevel, plays music track selectedLevel % 3 + 1 and opens stage 1.
			if (wasEndLoadGame) {
				if (LEVEL_MODE == LEVEL_MODE_SKIRMISH) {
					GameStage gt = new GameStage((byte) 2);
					deviceScreen.currentGameStage = gt;
					gt.processHighScore(true);
				} else {
					DeviceUtils.isSW_OVER = true;
					GameStage.selectedLevel++;
					DeviceImage.bass_play(GameStage.selectedLevel % 3 + 1);
					deviceScreen.currentGameStage = new GameStage((byte) 1);
				}
				wasEndLoadGame = false;
			} else {
				deviceScreen.currentGameStage = new GameStage((byte) 2);
				if (save) {
					MovingObject.resetLevelStatistics(this);
					processHighScore(LEVEL_MODE == LEVEL_MODE_SKIRMISH);
				}
			}
			doLoadMenu = false;
		} else {
			tick_tooltips();
			// After the app was hidden, the game waits for any key before stepping again.
			if (wasHidden) {
				if (DeviceUtils.inputBuffer != 0) {
					DeviceUtils.inputBuffer = 0;
					wasHidden = false;
				}
			} else if (mode != 0) {
				// refresh2 is 30 / 3 = 10, the slowed step used for teams under bullet time.
				final int refresh = 30;
				final int refresh2 = refresh / BULLET_TIME_FACTOR;
				gameStatusTime += refresh;
				boolean canTick;
				if ((story_mode == false) && (gameStatus == GAME_STATUS_PLAYING)) {
					canTick = true;
				} else {
					canTick = false;
				}
				if (menuVisible == false) {
					// tryTime counts playing ticks while DeviceUtils.instance.isActive is false;
					// the splash and save run only when it equals exactly 5, so they happen once
					// as the count keeps rising.
					if (!isCJ && LEVEL_MODE == LEVEL_MODE_STORY && DeviceUtils.isSW_OVER) {
						if (gameStatus == GAME_STATUS_PLAYING && !story_mode && !DeviceUtils.instance.isActive) {
							tryTime++;
						}

						if (tryTime == 5) {
							DeviceUtils.instance.isSplash = true;
							DeviceUtils.instance.splashState = 0;
							showjh = true;
							saveRMS();
						}

					}
					// WIN becomes WINMENU once, turning off the invincibility cheat and stamping
					// lastWinTime; the menu takes input only after 2000 ms of gameStatusTime, on
					// the 67th tick since 67 × 30 = 2010, and input is dropped before that.
					if (gameStatus == GAME_STATUS_WIN) {
						if (GameStage.CHEATMODE_INVINCIBILITY) {
							GameStage.CHEATMODE_INVINCIBILITY = false;
						}
						gameStatus = GAME_STATUS_WINMENU;
						menu_init((byte) 16, false);
						lastWinTime = gameStatusTime;
					}
					if (gameStatus == GAME_STATUS_WINMENU) {
						canTick = true;
						if (gameStatusTime - lastWinTime > WIN_BEFORE_MENU) {
							menu_tick();
							return;
						} else {
							DeviceUtils.inputBuffer = 0;
						}
					}
					// While isSD is set and isCJ is not, the shop toggles on every tick in any
					// status except DEAD and READY.
					if (gameStatus != GAME_STATUS_DEAD && gameStatus != GAME_STATUS_READY && DeviceUtils.isSD && !isCJ)
					{
						switchToShop();
					}
					if ((gameStatus == GAME_STATUS_READY) || (gameStatus == GAME_STATUS_PLAYING)) {
						// A tap on the 49 by 38 area at 5,5, where the menu icon is drawn, opens
						// the menu unless the weapon purchase prompt is up.
						if (DeviceUtils.pressedPoi(5, 5, 49, 38) && Agent.DrawBuyWeaponIndex == false) {

							switchMenu();
						}
					}
					// READY and DEAD wait on the menu board: while it is open, any input closes
					// it; once closed and menuBoard_tick reports true, READY starts play and DEAD
					// leaves the level with saving.
					if (!canTick) {
						int input = DeviceUtils.inputBuffer;
						switch (gameStatus) {
						case GAME_STATUS_WIN:
						case GAME_STATUS_PAUSE:
						case GAME_STATUS_PLAYING:
						case GAME_STATUS_WINMENU:
							break;
						case GAME_STATUS_READY:
							if ((isOpenMenuBoard) && (menuBoard_tick(isOpenMenuBoard, 0))) {
								if (input != 0) {
									isOpenMenuBoard = false;
									DeviceUtils.inputBuffer = 0;
								}
							} else if ((isOpenMenuBoard == false) && (menuBoard_tick(isOpenMenuBoard, 0))) {

								gameStatus = GAME_STATUS_PLAYING;
							}
							break;
						case GAME_STATUS_DEAD:
							if ((isOpenMenuBoard) && (menuBoard_tick(isOpenMenuBoard, 0))) {
								if (input != 0) {
									isOpenMenuBoard = false;
									DeviceUtils.inputBuffer = 0;
								}
							} else if ((isOpenMenuBoard == false) && (menuBoard_tick(isOpenMenuBoard, 0))) {
								DeviceUtils.inputBuffer = 0;
								exitInGame(true);
							}
							break;
						default:
							break;
						}
					}
					boolean updateBulletTime = false;
					// The gauge steps on curTime, which itself slows to 10 per tick in bullet
					// time, so the drain is timed in slowed time.
					if (curTime - bullet_time_lastAnime > bullet_time_delay) {
						updateBulletTime = true;
						bullet_time_lastAnime = curTime;
					}
					if (bullet_time_a > 255) {
						bullet_time_a = 255;
					}

					if (bullet_time_b > 255) {
						bullet_time_b = 255;
					}
					// during bullet time the non-affected team runs at full speed, everything else at a third
					if (bullet_time_activated_a) {
						curTime += refresh2;
						curTime_a += refresh;
						curTime_b += refresh2;
						if (updateBulletTime) {
							// bullet_time_a is a short, so 3 left after a step becomes -2, is
							// clamped to 0 and switches bullet time off.
							bullet_time_a -= bullet_time_offset;
							if (bullet_time_a <= 0) {
								bullet_time_a = 0;
								bulletTime_disable();
							}
						}
						lines_tick(true);
					} else if (bullet_time_activated_b) {
						curTime += refresh2;
						curTime_a += refresh2;
						curTime_b += refresh;
						if (updateBulletTime) {
							bullet_time_b -= bullet_time_offset;
							if (bullet_time_b <= 0) {
								bullet_time_b = 0;
								bulletTime_disable();
							}
						}
						lines_tick(true);
					} else {
						curTime += refresh;
						curTime_a += refresh;
						curTime_b += refresh;
					}
					// A match ends when the clock hits 0 or a mode-specific limit is met. In the
					// frag and flag modes team 0 wins only with strictly more, so ties go to team
					// 1; in domination the pools count down, so the smaller remaining pool wins
					// and a pool at 0 ends the match.
					if ((LEVEL_MODE == LEVEL_MODE_SKIRMISH) && (gameStatus == GAME_STATUS_PLAYING)) {
						boolean finished = false;
						if (skirmish_availableTime == 0) {
							finished = true;
						}
						switch (SKIRMISH_MODE) {
						case 0: {
							WINNING_TEAM = (byte) ((frags_team_a > frags_team_b) ? 0 : 1);
							int max = frags_modes[SKIRMISH_C1_MODE];
							if ((frags_team_a >= max) || (frags_team_b >= max)) {
								if (max != -1) {
									finished = true;
								}
							}
							break;
						}
						case 1: {
							WINNING_TEAM = (byte) ((skirmish_flag_cnt_a > skirmish_flag_cnt_b) ? 0 : 1);
							int max = flags_modes[SKIRMISH_C1_MODE];
							if ((skirmish_flag_cnt_a >= max) || (skirmish_flag_cnt_b >= max)) {
								if (max != -1) {
									finished = true;
								}
							}
							break;
						}
						case 2:
							WINNING_TEAM = (byte) ((spoints_team_a < spoints_team_b) ? 0 : 1);
							if ((spoints_team_a == 0) || (spoints_team_b == 0)) {
								finished = true;
							}
							break;
						default:
							break;
						}
						if (finished) {
							setToEnd();
							DeviceUtils.inputBuffer = 0;
						}
					}
					{
						// playingTime advances only in active play, so the banner lasts 3000 ms of
						// actual play.
						if (skirm_fragTeam != -1) {
							if (playingTime - skirn_fragTeamTime > 3000) {
								skirm_fragTeam = -1;
							}
						}
					}

					// timeAdder is 30 while ticking or dead and 0 otherwise; the timed bonus
					// spawners count down with it.
					timeAdder = 0;
					if (canTick || (gameStatus == GAME_STATUS_DEAD)) {
						timeAdder = refresh;
					}

					// Both pools are copied and emptied before firing, so anything queued while
					// firing waits for the next tick; copies fire from the last element back.
					OObject[] run_objs = pool_objectsToFire.toArray();
					pool_objectsToFire.removeAll();
					OObject[] run_evts = pool_eventsToFire.toArray();
					pool_eventsToFire.removeAll();
					int i;
					if (run_objs != null) {
						for (i = run_objs.length - 1; i >= 0; i--) {
							run_objs[i].fire();
						}
					}
					if (run_evts != null) {
						for (i = run_evts.length - 1; i >= 0; i--) {
							run_evts[i].fire();
						}
					}

					// spawnX serves as a countdown in ms; at 0 or below one random entry of
					// bonusPack is dropped through OObject.bonus_spawner, and the spawner stays
					// idle until spawnX is set positive again.
					for (OObject tmp = pool_skirmish_timedObject.next; tmp != null; tmp = tmp.next) {
						OObject oo = (OObject) tmp.data;
						if (oo.spawnX > 0) {
							oo.spawnX -= timeAdder;
							if (oo.spawnX <= 0) {
								OObject.bonus_spawner[0] = oo.bonusPack[MovingObject.randAbs(oo.bonusPack.length)];
								spawn_bonus(OObject.bonus_spawner, oo.posX, oo.posY, true, oo);
								oo.static_life = 1;

							}
						}
					}
					int curX;
					OObject newNode;
					if (localPlayer != null) {
						// curX is posX + width2; curY is posY.
						curX = localPlayer.posX + localPlayer.width2;
						int curY = localPlayer.posY;
						// pool_test is sorted by x1. Entries left of curX fire and are removed,
						// crossings at once and areas only with curY inside their box. Static
						// frame -2 objects and activators move to pool_aera. The scan stops at the
						// first non-area entry not yet reached, since all later entries start
						// further right.
						for (OObject node = pool_test.next; node != null; node = newNode) {
							OObject obj = (OObject) node.data;
							newNode = node.next;
							if (obj.am_collision_x1 < curX) {
								if ((obj.AM & 0xf) == OObject.AM_AREA) {
									if ((curX <= obj.am_collision_x2) && (curY >= obj.am_collision_y1)
											&& (curY <= obj.am_collision_y2)) {
										pool_test.removeElement(node);
										obj.fire();
										if (((obj.OT == OObject.OT_STATIC) && (obj.frame == -2))
												|| (obj.OT == OObject.OT_ACTIVATOR)) {
											pool_aera.addElementBefore(obj, null);
										}
									}
								} else {
									pool_test.removeElement(node);
									obj.fire();
								}
							} else {
								if ((obj.AM & 0xf) != OObject.AM_AREA) {
									break;
								}
							}
						}
						// Once the player leaves an area's box, it is dropped from pool_aera and
						// its deactivation event is queued once, then set to -1.
						for (OObject node = pool_aera.next; node != null; node = newNode) {
							OObject obj = (OObject) node.data;
							newNode = node.next;
							if ((curX < obj.am_collision_x1) || (curX > obj.am_collision_x2)
									|| (curY < obj.am_collision_y1) || (curY > obj.am_collision_y2)) {
								pool_aera.removeElement(node);
								if (obj.deActivateEvent >= 0)
									queueEvent(obj.deActivateEvent);
								obj.deActivateEvent = -1;
							}
						}
					}
					if (gameStatus == GAME_STATUS_PLAYING) {
						if (story_mode_pending == true) {
							// Story mode starts only once the player is on ground, with motion
							// stopped and the animation reset.
							if ((localPlayer != null) && (localPlayer.isOnGround == true)) {
								story_mode = true;
								story_mode_pending = false;
								story_panel_noise = true;
								localPlayer.isAiring = false;
								localPlayer.speedY = localPlayer.speedX = 0;
								localPlayer.lastAnimeTime = 0;
								localPlayer.animate();
							}
						} else {
							if (story_mode) {
								menuBoard_tick(true, 0);
								// The dialog sprite slides down by 4 pixels a tick while its y is
								// below -35.
								if (dialogDSJ < -35) {
									dialogDSJ += 4;
								}
								if (story_showPanel) {
									// Input counts only when dialogBIndex is 6. Skip, or a tap in
									// the 50 by 40 area at the top right, ends the whole story;
									// fire or any tap turns the page, and past the last page the
									// next segment loads.
									if (dialogBIndex == 6) {
										story_panel_noise = false;
										boolean story_finished = false;
										if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_BULLET_SKIP) != 0 || DeviceUtils.pressedPoi(vWidth - 50, 45, 50, 40)) {
											story_finished = true;
											DeviceUtils.inputBuffer = 0;
											story_s_amountOfPages = 0;
										}
										if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_FIRE) != 0 || DeviceUtils.pressedPoi(0, 0, vWidth, vHeight)) {
											DeviceUtils.inputBuffer = 0;
											story_s_currentPage++;
											if (story_s_currentPage == story_s_amountOfPages) {
												story_finished = story_nextString();
											}
										}
										// Ending queues story_endEvent, which queueEvent ignores
										// when negative, and parks the dialog sprite above the
										// screen by its own height.
										if (story_finished) {
											story_s_amountOfPages = 0;
											story_showPanel = false;
											queueEvent(story_endEvent);
											story_endEvent = -1;
											dialogDSJ = -DeviceImage.sprites[DeviceImage.SPR_DSJ][0].height;
										}
									} else {
										if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_BULLET_SKIP) != 0) {
											DeviceUtils.inputBuffer = 0;
										}
									}
								}
							}
							// A forced close collapses the panel at once; outside story mode the
							// skip key does so only until the panel is fully open.
							if ((story_mode == false) || (story_forceClose)) {
								if (story_forceClose) {
									story_panel_height = 0;
								}
								if (story_showPanel) {
									if (dialogBIndex != 6) {
										if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_BULLET_SKIP) != 0) {
											DeviceUtils.inputBuffer = 0;
											story_panel_height = 0;
										}
									}
									story_panel_noise = true;
								}
							}
						}
					}
					// The clock clamps at 0, which the end check reads on the next tick.
					if (!story_mode && !story_mode_pending && gameStatus == GAME_STATUS_PLAYING) {
						playingTime += refresh;
						if (skirmish_availableTime != -1) {
							skirmish_availableTime -= refresh;
							if (skirmish_availableTime <= 0) {
								skirmish_availableTime = 0;
							}
						}
					}

					// The spawn arrow toggles every 150 ms of curTime, spawn_amount times in all,
					// then stays hidden; 15 flashes take about 2.4 s at normal speed.
					if ((spawn_amount > 0) && (curTime - spawn_lastTime > 150)) {
						spawn_lastTime = curTime;
						spawn_visible = !spawn_visible;
						spawn_amount--;
						if (spawn_amount == 0) {
							spawn_visible = false;
						}
					}

					switch (LEVEL_ENV) {
					case LEVEL_ENV_OUTSIDE_1:
					case LEVEL_ENV_OUTSIDE_2:
						if (DeviceImage.cached_clouds != null) {
							// Clouds move 2 px every 25 ms and wrap by one image width once fully
							// off to the left.
							if (curTime - bg_lastAnime > BG_ANIME_TIME) {
								bg_lastAnime = curTime;
								bg_posX -= BG_SPEED;
								if (bg_posX < -DeviceImage.cached_clouds.width) {
									bg_posX += DeviceImage.cached_clouds.width;
								}
							}
						}
						break;
					}
					run_movingObject(team_a);
					run_movingObject(team_b);
					run_movingObject(particles);
					run_movingObject(staticObjects);
					run_movingObject(specialBoss);
					// Pickups and bullets move only while ticking or dead, so pause, story and the
					// ready screen freeze them; effects also freeze during bullet time.
					if (canTick || (gameStatus == GAME_STATUS_DEAD)) {
						run_movingObject(bonuses);
						run_movingObject(bullets_a);
						run_movingObject(bullets_b);
					}
					if ((bullet_time_activated_a == false) && (bullet_time_activated_b == false)) {
						run_movingObject(specialFX);
					}
					run_resetAgent(team_a);
					run_resetAgent(team_b);
					// Objects placed in deleteList during the ticks above are deleted only here,
					// after every list has been walked.
					OObject node = deleteList.next;
					while (node != null) {
						((MovingObject) node.data).delete();
						node = node.next;
					}
					deleteList.removeAll();
					camera_tick();
					// Runs on the first tick only: starts music track LEVEL_ENV + 1; both effect
					// loops have a bound of 0 and create nothing.
					if (createSpecialFx) {
						DeviceImage.bass_play(LEVEL_ENV + 1);
						if (LEVEL_ENV == LEVEL_ENV_INSIDE_1) {
							for (int i1 = 0; i1 < 0; i1++) {
								MovingObject.createSpecialFx(this, 0);
							}
						} else if (LEVEL_ENV == LEVEL_ENV_OUTSIDE_2) {
							for (int i1 = 0; i1 < 0; i1++) {
								MovingObject.createSpecialFx(this, 1);
							}
						}
						createSpecialFx = false;
					}
					// UP is cleared every tick, so it acts as a single-tick press.
					DeviceUtils.inputBuffer &= ~DeviceUtils.FF_KEY_UP;
				} else {
					menu_tick();
				}
			}
		}
	}

	/**
	 * Splits milliseconds into h:mm:ss, or m:ss when under an hour; 3725000 gives 1:02:05 and
	 * 65000 gives 1:05.
	 */
	public String longToTime(long msTimeValue) {
		long seconds = msTimeValue / 1000;
		long mins = seconds / 60;
		long hours = mins / 60;
		mins -= hours * 60;
		seconds -= (hours * 60 + mins) * 60;
		String res = "";
		if (hours > 0) {
			res += hours + ":";
			if (mins < 10)
				res += "0";
		}
		res += mins + ":";
		if (seconds < 10)
			res += "0";
		res += seconds;
		return res;
	}

	/**
	 * Ticks each MovingObject in the list in order, reading next after each tick.
	 */
	public void run_movingObject(OObject oo) {
		MovingObject mo;
		OObject node = oo.next;
		while (node != null) {
			mo = (MovingObject) node.data;
			mo.tick();
			node = node.next;
		}
	}

	public void run_resetAgent(OObject oo) {
		Agent agent;
		OObject node = oo.next;
		while (node != null) {
			agent = (Agent) node.data;
			node = node.next;
			agent.ai_closer_friend_test = true;
		}
	}

	/**
	 * story_s_all_string holds segments that start with "$", a speaker character and the text.
	 * Speaker '0' is the player, '1' is portrait 0 and anything else the player's partner.
	 * "$0Hello$1Hi" yields "Hello" first, keeps "$1Hi", then "Hi"; the next call finds nothing
	 * left and returns true.
	 */
	public boolean story_nextString() {
		boolean finished = false;
		if ((story_s_all_string == null) || (story_s_all_string.length() == 0)) {
			story_s_amountOfPages = 0;
			story_s_currentPage = 0;
			story_s_currentString = null;
			finished = true;
		} else {
			int index2;
			String curString = story_s_all_string;
			int index1 = curString.length();
			// Searching from index 1 skips the current segment's own "$".
			if ((index2 = curString.indexOf("$", 1)) != -1) {
				index1 = index2;
			}
			// second character tells who is speaking
			char chararacter = curString.charAt(1);
			if (chararacter == '0') {
				story_char_index = story_remap_char[player_type];
			} else if (chararacter == '1') {
				story_char_index = 0;
			} else {
				story_char_index = story_remap_char[remap_friend[player_type]];
			}
			curString = curString.substring(2, index1);
			story_s_all_string = story_s_all_string.substring(index1, story_s_all_string.length());
			// %U becomes the player's name and %B text entry 238 before CG.parseTxt splits the
			// text into lines with width 150 and '|'.
			curString = OObject.replace(curString, "%U", getRealName(false));
			curString = OObject.replace(curString, "%B", OObject.get(238));
			story_s_currentString = CG.parseTxt(curString, 150 ,
					boldFont, '|');
			index2 = boldFont.getHeight();
			// The panel holds 84 pixels of text: a 14-pixel font gives 6 lines a page, and 13
			// lines then need 3 pages.
			story_lines_per_page = 84 / index2;
			story_s_amountOfPages = story_s_currentString.length / story_lines_per_page;
			if (story_s_currentString.length % story_lines_per_page != 0) {
				story_s_amountOfPages++;
			}
			story_s_currentPage = 0;
		}
		return finished;
	}

	/**
	 * Redraws every cached column from one left of the view through gl_tilesInCache columns on;
	 * mapStartX -240 starts at column 9.
	 */
	public void glCacheRefresh() {
		int startTileX = -mapStartX / TILE_WIDTH - 1;
		int endX = startTileX + gl_tilesInCache;
		for (int tileXPos = startTileX; tileXPos <= endX; tileXPos++) {
			glBorderCaching(tileXPos);
		}
	}

	/**
	 * Columns outside the map are ignored. A column lands in slot tileXPos % gl_tilesInCache; with
	 * 22 slots, column 25 goes to slot 3 at x 72. The column is clipped, then background layers
	 * and tiles are painted bottom-up.
	 */
	public void glBorderCaching(int tileXPos) {
		if ((tileXPos >= 0) && (tileXPos < numCellsX)) {
			// the cache image is a ring buffer of tile columns
			int start_tileX = (tileXPos) % (gl_tilesInCache);
			int start_posX = start_tileX * TILE_WIDTH;
			Image cachedGround = GameStage.glCacheGround;

			int glHeight = glCacheImage.getHeight();
			Graphics g = glCacheImage.getGraphics();
			g.setClip(start_posX, 0, TILE_WIDTH, glHeight);
			g.setColor(DeviceImage.bg_color);
			int nbToFix = DeviceImage.FIX_BOTTOM_LINES;
			int fixHeight = nbToFix * TILE_HEIGHT;
			// Tile rows sit on top of FIX_BOTTOM_LINES extra rows at the bottom of the cache
			// image.
			int i, drawY = glHeight - (numCellsY + 1 + nbToFix) * TILE_HEIGHT;
			if (DeviceImage.cached_bg_2 != null) {
				drawY = glHeight - DeviceImage.cached_bg_2.height - fixHeight;
				int bgW = DeviceImage.cached_bg_2.width;
				g.fillRect(start_posX, 0, TILE_WIDTH, drawY + TILE_HEIGHT);
				for (int x = 0; x < gl_tilesInCache * TILE_WIDTH; x += bgW) {
					DeviceImage.cached_bg_2.drawImage(g, x, drawY);
				}
			}
			drawY = glHeight - (numCellsY + 1 + nbToFix) * TILE_HEIGHT;
			// Inside environment 1 fills everything above the top map row with tile 0.
			if (LEVEL_ENV == LEVEL_ENV_INSIDE_1) {
				while (drawY >= 0) {
					tiles[0].drawImage(g, start_posX, drawY);
					drawY -= TILE_HEIGHT;
				}
			}
			if (DeviceImage.cached_bg_1 != null) {
				drawY = glHeight - fixHeight - 1 * TILE_HEIGHT - DeviceImage.cached_bg_1.height
						+ MovingObject.BG_ADDER[LEVEL_ENV] + 10;
				int bgW = DeviceImage.cached_bg_1.width;
				int x;
				// Aligns the near layer to a multiple of its width; tileXPos 250 with width 100
				// gives x = -200, and twelve copies follow.
				x = -((tileXPos / (bgW)) * bgW);
				for (i = 0; i < 12; i++) {
					DeviceImage.cached_bg_1.drawImage(g, x, drawY);
					x += bgW;
				}
			}
			drawY = glHeight - TILE_HEIGHT - fixHeight;
			int hh = cachedGround.getHeight();

			for (int row = 0; row < numCellsY; row++) {
				g = glCacheImage.getGraphics();
				g.setFont(boldFont);
				int index = currentMap[tileXPos][row];
				if (index != -1) {
					tiles[index].drawImageMixed(g, start_posX, drawY);
				}
				// In inside environment 2, a top-row tile 6 or 7 gets the ground image stacked
				// upward to the top of the cache.
				if ((row == (numCellsY - 1)) && (LEVEL_ENV == LEVEL_ENV_INSIDE_2)
						&& ((index == 6) || (index == 7))) {
					int k = drawY - hh;
					while (k > -hh) {
						g.drawImage(cachedGround, start_posX, k, Graphics.TOP | Graphics.LEFT);
						k -= hh;
					}
				}
				drawY -= TILE_HEIGHT;
			}
		}
	}

	@Override
	public void paintScreen(Graphics g) {
		if (SMSVisible) {
			Buy_paint(g);
		} else if (doLoadMenu) {
			super.paintScreen(g);
		} else {
			try {
				if (fanti) {
					if (gameover == null) {
						
						gameover = Image.createImage("/fanti/gameover.png");
					}
				} else {
					if (gameover == null) {
						
						gameover = Image.createImage("/chinese/gameover.png");
					}
				}
			} catch (Exception e) {
			}

			g.translate(0, -75);
			if (wasHidden) {
				g.setColor(0);
				g.fillRect(0, 0, vWidth, vHeight);
				if (flashing_visible) {
					g.setColor(0xffffff);
					g.drawString("按任意键继续", vWidth >> 1, vHeight >> 1, Graphics.HCENTER | Graphics.TOP);
				}
			} else if (mode != 0) {

				if (localPlayer == null)
					return;

				// Aligns the cache bottom with the view using mapStartY and the story panel
				// height, plus the fixed bottom rows.
				int startY = (viewHeight - glCacheImage.getHeight()) - mapStartY
						- (story_panel_height )
						+ DeviceImage.FIX_BOTTOM_LINES * TILE_HEIGHT;
				int offset1 = ((-mapStartX / TILE_WIDTH));

				int offsetX = -mapStartX - offset1 * TILE_WIDTH;

				// With 22 slots and column 25 at the left edge, the first draw starts at slot x 72
				// and covers drawn pixels of screen; the second draw fills from there.
				int start_tileX = (offset1 % (gl_tilesInCache)) * TILE_WIDTH;
				int drawn = (glCacheImage.getWidth() - offsetX - start_tileX);
				g.setClip(0, 0, Math.min(drawn, DeviceUtils.width), vHeight);
				g.drawImage(glCacheImage, -offsetX - start_tileX, startY, Graphics.TOP | Graphics.LEFT);
				g.setClipOver();
				g.setClip(drawn, 0, Math.min((vWidth - drawn), (DeviceUtils.width - drawn)), vHeight);
				g.drawImage(glCacheImage, drawn, startY, Graphics.TOP | Graphics.LEFT);
				g.setClipOver();
				g.setClip(0, 0, vWidth, vHeight);
				// Any band above the cache image is filled with the background colour.
				if (startY > 0) {
					g.setColor(DeviceImage.bg_color);
					g.fillRect(0, 0, viewWidth, startY);
				}

				// Later lists draw on top: bullets last, and the left hand above team_b but below
				// team_a.
				if (bullet_time_activated_a || bullet_time_activated_b) {
					lines_paint(g);
				}
				draw_movingObject(g, specialFX);
				g.setClipOver();
				draw_movingObject(g, staticObjects);
				if (boss_rightHand != null && (boss_rightHand.life != -2)) {
					boss_rightHand.draw(g, mapStartX, -mapStartY - story_panel_height);
				}

				draw_movingObject(g, bonuses);
				draw_movingObject(g, team_b);
				if ((boss_leftHand != null) && (boss_leftHand.life != -2)) {
					boss_leftHand.draw(g, mapStartX, -mapStartY - story_panel_height);
				}
				draw_movingObject(g, team_a);
				draw_movingObject(g, particles);
				draw_movingObject(g, bullets_a);
				draw_movingObject(g, bullets_b);
				g.translate(0, 75);
				// Story HUD: the bullet-time bar is 39 pixels scaled from 255, so a gauge of 128
				// fills 19 pixels, drawn blue from 100 up and pink below.
				if (LEVEL_MODE != LEVEL_MODE_SKIRMISH) {
					// bullet time gauge
					g.translate(135, -3);

					g.setColor(0xff000000);
					g.drawRect(15, 43, BULLET_TIME_RECT_WIDTH, BULLET_TIME_RECT_HEIGHT);
					g.setColor(0xffffffff);
					g.fillRect(16, 44, 39, 3);

					g.setColor(bullet_time_a < 100 ? 0xffff5577 : 0xff0000ff);
					g.fillRect(16, 44, bullet_time_a * 39 / 255, 3);
					DeviceImage.sprites[DeviceImage.SPR_BULLETTIMEICON][0].drawImage(g, 10, 39);
					g.translate(-135, 3);
					// With the gauge over 100 and bullet time off, the prompt shows on even
					// frames, with a counter cycling 0 to 100.
					if (bullet_time_a > 100 && !bullet_time_activated_a) {
						if (DrawBulltTime % 2 == 0) {
							if (Agent.Touch[8] != null)
								g.drawImage(Agent.Touch[8], 319, 254, 0);
						}
						if (DrawBulltTime < 100)
							DrawBulltTime++;
						else
							DrawBulltTime = 0;
					}


					// Boss bar: the width is scaled through 8 extra bits; life 50 of 200 with 99
					// pixels gives 24.
					if (boss_maxLife > 0) {
						int sx = (DeviceImage.sprites[DeviceImage.SPR_BULLETTIMEICON][0].width + 7) + 40 + 5;
						int hw, sy = (viewHeight - 4) - (4);
						hw = (viewWidth - 2 - DeviceImage.sprites[DeviceImage.SPR_TOOLTIPS][0].width) - sx;
						g.setColor(0, 0, 0);
						g.drawRect(sx, sy, hw, 6);

						g.setColor(255, 255, 255);
						g.fillRect(sx + 1, sy + 1, hw - 1, 5);

						hw--;

						hw = (((boss_life * hw) << 8) / boss_maxLife) >> 8;
						g.setColor(0xcc2299);
						g.fillRect(sx + 1, sy + 1, hw, 5);
					}
				}

				if (story_showPanel && gameStatus != GAME_STATUS_READY) {
					Paint_MenuBoard(g, DeviceUtils.height - 85);
					DeviceImage img = DeviceImage.sprites[DeviceImage.SPR_DSJ][0];
					if (LEVEL_MODE != LEVEL_MODE_SKIRMISH) {
						img.drawImage(g, (DeviceUtils.width - img.width) >> 1, dialogDSJ);
					}
					if (story_panel_noise) {
						if (dialogBIndex < 6) {
						}
					} else {
						// Portrait index is story_char_index + 1; index 1 shows frame 0 instead on
						// one random roll in five.
						int index = story_char_index + 1;
						if (index == 1) {
							if (MovingObject.rand(5) == 1) {
								index = 0;
							} else {
								index = 1;
							}
						}
						DeviceImage img1 = DeviceImage.sprites[DeviceImage.SPR_PORTRAITS][index];
						img1.drawImage(g, (DeviceUtils.width - img1.width) >> 1
						, 58);
						if (story_s_amountOfPages > 0) {
							g.setColor(0xffffff);
							g.setFont(boldFont);
							int fh = boldFont.getHeight();
							// Draws only the current page's lines, clamped at the last line of the
							// text.
							int startIndex = story_lines_per_page * story_s_currentPage;
							int endIndex = startIndex + story_lines_per_page;
							if (endIndex > story_s_currentString.length) {
								endIndex = story_s_currentString.length;
							}
							int curY = (DeviceUtils.height - 125);
							int curX = ((DeviceUtils.width) >> 1) - DeviceImage.sprites[DeviceImage.SPR_ZD_D3][0].width + 13
							;
							while (startIndex < endIndex) {

								g.drawString(story_s_currentString[startIndex], curX, curY - 4,
										Graphics.TOP | Graphics.LEFT);
								curY += fh;
								startIndex++;
							}
							// Skip images load on first use; IsEnglishOrChinese picks the plain
							// one, and fanti the alternative localized one.
							try {
								if (skip == null) {
									skip = Image.createImage("/skipCG.png");
								}
								if (chinese_skip == null) {
									if (fanti) {
										chinese_skip = Image.createImage("/fanti/skip.png");
									} else {
										chinese_skip = Image.createImage("/skip.png");
									}
								}
								if (DeviceUtils.IsEnglishOrChinese) {
									g.drawImage(skip, DeviceUtils.width - skip.getWidth(), 45, 0);
								} else {
									g.drawImage(chinese_skip, DeviceUtils.width - chinese_skip.getWidth(), 45,
											0);
								}

							} catch (Exception e) {
							}
						}
					}

				}
				if (spawn_visible) {
					DeviceImage arrow = DeviceImage.cached_spawn_arrow;
					arrow.drawImage(g, viewWidth - arrow.width - 5 , (viewHeight - arrow.height) >> 1);
				}
				if (SMSVisible) {
					Buy_paint(g);
				} else {
					// A white flash covers a single frame and clears itself.
					if (whiteFlash) {
						whiteFlash = false;
						g.setColor(0xFFFFFFFF);
						g.fillRect(0, 0, viewWidth, viewHeight);
					}
					int offset;
					DeviceImage img;
					offset = 0;
					img = null;
					switch (gameStatus) {
					case GAME_STATUS_WINMENU:
					case GAME_STATUS_PAUSE:
						// The win menu appears only after its 2000 ms delay; pause shows at once.
						if (gameStatus != GAME_STATUS_PAUSE && gameStatusTime - lastWinTime <= WIN_BEFORE_MENU)
							break;
						d3d_drawBackground(g);
						menu_paint(g);
						break;
					case GAME_STATUS_READY:
						Agent.updateHud = true;
						Paint_MenuBoard(g, DeviceUtils.height >> 1);
						if (dialogBIndex == 6) {
							DeviceImage.sprites[DeviceImage.SPR_READY][0].drawImageCenter(g);
						}
						// A tap anywhere on the ready screen acts as fire, which the READY branch
						// of tick then handles.
						if (DeviceUtils.pressedPoi(0, 0, vWidth, vHeight)) {
							DeviceUtils.PressedFire();
						}
						break;
					case GAME_STATUS_DEAD:
						System.out.println("是这里吗？？？？？");
						Paint_MenuBoard(g, DeviceUtils.height >> 1);
						if (dialogBIndex == 6) {
							g.drawImage(gameover, 162, 145, 0);
						}
						// A tap on the game-over screen restores fuhuo from fuhuo1, saves, sets
						// one life and leaves the level.
						if (DeviceUtils.pressedPoi(0, 0, vWidth, vHeight)) {
							GameStage.fuhuo = fuhuo1;
							fuhuo1 = 0;
							saveRMS();

							Agent.lives = 1;
							exitInGame(true);
						}
						break;
					case GAME_STAUS_FUHUO:
						
						try {
							if (img_fuhuo == null) {
								if (DeviceUtils.IsEnglishOrChinese) {
									img_fuhuo = Image.createImage("/fuhuo.png");
								} else {
									if (fanti) {
										img_fuhuo = Image.createImage("/fanti/fuhuo.png");
									} else {
										img_fuhuo = Image.createImage("/chinese/fuhuo.png");
									}
								}
							}
						} catch (Exception e) {
						}
						g.drawImage(img_fuhuo, 103, 60, 0);
						// Yes revives in place and spends one fuhuo. No with zero lives keeps the
						// fuhuo count aside in fuhuo1 and resumes; otherwise it spends a life and
						// reloads stage 1 with niu set, so spawn_player skips its lives reset.
						if (DeviceUtils.pressedPoi(117, 120+40, 100, 29)) {
							Agent.wuyu1 = false;
							System.out.println("点是复活成功");
							localPlayer.resetPlayer();
							gameStatus = GAME_STATUS_PLAYING;
							GameStage.fuhuo--;
							GameStage.saveRMS();
						}
						if (DeviceUtils.pressedPoi(258, 120+40, 100, 29)) {
							Agent.wuyu1 = false;
							System.out.println("点否");
							if (Agent.lives == 0) {
								fuhuo1 = GameStage.fuhuo;
								GameStage.fuhuo = 0;
								gameStatus = GAME_STATUS_PLAYING;
								System.out.println("进到这里来没有啊~~~~~");
							} else {
								Agent.lives--;
								GameStage.PLAYER_LIVES--;
								Agent.niu = true;
								GameStage.deviceScreen.currentGameStage = new GameStage((byte) 1);

							}
						}

						break;
					default:
						break;
					}

					if (offset != 0) {
						img.drawImage(g, (viewWidth - img.width) >> 1, (viewHeight - img.height) >> 1);
					}
					if ((flashing_visible)) {
					}
					if (gameStatus == GAME_STATUS_PLAYING) {
						// The menu icon loads on the first playing frame and is drawn from the
						// next.
						if (GameMenu == null) {
							try {
								GameMenu = Image.createImage("/GameMenu_1.png");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							g.drawImage(GameMenu, 5, 5, 0);
						}

						if (!isCJ) {
							try {
								if (imgsd == null) {
									imgsd = Image.createImage("/378-254.png");
								}
								g.drawImage(imgsd, 5, 50, 0);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Help screen for status 100; fire or a tap in the 60 by 60 top-right area
					// sets Isdraw and starts play.
					if (gameStatus == 100) {
						g.setColor(0);
						g.fillRect(0, 0, vWidth, vHeight);
						MainHelp(g);

						if (DeviceUtils.inputBuffer == DeviceUtils.FF_KEY_FIRE || menu_setPoi(420, 0, 60, 60)) {
							System.out.println("\u662f\u7ee7\u7eed\u6e38\u620f\u5417\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f");
							Isdraw = true;
							GameStage.page = 0;
							gameStatus = GAME_STATUS_PLAYING;
						}
					}


					// Touch controls are hidden while the pause or win menu is shown.
					if (gameStatus != GAME_STATUS_PAUSE && gameStatus != GAME_STATUS_WINMENU) {
						deviceScreen.paintTouch(g);
						deviceScreen.paintMenuTouch(g);
						if (DeviceUtils.islr) {
							DeviceUtils.paintMenu2Touch(g);
						}
					}

				}
			}
		}
	}

	/**
	 * Frag and flag modes show both team counts on the scoreboard frames. Domination draws one
	 * marker per point from the right edge, frame 2 for team 0, 1 for team 1 and 0 for unowned.
	 * judianshu_a and judianshu_b grow by one each frame in which that team holds a point.
	 */
	public void drawSkirmishHud(Graphics g) {
		if (LEVEL_MODE == LEVEL_MODE_SKIRMISH) {
			DeviceImage[] board = DeviceImage.sprites[DeviceImage.SPR_SCOREBOARD];
			int curX, curY, addY;
			curX = (viewWidth - 2) - board[0].width;
			curY = Agent.TouXiangPianYiY + 2;
			addY = board[0].height + 1;
			if (SKIRMISH_MODE == 0) {
				board[1].drawImage(g, curX, curY);
				board[0].drawImage(g, curX, curY + addY);
				DeviceImage.drawBitmapString(g, "" + frags_team_a, curX + 30 , curY + 2, 2);
				DeviceImage.drawBitmapString(g, "" + frags_team_b, curX + 30 , curY + addY + 2, 2);
			} else if (SKIRMISH_MODE == 1) {
				board[1].drawImage(g, curX, curY);
				board[0].drawImage(g, curX, curY + addY);
				DeviceImage.drawBitmapString(g, "" + skirmish_flag_cnt_a, curX + 30 , curY + 2, 2);
				DeviceImage.drawBitmapString(g, "" + skirmish_flag_cnt_b, curX + 30 , curY + addY + 2, 2);
			} else if (SKIRMISH_MODE == 2) {
				curY = (curY + addY) + addY;
				board = DeviceImage.sprites[DeviceImage.SPR_DOM];
				curX = viewWidth;
				// While Cheng_gong is set no markers are drawn, so the counts stop growing.
				if (!Cheng_gong) {
					if (skirmish_ctrls_assignedTeams != null) {
						int cnt = skirmish_ctrls_assignedTeams.length;
						for (int i = cnt - 1; i >= 0; i--) {
							curX -= (board[0].width + 2);
							byte team = skirmish_ctrls_assignedTeams[i];
							byte frame = 0;
							if (team == 0) {
								frame = 2;
								judian_a = 2;
							}
							if (team == 1) {
								frame = 1;
								judian_b = 1;
							}
							board[frame].drawImage(g, curX, curY);
						}
					}
				}
				if (judian_a == 2) {
					judianshu_a++;
					judian_a = 0;
				}
				if (judian_b == 1) {
					judianshu_b++;
					judian_b = 0;
				}
			}

			if (skirmish_availableTime != -1) {
				String value = longToTime(skirmish_availableTime);
				DeviceImage clock = DeviceImage.sprites[DeviceImage.SPR_CLOCK][0];
				// The time string is centred assuming 5 pixels per character beside the clock
				// icon.
				int startX = (((viewWidth - (value.length() * 5)) - clock.width) >> 1);
				int startY = (viewHeight - 9) + 1;
				clock.drawImage(g, startX, startY);
				DeviceImage.drawBitmapString(g, value, startX + 1 + clock.width, startY, 0);
			}

			// The banner text is drawn twice, in black offset one pixel as a shadow, then in the
			// team colour or white.
			if (skirm_fragTeam != -1) {
				boolean isA = skirm_fragTeam == 0;
				int newColor = isA ? 0xff2689b2 : 0xffd42037;
				int fh = boldFont.getHeight();
				int startY = (((viewHeight >> 1) - (fh << 1)) >> 1);
				String titleA = OObject.get(isA ? 116 : 117);


				String titleB = OObject.get(118);
				int middle1 = vWidth >> 1;
				g.setColor(0);
				int pos = (startY - 4 + 0);
				g.drawString(titleA ,
						middle1 + 1 + 70, pos + 1 + 18 , Graphics.HCENTER | Graphics.TOP);
				g.drawString(titleB ,
						middle1 + 1 + 70, (fh + pos) + 1 + 18, Graphics.HCENTER | Graphics.TOP);
				g.setColor(newColor);
				g.drawString(titleA, middle1 + 70, (pos) + 18
						, Graphics.HCENTER | Graphics.TOP);
				g.setColor(0xffffff);
				g.drawString(titleB, middle1 + 70, pos + fh + 18
						, Graphics.HCENTER | Graphics.TOP);
			}

		}
	}

	public void draw_movingObject(Graphics g, OObject oo) {
		MovingObject mo;
		OObject node = oo.next;

		while (node != null) {
			mo = (MovingObject) node.data;
			// Passes the map offset, with the story panel shifting the world up.
			mo.draw(g, mapStartX, -mapStartY - story_panel_height);
			node = node.next;
		}
	}

	/**
	 * Stream order: columns as a short with the top bit masked, rows as a short, run-length rows,
	 * objects, bonus type and ammo pairs, enemies, events, an optional node table; counts are
	 * single bytes. It then closes the stream and builds nodes, ground columns and their sides.
	 */
	public void level_load(DataInputStream dis) throws Exception {
		tiles_isRemaped = isRemapped_lut[LEVEL_ENV];
		tiles_isBlockable = blockable_lut[LEVEL_ENV];
		tiles_angle = angle_lut[LEVEL_ENV];

		tiles_isNonPassable = isNonPassable_lut[LEVEL_ENV];
		numTiles = tiles_angle.length;

		short cellsX = dis.readShort();
		numCellsX = cellsX & 0x7fff;
		numCellsY = dis.readShort();
		mapWidth = numCellsX * TILE_WIDTH;
		mapHeight = numCellsY * TILE_HEIGHT;
		currentMap = null;

		int j;
		int[] mapDims = { numCellsX, numCellsY };
		currentMap = (byte[][]) Array.newInstance(byte.class, mapDims);

		// run-length encoded rows, stored bottom-up
		for (j = 0; j < numCellsY; j++) {
			int i;
			for (i = 0; i < numCellsX; i++) {
				byte current = dis.readByte();

				// Top bit set: a run of (byte & 127) cells of the next byte; 0x83 then 5 at column
				// 4 fills columns 4, 5 and 6 and leaves i at 6.
				if (((current & 128) != 0))
				{
					byte value = dis.readByte();
					current = (byte) ((current & 127) - 1);
					i += current;
					while (current >= 0) {
						currentMap[i - current][numCellsY - 1 - j] = value;
						current--;
					}
				} else
				{
					// Bit 6 is copied into bit 7, so 0x7F becomes -1, the empty-cell marker.
					currentMap[i][(numCellsY - 1) - j] = (byte) (((current & 64) << 1) | (current));
				}
			}
		}

		loadingCnt++;
		// Gives each remapped tile a slot counting down from the last index: with 10 tiles
		// remapped at 8 and 3, indexes[8] is 9 and indexes[3] is 8.
		byte[] indexes = new byte[tiles.length];
		j = tiles.length - 1;
		int i;
		for (i = j; i >= 0; i--) {
			if (tiles_isRemaped[i]) {
				indexes[i] = (byte) j;
				j--;
			}
		}
		for (i = 0; i < numCellsX; i++) {
			for (j = numCellsY - 1; j >= 0; j--) {
				if (currentMap[i][j] == 255) {
					currentMap[i][j] = -1;
				}
				int index = currentMap[i][j];
				if (index != -1) {
					// A blockable tile whose upper neighbour is the environment's readjust tile is
					// swapped for its remapped index, when that index is above 0.
					if (tiles_isBlockable[index]
							&& (j < numCellsY - 1))
					{
						int index2 = currentMap[i][j + 1];
						if ((index2 == vertical_readjust_index[LEVEL_ENV])
								&& (indexes[index] > 0)) {
							currentMap[i][j] = indexes[index];

						}
					}
				}
			}
		}
		loadingCnt++;

		int amountOfObject;
		amountOfObject = dis.readByte();
		obj_list = new OObject[amountOfObject];
		for (i = 0; i < amountOfObject; i++) {
			obj_list[i] = new OObject(dis, OObject.MODE_OOBJECT);
		}

		loadingCnt++;
		int amountOfBonus = dis.readByte();
		if (amountOfBonus > 0) {
			bonuses_ammo = new byte[amountOfBonus];
			bonuses_type = new byte[amountOfBonus];
			for (i = 0; i < amountOfBonus; i++) {
				bonuses_type[i] = dis.readByte();
				bonuses_ammo[i] = dis.readByte();
			}
		}

		loadingCnt++;
		int amountOfEnemy = dis.readByte();

		if (amountOfEnemy > 0) {
			enemy_list = new OObject[amountOfEnemy];
			for (i = 0; i < amountOfEnemy; i++) {
				enemy_list[i] = new OObject(dis, OObject.MODE_ENEMY);
			}

		}
		loadingCnt++;

		int amountOfEvent = dis.readByte();
		event_list = new OObject[amountOfEvent];
		for (i = 0; i < amountOfEvent; i++) {
			event_list[i] = new OObject(dis, OObject.MODE_EVENT);
		}
		loadingCnt++;

		// The flag byte says whether a node table follows; the diagonal pairs are not stored.
		if (dis.readByte() != 0) {
			astar_nodesCnt = dis.readByte();
			int[] astarDims = { astar_nodesCnt, astar_nodesCnt, 2 };
			astar = (byte[][][]) Array.newInstance(byte.class, astarDims);
			for (i = 0; i < this.astar_nodesCnt; i++) {
				for (j = 0; j < astar_nodesCnt; j++) {
					if (i != j) {
						byte[] bs = astar[i][j];
						byte res = dis.readByte();
						bs[0] = res;
						if (res != 0) {
							astar[i][j][1] = dis.readByte();
						}
					}
				}
			}
		}

		loadingCnt++;

		dis.close();
		// Columns start as ground. Scanning rows from the bottom, a column stays ground while
		// blockable tiles continue upward, and groundCells keeps the top row of that first stack.
		// Later blockable runs become platform nodes.
		OObject[] levelNodes_lut = new OObject[numCellsY];
		for (i = 0; i < numCellsY; i++) {
			levelNodes_lut[i] = new OObject();
		}
		boolean[] isGround = new boolean[numCellsX];
		for (i = 0; i < numCellsX; i++) {
			isGround[i] = true;
		}
		OObject allNodes_lut = new OObject();
		ground_node = new OObject(0, 0, numCellsX);
		allNodes_lut.addElementBefore(ground_node, null);
		MovingObject.groundCells = new byte[numCellsX];
		for (j = 0; j < numCellsY - 1; j++)
		{
			for (i = 0; i < numCellsX; i++) {
				int index = currentMap[i][j];
				if ((index != -1) && tiles_isBlockable[index]) {
					if (isGround[i] == false) {
						// horizontal run of blockable tiles above the ground becomes a platform node
						int node_startX = i;
						i++;
						while (i < numCellsX) {
							index = currentMap[i][j];
							if ((index == -1) || (tiles_isBlockable[index] == false)) {
								break;
							}
							i++;
						}
						// The third argument is the run length, which level_getNode reads back as
						// static_life.
						OObject newNode = new OObject(node_startX, j, i - node_startX);
						allNodes_lut.addElementBefore(newNode, null);
						levelNodes_lut[j].addElementBefore(newNode, null);
						// Steps back one column so the outer loop's increment lands on the tile
						// that ended the run.
						i--;
					} else {
						index = currentMap[i][j + 1];
						isGround[i] = ((index != -1) && tiles_isBlockable[index]);

						if (!isGround[i]) {
							MovingObject.groundCells[i] = (byte) j;
						}
					}
				}
			}

		}

		levelNodes = new OObject[numCellsY][];
		for (i = 0; i < numCellsY; i++) {
			levelNodes[i] = levelNodes_lut[i].toArray();
			levelNodes_lut[i].removeAll();
			levelNodes_lut[i] = null;
		}
		allNodes = allNodes_lut.toArray();
		int nodesCnt = allNodes.length;
		allNodes_lut.removeAll();
		// After this, a node's hash equals its index in allNodes, so ground_node is 0.
		for (i = 0; i < nodesCnt; i++) {
			allNodes[i].hash = i;
		}

		// A new run starts where the ground drops by more than one row from the previous column.
		// For groundCells 5, 5, 2, 2 the left sides are 0, 0, 2, 2 and the right sides 4, 4, 4, 3.
		ground_leftSides = new short[numCellsX];
		ground_rightSides = new short[numCellsX];
		int oldGroundIndex = 0;
		int oldGround = MovingObject.groundCells[oldGroundIndex];
		for (i = 1; i < numCellsX; i++) {
			int newGround = MovingObject.groundCells[i];
			if (newGround < (oldGround - 1)) {
				oldGroundIndex = i;
			}
			oldGround = newGround;
			ground_leftSides[i] = (short) (oldGroundIndex);

		}
		oldGround = MovingObject.groundCells[(oldGroundIndex = (numCellsX - 1))];
		ground_rightSides[oldGroundIndex] = (short) (oldGroundIndex);
		for (i = numCellsX - 2; i >= 0; i--) {
			int newGround = MovingObject.groundCells[i];
			if (newGround < (oldGround - 1)) {
				oldGroundIndex = i;
			}
			oldGround = newGround;
			ground_rightSides[i] = (short) (oldGroundIndex + 1);
		}
	}

	/**
	 * Converts fixed-point coordinates to cells and returns the first platform in that row
	 * covering the column; a node at column 4 with length 3 covers 4 to 6. Anything else,
	 * including out-of-map points, gets ground_node.
	 */
	public OObject level_getNode(int posX, int posY) {
		int cellX = posX / (TILE_WIDTH << 10);
		int cellY = posY / (TILE_HEIGHT << 10);
		if ((cellY >= 0) && (cellY < numCellsY) && (cellX >= 0) && (cellX < numCellsX)) {
			OObject[] lineNodes = levelNodes[cellY];
			if (lineNodes != null) {
				OObject obj;
				int len = lineNodes.length;
				for (int i = 0; i < len; i++) {
					obj = lineNodes[i];
					// Nodes are in left-to-right order, so once one starts right of the cell no
					// later one can cover it.
					if (obj.posX > cellX) {
						return ground_node;
					}
					if (cellX < (obj.posX + (obj.static_life))) {
						return obj;
					}
				}
			}
		}
		return ground_node;
	}

	public void addFragFor(MovingObject mo) {
		Agent.updateHud = true;
		// Any team other than A counts for team B; only a frag by the local player adds 500 score.
		if (mo.TEAM == MovingObject.TEAM_A) {
			frags_team_a++;
			if (mo == localPlayer) {
				MovingObject.playerScore += 500;
			}
		} else {
			frags_team_b++;
		}
		if (SKIRMISH_MODE == 2) {
			addDomPoints(mo.TEAM, POINTS_DOM_FRAG);
		}
	}

	/**
	 * A pool of -1 in spoints_team_a turns scoring off. Pools shrink and clamp at 0: from 300000,
	 * three frags empty one.
	 */
	public void addDomPoints(byte TEAM, int pts) {
		if (spoints_team_a != -1) {
			if (TEAM == MovingObject.TEAM_A) {
				spoints_team_a -= pts;
			} else if (TEAM == MovingObject.TEAM_B) {
				spoints_team_b -= pts;
			}
			if (spoints_team_a < 0) {
				spoints_team_a = 0;
			}
			if (spoints_team_b < 0) {
				spoints_team_b = 0;
			}
		}
	}

	public void draw_background(Graphics g) {
		// Bullet time replaces the sky, fill and effects with a flat dark fill and speed lines.
		if ((bullet_time_activated_a == false) && (bullet_time_activated_b == false)) {
			switch (LEVEL_ENV) {
			case LEVEL_ENV_OUTSIDE_1:
			case LEVEL_ENV_OUTSIDE_2:
				if (DeviceImage.cached_clouds != null) {
					int w = DeviceImage.cached_clouds.width;
					int maxW = DeviceUtils.width;
					for (int curX = bg_posX; curX <= maxW; curX += w) {
						DeviceImage.cached_clouds.drawImage(g, curX, -story_panel_height);
					}
				}
				break;
			}
			g.setColor(DeviceImage.bg_color);
			g.fillRect(0, DeviceImage.bg_startY - story_panel_height, DeviceUtils.width, DeviceImage.bg_endY
					- DeviceImage.bg_startY);
			draw_movingObject(g, specialFX);
		} else {
			g.setColor(0x131c47);
			g.fillRect(0, 0, viewWidth, viewHeight);
			lines_paint(g);
		}
	}

	/**
	 * Follows the player's centre unless moving to a target or locked. A move steps each axis by
	 * camera_speed and stops at the target, or snaps at once when camera_smooth is false. Then it
	 * clamps the view to the map_test bounds, converts to pixels, sets mapStartX and mapStartY and
	 * refreshes the tile cache.
	 */
	public void camera_tick() {
		if ((camera_moving == false) && (camera_locked == false)) {
			if (localPlayer != null) {
				camera_pos_x = localPlayer.posX + localPlayer.width / 2;
				camera_pos_y = localPlayer.posY + localPlayer.height / 2;
			}
		} else if (camera_moving) {
			int target_x, target_y;
			if (camera_target_oobject != null) {
				target_x = camera_target_oobject.posX;
				target_y = camera_target_oobject.posY;
			} else {
				target_x = camera_target_movingobject.posX + camera_target_movingobject.width / 2;
				target_y = camera_target_movingobject.posY + camera_target_movingobject.height / 2;
			}
			if (target_x < camera_pos_x) {
				camera_pos_x -= camera_speed;
				if (camera_pos_x < target_x) {
					camera_pos_x = target_x;
				}
			} else {
				camera_pos_x += camera_speed;
				if (camera_pos_x > target_x) {
					camera_pos_x = target_x;
				}
			}
			if (target_y < camera_pos_y) {
				camera_pos_y -= camera_speed;
				if (camera_pos_y < target_y) {
					camera_pos_y = target_y;
				}
			} else {
				camera_pos_y += camera_speed;
				if (camera_pos_y > target_y) {
					camera_pos_y = target_y;
				}
			}

			if (camera_smooth == false) {
				camera_pos_x = target_x;
				camera_pos_y = target_y;
			}
			// On arrival the pending event is queued and reset to 0; the lock is released only
			// when the target was the local player.
			if ((camera_pos_x == target_x) && (camera_pos_y == target_y)) {
				camera_moving = false;
				if (camera_event_to_send >= 0) {
					queueEvent(camera_event_to_send);
				}
				camera_event_to_send = 0;
				if (camera_target_movingobject == localPlayer) {
					camera_locked = false;
				}
			}
		}
		oldMapStartX = mapStartX;
		int x = camera_pos_x, y = camera_pos_y, adder = (halfViewWidth << 10);
		// Keeps half a view width inside the map_test bounds, so edge blocks stop the view; y is
		// not clamped here.
		if (x < MovingObject.map_test_x_min + adder) {
			x = MovingObject.map_test_x_min + adder;
		}
		if (x > MovingObject.map_test_x_max - adder) {
			x = MovingObject.map_test_x_max - adder;
		}
		camera_real_pos_x = x;
		camera_real_pos_y = y;

		camera_left = x - adder - CAMERA_VIRTUAL_OFFSCREEN;
		camera_right = x + adder + CAMERA_VIRTUAL_OFFSCREEN;
		// fixed-point (10 bits) to pixels, rounded
		x = (x + 512) >> 10;
		y = (y + 512) >> 10;

		mapStartX = (short) (halfViewWidth - x);

		// mapStartX stays between viewWidth - mapWidth and 0.
		if (mapStartX > 0) {
			mapStartX = 0;
		} else if (mapStartX < viewWidth - mapWidth) {
			mapStartX = (short) (viewWidth - mapWidth);
		}

		mapStartY = (short) (halfViewHeight - y);
		// Caps mapStartY at the fixed bottom rows; camera_lockY pins it there.
		if ((mapStartY > DeviceImage.FIX_BOTTOM_LINES * TILE_HEIGHT) || camera_lockY) {
			mapStartY = DeviceImage.FIX_BOTTOM_LINES * TILE_HEIGHT;
		}
		// A jump of more than one tile redraws the whole cache; otherwise only the column just
		// exposed, at the right edge when scrolling right and one left of the view when scrolling
		// left.
		if (MovingObject.abs(mapStartX - oldMapStartX) > TILE_WIDTH) {
			glCacheRefresh();
		} else {
			if (mapStartX < oldMapStartX) {
				int cell = -mapStartX / TILE_WIDTH + vWidth / TILE_WIDTH;
				glBorderCaching(cell);
			} else if (mapStartX > oldMapStartX) {
				int cell = -mapStartX / TILE_WIDTH - (1);
				glBorderCaching(cell);
			}

			// Shifts the shared colour by a fixed step, kept to 24 bits.
			bcolor = (bcolor + 526604) & 0xffffff;
		}
	}

	/**
	 * speed is in whole units and is shifted into fixed point; the camera stays locked until it
	 * reaches the local player.
	 */
	public void camera_moveCameraTo(OObject ootarget, MovingObject motarget, byte eventToCall, boolean smooth,
			byte speed) {
		camera_locked = true;
		camera_moving = true;
		camera_target_movingobject = motarget;
		camera_target_oobject = ootarget;
		camera_event_to_send = eventToCall;
		camera_smooth = smooth;
		camera_speed = (speed << 10);
	}

	public void camera_block(int leftPos, int rightPos) {
		MovingObject.map_test_x_min = leftPos;
		MovingObject.map_test_x_max = rightPos;
		// On a 569-wide screen a range narrower than 569 is widened leftward from rightPos.
		if ((DeviceUtils.width == 569) && ((rightPos - leftPos) < 569)) {
			MovingObject.map_test_x_min = rightPos - 569;
		}
		camera_blocked = true;
	}

	/**
	 * Restores bounds to the whole map and continues from the clamped position, so the view does
	 * not jump.
	 */
	public void camera_unBlock() {
		MovingObject.map_test_x_min = 0;
		MovingObject.map_test_x_max = mapWidth << 10;
		camera_blocked = false;

		camera_pos_x = camera_real_pos_x;
		camera_pos_y = camera_real_pos_y;
	}

	/**
	 * Updates arm index. While dying, each 70 units of boss_maite.OObjectTime bursts one more node
	 * on both arms, nodes 0 to 8, and the next step kills both hands. Otherwise node 0 is pinned
	 * to the body and inner nodes move as springs.
	 */
	public void boss_tick(int index) {
		if (boss_dying) {
			if ((index == 0) && (boss_maite.OObjectTime - boss_lastNodeDying > 70)) {
				boss_lastNodeDying = boss_maite.OObjectTime;
				boss_currentNodeDying++;
				if (boss_currentNodeDying < BOSS_AMOUNT_OF_NODE - 1) {
					MovingObject.createArtfact(this, (byte) 0, boss_pos[0][boss_currentNodeDying * 2],
							boss_pos[0][(boss_currentNodeDying * 2) + 1], 0, 0, 0, 0, 255, true);
					MovingObject.createArtfact(this, (byte) 0, boss_pos[1][boss_currentNodeDying * 2],
							boss_pos[1][(boss_currentNodeDying * 2) + 1], 0, 0, 0, 0, 255, true);
				} else if(boss_currentNodeDying == BOSS_AMOUNT_OF_NODE-1){
					boss_rightHand.askToKill();
					boss_leftHand.askToKill();
				}
			}
		} else {
			// 34816 and 11264 are 34 and 11 pixels in fixed point; TILE_HEIGHT / TILE_WIDTH is 1,
			// so the right anchor is one pixel above the body bottom.
			boss_pos[0][0] = boss_maite.posX + 34816;
			boss_pos[0][1] = (boss_maite.posY + boss_maite.height) - ((TILE_HEIGHT / 4) << 10);
			boss_pos[1][0] = boss_maite.posX + 11264;
			boss_pos[1][1] = (boss_maite.posY + boss_maite.height) - ((TILE_HEIGHT / TILE_WIDTH) << 10);
			// Once the arm is ready the last node follows the hand; before that the hand is placed
			// on the last node.
			if (boss_armReady) {
				boss_pos[1][18] = boss_rightHand.posX + boss_rightHand.width2;
				boss_pos[1][19] = boss_rightHand.posY + (boss_rightHand.height >> 1);
				boss_pos[0][18] = boss_leftHand.posX + boss_leftHand.width2;
				boss_pos[0][19] = boss_leftHand.posY + (boss_leftHand.height >> 1);
			} else {
				boss_rightHand.posX = boss_pos[1][18] - boss_rightHand.width2;
				boss_rightHand.posY = boss_pos[1][19] - (boss_rightHand.height >> 1);
				boss_leftHand.posX = boss_pos[0][18] - boss_leftHand.width2;
				boss_leftHand.posY = boss_pos[0][19] - (boss_leftHand.height >> 1);
			}
			// spring chain between the body anchor and the hand: inner nodes pulled toward their neighbours
			int[] pos = boss_pos[index];
			int[] vel = boss_vel[index];
			int i, i2 = 2;
			int dX1, dY1, dX2, dY2, r1, r2;
			for (i = 1; i < BOSS_AMOUNT_OF_NODE - 1; i++) {
				dX1 = pos[(i - 1) * 2] - pos[i2];
				dY1 = pos[((i - 1) * 2) + 1] - pos[i2 + 1];
				dX2 = pos[(i + 1) * 2] - pos[i * 2];
				dY2 = pos[((i + 1) * 2) + 1] - pos[i2 + 1];
				r1 = MovingObject.dApprox_optim(dX1, dY1);
				r2 = MovingObject.dApprox_optim(dX2, dY2);
				// Each pull is the neighbour vector scaled by MovingObject.dApprox_optim of that
				// vector, shifted down 18 bits, then multiplied by K.
				dX1 = (dX1 * r1) >> 18;
				dY1 = (dY1 * r1) >> 18;
				dX2 = (dX2 * r2) >> 18;
				dY2 = (dY2 * r2) >> 18;
				vel[i2] += ((dX1 + dX2) * K);
				vel[i2 + 1] += ((dY1 + dY2) * K);
				// Damps speed by 962/1024, so 1000 becomes 939, then clamps each axis to 1200
				// units before moving the node.
				vel[i2] = (vel[i2] * 962) >> 10;
				vel[i2 + 1] = (vel[i2 + 1] * 962) >> 10;
				if (vel[i2] > BOSS_MAX_SPEED) {
					vel[i2] = BOSS_MAX_SPEED;
				}
				if (vel[i2] < -BOSS_MAX_SPEED) {
					vel[i2] = -BOSS_MAX_SPEED;
				}
				if (vel[i2 + 1] > BOSS_MAX_SPEED) {
					vel[i2 + 1] = BOSS_MAX_SPEED;
				}
				if (vel[i2 + 1] < -BOSS_MAX_SPEED) {
					vel[i2 + 1] = -BOSS_MAX_SPEED;
				}
				pos[i2] += vel[i2];
				pos[i2 + 1] += vel[i2 + 1];
				i2 += 2;
			}
		}
	}

	/**
	 * Both arms start as straight rows going left from their anchors, spaced by viewWidth / 40
	 * pixels in fixed point, 12288 for a 480-wide view. Hands are created at the last node in
	 * specialBoss on team B.
	 */
	public void boss_initBigBoss() {
		// Next attack times are randAbs(15000) plus 2000.
		boss_nextLeftAttack = MovingObject.randAbs(15000) + 2000;
		boss_nextRightAttack = MovingObject.randAbs(15000) + 2000;
		int[] posDims = { 2, BOSS_AMOUNT_OF_NODE * 2 };
		boss_pos = (int[][]) Array.newInstance(int.class, posDims);
		int[] velDims = { 2, BOSS_AMOUNT_OF_NODE * 2 };
		boss_vel = (int[][]) Array.newInstance(int.class, velDims);
		int sX, sY;
		sX = boss_maite.posX + 34816;
		sY = (boss_maite.posY + boss_maite.height) - ((TILE_HEIGHT / 4) << 10);
		int deltaX = (viewWidth << 8) / 10;
		int i;
		for (i = 0; i < BOSS_AMOUNT_OF_NODE; i++) {
			boss_pos[0][i * 2] = sX;
			boss_pos[0][(i * 2) + 1] = sY;
			sX -= deltaX;
		}
		sX = boss_maite.posX + 11264;
		sY = (boss_maite.posY + boss_maite.height) - ((TILE_HEIGHT / TILE_WIDTH) << 10);
		for (i = 0; i < BOSS_AMOUNT_OF_NODE; i++) {
			boss_pos[1][i * 2] = sX;
			boss_pos[1][(i * 2) + 1] = sY;
			sX -= deltaX;
		}
		boss_leftHand = new Agent(null, null, (byte) 12, (byte) 0, boss_pos[0][18],
				boss_pos[0][19], specialBoss);
		boss_rightHand = new Agent(null, null, (byte) 12, (byte) 0, boss_pos[1][18],
				boss_pos[1][19], specialBoss);

		boss_leftHand.TEAM = MovingObject.TEAM_B;
		boss_rightHand.TEAM = MovingObject.TEAM_B;
	}

	public void boss_paintBigBossArm(Graphics g, int index, int offsetX, int offsetY) {
		int min = 0;
		// Nodes already burst are skipped while dying.
		if (boss_dying) {
			min = boss_currentNodeDying + 1;
		}
		DeviceImage ring = DeviceImage.sprites[DeviceImage.SPR_BRING][0];
		// Positions are drawn relative to the boss body with y inverted; the 4-pixel shift centres
		// the ring sprite.
		offsetX -= (boss_maite.posX >> 10);
		offsetY += (boss_maite.posY >> 10);
		for (int node = min; node < BOSS_AMOUNT_OF_NODE; node++) {
			ring.drawImage(g, (boss_pos[index][node * 2] >> 10) + offsetX - 4, offsetY
					- (boss_pos[index][(node * 2) + 1] >> 10) - 4);
		}
	}

	public void boss_setBigBoss() {
		// From now on the hands drive the chain end and the view's vertical offset stays fixed.
		camera_lockY = true;
		boss_armReady = true;
	}

	/**
	 * Inclusive on all edges: with x2 = 10 and w2 = 5, x from 10 to 15 matches.
	 */
	public static boolean getPointer(int x, int y, int x2, int y2, int w2, int h2) {
		if ((x >= x2) && (x <= (x2 + w2)) && (y >= y2) && (y <= (y2 + h2))) {
			return true;
		} else {
			return false;
		}
	}

}
