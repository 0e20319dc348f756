/*
 * Agent is the moving character for the local player, skirmish and story bots, campaign enemies
 * and bosses. The constructor used sets its type, team and sprites, and tick() is the per-update
 * entry that turns an input bit mask into movement and weapon use. For the player the mask comes
 * from DeviceUtils.inputBuffer; otherwise ai_main builds it by dispatching to the skirmish
 * routines, bot_teamate, the table-driven ai_changeState or boss_ai. Routes between level nodes
 * come from ai_moveAStar reading game.astar, while newWeapon, tickWeapon, shoot and doTheShoot run
 * a staged weapon state machine. Static fields hold the sensor scratch array, HUD change tracking
 * and lazily loaded HUD and touch images shared by every instance, which additionalDraw and
 * TouchMapTwo draw.
 */
package com.dorradex.wxqzj;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Positions, sizes and speeds inherited from MovingObject are fixed-point with 10 fractional bits:
 * drawing code shifts them right by 10 to get pixels, so 1024 is one pixel and 20000 about 19.5
 * pixels.
 */
public class Agent extends MovingObject
{ 
	/**
	 * Compared in blocked_fix with a counter that grows by 50 per off-camera call, so the agent is
	 * removed on the 301st consecutive off-camera call (50 × 301 = 15050 > 15000).
	 */
	public static final long BLOCK_FIX_DELAY = 15000L;
	/**
	 * The prev* values remember what the local player's HUD last showed; additionalDraw sets
	 * updateHud when any of them differs, and starting at -1 makes the first comparison differ for
	 * any non-negative value.
	 */
	public static long prevScore = -1;
	public static int prevLife = -1;
	public static int prevWeapon = -1;
	public static int prevLifes = -1;
	public static boolean updateHud;
	public static final int HUD_COLOUR = 0x111A44;

	public Image WeaponsName;
	/**
	 * w and ch are scratch values for drawNumber: the width of one digit cell and the digit being
	 * drawn.
	 */
	int cc, ch, w;
	String buff;
	/**
	 * Shared by every agent; player_initPlayer sets it from GameStage.DEFAULT_LIVES only while niu
	 * is false, and tick sets niu after spending a life, so a later re-init keeps the reduced
	 * count.
	 */
	public static int lives = 1;
	public boolean showWeapon = true;
	/**
	 * Static scratch shared by all agents: ai_changeState fills indices 1 to 34 and reads them in
	 * the same call, so the values mean something only during that call. Index 0 is never written
	 * and stays false, so a 0 entry in a transition row is read as a negated sensor and always
	 * passes.
	 */
	public static final boolean ai_sensors[] = new boolean[35];

	/**
	 * bot_enemy1 is read without a null check by bot_ctf, while bot_enemy2 and bot_teamate may be
	 * null when a side has a single bot.
	 */
	public Agent bot_enemy1, bot_enemy2, bot_teamate;
	public OObject bot_OOtarget;
	public boolean bot_gotFlag;
	public MovingObject bot_assigned_bonus;
	public Agent bot_assigned_enemy, bot_other_enemy;
	public byte bot_behaviour;
	/**
	 * Countdown for bot_domination: while it is nonzero, each call repeats bot_fixedDecision with
	 * the fire bits in bot_fixedFire. Bosses reuse bot_fixedFire; the toilet boss keeps its side
	 * (1 or 2) there and copies it into facing.
	 */
	public byte bot_fixedTimer;
	public int bot_fixedFire;
	public MovingObject bot_fixedDecision;
	/**
	 * Origin of the player HUD panel in additionalDraw; every HUD element is drawn at an offset
	 * from these two values.
	 */
	public static int TouXiangPianYiY = 80;
	public static int TouXiangPianYiX = 59;

	public boolean ai_canFire, ai_enemySpotted, ai_isFiring;
	public boolean ai_checkOnlyOnNode;
	public Agent ai_best_enemy;
	public Agent ai_closer_friend;
	/**
	 * When true, ai_main searches for the nearest friend, then clears this flag on that friend and
	 * writes the pairing into it, so one search serves both members of a pair.
	 */
	public boolean ai_closer_friend_test = true;
	public int ai_best_enemy_x, ai_best_enemy_y, ai_best_enemy_dist, ai_closer_friend_dist;
	public int ai_fireDistance, ai_searchDistance; 
	/**
	 * Enemy fire rhythm in ai_main: a burst lasts ai_fire_delay_firing, then fire is held back for
	 * ai_fire_delay_between.
	 */
	public int ai_fire_delay_firing, ai_fire_delay_between;
	public long ai_lastWaitTime, ai_lastFireTime;

	public int kills, deaths, hitPointsLost, hitPointsTaken;
	
	//skirmish
	public int skirmish_playerNumber;
	/**
	 * Fire throttle for skirmish bots, updated in ai_main. A negative value blocks firing and
	 * climbs by 50 per call back to 0; otherwise the value grows by 50 while the bot only stands
	 * or fires and shrinks by 70 while it moves.
	 */
	public int skirmish_protect_tempo;
	public MovingObject skirmish_dom_ctrlPt;
	
	//story mode
	static boolean IsTouch = true;
	/**
	 * tracked makes tick walk the agent to track_targetX without AI input and then queue
	 * track_event.
	 */
	public boolean tracked;
	public byte track_event;
	public int track_targetX;

	//campaign
	public byte type = 0;
	public byte agent_type;
	public byte agent_behaviour;
	public OObject agent_spawner;
	public OObject agent_enemyObject;
	public int player_xMove, player_yMove;
	/**
	 * 1 while a jump is available and 0 after one is spent; it is restored when the agent is on
	 * ground.
	 */
	public int jumpsLeft = 1;

	//weapons
	public byte weapon_anchor_x, weapon_anchor_y;
	public boolean weapon_must_wait, weapon_createParticle, weapon_auto, weapon_make_smoke;
	public byte weapon_status = 0; // 0: idle // 1 pre // 2 fire // 3 post shot
	/**
	 * newWeapon resets oldWeapon to WEAPON_TYPE_SINGLE and oldAmmo to AMMO_UNLIMITED, so the
	 * fallbacks in tickWeapon and resetPlayer return to that weapon.
	 */
	public int curAmmo = AMMO_UNLIMITED, oldAmmo = AMMO_UNLIMITED;
	public byte curWeapon = 0, oldWeapon = 0;

	public long weapon_delay_curTime; // Time since the "status" started (or ended, dep. on stage)
	public long weapon_delay_pre, weapon_delay_post, weapon_delay_fire, weapon_delay_pause;
	
	/**
	 * Shots per trigger pull; shoot counts weapon_shoot_current down from this value and ends the
	 * burst at 0.
	 */
	public long weapon_shoot_amount = 1;
	public long weapon_shoot_current;

	public byte[] weapon_frames_cur, weapon_frames_pre, weapon_frames_post, weapon_frames_fire;
	public DeviceImage weapon_images[];
	public boolean weapon_shake = true;
	public int weapon_shake_offsX, weapon_shake_offsY;
	public int weapon_shake_amplitudeX, weapon_shake_amplitudeY;
	public long curShakeDelay;
	public int enemy_add_y_dir = -1;
	/**
	 * Holds -1 while no enemy shot animation runs; tickWeapon steps it every 100 time units and
	 * releases the bullet on a fixed frame.
	 */
	public int enemy_weapon_frame = -1;
	public long enemy_weapon_time;
	/**
	 * Timestamp of the last flying bob step; the hand boss also uses it as the start time of its
	 * current attack stage.
	 */
	public long enemy_last_add_y;
	
	//player special
	public byte special_mode;
	/**
	 * Stationary gun cycle: the next special_mode to enter and the time of the last mode change.
	 */
	public byte stationary_nextMode;
	public long stationary_last_move;

	public byte specialMode;
	/**
	 * Timestamps on InGame.playingTime that drive the special-mode aura in tick; sm_set sets all
	 * of them together.
	 */
	public long specialMode_initTime;
	public long specialMode_lastTime1, specialMode_lastTime2;
	public byte specialMode_startFrame;
	public short specialMode_angle;
	public byte specialMode_radius;

	//boss
	public byte boss_pattern;
	public int boss_param1;
	public byte boss_fires_remaining; 

	//walker
	public boolean useWalker;
	public MovingObject walker_object;

	/**
	 * Grows by 50 per blocked_fix call while the agent is off camera and resets to 0 when it is
	 * back in view.
	 */
	private long blocked_fix_timer = 0;
	
	public static boolean niu;
	static Image[] Touch = new Image[13];
	public static boolean wuyu1;
	static boolean[] IsMove = new boolean[8];
	static Image[] imgItem = new Image[4];
	public static Image beijinkuang;
	public static Image shuzi;
	public static int WaitTime;
	public static boolean huanqiang;
	public static boolean DrawBuyWeaponIndex;
	public static int MyCurAmo;
	public static Image[] DrawTishi = new Image[5];
	public static Image[] tanchu = new Image[2];
	public static Image[] DrawBuyWeapon = new Image[2];
	/**
	 * Horizontal slide of the buy-weapon strip in TouchMapTwo: 0 shows it fully and 232 hides it.
	 * It moves 4 per draw, so a full slide takes 58 draws.
	 */
	public static int index = 232;
	
	/**
	 * Used for a player-controlled agent on team A; player_initPlayer also inserts it into the
	 * given container list.
	 */
	public Agent(byte type_, int posX, int posY, OObject container, byte playerFrame)
	{
		type = type_;
		TEAM = TEAM_A;
		player_initPlayer(MO_TYPE_PLAYER,posX,posY,container,playerFrame);
	}

	public Agent(int posX, int posY, byte playerFrame, boolean teamA)
	{
		type = PLAYER_TYPE_BOT;
		if (teamA)
		{
			TEAM = TEAM_A;
			player_initPlayer(MO_TYPE_PLAYER,posX,posY,game.team_a,playerFrame);

		}
		else
		{
			TEAM = TEAM_B;
			player_initPlayer(MO_TYPE_PLAYER,posX,posY,game.team_b,playerFrame);
		}
		// The search distance starts unlimited; outside skirmish, ai_main replaces it with 80000
		// on every call.
		ai_searchDistance = Integer.MAX_VALUE;
		ai_closer_friend_test = true;
	}

	/**
	 * Builds a campaign enemy or boss on team B. Positions arrive shifted left by 10 bits and are
	 * shifted back before init. The enemy type is reduced by 3 to index the per-enemy tables, and
	 * types from ENEMY_BOSS_TOILET up become bosses.
	 */
	public Agent(OObject spawner, OObject enemyObject, byte enemy_type, byte behaviour, int posX_, int posY_, OObject container_)
	{
		type = PLAYER_TYPE_ENEMY;
		agent_type = (byte)(enemy_type - 3);
		agent_behaviour = behaviour;
		agent_spawner = spawner;
		agent_enemyObject = enemyObject;
		container = container_;
		// The agent joins its container list before init runs and the tables set it up.
		container_.addElementBefore(this, null);
		TEAM = TEAM_B;
		// Each boss case sets sprite, size, life and weapon, and the toilet and body bosses store
		// themselves in their game.boss_* field so boss_ai and the drawing code can find them.
		if (agent_type >= ENEMY_BOSS_TOILET)
		{
			type = PLAYER_TYPE_BOSS;
			switch (agent_type)
			{
				case ENEMY_BOSS_TOILET:
					frm_body = DeviceImage.sprites[DeviceImage.SPR_BOSS1];
					isAnimated = false;
					createSmoke = true;
					isGravityApplicable = false;
					showWeapon = true;
					weapon_createParticle = true;
					player_yMove = 0;
					player_xMove = 0;
					hitDelay = 230;
					anime_delay = 70;
					bot_fixedFire = 1;
					init(MO_TYPE_BOSS, posX_>>10, posY_>>10, 69,56, true);
					maxLife = 3000;
					life = maxLife;
					GRAVITY_USED = 1000;
					weapon_anchor_x = 0;
					weapon_anchor_y = 23;
					newWeapon(WEAPON_TYPE_ENEMY_GRENADE, AMMO_UNLIMITED);
					boss_fires_remaining = -1;
					game.boss_toilet = this;
				break;

				case ENEMY_BOSS_MAITE:
					frm_body = DeviceImage.sprites[DeviceImage.SPR_BHIT];
					isAnimated = false;
					createSmoke = false;
					isGravityApplicable = false;
					showWeapon = false;
					weapon_createParticle = false;
					player_yMove = 0;
					player_xMove = 0;
					hitDelay = 230;
					anime_delay = 170;

					init(MO_TYPE_BOSS, posX_>>10, posY_>>10, 29,30, true);
					// The body boss moves to the right limit of the map test area and sits 94
					// pixels above the bottom of the view, whatever position was passed in.
					posX = map_test_x_max-width;
					posY = ((game.viewHeight-94)<<10)-height;

					GRAVITY_USED = 500;
					maxLife = 3000;
					life = maxLife;

					boss_fires_remaining = -1;
					game.boss_maite = this;
					// boss_startX and boss_startY are the anchor that ai_main orbits this boss
					// around on each update.
					game.boss_startX = posX;
					game.boss_startY = posY;
					game.boss_initBigBoss();
					newWeapon(WEAPON_TYPE_CANNONBALL, AMMO_UNLIMITED);
					weapon_anchor_x = -6;
					weapon_anchor_y = 56;

				break;

				case ENEMY_BOSS_HAND:
					frm_body = DeviceImage.sprites[DeviceImage.SPR_BHAND];
					isAnimated = false;
					createSmoke = false;
					isGravityApplicable = false;
					showWeapon = true;
					weapon_createParticle = true;
					player_yMove = 0;
					player_xMove = 0;

					init(MO_TYPE_BOSS, posX_>>10, posY_>>10, 24,26, true);
					posX = map_test_x_max-width;
					posY = ((game.viewHeight-94)<<10)-height;

					GRAVITY_USED = 150;
					maxLife = -1;
					life = maxLife;

					boss_fires_remaining = -1;

					weapon_anchor_x = -12;
					weapon_anchor_y = 13;
					newWeapon(WEAPON_TYPE_ENEMY_SINGLE_HIGH_LONG_LONG, AMMO_UNLIMITED);
					// Random starting index into HAND_DELAYS for the arm dance in boss_ai, which
					// then steps through the array cyclically.
					boss_param1 = randAbs(HAND_DELAYS.length);

				break;

				default: break;
			}
		}
		else
		{
			// Tests bit 1 of the table entry: (v>>1)==1 holds only for 2 and 3, so 0, 1 and
			// anything from 4 up leave createSmoke false.
			createSmoke = pre_enemy_createSmokeShadow[agent_type]>>1 == 1;
			getNodes = true;
			// Width comes from enemy_lut_sizes reduced by 3, and height is used unchanged; both
			// values are read as a pair per enemy type.
			init(MO_TYPE_ENEMY, posX_>>10, posY_>>10, enemy_lut_sizes[agent_type*2]-3, enemy_lut_sizes[agent_type*2+1], false);
			isAnimated = false;
			weapon_anchor_x = enemy_anchor[agent_type*2];
			weapon_anchor_y = enemy_anchor[agent_type*2+1];
			// Table speeds are whole units and become fixed-point through the shift. Rows are
			// indexed [type][behaviour]: column 0 is the weapon, 1 and 2 the speeds, 3 the
			// node-only flag and 4 the ai_changeState behaviour.
			player_xMove = (pre_enemy_byteChars[agent_type][behaviour][1])<<10;
			player_yMove = (pre_enemy_byteChars[agent_type][behaviour][2])<<10;
			ai_checkOnlyOnNode = pre_enemy_byteChars[agent_type][behaviour][3] == 1;
			// The search distance is doubled after conversion: a table value of 50 gives 50<<10 =
			// 51200, then 102400.
			ai_searchDistance = pre_enemy_shortChars[agent_type][behaviour][0]<<10;
			ai_searchDistance *= 2;
			ai_fireDistance = pre_enemy_shortChars[agent_type][behaviour][1]<<10;
			ai_fire_delay_firing = pre_enemy_shortChars[agent_type][behaviour][2];
			ai_fire_delay_between = pre_enemy_shortChars[agent_type][behaviour][3];

			life = pre_enemy_shortChars[agent_type][behaviour][4];
			maxLife = pre_enemy_shortChars[agent_type][behaviour][4];

			newWeapon(pre_enemy_byteChars[agent_type][behaviour][0], AMMO_UNLIMITED);
			// speedX starts at +1 or -1 toward the local player, so sensors 1 and 2 in
			// ai_changeState see a direction before the first move.
			if (InGame.localPlayer != null)
			{
				if (posX < InGame.localPlayer.posX) speedX = 1;
				else speedX = -1;
			}

			switch (agent_type)
			{
				default: break;

				case ENEMY_FLYINGALIEN:
				case ENEMY_FLYINGROBOT:
					GRAVITY_USED = 200;
					initFrames((byte)8); //flying
					showWeapon = false;
					hitDelay = 250;
					frm_body = DeviceImage.sprites[(agent_type == ENEMY_FLYINGROBOT ? DeviceImage.SPR_FLYINGROBOT : DeviceImage.SPR_FLYINGALIENS)];
					static_frame = 2;
					addOffsetY = -12;
					weapon_createParticle = false;
					weapon_make_smoke = false;

					// For flying enemies, ai_main reuses player_yMove as the animation step delay:
					// a table value of 5 becomes 5120, then 5120*20>>10 = 100.
					player_yMove = player_yMove*20>>10;
				break;

				case ENEMY_LIGHTUNIT:
					isAnimated = true;
					frm_body = DeviceImage.sprites[DeviceImage.SPR_LIGHTENEMY];
					initFrames((byte)9); //walking
					cur_frm = myFrames[0];
					curFrame = 0;
					anime_delay = 70;
				break;

				case ENEMY_HEAVYUNIT:
					isAnimated = true;
					frm_body = DeviceImage.sprites[DeviceImage.SPR_HEAVYUNIT];
					initFrames((byte)10); //walking
					cur_frm = myFrames[0];
					curFrame = 0;
					anime_delay = 70;
				break;

				case ENEMY_ROLLING:
					isAnimated = true;
					initFrames((byte)19);
					showWeapon = false;
					hitDelay = 150;
					frm_body = DeviceImage.sprites[DeviceImage.SPR_ROLLINGENEMY];
					special_mode = 2;
					anime_delay = 80;
				break;

				case ENEMY_STATIONARY:
					isGravityApplicable = false;
					isFixed = true;
					frm_body = DeviceImage.sprites[DeviceImage.SPR_STATIONARYGUN];
					hitDelay = 150;
					// Raises the gun by two pixels (2048 = 2<<10).
					posY -= 2048;
					showWeapon = false;
				break;

				case ENEMY_SATELLITE:
					GRAVITY_USED = 200;
					isGravityApplicable = false;
					isFixed = true;
					showWeapon = false;
					hitDelay = 250;
					frm_body = DeviceImage.sprites[DeviceImage.SPR_SAT];
					weapon_createParticle = false;
					weapon_make_smoke = false;
					player_yMove = 0;
					player_xMove = 0;
					hitDelay = 230;
					anime_delay = 70;
				break;
			}
			
		}
	}

