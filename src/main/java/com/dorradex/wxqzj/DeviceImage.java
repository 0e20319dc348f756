/*
 * Loads, slices and draws the game's bitmaps, keeps a static table of sprite frames that is filled
 * per screen, and drives background music through the MIDP media API. initSprites reads one
 * descriptor file into the per-sprite name, size and command tables, and must run before any
 * sprite is loaded. loadSprite then builds each sprite's frame array on first use, and the SGFX_*
 * id groups are released and reloaded in bulk by loadMenu and loadLevel when the game switches
 * between menu and level. Each DeviceImage instance is one frame: a source image with an optional
 * sub-rectangle, an index into the transformation table, and an optional second layer drawn
 * underneath it. Music uses shared static bass_* state, in which the last requested track index is
 * kept so playback can resume later.
 */
package com.dorradex.wxqzj;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.briviro.core123.DeviceManager;

public class DeviceImage {
	
	/** Maps the transformation flag bits to Sprite transform codes. */
	public static final int [] transformations = {
	    0, 2, 1, 3, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 5
	} ;
	
	public static final boolean SHOW_LOADING = false;
	public static final boolean USE_MENU_LOGO = true;
	public static final boolean USE_BIG_SPLASH = false;
	public static final boolean NO_SPLASH = true;

	public static final boolean USE_CHARS         = true;
	public static final boolean USE_PORTRAITS     = true;
    public static final boolean USE_NEW_MS_LOGO      = false;
	public static final boolean MENU_USE_BORDERS  = false;
	public static final boolean FREEPIXS          = true;
    public static final boolean USE_READYIMAGES   = true;
	
  	public static final byte SOFTKEYS_OFFSET_X    = 12;
  	public static final byte SOFTKEYS_OFFSET_Y    = 18;
  	public static final byte INGAME_BORDER_TOP    = (byte) 20;
  	
  	public static final int BOSS_OFFSET           = 78 + 16;
	
  	public static final byte MENU_BORDER_TOP      = (byte)20;
 	public static final byte MENU_BORDER_WIDTH    = (byte)20;
  	public static final byte MENU_ADDLINES_INGAME = 0;
  	public static final byte MENU_SELECT_OFFSET   = 1;
  	public static final int MENU_ARROW_LEVEL_OFFSET=  0;
  	public static final byte TEXT_OFFSET          = -4;
	public static final byte STORY_OFFSET_Y       = 1;
  	public static final int SPLASH_TEXT_OFFSET    = 0;
  	public static final boolean EHANCED_MENU        = true;
  
	/**
	 * Inserted into the descriptor file name that initSprites opens, "spr_" + MODEL + ".dat".
	 */
	public static final String MODEL              = "s60";
  
	public static final int FLAG_OFFSET_2         = 0;
  
	  /** OpenGL Settings */
	public static final boolean GL_FULLCACHING         = true;
	public static final boolean GL_PARTIALCACHING      = false;
	public static final boolean GL_USE_DX              = false;
	public static final boolean GL_FULLCACHING_COMPLETE= false;
	public static final short GL_CACHING_MAX_WIDTH     = 155;
	public static final short GL_CACHING_MAX_HEIGHT    = 20;
	public static final short GL_CACHING_MAX_ADDHEIGHT = 1;
	
	/**
	 * Master sound switch. While it is false, bass_play only records the requested track and
	 * bass_stop does nothing; bass_volumControl sets it to true when it receives a positive level.
	 */
	public static boolean SOUND_ACTIVATED = false;
	public static byte MAX_NUMBER_OF_BOTS = 6;
	
    public static final byte MAX_PARTICLES = 0;
    public static final byte MAX_SNOW      = 0;
    public static final byte MAX_WATER_DROPS = 0;
    public static final byte MAX_ARTEFACT    = 10;
    
  	public static final byte MAX_AIR_STRIKE       = 4;

  	public static final int MAX_STORY_LEVELS      = 12;
  	public static final int MAX_SKIRIMISH_LEVELS  = 4;
  	public static final int story_size            = 3;
  	
  	public static final short BITMAP_CHAR_FIRST_INDEX = (short)'0';
  	public static final short BITMAP_CHAR_LAST_INDEX  = (short)'9';
  	public static final short BITMAP_CHAR_WIDTH       = (short)5;
  	public static final short BITMAP_CHAR_HEIGHT      = (short)9;

  	public static final int continueKey = 242;

  	public static final int skipKey = 238;
  
	public static String instructions = null;
  
	/**
	 * Last track index passed to bass_play; -1 means no track, and bass_continue replays this
	 * value.
	 */
	public static int bass_last = -1;
  
  	/**
  	 * Environment ids compared against InGame.LEVEL_ENV by the switch in loadLevel.
  	 */
  	public static final byte THEME_MAIN = 0;
    public static final byte THEME_OUT1 = 1;
    public static final byte THEME_OUT2 = 2;
    public static final byte THEME_IN1  = 3;
    public static final byte THEME_IN2  = 4;
    public static final byte THEME_BOSS = 5;
    public static final byte THEME_AMOUNT=6;
  
