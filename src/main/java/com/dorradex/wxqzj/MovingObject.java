/*
 * Simulates and draws the game's moving objects: bullets, bonuses, particles, debris, artefacts,
 * static props, walkers, skirmish flags and pads, weather effects and floating numbers, told apart
 * by mo_type and, within a type, by frame or type. Each tick() copies the object's team clock into
 * OObjectTime, runs the type's behaviour and then usually tick(x, y), which adds gravity, picks
 * the opposing team's list and calls move. move sweeps the bottom-centre point through the tile
 * map in 10-bit fixed point (1024 units per pixel, y pointing up), then col_check_and_move tests
 * objects along the path and calls col_feedback. Nothing is removed at once: askToKill queues the
 * object on game.deleteList, and delete, when it runs, unlinks it and spawns explosions, debris or
 * replacements. The static tables are shared by all instances, so initForGame must bind a level
 * and loadEnemies must fill the AI tables before objects use them.
 */
package com.dorradex.wxqzj;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class MovingObject
{
	/**
	 * Side of a map cell in the fixed point used for all positions and speeds, so 24 pixels; move
	 * and the special effects divide a position by it to get the map column, e.g. posX 50000 lies
	 * in column 2.
	 */
	public final static int DIV_X = 24 << 10;
	/**
	 * Height of a map cell in the same units; rows count upward from the bottom of the map, since
	 * posY grows upward and draw subtracts it from the screen height.
	 */
	public final static int DIV_Y = 24 << 10;

	// Moving Object Types
	public final static byte MO_TYPE_GENERIC = 0;
	public final static byte MO_TYPE_PLAYER = 1;
	public final static byte MO_TYPE_PARTICLE = 2;
	public final static byte MO_TYPE_BULLET = 3;
	public final static byte MO_TYPE_ARTEFACT = 4;
	public final static byte MO_TYPE_ENEMY = 5;
	public final static byte MO_TYPE_DEBRIS = 6;
	public final static byte MO_TYPE_STATIC = 7;
	public final static byte MO_TYPE_BONUS = 8;
	public final static byte MO_TYPE_SPECIAL_FX = 9;
	public final static byte MO_TYPE_SKIRMISH = 10;
	public final static byte MO_TYPE_WALKER = 11;
	public final static byte MO_TYPE_BOSS = 12;
	public final static byte MO_TYPE_NUMBER = 13;
	public final static byte MO_TYPE_GAME = -1;

	// Agent constants
	public final static byte FACING_LEFT = 0x01;
	public final static byte FACING_RIGHT = 0x02;

	// Anim Offsets
	public final static byte FRAME_AMOUNT = 12;
	public final static byte FRAME_WALK_LEFT = 0;
	public final static byte FRAME_WALK_RIGHT = 1;
	public final static byte FRAME_IDLE_LEFT = 2;
	public final static byte FRAME_IDLE_RIGHT = 3;
	public final static byte FRAME_LAND_LEFT = 4;
	public final static byte FRAME_LAND_RIGHT = 5;
	public final static byte FRAME_AIR_UP_LEFT = 6;
	public final static byte FRAME_AIR_DOWN_LEFT = 7;
	public final static byte FRAME_AIR_UP_RIGHT = 8;
	public final static byte FRAME_AIR_DOWN_RIGHT = 9;
	public final static byte FRAME_HIT_LEFT = 10;
	public final static byte FRAME_HIT_RIGHT = 11;

	// Player types
	public final static byte PLAYER_TYPE_PLAYER = 0;
	public final static byte PLAYER_TYPE_MECH = 1;
	public final static byte PLAYER_TYPE_ENEMY = 2;
	public final static byte PLAYER_TYPE_BOT = 3;
	public final static byte PLAYER_TYPE_BOSS = 4;

	// Enemy types
	public final static byte ENEMY_FLYINGALIEN = 0;
	public final static byte ENEMY_FLYINGROBOT = 1;
	public final static byte ENEMY_LIGHTUNIT = 2;
	public final static byte ENEMY_HEAVYUNIT = 3;
	public final static byte ENEMY_ROLLING = 4;
	public final static byte ENEMY_STATIONARY = 5;
	public final static byte ENEMY_SATELLITE = 6;
	public final static byte ENEMY_BOSS_TOILET = 7;
	public final static byte ENEMY_BOSS_MAITE = 8;
	public final static byte ENEMY_BOSS_HAND = 9;

	// Life display position
	public final static byte LIFE_POS_X_END = 15;
	public final static byte LIFE_POS_Y = 3;

	// Weapons type
	public final static byte WEAPON_TYPE_SINGLE = 0;
	public final static byte WEAPON_TYPE_MACHINEGUN = 1;
	public final static byte WEAPON_TYPE_LASER = 2;
	public final static byte WEAPON_TYPE_FLAMETHROWER = 3;
	public final static byte WEAPON_TYPE_GRENADE = 4;
	public final static byte WEAPON_TYPE_ROCKET = 5;
	public final static byte WEAPON_TYPE_MINE = 7;
	public final static byte WEAPON_TYPE_CANNONBALL = 6;
	public final static byte WEAPON_TYPE_ENEMY_FIRST = 8;
	public final static byte WEAPON_TYPE_ENEMY_SINGLE_LOW_SHORT_LONG = 8;
	public final static byte WEAPON_TYPE_ENEMY_SINGLE_LOW_SHORT_SMALL = 9;
	public final static byte WEAPON_TYPE_ENEMY_SINGLE_LOW_LONG_LONG = 10;
	public final static byte WEAPON_TYPE_ENEMY_SINGLE_LOW_LONG_SMALL = 11;
	public final static byte WEAPON_TYPE_ENEMY_SINGLE_MED_SHORT_LONG = 12;
	public final static byte WEAPON_TYPE_ENEMY_SINGLE_MED_SHORT_SMALL = 13;
	public final static byte WEAPON_TYPE_ENEMY_SINGLE_MED_LONG_LONG = 14;
	public final static byte WEAPON_TYPE_ENEMY_SINGLE_MED_LONG_SMALL = 15;
	public final static byte WEAPON_TYPE_ENEMY_SINGLE_HIGH_LONG_LONG = 16;
	public final static byte WEAPON_TYPE_ENEMY_SINGLE_HIGH_LONG_SMALL = 17;
	public final static byte WEAPON_TYPE_ENEMY_LAST = 17;
	public final static byte WEAPON_TYPE_ENEMY_GRENADE = 18;
	public final static byte WEAPON_TYPE_SATELLITE = 19;

	// Bullet types
	public final static byte BULLET_TYPE_MACHINE_GUN = 0;
	public final static byte BULLET_TYPE_PLAYER_SINGLE = 1;
	public final static byte BULLET_TYPE_LASER = 2;
	public final static byte BULLET_TYPE_FLAME = 3;
	public final static byte BULLET_TYPE_GRENADE = 4;
	public final static byte BULLET_TYPE_EXPLODEFLAME = 5;
	public final static byte BULLET_TYPE_EXPLODEFLAME_HURT = 6;
	public final static byte BULLET_TYPE_ROCKET = 7;
	public final static byte BULLET_TYPE_CANNONBALL = 8;

	public final static byte BULLET_TYPE_ENEMY = 9; // This is the first bullet for enemies
	public final static byte BULLET_TYPE_ENEMY_LOW_SHORT = 9;
	public final static byte BULLET_TYPE_ENEMY_LOW_LONG = 10;
	public final static byte BULLET_TYPE_ENEMY_MED_SHORT = 11;
	public final static byte BULLET_TYPE_ENEMY_MED_LONG = 12;
	public final static byte BULLET_TYPE_ENEMY_HIGH_LONG = 13; // This is the last enemy bullet
	public final static byte BULLET_TYPE_ENEMY_GRENADE = 14;
	public final static byte BULLET_TYPE_ENEMY_SATELLITE = 15;

	// Artefact types
	public final static byte ARTEFACT_EXPLOSION_RED = 0;
	public final static byte ARTEFACT_EXPLOSION_GREEN = 1;
	public final static byte ARTEFACT_SMOKE = 2;
	public final static byte ARTEFACE_DEBRIS_GREEN = 3;
	public final static byte ARTEFACE_DEBRIS_METAL = 4;

	// Debris Types
	public final static byte DEBRIS_METAL = 1; // Can choose between 2 types
	public final static byte DEBRIS_ALIEN = 2; // Can choose between 2 types

	public final static byte DEBRIS_GUN_LEFT = 3;
	public final static byte DEBRIS_GUN_RIGHT = 4;

	// Gfx type
	public final static byte GFX_CRATE = 0;
	public final static byte GFX_EGG = 1;
	public final static byte GFX_EGG_DEAD = 2;
	public final static byte GFX_FREEZER = 3;
	public final static byte GFX_EXPLOSION_RED = 4;
	public final static byte GFX_EXPLOSION_GREEN_L = 5;
	public final static byte GFX_EXPLOSION_GREEN_R = 6;
	public final static byte GFX_SMOKE = 7;
	public final static byte GFX_FLYING = 8;
	public final static byte GFX_LIGHTUNIT = 9;
	public final static byte GFX_HEAVYUNIT = 10;
	public final static byte GFX_ROLLING_HIT_LEFT = 11;
	public final static byte GFX_ROLLING_HIT_RIGHT = 12;
	public final static byte GFX_ROLLING_UP_LEFT = 13;
	public final static byte GFX_ROLLING_UP_RIGHT = 14;
	public final static byte GFX_ROLLING_DOWN_LEFT = 15;
	public final static byte GFX_ROLLING_DOWN_RIGHT = 16;
	public final static byte GFX_ROLLING_FIRE_LEFT = 17;
	public final static byte GFX_ROLLING_FIRE_RIGHT = 18;
	public final static byte GFX_ROLLING_ROL_LEFT = 19;
	public final static byte GFX_ROLLING_ROL_RIGHT = 20;
	public final static byte GFX_BULLET_ENEMY1 = 21;
	public final static byte GFX_BULLET_ENEMYGRENADE = 22;
	public final static byte GFX_BULLET_MACHINEGUN = 23;
	public final static byte GFX_BULLET_SINGLE = 24;
	public final static byte GFX_BULLET_LASER = 25;
	public final static byte GFX_BULLET_FLAME = 26;
	public final static byte GFX_BULLET_GRENADE = 27;
	public final static byte GFX_BULLET_EXPLODEFRAME = 28;
	public final static byte GFX_BULLET_ROCKET = 29;
	public final static byte GFX_BULLET_CANNONBALL = 30;
	public final static byte GFX_AMOUNT = 33;
	public final static byte GFX_PLAYER = 32;
	public final static byte GFX_WALKER = 31;
	public final static int GFX_WEAPON_X = 3;
	public final static int GFX_WEAPON_Y = 3;
	public final static short GFX_HEALTH_COLOR_DEAD_R = 255;
	public final static short GFX_HEALTH_COLOR_DEAD_G = 0;
	public final static short GFX_HEALTH_COLOR_DEAD_B = 0;
	public final static short GFX_HEALTH_COLOR_BOSS_R = 0;
	public final static short GFX_HEALTH_COLOR_BOSS_G = 0;
	public final static short GFX_HEALTH_COLOR_BOSS_B = 255;
	public final static int GFX_HEALTH_X = 3;
	public final static int GFX_HEALTH_Y = 24;
	public final static int GFX_HEALTH_Y2 = 31;

	// Teams
	public final static byte TEAM_A = 0;
	public final static byte TEAM_B = 1;
	public final static byte TEAM_NONE = -1;

	// Status for weapons
	public final static byte WEAPON_STATUS_IDLE = 0;
	public final static byte WEAPON_STATUS_PRE = 1;
	public final static byte WEAPON_STATUS_FIRE = 2;
	public final static byte WEAPON_STATUS_POST = 3;

	// Screen shake delay
	public final static long SHAKE_DELAY = 25;

	// Egg timings
	public final static long EGG_ACTIVATION_TIME = 7000;
	public final static long EGG_ACTIVATION_WARNING = 5000;

	// Gravity
	public final static int GRAVITY = 1500;
	/**
	 * Floor for a vertical move after gravity, -15 pixels per tick; tick(x, y) clamps to it after
	 * subtracting GRAVITY_USED, whose default GRAVITY is about 1.46 pixels per tick.
	 */
	public final static int GRAVITY_MAX = -15 << 10;

	/**
	 * Height of a flat tile's surface above the cell bottom, 15 pixels; it is shape 0 of
	 * collision_map, and initForGame compares collision_dist with it so the table is built only
	 * once.
	 */
	public final static int BLOCK_0 = 15 << 10;

	// Special modes
	public final static byte SPECIAL_MODE_NONE = 0;
	public final static byte SPECIAL_MODE_QUADDAMAGE = 1;
	public final static byte SPECIAL_MODE_INVINCIBILITY = 2;

	/**
	 * Boss pattern given to a dying boss by statusChangedNotification and again by delete; -1 lies
	 * outside the other pattern values listed here.
	 */
	public final static byte PATTERN_FALL = -1;
	public final static byte SPECIAL_FRAMES_MAXRADIUS = 20;
	public final static byte SPECIAL_FRAMES_ANGLE_OFFSET = 10;
	public final static byte SPECIAL_FRAMES_CNT = 7;

	// Timers for special modes
	public final static short SPECIAL_TIME_QUAD = 10000;
	public final static short SPECIAL_TIME_INVINCIBILITY = 5000;

	// Bullet time related constants
	public final static byte BULLET_TIME_MIN_VALUE_TO_ACTIVATE = 100;

	/**
	 * Six pixels; animate subtracts it from the landing-smoke position of objects that are not
	 * facing left.
	 */
	public static final int smoke_offset = (6*1024);
	/**
	 * Bot distance thresholds in fixed point: 500, 130, 5 and 20 pixels.
	 */
	public static final int BOT_MIN_DISTANCE_TO_CHANGE = 500 << 10;
	public static final int BOT_MIN_DISTANCE_TO_FIRE = 130 << 10;
	public static final int BOT_MIN_DISTAMCE_CLOSE = 5 << 10;
	public static final int BOT_MIN_DISTAMCE_FIRE_MIN = 20 << 10;
	/**
	 * Target gap of 48 pixels between the satellite's bottom and the top of the local player; tick
	 * accelerates toward it and fires only while the gap lies just above it, within the next 1000
	 * units.
	 */
	public static final int SATELLITE_MIN_DY = 48 << 10;
	/**
	 * Satellite speed caps of 2 pixels per tick horizontally and 1 vertically, with the
	 * accelerations added per tick beneath them.
	 */
	public static final short SATELLITE_MAX_SPEED_X = 1024 << 1;
	public static final short SATELLITE_MAX_SPEED_Y = 1024;
	public static final short SATELLITE_ACCEL_X = 150;
	public static final short SATELLITE_ACCEL_Y = 100;
	/**
	 * SATELLITE_CLOSE_RANGE is compared with dApprox_optim's result, which keeps the fixed-point
	 * scale, so it is roughly 9.8 pixels; SATELLITE_CLOSE_XRANGE limits the horizontal centre
	 * offset for firing to about 25 pixels.
	 */
	public static final short SATELLITE_CLOSE_RANGE = 10000;
	public static final short SATELLITE_CLOSE_XRANGE = 26000;

	// Scores
	public final static byte SCORE_HIT = 5;
	public final static byte SCORE_STATIC_CRATE = 100;
	public final static short SCORE_STATIC_FREEZER = 250;
	public final static byte SCORE_BONUS = 50;
	public final static short SCORE_BOT = 500;
	public final static short SCORE_TOILET = 12000;
	public final static int SCORE_MAITE = 150000;
	public final static short SCORE_FLAG = 700;
	public final static short SCORE_DOM = 200;

	public static final byte MAITE_NORMAL = 0;
	public static final byte MAITE_ATTACK = 1;
	public static final byte MAITE_ANGRY = 2;
	public static final byte MAITE_HATTACK = 3;
	public final static byte MAITE_HPREPARE = 1;
	public final static byte MAITE_HPREPARE_2 = 2;
	public final static byte MAITE_HRETREAT = 4;
	public final static byte MAITE_RANDOM_MOVE = 0;
	public final static byte TOILET_PATTERN_STAY = 0;
	public final static byte TOILET_PATTERN_PREPARE = 1;
	public final static byte TOILET_PATTERN_ATTACK = 2;

	/**
	 * Sprite set for each frame_ value of the static-object constructor, whose cases make 0 a
	 * crate, 1 an egg, 2 a freezer, 3 the walker arrow and 4 the satellite.
	 */
	public final static byte[] static_remap = { DeviceImage.SPR_CRATE, DeviceImage.SPR_EGG, DeviceImage.SPR_FREEZER, DeviceImage.SPR_ARROW, DeviceImage.SPR_HELI };

	/**
	 * Shared static state: initForGame points map and the tile lists at the current level,
	 * loadEnemies fills the enemy and AI tables, and the frame, bonus and enemy lookups must hold
	 * data before the objects that index them are created or ticked.
	 */
	public static byte[] BG_ADDER;
	public static int[] BG_COLOR;
	public static int[] BG_OFFSETS;
	public static short HAND_DELAYS[];
	public static int MAITE_MIN_DURATIONS[];
	public static int MAITE_MAX_DURATIONS[];
	/**
	 * Map size in fixed point; tick(x, y) queues any non-boss object for removal once its box
	 * leaves 0..MAX_X horizontally or drops below 0.
	 */
	public static int MAX_X;
	public static int MAX_Y;
	public static byte[] SATELLITE_SHOT;
	/**
	 * Horizontal limits that move applies to TEAM_A players instead of 0..MAX_X; initForGame
	 * resets them to the whole map.
	 */
	public static int map_test_x_min;
	public static int map_test_y_min;
	public static int map_test_y_max;
	public static int map_test_x_max;
	/**
	 * Tile index per [cellX][cellY], -1 for an empty cell; b_list marks tiles that can be landed
	 * on from above, np_list solid tiles that stop movement, and a_list gives each tile's surface
	 * shape as a row of collision_map.
	 */
	public static byte[][] map;
	public static boolean[] b_list;
	public static byte[] a_list;
	public static boolean[] np_list;
	/**
	 * Set to BLOCK_0 once collision_map exists, so later levels reuse the table.
	 */
	public static int collision_dist;
	/**
	 * Seven surface shapes, each holding per pixel column the height of the tile surface above the
	 * cell bottom in fixed point.
	 */
	public static int[][] collision_map;
	/**
	 * Live artefacts plus debris; createArtfact and createDebris refuse new ones at 10 (unless
	 * forced) and delete decrements it, so the slot is held until delete runs.
	 */
	public static int artefact_counter;
	public static boolean[] lut_params;
	public static byte[] lut_bullets;
	public static byte[] lut_a;
	public static long[] lut_delays;
	public static byte[][] lut_frames;
	public static byte[] enemy_lut_sizes;
	public static byte[] enemy_explosion_colors;
	public static byte[] enemy_anchor;
	public static short[] stationary_delays;
	public static byte[] flying_frames;
	public static byte[] flamet_idle_l;
	public static byte[] flamet_idle_r;
	public static byte[] flamet_fire_l;
	public static byte[] flamet_fire_r;
	public static byte[] player_frm_die_l;
	public static byte[] player_frm_die_l2;
	public static byte[] player_frm_die_r;
	public static byte[] player_frm_die_r2;
	public static int[][] player_head_offsets_1;
	public static int[][] player_head_offsets_11;
	public static int[][] player_head_offsets_3;
	public static int[][] player_head_offsets_33;
	public static byte[] player_map_head;
	public static byte[] player_map_head2;
	public static int[] walker_offsets;
	public static byte[] weapon_gfx;
	/**
	 * Live particles; createPart stops at 10 and delete frees the slot.
	 */
	public static int particles_counter;
	/**
	 * Minimum milliseconds between rocket trail puffs; with 0 a puff appears on each tick in which
	 * game.curTime has moved on, since the test is strictly greater.
	 */
	public static long ROCKET_TIME = 0;
	public static int s_kills;
	public static int s_deaths;
	public static int s_flag_a;
	public static int s_flag_b;
	public static int s_hitPointsLost;
	public static int s_hitPointsTaken;
	public static int s_frag_a;
	public static int s_frag_b;
	public static byte[] bonusFrame_to_weapon;
	/**
	 * Local-player shots fired and hit per weapon, indexed by parent_weapon; resetLevelStatistics
	 * adds them into the G totals and clears them.
	 */
	public static final int[] bulletsFired = new int[7];
	public static final int[] bulletsHits = new int[7];
	public static final int[] GbulletsFired = new int[7];
	public static final int[] GbulletsHits = new int[7];
	/**
	 * Current game, set by initForGame and used by every factory, tick and draw.
	 */
	public static InGame game;
	public static int newIndex;
	/**
	 * Score of the current level; resetLevelStatistics moves it into totalScore.
	 */
	public static long playerScore;
	public static long totalScore;
	public static long totalPlayingTime;
	public static Random rand = new Random();
	public static byte[] bots_behaviours = new byte[9];
	public static byte[] groundCells;
	public static byte[] remapWeaponToBonus;
	public static byte[] remapBonuses;
	public static int AIR_STEP_X = 2048;
	public static int AMMO_UNLIMITED = -1;
	public static short[][] scores_for_enemies;
	public static short players_characteristics[];
	public static byte pre_enemy_createSmokeShadow[];
	public static byte pre_enemy_byteChars[][][];
	public static short pre_enemy_shortChars[][][];
	public static byte[][][] ai_transitions;
	public static short[][][] ai_commands;
	public static byte[] b_enemy_energy;
	public static byte[] b_enemy_speed;
	public static byte[] b_enemy_adder;
	/**
	 * Cosine table that cos and sin read for 0..90 degrees only, with values scaled so that draw's
	 * shift by 10 yields pixels.
	 */
	public static int[] cos;
	public static byte allFrames[][][];
	/**
	 * The single walker arrow on the map; a landing walker kills the previous arrow before making
	 * a new one, and boarding a walker removes it.
	 */
	public static MovingObject walker_arrow;

	/**
	 * Team clock in milliseconds copied at the start of tick(); hit, blink, animation and egg
	 * timers all compare against it, so objects of the two teams may run on different clocks.
	 */
	public long OObjectTime;

	/**
	 * A traversable bullet (flames and explosion flames) stays alive after a hit and keeps dealing
	 * damage on each tick it overlaps a target.
	 */
	public boolean isTraversable;
	/**
	 * Shooter of a bullet, null for parentless shots; it decides the team and bullet list, is
	 * skipped as a target, and gets kills, frags and bullet time.
	 */
	public MovingObject parent;
	/**
	 * Time of the last rocket trail puff, compared with game.curTime.
	 */
	public long bullet_time;
	public long bullet_delay;
	/**
	 * Damage of a bullet; askToKill zeroes it so a bullet already queued for deletion hurts
	 * nobody.
	 */
	public int bullet_energy;
	/**
	 * Per-tick speed that tick() passes to move for most bullet types; createBullet negates the
	 * horizontal part for shots to the left.
	 */
	public int bullet_speedX;
	public int bullet_speedY;

	/**
	 * Particle colour channels in 8.8 fixed point, changed by the fade values each tick; draw
	 * keeps only the integer byte.
	 */
	public int color_part_sR;
	public int color_part_sG;
	public int color_part_sB;
	public int color_fadeR;
	public int color_fadeG;
	public int color_fadeB;

	// variables for viewing items
	public boolean isOnGround;
	/**
	 * Set by move when the sweep is clamped at a horizontal bound; a bullet with it set loses its
	 * life in tick.
	 */
	public boolean hitHorizontaly;
	/**
	 * Set by move on any contact with a solid tile, walls included, not only floors; bullets die
	 * from it.
	 */
	public boolean hitBottom;
	/**
	 * Makes a bullet count toward hit statistics and SCORE_HIT only on its first hit.
	 */
	public boolean hitEnemy;
	/**
	 * Lower-left corner in fixed point with y pointing up; draw turns it into screen coordinates.
	 */
	public int posX;
	public int posY;
	public byte frame;
	public boolean isMoving;
	public boolean isAiring;
	public int speedX;
	public int speedY;
	/**
	 * Collision box from col_precalcBoundingBox, the position and speed from before the last move,
	 * and in col_colX/col_colY the shortest contact distance found so far by col_testMove.
	 */
	public int col_sX;
	public int col_sY;
	public int col_eX;
	public int col_eY;
	public int col_oldPosX;
	public int col_oldPosY;
	public int col_orgSpeedX;
	public int col_orgSpeedY;
	public int col_colX;
	public int col_colY;
	/**
	 * Size in fixed point; width2 is half the width and marks the horizontal centre used for
	 * sweeps, spawns and level nodes.
	 */
	public int width;
	public int height;
	public int width2;
	/**
	 * Vertical offset in pixels that lowers both the collision box and the drawn sprite; a boarded
	 * walker uses -10, pads 4.
	 */
	public int addOffsetY;
	public byte facing = FACING_RIGHT;
	/**
	 * Direction of the bullet that last hit this object; killBOT uses it for the death sequence,
	 * the throw and the dropped gun.
	 */
	public byte hit_facing;
	public boolean isHit;
	public long last_hitTime;
	public long lastAnimeTime;
	public byte curFrame;
	public DeviceImage[] frm_body;
	public DeviceImage[] frm_head;
	public int[][] head_offsets;
	public byte[] map_head;
	/**
	 * Current frame sequence of sprite indices into frm_body, with curFrame as the index inside
	 * it; myFrames holds one sequence per FRAME_* state.
	 */
	public byte[] cur_frm;
	public byte[][] myFrames;
	/**
	 * Fixed objects skip tile and object collision in move and draw static_frame instead of an
	 * animation.
	 */
	public boolean isFixed;
	public byte TEAM = TEAM_A;
	public boolean isGravityApplicable = true;
	public boolean airing_cycleFrames = true;
	/**
	 * Asks for a new levelNode on the next update when getNodes is set; tick(x, y) sets it on the
	 * tick an object lands.
	 */
	public boolean mustRecalculateLevelNode = true;
	public boolean isHittable = true;
	public boolean isAnimated;
	/**
	 * When true a bullet dies as soon as it rests on the ground.
	 */
	public boolean killOnGround = true;

	// Eggs and walkers
	public boolean egg_cannotCreateEnemy;
	/**
	 * egg_isActivated marks a started hatch timer; egg_cannotCreateEnemy just above stops egg
	 * logic once an egg is destroyed and, on walkers, marks a destroyed walker that blinks and
	 * then vanishes.
	 */
	public boolean egg_isActivated;
	public long egg_activation_time;
	public long egg_lastBlinkTime;
	/**
	 * Artefact kind for artefacts, and effect kind (0 rain, 1 snow) for special effects.
	 */
	public byte artefact_type;
	/**
	 * Bounce direction (+1 or -1) of the walker arrow and, for control pads, the pad's index into
	 * the skirmish control tables.
	 */
	public byte anim_offs_y_dir_skirmish_index = 1;

	// Objects related
	public OObject levelNode;
	/**
	 * The game list this object is linked into; delete removes it from there.
	 */
	public OObject container;
	/**
	 * Spawner that created this object; delete and the satellite's firing report back to it
	 * through static_life, a position and fireNextAction.
	 */
	public OObject staticCreator;

	// Formulas
	public int maxLife = 255;
	/**
	 * A life of -1 makes addLife ignore damage; skirmish flags also use -1 for a flag at its base
	 * and -2 for a taken flag, and a used bonus is set to -2.
	 */
	public int life = 255;
	/**
	 * Added to life every tick by bullets, particles and numbers, so it sets their lifetime;
	 * createPart uses -speed.
	 */
	public int life_adder = -5;
	/**
	 * Gravity subtracted per tick; the satellite, which has gravity off, counts its firing steps
	 * here instead.
	 */
	public int GRAVITY_USED = GRAVITY;
	/**
	 * Milliseconds for which animate shows the hit frames after setHit.
	 */
	public long hitDelay = 600L;
	/**
	 * Milliseconds per animation frame; a number object stores the value to display here instead.
	 */
	public long anime_delay = 70L;
	public int BOT_TEAMATE_MIN_DISTANCE = 60000;
	/**
	 * Bonus ammo stored as a signed byte, and the walker arrow's bounce offset in pixels.
	 */
	public byte anim_offs_y;
	public byte mo_type = 0;
	public byte type = 0;
	/**
	 * Sprite index drawn when the object is fixed or has no frame sequence.
	 */
	public byte static_frame;
	/**
	 * Weapon of the local player that fired this bullet, -1 for other shooters.
	 */
	public byte parent_weapon = -1;
	public boolean createSmoke;

	// Individual Objects only, not Agents
	public boolean getNodes;

	// Init function
	public void initFrames(byte gfxIndex)
	{
		// Points the object at a graphic's frame sequences in allFrames and starts on the first
		// frame of sequence 0; callers that need another direction replace cur_frm afterwards.
		myFrames = allFrames[gfxIndex];
		curFrame = 0;
		cur_frm = myFrames[0];
	}

	/**
	 * Remainder of a signed random int: results run from -(modulo-1) to modulo-1 with 0 about
	 * twice as likely as any other value, e.g. rand(5) gives -4..4; callers use it as symmetric
	 * jitter.
	 */
	public static final int rand(int modulo)
	{
		return rand() % modulo;
	}

	/**
	 * Non-negative variant, 0..modulo-1, e.g. randAbs(2) picks 0 or 1.
	 */
	public static final int randAbs(int modulo)
	{
		return abs(rand()) % modulo;
	}

	public static final int rand()
	{
		return rand.nextInt();
	}

	/**
	 * Spawns a floating score number at a fixed-point position; the value lives in anime_delay,
	 * which draw prints, and lifeAdder sets how fast its life of 255 runs out, e.g. -10 removes it
	 * on the 26th tick.
	 */
	public static final void createNumber(int posX10, int posY10, int numberToDisplay, int lifeAdder)
	{
		MovingObject number = new MovingObject();
		number.init(MO_TYPE_NUMBER, posX10 >> 10, posY10 >> 10, 0, 0, true);

		number.life_adder = lifeAdder;
		number.isGravityApplicable = false;
		number.isHittable = false;
		number.isAnimated = false;
		// The number to show is kept in anime_delay; draw turns it into text.
		number.anime_delay = numberToDisplay;
		number.container = game.particles;
		number.container.addElementBefore(number, null);
		// Rises one pixel per tick; gravity is off and tick passes only this vertical speed.
		number.speedY = 1024;
	}

	/**
	 * Binds the static state to a new level: map size in fixed point, the tile tables and the
	 * movement limits, and clears the artefact and particle counters so both caps start fresh.
	 */
	public static final void initForGame(InGame game)
	{
		MovingObject.game = game;
		MAX_X = map_test_x_max = game.mapWidth << 10;
		MAX_Y = map_test_y_max = game.mapHeight << 10;
		map_test_y_min = 0;
		map_test_x_min = 0;

		map = game.currentMap;
		b_list = game.tiles_isBlockable;
		a_list = game.tiles_angle;
		np_list = game.tiles_isNonPassable;
		artefact_counter = 0;
		particles_counter = 0;

		// collision_map depends only on constants, so it is built on the first call and kept;
		// collision_dist marks that it exists.
		if (collision_dist != BLOCK_0)
		{
			collision_dist = BLOCK_0;

			int step = InGame.TILE_WIDTH;
			// Seven shapes, one height per pixel column of a tile.
			collision_map = new int[7][step];

			// Surface heights of the flat, rising and falling tile shapes
			for (int x = 0; x < step * 2; x++)
			{
				// Ramp line rising 768 units (0.75 pixel) per pixel from the flat height, e.g.
				// column 0 is 15360 and column 10 is 23040; the loop covers two cells so shapes 1
				// and 3 are the lower and upper halves of one two-cell ramp.
				int y = x * 768 + BLOCK_0;

				if (x < step)
				{
					collision_map[0][x] = BLOCK_0;
					collision_map[1][x] = y;
					collision_map[2][x] = y + 1536 - DIV_X;
				}
				else
					collision_map[3][x - step] = y - DIV_X;
			}

			// Mirrored shapes
			for (int x = 0; x < step; x++)
			{
				// Shapes 4 to 6 are shapes 1 to 3 read right to left, giving the descending ramps.
				collision_map[4][x] = collision_map[1][step - 1 - x];
				collision_map[5][x] = collision_map[2][step - 1 - x];
				collision_map[6][x] = collision_map[3][step - 1 - x];
			}
		}
	}

	public MovingObject()
	{
	}

	/**
	 * Sets position and size from pixel values in fixed point and sets the old position to the
	 * same point, so the first ray box covers no travel; speeds, life and the other fields are
	 * left as they are.
	 */
	public void init(byte type, int x, int y, int w, int h, boolean isFixed)
	{
		mo_type = type;
		posX = col_oldPosX = x << 10;
		posY = col_oldPosY = y << 10;
		width = w << 10;
		height = h << 10;
		width2 = width >> 1;
		this.isFixed = isFixed;
	}

	/**
	 * Creates a bonus pickup at a pixel position with a pixel speed; remapBonuses turns the pickup
	 * frame into the sprite index col_feedback reads (5 and above are health, invincibility, quad
	 * damage, bullet time and extra life, lower values weapons).
	 */
	public MovingObject(int posX, int posY, int orgSpeedX, int orgSpeedY, byte frame_, byte ammo)
	{
		init(MO_TYPE_BONUS, posX, posY, DeviceImage.sprites[DeviceImage.SPR_POWERUPS][0].width, DeviceImage.sprites[DeviceImage.SPR_POWERUPS][0].height, false);
		isAnimated = false;
		speedX = orgSpeedX << 10;
		speedY = orgSpeedY << 10;
		frame = frame_;
		this.static_frame = remapBonuses[frame_];
		this.curFrame = 0;
		this.createSmoke = true;
		this.frm_body = DeviceImage.sprites[DeviceImage.SPR_POWERUPS];
		// A life of -1 makes the bonus immune to damage.
		this.life = -1;
		container = game.bonuses;
		// TEAM_B makes tick check it against team_a; in skirmish tick also checks it once as
		// TEAM_A.
		TEAM = TEAM_B;
		container.addElementBefore(this, null);
		// The ammo is kept in anim_offs_y as a byte; col_feedback reads it back as 0..255.
		anim_offs_y = ammo;
		getNodes = true;
	}

	/**
	 * Moves by the given per-tick speed, resolves the move against the tile map and then against
	 * collideable_objects; on return speedX and speedY hold the displacement actually made, not
	 * the requested one.
	 */
	public void move(int target_speedX, int target_speedY, OObject collideable_objects)
	{
		if (game.bullettime_nonAffectedTeam != TEAM_NONE)
		{
			if (this.TEAM != game.bullettime_nonAffectedTeam)
			{
				// Bullet time: while a team is exempt, all other objects move at a third of the
				// requested speed, e.g. 3072 becomes 1024.
				target_speedX /= 3;
				target_speedY /= 3;
			}
		}

		// Keeps the speed and position from before the move for the ray box and col_testMove.
		col_orgSpeedX = speedX;
		col_orgSpeedY = speedY;
		col_oldPosX = posX;
		col_oldPosY = posY;
		speedX = target_speedX;
		speedY = target_speedY;
		posX += (speedX);
		posY += (speedY);

		// Fixed objects take the full move with no tile or object checks.
		if (!isFixed)
		{
			// The sweep follows the bottom-centre point of the object; dpx is where that point
			// would end.
			int spx = col_oldPosX + width2;
			int spy = col_oldPosY;
			int dpx = posX + width2;
			int total_speedX = speedX;
			int total_speedY = speedY;

			int minX = 0;
			int maxX = MAX_X;
			// Only TEAM_A players are held inside map_test_x_min..map_test_x_max; every other
			// object uses the whole map.
			if (this.TEAM == TEAM_A && this.mo_type == MO_TYPE_PLAYER)
			{
				minX = map_test_x_min;
				maxX = map_test_x_max;
			}

			// Pulls the end point back inside and shortens the horizontal speed by the overshoot,
			// e.g. a left edge 2048 units past minX moves both by +2048.
			int diff = (dpx - width2) - minX;
			if (diff < 0)
			{
				dpx -= diff;
				total_speedX -= diff;
				this.hitHorizontaly = true;
			}

			diff = maxX - (dpx + width2);
			if (diff < 0)
			{
				dpx += diff;
				total_speedX += diff;
				this.hitHorizontaly = true;
			}

			// Dynamic friction, controlled by the "isOnGround" variable
			if (total_speedY > 0)
				isOnGround = false;
			else if (isOnGround)
				total_speedY = total_speedY << 1;

			// Here a grounded object moving down or level has had its vertical speed doubled, e.g.
			// -1500 to -3000, so the sweep probes twice as far down and can reach a surface that
			// dropped away under it; a rising object has lost isOnGround.
			int curX = spx;
			int curY = spy;
			int realCellX;
			int realCellY;
			int cellX, offsetX;
			int cellY, offsetY;
			int index;
			// Tiles are looked up only below the top of the map; above it the sweep runs free.
			int height_bb = MAX_Y;
			int nb;

			// Move in steps of half a cell
			int nbX = total_speedX / (DIV_X >> 1) + 2;
			int nbY = total_speedY / (DIV_Y >> 1) + 2;
			// One step per half cell (12 pixels) of the signed speed plus two, the larger axis
			// count winning: a horizontal speed of 30720 gives 30720 / 12288 + 2 = 4 steps.
			nb = nbX;

			if (nbY > nb)
				nb = nbY;

			// Integer division drops the remainder, e.g. 30000 over 4 steps moves 7500 each.
			int deltaX = total_speedX / nb;
			int deltaY = total_speedY / nb;

			// check if, due to horizontal walls, we need to set deltaX to 0 again
			if (deltaX != 0)
			{
				// A solid tile right beside the start point cancels all horizontal motion for this
				// move before stepping begins.
				cellX = (curX + deltaX) / DIV_X;
				cellY = (curY) / DIV_Y;

				if (curY < height_bb)
				{
					index = map[cellX][cellY];

					if (index != -1 && np_list[index])
					{
						deltaX = 0;
						hitBottom = true;
					}
				}
			}

			// Flame bullets stop at the first collision
			boolean replacable = !(mo_type == MO_TYPE_BULLET && type == BULLET_TYPE_FLAME);
			// Set to stop the sweep at the first contact; only flame bullets set it.
			boolean found = false;

			// Falling or level moves test the ground row, platforms and walls; rising moves in the
			// else branch test only solid tiles, so objects jump up through platforms.
			if (total_speedY <= 0)
			{
				for (int tmpX = 0; tmpX < nb && !found; tmpX++)
				{
					curX += (deltaX);
					curY += (deltaY);

					cellX = curX / DIV_X;
					cellY = curY / DIV_Y;

					realCellX = cellX * DIV_X;
					realCellY = cellY * DIV_Y;

					// offsetX is the pixel column inside the cell, used to index the surface
					// shape; offsetY stays in fixed point to compare with the heights.
					offsetX = (curX - realCellX) >> 10;
					offsetY = curY - realCellY;

					if (curY < height_bb)
					{
						index = map[cellX][cellY];

						// groundCells gives, per column, the row holding the ground.
						int groundCell = groundCells[cellX];

						// The ground row catches the object whenever it is under that tile's
						// surface, whether or not the tile is marked blockable.
						if (cellY == groundCell)
						{
							int a = a_list[index];
							int maxCorrect = collision_map[a][offsetX];

							if (offsetY <= maxCorrect && total_speedY <= 0)
							{
								curY = maxCorrect + realCellY;

								isOnGround = true;

								if (!replacable)
									found = true;
							}
						}

						else if (index != -1)
						{
							if (b_list[index] && total_speedY <= 0)
							{
								int a = a_list[index];
								int maxCorrect = collision_map[a][offsetX];

								// A platform only catches an object that started at or above its
								// surface (spy), so one moving through it from below is not lifted
								// on top.
								if (offsetY <= maxCorrect && total_speedY <= 0 && spy >= (realCellY + maxCorrect))
								{
									curY = maxCorrect + realCellY;

									isOnGround = true;

									if (!replacable)
										found = true;
								}
							}

							else
							{
								isOnGround = false;
							}

							// Solid tile: undo the step and drop horizontal motion; for every
							// bullet except flames nb also drops by one, so each wall contact ends
							// the sweep a step sooner.
							if (np_list[index])
							{
								curX -= deltaX;
								curY -= deltaY;
								deltaX = 0;
								hitBottom = true;

								if (!replacable)
									found = true;
								else
								{
									deltaX = 0;
									nb--;
								}
							}

							else if (cellY < groundCell)
							{
								// A non-empty tile below the column's ground row means the object
								// sank under the ground; it is put back on the ground tile's
								// surface.
								index = map[cellX][groundCell];
								curY = collision_map[a_list[index]][offsetX] + groundCell * DIV_Y;
								isOnGround = true;

								if (!replacable)
									found = true;
							}
						}
						else
						{
							isOnGround = false;
						}
					}
				}
			}
			else
			{
				// Rising: only solid tiles stop the object, with the same step-back rule.
				for (int tmpX = 0; tmpX < nb && !found; tmpX++)
				{
					curX += (deltaX);
					curY += (deltaY);

					cellX = curX / DIV_X;
					cellY = curY / DIV_Y;

					if (curY < height_bb)
					{
						index = map[cellX][cellY];

						if (index != -1 && np_list[index])
						{
							// Step back out of the wall
							curX -= deltaX;
							curY -= deltaY;
							deltaX = 0;
							hitBottom = true;

							if (!replacable)
								found = true;
							else
							{
								deltaX = 0;
								nb--;
							}
						}
					}
				}
			}

			// The resulting speed is the real travel of the swept point; the width2 added to spx
			// cancels out, so posX stays the left edge.
			total_speedX = curX - spx;
			total_speedY = curY - spy;
			speedX = total_speedX;
			speedY = total_speedY;
			posX = col_oldPosX + total_speedX;
			posY = col_oldPosY + total_speedY;

			// check if the moving objects possess the collision_check_and_move feature
			if (isHittable)
			{
				// Object collisions run only for hittable objects, after the tile sweep has
				// settled the end position.
				this.col_check_and_move(collideable_objects);
			}
		}

		// Check if the boss hand could hit TEAM_A players
		if (mo_type == MO_TYPE_BOSS && isHittable)
		{
			// Hand bosses also run the object check here, even when the object is fixed.
			Agent ba = (Agent) this;
			if (ba.agent_type == ENEMY_BOSS_HAND)
				this.col_check_and_move(collideable_objects);
		}
	}

	/**
	 * Finds the objects in possibleCollisionObjects that this object's swept box touches and calls
	 * col_feedback for them; a null list returns at once. Which candidates stay depends on
	 * col_testMove, which measures how far along the path each contact happens.
	 */
	public final void col_check_and_move(OObject possibleCollisionObjects)
	{
		MovingObject mo;
		// A fresh list on each call, holding references to the objects hit.
		OObject collisionObjects = new OObject();

		if (possibleCollisionObjects == null)
			return;

		OObject node = possibleCollisionObjects.next;
		// The ray box spans the old and new positions, so a fast object cannot pass through a thin
		// one between ticks.
		col_precalcBoundingBox(true);

		// Is absolute because we initially use a delta of 0
		col_colX = abs(speedX);
		// The closest contact starts as the whole travel, so the first candidate counts as closer
		// unless it is met only at the very end.
		col_colY = abs(speedY);

		// firstly, filter out which objects have hit us
		while (node != null)
		{
			mo = (MovingObject) node.data;
			node = node.next;

			// For each overlapping hittable object other than itself: if col_testMove finds it
			// sooner on the path than all before, earlier candidates are dropped, then it is
			// added; candidates that are not closer are added too. col_testMove leaves this
			// object's box in plain form, so the ray box is rebuilt after each one.
			if (mo.isHittable && mo != this && mo.col_hasCollidedWithObject(this))
			{
				// check if this object is actually closer than another
				if (mo.col_testMove(this))
					collisionObjects.removeAll();

				// add the object
				collisionObjects.addElementBefore(mo, null);

				// re-initiate our own object
				col_precalcBoundingBox(true);
			}

		}

		// reloop, but apply the hit on "ourselves" when we hit another object
		node = collisionObjects.next;

		// Second pass: feedback only for objects still overlapping the rebuilt box; col_feedback
		// may queue this object or the other for deletion, which removes neither from a list yet.
		while (node != null)
		{
			mo = (MovingObject) node.data;

			// check if the other object hit us really. If not, dont give feedback
			if (mo.col_hasCollidedWithObject(this))
				col_feedback(mo);

			node = node.next;
		}
	}

	/**
	 * Applies the effect of touching mo from this object's side: bullets deal damage, flags and
	 * pads run skirmish rules, bonuses are picked up, walkers are boarded and a boss hand strikes.
	 * A static object forwards a bullet to the bullet's own feedback so damage is handled in one
	 * place.
	 */
	public void col_feedback(MovingObject mo)
	{
		if (mo_type == MO_TYPE_BULLET)
		{
			// Conditions to let the bullet do its job
			if ((bullet_energy != 0) && (mo.mo_type == MO_TYPE_PLAYER || mo.mo_type == MO_TYPE_ENEMY || mo.mo_type == MO_TYPE_STATIC || mo.mo_type == MO_TYPE_BOSS) && mo != parent)
			{
				// Damage needs a live bullet (askToKill sets energy to 0), a player, enemy, static
				// or boss target that is not the shooter, and a different team.
				if (this.TEAM != mo.TEAM)
				{
					// Count the first hit of this bullet
					if (!hitEnemy && parent_weapon != -1)
					{
						// parent_weapon is set only for the local player's shots, so only those
						// count for statistics and score.
						hitEnemy = true;
						bulletsHits[parent_weapon]++;
						playerScore += SCORE_HIT;
					}

					if (mo.mo_type == MO_TYPE_ENEMY || mo.mo_type == MO_TYPE_BOSS)
					{
						Agent ba = (Agent) mo;

						// Rolling enemies take half damage in most of their modes
						if (ba.agent_type == ENEMY_ROLLING)
						{
							// Rolling enemies take half damage without the hit flash unless in
							// special_mode 3 or 5, e.g. a 50-energy shot takes 25.
							if (ba.special_mode != 3 && ba.special_mode != 5)
								ba.addLife(-bullet_energy / 2, false, this);
							else
								ba.addLife(-bullet_energy, true, this);
						}
						else
							ba.addLife(-bullet_energy, true, this);
					}
					else
					{
						if (mo.mo_type == MO_TYPE_PLAYER)
						{
							// Players are hurt unless they are invincible or are bots on the local
							// player's team outside skirmish mode.
							Agent ma = (Agent) mo;

							// Check invincibility mode
							if ((ma.type != PLAYER_TYPE_BOT || InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH || mo.TEAM != InGame.localPlayer.TEAM) && ma.specialMode != SPECIAL_MODE_INVINCIBILITY)
							{
								// Check if we hit a walker
								if (ma.useWalker)
								{
									// A player riding a walker loses the walker's life instead,
									// without the hit flash.
									ma.walker_object.addLife(-bullet_energy, false, this);
								}
								else
								{
									mo.addLife(-bullet_energy, true, this);
								}

								// Check if "parent" gets points for kill
								if (ma.life == 0)
								{
									// A frag is credited to a player shooter when this hit brought
									// the victim to zero.
									if (parent != null && parent.mo_type == MO_TYPE_PLAYER)
									{
										game.addFragFor(parent);
									}
								}
							}
						}
						else
						{
							mo.addLife(-bullet_energy, true, this);
						}
					}

					// Set view objects
					mo.hit_facing = (this.speedX < 0) ? FACING_LEFT : FACING_RIGHT;

					// bullet time
					if (parent != null && (this.type != BULLET_TYPE_EXPLODEFLAME && this.type != BULLET_TYPE_EXPLODEFLAME_HURT))
					{
						// The shooter's team gains bullet time per hit: 2 for ordinary bullets, 1
						// for traversable ones that hit on many ticks; explosion flames add none.
						int adder = 2;

						if (isTraversable)
							adder = 1;

						if (parent.TEAM == TEAM_A)
							game.bullet_time_a += adder;
						else if (parent.TEAM == TEAM_B)
							game.bullet_time_b += adder;
					}
				}

				// A non-traversable bullet is used up by any target passing the checks above, even
				// one of its own team, though only different teams take damage.
				if (!isTraversable)
				{
					askToKill();
				}

				// Else, just draw some sparks
				else
					switch (type)
					{
						case BULLET_TYPE_FLAME:
							// Flame bullets show sparks instead and carry on.
							createPart(game, posX, posY, 60, 60, 255, 255, 0, 129, 129, 129, 30);
							break;
					}
			}
		}

		else if (mo_type == MO_TYPE_SKIRMISH)
		{
			// Skirmish objects use frame 3 for a dropped flag, 2 for a flag at a base and 1 for a
			// control pad; this branch handles a dropped flag touched by a player.
			if (frame == 3 && mo.mo_type == MO_TYPE_PLAYER)
			{
				Agent bot = (Agent) mo;

				if (this == game.skirmish_flag_moving_b)
				{
					// Touching the dropped B flag clears its slot: a TEAM_A player carries it on,
					// a TEAM_B player returns it, which sets the base flag's life back to -1 (at
					// home).
					game.skirmish_flag_moving_b = null;

					this.askToKill();

					if (bot.TEAM == TEAM_A)
					{
						bot.bot_gotFlag = true;

						createArtfact(game, ARTEFACT_SMOKE, posX, posY + height, 0, 1024, 0, 0, 255);
					}
					else
					{
						game.skirmish_flag_b.life = -1;
					}
				}
				else
				{
					// Same rules for the dropped A flag with the teams swapped.
					game.skirmish_flag_moving_a = null;

					this.askToKill();

					if (bot.TEAM == TEAM_B)
						bot.bot_gotFlag = true;
					else
					{
						game.skirmish_flag_a.life = -1;
					}
				}
			}

			// Check if this is a flag!
			else if (frame == 2)
			{
				// Only a flag at home (life -1) reacts; a taken flag has life -2.
				if (life == -1 && mo.mo_type == MO_TYPE_PLAYER)
				{
					Agent bot = (Agent) mo;

					if (mo.TEAM == TEAM_A)
					{
						if (this == game.skirmish_flag_b)
						{
							// A TEAM_A player at team B's flag takes it: the flag is marked taken
							// and the player carries it.
							life = -2;

							bot.bot_gotFlag = true;

							for (int i = 0; i < 5; i++)
							{
								createArtfact(game, ARTEFACT_SMOKE, posX, posY + height, 0, 1024, 5, 5, 255);
							}
						}
						else if (bot.bot_gotFlag)
						{
							// A TEAM_A carrier touching the other base flag scores a capture: team
							// A's count rises, the frag banner is set and team B's flag goes home;
							// only the local player gets SCORE_FLAG.
							Agent.updateHud = true;
							bot.bot_gotFlag = false;

							game.skirmish_flag_cnt_a++;
							Agent.updateHud = true;

							game.skirm_fragTeam = bot.TEAM;
							game.skirn_fragTeamTime = InGame.playingTime;
							game.skirmish_flag_b.life = -1;

							if (bot == InGame.localPlayer)
								playerScore += SCORE_FLAG;
						}
					}
					else
					{
						// Team B mirrors this at team A's flag, without a score for the local
						// player.
						if (this == game.skirmish_flag_a)
						{
							life = -2;

							bot.bot_gotFlag = true;

							for (int i = 0; i < 5; i++)
							{
								createArtfact(game, ARTEFACT_SMOKE, posX, posY + height, 0, 1024, 5, 5, 255);
							}
						}
						else if (bot.bot_gotFlag)
						{
							bot.bot_gotFlag = false;
							Agent.updateHud = true;

							game.skirmish_flag_cnt_b++;

							game.skirm_fragTeam = bot.TEAM;
							game.skirn_fragTeamTime = InGame.playingTime;
							game.skirmish_flag_a.life = -1;
						}
					}
				}
			}

			// Points for controlling domination points
			else if (frame == 1)
			{
				if (mo.mo_type == MO_TYPE_PLAYER)
				{
					// lastAnimeTime records the last touch of the pad.
					this.lastAnimeTime = OObjectTime;

					byte currentTeam = game.skirmish_ctrls_assignedTeams[anim_offs_y_dir_skirmish_index];

					// An owner standing on its pad sets its own timer to 0 and the rival's to
					// full, so on the next tick the pad is reassigned to the owner with both
					// timers reset.
					if (currentTeam == mo.TEAM && currentTeam != TEAM_NONE)
					{
						if (currentTeam == TEAM_A)
						{
							game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_A] = 0;
							game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_B] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
						}
						else
						{
							game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_A] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
							game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_B] = 0;
						}
					}

					else if (mo.TEAM == TEAM_A)
					{
						// A rival wears its timer down by 50 per contact; tick hands the pad over
						// once it reaches 0, and the local player scores SCORE_DOM on a contact
						// that leaves it at or below 0.
						game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_A] -= 50;

						if (game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_A] <= 0)
							if (mo == InGame.localPlayer)
								playerScore += SCORE_DOM;
					}
					else
					{
						game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_B] -= 50;
					}
				}
			}
		}

		else if (mo_type == MO_TYPE_STATIC)
		{
			// The satellite is not hit by bullets
			if (mo.mo_type == MO_TYPE_BULLET && frame != 4)
			{
				// Statics pass bullets to the bullet's feedback so damage and scoring follow the
				// bullet rules; the satellite (frame 4) is left alone.
				mo.col_feedback(this);
			}
		}

		else if (mo_type == MO_TYPE_BONUS)
		{
			// A bonus is picked up only once it has landed.
			if (isOnGround)
			{
				// The toucher is cast to Agent; walker riders never pick up, and a player at full
				// health skips a health bonus unless it is a bot.
				Agent bonusAgent = (Agent) mo;

				// Skip bonus if we use a walker, or if it is health and we have full health (bots always take it)
				if ((bonusAgent.useWalker) || (static_frame == 5 && bonusAgent.life == bonusAgent.maxLife && bonusAgent.type != PLAYER_TYPE_BOT))
					return;

				Music.MyMusic.PlayChiDaoJu();

				// Reads the ammo byte as unsigned, e.g. a stored -56 becomes 200.
				int realAmmo = anim_offs_y;

				if (realAmmo < 0)
					realAmmo += 256;

				// The agent no longer needs to head for a bonus.
				bonusAgent.bot_assigned_bonus = null;

				if (bonusAgent == InGame.localPlayer)
					playerScore += SCORE_BONUS;

				// 5 = hp
				if (static_frame >= 5)
				{
					// Sprite indices 5 to 9: full health, invincibility, quad damage, full bullet
					// time for the agent's team, and an extra life, which also raises
					// GameStage.PLAYER_LIVES for the local player.
					switch (static_frame)
					{
					case 5:
						bonusAgent.life = bonusAgent.maxLife;
						break;
					case 6:
						bonusAgent.sm_set(SPECIAL_MODE_INVINCIBILITY);
						break;
					case 7:
						bonusAgent.sm_set(SPECIAL_MODE_QUADDAMAGE);
						break;
					case 8: // Bullet time
						if (bonusAgent.TEAM == TEAM_A)
							game.bullet_time_a = 255;
						else if (bonusAgent.TEAM == TEAM_B)
							game.bullet_time_b = 255;
						break;
					case 9: // Extra life
						Agent.lives++;

						if (bonusAgent == InGame.localPlayer)
							GameStage.PLAYER_LIVES++;
						break;
					}
				}
				else if (InGame.BUY_WEAPON == -1)
					bonusAgent.newWeapon(bonusFrame_to_weapon[static_frame], realAmmo);

				// Lower indices give the matching weapon with the stored ammo, but only while
				// InGame.BUY_WEAPON is -1; either way the bonus is queued for deletion and marked
				// used with life -2.
				this.askToKill();
				this.life = -2;
			}
		}

		else if (mo_type == MO_TYPE_WALKER)
		{
			// Boarding: in skirmish any player but the local one boards on contact; the local
			// player must hold the walker key.
			if ((mo != InGame.localPlayer && InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH) || mo == InGame.localPlayer && (DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_WALKER) != 0)
			{
				if (mo.mo_type == MO_TYPE_PLAYER)
				{
					if (!egg_cannotCreateEnemy)
					{
						// A destroyed walker cannot be boarded; clearing inputBuffer stops the
						// same key press from being used again.
						DeviceUtils.inputBuffer = 0;
						Agent ea = (Agent) mo;

						if (!ea.useWalker)
						{
							ea.walker_init();
							ea.walker_object = this;
							ea.walker_object.addOffsetY = -10;

							// Destroy the arrow, as soon as we start walking on the walker
							if (walker_arrow != null)
							{
								walker_arrow.askToKill();
								walker_arrow = null;
							}

							// frame 2 marks the walker as ridden.
							frame = 2;
						}
					}

				}
			}
		}

		else if (mo_type == MO_TYPE_BOSS)
		{
			Agent me = (Agent) this;

			// A boss in the MAITE_HATTACK pattern with shots left and posY above 10000 hits a
			// touching player once: boss_fires_remaining drops to 0 so later contacts do nothing.
			if (me.boss_pattern == MAITE_HATTACK && me.boss_fires_remaining > 0 && posY > 10000)
			{
				me.boss_fires_remaining = 0;

				Agent player = (Agent) mo;

				if (player.specialMode != SPECIAL_MODE_INVINCIBILITY)
					player.addLife(-50, true, this);

				if (player.life > 0)
				{
					// A survivor is thrown with twice the boss's horizontal speed and the vertical
					// speed reversed and doubled, and put into behaviour 3 in the air; the forced
					// explosions ignore the artefact cap.
					player.speedX = speedX * 2;
					player.speedY = -speedY * 2;

					player.agent_behaviour = 3;
					player.isOnGround = false;

					createArtfact(game, ARTEFACT_EXPLOSION_RED, posX, posY, 0, 0, 3, 3, 255, false);
					createArtfact(game, ARTEFACT_EXPLOSION_RED, posX, posY, 0, 0, 3, 3, 255, false);
					createArtfact(game, ARTEFACT_EXPLOSION_RED, posX, posY, 0, 0, 3, 3, 255, false);
				}
			}
		}
	}

	/**
	 * Replays mo's last move in steps, stopping at the first step where mo's box overlaps this
	 * object, and records in mo.col_colX/col_colY the travel before that step when it is shorter
	 * on either axis than the best so far; returns true if it was. mo's position is restored, but
	 * its box stays at the last tested step.
	 */
	public boolean col_testMove(MovingObject mo)
	{
		boolean isCloser = false;

		int curX, curY;
		int total_speedX, total_speedY;
		int spx, spy;
		int dpx, dpy;
		int nb;
		int i;
		int originalPositionX = mo.posX;
		int originalPositionY = mo.posY;

		spx = mo.col_oldPosX;
		spy = mo.col_oldPosY;
		dpx = mo.posX;
		dpy = mo.posY;

		total_speedX = dpx - (spx);

		if (total_speedX > 0)
		{
			// Moving right, the leading edge is the right side, so both ends are shifted by the
			// width.
			spx += (mo.width);
			dpx += (mo.width);
		}

		// Calculate the cells that the start and end points are in
		int scx = spx / DIV_X;
		int dcx = dpx / DIV_X;
		int scy = spy / DIV_Y;
		int dcy = dpy / DIV_Y;

		// Calculate the total number of cells we'll have to check
		int nbX = scx - dcx;
		int nbY = scy - dcy;
		// Steps equal the larger count of cells crossed plus one, e.g. from column 0 to column 2
		// in one row gives 3 steps.
		nbX = abs(nbX) + 1;
		nbY = abs(nbY) + 1;
		nb = nbY;

		if (nbX > nbY)
			nb = nbX;

		// Step size, e.g. 8192 to 57344 over 3 steps moves 16384 each; a contact on the second
		// step gives 40960 - 8192 - 16384 = 16384 of travel before contact.
		int mx = (dpx - spx) / nb;
		int my = (dpy - spy) / nb;

		curX = spx;
		curY = spy;
		i = 0;

		boolean done = false;

		// Loop through all positions for this speed, positions still under the limit
		while (i <= nb && !done)
		{
			// Take a step, apply the deltas
			curX += mx;
			curY += my;

			// Change the objects actual TEST position, and then check for collisions
			mo.posX = curX;
			// The test position is written into mo so col_precalcBoundingBox builds its plain box
			// there.
			mo.posY = curY;

			mo.col_precalcBoundingBox(false);

			if (this.col_hasCollidedWithObject(mo))
				done = true;

			i++;
		}

		// put back the old values
		mo.posX = originalPositionX;
		mo.posY = originalPositionY;

		// Check to this point if we were still in a valid position
		total_speedX = curX - spx - mx;
		// Travel up to the step before the contact, or before the last step tried when none was
		// found.
		total_speedY = curY - spy - my;

		total_speedX = abs(total_speedX);
		total_speedY = abs(total_speedY);

		// Closer on either axis counts, so a contact nearer horizontally replaces one nearer
		// vertically.
		if (total_speedX < mo.col_colX || total_speedY < mo.col_colY)
		{
			isCloser = true;
			mo.col_colX = total_speedX;
			mo.col_colY = total_speedY;
		}

		return isCloser;
	}

	/**
	 * Builds the box other objects test against: with useRayMode the union of the old and new
	 * rectangles, otherwise the current rectangle; both are lowered by addOffsetY pixels.
	 */
	public void col_precalcBoundingBox(boolean useRayMode)
	{
		if (useRayMode)
		{
			if (col_oldPosX > posX)
			{
				col_sX = posX;
				col_eX = col_oldPosX + width;
			}
			else
			{
				col_sX = col_oldPosX;
				col_eX = posX + width;
			}

			if (col_oldPosY > posY)
			{
				// e.g. addOffsetY 4 moves the box down by 4096.
				col_sY = (posY) - (addOffsetY << 10);
				col_eY = (col_oldPosY + height) - (addOffsetY << 10);
			}
			else
			{
				col_sY = col_oldPosY - (addOffsetY << 10);
				col_eY = (posY + height) - (addOffsetY << 10);
			}
		}
		else
		{
			col_sX = posX;
			col_eX = posX + width;
			col_sY = (posY) - (addOffsetY << 10);
			col_eY = (posY + height) - (addOffsetY << 10);
		}
	}

	/**
	 * Strict overlap of theObject's precomputed box with this object's current rectangle, lowered
	 * by this object's addOffsetY; boxes that only share an edge do not collide.
	 */
	public boolean col_hasCollidedWithObject(MovingObject theObject)
	{
		return (theObject.col_sX < this.posX + this.width && theObject.col_eX > this.posX && theObject.col_sY < this.posY + this.height - (addOffsetY << 10) && theObject.col_eY > this.posY - (addOffsetY << 10));
	}

	public static final int abs(int nb)
	{
		if (nb < 0)
			return -nb;

		return nb;
	}

	/**
	 * Per-tick update for every object type: takes the team clock, runs the type's behaviour,
	 * which usually ends in tick(x, y), and turns any exception into removal of just this object.
	 * Life limits, landing and leaving the map lead to askToKill, so removal happens later in
	 * delete.
	 */
	public void tick()
	{
		try
		{
			// Team B, and any team other than A, takes game.curTime_b.
			if (this.TEAM == TEAM_A)
				OObjectTime = game.curTime_a;
			else
				OObjectTime = game.curTime_b;

			if (mo_type == MO_TYPE_BULLET)
			{
				if (this.TEAM == TEAM_A)
					OObjectTime = game.curTime_a;
				else
					OObjectTime = game.curTime_b;

				// Bullet behaviour by type; the speeds passed on are per tick in fixed point.
				switch (type)
				{
					case BULLET_TYPE_MACHINE_GUN:
					case BULLET_TYPE_PLAYER_SINGLE:
					case BULLET_TYPE_LASER:
					case BULLET_TYPE_EXPLODEFLAME:
					case BULLET_TYPE_ENEMY:
					case BULLET_TYPE_ENEMY_SATELLITE:
						tick(bullet_speedX, bullet_speedY);
						break;

					case BULLET_TYPE_FLAME:
					{
						// On frames whose sprite index is 0 a flame loses 1700 of horizontal speed
						// and gains 1700 upward, so it slows and rises.
						if (cur_frm[curFrame] == 0)
						{
							anime_delay = 70;

							if (bullet_speedX > 0)
								bullet_speedX -= 1700;
							else if (bullet_speedX < 0)
								bullet_speedX += 1700;
							bullet_speedY += 1700;
						}

						tick(bullet_speedX, bullet_speedY);
						// Random vertical jitter of up to one pixel either way after the move.
						posY += MovingObject.rand(1024);

						// rand(10) == 1 holds for about one value in 20, so roughly one tick in 20
						// drops a smoke puff.
						if (MovingObject.rand(10) == 1)
							createArtfact(game, ARTEFACT_SMOKE, posX, posY + 5048, speedX >> 1, speedY >> 1, 10, 10, 255);
					}
					break;

					case BULLET_TYPE_GRENADE:
					case BULLET_TYPE_ENEMY_GRENADE:
						// Grenades move by their own speedY, which tick(x, y) lowers by gravity
						// each tick, giving an arc; bullet_speedY is not used.
						tick(bullet_speedX, speedY);
						break;

					case BULLET_TYPE_EXPLODEFLAME_HURT:
						// Hurting explosion flames drift by an extra -1..1 pixel sideways and 0..2
						// pixels upward on top of their own speed.
						tick(bullet_speedX + (rand(2) << 10), bullet_speedY + ((rand(2) + 1) << 10));
						break;

					case BULLET_TYPE_ROCKET:
					{
						tick(bullet_speedX, bullet_speedY);

						// Rocket trail
						if (game.curTime - bullet_time > ROCKET_TIME)
						{
							// Drops a trail puff behind the rocket at most once per ROCKET_TIME;
							// the puff is forced past the artefact cap.
							bullet_time = game.curTime;

							if (speedX > 0)
								createArtfact(game, ARTEFACT_EXPLOSION_RED, posX - width - 4096, posY + 5120, 0, 0, 2, 2, 200, true);
							else
								createArtfact(game, ARTEFACT_EXPLOSION_RED, posX + width, posY + 5120, 0, 0, 2, 2, 200, true);
						}
					}
					break;

					case BULLET_TYPE_CANNONBALL:
					{
						// Cannonballs arc like grenades and try to leave a puff behind them every
						// tick, subject to the cap.
						tick(bullet_speedX, speedY);

						if (speedX > 0)
							createArtfact(game, ARTEFACT_EXPLOSION_RED, posX - 6000, posY + 6000, 0, 0, 2, 2, 140);
						else
							createArtfact(game, ARTEFACT_EXPLOSION_RED, posX + width - 11000, posY + 6000, 0, 0, 2, 2, 140);
					}
					break;
				}

				// life_adder sets the range: a machine gun bullet starts at 255 and loses 20 per
				// tick, so on the 13th tick life is -5 and it is removed; a negative life also
				// skips the impact effects in delete.
				life += life_adder;

				// Leaving the map or touching a horizontal bound sets life to 0, which removes the
				// bullet with its impact effects.
				if (posX <= 0 || posY <= 0 || posX + width >= MAX_X || hitHorizontaly)
					life = 0;

				// A bullet dies on hitting a solid tile, and on resting on the ground when
				// killOnGround is set; flames clear it.
				if (life > 0 && !hitBottom)
				{
					if (isOnGround && killOnGround)
						askToKill();
				}
				else
				{
					askToKill();
				}
			}

			else if (mo_type == MO_TYPE_BONUS)
			{
				// In skirmish the bonus ticks twice: first as TEAM_A without gravity and with no
				// motion, which checks it against team_b, then as TEAM_B with its real speed
				// against team_a, so players of both teams can collect it while it falls only
				// once.
				if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH)
				{
					isGravityApplicable = false;

					int osx = speedX;
					int osy = speedY;

					TEAM = TEAM_A;

					this.tick(0, 0);

					isGravityApplicable = true;

					TEAM = TEAM_B;

					this.tick(osx, osy);
				}
				else
				{
					this.tick(speedX, speedY);
				}

				// A landed bonus stops sliding sideways.
				if (this.isOnGround)
					speedX = 0;
			}

			else if (mo_type == MO_TYPE_SKIRMISH)
			{
				mustRecalculateLevelNode = true;

				if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH)
				{
					// Nothing moves until the skirmish is set up.
					if (!game.skirmish_ready)
						return;

					isGravityApplicable = false;

					int osx = speedX;
					int osy = speedY;

					TEAM = TEAM_A;

					tick(0, 0);

					isGravityApplicable = true;

					TEAM = TEAM_B;

					this.tick(osx, osy);

					// In skirmish the level node is looked up at the centre after every tick.
					levelNode = game.level_getNode(posX + width2, posY);

					// Adjust times for control points
					if (frame == 1)
					{
						if (game.skirmish_ctrls_timers == null)
							return;

						// A team whose timer reached 0 takes over the point; both timers get reset to 1000
						if (game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_A] <= 0)
						{
							game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_A] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
							game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_B] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;

							// A team whose timer has reached 0 takes the pad: both timers go back
							// to the full occupation time and the pad sprite shows frame 3 for
							// team A or 2 for team B.
							game.skirmish_ctrls_assignedTeams[anim_offs_y_dir_skirmish_index] = TEAM_A;
							game.skirmish_ctrls_mo[anim_offs_y_dir_skirmish_index].static_frame = 3;
						}

						if (game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_B] <= 0)
						{
							game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_A] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;
							game.skirmish_ctrls_timers[anim_offs_y_dir_skirmish_index][TEAM_B] = InGame.SKIRMISH_DOMINATION_TIME_TO_OCCUPATE;

							game.skirmish_ctrls_assignedTeams[anim_offs_y_dir_skirmish_index] = TEAM_B;
							game.skirmish_ctrls_mo[anim_offs_y_dir_skirmish_index].static_frame = 2;
						}

						// The pad's current owner gains SCORE_DOM on every tick of this pad.
						game.addDomPoints(game.skirmish_ctrls_assignedTeams[anim_offs_y_dir_skirmish_index], SCORE_DOM);
					}
				}
				else
				{
					tick(speedX, speedY);
				}

				// Reset horizontal speed to prevent sliding around
				if (this.isOnGround)
				{
					speedX = 0;
				}
			}

			else if (mo_type == MO_TYPE_STATIC)
			{
				// Satellite
				if (frame == 4)
				{
					// Satellite: steers to hover above the local player, fires once and then flies
					// off right and up.
					int acc_X = 0;
					int acc_Y = 0;
					int dif_Y = 0;
					int dif_X = Integer.MAX_VALUE;

					Agent ai_best_enemy = InGame.localPlayer;

					// GRAVITY_USED below 2 means it has not fired yet; gravity is off for it, so
					// the field is free for this count.
					if (ai_best_enemy != null && GRAVITY_USED < 2)
					{
						// Vertical gap between the satellite's bottom and the player's top, and
						// horizontal offset between their centres.
						dif_Y = posY - (ai_best_enemy.posY + ai_best_enemy.height);
						dif_X = (posX + width2) - (ai_best_enemy.posX + ai_best_enemy.width2);

						// It keeps accelerating while the player is farther than
						// SATELLITE_CLOSE_RANGE or the gap is not exactly 48 pixels, toward that
						// gap vertically and with its left edge toward the player's horizontally.
						if (getDistanceTo(this, ai_best_enemy) > SATELLITE_CLOSE_RANGE || dif_Y != SATELLITE_MIN_DY)
						{
							if (dif_Y < SATELLITE_MIN_DY)
								acc_Y = SATELLITE_ACCEL_Y;
							else if (dif_Y > SATELLITE_MIN_DY)
								acc_Y = -SATELLITE_ACCEL_Y;

							if (posX < ai_best_enemy.posX)
								acc_X = SATELLITE_ACCEL_X;
							else
								acc_X = -SATELLITE_ACCEL_X;
						}
					}

					// After firing, leave the screen
					if (GRAVITY_USED >= 2)
					{
						// After firing it accelerates right and up to leave the view.
						acc_X = SATELLITE_ACCEL_X;
						acc_Y = SATELLITE_ACCEL_Y;
					}

					int player_xMove = speedX;
					int player_yMove = speedY;

					// Speeds are clamped to the satellite's caps, e.g. 2000 + 150 becomes 2048.
					player_xMove += acc_X;

					if (player_xMove < -SATELLITE_MAX_SPEED_X)
						player_xMove = -SATELLITE_MAX_SPEED_X;

					if (player_xMove > SATELLITE_MAX_SPEED_X)
						player_xMove = SATELLITE_MAX_SPEED_X;

					player_yMove += acc_Y;

					if (player_yMove < -SATELLITE_MAX_SPEED_Y)
						player_yMove = -SATELLITE_MAX_SPEED_Y;

					if (player_yMove > SATELLITE_MAX_SPEED_Y)
						player_yMove = SATELLITE_MAX_SPEED_Y;

					isOnGround = true;

					tick(player_xMove, player_yMove);

					speedX = player_xMove;
					speedY = player_yMove;

					// Removed once it is past the right camera edge and the count exceeds 6.
					if (posX >= game.camera_right && GRAVITY_USED > 6)
						askToKill();

					// Check if we can actually attack
					if ((dif_Y < (SATELLITE_MIN_DY + 1000) && dif_Y > SATELLITE_MIN_DY && abs(dif_X) < SATELLITE_CLOSE_XRANGE))
					{
						// Each tick inside the firing window, up to 1000 units above the 48-pixel
						// gap and within 26000 horizontally, advances the count; on reaching 2 the
						// creator, if any, is told to fire from the satellite's centre and is
						// released.
						GRAVITY_USED++;

						// Tell the creator that we fired
						if (GRAVITY_USED == 2)
						{
							if (staticCreator != null)
							{
								staticCreator.static_life = 0;
								staticCreator.spawnX = posX + width2;
								staticCreator.spawnY = posY + height / 2;
								staticCreator.associatedObject = null;
								staticCreator.fireNextAction();
								staticCreator = null;
							}
						}
					}

					// Exhaust smoke only while moving right, on ticks where rand(3) is 0.
					if (speedX > 0 && rand(3) == 0)
						createArtfact(game, ARTEFACT_SMOKE, posX - 6000, posY + (height >> 1) + 9000, -1300, 1000, 0, 0, 255);

					// Every 50 ms createSmoke flips, and draw alternates the exhaust sprite with
					// it.
					if (OObjectTime - lastAnimeTime > 50)
					{
						lastAnimeTime = OObjectTime;
						createSmoke = !createSmoke;
					}
				}
				else
				{
					tick(speedX, speedY);

					// Bouncing walker arrow
					if (frame == 3)
					{
						// The walker arrow bobs between offsets 0 and 5 pixels, reversing at each
						// end.
						this.anim_offs_y += anim_offs_y_dir_skirmish_index;

						if (anim_offs_y == 0)
							anim_offs_y_dir_skirmish_index = +1;
						else if (anim_offs_y == 5)
							anim_offs_y_dir_skirmish_index = -1;
					}
					// Egg
					else if (frame == 1 && !egg_cannotCreateEnemy)
					{
						// Egg: activates when it comes between the camera edges; 5 s later it
						// starts blinking through setHit every 2 × anime_delay, and after 7 s it
						// is removed.
						if (egg_isActivated)
						{
							// Blink the egg after it was activated
							if ((OObjectTime - egg_activation_time) > EGG_ACTIVATION_WARNING)
							{
								if ((OObjectTime - egg_lastBlinkTime) > anime_delay * 2)
								{
									egg_lastBlinkTime = OObjectTime;
									this.setHit();
								}

								if ((OObjectTime - egg_activation_time) > EGG_ACTIVATION_TIME)
								{
									// Clearing egg_isActivated before askToKill makes delete take
									// its hatching branch, which spawns a light-unit bot from the
									// egg's creator.
									egg_isActivated = false;

									askToKill();
								}
							}
						}
						else
						{
							if (posX > game.camera_left && posX < game.camera_right)
							{
								egg_activation_time = OObjectTime;
								egg_isActivated = true;
							}
						}
					}
				}
			}

			else if (mo_type == MO_TYPE_DEBRIS)
			{
				// Debris falls until it lands or stops, then is removed; delete leaves a smoke
				// puff.
				this.tick(speedX, speedY);

				if (this.isOnGround || (speedX == 0 && speedY == 0))
					this.askToKill();
			}

			else if (mo_type == MO_TYPE_PARTICLE)
			{
				// Colours fade by the per-tick steps and life drops by the particle's speed; at 0
				// it is removed.
				color_part_sR += color_fadeR;
				color_part_sG += color_fadeG;
				color_part_sB += color_fadeB;
				life += life_adder;

				if (life <= 0)
				{
					life = 0;
					this.askToKill();
				}

				// Particles are fixed, so move applies half their speed without collision checks;
				// gravity still pulls the vertical part down.
				tick(speedX / 2, speedY / 2);
			}

			else if (mo_type == MO_TYPE_ARTEFACT)
			{
				// Artefacts move without tile checks or gravity; smoke's horizontal drift is
				// quartered each tick, and animate removes the artefact when its sequence ends.
				posX += speedX;
				posY += speedY;

				if (artefact_type == ARTEFACT_SMOKE)
					speedX /= 4;

				animate();
			}

			else if (mo_type == MO_TYPE_NUMBER)
			{
				this.tick(0, this.speedY);

				life += life_adder;

				if (life <= 0)
					askToKill();
			}

			else if (mo_type == MO_TYPE_WALKER)
			{
				// Walker: falls until it lands, then gravity and speed are switched off; an intact
				// walker gets a fresh arrow 6000 units right of its left edge and 4000 above its
				// top, and frame 1.
				if (isGravityApplicable)
				{
					this.tick(speedX, speedY);

					if (isOnGround)
					{
						isGravityApplicable = false;
						speedY = 0;
						speedX = 0;

						if (!egg_cannotCreateEnemy)
						{
							// Create the arrow
							if (walker_arrow != null)
							{
								walker_arrow.askToKill();
							}

							// The helper only carries the position the static constructor reads;
							// the arrow has no creator.
							OObject helper = new OObject();
							helper.posX = posX + 6000;
							helper.posY = posY + height + 4000;

							walker_arrow = new MovingObject(helper, (byte) 3, (short) -1);
							walker_arrow.staticCreator = null;
							frame = 1;
						}
					}
				}
				else
				{
					this.tick(0, 0);
				}

				// A destroyed walker blinks and smokes for a while
				if (egg_cannotCreateEnemy)
				{
					// A destroyed walker toggles its blink every 30 ms between sprites 3 and 0
					// with a smoke puff, and is removed 2000 ms after lastAnimeTime.
					if ((OObjectTime - egg_lastBlinkTime) > 30)
					{
						egg_isActivated = !egg_isActivated;
						egg_lastBlinkTime = OObjectTime;

						createArtfact(game, ARTEFACT_SMOKE, posX + 4096, posY + 10000, speedX >> 1, 2048, 15, 15, 255);
					}

					if (egg_isActivated)
						static_frame = 3;
					else
						static_frame = 0;

					if ((OObjectTime - lastAnimeTime) > 2000)
					{
						this.egg_cannotCreateEnemy = false;
						this.askToKill();
					}
				}
			}

			else if (mo_type == MO_TYPE_SPECIAL_FX)
			{
				// Rain (0) and snow (1) move without collision checks; other kinds use the normal
				// move.
				if (artefact_type == 0 || artefact_type == 1)
				{
					posX += speedX;
					posY += speedY;

					// Removed when outside the map, at or below row 0, with no vertical speed or
					// left of the camera; delete then spawns a replacement.
					int cellX = (posX) / DIV_X;
					int cellY = (posY) / DIV_Y;

					// Check if we are on ground
					if (cellX < 0 || posX <= 0 || cellX >= game.numCellsX - 1 || cellY <= 0 ||
							speedY == 0 || posX < game.camera_left)
					{
						this.askToKill();
					}
					else if (cellY < game.numCellsY)
					{
						// Landing: a blockable tile with an index above 0 stops the drop under its
						// surface; rain lands on any such tile, snow only on the column's ground
						// row.
						int index = map[cellX][cellY];
						if (index > 0 && b_list[index])
						{
							index = a_list[index];
							int offsetX = (posX - (cellX * DIV_X)) >> 10;
							int offsetY = posY - (cellY * DIV_Y);
							if (offsetY < collision_map[index][offsetX] && (groundCells[cellX] == cellY || artefact_type == 0))
							{
								posY = collision_map[index][offsetX] + cellY * DIV_Y;

								this.askToKill();
							}
						}
					}
				}
				else
				{
					this.tick(speedX, speedY);

					if (this.isOnGround || speedY == 0)
						this.askToKill();
				}
			}
			else
				tick(0, 0);
		}
		catch (Exception e)
		{
			// An exception is logged and the object queued for removal.
			System.out.println("Error in MO/tick : ");
			e.printStackTrace();
			System.out.println("mo_type=" + mo_type);
			this.askToKill();
		}
	}

	/**
	 * Moves the object by the given per-tick speed with gravity, collision and facing, then runs
	 * the animation and the level-node update; an object outside the map, bosses excepted, is only
	 * queued for removal.
	 */
	public void tick(int xMove, int yMove)
	{
		// Objects outside the map get removed, except bosses
		if ((posX < 0 || posY < 0 || posX + width > MAX_X) && mo_type != MO_TYPE_BOSS)
			askToKill();
		else
		{
			// Add the gravity before updating
			if (isGravityApplicable)
			{
				// e.g. a move of -14000 with gravity 1500 becomes -15500 and is clamped to -15360.
				yMove -= GRAVITY_USED;

				if (yMove < GRAVITY_MAX)
					yMove = GRAVITY_MAX;
			}

			// Determine what objects need to be checked for collision
			OObject collisionObjects;

			// Objects collide with the opposing team's list; team B statics are tested against
			// team A's bullets instead, and the boss hand against team A.
			if (TEAM == TEAM_B)
				collisionObjects = game.team_a;
			else
				collisionObjects = game.team_b;

			// Static objects of team b are hit by team a bullets
			if (TEAM == TEAM_B && mo_type == MO_TYPE_STATIC)
				collisionObjects = game.bullets_a;

			// Check if the boss hand could hit TEAM_A players
			if (TEAM == TEAM_B && mo_type == MO_TYPE_BOSS)
			{
				Agent ba = (Agent) this;

				if (ba.agent_type == ENEMY_BOSS_HAND)
					collisionObjects = game.team_a;
			}

			// A positive vertical move is a jump, so the object counts as not grounded before the
			// move and a jump is not taken for a landing.
			boolean previousOnGround;

			// A jump is not a landing, so check if we are jumping first
			if (yMove > 0)
				previousOnGround = false;
			else
				previousOnGround = isOnGround;

			move(xMove, yMove, collisionObjects);

			// True only on the tick the object goes from air to ground.
			mustRecalculateLevelNode = !previousOnGround && isOnGround;

			// Change view stuff
			if ((posX - col_oldPosX) > 0)
			{
				// Facing follows the actual horizontal displacement; no displacement keeps the old
				// facing.
				facing = FACING_RIGHT;
				isMoving = true;
			}
			else if ((col_oldPosX - posX) > 0)
			{
				isMoving = true;
				facing = FACING_LEFT;
			}
			else
			{
				isMoving = false;
			}

			// Apply animation.
			if (isAnimated)
			{
				animate();
			}

			// Update the level node
			if (getNodes)
			{
				// Objects with getNodes refresh levelNode when they land or have none.
				if (levelNode == null)
					mustRecalculateLevelNode = true;

				// Recalculate after landing
				if (mustRecalculateLevelNode)
				{
					mustRecalculateLevelNode = false;
					levelNode = game.level_getNode(posX + width2, posY);
				}
			}
		}
	}

	/**
	 * Draws the object at offsetX plus its pixel x, with y flipped against DeviceUtils.height
	 * since world y points up; objects outside the view width are skipped, except players and
	 * bosses.
	 */
	public void draw(Graphics g, int offsetX, int offsetY)
	{
		int h = height >> 10;
		int w = width >> 10;

		int x = posX >> 10;
		int y = posY >> 10;

		int finalp = offsetX + x;

		if ((finalp <= game.viewWidth && finalp + w >= 0) || mo_type == MO_TYPE_PLAYER || mo_type == MO_TYPE_BOSS)
		{
			if (mo_type == MO_TYPE_PARTICLE)
			{
				// Keeps the integer byte of each 8.8 channel and packs them as RGB, e.g. red 65280
				// (255.0) gives 0xff0000.
				int cr = (color_part_sR & 0x0000ff00) << 8;
				int cg = (color_part_sG & 0x0000ff00);
				int cb = (color_part_sB & 0x0000ff00) >> 8;
				g.setColor(0xff000000 | cr | cg | cb);
				g.fillRect(offsetX + x, DeviceUtils.height + offsetY - y - h, w, h);
			}
			else if (mo_type == MO_TYPE_NUMBER)
			{
				// Numbers print the value stored in anime_delay, 7 pixels left of the object.
				DeviceImage.drawBitmapString(g, "" + anime_delay, offsetX + x - 7, DeviceUtils.height + offsetY - y, 3);
			}
			else
			{
				byte cur;
				int sx, sy;
				sx = offsetX + x;
				sy = DeviceUtils.height + offsetY - y - h;

				if (mo_type == MO_TYPE_STATIC)
				{
					// Walker arrow
					if (frame == 3)
					{
						// The arrow is drawn twice, 10 pixels apart and shifted by its bob offset,
						// and nothing else is drawn for it.
						this.frm_body[0].drawImage(g, sx, addOffsetY + sy + anim_offs_y - 5);
						this.frm_body[0].drawImage(g, sx, addOffsetY + sy + anim_offs_y - 15);

						return;
					}
					// Satellite exhaust
					else if (frame == 4)
					{
						// The satellite's exhaust sprite alternates with createSmoke.
						DeviceImage.sprites[DeviceImage.SPR_HELIB][this.createSmoke ? 0 : 1].drawImage(g, sx + 4, sy - 17);
					}
				}

				// Fixed objects and objects without a sequence draw static_frame.
				if (isFixed || cur_frm == null)
					cur = static_frame;
				else
					cur = cur_frm[curFrame];


				this.preDraw(g, sx, DeviceUtils.height + offsetY - y);


				// Draw the special mode circle around the agent
				if (mo_type == MO_TYPE_PLAYER && ((Agent) this).specialMode != SPECIAL_MODE_NONE)
				{
					// Special mode ring: SPECIAL_FRAMES_CNT sprites placed on a circle of
					// specialMode_radius around the agent's centre.
					Agent agent = (Agent) this;
					int oy = DeviceUtils.height + offsetY - y;

					// Define agent center
					int centerX = offsetX + ((posX + width2) >> 10);
					int centerY = oy - (height >> 11) - 6;

					int curAngle = agent.specialMode_angle;

					// Each sprite sits 51 degrees after the last, so seven of them go almost once
					// round the circle (7 × 51 = 357).
					int angleOffset = SPECIAL_FRAMES_ANGLE_OFFSET + 41;

					DeviceImage frames[] = null;

					if (agent.specialMode == SPECIAL_MODE_INVINCIBILITY)
						frames = DeviceImage.sprites[DeviceImage.SPR_SHIELD];
					else
						frames = DeviceImage.sprites[DeviceImage.SPR_QUAD];

					// Center the frames
					centerX -= (frames[0].width >> 1);
					centerY -= (frames[0].height >> 1);

					int frmC = frames.length;
					// The start frame is wrapped to the sprite count first, so any stored value is
					// a valid index.
					agent.specialMode_startFrame %= frmC;

					int xPos;
					int yPos;
					int animFrame = agent.specialMode_startFrame;

					for (int i = 0; i < SPECIAL_FRAMES_CNT; i++)
					{
						// cos and sin return values scaled by 1024, so the shift gives a pixel
						// offset.
						xPos = (cos(curAngle) * agent.specialMode_radius) >> 10;
						yPos = (sin(curAngle) * agent.specialMode_radius) >> 10;

						frames[animFrame].drawImage(g, centerX + xPos, centerY + yPos);

						curAngle = (curAngle + angleOffset) % 360;
						animFrame = (animFrame + 1) % frmC;
					}
				}

				frm_body[cur].drawImage(g, sx, addOffsetY + sy);

				if (mo_type == MO_TYPE_SKIRMISH && frame == 2 && life == -1)
				{
					DeviceImage img[] = DeviceImage.sprites[DeviceImage.SPR_FLAGS];
					// A flag at home gets the flag overlay: sprite 1 for team A's flag, 0
					// otherwise.
					img[this == game.skirmish_flag_a ? 1 : 0].drawImage(g, sx + 12, offsetY - 6 + DeviceUtils.height - y - img[0].height);
				}

				this.additionalDraw(g, sx, DeviceUtils.height + offsetY - y);

				// Runs for every sprite object drawn while the menu is hidden.
				if (!game.menuVisible)
					InGame.localPlayer.TouchMapTwo(g, 75);
			}
		}
	}

	/**
	 * Empty hooks called by draw before and after the body sprite, for subclasses to override.
	 */
	public void preDraw(Graphics g, int x, int y)
	{

	}

	public void additionalDraw(Graphics g, int x, int y)
	{

	}

	/**
	 * Chooses the frame sequence from ground, air and hit state, restarts it when the sequence
	 * changes and otherwise advances one frame every anime_delay ms; at the end, ground sequences
	 * loop, air sequences hold the last frame, and artefacts, flames and rolling enemies react.
	 * Exceptions such as a null sequence reaching cur_frm.length are swallowed and end the update
	 * for that tick.
	 */
	public void animate()
	{
		try
		{
			byte[] oldFrm = cur_frm;

			if (isOnGround)
			{
				// On the ground sequences loop; the first grounded tick after being airborne drops
				// a landing smoke puff when createSmoke is set.
				airing_cycleFrames = true;

				// Landing smoke
				if (isAiring && createSmoke)
					createArtfact(game, ARTEFACT_SMOKE, posX - speedX + (facing == FACING_LEFT ? width2 : width2 - smoke_offset), posY, -speedX / 2, 2048, 1, 1, 255);

				// The landing sequence plays only when one exists and the object lands without
				// horizontal speed; otherwise walk or idle follows isMoving.
				if (isAiring && myFrames[FRAME_LAND_LEFT] != null && speedX == 0)
				{
					isAiring = false;

					if (facing == FACING_LEFT)
						cur_frm = myFrames[FRAME_LAND_LEFT];
					else
						cur_frm = myFrames[FRAME_LAND_RIGHT];
				}
				else
				{
					isAiring = false;

					if (facing == FACING_LEFT)
					{
						if (isMoving)
							cur_frm = myFrames[FRAME_WALK_LEFT];
						else
							cur_frm = myFrames[FRAME_IDLE_LEFT];
					}
					else if (isMoving)
						cur_frm = myFrames[FRAME_WALK_RIGHT];
					else
						cur_frm = myFrames[FRAME_IDLE_RIGHT];
				}
			}
			else
			{
				// In the air the rising (speedY > 0) or falling sequence is picked by facing;
				// these hold their last frame.
				airing_cycleFrames = false;
				isAiring = true;

				if (speedY > 0)
				{
					if (facing == FACING_LEFT)
						cur_frm = myFrames[FRAME_AIR_UP_LEFT];
					else
						cur_frm = myFrames[FRAME_AIR_UP_RIGHT];
				}
				else
				{
					if (facing == FACING_LEFT)
						cur_frm = myFrames[FRAME_AIR_DOWN_LEFT];
					else
						cur_frm = myFrames[FRAME_AIR_DOWN_RIGHT];
				}
			}

			// Hit frames override the rest for hitDelay ms after setHit, if the object has them;
			// after that isHit clears.
			if (isHit && (OObjectTime - last_hitTime) < hitDelay && myFrames[FRAME_HIT_LEFT] != null)
			{
				if (facing == FACING_LEFT)
					cur_frm = myFrames[FRAME_HIT_LEFT];
				else
					cur_frm = myFrames[FRAME_HIT_RIGHT];
			}
			else if (isHit && (OObjectTime - last_hitTime) > hitDelay)
			{
				isHit = false;
			}

			// A changed sequence restarts at frame 0 and restarts the frame timer.
			if (cur_frm != oldFrm)
			{
				curFrame = 0;
				lastAnimeTime = OObjectTime;
			}

			// Time check
			else if ((OObjectTime - lastAnimeTime) > anime_delay)
			{
				lastAnimeTime = OObjectTime;
				curFrame++;

				if (curFrame == cur_frm.length)
				{
					if (mo_type == MO_TYPE_BULLET)
						airing_cycleFrames = true;

					// Bullets always loop.
					if (airing_cycleFrames)
					{
						curFrame = 0;
						if (isAiring)
							isAiring = false;
					}
					else
						curFrame--;

					// If it's an artefact, then we should kill when the animation is finished.
					if (mo_type == MO_TYPE_ARTEFACT)
					{
						this.askToKill();
					}

					// Flames die when their animation has finished
					if (mo_type == MO_TYPE_BULLET)
					{
						if (this.type == BULLET_TYPE_FLAME || this.type == BULLET_TYPE_EXPLODEFLAME || this.type == BULLET_TYPE_EXPLODEFLAME_HURT)
							this.askToKill();
					}
					else if (mo_type == MO_TYPE_ENEMY)
					{
						Agent ea = (Agent) this;

						// Switch to the next mode of the rolling enemy once its animation has finished
						if (ea.agent_type == ENEMY_ROLLING)
						{
							// Rolling enemy modes move on when a sequence ends: 3 goes to 5 with
							// fire frames, 4 to 2 with rolling frames, keeping the facing.
							boolean leftFacing;

							if (facing == FACING_LEFT)
								leftFacing = true;
							else
								leftFacing = false;

							switch (ea.special_mode)
							{
								case 3:
									ea.special_mode = 5;
									this.initFrames(leftFacing ? GFX_ROLLING_FIRE_LEFT : GFX_ROLLING_FIRE_RIGHT);
									break;

								case 4:
									ea.special_mode = 2;
									this.initFrames(leftFacing ? GFX_ROLLING_ROL_LEFT : GFX_ROLLING_ROL_RIGHT);
									break;
							}
						}
					}
				}
				// Freezer smoke
				else if (curFrame == cur_frm.length - 1 && mo_type == MO_TYPE_STATIC && frame == 2)
				{
					// A freezer puffs slow smoke (250 ms per frame) when it reaches its last
					// frame.
					MovingObject mo = createArtfact(game, ARTEFACT_SMOKE, posX + width2 - 2048, posY + height + 2048, 0, 2048, 5, 5, 255);

					if (mo != null)
						mo.anime_delay = 250;
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Starts the hit display; animate shows hit frames for hitDelay ms from now.
	 */
	public void setHit()
	{
		isHit = true;
		last_hitTime = OObjectTime;
	}

	// Overloaded
	public static final MovingObject createArtfact(InGame game, byte type, int posX_10, int posY_10, int sX_10, int sY_10, int rndX, int rndY, int energy)
	{
		// Unforced variant, subject to the cap of 10.
		return createArtfact(game, type, posX_10, posY_10, sX_10, sY_10, rndX, rndY, energy, false);
	}

	/**
	 * Creates an explosion or smoke artefact at a fixed-point position with a fixed-point speed,
	 * jittered by up to rnd pixels either way; energy 0..255 chooses how far into its animation it
	 * starts. Returns null when the cap is reached and force is false.
	 */
	public static final MovingObject createArtfact(InGame game, byte type, int posX_10, int posY_10, int sX_10, int sY_10, int rndX, int rndY, int energy, boolean force)
	{
		MovingObject mo = null;

		// Limit the amount of artefacts unless forced
		if (artefact_counter >= 10 && !force)
			return null;

		// The slot is taken here and freed in delete.
		artefact_counter++;
		mo = new MovingObject();

		int aw = 0;
		int ah = 0;
		int baseY = posY_10 >> 10;

		// A spread of 0 is treated as 2, so rand gives -1..1.
		if (rndY == 0)
			rndY = 2;

		if (rndX == 0)
			rndX = 2;

		int rndXv = rand(rndX);
		int rndYv = rand(rndY);
		int artX = (posX_10 >> 10) + rndXv;
		int artY = baseY + rndYv;

		mo.isGravityApplicable = false;
		mo.isHittable = false;
		mo.artefact_type = type;
		mo.isAnimated = true;
		mo.speedX = sX_10;
		mo.speedY = sY_10;

		switch (type)
		{
		case ARTEFACT_EXPLOSION_RED:
			mo.anime_delay = 70;
			mo.frm_body = DeviceImage.sprites[DeviceImage.SPR_EXPL_RED];
			mo.initFrames(GFX_EXPLOSION_RED);
			aw = 16;
			ah = aw;

			break;
		case ARTEFACT_EXPLOSION_GREEN:
			mo.anime_delay = 70;
			mo.frm_body = DeviceImage.sprites[DeviceImage.SPR_EXPL_GREEN];
			mo.initFrames(sX_10 > 0 ? GFX_EXPLOSION_GREEN_R : GFX_EXPLOSION_GREEN_L);
			aw = 16;
			ah = aw;
			break;
		case ARTEFACT_SMOKE:
			mo.anime_delay = 70;
			mo.frm_body = DeviceImage.sprites[DeviceImage.SPR_SMOKE];
			mo.initFrames(GFX_SMOKE);
			aw = 8;
			ah = 6;
			break;

		default:
		}

		// Start the animation later the less energy there is
		if (energy > 255)
			energy = 255;
		else if (energy < 0)
			energy = 0;

		// Less energy starts later: with 8 frames, energy 255 starts at 0, 128 at 3 ((127 × 8) >>
		// 8) and 0 at 7.
		mo.curFrame = (byte) (((255 - energy) * mo.cur_frm.length) >> 8);
		// The vertical position is centred on the jittered point.
		mo.init(MO_TYPE_ARTEFACT, artX, artY - ah / 2, aw, ah, false);
		mo.container = game.particles;
		mo.container.addElementBefore(mo, null);

		return mo;
	}

	/**
	 * Spawns one raindrop (type 0) or snowflake (any other type) around the camera; delete makes a
	 * new one of the same kind, so the number of effects stays constant.
	 */
	public static final void createSpecialFx(InGame game, int type)
	{
		MovingObject mo = new MovingObject();

		// x is the camera centre plus a signed random offset of up to half the view; rain starts
		// at 1.5 map heights, half a map height above the top.
		int posX_10 = (game.camera_right + game.camera_left) >> 1;
		posX_10 += rand((game.camera_right - game.camera_left) >> 1);
		int posY_10 = MAX_Y + (MAX_Y >> 1);
		posX_10 >>= 10;

		// Outside the map the function calls itself for a new random position.
		if (posX_10 >= 0 && posX_10 < MAX_X)
		{
			posY_10 >>= 10;
			posX_10 += rand(5);

			if (type == 0)
			{
				mo.isGravityApplicable = false;
				mo.isHittable = false;
				mo.isAnimated = false;
				mo.speedX = 0;
				// Rain falls 6000 to 8999 units per tick, e.g. a rand result of 2000 gives -8000.
				mo.speedY = rand(3000);

				if (mo.speedY > 0)
					mo.speedY = -mo.speedY;

				mo.speedY -= 6000;
				mo.GRAVITY_USED = 0;
				mo.life_adder = 0;
				mo.isFixed = true;
				mo.frm_body = DeviceImage.sprites[DeviceImage.SPR_WATERDROP];
				mo.static_frame = 0;
				mo.init(MO_TYPE_SPECIAL_FX, posX_10, posY_10, 1, 7, false);
			}
			else
			{
				// Snow starts at the top of the view, half a view to the right, drifting left by 0
				// to 9 pixels and falling like rain; drift faster than 5000 uses sprite 1.
				posY_10 = (game.camera_real_pos_y >> 10) + game.viewHeight;
				mo.isGravityApplicable = false;
				mo.isHittable = false;
				mo.isAnimated = false;
				mo.isFixed = true;
				mo.speedX = rand(10) << 10;
				mo.speedY = rand(3000);

				if (mo.speedY > 0)
					mo.speedY = -mo.speedY;

				if (mo.speedX > 0)
					mo.speedX = -mo.speedX;

				mo.speedY -= 6000;
				posX_10 += game.viewWidth / 2;
				mo.GRAVITY_USED = 0;
				mo.life_adder = 0;
				mo.frm_body = DeviceImage.sprites[DeviceImage.SPR_SNOW];

				if (mo.speedX < -5000)
					mo.static_frame = 1;

				mo.init(MO_TYPE_SPECIAL_FX, posX_10, posY_10, 3, 3, false);
			}

			// Effects live in game.specialFX.
			mo.container = game.specialFX;
			mo.container.addElementBefore(mo, null);
			mo.artefact_type = (byte) type;
		}
		else
		{
			// Retry with another random position
			createSpecialFx(game, type);
		}
	}

	/**
	 * Creates a skirmish pad or flag at a fixed-point position shifted 10 pixels left: types below
	 * 3 use the pad sprites (0 for type 0, 1 otherwise) with a 4-pixel offset, type 3 the flag
	 * sprite. frame keeps the type, which col_feedback and tick read, and life -1 marks a flag at
	 * home.
	 */
	public static final MovingObject createSkirmishObject(InGame game, int type, int posX_10, int posY_10)
	{
		MovingObject mo = new MovingObject();
		mo.isAnimated = false;

		if (type < 3)
		{
			mo.frm_body = DeviceImage.sprites[DeviceImage.SPR_PADS];
			mo.static_frame = (byte) (type == 0 ? 0 : 1);
			mo.init(MO_TYPE_SKIRMISH, (posX_10 >> 10) - 10, posY_10 >> 10, 32, 13, false);
			mo.addOffsetY = 4;
		}
		else
		{
			// Moving flag
			mo.frm_body = DeviceImage.sprites[DeviceImage.SPR_FLAGS];
			mo.static_frame = 0;
			mo.init(MO_TYPE_SKIRMISH, (posX_10 >> 10) - 10, posY_10 >> 10, 16, 20, false);
		}

		mo.container = game.staticObjects;
		mo.container.addElementBefore(mo, null);
		mo.getNodes = true;
		mo.frame = (byte) type;
		mo.ensureLevelNode();
		mo.life = -1;

		return mo;
	}

	/**
	 * Creates debris or a dropped gun near a fixed-point position; it shares the artefact cap and
	 * returns null when that is full.
	 */
	public static final MovingObject createDebris(InGame game, int type, int posX_10, int posY_10)
	{
		if (artefact_counter >= 10)
			return null;

		artefact_counter++;

		MovingObject mo = new MovingObject();
		int debrisX = (posX_10 >> 10) + rand(5);
		int debrisY = (posY_10 >> 10) + rand(5);

		mo.isHittable = false;
		mo.isAnimated = false;
		mo.speedX = rand(6) << 10;
		mo.speedY = rand(4) << 10;
		mo.life_adder = 0;

		// rand(4) << 10 is at most 3072, so this always applies and the start speed becomes
		// 2048..8192 upward, e.g. -1024 gives 6144.
		if (mo.speedY < 5120)
			mo.speedY = -mo.speedY + 5120;

		if (type != DEBRIS_METAL && type != DEBRIS_ALIEN)
		{
			// Dropped gun
			mo.frm_body = DeviceImage.sprites[DeviceImage.SPR_GUN];
			// Guns use sprite 1 for the left variant and 0 otherwise; debris picks 0 or 1, plus 2
			// for alien debris.
			mo.static_frame = (byte) (type != DEBRIS_GUN_LEFT ? 0 : 1);
		}
		else
		{
			mo.frm_body = DeviceImage.sprites[DeviceImage.SPR_DEBRIS];
			mo.static_frame = (byte) randAbs(2);

			if (type != DEBRIS_METAL)
				mo.static_frame += 2;
		}

		mo.init(MO_TYPE_DEBRIS, debrisX, debrisY - 4, 8, 8, false);
		mo.container = game.particles;
		mo.container.addElementBefore(mo, null);

		return mo;
	}

	/**
	 * Creates a 2-pixel particle with a random speed whose colour fades from the start to the end
	 * colour while its life of 255 drops by speed per tick; it is skipped at 10 particles or near
	 * the map edge.
	 */
	public static final void createPart(InGame game, int startX_10, int startY_10, int amplitudeX, int amplitudeY, int color_sr, int color_sg, int color_sb, int color_er, int color_eg, int color_eb, int speed)
	{
		int partX = startX_10 >> 10;
		int partY = startY_10 >> 10;
		int pw = 2, ph = 2;

		if ((particles_counter == 10 || partX <= 0 || partY <= 0 || partX + pw >= game.mapWidth || partY + ph >= game.mapHeight))
			return;

		particles_counter++;

		MovingObject mo = new MovingObject();
		mo.init(MO_TYPE_PARTICLE, partX, partY, pw, ph, false);
		mo.color_part_sR = (color_sr) << 8;
		mo.color_part_sG = (color_sg) << 8;
		mo.color_part_sB = (color_sb) << 8;

		// Fade per tick, e.g. red 255 to 0 at speed 40 gives (-255 << 8) / (255 / 40) = -65280 / 6
		// = -10880, and the particle lives 7 ticks.
		mo.color_fadeR = ((color_er - color_sr) << 8) / (255 / speed);
		mo.color_fadeG = ((color_eg - color_sg) << 8) / (255 / speed);
		mo.color_fadeB = ((color_eb - color_sb) << 8) / (255 / speed);
		mo.life_adder = -speed;
		mo.speedX = (rand(amplitudeX)) << 10;
		mo.speedY = (rand(amplitudeY)) << 10;
		// The vertical speed is made positive, so particles start upward; the horizontal spread is
		// -(amplitudeX-1)..amplitudeX-1 pixels.
		mo.speedY = abs(mo.speedY);
		mo.container = game.particles;
		mo.container.addElementBefore(mo, null);
		mo.mo_type = MO_TYPE_PARTICLE;
		mo.isHittable = false;
		// Fixed, so move skips tile and object checks.
		mo.isFixed = true;
	}

	/**
	 * Only queues removal; delete, run for the queued object, does the unlinking and the effects.
	 */
	public void askToKill()
	{
		// Queue for deletion and disarm the bullet
		game.deleteList.addElementBefore(this, null);
		bullet_energy = 0;
	}

	/**
	 * Unlinks the object from its container and runs the type's teardown: counters, spawner
	 * notices, impact effects, respawns and the end of the game.
	 */
	public void delete()
	{
		if (container != null)
			container.removeElement(container.contains(this));

		// Remove the reference to the container
		container = null;

		switch (mo_type)
		{
		case MO_TYPE_PLAYER:
		case MO_TYPE_ENEMY:
			{
				Agent agent = (Agent) this;

				// Break the link between the two friends
				if (agent.ai_closer_friend != null)
				{
					// Both friends drop the link and the other is flagged to look for a new
					// friend.
					agent.ai_closer_friend.ai_closer_friend_test = true;
					agent.ai_closer_friend.ai_closer_friend = null;
					agent.ai_closer_friend = null;
				}

				// A dead enemy reports its death position to its enemy object, which loses one
				// from static_life and advances, or else to its spawner; the spawner then loses
				// one from static_life and advances.
				if (agent.type == PLAYER_TYPE_ENEMY)
				{
					if (agent.agent_enemyObject != null)
					{
						agent.agent_enemyObject.spawnX = posX + width2;
						agent.agent_enemyObject.spawnY = posY + height / 2;
						agent.agent_enemyObject.static_life--;
						agent.agent_enemyObject.fireNextAction();
					}
					else
					{
						agent.agent_spawner.spawnX = posX + width2;
						agent.agent_spawner.spawnY = posY + height / 2;
					}

					agent.agent_spawner.static_life--;
					agent.agent_spawner.fireNextAction();
				}
				else if (agent.type == PLAYER_TYPE_PLAYER)
					game.setToEnd();
			}
			break;

		case MO_TYPE_PARTICLE:
			particles_counter--;
			break;

		case MO_TYPE_BULLET:
			{
				// A bullet that expired (life below 0) leaves without impact effects.
				if (life < 0)
					return;

				switch (type)
				{
					case BULLET_TYPE_MACHINE_GUN:
					case BULLET_TYPE_PLAYER_SINGLE:
					case BULLET_TYPE_ENEMY:
					case BULLET_TYPE_ENEMY_SATELLITE:
						// The remaining life becomes the explosion energy, so a shot near the end
						// of its range shows a later part of the animation.
						createArtfact(game, ARTEFACT_EXPLOSION_RED, posX - speedX / 2, posY, 0, 1024, 3, 3, life);
						createPart(game, posX + width2, posY + height / 2, 20, 60, 255, 0, 60, 0, 0, 0, 40);
						createPart(game, posX + width2, posY + height / 2, 20, 60, 255, 0, 60, 0, 0, 0, 40);
						createPart(game, posX + width2, posY + height / 2, 20, 60, 255, 100, 100, 0, 0, 0, 60);
						break;

					case BULLET_TYPE_LASER:
						createArtfact(game, ARTEFACT_EXPLOSION_GREEN, posX, posY, bullet_speedX / 2, 3 << 10, 3, 3, life - 30);
						break;

					// Explode into flames
					case BULLET_TYPE_GRENADE:
					case BULLET_TYPE_ENEMY_GRENADE:
						{
							// Grenades burst into four flames around the impact point, and each
							// harmless flame spawns a hurting one in createBullet; parentless
							// grenades add metal debris and two flames 7 and 9 pixels higher.
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, posX >> 10, posY >> 10, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, (posX >> 10) - 1, (posY >> 10) + 1, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, (posX >> 10) - 1, (posY >> 10) - 1, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, (posX >> 10) + 1, (posY >> 10) + 1, 0);

							if (parent == null)
							{
								createDebris(game, DEBRIS_METAL, posX, posY + 17000);
								createDebris(game, DEBRIS_METAL, posX, posY + 17000);
								createDebris(game, DEBRIS_METAL, posX, posY + 17000);

								createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, (posX >> 10) + 1, (posY >> 10) + 9, 0);
								createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, (posX >> 10) + 1, (posY >> 10) + 7, 0);
							}
						}
						break;

					case BULLET_TYPE_ROCKET:
						// Player and parentless rockets burst into harmless flames with hurting
						// twins; enemy rockets use hurting flames only.
						if (parent == null || parent.mo_type != MO_TYPE_ENEMY)
						{
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, posX >> 10, posY >> 10, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, (posX >> 10) - 1, (posY >> 10) + 1, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, (posX >> 10) - 1, (posY >> 10) - 1, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, (posX >> 10) + 1, (posY >> 10) + 1, 0);


							// Air strike rockets
							if (parent == null)
							{
								// Each parentless rocket flashes the screen and uses up an air
								// strike; the last one wins the game.
								game.whiteFlash = true;
								game.airStrikeRemaining--;

								if (game.airStrikeRemaining <= 0)
								{
									game.story_mode = true;
									game.gameStatus = InGame.GAME_STATUS_WIN;
								}
							}
						}
						else
						{
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME_HURT, posX >> 10, posY >> 10, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME_HURT, (posX >> 10) - 1, (posY >> 10) + 1, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME_HURT, (posX >> 10) - 1, (posY >> 10) - 1, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME_HURT, (posX >> 10) + 1, (posY >> 10) + 1, 0);
						}
						break;

					case BULLET_TYPE_CANNONBALL:
						{
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, posX >> 10, posY >> 10, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, (posX >> 10) - 1, (posY >> 10) + 1, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, (posX >> 10) - 1, (posY >> 10) - 1, 0);
							createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME, (posX >> 10) + 1, (posY >> 10) + 1, 0);
						}
						break;
				}
			}

			break;

		case MO_TYPE_ARTEFACT:
			artefact_counter--;
			break;

		case MO_TYPE_DEBRIS:
			artefact_counter--;

			// Debris leaves a smoke puff where it vanished.
			createArtfact(game, ARTEFACT_SMOKE, posX + 4096, posY, speedX >> 1, 2048, 0, 0, 255);
			break;

		case MO_TYPE_STATIC:
			{
				// The satellite needs no effects
				if (frame == 4)
					break;

				// No explosion for the walker arrow
				if (frame != 3)
				{
					int cX, cY, sX;

					// Explosion centre.
					cX = posX + width2;
					cY = posY + (height >> 1);

					sX = 0x200;

					// Three red explosions drifting apart sideways, the last one starting later.
					createArtfact(game, ARTEFACT_EXPLOSION_RED, cX, cY, sX, 1024, 1, 8, 255);
					createArtfact(game, ARTEFACT_EXPLOSION_RED, cX, cY, -sX, 1024, 2, 8, 255);
					createArtfact(game, ARTEFACT_EXPLOSION_RED, cX, cY, sX, 1024, 3, 8, 200);

					// 1 = EGG
					if (frame != 1)
					{
						// Crates and freezers leave metal debris, eggs alien debris.
						createDebris(game, DEBRIS_METAL, cX, cY);
						createDebris(game, DEBRIS_METAL, cX, cY);
					}

					if (frame == 1)
					{
						createDebris(game, DEBRIS_ALIEN, cX, cY);
						createDebris(game, DEBRIS_ALIEN, cX, cY);

						// Keep the dead egg on the map
						this.egg_cannotCreateEnemy = true;
						// A destroyed egg stays on the map as the dead egg: it is put back into
						// staticObjects, cannot be hit and no longer runs egg logic.
						this.initFrames(GFX_EGG_DEAD);
						this.isHittable = false;
						this.container = game.staticObjects;
						this.container.addElementBefore(this, null);

						// An egg destroyed before it hatched still releases its enemy
						if (!this.egg_isActivated)
						{
							// An egg removed while not activated, including one whose timer ran
							// out in tick, spawns a light-unit bot from its creator at its
							// position and skips the creator notice below.
							if (staticCreator != null)
							{
								Agent an = new Agent(staticCreator, null, PLAYER_TYPE_BOT, ENEMY_LIGHTUNIT, posX, posY, game.team_b);
								an.TEAM = TEAM_B;
								staticCreator.static_life = 1;
								staticCreator.associatedObject = null;
								staticCreator = null;
							}
							break;
						}
					}
				}

				// Tell the static creator that this object is gone
				if (staticCreator != null)
				{
					// Other statics report their centre to the creator, clear its link and let it
					// advance.
					staticCreator.static_life = 0;
					staticCreator.am_collision_x1 = posX + width2;
					staticCreator.am_collision_y1 = posY + height / 2;
					staticCreator.associatedObject = null;
					staticCreator.fireNextAction();
					staticCreator = null;
				}
			}
			break;

		case MO_TYPE_BONUS:
			if (staticCreator != null)
			{
				// The creator of a bonus counts one less live bonus.
				staticCreator.static_life--;
				staticCreator.fireNextAction();
				staticCreator = null;
			}
			break;

		case MO_TYPE_SPECIAL_FX:
			if (artefact_type == 0)
			{
				// Rain: a replacement drop, plus a splash of three particles if it ended within
				// the camera.
				createSpecialFx(game, 0);

				if (posX >= game.camera_left && posX <= game.camera_right)
				{
					createPart(game, posX, posY, 20, 30, 255, 255, 255, 30, 30, 128, 30);
					createPart(game, posX, posY, 20, 30, 255, 255, 255, 30, 30, 128, 30);
					createPart(game, posX, posY, 20, 30, 255, 255, 255, 30, 30, 128, 30);
				}
				break;
			}

			createSpecialFx(game, 1);
			break;

		case MO_TYPE_WALKER:
			{
				// If the local player is on a walker, killBOT runs for them, with this walker's
				// facing and position used for the dropped gun.
				if (InGame.localPlayer.useWalker)
					killBOT(InGame.localPlayer);

				int cX = posX + width2;
				int cY = posY + (height >> 1);

				// Ten rounds of two explosions and four metal debris; the caps limit how many
				// appear.
				for (int i = 0; i < 10; i++)
				{
					createArtfact(game, ARTEFACT_EXPLOSION_RED, cX + rand(width2), cY + rand(height >> 1), rand(8000), rand(8000), 0, 0, 255);
					createArtfact(game, ARTEFACT_EXPLOSION_RED, cX + rand(width2), cY + rand(height >> 1), rand(8000), rand(8000), 0, 0, 255);

					createDebris(game, DEBRIS_METAL, cX, cY);
					createDebris(game, DEBRIS_METAL, cX, cY);
					createDebris(game, DEBRIS_METAL, cX, cY);
					createDebris(game, DEBRIS_METAL, cX, cY);
				}
			}

			break;

		case MO_TYPE_BOSS:
			{
				int cX, cY;

				cX = posX + width2;
				cY = posY + (height >> 1);

				// The dying boss gets life -2 and the falling pattern.
				this.life = -2;
				Agent agent = (Agent) this;

				// Make sure we will not be able to shoot anymore in any case!
				agent.boss_pattern = PATTERN_FALL;

				// game.boss_maite uses its left edge as centre and a doubled size for the spread
				// of effects.
				if (this == game.boss_maite)
				{
					cX = posX;
					width *= 2;
					height *= 2;
					width2 *= 2;
				}

				// Add explosions
				for (int i = 0; i < 10; i++)
				{
					createArtfact(game, ARTEFACT_EXPLOSION_RED, cX + rand(width2), cY + rand(height >> 1), rand(8000), rand(8000), 0, 0, 255);
					createArtfact(game, ARTEFACT_EXPLOSION_GREEN, cX + rand(width2), cY + rand(height >> 1), rand(8000), rand(8000), 0, 0, 255);

					createDebris(game, DEBRIS_ALIEN, cX, cY);
					createDebris(game, DEBRIS_ALIEN, cX, cY);
					createDebris(game, DEBRIS_ALIEN, cX, cY);
					createDebris(game, DEBRIS_ALIEN, cX, cY);
				}

				// Ends the level.
				game.setToEnd();
			}

			break;
		}
	}

	/**
	 * Creates a static object from a spawner: frame_ 0 crate (life 38), 1 egg (114), 2 freezer
	 * (95), 3 walker arrow and 4 satellite, the last two fixed, not hittable, without gravity and
	 * keeping life_. All are TEAM_B, placed at the spawner's position.
	 */
	public MovingObject(OObject linkedObject, byte frame_, short life_)
	{
		frame = frame_;

		staticCreator = linkedObject;
		isAnimated = true;
		anime_delay = 150;
		hitDelay = 200;
		this.frm_body = DeviceImage.sprites[static_remap[frame_]];
		// Statics live in game.staticObjects; the satellite goes to game.particles.
		container = game.staticObjects;

		boolean willBeFixed = false;

		switch (frame_)
		{
			// Crate
			case 0:
			{
				initFrames(GFX_CRATE);
				createSmoke = true;
				life_ = 38;
			}
			break;

			// Egg
			case 1:
			{
				initFrames(GFX_EGG);
				life_ = 114;
			}
			break;

			// Freezer
			case 2:
			{
				initFrames(GFX_FREEZER);
				life_ = 95;
			}
			break;

			// Walker arrow
			case 3:
			{
				isHittable = false;
				willBeFixed = true;
				isAnimated = false;
				isGravityApplicable = false;
				static_frame = 0;
			}
			break;

			// Satellite
			case 4:
			{
				container = game.particles;
				isHittable = false;
				willBeFixed = true;
				isAnimated = false;
				isGravityApplicable = false;
				static_frame = 0;

				// Clears the count used for firing.
				this.GRAVITY_USED = 0;
			}
			break;
		}

		maxLife = life_;
		life = life_;
		TEAM = TEAM_B;

		container.addElementBefore(this, null);
		init(MO_TYPE_STATIC, linkedObject.posX >> 10, linkedObject.posY >> 10, frm_body[0].width, frm_body[0].height, willBeFixed);

		// The satellite comes in from the left border of the view
		if (frame_ == 4)
		{
			// Starts just left of the view at the map's top height, but not left of 0.
			this.posX = game.camera_left - this.width;
			this.posY = game.mapHeight << 10;

			if (this.posX < 0)
				this.posX = 0;
		}
	}

	/**
	 * Creates a bullet of the given type at a pixel position for parent (null for parentless
	 * shots, which count as TEAM_A): sets damage, per-tick speed, sprite and lifetime, mirrors it
	 * when goToLeft is 1 and adds it to its team's bullet list. A bullet outside the map is not
	 * added to any list.
	 */
	public static final void createBullet(MovingObject parent, InGame game, byte type, int posX, int posY, int goToLeft)
	{
		MovingObject b = new MovingObject();
		int bw = 0, bh = 0;

		b.parent = parent;
		b.type = type;
		b.isAnimated = true;

		if (parent != null)
			b.TEAM = parent.TEAM;
		else
			b.TEAM = TEAM_A;

		// Only the local player's shots feed the weapon statistics.
		if (parent != null && parent == InGame.localPlayer)
		{
			b.parent_weapon = ((Agent) parent).curWeapon;
			bulletsFired[b.parent_weapon]++;
		}

		switch (type)
		{
		case BULLET_TYPE_MACHINE_GUN:
			{
				b.isGravityApplicable = false;
				b.bullet_energy = 30;
				// 10 pixels per tick; with life_adder -20 the bullet lasts 13 ticks.
				b.bullet_speedX = 10240;
				b.bullet_speedY = 0;
				b.frm_body = DeviceImage.sprites[DeviceImage.SPR_BULLET];
				b.initFrames(GFX_BULLET_MACHINEGUN);
				bw = 13;
				bh = 4;
				b.life_adder = -20;

				Music.MyMusic.PlaySoundXiao(WEAPON_TYPE_MACHINEGUN);
			}
			break;

		case BULLET_TYPE_PLAYER_SINGLE:
			{
				b.isGravityApplicable = false;

				if (InGame.CHEATMODE_MEGAWEAPON)
					b.bullet_energy = 900;
				else
					b.bullet_energy = 20;

				b.bullet_speedX = 10240;
				b.bullet_speedY = 0;
				b.frm_body = DeviceImage.sprites[DeviceImage.SPR_BULLET2];
				b.initFrames(GFX_BULLET_SINGLE);
				bw = 13;
				bh = 4;
				b.life_adder = -20;

				Music.MyMusic.PlaySoundXiao(WEAPON_TYPE_SINGLE);
			}
			break;

		case BULLET_TYPE_LASER:
			{
				b.isGravityApplicable = false;
				b.bullet_energy = 45;
				b.bullet_speedX = 10240;
				b.bullet_speedY = 0;
				Music.MyMusic.PlaySoundXiao(WEAPON_TYPE_LASER);
				b.frm_body = DeviceImage.sprites[DeviceImage.SPR_BULLET3];
				b.initFrames(GFX_BULLET_LASER);
				bw = 13;
				bh = 4;
				// The laser starts one pixel lower.
				posY--;
				b.life_adder = -20;
			}
			break;

		case BULLET_TYPE_FLAME:
			{
				// Flames pass through targets, last until their animation ends and do not die on
				// the ground; they start 3 pixels right when goToLeft is 1 and 3 left otherwise,
				// before the mirroring below.
				b.isTraversable = true;
				b.isGravityApplicable = false;
				b.bullet_energy = 5;
				b.bullet_speedX = 0x1c00;
				b.bullet_speedY = 0;
				b.frm_body = DeviceImage.sprites[DeviceImage.SPR_EXPL_RED];
				b.initFrames(GFX_BULLET_FLAME);
				bw = 16;
				bh = 16;
				posY += 4;

				if (goToLeft == 1)
					posX = posX + 3;
				else
					posX = posX - 3;

				b.life_adder = 0;
				b.anime_delay = 50;
				b.killOnGround = false;

				Music.MyMusic.PlaySoundXiao(WEAPON_TYPE_FLAMETHROWER);
			}
			break;

		case BULLET_TYPE_GRENADE:
			{
				b.bullet_energy = 50;
				// Grenades start with 7168 upward; parentless ones travel slower sideways (2048).
				b.bullet_speedX = 6144;
				if (parent == null)
					b.bullet_speedX = 2048;
				b.bullet_speedY = 7168;
				b.speedY = 7168;
				b.frm_body = DeviceImage.sprites[DeviceImage.SPR_GRANADE];
				b.initFrames(GFX_BULLET_GRENADE);

				if (goToLeft == 1)
					b.cur_frm = b.myFrames[0];
				else
					b.cur_frm = b.myFrames[1];

				bw = 8;
				bh = 8;
				b.life_adder = 0;
				Music.MyMusic.PlaySoundXiao(WEAPON_TYPE_GRENADE);
			}
			break;

		case BULLET_TYPE_EXPLODEFLAME:
		case BULLET_TYPE_EXPLODEFLAME_HURT:
			{
				// Explosion flames deal 1 per overlapping tick and drift randomly: harmless ones
				// by -1..1 pixels sideways and 0..2 vertically, hurting ones by -4..4 sideways and
				// -1..3 vertically.
				b.isTraversable = true;

				int rX = 2;
				int rY = 2;

				b.anime_delay = 150;

				if (type == BULLET_TYPE_EXPLODEFLAME_HURT)
				{

					if (parent != null)
						b.anime_delay = 50;
					else
						b.anime_delay = 200;

					rX = 5;
					rY = 3;

					// Hurting flames throw two particles; each harmless flame calls createBullet
					// again for a hurting twin, so one harmless flame yields two bullets.
					createPart(game, posX << 10, posY << 10, 60, 60, 255, 255, 0, 129, 129, 129, 30);
					createPart(game, posX << 10, posY << 10, 60, 60, 255, 0, 0, 129, 129, 129, 30);
				}
				else
				{
					// Every harmless flame also spawns a hurting one
					// Every harmless flame spawns a hurting twin at the same spot.
					createBullet(parent, game, BULLET_TYPE_EXPLODEFLAME_HURT, posX, posY, 0);
				}

				b.isGravityApplicable = false;
				b.bullet_energy = 1;
				b.bullet_speedX = rand(rX) << 10;
				b.bullet_speedY = (rand(rY) + rY / 2) << 10;
				b.frm_body = DeviceImage.sprites[DeviceImage.SPR_EXPL_RED];
				b.initFrames(GFX_BULLET_EXPLODEFRAME);
				bw = 16;
				bh = 16;
				b.life_adder = 0;
				b.killOnGround = false;
			}

			break;

		case BULLET_TYPE_ROCKET:
			{
				b.isGravityApplicable = false;

				if (parent != null && parent.mo_type == MO_TYPE_ENEMY)
					b.bullet_energy = 20;
				else
					b.bullet_energy = 50;

				b.bullet_speedX = 7168;
				b.bullet_speedY = 0;
				b.frm_body = DeviceImage.sprites[DeviceImage.SPR_ROCKET];
				b.initFrames(GFX_BULLET_ROCKET);
				bw = 8;
				bh = 8;
				b.life_adder = 0;

				Music.MyMusic.PlaySoundXiao(WEAPON_TYPE_ROCKET);
			}
			break;

		case BULLET_TYPE_CANNONBALL:
			{
				b.bullet_energy = 60;

				if (parent != null && parent.mo_type == MO_TYPE_BOSS)
					b.bullet_speedX = (4 + randAbs(6)) << 10;
				else
					b.bullet_speedX = 6144;
				b.bullet_speedY = 3548;
				b.speedY = 3548;
				b.frm_body = DeviceImage.sprites[DeviceImage.SPR_CANNONBALL];
				b.initFrames(GFX_BULLET_CANNONBALL);
				bw = 8;
				bh = 8;
				b.life_adder = 0;
			}
			break;

		case BULLET_TYPE_ENEMY_LOW_SHORT:
		case BULLET_TYPE_ENEMY_LOW_LONG:
		case BULLET_TYPE_ENEMY_MED_SHORT:
		case BULLET_TYPE_ENEMY_MED_LONG:
		case BULLET_TYPE_ENEMY_HIGH_LONG:
			{
				// Enemy bullets take energy, speed and lifetime from tables indexed by type - 9
				// and are then all stored as BULLET_TYPE_ENEMY, so tick and delete treat them
				// alike.
				int newIndex = type - BULLET_TYPE_ENEMY;

				b.isGravityApplicable = false;
				b.bullet_energy = b_enemy_energy[newIndex];
				b.bullet_speedX = b_enemy_speed[newIndex] << 10;
				b.bullet_speedY = 0;
				b.frm_body = DeviceImage.sprites[DeviceImage.SPR_ENEMY_BULLET];
				b.initFrames(GFX_BULLET_ENEMY1);
				bw = 6;
				bh = 6;
				b.life_adder = b_enemy_adder[newIndex];
				b.type = BULLET_TYPE_ENEMY;
				b.anime_delay = 100;
			}
			break;

		case BULLET_TYPE_ENEMY_GRENADE:
			{
				b.bullet_energy = 15;
				b.bullet_speedX = 6144;

				b.bullet_speedY = 10240;
				b.speedY = 10240;

				// A boss's grenade flies flatter and uses up one of the boss's remaining shots.
				if (parent != null && parent.mo_type == MO_TYPE_BOSS)
				{
					b.bullet_speedX = 6144;

					b.bullet_speedY = 6144;
					b.speedY = 6144;
					((Agent) parent).boss_fires_remaining--;
				}

				b.frm_body = DeviceImage.sprites[DeviceImage.SPR_ENEMY_GRANADE];
				b.initFrames(GFX_BULLET_ENEMYGRENADE);
				bw = 8;
				bh = 8;
				b.life_adder = 0;
				b.anime_delay = 150;

				Music.MyMusic.PlaySoundXiao(WEAPON_TYPE_GRENADE);
			}
			break;

		case BULLET_TYPE_ENEMY_SATELLITE:
			{
				b.bullet_energy = 45;
				b.frm_body = DeviceImage.sprites[DeviceImage.SPR_SAT_SHOT];
				b.static_frame = 5;
				bw = 8;
				bh = 8;
				b.life_adder = -1;

				// The satellite shot keeps gravity, so with the default GRAVITY_USED it falls 2000
				// units per tick; it has no frame sequences and draws sprite 5.
				b.bullet_speedY = -500;

				b.isAnimated = false;
			}
			break;
		}

		b.curFrame = 0;

		if (b.myFrames != null)
		{
			// Bullets with sequences use sequence 3 facing right and 2 facing left; a left shot
			// also starts one bullet width further left with its speed negated.
			b.cur_frm = b.myFrames[3];

			if (goToLeft == 1)
			{
				posX -= bw;
				b.bullet_speedX = -b.bullet_speedX;
				b.cur_frm = b.myFrames[2];
			}
		}

		// Add to the corresponding list
		if (posX > 0 && posY + bh / 2 > 0 && posX + bw < game.mapWidth)
		{
			// Placed only when inside the map horizontally and above its bottom; y is centred on
			// the given point.
			b.init(MO_TYPE_BULLET, posX, posY - (bh / 2), bw, bh, false);

			// A parent in team_a puts the shot into bullets_a, any other parent into bullets_b;
			// parentless shots go to bullets_a.
			if (parent != null)
				b.container = parent.container == game.team_a ? game.bullets_a : game.bullets_b;
			else
				b.container = game.bullets_a;

			b.container.addElementBefore(b, null);

			if (parent != null && (parent.mo_type == MO_TYPE_PLAYER))
			{
				Agent au = (Agent) parent;

				// Quad damage multiplies the player's shot by 4, e.g. 20 to 80.
				if (au.specialMode == SPECIAL_MODE_QUADDAMAGE)
					b.bullet_energy *= 4;
			}
		}
	}

	/**
	 * Changes life by amount within 0..maxLife, unless life is -1; damage with setToHit starts the
	 * hit display, and statusChangedNotification runs only when the value changed, so further
	 * damage to a dead object reports no second death.
	 */
	public void addLife(int amount, boolean setToHit, MovingObject hitter)
	{
		if (mo_type == MO_TYPE_PLAYER)
		{
			if (GameStage.CHEATMODE_INVINCIBILITY && this == InGame.localPlayer)
				return;

			// Damage statistics: the victim's hitPointsLost and a player shooter's hitPointsTaken
			// grow by the damage, e.g. -30 adds 30.
			Agent agent = (Agent) this;

			// Statistics
			if (amount < 0)
				agent.hitPointsLost -= amount;

			if (hitter != null && hitter.mo_type == MO_TYPE_BULLET && hitter.parent != null && hitter.parent.mo_type == MO_TYPE_PLAYER)
				((Agent) hitter.parent).hitPointsTaken -= amount;
		}

		// A life of -1 means indestructible
		if (life != -1)
		{
			// e.g. life 30 with -50 ends at 0.
			int newLife = life + amount;

			if (newLife < 0)
				newLife = 0;
			else if (newLife > maxLife)
				newLife = maxLife;

			if (amount < 0 && setToHit)
				setHit();

			if (newLife != life)
			{
				life = newLife;
				statusChangedNotification(hitter);
			}
		}
	}

	/**
	 * Handles reaching life 0: scores the local player's kill, then per type removes, explodes,
	 * runs the bot death or starts the boss fall.
	 */
	public void statusChangedNotification(MovingObject hitter)
	{
		if (life == 0)
		{
			// Score for the local player
			if (hitter != null && hitter.mo_type == MO_TYPE_BULLET && hitter.parent == InGame.localPlayer)
			{
				if (mo_type == MO_TYPE_ENEMY)
				{
					Agent agent = (Agent) this;
					// Enemy score comes from scores_for_enemies by agent_type and current
					// behaviour.
					playerScore += scores_for_enemies[agent.agent_type][agent.agent_behaviour];
				}
				else if (mo_type == MO_TYPE_STATIC)
				{
					if (frame == 0)
					{
						Music.MyMusic.PlayChiDaoJu();
						playerScore += SCORE_STATIC_CRATE;
						// The score also appears as a floating number at the object's centre.
						createNumber(posX + width2, posY + (height >> 1), SCORE_STATIC_CRATE, -10);
					}
					else if (frame == 2)
					{
						playerScore += SCORE_STATIC_FREEZER;
						createNumber(posX + width2, posY + (height >> 1), SCORE_STATIC_FREEZER, -10);
					}
				}
				else if (mo_type == MO_TYPE_BOSS)
				{
					Agent agent = (Agent) this;

					if (agent.agent_type == ENEMY_BOSS_TOILET)
						playerScore += SCORE_TOILET;
					else if (agent.agent_type == ENEMY_BOSS_MAITE)
						playerScore += SCORE_MAITE;
				}
			}

			// Walkers are removed; delete also ends the local player's ride.
			if (mo_type == MO_TYPE_WALKER)
			{
				askToKill();
			}
			else if (mo_type == MO_TYPE_ENEMY)
			{
				Agent agent = (Agent) this;

				// Enemy bots die through killBOT; other enemies are removed with explosions.
				if (agent.type == PLAYER_TYPE_BOT)
				{
					killBOT(agent);
				}
				else
				{
					askToKill();

					byte explosionColor = enemy_explosion_colors[agent.agent_type];
					byte aType;

					// Explosion colour 0 or 2 gives red explosions, others green; above 1 adds six
					// debris, metal for 2 and alien otherwise.
					if (explosionColor != 0 && explosionColor != 2)
						aType = ARTEFACT_EXPLOSION_GREEN;
					else
						aType = ARTEFACT_EXPLOSION_RED;

					int cX = posX + width2;
					int cY = posY + (height >> 1);
					int sX = 512;

					if (facing == FACING_RIGHT)
						sX = -sX;

					createArtfact(game, aType, cX, cY, sX, 1024, 1, 8, 255);
					createArtfact(game, aType, cX, cY, sX, 1024, 2, 8, 255);
					createArtfact(game, aType, cX, cY, sX, 1024, 3, 8, 200);

					if (explosionColor > 1)
					{
						createDebris(game, explosionColor == 2 ? DEBRIS_METAL : DEBRIS_ALIEN, cX, cY);
						createDebris(game, explosionColor == 2 ? DEBRIS_METAL : DEBRIS_ALIEN, cX, cY);
						createDebris(game, explosionColor == 2 ? DEBRIS_METAL : DEBRIS_ALIEN, cX, cY);
						createDebris(game, explosionColor == 2 ? DEBRIS_METAL : DEBRIS_ALIEN, cX, cY);
						createDebris(game, explosionColor == 2 ? DEBRIS_METAL : DEBRIS_ALIEN, cX, cY);
						createDebris(game, explosionColor == 2 ? DEBRIS_METAL : DEBRIS_ALIEN, cX, cY);
					}
				}
			}
			else if (mo_type == MO_TYPE_PLAYER)
			{
				// A dying player plays the bot death, counts a death, credits a kill to a player
				// shooter and, in skirmish, drops its current weapon other than the single gun as
				// a bonus with its ammo.
				Agent agent = (Agent) this;
				killBOT(agent);
				agent.deaths++;

				if (hitter != null && hitter.mo_type == MO_TYPE_BULLET && hitter.parent != null && hitter.parent.mo_type == MO_TYPE_PLAYER)
					((Agent) hitter.parent).kills++;

				// Drop the current weapon as a bonus
				if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH && agent.curWeapon != WEAPON_TYPE_SINGLE)
					new MovingObject(agent.posX >> 10, agent.posY >> 10, -agent.speedX >> 10, agent.speedY >> 11, remapWeaponToBonus[agent.curWeapon], (byte) agent.curAmmo);
			}
			else if (mo_type == MO_TYPE_STATIC)
			{
				askToKill();
			}
			else if (mo_type == MO_TYPE_BOSS)
			{
				// A dying boss switches to the falling pattern and shows three explosions.
				int cX = posX + width2;
				int cY = posY + (height >> 1);

				((Agent) this).boss_pattern = PATTERN_FALL;

				for (int i = 0; i < 3; i++)
					createArtfact(game, ARTEFACT_EXPLOSION_RED, cX + rand(width2), cY + rand(height >> 1), rand(2000), rand(2000), 0, 0, 255);
			}
		}
	}

	/**
	 * Puts agent into the dying state (behaviour 1) once: death sequence, no hit tests, a throw
	 * from its movement, bullet time off, carried flag dropped and gun thrown. Facing, hit_facing
	 * and the gun's position are read from the object the method is called on.
	 */
	public void killBOT(Agent agent)
	{
		if (agent.agent_behaviour != 1)
		{
			agent.walker_free();
			agent.agent_behaviour = 1;
			// The death sequence follows the hit direction, and facing turns to the opposite side.
			agent.cur_frm = hit_facing == FACING_LEFT ? player_frm_die_l : player_frm_die_r;
			facing = hit_facing == FACING_LEFT ? FACING_RIGHT : FACING_LEFT;
			agent.static_frame = 0;
			agent.isAnimated = false;
			agent.curFrame = 0;
			agent.isHittable = false;
			// The throw uses the agent's movement speeds, sideways in the direction the bullet
			// travelled.
			agent.speedY = agent.player_yMove;
			agent.speedX = (hit_facing == FACING_LEFT ? -1 : 1) * agent.player_xMove;
			game.bulletTime_disable();

			// Drop the carried flag
			if (agent.bot_gotFlag)
			{
				agent.bot_gotFlag = false;

				// A team A carrier drops team B's flag and the other way round; the dropped flag
				// takes half the sideways throw and, for team A's flag, sprite 1.
				MovingObject mo = createSkirmishObject(game, 3, agent.posX, agent.posY);
				mo.speedY = agent.player_yMove;
				mo.speedX = (agent.hit_facing == FACING_LEFT ? -1 : 1) * agent.player_xMove / 2;

				if (agent.TEAM == TEAM_A)
				{
					game.skirmish_flag_moving_b = mo;
				}
				else
				{
					game.skirmish_flag_moving_a = mo;
					mo.static_frame = 1;
				}
			}

			agent.weapon_status = WEAPON_STATUS_IDLE;

			// Drop the gun
			MovingObject gun = createDebris(game, hit_facing == FACING_LEFT ? DEBRIS_GUN_LEFT : DEBRIS_GUN_RIGHT, posX, posY + 3000);

			// No gun appears when the debris cap is full.
			if (gun != null)
			{
				gun.speedX = agent.speedX + (hit_facing != FACING_LEFT ? 1 : -1) * 2000;
				gun.speedY = agent.speedY + 2000;
			}

			// Killing game.myEnemy sets game.boss_life to 0.
			if (this == game.myEnemy)
				game.boss_life = 0;

			// A local player dying while game.boss_toilet exists leaves a bonus of frame 3 with 30
			// ammo at the death spot.
			if (this == InGame.localPlayer && game.boss_toilet != null)
				new MovingObject(posX >> 10, posY >> 10, 0, 0, (byte) 3, (byte) 30);
		}
	}

	/**
	 * Approximate distance between the two lower-left corners, in fixed point.
	 */
	public static int getDistanceTo(MovingObject m1, MovingObject m2)
	{
		return dApprox_optim(m1.posX - m2.posX, m1.posY - m2.posY);
	}

	// Approximated distance without square root
	public static int dApprox_optim(int cdX, int cdY)
	{
		int min;
		int max;

		if (cdX < 0)
			cdX = -cdX;

		if (cdY < 0)
			cdY = -cdY;

		if (cdX < cdY)
		{
			min = cdX;
			max = cdY;
		}
		else
		{
			min = cdY;
			max = cdX;
		}

		// Square-root-free distance: 1007/1024 of the larger axis plus 441/1024 of the smaller,
		// less 40/1024 of the larger unless it is 16 or more times the smaller, rounded. For
		// (3072, 4096): 4124672 + 1354752 - 163840 = 5315584, giving 5191 against the exact 5120.
		// Results keep the input units, and max × 1007 fits an int only below about 2.13 million.
		int approx = max * 1007 + min * 441;

		if (max < (min << 4))
			approx -= max * 40;

		return (approx + 512) >> 10;
	}

	/**
	 * Folds the angle into the table's 0..90 range: sin(a) is cos[90 - a] up to 90 and cos[a - 90]
	 * up to 180, negated in the lower half, e.g. sin(30) = cos[60]. Angles must be non-negative,
	 * since % keeps a negative sign.
	 */
	public static int sin(int angle)
	{
		int done_angle = angle % 360;
		int value = 0;

		if (done_angle < 180)
		{
			if (done_angle > 90)
				value = cos[done_angle - 90];
			else
				value = cos[90 - done_angle];
		}
		else
		{
			done_angle -= 180;

			if (done_angle > 90)
				value = -cos[done_angle - 90];
			else
				value = -cos[90 - done_angle];
		}

		return value;
	}

	/**
	 * Same folding for cosine, e.g. cos(120) = -cos[60] and cos(300) = cos[60] (300 - 180 = 120,
	 * 180 - 120 = 60).
	 */
	public static int cos(int angle)
	{
		int done_angle = angle % 360;
		int value = 0;

		// If we're in the above part of the circle
		if (done_angle < 180)
		{
			if (done_angle > 90)
				value = -cos[180 - done_angle];
			else
				value = cos[done_angle];
		}

		// If we're in the below part of the circle
		else
		{
			done_angle -= 180;

			if (done_angle > 90)
				value = cos[180 - done_angle];
			else
				value = -cos[done_angle];
		}

		return value;
	}

	/**
	 * Looks the node up only when none is set, at the lower-left corner rather than the centre
	 * used by tick.
	 */
	public void ensureLevelNode()
	{
		if (levelNode == null)
			levelNode = game.level_getNode(posX, posY);
	}

	/**
	 * Reads the enemy data in a fixed order: a count and four shorts per entry; a second count and
	 * per enemy a smoke-shadow byte and five frames of three bytes, five shorts and two bytes; a
	 * third count, nine bot behaviour bytes, and per AI a command count with a transition LUT and
	 * five command bytes per command. Counts are signed bytes, so at most 127.
	 */
	public static final void loadEnemies(DataInputStream dis) throws Exception {
		byte amountOfEnemies = dis.readByte();
		players_characteristics = new short[amountOfEnemies * 4];
		for (int i = 0; i < amountOfEnemies * 4; i++)
			players_characteristics[i] = dis.readShort();

		int amountOfFrames = 5;
		amountOfEnemies = dis.readByte();

		pre_enemy_createSmokeShadow = new byte[amountOfEnemies];
		pre_enemy_byteChars = new byte[amountOfEnemies][amountOfFrames][5];
		pre_enemy_shortChars = new short[amountOfEnemies][amountOfFrames][5];

		int a, b;

		for (a = 0; a < amountOfEnemies; a++) {
			pre_enemy_createSmokeShadow[a] = dis.readByte();

			for (b = 0; b < amountOfFrames; b++) {
				pre_enemy_byteChars[a][b][0] = dis.readByte();
				pre_enemy_byteChars[a][b][1] = dis.readByte();
				pre_enemy_byteChars[a][b][2] = dis.readByte();

				pre_enemy_shortChars[a][b][0] = dis.readShort();
				pre_enemy_shortChars[a][b][1] = dis.readShort();
				pre_enemy_shortChars[a][b][2] = dis.readShort();
				pre_enemy_shortChars[a][b][3] = dis.readShort();
				pre_enemy_shortChars[a][b][4] = dis.readShort();

				// The last two bytes of a frame follow the shorts in the stream but go to slots 3
				// and 4.
				pre_enemy_byteChars[a][b][3] = dis.readByte();
				pre_enemy_byteChars[a][b][4] = dis.readByte();
			}
		}
		amountOfEnemies = dis.readByte();

		for (int i = 0; i < 9; i++)
			bots_behaviours[i] = dis.readByte();

		// AI transitions and commands
		ai_transitions = new byte[amountOfEnemies][][];
		ai_commands = new short[amountOfEnemies][][];
		int amountOfCommands;

		for (int i = 0; i < amountOfEnemies; i++) {
			amountOfCommands = dis.readByte();
			ai_transitions[i] = new byte[amountOfCommands][];
			ai_commands[i] = new short[amountOfCommands][5];
			for (int j = 0; j < amountOfCommands; j++) {
				ai_transitions[i][j] = OObject.readLUT(dis);

				for (int k = 0; k < 5; k++) {
					// Command bytes are stored unsigned, e.g. -56 becomes 200.
					ai_commands[i][j][k] = dis.readByte();
					// Read as unsigned
					if (ai_commands[i][j][k] < 0)
						ai_commands[i][j][k] += 256;
				}
			}
		}
	}

	/**
	 * Ends a level's statistics: adds shot counts, score and playing time into the running totals,
	 * clears them, and snapshots the local player's and teams' results into the s_ fields;
	 * InGame.localPlayer must be set.
	 */
	public static final void resetLevelStatistics(InGame game)
	{
		for (int i = 0; i < 7; i++)
		{
			GbulletsFired[i] += bulletsFired[i];
			GbulletsHits[i] += bulletsHits[i];

			bulletsFired[i] = 0;
			bulletsHits[i] = 0;
		}

		totalScore += playerScore;
		playerScore = 0;

		totalPlayingTime += InGame.playingTime;
		InGame.playingTime = 0;

		s_hitPointsLost = InGame.localPlayer.hitPointsLost;
		s_hitPointsTaken = InGame.localPlayer.hitPointsTaken;
		s_kills = InGame.localPlayer.kills;
		s_deaths = InGame.localPlayer.deaths;

		s_frag_a = game.frags_team_a;
		s_frag_b = game.frags_team_b;
		s_flag_a = game.skirmish_flag_cnt_a;
		s_flag_b = game.skirmish_flag_cnt_b;
	}

	/**
	 * Clears the running totals only; per-level counters and the s_ snapshot are left as they are.
	 */
	public static final void resetAllStatistics()
	{
		for (int i = 0; i < 7; i++)
		{
			GbulletsFired[i] = 0;
			GbulletsHits[i] = 0;
		}

		totalScore = 0;
		totalPlayingTime = 0;
	}

	/**
	 * Sums the current level's counters over all weapons: hits when wantHits is true, shots
	 * otherwise.
	 */
	public static final long getBulletsCnt(boolean wantHits)
	{
		int cnt[];
		long res = 0;

		if (wantHits)
			cnt = bulletsHits;
		else
			cnt = bulletsFired;

		for (int i = 0; i < cnt.length; i++)
		{
			res += cnt[i];
		}

		return res;
	}
}