	///////////////////
	// * Special modes
	///////////////////
	
	public void sm_set(byte newMode)
	{
		// Every special-mode change first ends bullet time.
		game.bulletTime_disable();
		specialMode = newMode;
		// Stamping all three times 100 before now lets tick advance the aura frame and angle on
		// its next check instead of waiting a full period.
		specialMode_lastTime2 = specialMode_lastTime1 = specialMode_initTime = InGame.playingTime - 100;
		specialMode_startFrame = 0;
		specialMode_radius = 1;
	}

	///////////////////
	//   * AI
	///////////////////
	
	public int ai_changeState()
	{
		int nodeCellLeft, nodeCellRight, cellXL, cellXR, cellX, cellBottom, cellIndex;
		int sensorLeft = 0, sensorRight = 0, sensorStay = 0, sensorJump = 0;

		// levelNode must be resolved before its cell span is read below.
		ensureLevelNode();
		// The node covers cells posX to posX+static_life-1: a node at 10 with static_life 5 spans
		// cells 10 to 14.
		nodeCellLeft = levelNode.posX;
		nodeCellRight = levelNode.static_life + nodeCellLeft -1;
		// cellXL is the column of the centre (posX + width2), cellXR the column of the right edge,
		// cellX the column of the left edge and cellBottom the row of posY.
		cellXL = (posX + width2)/DIV_X;
		cellXR = (posX + width) /DIV_X;
		cellX = posX / DIV_X;
		cellBottom = posY / DIV_Y;

		// On the node with hash 0, the span comes from the ground column tables for the current
		// cell instead, with the left side clamped at 0.
		if (levelNode.hash == 0)
		{
			nodeCellLeft = game.ground_leftSides[cellX] +1;
			nodeCellRight = game.ground_rightSides[cellX];
			if (nodeCellLeft < 0) nodeCellLeft =0;
		}
		// Sensor map: 1-3 own horizontal motion, 4 airborne, 5-8 near or at the node's edges, 9
		// own life under 30, 10 hit, 11 on node 0, 12 may fire, 13 enemy spotted.
		ai_sensors[1] = speedX <  0;
		ai_sensors[2] = speedX > 0;
		ai_sensors[3] = speedX == 0;
		ai_sensors[4] = isAiring;
		ai_sensors[5] = abs(cellXL - nodeCellLeft) < 1;
		ai_sensors[6] = abs(cellXR - nodeCellRight) < 1;
		ai_sensors[7] = cellXL == nodeCellLeft;
		ai_sensors[8] = cellXR == nodeCellRight;
		ai_sensors[9] = life < 30;
		ai_sensors[10] = isHit;
		ai_sensors[11] = levelNode.hash == 0;
		ai_sensors[12] = ai_canFire;
		ai_sensors[13] = ai_enemySpotted;
		// Sensors 14-27 describe the best enemy found by ai_main: low life, motion, firing,
		// airborne, hit, relative position, same node, within fire distance or half of it, and on
		// node 0. With no enemy they are all cleared, because the static array may still hold
		// another agent's values.
		if (ai_enemySpotted)
		{
			Agent o = ai_best_enemy;
			int ex = ai_best_enemy_x;
			int ey = ai_best_enemy_y;
			int ed = ai_best_enemy_dist;
			ai_sensors[14] = o.life < 30;
			ai_sensors[15] = o.speedX <  0;
			ai_sensors[16] = o.speedX > 0;
			ai_sensors[17] = o.weapon_status == WEAPON_STATUS_FIRE;
			ai_sensors[18] = o.isAiring;
			ai_sensors[19] = o.isHit;
			ai_sensors[20] = ex <= posX;
			ai_sensors[21] = ex >= posX;
			ai_sensors[22] = ey > posY;
			ai_sensors[23] = ey < posY;
			ai_sensors[24] = o.levelNode.hash == levelNode.hash;
			ai_sensors[25] = ed < ai_fireDistance;
			ai_sensors[26] = ed < ai_fireDistance/2;
			ai_sensors[27] = o.levelNode.hash == 0;
		}
		else for (int i=14; i <= 27; i++) { ai_sensors[i] = false; }

		// Sensors 28-29 give the facing; sensors 30-31 mean off camera past the right or left
		// edge.
		ai_sensors[28] = facing == FACING_LEFT;
		ai_sensors[29] = facing == FACING_RIGHT;
		int adderLeft =0, adderRight =0;
		// Facing left toward an enemy on the left moves the right-edge test for sensor 30 inward
		// by 20000, so it trips about 19.5 pixels sooner; facing right toward an enemy does the
		// same for sensor 31.
		if (ai_sensors[28] && ai_sensors[20]) adderLeft = 20000;
		else if (ai_sensors[29] && ai_sensors[21]) adderRight = 20000;
		ai_sensors[30] = posX > game.camera_right-adderLeft;
		ai_sensors[31] = posX + width < game.camera_left+adderRight;

		ai_sensors[32] = false;
		// Sensor 32 marks walking up a slope. It tests the tile under the left edge, or, if that
		// tile is empty or not blocking, the next column in the facing direction, clamped at 0.
		if (isOnGround)
		{
			cellIndex = game.currentMap[cellX][cellBottom];

			if (cellIndex == -1 || !game.tiles_isBlockable[cellIndex])
			{
				int indexX = cellX + (ai_sensors[28] ? -1 : 1);
				if (indexX < 0) indexX = 0;
				cellIndex = game.currentMap[indexX][cellBottom];
			}

			if (cellIndex != -1)
			{
				if (game.tiles_isBlockable[cellIndex])
				{
					// Angle codes 4-6 count as uphill when facing left, and 1-3 when facing right.
					if (ai_sensors[28])
					{
						cellIndex = game.tiles_angle[cellIndex];
						ai_sensors[32] = cellIndex >= 4 && cellIndex <= 6; //on slope "up"
					}
					else
					{
						cellIndex = game.tiles_angle[cellIndex];
						ai_sensors[32] = cellIndex >= 1 && cellIndex <= 3; //on slope "up"
					}
				}
			}
		}


		int i;
		// Sensors 33-34 hold only when the nearest friend is within width2 and faces the same way:
		// 33 when the friend is ahead in that direction, 34 when it is behind or level.
		for (i = 34; i >= 33; i--) ai_sensors[i] = false;
		if (ai_closer_friend != null && ai_closer_friend_dist <= width2 && ai_closer_friend.facing == this.facing)
		{
			if (facing == FACING_LEFT)
			{
 				if (posX > ai_closer_friend.posX) ai_sensors[33] = true;
				else ai_sensors[34] = true;
			}
			else
			{
				if (posX < ai_closer_friend.posX) ai_sensors[33] = true;
				else ai_sensors[34] = true;
			}
		}

		// Column 4 of the enemy's behaviour row picks the transition and command tables; row i of
		// transitions guards row i of commands.
		int behaviour = pre_enemy_byteChars[agent_type][agent_behaviour][4];
		byte[][] transitions = ai_transitions[behaviour];
		short[][] commands = ai_commands[behaviour];
		int nbTransitions = transitions.length;
		for (i=0; i < nbTransitions; i++)
		{
			//check for transitions
			boolean canDoCommand = true;
			int sensor;
			// A null transition row has no conditions and always applies its command.
			if (transitions[i] != null)
			{
				int nbSensorRequired = transitions[i].length;
				for (int j=0; j < nbSensorRequired && canDoCommand; j++)
				{
					// A positive entry requires the sensor to be true and a negative one requires
					// it to be false: a row {13, -9} applies when an enemy is spotted and own life
					// is not under 30.
					sensor = transitions[i][j];
					if (sensor > 0) canDoCommand &= ai_sensors[sensor];
					else canDoCommand &= !ai_sensors[-sensor];
				}
			}
			if (canDoCommand)
			{
				// Every matching row adds its votes for left, right, stay and jump, and the totals
				// decide the keys below.
				sensorLeft += commands[i][0];
				sensorRight += commands[i][1];
				sensorStay += commands[i][2];
				sensorJump += commands[i][3];
				int globalModif = commands[i][4];
				// A command with 1 in column 4 vetoes firing for the rest of this call.
				if (globalModif == 1)
				{
					ai_sensors[12] = false;
					ai_canFire = false;
				}
			}
		}

		//commit the commands

		int keys = 0;
		// Fire follows ai_canFire as ai_main left it, unless a command vetoed it; any positive
		// jump total presses up.
		if (ai_canFire) keys |= DeviceUtils.FF_KEY_FIRE;
		if (sensorJump > 0)
		{
			keys |= DeviceUtils.FF_KEY_UP;
		}
		// The larger side must also beat the stay total, and a tie goes to the left branch. Left
		// 2, right 2, stay 1 presses left; left 1, right 3, stay 3 presses no direction.
		if (sensorLeft < sensorRight)
		{
			if (sensorRight > sensorStay)
				keys |= DeviceUtils.FF_KEY_RIGHT;
		}
		else
		{
			if (sensorLeft > sensorStay)
				keys |= DeviceUtils.FF_KEY_LEFT;
		}
		return keys;
	}

	/**
	 * Chooses the enemy this bot targets and records the other one in bot_other_enemy, which
	 * bot_deathmatch uses to switch targets.
	 */
	public void bot_assign_enemy(Agent enemy)
	{
		Agent alreadyAssignedEnemy = null;
		if (bot_teamate != null) alreadyAssignedEnemy = bot_teamate.bot_assigned_enemy;
		if (enemy == null)
		{
			// With no explicit enemy it takes bot_enemy1 when the teammate already targets
			// bot_enemy2 or there is no bot_enemy2. Otherwise it takes bot_enemy2, which includes
			// the case with no teammate.
			if (alreadyAssignedEnemy == bot_enemy2 || bot_enemy2 == null) bot_assigned_enemy = bot_enemy1;
			else bot_assigned_enemy = bot_enemy2;
		}
		else bot_assigned_enemy = enemy;

		// bot_other_enemy is null when only one enemy exists and it is the one assigned.
		if (bot_assigned_enemy == bot_enemy1) bot_other_enemy = bot_enemy2;
		else bot_other_enemy = bot_enemy1;
	}
	
	/**
	 * Scans the opposing team list for the nearest agent on the same level node and within
	 * BOT_MIN_DISTANCE_TO_FIRE. It returns null if none qualifies and leaves that distance in
	 * ai_best_enemy_dist, which stays Integer.MAX_VALUE when none is found.
	 */
	public MovingObject bot_findCloserEnemy()
	{
		int curDist;
		OObject curNode;
		MovingObject bestAgent = null;
		Agent curAgent;

		ensureLevelNode();
		int node = levelNode.hash;
		// The opposing list is the team list that does not hold this agent; .next skips the list
		// head.
		curNode = (container == game.team_a ? game.team_b : game.team_a).next;
		ai_best_enemy_dist = Integer.MAX_VALUE;
		while (curNode != null)
		{
			curAgent = (Agent)curNode.data;
			curNode = curNode.next;
			if (curAgent.levelNode.hash == node)
			{
				int dX = curAgent.posX - posX;
				int dY = curAgent.posY - posY;
				curDist = dApprox_optim(dX, dY);
				if (curDist < ai_best_enemy_dist && curDist <= BOT_MIN_DISTANCE_TO_FIRE)
				{
					ai_best_enemy_dist = curDist;
					bestAgent = curAgent;
				}
			}

		}
		return bestAgent;

	}


	/**
	 * Returns the nearest bonus worth taking, or null. A candidate must be nearer than the current
	 * pick and pass the weapon and invincibility filters, so a skipped nearer bonus can let a
	 * farther one win.
	 */
	public MovingObject ai_findBestBonus()
	{
		MovingObject ai_closer_bonus = null;
		OObject curNode;
		MovingObject curAgent;
		int curDist;
		curNode = game.bonuses.next;
		int ai_closer_bonus_dist = Integer.MAX_VALUE;
		byte bonusFrame;
		byte curType = curWeapon;
		// specialMode 5000 is compared directly here. With no teammate the defaults below (weapon
		// 15, invincible) mean the invincibility filter never skips, and the weapon filter acts
		// only while curType exceeds 15.
		boolean isInvicible = specialMode == 5000;
		boolean isTeamateInvicible = true;
		byte curTypeTeamate = 15;
		if (bot_teamate != null)
		{
			curTypeTeamate = bot_teamate.curWeapon;
			isTeamateInvicible = bot_teamate.specialMode == 5000;
		}

		while (curNode != null)
		{
			curAgent = (MovingObject)curNode.data;
			curNode = curNode.next;
			int dX = curAgent.posX - posX;
			int dY = curAgent.posY - posY;
			curDist = dApprox_optim(dX, dY);

			bonusFrame = curAgent.static_frame;
			// Bonuses with life -2 are left out of the search.
			if (curAgent.life != -2 && curDist < ai_closer_bonus_dist)
			{
				// Frames 5 and up are special bonuses; an invincible bot leaves them to a teammate
				// that is not invincible.
				if (bonusFrame >= 5) //special : avoid if invulnerable
				{
					if (isInvicible && !isTeamateInvicible) continue; //ignore other special bonuses
				}
				else
				{
					bonusFrame = bonusFrame_to_weapon[bonusFrame];
					// Lower frames map to a weapon type. When the teammate is worse armed than the
					// current pick, any bonus better than the teammate's weapon is left for the
					// teammate.
					if (curTypeTeamate < curType)
					{
						//avoid if other has best weapon
						if (bonusFrame > curTypeTeamate) continue;
					}
				}

				ai_closer_bonus_dist = curDist;
				ai_closer_bonus = curAgent;
				// The chosen bonus's type becomes the reference for later candidates.
				curType = bonusFrame;
			}
		}

		// A bonus with no level node is dropped, since ai_moveAStar reads the target's node hash.
		if (ai_closer_bonus != null && ai_closer_bonus.levelNode == null) ai_closer_bonus = null;
		return ai_closer_bonus;
	}

	//////////////// 
	// * Skirmish AI
	////////////////

	public int bot_ctf(boolean allowFire)
	{
		int mask;
		// Picks a flag-mode bot's keys by priority: recover its own dropped flag, grab a dropped
		// enemy flag when nearer to it than the teammate, deal with an enemy carrier, bring its
		// own flag home or cover a hit teammate, and otherwise go for the enemy base; bonuses and
		// bot_deathmatch fill the gaps.
		ensureLevelNode();
		MovingObject bestBonus = ai_findBestBonus();
		if (bestBonus != null) bestBonus.ensureLevelNode();
		Agent closerEnemy = (Agent)bot_findCloserEnemy();
		int distanceToBestEnemy = Integer.MAX_VALUE;
		if (closerEnemy != null)
		{
			distanceToBestEnemy = getDistanceTo(this, closerEnemy);
			closerEnemy.ensureLevelNode();
		}
		//no fire if enemy is lower and on the edge
		boolean can_fire = distanceToBestEnemy < BOT_MIN_DISTANCE_TO_FIRE && levelNode.hash == closerEnemy.levelNode.hash
				&& (!closerEnemy.isOnGround || posY >= closerEnemy.posY);
		// can_fire needs the nearest enemy within range and on the same node, with that enemy
		// either airborne or at a posY no greater than this bot's, and firing allowed by the
		// skirmish throttle.
		can_fire &= allowFire;

		boolean rightFacing = false;
		if (can_fire)
		{
			boolean isOnRight = posX < closerEnemy.posX;
			rightFacing =  isOnRight && facing == FACING_RIGHT || !isOnRight && facing == FACING_LEFT;
		}
		// Sending no fire bit while a non-automatic weapon waits lets tickWeapon see the key
		// released and clear weapon_must_wait once the weapon is idle.
		if (weapon_must_wait && !weapon_auto) rightFacing = false;
		mask = rightFacing && (!weapon_must_wait || weapon_auto)? 32:0;

		// Below a quarter of maxLife counts as dying: with maxLife 400, life 99 qualifies and life
		// 100 does not.
		boolean isDying = life < maxLife / 4;
		boolean myTeamGotFlag, otherTeamGotFlag;
		myTeamGotFlag = bot_gotFlag || bot_teamate != null && bot_teamate.bot_gotFlag;
		otherTeamGotFlag = bot_enemy1.bot_gotFlag || bot_enemy2 != null && bot_enemy2.bot_gotFlag;

		MovingObject myMovingFlag;
		// A moving-flag object exists only while that flag lies dropped; the base flags are the
		// fixed targets for returning and capturing.
		myMovingFlag = TEAM==TEAM_A?game.skirmish_flag_moving_a:game.skirmish_flag_moving_b;
		boolean myFlagIsDropped = myMovingFlag != null;
		MovingObject otherMovingFlag;
		otherMovingFlag = TEAM==TEAM_A?game.skirmish_flag_moving_b:game.skirmish_flag_moving_a;
		MovingObject myBase = TEAM==TEAM_A?game.skirmish_flag_a:game.skirmish_flag_b;
		MovingObject otherBase = TEAM==TEAM_A?game.skirmish_flag_b:game.skirmish_flag_a;
		Agent otherFlagCarrier;

		//1. my flag is dropped
		if (myFlagIsDropped)
		{
			mask |= ai_moveAStar(myMovingFlag, false);
		}

		//2. other flag is dropped
		else if (otherMovingFlag != null && (bot_teamate == null || getDistanceTo(this, otherMovingFlag) < getDistanceTo(bot_teamate, otherMovingFlag)))
		{
			mask |= ai_moveAStar(otherMovingFlag, false);
		}

		//3. other team got the flag
		else if (otherTeamGotFlag)
		{
			otherFlagCarrier = bot_enemy1.bot_gotFlag?bot_enemy1:bot_enemy2;

			//bot carries the flag
			if (bot_gotFlag)
			{
				// The carrier fights back while it can fire and is not dying, jumping when hit and
				// turning toward the nearest enemy.
				if (can_fire && !isDying)
				{
					int diffX = posX - closerEnemy.posX;
					if (isHit) mask |= DeviceUtils.FF_KEY_UP;
					// A diffX below 2000 faces right, above 2000 faces left, and exactly 2000
					// keeps the current facing.
					if (diffX < 2000) facing = FACING_RIGHT;
					else if (diffX > 2000) facing = FACING_LEFT;
				}
				else
				{
					// Without a shot it detours to a bonus nearer than the enemy carrier, or else
					// chases the carrier while keeping fire distance.
					if (bestBonus != null && getDistanceTo(this, bestBonus) < getDistanceTo(this, otherFlagCarrier))
					{
						mask |= ai_moveAStar(bestBonus, false);
					}
					else
					{
						//go and take the flag away
						mask |= ai_moveAStar(otherFlagCarrier, true);
					}
				}
			}
			else
			{
				if (bot_teamate == null && (bot_teamate == null || getDistanceTo(this, otherFlagCarrier) >= getDistanceTo(bot_teamate, otherFlagCarrier)))
				{
					//find flag back
					mask |= ai_moveAStar(otherBase, false);
				}
				else
				{
					mask |= ai_moveAStar(otherFlagCarrier, true);
				}
			}
		}
		//4. my team got the flag
		else if (myTeamGotFlag)
		{
			otherMovingFlag = TEAM==TEAM_A?game.skirmish_flag_moving_b:game.skirmish_flag_moving_a;
			//bot carries the flag
			if (bot_gotFlag)
			{
				if (isHit) mask |= DeviceUtils.FF_KEY_UP;
				// The carrier stops to fire only when its weapon outranks the enemy's and it is
				// not dying; otherwise it runs to its own base.
				if (can_fire && curWeapon > closerEnemy.curWeapon && !isDying)
				{
					int diffX = posX - closerEnemy.posX;
					if (diffX < 2000) facing = FACING_RIGHT;
					else if (diffX > 2000) facing = FACING_LEFT;
					// Assigning 32 replaces the mask and drops the movement bits, so the bot
					// stands and fires.
					mask = 32;
				}
				else
				{
					mask |= ai_moveAStar(myBase, false);
				}
			}
			//teamate carries the flag
			else if (bot_teamate != null && bot_teamate.isHit)
			{
				// A hit teammate is followed with stayFar set; every other case falls back to
				// deathmatch.
				mask |= ai_moveAStar(bot_teamate, true);
			}
			else mask = bot_deathmatch(allowFire);
		}
		else
		{
			//no one's got the flag, go after it!
			if (bot_teamate == null || getDistanceTo(this, otherBase) < getDistanceTo(bot_teamate, otherBase))
			{
				// Only the bot nearer to the enemy base goes for it. It takes a nearer bonus
				// first, and stops to fire only when better armed.
				if (bestBonus != null && getDistanceTo(this, bestBonus) < getDistanceTo(this, otherBase))
				{
					if (isHit) mask |= DeviceUtils.FF_KEY_UP;
					mask |= ai_moveAStar(bestBonus, false);
				}
				else if (!isDying)
				{
					if (isHit) mask |= DeviceUtils.FF_KEY_UP;
					if (can_fire && curWeapon > closerEnemy.curWeapon)
					{
						int diffX = posX - closerEnemy.posX;
						if (diffX < 2000) facing = FACING_RIGHT;
						else if (diffX > 2000) facing = FACING_LEFT;
						mask = 32;
					}
					else
					{
						mask |= ai_moveAStar(otherBase, false);
					}
				}
				else
				{
					mask = bot_deathmatch(allowFire);
				}
			}
			else
			{
				mask = bot_deathmatch(allowFire);
			}
		}
		return mask;
		
	}
	