  	/**
  	 * Sprite ids index sprites, names and sprites_infos, and the triple at id * 3 in sprite_sizes.
  	 * initSprites reads records in id order, so the ids must follow the record order in the
  	 * descriptor file.
  	 */
  	public static final byte SPR_NUMS = 0;
	public static final byte SPR_ARROW = 1;
    public static final byte SPR_BBODY=2;
    public static final byte SPR_BG_1_0 = 3;
    public static final byte SPR_BG_1_1 = 4;
    public static final byte SPR_BG_2_0 = 5;
    public static final byte SPR_BG_2_1 = 6;
    public static final byte SPR_BG_3_1 = 7;
    public static final byte SPR_BG_4_1 = 8;
    public static final byte SPR_BHAND=9;
    public static final byte SPR_BHEAD=10;
    public static final byte SPR_BHIT=11;
    public static final byte SPR_BODY0 = 12;
    public static final byte SPR_BODY1 = 13;
    public static final byte SPR_BODY2 = 14;
    public static final byte SPR_BODY3 = 15;
    public static final byte SPR_BODY4 = 16;
    public static final byte SPR_BODY5 = 17;
    public static final byte SPR_BOSS1 = 18;
    public static final byte SPR_BRING = 19;
    public static final byte SPR_BULLET=20;
    public static final byte SPR_BULLET2=21;
  	public static final byte SPR_BULLET3 = 22;
  	public static final byte SPR_BULLETTIMEICON = 23;
  	public static final byte SPR_CANNONBALL=24;
    public static final byte SPR_CHAR      = 25;
    public static final byte SPR_CRATE     = 26;
    public static final byte SPR_CLOCK     = 27;
  	public static final byte SPR_DEBRIS    = 28;
    public static final byte SPR_DOM       = 29;
    public static final byte SPR_EGG       = 30;
  	public static final byte SPR_ENEMY_BULLET=31;
    public static final byte SPR_ENEMY_GRANADE=32;
  	public static final byte SPR_EXPL_GREEN=33;
    public static final byte SPR_EXPL_RED=34;
  	public static final byte SPR_ENEMYFIRE=35;
    public static final byte SPR_FLAGS    = 36;
    public static final byte SPR_FLYINGALIENS = 37;
    public static final byte SPR_FLYINGROBOT  = 38;
  	public static final byte SPR_FREEZER    = 39;
    public static final byte SPR_GAMEOVER   = 40;
    public static final byte SPR_GRANADE    = 41;
    public static final byte SPR_GUN        = 42;
  	public static final byte SPR_GUNFIRE    = 43;
    public static final byte SPR_HEALTH     = 44;
  	public static final byte SPR_HEAVYUNIT  = 45;
    public static final byte SPR_HELI       = 46;
    public static final byte SPR_HELIB      = 47;
    public static final byte SPR_LIGHTENEMY = 48;
    public static final byte SPR_LINEFX     = 49;
    public static final byte SPR_MBODY      = 50;
    public static final byte SPR_MENU_ARROW = 51;
    public static final byte SPR_MENU_BG    = 52;
    public static final byte SPR_MENULOGO   = 53;
    public static final byte SPR_MLEGS      = 54;
    public static final byte SPR_MTILES     = 55;
    public static final byte SPR_PADS     = 56;
    public static final byte SPR_PORTRAITS  = 57;
    public static final byte SPR_POWERUPS   = 58;
    public static final byte SPR_PRESSANYKEY= 59;    
    public static final byte SPR_QUAD       = 60;    
    public static final byte SPR_READY      = 61;    
    public static final byte SPR_ROCKET     = 62;    
    public static final byte SPR_ROLLINGENEMY= 63;    
    public static final byte SPR_SAT         = 64;
    public static final byte SPR_SAT_SHOT    = 65;
    public static final byte SPR_SCOREBOARD  = 66;
    public static final byte SPR_SELECT      = 67;
    public static final byte SPR_SELECT2     = 68;
  	public static final byte SPR_SHIELD      = 69;
  	public static final byte SPR_SMOKE       = 70;
  	public static final byte SPR_SNOW        = 71;
    public static final byte SPR_SPAWN       = 72;
    public static final byte SPR_SPLASH      = 73;
  	public static final byte SPR_STATIONARYGUN = 74;
  	public static final byte SPR_T_1           = 75;
  	public static final byte SPR_T_2           = 76;
  	public static final byte SPR_T_3           = 77;
  	public static final byte SPR_T_4           = 78;
    public static final byte SPR_TOOLTIPS      = 79;
  	public static final byte SPR_WATERDROP     = 80;
    public static final byte SPR_WEAPON_SELECTED=81;
  	public static final byte SPR_TX_ZD          = 82;
    public static final byte SPR_CD_WZ=83;
  	public static final byte SPR_CD_X1 = 84;
    public static final byte SPR_CDJT=85;
    public static final byte SPR_ZD_D1 = 86;  
    public static final byte SPR_ZD_D2 = 87;
    public static final byte SPR_ZD_D3=88;
    public static final byte SPR_ZD_D4=89;
  	public static final byte SPR_ZD_D5 = 90;
  	public static final byte SPR_XG_K1 = 91;           
  	public static final byte SPR_XG_K2 = 92;
	public static final byte SPR_YL=93;
    public static final byte SPR_DSJ=94;
    public static final byte SPR_JJ1=95;
    /**
     * Number of sprite records initSprites reads, and the length of every per-sprite table.
     */
    public static final byte SPR_AMOUNT = 96; 
  