	/**
	 * Domination bot. When bot_fixedTimer is 0 it picks a control point and a plan, stores them in
	 * bot_fixedDecision and bot_fixedFire, and keeps them for the next 15 calls. A point already
	 * owned, or low life, hands control to bot_deathmatch.
	 */
	public int bot_domination(boolean allowFire)
	{
		MovingObject bestMo;
		int k, mask, curDist;
		boolean can_fire;
		boolean isDying;
		if (bot_fixedTimer == 0)
		{
			ensureLevelNode();
			MovingObject bestBonus = ai_findBestBonus();
			int distanceToBonus = Integer.MAX_VALUE;
			if (bestBonus != null)
			{
				bestBonus.ensureLevelNode();
				distanceToBonus = getDistanceTo(this, bestBonus);
			}
			Agent closerEnemy = (Agent) bot_findCloserEnemy();
			int distanceToBestEnemy = Integer.MAX_VALUE;
			if (closerEnemy != null)
			{
				distanceToBestEnemy = getDistanceTo(this, closerEnemy);
				closerEnemy.ensureLevelNode();
			}
			//no fire if enemy is lower and on the edge
			can_fire = distanceToBestEnemy < BOT_MIN_DISTANCE_TO_FIRE && levelNode.hash == closerEnemy.levelNode.hash
					&& (!closerEnemy.isOnGround || posY >= closerEnemy.posY);
			can_fire &= allowFire;

			boolean rightFacing = false;
			if (can_fire)
			{
				boolean isOnRight = posX < closerEnemy.posX;
				rightFacing = isOnRight && facing == FACING_RIGHT || !isOnRight && facing == FACING_LEFT;
			}
			if (weapon_must_wait && !weapon_auto) rightFacing = false;
			mask = rightFacing ? 32 : 0;

			isDying = life < maxLife / 4;

			//find closer ctrl point
			int closer_ctrl_dist = Integer.MAX_VALUE;
			// Selection starts from the previous control point with an unlimited distance, so the
			// first unowned point that passes the teammate test replaces it, and closer ones then
			// win.
			bestMo = skirmish_dom_ctrlPt;
			for (k = 0; k < game.skirmish_ctrls_mo.length; k++)
			{
				MovingObject mo = game.skirmish_ctrls_mo[k];
				curDist = getDistanceTo(this, mo);
				boolean assign = false;

				// With no previous point, the first point is taken whoever owns it.
				if (bestMo == null)
				{
					bestMo = mo;
					closer_ctrl_dist = curDist;
				}

				if (game.skirmish_ctrls_assignedTeams[k] != TEAM)
				{
					if (bot_teamate != null)
					{
						// A point is also taken over when it is the teammate's target and the
						// teammate is below a quarter of its life.
						if (bot_teamate.skirmish_dom_ctrlPt != mo && curDist < closer_ctrl_dist) assign = true;
						if (bot_teamate.skirmish_dom_ctrlPt == mo && bot_teamate.life < bot_teamate.maxLife / 4) assign = true;
					}
					else
					{
						if (curDist < closer_ctrl_dist) assign = true;
					}

				}
				if (assign)
				{
					bestMo = mo;
					closer_ctrl_dist = curDist;
				}
			}
			skirmish_dom_ctrlPt = bestMo;
			// The control point object carries its index into skirmish_ctrls_assignedTeams in this
			// field.
			byte currentCtrlPt = skirmish_dom_ctrlPt.anim_offs_y_dir_skirmish_index;
			int distanceToCtrlPt = getDistanceTo(this, skirmish_dom_ctrlPt);

			//does not fight, just captures the area
			if (game.skirmish_ctrls_assignedTeams[currentCtrlPt] != TEAM && !isDying)
			{
				// While capturing, it turns toward an enemy in range but keeps heading for the
				// point.
				if (can_fire)
				{
					int diffX = posX - closerEnemy.posX;
					if (diffX < 2000) facing = FACING_RIGHT;
					else if (diffX > 2000) facing = FACING_LEFT;
				}

				bot_fixedFire = mask;
				// The plan chosen below is kept for 15 calls.
				bot_fixedTimer = 15;

				//no weapon : recovers
				if (curWeapon == WEAPON_TYPE_SINGLE)
				{
					//checks if bonus is closer than ctrl pt
					if (bestBonus != null && distanceToBonus < distanceToCtrlPt)
					{
						bot_fixedDecision = bestBonus;
						return ai_moveAStar(bestBonus, false) | mask;
					}
					else
					{
						bot_fixedDecision = skirmish_dom_ctrlPt;
						return ai_moveAStar(skirmish_dom_ctrlPt, false) | mask;
					}
				}
				else
				{
					// With a real weapon it chases the nearest enemy when the point is more than
					// 20000 farther than that enemy and the enemy is within 40000 of its own
					// control point: a point 90000 away and an enemy 60000 away qualify, since
					// 90000 > 80000.
					if (closerEnemy != null && distanceToCtrlPt > getDistanceTo(this, closerEnemy) + 20000 && getDistanceTo(closerEnemy, closerEnemy.skirmish_dom_ctrlPt) < 40000)
					{
						bot_fixedDecision = closerEnemy;
						return ai_moveAStar(closerEnemy, true) | (can_fire ? 32 : 0);
					}
					else
					{
						int keys = ai_moveAStar(skirmish_dom_ctrlPt, false) | (can_fire ? 32 : 0);
						bot_fixedDecision = skirmish_dom_ctrlPt;
						return keys;
					}
				}
			}
			else
			{
				// A point already owned by this team, or a dying bot, switches to deathmatch
				// behaviour.
				return bot_deathmatch(allowFire);
			}
		}
		else
		{
			//following timer
			bot_fixedTimer--;
			// During the countdown the stored target is followed without stayFar and with the
			// stored fire bits.
			return ai_moveAStar(bot_fixedDecision, false) | bot_fixedFire;
		}
	}
	/**
	 * Deathmatch bot. It fights bot_assigned_enemy when it can fire, and switches to
	 * bot_other_enemy when that one is near or the current one is out of reach. Otherwise it
	 * wanders between random points, and after long quiet spells seeks a bonus or its enemy.
	 * bot_assigned_enemy must be set before the first call.
	 */
	public int bot_deathmatch(boolean allowFire)
	{
		MovingObject otherBonus;
		MovingObject bestBonus = ai_findBestBonus();
		otherBonus = null;
		Agent alreadyAssignedEnemy = null;
		if (bot_teamate != null)
		{
			alreadyAssignedEnemy = bot_teamate.bot_assigned_enemy;
			otherBonus = bot_teamate.bot_assigned_bonus;
		}

		int distanceToBestEnemy = getDistanceTo(this, bot_assigned_enemy);
		int distanceToOtherEnemy = Integer.MAX_VALUE;
		if (bot_other_enemy != null) distanceToOtherEnemy = getDistanceTo(this, bot_other_enemy);

		boolean can_fire = distanceToBestEnemy < BOT_MIN_DISTANCE_TO_FIRE && levelNode.hash == bot_assigned_enemy.levelNode.hash;
		//no fire if enemy is lower and on the edge
		if (can_fire) can_fire &= !bot_assigned_enemy.isOnGround || posY >= bot_assigned_enemy.posY;
		can_fire &= allowFire;
		if (can_fire)
		{
			// An invincible enemy is not shot at, unless this bot is invincible too and carries
			// more than the basic weapon.
			if (bot_assigned_enemy.specialMode == SPECIAL_MODE_INVINCIBILITY) can_fire = false;
			if (specialMode == SPECIAL_MODE_INVINCIBILITY && curWeapon > WEAPON_TYPE_SINGLE) can_fire = true;
		}
		boolean isDying = life < maxLife / 4;

		// A dying bot that could fire heads instead for a bonus the teammate has not claimed, and
		// claims it through bot_assigned_bonus.
		if (can_fire && isDying && bestBonus != null && bestBonus != otherBonus)
		{
			//skip for this turn
			bot_assigned_bonus = bestBonus;
			return ai_moveAStar(bestBonus, false);
		}

		if (!can_fire)
		{
			//enemy is dangerous ? -> helps bro
			if (distanceToOtherEnemy < BOT_MIN_DISTANCE_TO_CHANGE)
			{
				// An other enemy within BOT_MIN_DISTANCE_TO_CHANGE becomes the target.
				bot_assign_enemy(bot_other_enemy);
			}
			else
			{
				//my previous enemy is not even here - I am closer to the next enemy
				if (alreadyAssignedEnemy == bot_assigned_enemy && distanceToOtherEnemy < distanceToBestEnemy)
				{
					// When both bots chase the same enemy and the other enemy is nearer, this bot
					// switches to it.
					bot_assign_enemy(bot_other_enemy);
				}
			}
		}
		else if (can_fire)
		{
			if (distanceToBestEnemy < BOT_MIN_DISTANCE_TO_FIRE)
			{
				//firing
				if (!ai_isFiring)
				{
					// The start of a firing stretch is stamped once; the quiet-time checks below
					// measure from that stamp.
					ai_isFiring = true;
					ai_lastFireTime = OObjectTime;
				}
				boolean isOnRight = posX < bot_assigned_enemy.posX;
				if (isOnRight) facing = FACING_RIGHT;
				else facing = FACING_LEFT;

				// Facing is set toward the enemy first; fire is then held back while a
				// non-automatic weapon waits for release.
				return weapon_must_wait && !weapon_auto ? 0 : 32;
			}
			else
			{
				if (distanceToBestEnemy > BOT_MIN_DISTAMCE_CLOSE)
				{
					return ai_moveAStar(bot_assigned_enemy, true);
				}
			}
		}

		//idle (targets one of the random points)
		if (bot_OOtarget == null || dApprox_optim(posX - bot_OOtarget.posX,  posY - bot_OOtarget.posY) < 13000)
		{
			// The list head's hash is used as the number of random points; with none, bot_OOtarget
			// keeps its old value.
			int n = game.skirmish_random.hash;
			if (n > 0)
			{
				// The do-while runs at least once, so a draw r of 0 or 1 selects the first point,
				// and any larger r selects the r-th.
				n = randAbs(n);
				OObject node = game.skirmish_random.next;
				do
				{
					n--;
					bot_OOtarget = (OObject) node.data;
					node = node.next;
				}
				while (n > 0);
			}
		}
		//too long to get in combat? find an enemy, or a bonus
		if (OObjectTime - ai_lastFireTime > 5000)
		{
			// After more than 10000 without a new firing stretch, the bot hunts its enemy and
			// restarts the clock. Between 5000 and 10000 it goes for its claimed bonus if it has
			// one.
			if (OObjectTime - ai_lastFireTime > 10000)
			{
				//search enemy
				ai_lastFireTime = OObjectTime;
				return ai_moveAStar(bot_assigned_enemy, true);
			}
			else if (bot_assigned_bonus != null)
			{
				//search bonus
				return ai_moveAStar(bot_assigned_bonus, false);
			}
		}

		// A throwaway MovingObject wraps the random point so ai_moveAStar can path to a plain
		// position; one is allocated on every idle call.
		MovingObject tmp = new MovingObject();
		tmp.posX = bot_OOtarget.posX;
		tmp.posY = bot_OOtarget.posY;
		tmp.levelNode = game.level_getNode(tmp.posX, tmp.posY);
		return ai_moveAStar(tmp, false);
	}

	/**
	 * Returns left, right and up key bits that move this agent toward target. On the same level
	 * node it closes to within BOT_MIN_DISTAMCE_CLOSE of the target's centre, plus
	 * BOT_MIN_DISTAMCE_FIRE_MIN with stayFar. Across nodes it follows the next hop and movement
	 * mode stored in game.astar.
	 */
	public int ai_moveAStar(MovingObject target, boolean stayFar)
	{
		ensureLevelNode();
		target.ensureLevelNode();
		int srcHash, dstHash, keys;
		boolean goLeft, goRight, goUp;
		goLeft= false;
		goRight= false;
		goUp = false;
		srcHash = levelNode.hash;
		dstHash = target.levelNode.hash;
		int nodeLeft, nodeRight;
		nodeLeft = levelNode.posX;
		nodeRight = levelNode.static_life + nodeLeft -1;
		int cellX = (posX + width2)/DIV_X;
		if (srcHash == dstHash)
		{
			// The corners are measured from the target's centre, target.posX + target.width2.
			int leftCorner = target.posX + target.width2 - BOT_MIN_DISTAMCE_CLOSE;
			int rightCorner = target.posX + target.width2 + BOT_MIN_DISTAMCE_CLOSE;
			if (stayFar)
			{
				leftCorner -= BOT_MIN_DISTAMCE_FIRE_MIN;
				rightCorner += BOT_MIN_DISTAMCE_FIRE_MIN;
			}

			//go to target
			if (posX < leftCorner) goRight = true;
			else if (posX > rightCorner) goLeft = true;
			else
			if (stayFar && posX > leftCorner + BOT_MIN_DISTAMCE_CLOSE && posX < rightCorner - BOT_MIN_DISTAMCE_CLOSE)
			{
				//stay in middle
				goLeft = goRight = false;
				// With left = c - C - F and right = c + C + F (c the centre, C the close distance,
				// F the fire minimum), this test reduces to posX > c - C: inside the inner band
				// the bot moves right from that point on and left below it.
				if (posX - leftCorner + BOT_MIN_DISTAMCE_CLOSE > rightCorner - BOT_MIN_DISTAMCE_CLOSE - posX) goRight = true;
				else goLeft = true;
			}

			// Jumps on the node's left cell, or on its right cell when the target is airborne, but
			// only while the target's speedY is positive.
			if (((cellX == nodeLeft ) || ((cellX == nodeRight) && !target.isOnGround)) && target.speedY > 0) goUp = true;
		}
		else
		{
			// Entry [src][dst] holds the next node in element 0 and the movement mode in element
			// 1.
			byte[] astar = game.astar[srcHash][dstHash];

			int targetNode = astar[0];
			int targetLeft =  game.allNodes[targetNode].posX;
			int targetRight = game.allNodes[targetNode].static_life + targetLeft -1;
			// A next hop of 0 is handled by walking to the nearer edge of the current node: right
			// when the right edge is closer, left otherwise, ties included.
			if (targetNode == 0)
			{
				if (cellX - nodeLeft > nodeRight - cellX) goRight = true;
				else goLeft = true;
			}
			else
			{
				byte mode = astar[1];
				switch (mode)
				{
					// Modes 0 and 1 walk toward the next node's left or right cell; 2 and 3 walk
					// left or right and jump on this node's edge cell; 4 lines up under the next
					// node's span and jumps.
					case 0:
						if (cellX > targetLeft) goLeft = true;
						else goRight = true;
					break;

					case 1:
						if (cellX < targetRight) goRight = true;
						else goLeft = true;
					break;

					case 2:
						if (cellX == nodeLeft) goUp = true;
						goLeft = true;
					break;

					case 3:
						if (cellX == nodeRight) goUp = true;
						goRight = true;
					break;

					case 4:
						int posX2;
						if (cellX == targetLeft) goUp = true;
						if (cellX > targetLeft)
						{
							if (cellX < targetRight)
							{
								//jump correctly : above the target
								if (srcHash == 0)
								{
									// From node 0 the jump waits until the gap to the next node's
									// row is at most 40960 (40 pixels); while farther away the bot
									// keeps walking in the direction it faces.
									int numDiffY = game.allNodes[targetNode].posY*DIV_Y - posY;
									if (numDiffY <= 40960) goUp = true;
									else
									{
										if (facing == FACING_LEFT) goLeft = true;
										else goRight = true;
									}

								}
								else goUp = true; //on plate
							}
							else goLeft = true;
						}
						else goRight = true;

						// Looks ahead one step of player_xMove; if that step would pass this
						// node's edge, the bot also jumps.
						if (goLeft)
						{
								posX2 = posX + width2 - player_xMove;
								if (posX2 <= nodeLeft*DIV_X) goUp = true;
						}
						else
						if (goRight)
						{
								posX2 = posX + width2 + player_xMove;
								if (posX2 >= nodeRight*DIV_X) goUp = true;
						}
						break;
					default: break;
				}
			}
		}
		keys = 0;
		if (goLeft) keys |= DeviceUtils.FF_KEY_LEFT;
		if (goRight) keys |= DeviceUtils.FF_KEY_RIGHT;
		// The up bit is dropped while no jump is left.
		if (goUp && jumpsLeft > 0) keys |= DeviceUtils.FF_KEY_UP; 
		return keys;
	}