  	public static boolean bass_playing;
    public static Player bass_activePlayer = null;
    public static long bass_time;
    public static VolumeControl bass_vc;
  	/**
  	 * One frame array per sprite id, or null while that sprite is not loaded; frame indices come
  	 * from loadSprite's layout.
  	 */
  	static public DeviceImage [][] sprites = null;
  	static private String[] names = null;
  	/**
  	 * Per sprite, the command entries from the descriptor: two bytes {cmd, param}, or three {4,
  	 * param, extra} for a two-layer frame.
  	 */
  	static private byte[][][] sprites_infos = null;
  	/**
  	 * Three signed bytes per sprite: frame width, frame height and number of command entries.
  	 * Widths above 127 are stored negative and corrected in loadSprite.
  	 */
  	static private byte[] sprite_sizes = null;

	public static byte FIX_BOTTOM_LINES = 0;

	public static boolean gameLoaded = false;
	public static boolean muteSound;
	  
	/**
	 * Sprites loaded once by loadGenericPictures. Neither loadMenu nor loadLevel frees this group.
	 */
	public static final byte [] SGFX_GENERAL = {
		SPR_DSJ,
		SPR_ARROW,
		SPR_BODY0,
		SPR_BODY1,
		SPR_BODY2,
		SPR_BODY3,
		SPR_BODY4,
		SPR_BODY5,
		SPR_LINEFX,
		SPR_MENU_ARROW,
		SPR_PRESSANYKEY,
		SPR_TOOLTIPS,
		SPR_NUMS,
		SPR_ZD_D4
	} ;
	  
	public static final byte [] SGFX_MENU = {
		SPR_MENU_BG,
		SPR_MTILES,
		SPR_MENULOGO,
		SPR_SELECT,
		SPR_SELECT2,
		SPR_BG_1_1, 
		SPR_BG_2_1, 
		SPR_PORTRAITS,
		SPR_CHAR,
		SPR_CD_X1,
		SPR_ZD_D5,
		SPR_CD_WZ,
		SPR_CDJT,
		SPR_XG_K2,
		SPR_XG_K1,
		SPR_YL,
		SPR_SPAWN 		
	} ;
	  
	/**
	 * SPR_SNOW appears twice, which costs nothing because loadSprite returns at once for a sprite
	 * that is already loaded. Several ids here also appear in SGFX_MENU, so loadMenu frees them
	 * and then reloads them.
	 */
	public static final byte [] SGFX_GAME = {
		SPR_BULLET, 
		SPR_BULLET2, 
		SPR_BULLET3, 
		SPR_BULLETTIMEICON,
		SPR_CANNONBALL,
		SPR_DEBRIS, 
		SPR_ENEMY_BULLET,
		SPR_ENEMY_GRANADE,
		SPR_ENEMYFIRE, 
		SPR_EXPL_GREEN,
		SPR_EXPL_RED,
		SPR_GRANADE,
		SPR_GUN,
		SPR_GUNFIRE,
		SPR_HEALTH,
		SPR_POWERUPS,	
		SPR_QUAD,
		SPR_ROCKET,
		SPR_TX_ZD,
		SPR_READY,
    SPR_GAMEOVER,
    SPR_SHIELD,
    SPR_SMOKE,
    SPR_SNOW,
    SPR_SNOW,
    SPR_WEAPON_SELECTED,
    SPR_SPAWN,
    SPR_CD_WZ,
    SPR_CDJT,
    SPR_ZD_D1,
    SPR_ZD_D2,
    SPR_ZD_D3,
    SPR_ZD_D5,
    SPR_CD_X1,
    SPR_YL
	};
	  
	public static final byte [] SGFX_GAME_STORY = {
		SPR_CRATE, 
		SPR_EGG, 
		SPR_FLYINGALIENS, 
		SPR_FLYINGROBOT,
		SPR_FREEZER,
		SPR_HELI, 
		SPR_HELIB,
		SPR_LIGHTENEMY, 
		SPR_MBODY, 
		SPR_MLEGS,
		SPR_ROLLINGENEMY, 
		SPR_SAT, 
		SPR_SAT_SHOT, 
		SPR_STATIONARYGUN,
		SPR_PORTRAITS,
    SPR_DSJ
	};

	public static final byte [] SGFX_GAME_SKIRMISH = {
		SPR_CLOCK,
		SPR_DOM,
		SPR_FLAGS,
		SPR_PADS,
		SPR_SCOREBOARD
	};
	
	public static final byte [] SGFX_BOSS_1 = {
		SPR_BOSS1
	};

	public static final byte [] SGFX_BOSS_2 = {
		SPR_BBODY,
		SPR_BHAND,
		SPR_BHEAD,
		SPR_BHIT,
		SPR_BRING,
	};

	public static final byte [] SGFX_ALLENV = {
		SPR_BG_1_0,
		SPR_BG_1_1,
		SPR_BG_2_0,
		SPR_BG_2_1,
		SPR_BG_3_1, 
		SPR_BG_4_1,
		SPR_T_1,
		SPR_T_2,
		SPR_T_3,
		SPR_T_4
	};

	public static final byte [] SGFX_YL = {
		SPR_ZD_D1,
		SPR_ZD_D2,
		SPR_ZD_D3,
		SPR_ZD_D4,
		SPR_ZD_D5,
		SPR_MENU_BG,
		SPR_TOOLTIPS,
		SPR_DSJ,
		SPR_JJ1,
		SPR_YL
	};	
	public static int vol=0;
	