	public int bot_teamate()
	{
		int keys, mask, closerDistance, curDist, dX, dY;
		Agent player;
		MovingObject closerStatic, currentStatic;
		OObject nodes;

		keys = 0;
		ensureLevelNode();
		player = InGame.localPlayer;
		// Without the local player, its node or the path table, the method returns no keys.
		if (player == null || player.levelNode == null || game.astar == null) return keys;

		// 32 is the fire bit in these masks; it is withheld while a non-automatic weapon waits for
		// release.
		mask = ai_canFire ? 32 : 0;
		if (weapon_must_wait && !weapon_auto) mask = 0;
		// Near the local player, on its node and while it is not hit, the bot fights from where it
		// stands; otherwise it walks back toward the player.
		if (player.levelNode.hash == levelNode.hash && getDistanceTo(this, player) <= BOT_TEAMATE_MIN_DISTANCE && !player.isHit)
		{
			//has enemy
			if (ai_canFire)
			{
				if (ai_best_enemy_x < posX) facing = FACING_LEFT;
				else facing = FACING_RIGHT;
				// When ai_best_enemy_y is at most posY it only fires; otherwise it also jumps if
				// that enemy ignores gravity or this bot is hit.
				if (ai_best_enemy_y <= posY) return mask;
				if (!ai_best_enemy.isGravityApplicable || isHit) return mask | DeviceUtils.FF_KEY_UP;
			}

			//find closer static with a good distance
			nodes = game.staticObjects.next;
			// Statics without a node get one resolved on the spot; only those on this node and
			// within ai_searchDistance are considered.
			closerStatic = null;
			closerDistance = Integer.MAX_VALUE;
			while (nodes != null)
			{
				currentStatic = (MovingObject)nodes.data;
				nodes = nodes.next;
				if (currentStatic.levelNode == null) currentStatic.ensureLevelNode();
				if (currentStatic.levelNode != null && currentStatic.levelNode.hash == levelNode.hash)
				{
					dX = currentStatic.posX - posX;
					dY = currentStatic.posY - posY;
					curDist = dApprox_optim(dX, dY);
					if (curDist < closerDistance && curDist <= ai_searchDistance)
					{
						closerDistance = curDist;
						closerStatic = currentStatic;
					}
				}
			}
			// Only a static at exactly the same posY is engaged; one farther than ai_fireDistance
			// is approached with stayFar while firing.
			if (closerStatic != null && closerStatic.posY == posY)
			{
				//too far ? don't fire
				if (closerDistance < ai_fireDistance)
				{
					//face static
					if (closerStatic.posX < posX) facing = FACING_LEFT;
					else facing = FACING_RIGHT;
					if (weapon_must_wait && !weapon_auto) keys = 0;
					else keys = 32;
				}
				else
				{
					keys = weapon_must_wait && !weapon_auto ? ai_moveAStar(closerStatic, true) : ai_moveAStar(closerStatic, true) | 32;
				}
			}
			return keys;
		}
		return ai_moveAStar(player, false)|mask;

	}

	/**
	 * Boss controller called from ai_main. It moves the boss itself through tick and returns only
	 * the fire bit or 0, and returns 0 until game.boss_activated is set or when there is no local
	 * player.
	 */
	public int boss_ai()
	{
		int accelX;
		int accelY = 0;
		int offsY = 0;
		// offsX starts at Integer.MAX_VALUE, so a pattern that sets no target ends up with
		// negative x acceleration.
		int offsX = Integer.MAX_VALUE;
		int minX = 0;
		int minY = 0;
		int usedAccelX = 75;
		int usedAccelY = 50;
		boolean do_fire = false;
		// Default fire range and fixed-point accelerations and top speeds; each pattern overrides
		// some of them.
		int fireRange = 48000;
		int usedMaxSpeedX = 2048;
		int usedMaxSpeedY = 1024;
		boolean uniqueDir = false;
		Agent player;
		if (!game.boss_activated) return 0;
		player = InGame.localPlayer;
		if (player == null) return 0;
		// Falling death: gravity turns on, boss_dying is raised and a defeated frame is shown, and
		// askToKill runs once posY/DIV_Y is no greater than groundCells for the boss's column.
		if (boss_pattern == PATTERN_FALL)
		{
			isGravityApplicable = true;
			game.boss_dying = true;
			if (agent_type == ENEMY_BOSS_TOILET)
			{
				// The toilet boss's defeated frame depends on its side: 1 for side 1, 3 for side
				// 2.
				if (bot_fixedFire == 1) static_frame = 1;
				else static_frame = 3;
			}
			else static_frame = 2;
			if (posY/DIV_Y <= groundCells[posX/DIV_X])
			{
				isGravityApplicable = false;
				speedY = speedX = 0;
				askToKill();
			}

			statusChangedNotification(null);
			return 0;
		}

		// Hand stages cycle RANDOM_MOVE, HPREPARE, HPREPARE_2, HATTACK, HRETREAT and back. The
		// stages are tested in reverse cycle order, so a switch takes effect on the next call; the
		// exception is retreat to random move, whose block follows in the same call.
		if (agent_type == ENEMY_BOSS_HAND)
		{
			Agent maite = game.boss_maite;
			facing = FACING_LEFT;
			boolean isLeft = this == game.boss_leftHand;
			// Hands stay still until the arm is ready; facing is set before that return.
			if (!game.boss_armReady) return 0;
			minY = minX = 10000;
			usedMaxSpeedY = usedMaxSpeedX = 1500;
			usedAccelX = 300;
			usedAccelY = 200;

			//recovering
			if (boss_pattern == MAITE_HRETREAT)
			{
				// During retreat the hand targets the body. Once 500 has passed since the stage
				// began, each call reschedules the next attack: 5000 plus randAbs(15000) ahead for
				// the left hand, 4000 plus randAbs(20000) for the right.
				if (isLeft)
				{
					game.boss_left_targetX = maite.posX;
					game.boss_left_targetY = maite.posY;
					if (OObjectTime - enemy_last_add_y > 500) game.boss_nextLeftAttack = randAbs(15000)+OObjectTime+5000;
				}
				else
				{
					game.boss_right_targetX = maite.posX;
					game.boss_right_targetY = maite.posY;
					if (OObjectTime - enemy_last_add_y > 500) game.boss_nextRightAttack = randAbs(20000)+OObjectTime+4000;
				}
				// Retreat uses much higher acceleration and top speed, so the hand snaps back to
				// the body.
				minY = minX = 5000;
				usedMaxSpeedX = 3000;
				usedMaxSpeedY = 3000;
				usedAccelX = 1500;
				usedAccelY = 2000;
				// After 1000 the hand returns to random movement with frame 0, and the dance timer
				// restarts.
				if (OObjectTime - enemy_last_add_y > 1000)
				{
					static_frame = 0;
					boss_pattern = MAITE_RANDOM_MOVE;
					lastAnimeTime = OObjectTime;
				}
			}

			//dragon spawn launched
			if (boss_pattern == MAITE_HATTACK)
			{
				// An attacking hand flies with the fixed velocity set at launch instead of
				// steering.
				uniqueDir = true;
				//out of bounds : abandon and return
				if (posY <= 10000 || posX + width < map_test_x_min)
				{
					// Out of bounds means posY at most 10000, or fully past map_test_x_min on the
					// left. bot_fixedTimer guards the stop and the particle burst, so they happen
					// once per attack.
					if (bot_fixedTimer == 0)
					{
						player_yMove = player_xMove = 0;
						bot_fixedTimer = 1;
						createPart(game, posX, 16000, 60, 60, 0xFF, 0xFF, 0x00, 0x81, 0x81, 0x81, 30);
						createPart(game, posX, 16000, 60, 60, 0xFF, 0x00, 0x00, 0x81, 0x81, 0x81, 30);
						for (int k =0; k < 5; k++)
						{
							createArtfact(game, ARTEFACT_EXPLOSION_RED, posX, 16000, -1024, 1024, 2, 2, 255, true);
						}
					}

					// Until 2000 after launch the hand waits, sliding further left if it is off
					// the left side; it then retreats with frame 1.
					if (OObjectTime - enemy_last_add_y <= 2000)
					{
						if (posX + width < map_test_x_min) tick(-(usedMaxSpeedX), 0);
						return 0;
					}
					boss_pattern = MAITE_HRETREAT;
					static_frame = 1;
					enemy_last_add_y = OObjectTime;
				}
			}

			//dragon spawn launching
			if (boss_pattern == MAITE_HPREPARE_2)
			{
				// While preparing, the target x slides 4000 left on each call.
				if (isLeft) game.boss_left_targetX -= 4000;
				else game.boss_right_targetX -= 4000;
				// After 300 the hand launches toward the player.
				if (OObjectTime - enemy_last_add_y > 300)
				{
					boss_pattern = MAITE_HATTACK;
					boss_fires_remaining = 1;
					bot_fixedTimer = 0;
					static_frame = 3;
					enemy_last_add_y = OObjectTime;
					// The launch velocity splits the distance into nb equal steps, where nb is one
					// more than the larger of |dx/8000| and |dy/8000|. For dx = -40000 and dy =
					// 20000 these give 6 and 3, so each step is (-6666, 3333).
					int diffX = player.posX - posX;
					int diffY = player.posY - posY;
					// A player above y 10000 is aimed at as if at 10000, the same height the
					// out-of-bounds test uses.
					if (player.posY < 10000) diffY = 10000 - posY;
					int nbX = abs(diffX/8000)+1;
					int nbY = abs(diffY/8000)+1;
					int nb = nbX;
					if (nbY > nbX) nb = nbY;
					diffX /= nb;
					diffY /= nb;
					if (isLeft)
					{
						game.boss_left_targetY = 10000;
						game.boss_left_targetX = player.posX;
						game.boss_speedX_l = diffX;
						game.boss_speedY_l = diffY;
					}
					else
					{
						game.boss_right_targetY = 10000;
						game.boss_right_targetX = player.posX;
						game.boss_speedX_r = diffX;
						game.boss_speedY_r = diffY;
					}
				}
			}

			//dragon spawn opening
			if (boss_pattern == MAITE_HPREPARE && OObjectTime - enemy_last_add_y > 1000)
			{
				// After 1000 in HPREPARE the hand shows frame 1 and moves on to HPREPARE_2.
				static_frame = 1;
				enemy_last_add_y = OObjectTime;
				boss_pattern = MAITE_HPREPARE_2;
			}

			//normal
			if (boss_pattern == MAITE_RANDOM_MOVE)
			{
				// Each hand attacks once the clock passes its scheduled time; the right hand aims
				// one body width further left.
				if (isLeft)
				{
					if (OObjectTime > game.boss_nextLeftAttack)
					{
						static_frame = 2;
						boss_pattern = MAITE_HPREPARE;
						game.boss_left_targetX = maite.posX;
						enemy_last_add_y = OObjectTime;
					}
				}
				else
				{
					if (OObjectTime > game.boss_nextRightAttack)
					{
						static_frame = 2;
						boss_pattern = MAITE_HPREPARE;
						game.boss_right_targetX = maite.posX - maite.width;
						enemy_last_add_y = OObjectTime;
					}
				}

				//arm dance
				if (OObjectTime - lastAnimeTime > HAND_DELAYS[boss_param1])
				{
					// The dance cycles through HAND_DELAYS. Each expiry picks a new random target
					// up to 30000 left of the body and within the body's height of its posY, and
					// fires.
					boss_param1 = (boss_param1 + 1) %  HAND_DELAYS.length;
					lastAnimeTime = OObjectTime;
					int maxX = 30000, maxY = maite.height;
					if (isLeft)
					{
						game.boss_left_targetX = maite.posX - randAbs(maxX);
						game.boss_left_targetY = maite.posY + randAbs(maxY);
					}
					else
					{
						game.boss_right_targetX = maite.posX - randAbs(maxX)-maite.width2;
						game.boss_right_targetY = maite.posY + randAbs(maxY);
					}
					return DeviceUtils.FF_KEY_FIRE;
				}

			}

			//movement
			int targetX = game.boss_right_targetX;
			int targetY = game.boss_right_targetY;
			if (isLeft)
			{
				targetX = game.boss_left_targetX;
				targetY = game.boss_left_targetY;
			}
			int clip = game.camera_left+20000+16000;
			if (targetX < clip)
			{
				targetX = clip;
			}
			if (isLeft && targetX > maite.posX  + maite.width2)  targetX = maite.posX + maite.width2;
			if (!isLeft && targetX > maite.posX  - maite.width)  targetX = maite.posX - maite.width;
			offsX = posX - targetX;
			// The vertical error is measured from the hand's mid-height.
			offsY = posY + (height>>1) - targetY;

			if (uniqueDir)
			{
				if (isLeft)
				{
					player_xMove = game.boss_speedX_l;
					player_yMove = game.boss_speedY_l;
				}
				else
				{
					player_xMove = game.boss_speedX_r;
					player_yMove = game.boss_speedY_r;
				}
			}
			else
			{
				// Steering pushes offsX toward minX and offsY toward minY, so minX and minY act as
				// a target offset; each speed is then clamped to ±usedMaxSpeed.
				if (offsY < minY) accelY = usedAccelY; else
				if (offsY > minY) accelY = -usedAccelY;
				if (offsX > minX) accelX = -usedAccelX;
				else accelX = usedAccelX;
				player_xMove += accelX;
				if (player_xMove < -(usedMaxSpeedX)) player_xMove = -(usedMaxSpeedX);
				if (player_xMove > (usedMaxSpeedX)) player_xMove = usedMaxSpeedX;

				player_yMove += accelY;
				if (player_yMove < -(usedMaxSpeedY)) player_yMove = -(usedMaxSpeedY);
				if (player_yMove > (usedMaxSpeedY)) player_yMove = usedMaxSpeedY;
			}
			isOnGround = true; jumpsLeft = 1;
			tick(player_xMove, player_yMove);
			facing = FACING_LEFT;
			return 0;
		}

		else if (agent_type == ENEMY_BOSS_TOILET)
		{
			// The toilet boss's patterns cycle STAY, PREPARE, ATTACK. bot_fixedFire is its side (1
			// or 2) and doubles as its facing, and each switch re-enters boss_ai so the new
			// pattern runs in the same call.
			boolean out_left, out_right;

			// The boss's life is copied into game.boss_life and game.boss_maxLife on each call.
			game.boss_maxLife = maxLife;
			game.boss_life = life;

			//keep boss dist of camera
			int border_left = game.camera_left+20000;
			// The boss is kept 20000 inside both camera edges; out_left and out_right flag a
			// breach.
			int border_right = game.camera_right-20000-width;

			out_left = posX < border_left;
			out_right = posX > border_right;

			if (boss_pattern == TOILET_PATTERN_ATTACK)
			{
				// Attack aims the boss's mid-height 15000 past the player's posY, with doubled
				// acceleration.
				offsY = posY + (height >> 1) - player.posY + 15000;
				usedAccelX *= 2;
				usedAccelY *= 2;
				// With boss_fires_remaining at 0 the boss first lines up on its own side, 40000
				// inside the border. Once it is vertically within 49152 (48 pixels) it sets the
				// count to -1, and later calls take the sweep branch.
				if (boss_fires_remaining == 0)
				{
					if (bot_fixedFire == 1)
					{
						offsX = posX - (border_right - 40000 + width);
						minX = 10000;
					}
					else
					{
						offsX = posX + width - (40000 + border_left);
						minX = -10000;
					}
				}
				else
				{
					// The sweep doubles x acceleration again, doubles top speed, and aims two
					// widths beyond the opposite border.
					usedAccelX *= 2;
					usedMaxSpeedX *= 2;
					if (bot_fixedFire == 1)
					{
						offsX = posX - (border_left - width*2 - 40000);
						minX = 10000;
					}
					else
					{
						offsX = posX + width - (width*2 + border_right + 40000);
						minX = -10000;
					}
					// Passing two widths beyond a border flips the side, rearms the grenade weapon
					// and starts STAY.
					if (posX + width*2 < border_left)
					{
						bot_fixedFire = 2;
						boss_pattern = TOILET_PATTERN_STAY;
						newWeapon(WEAPON_TYPE_ENEMY_GRENADE, AMMO_UNLIMITED);
						return boss_ai();
					}
					if (posX - width*2 > border_right)
					{
						bot_fixedFire = 1;
						boss_pattern = TOILET_PATTERN_STAY;
						newWeapon(WEAPON_TYPE_ENEMY_GRENADE, AMMO_UNLIMITED);
						return boss_ai();
					}
				}
				minY = 49152;
				if (abs(offsY) < minY) boss_fires_remaining = -1;
				do_fire = true;
			}
			else if (boss_pattern == TOILET_PATTERN_PREPARE)
			{
				// Once the fire count is 0, PREPARE switches to the flamethrower and ATTACK.
				if (boss_fires_remaining == 0)
				{
					newWeapon(WEAPON_TYPE_FLAMETHROWER, AMMO_UNLIMITED);
					boss_pattern = TOILET_PATTERN_ATTACK;
					return boss_ai();
				}
				offsY = posY - game.camera_real_pos_y*2;

				// PREPARE holds the boss 40000 inside the border on its own side.
				if (bot_fixedFire == 1)
				{
					offsX = posX - (border_right - 40000 + width);
					minX = 10000;
				}
				else
				{
					offsX = posX + width - (40000 + border_left);
					minX = -10000;
				}
				minY = 49152;
				if (ai_canFire) do_fire = true;
			}
			else if (boss_pattern == TOILET_PATTERN_STAY)
			{
				// Entering STAY draws 5 plus randAbs(10) shots, and a horizontal stand-off of
				// 20000 plus randAbs(20000) from the player.
				if (boss_fires_remaining == -1)
				{
					boss_fires_remaining = (byte)(randAbs(10)+5);
					boss_param1 = randAbs(20000)+20000;
				}
				// A spent count moves to PREPARE with 3 plus randAbs(3) shots.
				if (boss_fires_remaining == 0)
				{
					boss_pattern = TOILET_PATTERN_PREPARE;
					boss_fires_remaining = (byte)(randAbs(3)+3);
					return boss_ai();
				}
				offsY = posY - player.posY;

				//fly to the player x-axis
				if (bot_fixedFire == 1)
				{
					// Side 1 keeps the stand-off measured from the player's right edge; side 2
					// measures from the player's left edge, with the sign flipped.
					offsX = posX - (player.posX + player.width);
					minX = boss_param1;
				}
				else
				{
					offsX = posX + width - player.posX;
					minX = -boss_param1;
				}
				minY = 49152;
				// Leaving the camera band overrides the offset: out_left gives a value below
				// either minX, so the boss accelerates right, and out_right gives one above either
				// minX, so it accelerates left.
				if (out_left) offsX = -boss_param1-5000;
				if (out_right) offsX = boss_param1+5000;
				if (ai_canFire) do_fire = true;
			}

			// The x test is the reverse of the hand's: offsX below minX accelerates right,
			// otherwise left. An offsY equal to minY leaves accelY at 0.
			if (offsY < minY) accelY = usedAccelY; else
			if (offsY > minY) accelY = -usedAccelY;

			if (offsX < minX) accelX = usedAccelX;
			else accelX = -usedAccelX;

			// Moving toward a player who is fully past the boss on that side doubles both
			// acceleration and top speed.
			if (accelX > 0 && player.posX > posX+width)
			{
				accelX = accelX*2;
				usedMaxSpeedX = usedMaxSpeedX*2;
			}
			if (accelX < 0 && player.posX+player.width < posX)
			{
				accelX = accelX*2;
				usedMaxSpeedX = usedMaxSpeedX*2;
			}

			player_xMove += accelX;
			if (player_xMove < -(usedMaxSpeedX)) player_xMove = -(usedMaxSpeedX);
			if (player_xMove > (usedMaxSpeedX)) player_xMove = usedMaxSpeedX;

			player_yMove += accelY;
			if (player_yMove < -(usedMaxSpeedY)) player_yMove = -(usedMaxSpeedY);
			if (player_yMove > (usedMaxSpeedY)) player_yMove = usedMaxSpeedY;
			isOnGround = true; jumpsLeft = 1;
			tick(player_xMove, player_yMove);
			// Frames are 0 idle, 1 firing or post-shot, and 2 hit; side 2 adds 3 and uses frames 3
			// to 5.
			if (isHit && OObjectTime - last_hitTime > hitDelay)
			{
				isHit = false;
				static_frame = 0;
			}
			else if (isHit) static_frame = 2;
			else if (weapon_status != WEAPON_STATUS_FIRE && weapon_status != WEAPON_STATUS_POST)
			{
				static_frame = 0;
			}
			else static_frame = 1;

			if (bot_fixedFire == 2)
			{
				static_frame += 3;
				createArtfact(game, ARTEFACT_EXPLOSION_RED, posX-7000, posY + 10000, -3024, 2000, 2, 2, randAbs(0xFE) + 1);
			}
			else
			{
				createArtfact(game, ARTEFACT_EXPLOSION_RED, posX + width-7000, posY + 10000, 3024, 2000, 2, 2, randAbs(0xFE) + 1);
			}
			// Fire permission for the next call: the distance to this pattern's target must be
			// under fireRange.
			ai_canFire = dApprox_optim(offsX, offsY) < fireRange;
			facing = (byte)bot_fixedFire;

			if (getDistanceTo(this, player) < 20000 && OObjectTime - curShakeDelay > 100)
			{
				curShakeDelay = OObjectTime;
			}
			if (do_fire)
			{
				lastAnimeTime = OObjectTime;
				return DeviceUtils.FF_KEY_FIRE;
			}
			return 0;
		}		
		else
		{
			// The remaining boss type copies its life to the HUD fields and faces left.
			game.boss_maxLife = maxLife;
			game.boss_life = life;
			facing = FACING_LEFT;

			// Frame 2 shows while within hitDelay of a hit; otherwise frame 1 below a third of
			// maxLife and frame 0 above it. With maxLife 3000, life 999 shows frame 1.
			if (isHit && OObjectTime - last_hitTime < hitDelay) { static_frame = 2; }
			else { if (OObjectTime - last_hitTime > hitDelay) isHit = false; static_frame = (byte)(life < maxLife / 3 ? 1 : 0); }

			// boss_param1 holds the current pattern's duration; when it elapses, the pattern
			// changes.
			boolean must_change = false;
			if (OObjectTime - lastAnimeTime > boss_param1)
			{
				lastAnimeTime = OObjectTime;
				must_change = true;
			}
			// Pattern 2 fires once, halfway through its duration.
			if (boss_pattern == 2 && OObjectTime - lastAnimeTime > boss_param1/2 && boss_fires_remaining > 0)
			{
				boss_fires_remaining= 0;
				return DeviceUtils.FF_KEY_FIRE;
			}

			// Zeroing boss_nextLeftAttack once the player is no more than 16000 left of the body
			// makes the left hand attack at its next random-move check.
			if (InGame.localPlayer.posX >= posX-16000) game.boss_nextLeftAttack = 0;

			// Pattern 0 moves to 2 with randAbs(3) == 0 and to 1 otherwise, and patterns 1 and 2
			// return to 0. The new duration is randAbs of the pattern's maximum, raised to its
			// minimum.
			if (must_change)
			{
				boss_fires_remaining = 1;
				if (boss_pattern == 0)
				{
					if (randAbs(3) == 0) boss_pattern = 2;
					else boss_pattern = 1;
				}
				else boss_pattern = 0;
				boss_param1 = randAbs(MAITE_MAX_DURATIONS[boss_pattern]);
				int min = MAITE_MIN_DURATIONS[boss_pattern];
				if (boss_param1 < min) boss_param1 = min;
			}
			return 0;
		}
	}