	public static int bg_color;
	public static int bg_startY;
	public static int bg_endY;
	
	/**
	 * Shortcuts that loadLevel sets to frames of the current environment. They keep their images
	 * reachable even after sgfx_free has cleared the table entries.
	 */
	public static DeviceImage cached_clouds;
	public static DeviceImage cached_bg_1;
	public static DeviceImage cached_bg_2;
	public static DeviceImage[] cached_tiles_i = null;
	
	public static DeviceImage[] body_blue = null;
	public static DeviceImage[] body_red = null;
	public static DeviceImage cached_spawn_arrow;
	
	public static final byte BULLET_TIME_FX_COUNT = 30;
	
	/**
	 * Primary layer. When doClip is set, the frame is the width by height rectangle at tileX,
	 * tileY inside image; otherwise it is the whole image.
	 */
	public Image image;
	public int width;
	public int height;
	public int tileX;
	public int tileY;  
	
	/**
	 * Optional underlay drawn by drawImageMixed, read from image2 in the same way as the primary
	 * layer.
	 */
	public int tileX2;
	public int tileY2;        
	public Image image2;
	public boolean doClip = false;
	public boolean doClip2 = false;
	
	/**
	 * Indices into transformations for the primary layer and the underlay respectively.
	 */
	public byte transformation = 0;
	public byte transformation2 = 0;
	  
	/**
	 * Copies only the primary image, its size, its tile origin and its clip flag. The
	 * transformation stays 0 and there is no underlay.
	 */
	public DeviceImage(DeviceImage x) {
	    image = x.image;
	    width = x.width;
	    height = x.height;
	    tileX = x.tileX;
	    tileY = x.tileY;
	    doClip = x.doClip;
	}
	
	/**
	 * Shift binds more loosely than minus, so this computes (screen - size) / 2. For example, a
	 * screen 176 wide and an image 40 wide give x = 68.
	 */
	public void drawImageCenter(Graphics g) {
			drawImage(g, DeviceUtils.width - width >> 1, DeviceUtils.height - height >> 1);      
	}
	  
	    public static void draw_textOutline(Graphics g, String txt, int x, int y) {
	  }

  
	/**
	 * A clipped frame is always drawn through drawRegion with its transform. An unclipped frame
	 * uses plain drawImage only when transformation is 0, and otherwise draws the full image as a
	 * region so the transform can be applied.
	 */
	public void drawImage(Graphics g, int x, int y) {
	    if(doClip)
	      g.drawRegion(
	        image, 
	        tileX,
	        tileY, 
	        width, 
	        height,
	        transformations [transformation], 
	        x, y, 
	        Graphics.TOP | Graphics.LEFT
	      );
	    else {
	      if(transformation == 0) g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	        else g.drawRegion(image, 0, 0, width, height, transformations [transformation], x, y, Graphics.TOP | Graphics.LEFT);
	    }
	}
	  
	/**
	 * Draws the underlay first and then the primary layer on top through drawImage. Without image2
	 * it is just drawImage.
	 */
	public void drawImageMixed(Graphics g, int x, int y) {
	    if(image2 != null) {
	      if(doClip2) {
	      
	        int oldX = g.getClipX();
	        int oldY = g.getClipY();
	        int clipWidth = g.getClipWidth();
	        int clipHeight = g.getClipHeight();
	        
	        // The new clip starts at x, y and its right and bottom edges stop at the nearer of the
	        // frame edge and the old clip edge. For example, an old clip 176 wide at 0, a frame 16
	        // wide and x = 170 give a clip width of min(186, 176) - 170 = 6.
	        g.setClip(
	          x, y, 
	          Math.min(width + x, oldX + clipWidth) - x, 
	          Math.min(height + y, oldY + clipHeight) - y
	        );

	        // Untransformed, the whole underlay image is drawn shifted by -tileX2, -tileY2 so its
	        // tile lands at x, y; the clip set above hides everything outside the frame.
	        if(transformation2 == 0) g.drawImage(image2, x - tileX2, y - tileY2, Graphics.TOP | Graphics.LEFT);
	          else g.drawRegion(
	              image2, 
	              tileX2,
	              tileY2,
	              width, 
	              height, 
	              transformations [transformation2], 
	              x, 
	              y, 
	              Graphics.TOP | Graphics.LEFT
	          );
	        g.setClipOver();
	      } else {
	        if(transformation2 == 0) g.drawImage(image2, x, y, Graphics.TOP | Graphics.LEFT);
	          else g.drawRegion(
	            image2, 
	            0,
	            0, 
	            width,
	            height, 
	            transformations [transformation2],
	            x, 
	            y, 
	            Graphics.TOP | Graphics.LEFT
	          );
	      }
	    }
	    drawImage(g, x, y);
	}
  
	/**
	 * Copies both layers but not the underlay's transformation. It ORs t into the primary
	 * transformation, which is how loadSprite makes flipped or rotated variants of a frame.
	 */
	public DeviceImage(DeviceImage x, int t) {
	    image = x.image;
	    width = x.width;
	    height = x.height;
	    tileX = x.tileX;
	    tileY = x.tileY;
	    doClip = x.doClip;
	        
	    image2 = x.image2;
	    tileX2 = x.tileX2;
	    tileY2 = x.tileY2;
	    doClip2 = x.doClip2;
	    
	    transformation = (byte)(x.transformation | t);
	}
	