	/**
	 * Returns the input mask for this update, or -1 for no input, which makes tick only step the
	 * weapon and apply a zero move.
	 */
	public int ai_main()
	{
		int keys = -1;
		if (type == PLAYER_TYPE_PLAYER)
		{
			// The player's keys come straight from the device buffer and are ignored while the win
			// menu shows.
			keys = DeviceUtils.inputBuffer;

			if (game.gameStatus == InGame.GAME_STATUS_WINMENU)
			{
				keys = 0;
			}
		}
		else if (type == PLAYER_TYPE_BOSS)
		{
			if (this == game.boss_maite)
			{
				if (boss_pattern != PATTERN_FALL)
				{
					// The body traces a closed curve: the angle advances 3 out of 360 per call, so
					// one loop takes 120 calls, and the position is a weighted sum of sine and
					// cosine harmonics around boss_startX/Y, scaled by 7/10.
					game.boss_angle = (short)((game.boss_angle + 3) % 360);
					int t = game.boss_angle;
					posX = game.boss_startX - 7168 + ((cos(t)+cos(t*3))*10 + cos(t*2) + cos(t*4))*7/10;
					posY = game.boss_startY + (sin(t)*6 + sin(t*3)*10)*7/10;
				}
				// Each hand's boss_tick runs 7 times per call while that hand is attacking,
				// launching or retreating, and once otherwise.
				int maxLefts = 1, maxRights = 1;
				if (game.boss_leftHand.boss_pattern == MAITE_HATTACK || game.boss_leftHand.boss_pattern == MAITE_HPREPARE_2 || game.boss_leftHand.boss_pattern == MAITE_HRETREAT) maxLefts = 7;
				if (game.boss_rightHand.boss_pattern == MAITE_HATTACK || game.boss_rightHand.boss_pattern == MAITE_HPREPARE_2 || game.boss_rightHand.boss_pattern == MAITE_HRETREAT) maxRights = 7;

				for (int i =0; i < maxLefts; i++) game.boss_tick(0);
				for (int i =0; i < maxRights; i++) game.boss_tick(1);
			}
			keys = boss_ai();
		}
		else
		{
			// Until both this agent and the local player have level nodes, the call only resolves
			// the node and returns -1.
			if (levelNode == null || InGame.localPlayer == null || InGame.localPlayer.levelNode == null)
			{
				ensureLevelNode();
				keys = -1;
			}
			else
			{
				if (type == PLAYER_TYPE_BOT)
				{
					if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH)
					{
						// Skirmish bots return no keys until the match is ready.
						if (!game.skirmish_ready) return 0;
						boolean allowFire = skirmish_protect_tempo >= 0;
						keys = 0;
						if (GameStage.SKIRMISH_MODE == 0) keys = bot_deathmatch(allowFire);
						else if (GameStage.SKIRMISH_MODE == 2) keys = bot_domination(allowFire);
						else if (GameStage.SKIRMISH_MODE == 1) keys = bot_ctf(allowFire);

						// A bot that only stands or fires goes from 0 to 3050 in 61 calls, flips
						// to -3050, and needs 61 more calls to climb back to 0 before it may fire
						// again; moving drains 70 per call.
						if (skirmish_protect_tempo < 0)
						{
							skirmish_protect_tempo += 50;
							if (skirmish_protect_tempo > 0) skirmish_protect_tempo = 0;
						}
						else
						{
							if (keys != 32 && keys != 0)
							{
								skirmish_protect_tempo -= 70;
								if (skirmish_protect_tempo < 0) skirmish_protect_tempo = 0;
							}
							else
							{
								skirmish_protect_tempo += 50;
								if (skirmish_protect_tempo > 3000) skirmish_protect_tempo = -skirmish_protect_tempo;
							}
						}
						return keys;
					}

					// Outside skirmish, bots get fixed ranges and skip the friend search.
					ai_searchDistance = 80000;
					ai_fireDistance = 60000;
					ai_checkOnlyOnNode = false;

					ai_closer_friend_test = false;
					// A team B bot in the campaign idles with life and maxLife -1 until the boss
					// fight starts. On its first active call it finds game.myTeamate at full life,
					// drops it to 1, fires once and passes it to killBOT.
					if (TEAM == TEAM_B)
					{

						if (game.boss_activated)
						{
							if (game.myTeamate.life == game.myTeamate.maxLife)
							{
								game.myTeamate.life = 1;
								doTheShoot();
								killBOT(game.myTeamate);
								return 0;
							}

							// skirmish_players is built once, so this bot can run bot_deathmatch
							// against the local player with a machine gun and 500 life.
							if (game.skirmish_players == null)
							{
								game.skirmish_players = new Agent[4];
								game.skirmish_players[0] = InGame.localPlayer;
								game.skirmish_players[2] = this;
								game.skirmish_players[2].skirmish_playerNumber = 2;
								bot_assigned_enemy = bot_enemy1 = InGame.localPlayer;
								newWeapon(WEAPON_TYPE_MACHINEGUN, AMMO_UNLIMITED);
								maxLife = 500;
								life = maxLife;
							}
							game.boss_maxLife = maxLife;
							game.boss_life = life;
							keys = bot_deathmatch(true);
						}
						else
						{
							life = maxLife = -1;
							keys = 0;
						}

						return keys;
					}
				}

				Agent curAgent;
				OObject curNode;
				int curDist, dX, dY;
				// Enemy search: the nearest opposing agent with a level node within
				// ai_searchDistance, limited to this node when ai_checkOnlyOnNode is set.
				// ai_best_enemy and its position are kept for the sensors and for aiming.
				ai_enemySpotted = false;
				ai_canFire = false;

				long curTime = OObjectTime;

				int node = levelNode.hash;
				curNode = (container == game.team_a ? game.team_b : game.team_a).next;
				ai_best_enemy_dist = Integer.MAX_VALUE;
				while (curNode != null)
				{
					curAgent = (Agent)curNode.data;
					curNode = curNode.next;
					if (curAgent.levelNode != null && (!ai_checkOnlyOnNode || curAgent.levelNode.hash == node))
					{
						dX = curAgent.posX - posX;
						dY = curAgent.posY - posY;
						curDist = dApprox_optim(dX, dY);
						if (curDist < ai_best_enemy_dist && curDist <= ai_searchDistance)
						{
							ai_best_enemy_dist = curDist;
							ai_best_enemy_x = curAgent.posX;
							ai_best_enemy_y = curAgent.posY;
							ai_best_enemy = curAgent;
							ai_best_enemy_dist = curDist;
							ai_enemySpotted = true;
						}
					}
				}

				//select the closest friend
				if (ai_closer_friend_test)
				{
					// Finds the nearest agent in the own list other than this one, at any
					// distance; the result is copied into that friend, so the friend skips its own
					// search.
					curNode = container.next;
					ai_closer_friend = null;
					ai_closer_friend_dist = Integer.MAX_VALUE;
					while (curNode != null)
					{
						curAgent = (Agent)curNode.data;
						curNode = curNode.next;
						if (curAgent != this)
						{
							dX = curAgent.posX - posX;
							dY = curAgent.posY - posY;
							curDist = dApprox_optim(dX, dY);
							if (curDist < ai_closer_friend_dist)
							{
								ai_closer_friend_dist = curDist;
								ai_closer_friend = curAgent;
							}
						}
					}
					if (ai_closer_friend != null)
					{
						ai_closer_friend.ai_closer_friend_test = false;
						ai_closer_friend.ai_closer_friend = this;
						ai_closer_friend.ai_closer_friend_dist = ai_closer_friend_dist;
					}
				}

				// Fire is possible only with an enemy closer than ai_fireDistance.
				boolean possibleFire = ai_enemySpotted && ai_best_enemy_dist < ai_fireDistance;

				if (type == PLAYER_TYPE_BOT)
				{
					ai_canFire = possibleFire;
					keys = bot_teamate();
				}
				else
				{
					// Enemies alternate bursts and pauses: with firing 1000 and between 2000, fire
					// is allowed for 1000 and then held for 2000. A pause ends in a burst only if
					// a target is in range at that moment; otherwise the check repeats on each
					// call.
					if (ai_isFiring)
					{
						if (curTime - ai_lastFireTime > ai_fire_delay_firing)
						{
							ai_isFiring = false;
							ai_lastWaitTime = curTime;
						}
						else
						{
							if (possibleFire) ai_canFire = true;
						}
					}
					else //is in idle
					{
						if (curTime - ai_lastWaitTime > ai_fire_delay_between)
						{
							ai_lastFireTime = curTime;
							ai_isFiring = possibleFire;
							ai_canFire = possibleFire;
						}
					}

					switch (agent_type)
					{
						case ENEMY_FLYINGALIEN:
						case ENEMY_FLYINGROBOT:
						{
							int frame_dir;
							byte[] frames = flying_frames;

							// Bobbing: every 70, addOffsetY moves one step, reversing at -16 and
							// -8, so a round trip takes 16 steps.
							if (curTime - enemy_last_add_y > 70)
							{
								enemy_last_add_y = curTime;
								addOffsetY += enemy_add_y_dir;
								if (addOffsetY == -8) enemy_add_y_dir = -1;
								else if (addOffsetY == -16) enemy_add_y_dir = 1;
							}

							keys = ai_changeState();
							frame_dir = (keys & DeviceUtils.FF_KEY_LEFT) != 0 ? -1 : 1;

							// When the hit time runs out the enemy leaves the hit pose for a
							// turning frame and returns no keys; while still hit it holds the hit
							// frame.
							if (isHit && curTime - last_hitTime > hitDelay)
							{
								isHit = false;
								if (curFrame == frames[0]) curFrame = frames[6];
								else curFrame = frames[7];
								return 0;
							}

							if (isHit)
							{
								if (curFrame <= frames[0]) curFrame = frames[0];
								else curFrame = frames[1];
								return 0;
							}

							// Turning animations advance one frame per player_yMove, the delay set
							// in the constructor, and keep the steering keys until they finish.
							if (curFrame <= frames[3] && frame_dir == -1)
							{
								if (curTime - lastAnimeTime >= player_yMove) //delay
								{
									lastAnimeTime = curTime;
									if ((curFrame += frame_dir) < frames[2]) curFrame = frames[3];
								}
								return keys;
							}
							if (curFrame >= frames[8] && frame_dir == 1)
							{
								if (curTime - lastAnimeTime >= player_yMove) //delay
								{
									lastAnimeTime = curTime;
									if ((curFrame += frame_dir) > frames[9]) curFrame = frames[8];
								}
								return keys;
							}

							// Within hitDelay + 100 of a hit, the enemy drifts left or right
							// according to its current frame.
							if (curTime - last_hitTime <= hitDelay + 100)
							{
								if (curFrame <= frames[0]) return DeviceUtils.FF_KEY_LEFT;
								else return DeviceUtils.FF_KEY_RIGHT;
							}

							if (!isHit && curTime - lastAnimeTime >= player_yMove)
							{
								lastAnimeTime = curTime;
								if ((curFrame += frame_dir) < frames[2]) curFrame = frames[3];
								else if (curFrame > frames[9]) curFrame = frames[8];
								//going from left to right
								if (curFrame == frames[0] || curFrame == frames[1])
								{
									if (frame_dir == -1) curFrame = frames[4];
									else curFrame = frames[5];
								}
							}
							return 0;
						}
						case ENEMY_LIGHTUNIT:
						case ENEMY_HEAVYUNIT:
						{
							// Walking units are removed after staying off camera too long, then
							// steered by the sensor tables.
							blocked_fix();
							keys = ai_changeState();
							return keys;
						}

						case ENEMY_ROLLING:
						{
							keys = ai_changeState();
							boolean goLeft, goRight, left, fire, move;
							left = facing == FACING_LEFT;
							fire = (keys & DeviceUtils.FF_KEY_FIRE) != 0;
							goLeft = (keys & DeviceUtils.FF_KEY_LEFT) != 0;
							goRight= (keys & DeviceUtils.FF_KEY_RIGHT) != 0;
							move = goLeft || goRight;

							// special_mode becomes 1 while hit and 5 on the first call after. From
							// mode 5 any movement gives 4, and in mode 2 a fire request gives 3;
							// initFrames picks each animation by facing.
							if (isHit)
							{
								special_mode = 1;
								initFrames(left ? (byte)11 : (byte)12);
							}
							else if (special_mode == 1)
							{
								special_mode = 5;
								initFrames(left ? (byte)17 : (byte)18);
							}

							switch (special_mode)
							{
								case 2:
									if (left && goRight)
									{
										initFrames((byte)20);
									}
									else if (!left && goLeft)
									{
										initFrames((byte)19);
									}
									// Starting to fire clears the keys, so the roll stops for this
									// call.
									if (fire)
									{
										special_mode = 3;
										initFrames(left ? (byte)13 : (byte)14);
										keys = 0;
									}
									return keys;

								case 5:
									if (move)
									{
										initFrames(goLeft ? (byte)15 : (byte)16);
										special_mode = 4;
									}
									return keys;

								// Modes 1 and 3 give no input.
								case 1: case 3: return 0;

								default: return keys;
							}
						}
						case ENEMY_STATIONARY: //immobile
							// The gun cycles 0 → 1 → 2 → 3 → 0. A target in range moves mode 0 to
							// 1, mode 2 holds while firing and goes to 3 once idle. Only mode 2
							// fires and shows the weapon, and in mode 0 collisions are ignored.
							if (special_mode == 1) stationary_nextMode = 2;
							if (special_mode == 3) stationary_nextMode = 0;
							if (ai_canFire)
							{
								if (special_mode != 2)
								{
									ai_canFire = false;
									if (special_mode == 0) stationary_nextMode = 1;
								}
								else
								{
									stationary_nextMode = 2;
									if (ai_best_enemy_x < posX) facing = FACING_LEFT;
									else facing = FACING_RIGHT;
								}
							}
							else if (special_mode == 2 && !ai_isFiring) stationary_nextMode = 3;

							// Each mode change waits for the behaviour's stationary_delays value
							// since the last change.
							if (curTime - stationary_last_move > stationary_delays[agent_behaviour])
							{
								stationary_last_move = curTime;
								special_mode = stationary_nextMode;
							}
							if (isHit && OObjectTime - last_hitTime > hitDelay)
							{
								isHit = false;
							}

							// static_frame follows the mode, except that mode 3 is drawn as frame
							// 1 and a hit in mode 2 is drawn as frame 3.
							static_frame = special_mode;
							if (static_frame == 3) static_frame = 1;
							if (isHit && static_frame == 2) static_frame = 3; //opening/closing
							showWeapon = static_frame >= 2;

							return ai_canFire ? 32 : 0;

						case ENEMY_SATELLITE:
						{
							// The satellite hovers SATELLITE_MIN_DY from the enemy's posY + height
							// and drifts toward its x; it stops accelerating only when close and
							// exactly at that offset.
							int accelX = 0, accelY = 0, maxSpeedX = SATELLITE_MAX_SPEED_X, maxSpeedY = SATELLITE_MAX_SPEED_Y;
							int targetY, offsY = 0, offsX = Integer.MAX_VALUE, maxOffsY;
							maxOffsY = SATELLITE_MIN_DY;
							if (ai_enemySpotted)
							{
								targetY = ai_best_enemy.posY + ai_best_enemy.height;
								offsY = posY - targetY;
								offsX = posX + width2 - (ai_best_enemy_x + ai_best_enemy.width2);
								if (getDistanceTo(this, ai_best_enemy) > SATELLITE_CLOSE_RANGE || offsY != maxOffsY)
								{
									if (offsY < maxOffsY) accelY = SATELLITE_ACCEL_Y;
									else if (offsY > maxOffsY) accelY = -SATELLITE_ACCEL_Y;
									if (posX < ai_best_enemy.posX) accelX = SATELLITE_ACCEL_X;
									else accelX = -SATELLITE_ACCEL_X;
								}
							}

							boolean wasLeft;
							wasLeft = player_xMove < 0;
							player_xMove += accelX;
							if (player_xMove < -(maxSpeedX)) player_xMove = -(maxSpeedX);
							if (player_xMove > (maxSpeedX)) player_xMove = maxSpeedX;
							player_yMove += accelY;
							if (player_yMove < -(maxSpeedY)) player_yMove = -(maxSpeedY);
							if (player_yMove > (maxSpeedY)) player_yMove = maxSpeedY;

							// A smoke puff marks each horizontal direction change, and appears on
							// calls where player_yMove is positive and rand(8) returns 0.
							if (wasLeft && player_xMove > 0) createArtfact(game, ARTEFACT_SMOKE, posX, posY + (height>>1), 0, 512, 0, 0, 255);
							else if (!wasLeft && player_xMove < 0) createArtfact(game, ARTEFACT_SMOKE, posX + width, posY + (height>>1), 0, 512, 0, 0, 255);
							if (player_yMove > 0 && rand(8) == 0) createArtfact(game, ARTEFACT_SMOKE, posX + width2, posY - 1024, 0, 512, 0, 0, 255);

							isOnGround = true; jumpsLeft = 1;
							tick(player_xMove, player_yMove);

							// Frame 2 shows while hit; otherwise frames 0 and 1 alternate every
							// anime_delay.
							if (isHit && curTime - last_hitTime > hitDelay)
							{
								isHit = false;
								static_frame = 0;
							}
							else if (isHit) static_frame = 2;
							else if (curTime - lastAnimeTime > anime_delay)
							{
								lastAnimeTime = curTime;
								static_frame = (byte)((static_frame+1)%2);
							}
							// Fires only when the offset exceeds the hover value, fire is allowed,
							// and the satellite is within SATELLITE_CLOSE_XRANGE horizontally.
							if (offsY > maxOffsY && ai_canFire && abs(offsX) < SATELLITE_CLOSE_XRANGE) return DeviceUtils.FF_KEY_FIRE;
							return 0;
						}

						default:
							// Unknown enemy types give -1, meaning no input.
							return -1;
					}
				}
			}
		}

		return keys;
	}

	/**
	 * Removes a walking enemy that stays outside the camera's horizontal span for more than
	 * BLOCK_FIX_DELAY worth of calls.
	 */
	private void blocked_fix()
	{
		//fix agents stuck outside the camera
		if (posX < game.camera_left || posX > game.camera_right)
		{
			blocked_fix_timer += 50;
		}
		else blocked_fix_timer = 0;

		if (blocked_fix_timer > BLOCK_FIX_DELAY) askToKill();
	}
	
	public void player_initPlayer(byte mo_type_, int posX, int posY, OObject container_, byte playerFrame)
	{
		container = container_;
		frame = playerFrame;
    	
		// RMS data is reloaded on every player init, before lives and weapons are read.
		GameStage.loadRMS();

    	if (GameStage.DEFAULT_LIVES == 3 && !Agent.niu)
    	{
    		Agent.lives = GameStage.DEFAULT_LIVES;
    	}
		
		System.out.println("lives>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>========" + Agent.lives);
		
		System.out.println("Weapons=================>>>>>>>\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a====" + GameStage.Weapons);

		createSmoke = true;
		getNodes = true;
		init(mo_type_, posX, posY, 20,20, false);
		// Life is twice the first of the four per-character values in players_characteristics;
		// team B players are fixed at 450.
		maxLife = life = players_characteristics[frame*4 + 0]*2;
		if (TEAM == TEAM_B) { life = 450; maxLife = 450; }

		bot_behaviour = 0;
		// walker_free replaces the 20 by 20 size given to init with the on-foot size, and sets
		// sprites, speeds and weapon.
		walker_free();
		isAnimated = true;
		container_.addElementBefore(this, null);
	}
	
	/**
	 * Per-update step: restores jumps and updates special-mode timing and the team clock. It then
	 * either plays a falling or death sequence, or takes keys from ai_main or tracking and applies
	 * them to movement, the walker and the weapon.
	 */
	@Override
	public void tick()
	{
		// Landing restores a spent jump before input is read.
		if (jumpsLeft == 0 && isOnGround) jumpsLeft = 1;
		int player_xMove_used = player_xMove;

		// Carrying a flag slows horizontal speed to 30/32: 3200 becomes 3000.
		if (bot_gotFlag) player_xMove_used = player_xMove_used*30/32;

		// In domination, the local player's nearest control point is tracked on each update.
		if (this == InGame.localPlayer && InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH && GameStage.SKIRMISH_MODE == 2)
		{
			//find closer ctrl point
			int closer_ctrl_dist = Integer.MAX_VALUE;
			for (int k = 0; k < game.skirmish_ctrls_mo.length; k++)
			{
				MovingObject mo = game.skirmish_ctrls_mo[k];
				int curDist = getDistanceTo(this, mo);
				if (curDist < closer_ctrl_dist)
				{
					skirmish_dom_ctrlPt = mo;
					closer_ctrl_dist = curDist;
				}
			}
		}

		// The aura's start frame advances every 100 and its angle every 30. The radius grows by 1
		// up to SPECIAL_FRAMES_MAXRADIUS in the first half, then shrinks linearly to 0: with a
		// duration of 10000, at diff 7500 it is 2500*max/5000, half the maximum.
		if (specialMode != SPECIAL_MODE_NONE)
		{
			long diff = InGame.playingTime - specialMode_initTime;
			long anim1 = InGame.playingTime - specialMode_lastTime1, anim2 = InGame.playingTime - specialMode_lastTime2;
			long SPECIAL_TIME = SPECIAL_TIME_INVINCIBILITY;
			if (specialMode == SPECIAL_MODE_QUADDAMAGE) SPECIAL_TIME = SPECIAL_TIME_QUAD;
			long middle = SPECIAL_TIME >> 1;

			if (anim2 > 100)
			{
				specialMode_lastTime2 = InGame.playingTime;
				specialMode_startFrame++;
			}
			if (anim1 > 30)
			{
				specialMode_lastTime1 = InGame.playingTime;
				specialMode_angle = (short)((specialMode_angle + SPECIAL_FRAMES_ANGLE_OFFSET) % 360);
				if (diff <= middle)
				{
					if (++specialMode_radius > SPECIAL_FRAMES_MAXRADIUS) specialMode_radius = SPECIAL_FRAMES_MAXRADIUS;
				}
				else
				{
					specialMode_radius = (byte)((SPECIAL_TIME - diff) * SPECIAL_FRAMES_MAXRADIUS / middle);
				}
			}
			// Past its duration the mode ends through sm_set, which also ends bullet time.
			if (diff > SPECIAL_TIME) sm_set(SPECIAL_MODE_NONE);
		}
		// OObjectTime, which the AI and weapon timers below read, is taken from the agent's team
		// clock.
		if (TEAM == TEAM_A) OObjectTime = game.curTime_a;
		else OObjectTime = game.curTime_b;

		// In story mode, an untracked agent is stepped with no input only while the win menu
		// shows.
		if (game.story_mode && !tracked)
		{
			if (game.gameStatus == InGame.GAME_STATUS_WINMENU)
			{
				tickWeapon(0);
				tick(0, 0);
			}
		}
		else if (type != PLAYER_TYPE_ENEMY && type != PLAYER_TYPE_BOSS && agent_behaviour != 0)
		{
			// The agent_behaviour sequence for non-enemies: 3 falls until landing and returns to
			// 0; 1 flies until landing, then becomes 2 with frame 1; 2 handles the death after
			// 1000.
			if (agent_behaviour == 3)
			{
				tick(speedX, speedY);
				if (isOnGround) agent_behaviour = 0;
			}

			//flying away
			if (agent_behaviour == 1)
			{
				tick(speedX, speedY);
				if (isOnGround)
				{
					agent_behaviour = 2;
					curFrame = 1;
					static_frame = 1;
					ai_lastWaitTime = OObjectTime;
				}
			}
			else if (agent_behaviour == 2 && OObjectTime - ai_lastWaitTime > 1000)
			{
				// Game over needs no lives left, a mode other than skirmish, no fuhuo left and
				// this agent being the local player; a dead or paused status blocks repeating it.
				if (lives == 0 && InGame.LEVEL_MODE != InGame.LEVEL_MODE_SKIRMISH && GameStage.fuhuo <= 0 && this == InGame.localPlayer)
				{
					if (this == InGame.localPlayer && game.gameStatus != InGame.GAME_STATUS_DEAD && game.gameStatus != InGame.GAME_STATUS_PAUSE)
					{
						if (GameStage.isCJ)
						{
							System.out.println("\u6b7b\u4ea1\u5904\u7406\u65f6\u8fd9\u91cc\u5417\uff1f\uff1f\uff1f\uff1f\uff1f");
							game.setToDead();
						}
						else
						{
							game.setToDead();
						}
					}
				}

				else if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH)
				{
					// Skirmish respawns at a team spawner, shifted 6 pixels left when facing left,
					// with the node recomputed at the centre.
					resetPlayer();
					OObject newSpawner = game.skirmish_getSpawner(TEAM==TEAM_A);
					posX = newSpawner.posX;
					posY = newSpawner.posY;
					if (facing == FACING_LEFT) posX -= 6<<10;
					levelNode = game.level_getNode(posX + width2, posY);

				}
				else if (this == game.myTeamate)
				{
					// The story teammate and enemy stop at behaviour 4; the enemy's defeat also
					// zeros the boss bar and ends the level.
					agent_behaviour = 4;
				}
				else if (this == game.myEnemy)
				{
					life = 0;
					game.boss_life = 0;
					agent_behaviour = 4;
					game.setToEnd();
				}
				else if (!InGame.CHEATMODE_UNLIMITEDLIVES)
				{
					// While fuhuo is positive, setToFuhuo is used instead of spending a life.
					if (GameStage.fuhuo > 0)
					{
						game.setToFuhuo();
						System.out.println("\u590d\u6d3b\u4e86\u5417\uff1f\uff1f\uff1f");
					}
					else
					{
						// Spending a life also lowers GameStage.PLAYER_LIVES for the local player
						// and sets niu so a re-init keeps the count; a new GameStage is then
						// installed as the current stage.
						lives--;

						if (this == InGame.localPlayer) GameStage.PLAYER_LIVES--;
						niu = true;
						GameStage.deviceScreen.currentGameStage = new GameStage((byte)1);
						System.out.println("\u662f\u8fd9\u4e48\u5417\u554a \u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a");
						resetPlayer();
					}
				}
			}
		}
		else
		{
			int keys = 0;
			boolean canTick;
			// Non-enemies act only when not tracked and while the game is playing; enemies and
			// bosses act while playing, dead or on the win menu.
			if (type != PLAYER_TYPE_ENEMY && type != PLAYER_TYPE_BOSS)
			{
				canTick = !tracked && game.gameStatus == InGame.GAME_STATUS_PLAYING;
			}
			else if (game.gameStatus != InGame.GAME_STATUS_DEAD && game.gameStatus != InGame.GAME_STATUS_PLAYING && game.gameStatus != InGame.GAME_STATUS_WINMENU) canTick = false;
			else canTick = true;

			if (canTick) keys = ai_main();
			else if (tracked && game.gameStatus != InGame.GAME_STATUS_READY)
			{
				// Tracking walks at player_xMove_used toward track_targetX and finishes when this
				// step reaches or passes it: from 1000 with target 3000 and speed 2500, 3500 ≥
				// 3000 ends the walk.
				int speed = player_xMove_used;
				boolean finished = false;
				if (posX > track_targetX)
				{
					speed = -player_xMove_used;
					if (posX + speed <= track_targetX) finished = true;
				}
				else if (posX + speed >= track_targetX) finished = true;
				// 16 and 8 are read below as right and left, since they fall inside the 0x210 and
				// 0x108 masks.
				if (speed > 0) keys = 16;
				else keys = 8;
				if (finished)
				{
					tracked = false;
					game.queueEvent(track_event);
					track_event = -1;
				}
			}

			///////////////
			// * TICK AGENT
			///////////////

			if (keys == -1)
			{
				// keys -1 means stand still: the weapon is stepped with no fire and a zero move is
				// applied.
				tickWeapon(0);
				tick(0, 0);
			}
			else
			{
				// Leaving the walker frees the rider, restores the weapon saved by walker_init,
				// turns gravity on for the walker and clears the input buffer so the key does not
				// repeat.
				if (useWalker && (keys & DeviceUtils.FF_KEY_WALKER) != 0)
				{
					walker_object.addOffsetY = 0;
					walker_free();
					newWeapon(game.walker_oldWeapon, game.walker_oldAmmo);
					walker_object.egg_cannotCreateEnemy = true;
					walker_object.isGravityApplicable = true;
					walker_object.lastAnimeTime = OObjectTime;

					DeviceUtils.inputBuffer = 0;
				}
				// Each direction accepts more than one key bit.
				boolean up = (keys & 0x302) != 0;
				boolean left = (keys & 0x108) != 0;
				boolean right = (keys & 0x210) != 0;
				int oldSx = speedX;
				// On ground, horizontal speed is set outright; a jump spends jumpsLeft and starts
				// at player_yMove, and releasing up restores the jump.
				if (isOnGround)
				{
					speedY = 0;

					if (left) speedX = -player_xMove_used;
					else if (right) speedX = player_xMove_used;
					else speedX = 0;

					if (up)
					{
						if (jumpsLeft > 0)
						{
							jumpsLeft = 0;
							speedY = player_yMove;
						}
					}
					else
					{
						jumpsLeft = 1;
						speedY = 0;
					}
				}
				else
				{
					// In the air, speed is nudged by AIR_STEP_X and capped at ±AIR_STEP_X; a speed
					// already past the cap in the pressed direction stays, so -3×AIR_STEP_X with
					// left pressed is unchanged.
					if (left)
					{
						if (speedX > -AIR_STEP_X)
						{
							speedX -= AIR_STEP_X;
							if (speedX < -AIR_STEP_X) speedX = -AIR_STEP_X;
						}
					}
					else if (right)
					{
						if (speedX < AIR_STEP_X)
						{
							speedX += AIR_STEP_X;
							if (speedX > AIR_STEP_X) speedX = AIR_STEP_X;
						}
					}
				}
				tick(speedX, speedY);

				if (useWalker)
				{
					// The walker sprite follows 2 pixels left of the rider, its height taken from
					// walker_offsets for the rider's animation frame.
					walker_object.posX = posX - (2<< 10);
					walker_object.posY = posY + ((14-walker_offsets[cur_frm[curFrame]])<< 10);
					walker_object.static_frame = 2;

					// Walker frames are 0 ready, 1 charging or firing, 2 otherwise, and 3 while
					// blinking; facing left adds 4.
					switch (weapon_status)
					{
					case WEAPON_STATUS_IDLE:
						if (!weapon_must_wait) walker_object.static_frame = 0;
						break;
					case WEAPON_STATUS_PRE:
					case WEAPON_STATUS_FIRE:	walker_object.static_frame = 1;
						break;
					default:
						break;
					}
					// Below 100 life the walker blinks faster as life drops (150, then 70, then 30
					// between blinks) and smokes on each toggle.
					if (walker_object.life < 100)
					{
						long delay = 150;
						if (walker_object.life < 70) delay = 70;
						if (walker_object.life < 30) delay = 30;
						if (OObjectTime - walker_object.egg_lastBlinkTime > delay)
						{
							walker_object.egg_isActivated = !walker_object.egg_isActivated;
							walker_object.egg_lastBlinkTime = OObjectTime;
							createArtfact(game, ARTEFACT_SMOKE, posX + 4096, posY + 10000, speedX >> 1, 2048, 15, 15, 255);
						}
						if (walker_object.egg_isActivated)
						{
							walker_object.static_frame = 3;
						}
					}
					if (facing == FACING_LEFT) walker_object.static_frame += 4;
				}
			
				// A player that reverses direction on ground kicks up smoke behind it.
				if (type == PLAYER_TYPE_PLAYER && isOnGround && (oldSx < 0 && speedX > 0 || oldSx > 0 && speedX < 0))
				{
					createArtfact(game, ARTEFACT_SMOKE, posX - speedX + (facing == FACING_LEFT ? width2 : width2 - smoke_offset), posY,  -speedX/2,  2048, 1, 1, 255);
				}

				// The weapon is stepped after movement, so shots start from the new position.
				tickWeapon(keys);

				if (useWalker && isOnGround && isMoving)
				{
					if (speedX > 0) createPart(game, posX, posY, 20, 40, 0xA9, 0x83, 0x4F, 0, 0, 0, 10);
					else createPart(game, posX + width, posY, 20, 40, 0xA9, 0x83, 0x4F, 0, 0, 0, 10);
				}
			}
		}

	}
	
	/**
	 * Revives the agent facing away from the last hit, with full life, its saved or basic weapon,
	 * off the walker and with invincibility. bullet_time_a is emptied for the local player, and
	 * bots pick a new enemy.
	 */
	public void resetPlayer()
	{
			facing = hit_facing == FACING_LEFT ? FACING_RIGHT : FACING_LEFT;
			cur_frm = myFrames[facing == FACING_LEFT ? 0 : 1];
			curFrame = 0;
			isAnimated = true;
			agent_behaviour = 0;
			life = maxLife;
			isHittable = true;
			// oldAmmo 0 means nothing was saved, so the basic weapon with unlimited ammo is used.
			if (oldAmmo == 0) newWeapon(WEAPON_TYPE_SINGLE, AMMO_UNLIMITED);
			else newWeapon(oldWeapon, oldAmmo);
			speedY = speedX = 0;
			walker_free();
			sm_set(SPECIAL_MODE_INVINCIBILITY);
			if (this == InGame.localPlayer) game.bullet_time_a = 0;
			if (type == PLAYER_TYPE_BOT) bot_assign_enemy(null);
	}
	
	/**
	 * Mounts the walker, with larger speeds and size, the walker body sprite and head offsets, and
	 * the current weapon kept with 50 ammo. The previous weapon and ammo go to
	 * game.walker_oldWeapon and game.walker_oldAmmo for the exit in tick.
	 */
	public void walker_init()
	{
		useWalker = true;
		width2 = width>>1;
		player_xMove = 3500;
		player_yMove = 21000;

		map_head = player_map_head2;
		static_frame = 0;
		frm_body = DeviceImage.sprites[DeviceImage.SPR_MLEGS];
		head_offsets =  player_head_offsets_11;
		if (frame == 2) head_offsets =  player_head_offsets_33;

		initFrames((byte)31);
		cur_frm = myFrames[1];
		curFrame = 0;
		anime_delay = 70;
		weapon_anchor_y = 27;
		game.walker_oldWeapon = curWeapon;
		game.walker_oldAmmo = curAmmo;
		newWeapon(curWeapon, 50);

		// 48128 by 62464 is 47 by 61 pixels; addOffsetY shifts the drawing by 31.
		width = 48128;
		height = 62464;
		width2 = width>>1;
		addOffsetY = 31;

	}
	
	/**
	 * Returns to the on-foot body: speeds from players_characteristics (the second and third of
	 * four values), sprite 12 + frame, 47 by 46 pixels, and a weapon chosen from
	 * InGame.BUY_WEAPON.
	 */
	public void walker_free()
	{
		useWalker = false;
		player_xMove = players_characteristics[frame*4 + 1];
		player_yMove = players_characteristics[frame*4 + 2];
		width2 = width>>1;

		int hSprIndex;

		static_frame = 0;
		hSprIndex = 12 + frame;
		head_offsets = player_head_offsets_1;
		switch (frame)
		{
			case 2:
				head_offsets = player_head_offsets_3;
			break;

			default:
			break;
		}
		frm_body = DeviceImage.sprites[hSprIndex];
		map_head = player_map_head;

		initFrames((byte)32); //walking
		cur_frm = myFrames[1];
		curFrame = 0;
		anime_delay = 70;
		weapon_anchor_y = 22;

		width = 48128;
		height = 47104;
		width2 = width>>1;
		addOffsetY = 0;

		// BUY_WEAPON -1 means nothing was bought and gives the basic weapon; otherwise the bought
		// weapon is equipped with MyCurAmo rounds.
		if (InGame.BUY_WEAPON == -1)
		{
			newWeapon(WEAPON_TYPE_SINGLE, AMMO_UNLIMITED);
		}
		else
		{
			newWeapon((byte) InGame.BUY_WEAPON, MyCurAmo);
		}
			
	}
	
	/**
	 * Objects of player type never collide with an agent through this method; a player agent uses
	 * its own box, and enemies use the inherited test.
	 */
	@Override
	public boolean col_hasCollidedWithObject(MovingObject theObject)
	{
		boolean result = false;

		if (theObject.mo_type != MO_TYPE_PLAYER)
		{
			// A player's box is extended 8 pixels past posY + height.
			int dY = 8 << 10;
			if (mo_type == MO_TYPE_PLAYER)
			{
				if (theObject.col_sX < posX + width && theObject.col_eX > posX && theObject.col_sY<posY+height+dY && theObject.col_eY>posY)
					result = true;
			}
			else
			{
				switch (agent_type)
				{
					case ENEMY_FLYINGALIEN:
					case ENEMY_FLYINGROBOT:
						result = super.col_hasCollidedWithObject(theObject);
						break;

					case ENEMY_ROLLING:
						result = super.col_hasCollidedWithObject(theObject);
						break;

					case ENEMY_STATIONARY:
						// A stationary gun in mode 0 cannot be hit.
						if (special_mode != 0) result = super.col_hasCollidedWithObject(theObject);
						break;

					default:
						result = super.col_hasCollidedWithObject(theObject);
						break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Drawn before the body: a carried flag above the head, the body boss's torso and head, and,
	 * for the right hand, the arm that joins it.
	 */
	@Override
	public void preDraw(Graphics g, int x, int y)
	{
		if (mo_type == MO_TYPE_PLAYER && InGame.SKIRMISH_MODE == 1)
		{
			if (bot_gotFlag)
			{
				// Flag sprites are 0 and 1 by team, plus 2 when facing right.
				byte flagIndex = 0;
				if (TEAM == TEAM_B) flagIndex = 1;
				boolean lookingRight = facing == FACING_RIGHT;
				if (lookingRight) flagIndex += 2;
				int cur;
				cur = cur_frm[curFrame];
				DeviceImage[] img;
				img = DeviceImage.sprites[DeviceImage.SPR_FLAGS];
				int imgTop = y - img[0].height;

				// The flag is placed from the head offset for the current animation frame, 24
				// pixels further right when facing left.
				int flagX = lookingRight ? x + head_offsets[cur][0] : x + head_offsets[cur][0] +24;
				int flagY  = imgTop + head_offsets[cur][1] - 12;

				img[flagIndex].drawImage(g, flagX, flagY);
			}

		}
		else if (mo_type == MO_TYPE_BOSS)
		{
			if (agent_type == ENEMY_BOSS_MAITE)
			{
				DeviceImage body = DeviceImage.sprites[DeviceImage.SPR_BBODY][0];
				body.drawImage(g, x-19, y - 74 - (height >> 10));

				// The head sprite follows boss_pattern; negative patterns use sprite 2.
				int curIndex = boss_pattern;
				if (boss_pattern < 0) curIndex = 2;
				body = DeviceImage.sprites[DeviceImage.SPR_BHEAD][curIndex];
				int eyeYOffs = 24;
				body.drawImage(g, x-19, y - 74 - (height >> 10) + eyeYOffs);
			}
			else if (agent_type == ENEMY_BOSS_HAND)
			{
				if (this == game.boss_rightHand)
				{
					// This agent's screen x minus its world pixel x converts the body's world
					// position to screen coordinates.
					game.boss_paintBigBossArm(g, 1, x - (posX>>10) + (game.boss_maite.posX>>10), y + (posY>>10)- (game.boss_maite.posY>>10));
				}
			}
		}
	}
	
	@Override
	public void additionalDraw(Graphics g, int x, int y)
	{

		// Bosses fix their facing before drawing.
		if (type == PLAYER_TYPE_BOSS)
		{
			if (agent_type == ENEMY_BOSS_TOILET)
			{
				facing = (byte)bot_fixedFire;
			}
			else if (agent_type == ENEMY_BOSS_MAITE)
			{
				game.boss_paintBigBossArm(g, 0, x, y);
			}
			else if (agent_type == ENEMY_BOSS_HAND)
			{
				facing = FACING_LEFT;
			}
		}

        // HUD images load on first draw; load failures are swallowed and leave them null.
        try
		{
        	if(Agent.beijinkuang == null)
        	{
        		Agent.beijinkuang = Image.createImage("/beijinkuang.png"); 
        	}
        	if(Agent.shuzi == null)
        	{
        		Agent.shuzi = Image.createImage("/shuzi.png");
        	}
		}
		catch(Exception e)
		{
			
		}

        //HUD
        long score = totalScore + (game.gameStatus < InGame.GAME_STATUS_WIN && game.gameStatus != InGame.GAME_STATUS_DEAD ? playerScore : 0);

		// The score adds the level's playerScore only while the status is below WIN and not DEAD.
		// curLife scales life to 0..255: 150 of 300 gives 127.
		int curLife = life*0xFF/maxLife;

		// Only the local player's values drive the HUD change tracking.
		if (this == InGame.localPlayer)
		{
			if (prevScore != score || prevLife != curLife || prevLifes != lives || prevWeapon != curWeapon)
			{
				updateHud = true;
			}

			prevWeapon = curWeapon;
			prevScore = score;
			prevLife = curLife;
			prevLifes = lives;
		}

		if (type != PLAYER_TYPE_ENEMY && type != PLAYER_TYPE_BOSS && type == PLAYER_TYPE_PLAYER)
		{
			if (InGame.LEVEL_MODE != InGame.LEVEL_MODE_SKIRMISH)
			{
				// Outside skirmish the framed panel and the fuhuo count are drawn; skirmish uses
				// PlayerPanel instead.
				g.drawImage(beijinkuang, 59, 80, 0);
				drawNumber(g, shuzi, GameStage.fuhuo, 85, 137);
			}
			else
			{
				InGame.PlayerPanel.drawImage(g, TouXiangPianYiX, TouXiangPianYiY);
			}
			// weapon_gfx maps the weapon to a powerup icon, with -1 meaning none.
			byte pic_index = weapon_gfx[curWeapon];
			if (pic_index != -1)
			{
				DeviceImage.sprites[DeviceImage.SPR_POWERUPS][pic_index].drawImage(g, TouXiangPianYiX + 59, TouXiangPianYiY + 6);
			}
			DeviceImage.drawBitmapString(g, "" + score, TouXiangPianYiX + 103, TouXiangPianYiY + 12, 8);
			// While huanqiang is set, curAmmo is overwritten with -1 here, which hides the ammo
			// count.
			if (huanqiang) curAmmo = -1;
			if (curAmmo > 0)
			{
				DeviceImage.MydrawBitmapString(g, "" + curAmmo, TouXiangPianYiX + 63 - 4, TouXiangPianYiY + 12 + 5, 4);
			}
			// The health bar is clipped to a width proportional to curLife, rounded: a 100-pixel
			// bar at curLife 128 shows (12800+127)>>8 = 50 pixels.
			int hw = DeviceImage.sprites[DeviceImage.SPR_HEALTH][0].width - 14;
			if (curLife < 0) curLife = 0;
			if (curLife > 255) curLife = 255;
			int red = (curLife * -255 >> 8) + 255;
			int green = (curLife * 0 >> 8) + 0;
			int blue = (curLife * 255 >> 8) + 0;
			hw = hw * curLife + 127 >> 8;
			g.setClip(TouXiangPianYiX + 82, TouXiangPianYiY + 22, hw, 10);
			DeviceImage.sprites[DeviceImage.SPR_HEALTH][0].drawImage(g, TouXiangPianYiX + 82, TouXiangPianYiY + 22);
			g.setClipOver();
			// Lives are shown only outside skirmish; the character portrait is shown in both
			// modes.
			if (InGame.LEVEL_MODE != InGame.LEVEL_MODE_SKIRMISH)
			{
				DeviceImage.drawBitmapString(g, "" + lives, TouXiangPianYiX + 46, TouXiangPianYiY + 18, 1);
				DeviceImage.sprites[DeviceImage.SPR_TX_ZD][frame].drawImage(g, TouXiangPianYiX + 17, TouXiangPianYiY + 5);
			}
			else
			{
				DeviceImage.sprites[DeviceImage.SPR_TX_ZD][frame].drawImage(g, TouXiangPianYiX + 17, TouXiangPianYiY + 5);
			}
			game.drawSkirmishHud(g);
		}

		// Enemy and satellite weapons draw only their muzzle animation, taken from
		// enemy_weapon_frame, and skip the player weapon code.
		if (curWeapon >= WEAPON_TYPE_ENEMY_FIRST && curWeapon <= WEAPON_TYPE_ENEMY_LAST || curWeapon == WEAPON_TYPE_SATELLITE)
		{
			if (enemy_weapon_frame == -1) return;
			int orientation;
			int totalOffsX = weapon_anchor_x;
			int totalOffsY = weapon_shake_offsY - weapon_anchor_y + y;

			// The enemy fire sprites hold four frames for facing left followed by four for facing
			// right.
			newIndex = enemy_weapon_frame;
			if (facing == FACING_LEFT)
			{
				totalOffsX = x-totalOffsX;
				orientation = 1;
			}
			else
			{
				totalOffsX += (width >> 10) + x;
				orientation = 0;
				newIndex +=4;
			}
			// The satellite's shot is drawn from its right edge plus the anchor, centred
			// vertically.
			if (curWeapon == WEAPON_TYPE_SATELLITE)
			{
				DeviceImage theImage = DeviceImage.sprites[DeviceImage.SPR_SAT_SHOT][SATELLITE_SHOT[enemy_weapon_frame]];
				theImage.drawImage(g, (width >> 10)+x+weapon_anchor_x, totalOffsY-(theImage.height>>1));
			}
			else
			{
				try
				{
					DeviceImage theImage = DeviceImage.sprites[DeviceImage.SPR_ENEMYFIRE][newIndex];
					if (orientation == 1) totalOffsX -= theImage.width;
					theImage.drawImage(g, totalOffsX, totalOffsY -(theImage.height>>1));
				}catch (Exception e) {	}
			}
			return;
		}

		if (!showWeapon) return;
		// Flamethrower frames are picked at random on each draw and raised by the chosen index;
		// for non-enemies they are drawn only while agent_behaviour is 0.
		if (curWeapon == WEAPON_TYPE_FLAMETHROWER)
		{
			int totalOffsX, totalOffsY;
			totalOffsX = weapon_shake_offsX + weapon_anchor_x;
			totalOffsY = weapon_shake_offsY - weapon_anchor_y-4 + y;
			int index;
			byte[] dFrm;
			if (facing == FACING_LEFT)
			{
				totalOffsX = x-totalOffsX-8;
				dFrm = weapon_status == WEAPON_STATUS_FIRE ? flamet_fire_l : flamet_fire_l;
			}
			else
			{
				totalOffsX += (width >> 10) + x;
				dFrm = weapon_status == WEAPON_STATUS_FIRE ? flamet_fire_r : flamet_fire_r;
			}
        	index = abs(rand()) % dFrm.length;
			if (type == PLAYER_TYPE_ENEMY || type == PLAYER_TYPE_BOSS || agent_behaviour == 0)
			{
				DeviceImage.sprites[DeviceImage.SPR_GUNFIRE][dFrm[index]].drawImage(g, totalOffsX, totalOffsY - index);
			}
		}
		else
		{
			// Other weapons draw the current stage's frame; left-facing images are moved left by
			// their width so they extend from the anchor.
			if (weapon_status != WEAPON_STATUS_IDLE && weapon_frames_cur != null)
			{
				int orientation, totalOffsX, totalOffsY;
				totalOffsX = weapon_shake_offsX + weapon_anchor_x;
				totalOffsY = weapon_shake_offsY - weapon_anchor_y + y;
				if (facing == FACING_LEFT)
				{
					totalOffsX = x-totalOffsX;
					orientation = 1;
				}
				else
				{
					totalOffsX += (width >> 10) + x;
					orientation = 0;
				}

				DeviceImage theImage = weapon_images[weapon_frames_cur[orientation]];

				if (orientation == 1) totalOffsX -= theImage.width;
				theImage.drawImage(g, totalOffsX, totalOffsY -(theImage.height>>1));

			}
		}
	}

	/**
	 * Steps the weapon on each update: the enemy muzzle animation, the bullet-time toggle, then
	 * the stage machine IDLE → PRE → FIRE → POST → IDLE. Each stage lasts its weapon_delay_*
	 * value, and shots happen through shoot.
	 */
	public void tickWeapon(int input)
	{
		long time = OObjectTime;


		///////////////
		// * Enemy weapon
		///////////////

		if ((curWeapon >= WEAPON_TYPE_ENEMY_FIRST && curWeapon <= WEAPON_TYPE_ENEMY_LAST || curWeapon == WEAPON_TYPE_SATELLITE) && enemy_weapon_frame != -1)
		{
			// Enemy shots animate four frames 100 apart and release the bullet on frame 2;
			// satellite shots use the length of SATELLITE_SHOT and fire two frames before its end.
			if (time - enemy_weapon_time > 100)
			{
				enemy_weapon_time = time;
				enemy_weapon_frame++;

				if (curWeapon == WEAPON_TYPE_SATELLITE)
				{
					if (enemy_weapon_frame >= SATELLITE_SHOT.length) enemy_weapon_frame = -1;
					else if (enemy_weapon_frame == SATELLITE_SHOT.length-2) doTheShoot();
				}
				else
				{
					if (enemy_weapon_frame >= 4) enemy_weapon_frame = -1;
					else if (enemy_weapon_frame == 2) doTheShoot();
				}
			}
		}

		if ((input & DeviceUtils.FF_KEY_BULLET_SKIP) != 0 && InGame.LEVEL_MODE != InGame.LEVEL_MODE_SKIRMISH)
		{
			// The bullet-skip bit is removed from the input buffer, so one press toggles once.
			DeviceUtils.inputBuffer = DeviceUtils.inputBuffer & ~DeviceUtils.FF_KEY_BULLET_SKIP;
			// Bullet time starts only for team A with at least BULLET_TIME_MIN_VALUE_TO_ACTIVATE
			// stored; any special mode is cancelled first.
			if (game.bullettime_nonAffectedTeam == -1)
			{
				if (TEAM == TEAM_A && game.bullet_time_a >= BULLET_TIME_MIN_VALUE_TO_ACTIVATE) //team A
				{
					sm_set(SPECIAL_MODE_NONE);
					game.bullettime_nonAffectedTeam = TEAM;
					game.bullet_time_activated_a = true;
				}
				else
				{
					game.bullettime_nonAffectedTeam = -1;
				}

			}
			else if (game.bullettime_nonAffectedTeam == TEAM)
			{
				// Pressing again on the team that started bullet time ends it.
				game.bulletTime_disable();
			}
		}

		///////////////
		// * SHOOT START, STOP
		///////////////

		if ((input & DeviceUtils.FF_KEY_FIRE) == 0)
		{
			// Releasing fire cuts a burst short into POST. An idle weapon clears weapon_must_wait
			// and skips the rest, so non-automatic weapons need a release before the next shot.
			if (weapon_status == WEAPON_STATUS_FIRE)
			{
				weapon_status = WEAPON_STATUS_POST;
				weapon_delay_curTime = OObjectTime;
				weapon_frames_cur = weapon_frames_post;
			}
			else if (weapon_status == WEAPON_STATUS_IDLE)
			{
				weapon_must_wait = false;
				return;
			}
		}

		//computing offset (shake effect)
		if (weapon_shake)
		{
			// Shake offsets are random on each update while firing and zero otherwise.
			if (weapon_status == WEAPON_STATUS_FIRE)
			{
				curShakeDelay = time;
				if (weapon_shake_amplitudeX != 0)
				{
					weapon_shake_offsX = randAbs(weapon_shake_amplitudeX);
				}
				if (weapon_shake_amplitudeY != 0)
				{
					weapon_shake_offsY = rand(weapon_shake_amplitudeY);
				}
			}
			else
			{
				weapon_shake_offsY = 0;
				weapon_shake_offsX = 0;
			}
		}

		switch (weapon_status)
		{
			case WEAPON_STATUS_IDLE: //idle
				// From IDLE, after weapon_delay_pause, a shot starts the PRE stage and a burst of
				// weapon_shoot_amount shots; a non-automatic weapon then waits for release.
				if (!weapon_must_wait && time - weapon_delay_curTime > weapon_delay_pause)
				{
					weapon_delay_curTime = time;
					if (curAmmo != 0)
					{
						weapon_shoot_current = weapon_shoot_amount;
						if (shoot())
						{
							weapon_status = WEAPON_STATUS_PRE;
							weapon_delay_curTime = time;
							weapon_frames_cur = weapon_frames_pre;
							if (!weapon_auto) weapon_must_wait = true;
							break;
						}
					}
					// Reaching this line means the ammo is spent or the burst size is 0, so the
					// saved or basic weapon is restored.
					if (oldAmmo == 0) newWeapon(WEAPON_TYPE_SINGLE, AMMO_UNLIMITED);
					else newWeapon(oldWeapon, oldAmmo); //back to regular default
				}
				break;
			case WEAPON_STATUS_PRE: //launch
				if (time - weapon_delay_curTime > weapon_delay_pre)
				{
					weapon_status = WEAPON_STATUS_FIRE;
					weapon_delay_curTime = time;
					weapon_frames_cur = weapon_frames_fire;
				}
				break;
			case WEAPON_STATUS_FIRE:  //fire
				// Every weapon_delay_fire another shot is taken while ammo and the burst last;
				// after that the weapon enters POST.
				if (time - weapon_delay_curTime > weapon_delay_fire)
				{
					weapon_delay_curTime = time;
					if (curAmmo != 0 && shoot()) break;
					weapon_status = WEAPON_STATUS_POST;
					weapon_delay_curTime = OObjectTime;
					weapon_frames_cur = weapon_frames_post;
				}
				break;
			case WEAPON_STATUS_POST: //post shot
				if (time - weapon_delay_curTime > weapon_delay_post)
				{
					weapon_status = WEAPON_STATUS_IDLE;
					weapon_delay_curTime = time;
					weapon_frames_cur = null;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Takes one shot from the burst and returns false once the burst is spent. Ammo decreases
	 * unless it is unlimited, and MyCurAmo mirrors it; enemy weapons only start the muzzle
	 * animation, whose frame 2 fires in tickWeapon.
	 */
	public boolean shoot()
	{
		if (weapon_shoot_current != 0)
		{
			if (curAmmo != AMMO_UNLIMITED){
				curAmmo --;
				MyCurAmo = curAmmo;
			}
			weapon_shoot_current--;
			if (curWeapon >= WEAPON_TYPE_ENEMY_FIRST && curWeapon <= WEAPON_TYPE_ENEMY_LAST || curWeapon == WEAPON_TYPE_SATELLITE)
			{
				if (enemy_weapon_frame == -1)
				{
					enemy_weapon_frame = 0;
					enemy_weapon_time = OObjectTime;
				}
			}
			else
			{
				doTheShoot();
			}
			return true;
		}
		return false;
	}
	

	/**
	 * Spawns the bullet at the muzzle in pixels: anchor plus shake, mirrored when facing left,
	 * plus the agent's pixel position. Smoke and flash particles start from the fire image's left
	 * edge and are passed in fixed-point.
	 */
	public void doTheShoot()
	{
		int orientationX;
		DeviceImage theImage = null;
		// Each shot fired from the walker costs the walker 10 life.
		if (useWalker) walker_object.addLife(-10, false, this);
		int totalOffsX = weapon_shake_offsX + weapon_anchor_x;
		int totalOffsY = weapon_shake_offsY + weapon_anchor_y;

		if (facing == FACING_LEFT)
		{
			totalOffsX = -totalOffsX;
			orientationX = 1;
		}
		else
		{
			totalOffsX += width >> 10;
			orientationX = 0;
		}
		totalOffsX += posX >> 10;
		totalOffsY += posY >> 10;
		
		int totalOffsX2 = totalOffsX;
		
		if (weapon_frames_fire != null)
		{
			theImage = weapon_images[weapon_frames_fire[orientationX]];

			if (orientationX == 1) totalOffsX2 -= theImage.width;
		}
		
		if (weapon_make_smoke)
		{
			// Because + binds tighter than <<, totalOffsX2 ± 3 and totalOffsY + 9 are each shifted
			// as a whole into fixed-point.
			MovingObject.createArtfact(game, ARTEFACT_SMOKE, totalOffsX2 + (orientationX == 0 ? -3 : 3)<<10, totalOffsY + 9<<10, speedX / 2, 2048, 2, 3, 255);
		}
		byte bulletType;
		if (curWeapon == WEAPON_TYPE_SATELLITE)
		{
			bulletType = lut_bullets[curWeapon];
			// The satellite fires from its right edge plus the anchor, with orientation 0.
			createBullet(this, game, bulletType, weapon_anchor_x + (posX + width >> 10), totalOffsY, 0);
		}
		else
		{
			bulletType = lut_bullets[curWeapon];
			createBullet(this, game, bulletType, totalOffsX, totalOffsY, orientationX);
		}

		if (weapon_createParticle) createPart(game, totalOffsX2<<10, totalOffsY<<10, 20, 60, 255, 255, 60, 0, 0, 0, 40);
	}

	/**
	 * Equips a weapon and resets its state machine to IDLE, with the pause timer starting now.
	 * Timing, shake, frames and flags come from per-weapon tables with strides of 3 (frames,
	 * params), 2 (shake) and 5 (delays): weapon 4 reads lut_delays[20] to [24].
	 */
	public void newWeapon(byte weapon, int ammo)
	{
		oldWeapon = WEAPON_TYPE_SINGLE;
		curWeapon = weapon;
		oldAmmo = AMMO_UNLIMITED;
		curAmmo = ammo;
		Music.MyMusic.InitSoundXiao(weapon);
		weapon_status = WEAPON_STATUS_IDLE;
		weapon_delay_curTime = OObjectTime;
		weapon_shake_offsY = 0;
		weapon_shake_offsX = 0;
		weapon_images = DeviceImage.sprites[DeviceImage.SPR_GUNFIRE];
		weapon_frames_cur = null;
		weapon_frames_pre = lut_frames[weapon*3];
		weapon_frames_fire = lut_frames[weapon*3 + 1];
		weapon_frames_post = lut_frames[weapon*3 + 2];
		weapon_shake_amplitudeX = lut_a[weapon*2];
		weapon_shake_amplitudeY = lut_a[weapon*2 + 1];
		weapon_shake = weapon_shake_amplitudeX != 0 || weapon_shake_amplitudeY != 0;
		weapon_delay_pre = lut_delays[weapon*5];
		weapon_delay_fire = lut_delays[weapon*5 + 1];
		weapon_delay_post = lut_delays[weapon*5 + 2];
		weapon_delay_pause = lut_delays[weapon*5 + 3];
		weapon_shoot_amount = lut_delays[weapon*5 + 4];
		weapon_auto = lut_params[weapon*3];
		weapon_make_smoke = lut_params[weapon*3 + 1];
		weapon_createParticle = lut_params[weapon*3 + 2];
		weapon_shoot_current = weapon_delay_pre;
		weapon_must_wait = false;
		// MyCurAmo tracks the local player's ammo only when not in the walker, so the walker's 50
		// rounds do not replace it.
		if (this == InGame.localPlayer && !useWalker)
		{
			MyCurAmo = ammo;
		}
		Music.MyMusic.playSoundChangeWeapon(weapon);
	}
	
	/**
	 * Draws the touch controls and the buy-weapon strip, loading images on first use, and handles
	 * taps on the bullet-skip button, the weapon slots and the strip toggle; y shifts everything
	 * vertically.
	 */
	public void TouchMapTwo(Graphics g, int y)
	{
		if(imgItem[0] == null)
		{
			try
			{
				for (int i= 0; i < imgItem.length; i++) {
					imgItem[i] = Image.createImage("/item" + i + ".png");
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
		}
		
		if(tanchu[0] == null)
		{
			try
			{
				for (int i= 0; i < tanchu.length; i++) { 
					tanchu[i] = Image.createImage("/blank.png");
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
		}
		if(Touch[0] == null)
		{
			try
			{
				Touch[0] = Image.createImage("/TouchMap.png");
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			// The control overlay is bottom-aligned to a screen 320 pixels high.
			g.drawImage(Touch[0], 0, 320 - Touch[0].getHeight() + y, 0);
		} 
		else
		{
			g.drawImage(Touch[0], 0, 320 - Touch[0].getHeight() +y, 0);
		}
		
		if(Touch[12] == null)
		{
			try 
			{
				Touch[12] = Image.createImage("/95-247.png"); 
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			// The joystick knob image is centred on Mokey.knobX and Mokey.knobY.
			g.drawImage(Touch[12], Mokey.knobX - Touch[12].getWidth()/2, Mokey.knobY+y - Touch[12].getHeight()/2, 0);
		} 
		else
		{
			g.drawImage(Touch[12], Mokey.knobX - Touch[12].getWidth()/2, Mokey.knobY+y - Touch[12].getHeight()/2, 0);
		}
		
		// IsMove[3] clears the input buffer once.
		if (IsMove[3]) {
			DeviceUtils.inputBuffer = 0;
			IsMove[3] = false;
			System.out.println("DeviceUtils.inputBuffer =" + DeviceUtils.inputBuffer);
		}
		
		
		if(Touch[7] == null)
		{
			try
			{
				Touch[7] = Image.createImage("/238-254.png");
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			// The fire button highlight shows while pressedFire is 1 or 2.
			if (DeviceUtils.instance.pressedFire == 1 || DeviceUtils.instance.pressedFire == 2) {
				g.drawImage(Touch[7], 397, y + 254, 0);
			}
			
		} 
		else
		{
			if (DeviceUtils.instance.pressedFire == 1 || DeviceUtils.instance.pressedFire == 2)
			{
				g.drawImage(Touch[7], 397, y + 254, 0);
			}
		}
		
	    boolean menuVisible =  game.menuVisible;
		if(Touch[8] == null)
		{
			try
			{
				Touch[8] = Image.createImage("/308-254.png");
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			// The bullet-skip highlight shows only when that bit is the only one in the buffer.
			if (DeviceUtils.inputBuffer == DeviceUtils.FF_KEY_BULLET_SKIP && InGame.LEVEL_MODE != InGame.LEVEL_MODE_SKIRMISH) {
				g.drawImage(Touch[8], 319, y + 254, 0);
			}
		} 
		
		else
		{
			if (DeviceUtils.inputBuffer == DeviceUtils.FF_KEY_BULLET_SKIP && InGame.LEVEL_MODE != InGame.LEVEL_MODE_SKIRMISH)
			{
				g.drawImage(Touch[8], 319, y + 254, 0);
			}
		}
		
		// A press detected at the end of one call takes effect at the start of the next, setting
		// the buffer to the bullet-skip bit alone.
		if (IsMove[7]) {
			DeviceUtils.inputBuffer = DeviceUtils.FF_KEY_BULLET_SKIP;
			System.out.println("DeviceUtils.inputBuffer =" + DeviceUtils.inputBuffer);
		}
		
		
		if (DeviceUtils.pressedPoi(320,254, Touch[8].getWidth(), Touch[8].getHeight())) {
			IsMove[7] = true;
		} else {
			IsMove[7] = false;
		}
		
		try
		{
			if (WeaponsName == null) {
				WeaponsName = Image.createImage("/WeaponsName.png");
			}
			
			if (DrawBuyWeapon[0] == null) {
				if (DeviceUtils.IsEnglishOrChinese)
				{
					DrawBuyWeapon[0] = Image.createImage("/buyWeapon0.png");
				} 
				else if(GameStage.fanti)
				{
					DrawBuyWeapon[0] = Image.createImage("/fanti/buyWeapon0.png");
				}
				else
				{
					DrawBuyWeapon[0] = Image.createImage("/chinese/buyWeapon0.png");
				}
				
			}
			
			if (DrawBuyWeapon[1] == null) {
				DrawBuyWeapon[1] = Image.createImage("/buyWeapon1.png");
			}
			
			if (GameStage.WeaponNum == null) {
				GameStage.WeaponNum = Image.createImage("/num.png");
			}
			
			for (int i = 0; i < DrawTishi.length; i++) {
				if (DrawTishi[i] == null) {
					 DrawTishi[i] = Image.createImage("/Myweapon_"+ i +".png");
				}
			}
			
			// The strip works only while purchasable weapons remain; outside skirmish it is drawn
			// at y, in skirmish 44 lower.
			if (GameStage.Weapons > 0) {
				if (InGame.LEVEL_MODE != InGame.LEVEL_MODE_SKIRMISH) {
					if (DrawBuyWeaponIndex) {
							g.setClip(204, y, DrawBuyWeapon[0].getWidth(), DrawBuyWeapon[0].getHeight());
							
							if (index>0) {
								index = index -4;
							}
							else {
								index = 0;
							}
							g.drawImage(DrawBuyWeapon[0],index+204,y, 0);
							g.setClipOver();
						// Five slots 44 pixels apart start at x 215, each 35 wide: slot 0 covers
						// 215-249 and slot 1 covers 259-293.
						for (int i = 0; i < 5; i++ ) {
							
							
							// Taps are ignored while the story panel shows or wuyu1 is set.
							if (!InGame.story_showPanel && !wuyu1)
							if (DeviceUtils.pressedPoi( i*44+200+15, 0, 35,40)) {
								
								game.menu_weapon_index = i + 1;
								
								// In the walker the bought weapon is stored for restoring on exit;
								// on foot it is equipped at once; both get 1000 ammo.
								if (InGame.localPlayer.useWalker)
								{
									InGame.daGame.walker_oldWeapon = (byte) game.menu_weapon_index;
									InGame.daGame.walker_oldAmmo = 1000;
									System.out.println("\u53ef\u80fd\u8d4b\u503c\u5417");
								}
								else {

									InGame.localPlayer.newWeapon((byte) game.menu_weapon_index, 1000);
									System.out.println("\u8d4b\u503c1000");
								}
								
								
								// BUY_WEAPON is remembered for walker_free, one purchase is used
								// up and the state is saved.
								InGame.BUY_WEAPON = game.menu_weapon_index;
								WaitTime = 1;
								curAmmo = -1;
								huanqiang = true;
								GameStage.Weapons--;
								DrawBuyWeaponIndex = false;
								GameStage.saveRMS();
							}
							
						}
					}
					else {
						g.setClip(204, y, DrawBuyWeapon[0].getWidth(), DrawBuyWeapon[0].getHeight());
						if (index<232) {
							index = index +4;
						}
						else {
							index = 232;
						}
						g.drawImage(DrawBuyWeapon[0],index +204,y, 0);
						g.setClipOver();
					}
								g.drawImage(DrawBuyWeapon[1],429,y, 0); 
								GameStage.drawNumber(g, ""+GameStage.Weapons, GameStage.WeaponNum, 463,y+36);
								
								if (!InGame.story_showPanel && !wuyu1)
								if (DeviceUtils.pressedPoi( 429,0, DrawBuyWeapon[1].getWidth(),DrawBuyWeapon[1].getHeight())) {
									
									// The button at x 429 toggles the strip.
									DrawBuyWeaponIndex =  DrawBuyWeaponIndex ? false:true;
									System.out.println("DrawBuyWeaponIndex =="+DrawBuyWeaponIndex);
								}
					return;
				}

				// skirmish mode
				if (DrawBuyWeaponIndex) {
					// The skirmish version repeats the strip 44 to 45 pixels lower, with the slot
					// hit boxes at y 53.
					g.setClip(204, y+44, DrawBuyWeapon[0].getWidth(), DrawBuyWeapon[0].getHeight());
					
					if (index>0) {
						index = index -4;
					}
					else {
						index = 0;
					}
					g.drawImage(DrawBuyWeapon[0],index+204,y+44, 0);
					g.setClipOver();
				for (int i = 0; i < 5; i++ ) {
					
					
					if (!InGame.story_showPanel && !wuyu1)
					if (DeviceUtils.pressedPoi( i*44+200+15, 53, 35,35)) {
						
						game.menu_weapon_index = i + 1;
						
						if (InGame.localPlayer.useWalker)
						{
							InGame.daGame.walker_oldWeapon = (byte) game.menu_weapon_index;
							InGame.daGame.walker_oldAmmo = 1000;
							System.out.println("\u53ef\u80fd\u8d4b\u503c\u5417");
						}
						else {

							InGame.localPlayer.newWeapon((byte) game.menu_weapon_index, 1000);
							System.out.println("\u8d4b\u503c1000");
						}
						
						
						InGame.BUY_WEAPON = game.menu_weapon_index;
						WaitTime = 1;
						GameStage.Weapons--;
						curAmmo = -1;
						huanqiang = true;
						DrawBuyWeaponIndex = false;
						GameStage.saveRMS();
					}
					
				}
			}
			else {
				g.setClip(204, y+44, DrawBuyWeapon[0].getWidth(), DrawBuyWeapon[0].getHeight());
				if (index<232) {
					index = index +4;
				}
				else {
					index = 232;
				}
				g.drawImage(DrawBuyWeapon[0],index +204,y+44, 0);
				g.setClipOver();
			}
						g.drawImage(DrawBuyWeapon[1],429,y + 45, 0); 
						GameStage.drawNumber(g, ""+GameStage.Weapons, GameStage.WeaponNum, 463,y+76);
						
						if (!InGame.story_showPanel && !wuyu1)
						if (DeviceUtils.pressedPoi( 429,45, DrawBuyWeapon[1].getWidth(),DrawBuyWeapon[1].getHeight())) {
							
							DrawBuyWeaponIndex =  DrawBuyWeaponIndex ? false:true;
							System.out.println("DrawBuyWeaponIndex =="+DrawBuyWeaponIndex);
						}
				return;
			}

			// With no purchases left, outside skirmish the button shows 0 at x 436.
			if (InGame.LEVEL_MODE != InGame.LEVEL_MODE_SKIRMISH) {
				g.drawImage(DrawBuyWeapon[1],436,y , 0); 
				GameStage.drawNumber(g, "0", GameStage.WeaponNum, 464,y+35);
				return;
			}
			g.drawImage(DrawBuyWeapon[1],429,y + 45, 0); 
			GameStage.drawNumber(g, ""+GameStage.Weapons, GameStage.WeaponNum, 463,y+76);
		} catch (Exception e) {
			
		}
				
	}
	
	/**
	 * Draws num from a sheet of ten equal-width digit cells, clipping to one cell and shifting the
	 * sheet left by the digit's cell. For 42 with 12-pixel cells, '4' is drawn with the sheet at
	 * x-48, then '2' with it at x+12-24.
	 */
	void drawNumber(Graphics g, Image ima, int num, int x, int y)
    {
        buff = Integer.toString(num);
        w = ima.getWidth() / 10;

        for(int i = 0; i < buff.length(); i++)
        {
            g.setClip(x, y, w, ima.getHeight());

            // '-' shifts the sheet by ten cells.
            if(buff.charAt(i) == '-') {
                g.drawImage(ima, x - w * 10, y, 0);
                x += w;
            } else {
                // Subtracting 48, the character code of '0', gives the digit value.
                ch = buff.charAt(i) - 48;
                g.drawImage(ima, x - ch * w, y, 0);
                x += w;
            }
            g.setClipOver();
        }
    }
}