	/**
	 * A view of a rectangle of x's image that shares the same Image. The values pass through a
	 * short cast, so a coordinate above 32767 would wrap, and the transformation starts at 0.
	 */
	public DeviceImage(DeviceImage x, int left, int top, int w, int h) {
	    image = x.image;

	    width = (short)w;
	    height = (short)h;
	    tileX = (short)left;
	    tileY = (short)top;
	    doClip = true;
	}
	  
	/**
	 * Folds one byte into a running reflected CRC-32 value, one bit per round, using the standard
	 * polynomial 0xEDB88320.
	 */
	private static int crcByte(byte data, int crc) {
	    int b = data & 0xFF;
	    crc = crc ^ b;
	    for(int bit = 0; bit < 8; bit++) {
		        if ((crc & 0x01) != 0) crc = (crc >>> 1) ^ 0xEDB88320;
		        else crc = crc >>> 1;
	    }
	    return crc;
	}

	/**
	 * Any exception during loading is swallowed, which leaves image null and width and height at
	 * 0; drawing such a frame later would fail.
	 */
	public DeviceImage(String resName) {
	   DeviceUtils.info = resName;
	    try {
	      image = GameStage.getResourceAsImage(resName);
	      width = (short)image.getWidth();
	      height = (short)image.getHeight();
	      System.gc();
	    } catch(Exception e) {
	    }
	}
	 
	/**
	 * Builds a two-layer frame from two existing frames: vis[n] becomes the primary layer, with
	 * its transformation, and vis[m] becomes the underlay.
	 */
	public DeviceImage(DeviceImage [] vis, byte m, byte n) {
	    transformation = vis[n].transformation;
	    width = vis[n].width;
	    height = vis[n].height;
	    image = vis[n].image;
	    tileX = vis[n].tileX;
	    tileY = vis[n].tileY;
	    doClip = vis[n].doClip;
	    image2 = vis[m].image;
	    tileX2 = vis[m].tileX;
	    tileY2 = vis[m].tileY;
	    doClip2 = vis[m].doClip; 
	    transformation2 = vis[m].transformation;
	}
	
	
	/**
	 * Builds the frame array for one sprite id on first request and does nothing if it is already
	 * loaded. The array holds the base frames at indices 0 to nb - 1 and the derived frames after
	 * them. initSprites must have run first.
	 */
	public static final void loadSprite (int vis) {
	    if(sprites [vis] == null) {
		      int i, j, k, l;
		      GameStage.loadingCnt ++;
			      // Command 32 or 64 in the first entry means the sprite is stored as separate frame files
			      boolean frames = sprite_sizes [vis * 3 + 2] > 0 && (sprites_infos [vis] [0] [0] == 32 ||  sprites_infos [vis] [0] [0] == 64);
			      int nb;
			      DeviceImage [] res;
			        
			      if(frames) {
			        nb = sprites_infos [vis] [0] [1];
			      	if (sprites_infos [vis] [0] [0] == 64)
			      	{
			      		// With command 64, the parameter counts twice the number of frame files,
			      		// so it is halved; for example 8 gives 4 files, named name_0.png to
			      		// name_3.png.
			      		nb=nb/2;
			      	}
			        // One slot fewer than the entry count is added because the first entry only
			        // describes the file frames.
			        res = new DeviceImage [sprite_sizes [vis * 3 + 2] - 1 + nb];
			        
			        for(i = 0; i < nb; i ++) {
			          res [i] = new DeviceImage(
			            names [vis] + "_" + i + ".png"
			          );
			        }

			      } else {
			        DeviceImage tmp = new DeviceImage(names [vis]);

			      	int ww = sprite_sizes [vis * 3];
			      	int wh = sprite_sizes [vis * 3 + 1];
			        
			        // Undoes the signed byte storage; for example a stored -96 becomes 160.
			        if(ww < 0) ww += 256;
			        if(wh < 0) wh += 256;
			        
			       nb = (k = 1) * (l = 1);		   
			       
			        // The sheet is cut only when the frame is smaller than the image and the frame
			        // size is not 0. For example, a 64 by 32 sheet with 16 by 16 frames gives k =
			        // 4 columns and l = 2 rows, so nb = 8.
			        if(ww < tmp.width && ww != 0) {
			          k = tmp.width / ww;
			          nb *= (k);
			        }
			        
			        if(wh < tmp.height && wh != 0) {
			          l = tmp.height / wh;
			          nb *= l;
			        }
			        
			        res = new DeviceImage [nb + sprite_sizes [vis * 3 + 2]];

			        // An image that is not cut is kept as one frame; otherwise the frames are
			        // numbered row by row as j * k + i, so in the example above frame 5 is the
			        // tile at 16, 16.
			        if(nb == 1) res [0] = tmp;
			         else {		        	
			           for(j = 0; j < l; j ++) {
			              for(i = 0; i < k; i ++) {
			                res [j * k + i] = new DeviceImage(
			                  tmp, ww * i, wh * j,
			                  ww, wh
			               );
			                }
			          } 
			        }
			      }

						int sp=0;
						
			      for(i = 0; i < sprite_sizes [vis * 3 + 2]; i ++) {

			    	  // With command 64, entry 0 describes the file frames, so later entries move
			    	  // down one slot and entry i lands at nb + i - 1.
			    	  if (sprites_infos [vis] [0] [0] == 64)
			    	  {
			    		  sp=-1;
			    	  }
			        if(sprites_infos [vis] [i].length == 2) {
				          // A two-byte entry copies frame param with its cmd ORed into the
				          // transformation, so param must name a frame filled earlier. Such
				          // entries are skipped for command 32 and for entry 0 under command 64. A
				          // failure is printed and leaves that slot null.
				          if(sprites_infos [vis] [0] [0] != 32 && !(sprites_infos [vis] [0] [0] == 64 && i==0)) try {
				            res [nb + i+sp] =
				              new DeviceImage(
				                res [sprites_infos [vis] [i] [1]],
				                sprites_infos [vis] [i] [0]
				            );
				          } catch (Exception e) {
				                  e.printStackTrace();
									}
			        } else {
				          // A three-byte entry layers frame [2] over frame [1], as described for
				          // the array constructor.
				          res [nb + i+sp] =
				            new DeviceImage(
				              res,
				              sprites_infos [vis] [i] [1],
				              sprites_infos [vis] [i] [2]
				          );
				        }
			       
			      }
			  
			      // The array is stored only after it is complete, so a failure part way through
			      // leaves the sprite unloaded.
			      sprites [vis] = res;
		    }
	  
	}
	
	/**
	 * Draws digits and ':' from SPR_NUMS frames, five pixels apart, without padding. A digit c
	 * uses frame c - '0'; any other character gives an index outside the digit frames.
	 */
	public static void MydrawBitmapString (Graphics g, String string, int left, int top, int dig) {
		    int length = string.length ();
		    
		    int pos = 0;
		    
		    int dr = left;
		    for(int i = length; i > 0 ; i --) {
			      int index = string.charAt (pos);
				      // Frame 10 is the colon. The dr-- before the usual advance moves the next
				      // glyph one pixel closer.
				      if (index==':') {
				    	  sprites [SPR_NUMS] [10].drawImage (g, dr, top);
				    	  dr --;
				      }
				      else  sprites [SPR_NUMS] [index - BITMAP_CHAR_FIRST_INDEX].drawImage (g, dr, top);
			      
			      dr += BITMAP_CHAR_WIDTH;
			      pos ++;
			 }
		  } 
	
	
	/**
	 * Same layout as MydrawBitmapString after zero padding to at least dig characters. For
	 * example, "7" with dig 3 becomes "007", drawn at left, left+5 and left+10. For "12:05", the
	 * glyphs land at left, +5, +10 (colon), +14 and +19.
	 */
	public static void drawBitmapString (Graphics g, String string, int left, int top, int dig) {
	    int length = string.length ();
	    
        // Pad with leading zeros up to the minimum number of digits
        while(length < dig) {
        	string = "0" + string;
        	length ++;
        }
        
	    int pos = 0;
	    
	    int dr = left;
	    for(int i = length; i > 0 ; i --) {
		      int index = string.charAt (pos);
		      if (index==':') {
		    	  sprites [SPR_NUMS] [10].drawImage (g, dr, top);
		    	  dr --;
		      }
		      else  sprites [SPR_NUMS] [index - BITMAP_CHAR_FIRST_INDEX].drawImage (g, dr, top);
		      dr += BITMAP_CHAR_WIDTH;
		      pos ++;
		 }
	  } 
	
	/**
	 * Clears the listed table entries so that the next loadSprite builds them again; an id listed
	 * twice or already null is harmless. Frames still referenced elsewhere, such as the cached_*
	 * fields, stay in memory.
	 */
	public static void sgfx_free(byte [] sprs) {
	    for(int i = 0; i < sprs.length; i ++) sprites [sprs [i]] = null;
	    
	    System.gc();
	  }
	
	  /**
	   * Runs only while the sprite table is null, so later calls do nothing. It fills names,
	   * sprite_sizes and sprites_infos but loads no images.
	   */
	  public static final void initSprites(int screenWidth) throws Exception {
		    if(sprites == null) {
		    	
		          GameStage.glInitCacheImage(screenWidth);
		      
		      sprites = new DeviceImage [SPR_AMOUNT] [];
		      names = new String [SPR_AMOUNT];
		      sprites_infos = new byte [SPR_AMOUNT] [] [];
		      sprite_sizes = new byte [SPR_AMOUNT * 3];
		      
		      DataInputStream is = new DataInputStream(GameStage.getResourceAsBAIS("spr_" + MODEL + ".dat"));
		      
		      GameStage.closeStream();
		      
		      // The first byte of the file is read and discarded.
		      is.readByte();
		      
		      // Load sprite data
		      for(int i = 0; i < SPR_AMOUNT; i ++) {
		        names [i] = is.readUTF();
		        sprite_sizes [i * 3 + 0] = is.readByte();
		        sprite_sizes [i * 3 + 1] = is.readByte();
		        sprite_sizes [i * 3 + 2] = is.readByte();
		        // A sprite whose entry count is 0 or negative gets no entry array, and
		        // sprites_infos keeps null for it.
		        if(sprite_sizes [i * 3 + 2] > 0) {
		          sprites_infos [i] = new byte [sprite_sizes [i * 3 + 2]] [];
		          for(int j = 0; j < sprite_sizes [i * 3 + 2]; j ++) {
		            short cmd = is.readByte();
		            short param = is.readByte();
		            // Command 4 combines two frames and carries a third parameter
		            if(cmd == 4) {
		              sprites_infos [i] [j] = new byte [3];
		              sprites_infos [i] [j] [2] = is.readByte();
		            } else sprites_infos [i] [j] = new byte [2];
		            sprites_infos [i] [j] [0] = (byte)cmd;
		            sprites_infos [i] [j] [1] = (byte)param;
		          }
		        }
		      }
		      is.close();
		    }
		  }
	
	  /**
	   * Loads each listed sprite id in order, skipping those already loaded.
	   */
	  public static void sgfx_read(byte [] sprs) {
		    for(int i = 0; i < sprs.length; i ++) {
		      loadSprite(sprs [i]);
		    }
		  }

	
	    /**
	     * Frees all level groups, then loads the menu group. Clearing gameLoaded makes the next
	     * loadLevel reload the game sprites.
	     */
	    public static void loadMenu() {  
	      sgfx_free(SGFX_ALLENV);
	      sgfx_free(SGFX_BOSS_1);
	      sgfx_free(SGFX_BOSS_2);
	      sgfx_free(SGFX_GAME);
	      sgfx_free(SGFX_GAME_SKIRMISH);
	      sgfx_free(SGFX_GAME_STORY);
	  
	      sgfx_read(SGFX_MENU);
	      gameLoaded = false;
	    }

	    /**
	     * SPR_BODY0 is already in SGFX_GENERAL, so the second loadSprite call normally returns at
	     * once; any exception from it is ignored.
	     */
	    public static void loadGenericPictures() {
	      GameStage.notToFree=names [SPR_BODY0];
	      sgfx_read(SGFX_GENERAL);
	      
	      try {
	        loadSprite(SPR_BODY0);
	        
	        // Both team arrays refer to the same frame array.
	        body_blue = sprites [SPR_BODY0];
	        body_red  = sprites [SPR_BODY0];
	      } catch(Exception e) {
	      }
	    }
	    
	    /**
	     * Every level start frees the environment and boss sprites. The menu is freed and the game
	     * group is read only when coming from the menu, and the mode picks either the story or the
	     * skirmish extras.
	     */
	    public static void loadLevel() throws Exception {  
	      sgfx_free(SGFX_ALLENV);
	      sgfx_free(SGFX_BOSS_1);
	      sgfx_free(SGFX_BOSS_2);
	      
	      if(!gameLoaded) {
	        sgfx_free(SGFX_MENU);

	                sgfx_free(SGFX_BOSS_1);
	                sgfx_free(SGFX_BOSS_2);
	        sgfx_read(SGFX_GAME);
	        gameLoaded = true;
	        if(InGame.LEVEL_MODE == InGame.LEVEL_MODE_STORY) sgfx_read(SGFX_GAME_STORY);
	          else sgfx_read(SGFX_GAME_SKIRMISH);
	  
	        gameLoaded = true;
	      }

	      // SPR_SPAWN is part of SGFX_GAME, so it is loaded at this point whichever branch was
	      // taken above.
	      cached_spawn_arrow = sprites [SPR_SPAWN] [0];
	      
	      cached_clouds = null;
	      cached_bg_1 = null;
	      cached_bg_2 = null;
	      cached_tiles_i = null;
	      // Colour from the per-environment table. The first four themes below replace it, while
	      // THEME_BOSS and any other value keep it.
	      bg_color = MovingObject.BG_COLOR [InGame.LEVEL_ENV];
	      	  // Each theme loads only its own backgrounds and tile set. THEME_OUT2 and THEME_IN1
	      	  // have no far layer, and THEME_BOSS loads nothing, leaving all caches null.
	      	  switch (InGame.LEVEL_ENV) {
	          case THEME_MAIN:
                sgfx_read(SGFX_BOSS_1);
	          	  loadSprite(SPR_BG_1_0);
	          	  loadSprite(SPR_BG_1_1);
	          	  loadSprite(SPR_T_1);
	          	  cached_bg_1 = sprites [SPR_BG_1_0] [0];
	          	  cached_bg_2 = sprites [SPR_BG_1_1] [0];
	          	  cached_tiles_i = sprites [SPR_T_1];
	              bg_color = 0xB7A75;
	              break;
	          case THEME_OUT1:
	          	  loadSprite(SPR_BG_2_0);
	          	  loadSprite(SPR_BG_2_1);
	          	  loadSprite(SPR_T_2);
	          	  cached_bg_1 = sprites [SPR_BG_2_0] [0];
	          	  cached_bg_2 = sprites [SPR_BG_2_1] [0];
	          	  cached_tiles_i = sprites [SPR_T_2];
	              bg_color = 0x20B8D9;
	              break;
	          case THEME_OUT2:
	          	  loadSprite(SPR_BG_3_1);
	          	  loadSprite(SPR_T_3);
	            loadSprite(SPR_HEAVYUNIT); 
	          	  cached_bg_1 = null;
	          	  cached_bg_2 = sprites [SPR_BG_3_1] [0];
	          	  cached_tiles_i = sprites [SPR_T_3];
	              bg_color = 0x350472;
	              break;
	          case THEME_IN1:
	            loadSprite(SPR_HEAVYUNIT); 
                sgfx_read(SGFX_BOSS_2);
	          	  loadSprite(SPR_BG_4_1);
	          	  loadSprite(SPR_T_4);
	          	  cached_bg_1 = null;
	          	  cached_bg_2 = sprites [SPR_BG_4_1] [0];
	          	  cached_tiles_i = sprites [SPR_T_4];
	              bg_color = 0x1B1313;
	              break;
	          case THEME_BOSS:
	              break;
	        }
	      
	      // cached_clouds is cleared above and not set again, so the background starts at 0.
	      bg_startY = cached_clouds != null ? cached_clouds.height : 0;
	      // With a far layer, the background stops BG_OFFSETS[env] pixels above the bottom of the
	      // screen; without one, it runs the full screen height.
	      bg_endY = cached_bg_1 == null ? DeviceUtils.height : DeviceUtils.height - MovingObject.BG_OFFSETS [InGame.LEVEL_ENV];
	      
	    }

	    public static void setVol(int vol) {
	  	  DeviceImage.vol=vol;
	    }
	    
	    public static int getVol() {
	    	return vol;
	    }

	    /**
	     * Asks Manager for a player with a null stream and discards both the result and any
	     * exception.
	     */
	    public static void bass_fixFlashBug() {
	  	  try {
	  		  Manager.createPlayer(null,"audio/mpeg");
	  	  }
	  	  catch (Exception e)
	  	  {
	  	  }
	    }
	    
	    /**
	     * Both branches add 6 to the loading counter; no player is created here.
	     */
	    public static void bass_init() {
	        try {
	        if (!SOUND_ACTIVATED)
	        {
	        	GameStage.loadingCnt += 6;
	        }
	        else
	        {
	        	for (int i=0;i<6;i++)
	        	{
	        		GameStage.loadingCnt++;
	        	}
	        }
	        }
	        catch (Exception e)
	        {
	        	
	        }
	      	}

	    public static void bass_continue(){
	    	bass_play(bass_last);
	    }


	    /**
	     * While sound is off, only a positive level switches it on, asks for the last track again
	     * and stores the level. While sound is on, any level of 0 or more goes to bass_vc and is
	     * stored, and negative levels are ignored.
	     */
	    public static void bass_volumControl(int i) {
	    	if (!SOUND_ACTIVATED) 
	    	{
	    		if (i>0)
	    		{
	    			SOUND_ACTIVATED = true;
	    			bass_play(bass_last);
	    	    	setVol(i);
	    		}
	    	}
	    	else
	    	{
	    		if (i>=0)
	    		{
	    			bass_vc.setLevel(i);
	    	    	setVol(i);
	    		}
	    	}    	    
	    	
	    }

	   /**
	    * With sound off, the index is only remembered. With sound on, nothing at all happens
	    * unless bass_playing is already true, not even recording the index.
	    */
	   public static void bass_play(int index) { 
		   	if (!SOUND_ACTIVATED)
		    {
		   		bass_last=index;
		    }
		    else
		    {
		    	
		    	if (bass_playing)
		    	{
		        bass_last = index;

				    // -1 records that no track should play but leaves the current player running.
				    if(index == -1) return;
			    	
			    	int loop_cnt = 50;
			    	
			        try{
			            bass_stop();
			            System.out.println("MusicIndex:"+index);
			            // The track resource is "/t" + index + ".mp3", for example "/t3.mp3" for
			            // index 3. It is realized and prefetched before start and repeats 50
			            // times. Any Throwable is swallowed, leaving no player, because bass_stop
			            // has already released the old one.
			            bass_activePlayer = Manager.createPlayer(DeviceManager.device.getResourceAsStream("/t"+index +".mp3"), "audio/mpeg");
			            bass_activePlayer.realize();
			            bass_activePlayer.prefetch();
			            bass_activePlayer.setLoopCount(loop_cnt);
			            bass_time = bass_activePlayer.getDuration();
			            bass_activePlayer.start();
				        bass_playing = true;
			            }catch(Throwable t){					}
		    	}
		    }
	  }

	  /**
	   * Releases the current player only while sound is active; while sound is off, a player
	   * created earlier is kept.
	   */
	  public static void bass_stop() {

		  if (SOUND_ACTIVATED)
		  {
				  try{
				    	
		                // If close or deallocate throws, the exception is swallowed and the
		                // reference is not cleared.
		                if(bass_activePlayer != null){
		                    bass_activePlayer.close();
		                    bass_activePlayer.deallocate();
		                    bass_activePlayer = null;
		                }
		              }catch(Exception e){
		              }
		              
		  }
	   }

	  
	  /**
	   * Builds the help text by passing each two-character placeholder to OObject.replace along
	   * with the matching key description. The result is stored in instructions, which stays null
	   * until this runs.
	   */
	  public static final void initInstructions() {
		    String res = OObject.get(OObject.HELP_TEXT);
		    res = OObject.replace(res, "%F", OObject.get(OObject.KEYS_FIRE));
		    res = OObject.replace(res, "%M", OObject.get(OObject.KEYS_MOVE));
		    res = OObject.replace(res, "%J", OObject.get(OObject.KEYS_JUMP));
		    res = OObject.replace(res, "%B", OObject.get(OObject.KEYS_BULLET));
		    res = OObject.replace(res, "%L", OObject.get(OObject.KEYS_MENU));
		    res = OObject.replace(res, "%D", OObject.get(OObject.KEYS_MECH));
		    res = OObject.replace(res, "%Q", OObject.get(OObject.KEYS_JUMP_LEFT));
				res = OObject.replace(res, "%W", OObject.get(OObject.KEYS_JUMP_RIGHT));
						
		    instructions = res;
		  }
}
