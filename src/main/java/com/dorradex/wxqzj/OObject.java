/*
 * Holds three separate pieces of game code that share one class. First, a localized string table
 * that init loads from a resource, with get for lookup and placeholder filling and getStrings for
 * wrapping text to a Font width. Second, level objects built from a binary level stream in one of
 * three modes (object, enemy, event); fire and fireNextAction act on them by calling into the
 * shared static InGame held in game. Third, a doubly linked list in which one instance is the head
 * and the others are nodes carrying a payload in data. The static game must be set before skirmish
 * objects are read or anything fires, and text must be loaded by init before get is called.
 */
package com.dorradex.wxqzj;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.briviro.core123.DeviceManager;

public class OObject
{
    /**
     * When non-null, fireNextAction for OT_STATIC objects and event command 8 ask this object to
     * be killed instead of deactivating the trigger directly.
     */
    public MovingObject associatedObject;
    /**
     * Starts at -1; fireNextAction acts only when this is zero or below and then clamps it to 0.
     * Static objects read it from the stream, enemy-mode objects copy OT into it, and skirmish
     * objects reset it to -1 after each use.
     */
    public short static_life;
    /**
     * Passed to spawn_bonus; a static object read with a life of 0 sets this to false.
     */
    public boolean randomSpawn;
    /**
     * Positions are fixed point: the stream value is shifted left by 10, so a stored 3 becomes
     * 3072.
     */
    public int posX;
    public int posY;
    /**
     * The high nibble holds the mode (MODE_*), which fire and fireNextAction switch on with AM >>
     * 4. The low nibble holds the activation mode (AM_*). For example, MODE_EVENT with no
     * activation bits gives 0x20.
     */
    public byte AM;
    /**
     * Object type (OT_*). It comes from the low nibble of a packed byte in object mode and from
     * the low six bits of the second byte in enemy mode.
     */
    public byte OT;
    /**
     * Event id that fire queues when the value is non-negative. deActivateEvent follows the same
     * rule and is queued when the trigger deactivates.
     */
    public byte activateEvent;
    public byte deActivateEvent;
    /**
     * For AM_AREA these four values bound a box around the position. For AM_CROSSX only the two x
     * values are set, both to the same coordinate.
     */
    public int am_collision_x1;
    public int am_collision_x2;
    public int am_collision_y1;
    public int am_collision_y2;
    public byte frame;
    /**
     * Byte list read by readLUT, so it is null when the stream count was zero or negative. Event
     * mode queues each entry as an object, and other modes hand it to spawn_bonus.
     */
    public byte[] bonusPack;
    /**
     * For static objects this is the position the bonus spawns at. For skirmish timed objects
     * spawnX and spawnY instead hold values in thousands taken from stream bytes.
     */
    public int spawnX;
    public int spawnY;
    /**
     * For OT_SPAWN this selects a player spawn (true) over enemy waves (false). In enemy mode it
     * is the top bit of the first byte.
     */
    public boolean oe_bool;
    /**
     * For OT_SPAWN, one enemy-id list per wave. For event mode, one command per entry, with the
     * command type at index 0 followed by its argument bytes.
     */
    private byte[][] actionList;
    /**
     * Payload of a node when the instance is used as a list node.
     */
    public Object data;
    /**
     * On a list head this counts the nodes and must match them for toArray. On level objects it
     * holds the enemy type or skirmish kind instead.
     */
    public int hash;
    /**
     * Event ids queued once and then set to null, so a later fire or fireNextAction does not queue
     * them again.
     */
    public byte[] e_deActivateEvent;
    /**
     * On a list head, next is the first node and prev is the last; on a node they are its
     * neighbours. Both are null at the list ends.
     */
    public OObject next;
    public OObject prev;
    /**
     * Mode values, stored shifted into the high nibble of AM.
     */
    public static final byte MODE_OOBJECT = 0;
    public static final byte MODE_ENEMY = 1;
    public static final byte MODE_EVENT = 2;
    /**
     * Type values stored in OT.
     */
    public static final byte OT_STATIC = 0;
    public static final byte OT_SPAWN = 1;
    public static final byte OT_ACTIVATOR = 2;
    public static final byte OT_ENEMY = 3;
    public static final byte OT_SKIRMISH = 4;
    /**
     * Activation values stored in the low nibble of AM.
     */
    public static final byte AM_START = 0;
    public static final byte AM_AREA = 1;
    public static final byte AM_CROSSX = 2;
    public static final byte AM_EVENT = 3;
    public static byte[] bonus_spawner;
    /**
     * Shared game instance used by the stream constructor for skirmish objects and by both fire
     * methods; it must be assigned before either runs.
     */
    public static InGame game;
    /**
     * Replaced by every no-argument construction, including the list nodes that addElementBefore
     * creates.
     */
    public static OObject instance;
    /**
     * Text ids: each is an index into text and is passed to get.
     */
    public static final int LANGUAGE_CODE = 53;
    public static final int TXT_HELP = 56;
    public static final int TXT_CREDITS = 224;
    public static final int TXT_BLUE_H = 119;
    public static final int TXT_H_FLAG = 121;
    public static final int TXT_H_FRAG = 122;
    public static final int TXT_SKIRM_E = 123;
    public static final int TXT_READY = 231;
    public static final int TXT_TIME = 110;
    public static final int TXT_SCORE_TOTAL = 112;
    public static final int TXT_COMPLETE = 113;
    public static final int TXT_YES = 126;
    public static final int TXT_NO = 127;
    public static final int TXT_OUTTRO_2 = 225;
    public static final int TXT_CONTINUE = 128;
    public static final int TXT_OK = 138;
    public static final int TXT_PAGE = 140;
    public static final int TXT_SOUND_FX = 141;
    public static final int TXT_SOUND_MUS = 142;
    public static final int TXT_SOUND_NONE = 143;
    public static final int TXT_BOTNAME_1 = 144;
    public static final int TXT_BOTNAME_2 = 145;
    public static final int TXT_BOTNAME_3 = 146;
    public static final int TXT_BOTNAME_4 = 147;
    public static final int TXT_BOTNAME_5 = 148;
    public static final int TXT_BOTNAME_6 = 149;
    public static final int TXT_BOTNAME_7 = 150;
    public static final int TXT_BOTNAME_8 = 151;
    public static final int TXT_BOTNAME_9 = 152;
    public static final int TXT_BOTNAME_10 = 153;
    public static final int TXT_BOTNAME_11 = 154;
    public static final int TXT_BOTNAME_12 = 155;
    public static final int TXT_BOTNAME_13 = 156;
    public static final int TXT_BOTNAME_14 = 157;
    public static final int TXT_BOTNAME_15 = 158;
    public static final int TXT_BOTNAME_16 = 159;
    public static final int TXT_BOTNAME_17 = 160;
    public static final int TXT_BOTNAME_18 = 161;
    public static final int TXT_BOTDESC_1 = 162;
    public static final int TXT_BOTDESC_2 = 163;
    public static final int TXT_BOTDESC_3 = 164;
    public static final int TXT_BOTDESC_4 = 165;
    public static final int TXT_BOTDESC_5 = 166;
    public static final int TXT_BOTDESC_6 = 167;
    public static final int TXT_BOTDESC_7 = 168;
    public static final int TXT_BOTDESC_8 = 169;
    public static final int TXT_BOTDESC_9 = 170;
    public static final int TXT_BOTDESC_10 = 171;
    public static final int TXT_BOTDESC_11 = 172;
    public static final int TXT_BOTDESC_12 = 173;
    public static final int TXT_BOTDESC_13 = 174;
    public static final int TXT_BOTDESC_14 = 175;
    public static final int TXT_BOTDESC_15 = 176;
    public static final int TXT_BOTDESC_16 = 177;
    public static final int TXT_BOTDESC_17 = 178;
    public static final int TXT_BOTDESC_18 = 179;
    public static final int TXT_S_BOT = 95;
    public static final int TXT_S_EMPTY = 97;
    public static final int TXT_S_NONE = 96;
    public static final int TXT_S_PLAYER = 94;
    public static final int TXT_N_NAME = 136;
    public static final int TXT_CANCEL = 137;
    public static final int TXT_LEVEL = 139;
    public static final int TXT_CAP = 118;
    public static final int TXT_CAP_BLUE = 116;
    public static final int TXT_CAP_RED = 117;
    public static final int TXT_PROFILE = 58;
    public static final int TXT_SETTINGS = 57;
    public static final int TXT_BLUE_WIN = 114;
    public static final int TXT_RED_WIN = 115;
    public static final int MSG_WELCOME = 181;
    public static final int TXT_ONLINE = 60;
    public static final int TXT_LOADING = 130;
    public static final int MSG_WELCOME_CX = 184;
    public static final int CX_NEVER = 192;
    public static final int CX_MSG_T_WELCOME = 183;
    public static final int TXT_T_CONTINUE = 228;
    public static final int TXT_FIVE_SKIP = 227;
    public static final int TXT_FIRE_CONTINUE = 226;
    public static final int TXT_OUTTRO = 223;
    public static final int TXT_INTRO = 222;
    public static final int TXT_ANY = 230;
    public static final int TXT_GAMEOVER = 232;
    public static final int BULLET_INFO = 36;
    public static final int TXT_MAIN_MENU = 133;
    public static final int TXT_CA = 132;
    public static final int TXT_CA_T = 131;
    public static final int TXT_BACK = 125;
    public static final int TXT_SKIRMISH = 64;
    public static final int TXT_S_FRAG = 76;
    public static final int TXT_S_FLAG = 84;
    public static final int TXT_S_MODE_T_1 = 81;
    public static final int TXT_S_MODE_T_3 = 82;
    public static final int TXT_S_MODE_T_7 = 83;
    public static final int TXT_S_TIMER = 80;
    public static final int TXT_S_MODE_F_15 = 78;
    public static final int TXT_S_MODE_F_5 = 77;
    public static final int TXT_S_MODE_F_30 = 79;
    public static final int TXT_S_POINTS = 88;
    public static final int TXT_S_MODE_P_15 = 90;
    public static final int TXT_S_MODE_P_5 = 89;
    public static final int TXT_S_MODE_P_30 = 91;
    public static final int TXT_S_MODE_FL_15 = 86;
    public static final int TXT_S_MODE_FL_5 = 85;
    public static final int TXT_S_MODE_FL_30 = 87;
    public static final int TXT_S_DM = 66;
    public static final int TXT_S_CTF = 67;
    public static final int TXT_S_DOM = 68;
    public static final int TXT_S_INFO_DM = 69;
    public static final int TXT_S_INFO_CTF = 70;
    public static final int TXT_S_INFO_DOM = 71;
    public static final int TXT_S_MAP = 74;
    public static final int TXT_NEWGAME = 55;
    public static final int TXT_RESUME = 106;
    public static final int TXT_SOUND_ON = 104;
    public static final int TXT_SOUND_OFF = 105;
    public static final int TXT_EXITM = 107;
    public static final int CX_CONNECT = 215;
    public static final int CX_M_REGISTER = 214;
    public static final int CX_E_M1002 = 217;
    public static final int CX_E_M1003 = 218;
    public static final int CX_E_1001 = 219;
    public static final int CX_E_9 = 220;
    public static final int CX_E_10 = 221;
    public static final int CX_PWD = 194;
    public static final int CX_LOGIN = 195;
    public static final int CX_NEWS = 186;
    public static final int CX_LEVELS = 187;
    public static final int CX_HS = 189;
    public static final int KEYS_MOVE_3650 = 243;
    public static final int KEYS_FIRE_NGAGE = 252;
    public static final int KEYS_CONTINUE_NGAGE = 254;
    public static final int KEYS_CONTINUE_3650 = 251;
    public static final int KEYS_JUMP_3650 = 244;
    public static final int KEYS_FIRE = 233;
    public static final int KEYS_JUMP = 235;
    public static final int FIND_FRIEND2_1 = 45;
    public static final int FIND_FRIEND2_2 = 46;
    public static final int FIND_FRIEND2_3 = 47;
    public static final int LVL_DESCR_SKIRM_1 = 2;
    public static final int TXT_CHOOSE_MODE = 65;
    public static final int TXT_RED_H = 120;
    public static final int CX_HIGHSCORE = 188;
    public static final int KEYS_CONTINUE = 242;
    public static final int TXT_ACCURACY = 109;
    public static final int TXT_S_SETTINGS = 73;
    public static final int TXT_ACCEPT = 124;
    public static final int TXT_SURE = 108;
    public static final int TXT_OKBIG = 129;
    public static final int TXT_ABOUT = 61;
    public static final int HELP_TEXT = 134;
    public static final int CX_KBYTES = 204;
    public static final int CX_LEVELMEM = 203;
    public static final int CX_FREEMEM = 202;
    public static final int TXT_SCORE = 111;
    public static final int TXT_CPU = 54;
    public static final int CX_NAME = 193;
    public static final int ABOUT_TEXT = 135;
    public static final int CX_ALWAYS = 191;
    public static final int CX_ASK = 190;
    public static final int CX_COMPLETE = 205;
    public static final int CX_DELETE = 197;
    public static final int CX_DELETE_SURE = 206;
    public static final int CX_DOWNLOAD = 196;
    public static final int CX_ERROR = 208;
    public static final int CX_E_NAME_PWD = 209;
    public static final int CX_E_NO_ALEVELS = 207;
    public static final int CX_E_NO_DATA = 210;
    public static final int CX_E_NO_LEVELS = 212;
    public static final int CX_E_NO_SPACE = 213;
    public static final int CX_E_UN_DATA = 211;
    public static final int CX_HS_ONLINE = 216;
    public static final int CX_RANK = 201;
    public static final int CX_RETRY = 198;
    public static final int CX_SETTINGS = 185;
    public static final int CX_UP_ASK = 200;
    public static final int CX_UP_ASK_T = 199;
    public static final int FIND_FRIEND = 43;
    public static final int HEALTH_MESSAGE_SHOW = 37;
    public static final int KEYS_BULLET = 238;
    public static final int KEYS_BULLET_3650 = 247;
    public static final int KEYS_FIRE_2 = 261;
    public static final int KEYS_JUMP_LEFT = 236;
    public static final int KEYS_JUMP_LEFT_3650 = 245;
    public static final int KEYS_JUMP_NGAGE = 253;
    public static final int KEYS_JUMP_RIGHT = 237;
    public static final int KEYS_JUMP_RIGHT_3650 = 246;
    public static final int KEYS_MECH = 240;
    public static final int KEYS_MECH_3650 = 249;
    public static final int KEYS_MENU = 239;
    public static final int KEYS_MENU_3650 = 248;
    public static final int KEYS_MOVE = 234;
    public static final int KEYS_SKIP = 241;
    public static final int KEYS_SKIP_3650 = 250;
    public static final int LVL_DESCR_1 = 21;
    public static final int LVL_DESCR_2 = 22;
    public static final int LVL_DESCR_3 = 23;
    public static final int LVL_DESCR_4 = 24;
    public static final int LVL_DESCR_5 = 25;
    public static final int LVL_DESCR_6 = 26;
    public static final int LVL_DESCR_7 = 27;
    public static final int LVL_DESCR_8 = 28;
    public static final int LVL_DESCR_9 = 29;
    public static final int LVL_DESCR_10 = 30;
    public static final int LVL_DESCR_11 = 31;
    public static final int LVL_DESCR_12 = 32;
    public static final int LVL_DESCR_SKIRM_2 = 4;
    public static final int LVL_DESCR_SKIRM_3 = 6;
    public static final int LVL_DESCR_SKIRM_4 = 8;
    public static final int LVL_NAME_1 = 9;
    public static final int LVL_NAME_2 = 10;
    public static final int LVL_NAME_3 = 11;
    public static final int LVL_NAME_4 = 12;
    public static final int LVL_NAME_5 = 13;
    public static final int LVL_NAME_6 = 14;
    public static final int LVL_NAME_7 = 15;
    public static final int LVL_NAME_8 = 16;
    public static final int LVL_NAME_9 = 17;
    public static final int LVL_NAME_10 = 18;
    public static final int LVL_NAME_11 = 19;
    public static final int LVL_NAME_12 = 20;
    public static final int LVL_NAME_SKIRM_1 = 1;
    public static final int LVL_NAME_SKIRM_2 = 3;
    public static final int LVL_NAME_SKIRM_3 = 5;
    public static final int LVL_NAME_SKIRM_4 = 7;
    public static final int MSG_WELCOME_E = 182;
    public static final int MSG_WELCOME_S = 180;
    public static final int STORY_1 = 33;
    public static final int STORY_2 = 34;
    public static final int STORY_3 = 35;
    public static final int STORY_4 = 38;
    public static final int STORY_5 = 39;
    public static final int STORY_6 = 41;
    public static final int STORY_7 = 44;
    public static final int STORY_8 = 48;
    public static final int STORY_9 = 50;
    public static final int STORY_11 = 52;
    public static final int STORY_GOODLUCK = 51;
    public static final int STORY_LEVEL4 = 42;
    public static final int STORY_MECH = 40;
    public static final int STORY_NARROW = 49;
    public static final int TEMPLATE = 0;
    public static final int TXT_BT_ABORT = 259;
    public static final int TXT_BT_BT = 255;
    public static final int TXT_BT_SEARCH = 258;
    public static final int TXT_BT_START_CLIENT = 257;
    public static final int TXT_BT_START_SERVER = 256;
    public static final int TXT_BT_WAIT = 260;
    public static final int TXT_EXIT = 62;
    public static final int TXT_HIGHSCORE = 59;
    public static final int TXT_P_CHAR = 100;
    public static final int TXT_P_INFO_1 = 101;
    public static final int TXT_P_INFO_2 = 102;
    public static final int TXT_P_INFO_3 = 103;
    public static final int TXT_P_NAME = 99;
    public static final int TXT_START = 72;
    public static final int TXT_STORY_MODE = 63;
    public static final int TXT_S_PSETUP = 98;
    public static final int TXT_S_TEAMS = 75;
    public static final int TXT_S_TEAM_A = 92;
    public static final int TXT_S_TEAM_B = 93;
    public static final int TXT_T_SKIP = 229;
    /**
     * Filled by init, one entry per string in the resource, in resource order.
     */
    public static String[] text;
    
    /**
     * Reads an int count and then that many modified-UTF-8 strings from the named resource.
     * Returns the count on success. Any exception, whether opening, reading or closing, is caught
     * and 0 is returned instead.
     */
    public static int init(final String language) throws Exception {
        try {
            DataInputStream data = null;
            instance = new OObject();
            // Cleared first so that a failed open leaves text null instead of keeping an earlier
            // table.
            OObject.text = null;
            data = new DataInputStream(DeviceManager.device.getResourceAsStream(language));
            try {
                // The array is assigned before the loop, so a read failure part way through leaves
                // the later entries null while init still returns 0.
                OObject.text = new String[data.readInt()];
                for (int i = 0; i < OObject.text.length; ++i) {
                    OObject.text[i] = data.readUTF();
                }
                return OObject.text.length;
            }
            catch (Exception e) {
                return 0;
            }
            finally {
                // Runs on success and on read failure alike. If the close itself throws, that
                // replaces the pending return and the outer catch returns 0.
                data.close();
            }
        }
        catch (Exception e2) {
            return 0;
        }
    }
    
    /**
     * Requires init to have left text non-null. Ids outside the table yield a "No text: " message
     * instead of throwing.
     */
    public static String get(int textID) {
        // Ids taken from signed bytes in level data arrive negative; adding 256 maps -128..-1 onto
        // 128..255, so -56 becomes 200.
        if (textID < 0) {
            textID += 256;
        }
        if (textID < OObject.text.length) {
            return OObject.text[textID];
        }
        return "No text: " + textID;
    }
    
    /**
     * Each replace call fills only the first remaining "%U", so the entries fill placeholders left
     * to right. For example, "%U got %U" with {"Ann","5"} gives "Ann got 5". Extra entries change
     * nothing, and an empty array leaves the text as it is.
     */
    public static String get(final int textID, final String[] textReplace) {
        String out = new String(get(textID));
        if (textReplace.length == 1) {
            out = replace(out, "%U", textReplace[0]);
        }
        else {
            for (int i = 0; i < textReplace.length; ++i) {
                out = replace(out, "%U", textReplace[i]);
            }
        }
        return out;
    }
    
    /**
     * Replaces only the first occurrence of tag: replace("a%Ub%U", "%U", "X") gives "aXb%U". If
     * the tag is absent, input is returned unchanged.
     */
    public static String replace(final String input, final String tag, final String with) {
        final int position = input.indexOf(tag);
        String output;
        if (position != -1) {
            output = input.substring(0, position) + with + input.substring(position + tag.length());
        }
        else {
            output = input;
        }
        return output;
    }
    
    /**
     * Used for list heads and nodes as well as by init; it sets the same defaults as the other
     * constructors.
     */
    public OObject() {
        this.static_life = -1;
        this.randomSpawn = true;
        OObject.instance = this;
    }
    
    /**
     * spawnID is narrowed to a short and stored as static_life, overriding the -1 default.
     */
    public OObject(final int posX, final int posY, final int spawnID) {
        this.static_life = -1;
        this.randomSpawn = true;
        this.posX = posX;
        this.posY = posY;
        this.static_life = (short)spawnID;
    }
    
    @SuppressWarnings("unused")
    public OObject(final DataInputStream data, final byte mode) throws Exception {
        this.static_life = -1;
        this.randomSpawn = true;
        // The mode goes into the high nibble first; each branch then ORs activation bits into the
        // low nibble.
        this.AM = (byte)(mode << 4);
        if (mode == MODE_OOBJECT) {
            this.posX = data.readInt() << 10;
            this.posY = data.readInt() << 10;
            // High nibble is the activation mode, low nibble the type. For example, 0x13 gives
            // AM_AREA and OT_ENEMY.
            final byte am_ot = data.readByte();
            this.AM = (byte)(this.AM | (am_ot >> 4 & 0xF));
            this.OT = (byte)(am_ot & 0xF);
            this.activateEvent = data.readByte();
            this.deActivateEvent = data.readByte();
            switch (this.AM & 0xF) {
                case AM_AREA: {
                    // Width is shifted by 9, half the fixed-point factor, so the box reaches
                    // width/2 units on each side of posX. A width of 4 gives 2048 each side, 4096
                    // in total. Height extends from posY to posY + height.
                    final int width = data.readInt() << 9;
                    final int height = data.readInt() << 10;
                    this.am_collision_x1 = this.posX - width;
                    this.am_collision_x2 = this.posX + width;
                    this.am_collision_y1 = this.posY;
                    this.am_collision_y2 = this.posY + height;
                    break;
                }
                case AM_CROSSX: {
                    // A single x coordinate in fixed point; both x bounds share it.
                    this.am_collision_x1 = (this.am_collision_x2 = data.readInt() << 10);
                    break;
                }
            }
            switch (this.OT) {
                case OT_STATIC: {
                    this.frame = data.readByte();
                    // A frame of -2 or lower ends the record with no life or bonus fields. A frame
                    // of -1 still reads them, but fire spawns nothing for it.
                    if (this.frame > -2) {
                        this.static_life = data.readShort();
                        this.bonusPack = readLUT(data);
                        this.spawnX = this.posX;
                        this.spawnY = this.posY;
                        // A life of 0 turns off random bonus placement.
                        this.randomSpawn = (this.static_life != 0);
                        break;
                    }
                    break;
                }
                case OT_SPAWN: {
                    // A first byte of 1 marks a player spawn, whose frame byte packs the team and
                    // player number. Any other value is followed by a wave count and one enemy
                    // list per wave.
                    int amountOfGroupWaves = (this.oe_bool = (data.readByte() == 1)) ? 1 : 0;
                    if (this.oe_bool) {
                        this.frame = data.readByte();
                        break;
                    }
                    amountOfGroupWaves = data.readByte();
                    // A wave count of zero or below leaves actionList null, so fire queues the
                    // deactivation event directly.
                    if (amountOfGroupWaves > 0) {
                        this.actionList = new byte[amountOfGroupWaves][];
                        for (int i = 0; i < amountOfGroupWaves; ++i) {
                            this.actionList[i] = readLUT(data);
                        }
                        break;
                    }
                    break;
                }
                case OT_ACTIVATOR: {
                    final short amountOfCommands = data.readShort();
                    break;
                }
                case OT_ENEMY: {
                    // Enemy type byte, passed to spawn_enemy when fired.
                    this.hash = data.readByte();
                    break;
                }
                case OT_SKIRMISH: {
                    this.hash = data.readByte();
                    // The kind byte decides which game registry takes this object: 0 control
                    // points, 2 random list, 1 player or flag spawner, 3 timed objects. Other
                    // values register nothing.
                    switch (this.hash) {
                        case 0: {
                            // A null position makes addElementBefore append at the tail.
                            OObject.game.skirmish_ctrPts.addElementBefore(this, null);
                            break;
                        }
                        case 2: {
                            OObject.game.skirmish_random.addElementBefore(this, null);
                            break;
                        }
                        case 1: {
                            final byte stype = data.readByte();
                            final byte steam = data.readByte();
                            // An stype of 0 is a player spawn for team steam. Any other stype
                            // makes this the flag spawner for team 0 or for the other team.
                            if (stype == 0) {
                                OObject.game.spawn_player(steam, (byte)0, this, false);
                                break;
                            }
                            if (steam == 0) {
                                OObject.game.skirmish_flag_a_spawner = this;
                                break;
                            }
                            OObject.game.skirmish_flag_b_spawner = this;
                            break;
                        }
                        case 3: {
                            OObject.game.pool_skirmish_timedObject.addElementBefore(this, null);
                            // The byte is scaled by 1000 before randAbs. spawnY stays 0, so the
                            // first fireNextAction rebuilds both values from frame * 1000.
                            this.spawnX = data.readByte() * 1000;
                            this.spawnX = MovingObject.randAbs(this.spawnX);
                            this.frame = data.readByte();
                            this.bonusPack = readLUT(data);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        else if (mode == MODE_ENEMY) {
            // The first byte packs frame in bits 0-3, hash in bits 4-6 and oe_bool in bit 7. For
            // example, 0xA5 gives frame 5, hash 2 and oe_bool true.
            int frame_behaviour = data.readByte();
            this.frame = (byte)(frame_behaviour & 0xF);
            this.hash = (byte)(frame_behaviour >> 4 & 0x7);
            this.oe_bool = ((frame_behaviour & 0x80) != 0x0);
            frame_behaviour = data.readByte();
            // The second byte packs OT in the low six bits and two activation bits in the top two;
            // the life then mirrors OT.
            this.OT = (byte)(frame_behaviour & 0x3F);
            this.AM |= (byte)(frame_behaviour >> 6 & 0x3);
            this.static_life = this.OT;
            this.bonusPack = readLUT(data);
            this.e_deActivateEvent = readLUT(data);
        }
        else if (mode == MODE_EVENT) {
            // An event record holds a life byte, an object list, an event list, then a command
            // count and the commands.
            this.static_life = data.readByte();
            this.bonusPack = readLUT(data);
            this.e_deActivateEvent = readLUT(data);
            final int amountOfCommands = data.readByte();
            if (amountOfCommands > 0) {
                this.actionList = new byte[amountOfCommands][];
                for (int i = 0; i < amountOfCommands; ++i) {
                    // high nibble: command type, low nibble: number of argument bytes
                    final int header = data.readByte();
                    final int type = header >> 4 & 0xF;
                    final int argCount = header & 0xF;
                    // Each command array holds the type followed by its arguments, so header 0x32
                    // with bytes a and b becomes {3, a, b}.
                    this.actionList[i] = new byte[argCount + 1];
                    this.actionList[i][0] = (byte)type;
                    if (argCount > 0) {
                        for (int j = 0; j < argCount; ++j) {
                            this.actionList[i][j + 1] = data.readByte();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Reads a signed count byte and then that many bytes. A count of zero or below returns null
     * without reading further, for example 0x80 read as -128. Callers must therefore null-check
     * the result.
     */
    public static byte[] readLUT(final DataInputStream data) throws Exception {
        byte[] lut = null;
        final int amount = data.readByte();
        if (amount > 0) {
            lut = new byte[amount];
            for (int i = 0; i < amount; ++i) {
                lut[i] = data.readByte();
            }
            return lut;
        }
        return lut;
    }
    
    /**
     * Acts on this trigger according to its mode. Enemy-mode objects match no case here; they act
     * through fireNextAction.
     */
    public void fire() {
        switch (this.AM >> 4) {
            case MODE_OOBJECT: {
                // The activation event is queued before any type-specific spawning.
                if (this.activateEvent >= 0) {
                    OObject.game.queueEvent(this.activateEvent);
                }
                switch (this.OT) {
                    case OT_STATIC: {
                        // A frame of -1 skips the static spawn. A life of 0 calls fireNextAction
                        // at once, which deactivates the trigger in the same call.
                        if (this.frame > -1) {
                            OObject.game.spawn_static(this, this.frame, this.static_life);
                        }
                        if (this.static_life == 0) {
                            this.fireNextAction();
                            break;
                        }
                        break;
                    }
                    case OT_SPAWN: {
                        if (this.oe_bool) {
                            // Player spawn objects do nothing in skirmish levels when
                            // SKIRMISH_MODE is 1.
                            if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH && GameStage.SKIRMISH_MODE == 1) {
                                break;
                            }
                            // Frame packs the team in the high nibble and the player number in the
                            // low nibble. 0x12 spawns player 2 of team 1.
                            final byte oe_team = (byte)(this.frame >> 4 & 0xF);
                            final byte spawn_playerNumber = (byte)(this.frame & 0xF);
                            OObject.game.spawn_player(oe_team, spawn_playerNumber, this, true);
                            break;
                        }
                        else {
                            // Wave spawners hand off to fireNextAction to release the next wave. A
                            // spawner without waves only queues its deactivation event.
                            if (this.actionList != null) {
                                this.fireNextAction();
                                break;
                            }
                            if (this.deActivateEvent >= 0) {
                                OObject.game.queueEvent(this.deActivateEvent);
                                break;
                            }
                            break;
                        }
                    }
                    case OT_ENEMY: {
                        OObject.game.spawn_enemy(this, (byte)this.hash, true);
                        break;
                    }
                }
                break;
            }
            // Each of the three lists is processed from last to first and then set to null, so
            // firing the same event twice has no further effect.
            case MODE_EVENT: {
                if (this.bonusPack != null) {
                    for (int i = this.bonusPack.length - 1; i >= 0; --i) {
                        OObject.game.queueObject(this.bonusPack[i]);
                    }
                    this.bonusPack = null;
                }
                if (this.e_deActivateEvent != null) {
                    for (int i = this.e_deActivateEvent.length - 1; i >= 0; --i) {
                        OObject.game.queueEvent(this.e_deActivateEvent[i]);
                    }
                    this.e_deActivateEvent = null;
                }
                if (this.actionList != null) {
                    for (int i = this.actionList.length - 1; i >= 0; --i) {
                        final byte[] cmds = this.actionList[i];
                        if (cmds != null) {
                            // Type 0 uses cmds[1] as a subcommand. 5 activates the boss and plays
                            // its theme the first time, and calls boss_setBigBoss after that. 3
                            // kills the player and 4 ends the level. 1 leaves story mode and
                            // starts skirmish in skirmish levels. 0 enters story mode and 6 forces
                            // the story panel closed.
                            switch (cmds[0]) {
                                case 0: {
                                    switch (cmds[1]) {
                                        case 5: {
                                            if (!OObject.game.boss_activated) {
                                                OObject.game.boss_activated = true;
                                                DeviceImage.bass_play(DeviceImage.THEME_BOSS);
                                                break;
                                            }
                                            OObject.game.boss_setBigBoss();
                                            break;
                                        }
                                        case 3: {
                                            OObject.game.setToDead();
                                            break;
                                        }
                                        case 4: {
                                            OObject.game.setToEnd();
                                            break;
                                        }
                                        case 1: {
                                            if (InGame.LEVEL_MODE == InGame.LEVEL_MODE_SKIRMISH) {
                                                OObject.game.skirmish_start();
                                            }
                                            OObject.game.story_mode = false;
                                            OObject.game.story_mode_pending = false;
                                            break;
                                        }
                                        case 0: {
                                            OObject.game.story_mode = true;
                                            break;
                                        }
                                        case 6: {
                                            OObject.game.story_forceClose = true;
                                            InGame.story_showPanel = false;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 6: {
                                    // Object arguments index game.obj_list, and as signed bytes
                                    // only 0..127 can address it. Type 6 tracks the local player
                                    // to an object's x and stores cmds[2] as the tracking event.
                                    InGame.localPlayer.tracked = true;
                                    InGame.localPlayer.track_targetX = OObject.game.obj_list[cmds[1]].posX;
                                    InGame.localPlayer.track_event = cmds[2];
                                    break;
                                }
                                case 9: {
                                    // Type 9 tracks the teammate instead; it reads its object and
                                    // event from cmds[2] and cmds[3], leaving cmds[1] unread.
                                    OObject.game.myTeamate.tracked = true;
                                    OObject.game.myTeamate.track_targetX = OObject.game.obj_list[cmds[2]].posX;
                                    OObject.game.myTeamate.track_event = cmds[3];
                                    break;
                                }
                                case 8: {
                                    // Type 8 ends the target object. With an associated object it
                                    // asks that object to die. Otherwise it zeroes the target's
                                    // life so fireNextAction runs its deactivation right away.
                                    final OObject target = OObject.game.obj_list[cmds[1]];
                                    if (target.associatedObject != null) {
                                        target.associatedObject.askToKill();
                                        break;
                                    }
                                    target.static_life = 0;
                                    target.fireNextAction();
                                    break;
                                }
                                case 4: {
                                    // Type 4 blocks the camera between the x positions of two
                                    // indexed objects.
                                    OObject.game.camera_block(OObject.game.obj_list[cmds[1]].posX, OObject.game.obj_list[cmds[2]].posX);
                                    break;
                                }
                                case 5: {
                                    // Type 5 moves the camera to an indexed object; cmds[1] equal
                                    // to 1 sets the boolean flag, and cmds[3] and cmds[4] pass
                                    // through.
                                    OObject.game.camera_moveCameraTo(OObject.game.obj_list[cmds[2]], null, cmds[3], cmds[1] == 1, cmds[4]);
                                    break;
                                }
                                case 3: {
                                    OObject.game.camera_unBlock();
                                    // Type 3 unblocks the camera and returns it to the local
                                    // player. cmds[3] is replaced by 12 when it is not above the
                                    // integer part of player_xMove. For example, cmds[3] = 4 with
                                    // player_xMove = 6144 gives 6144 >> 10 = 6, so 12 is used.
                                    int s = cmds[3];
                                    if (s <= InGame.localPlayer.player_xMove >> 10) {
                                        s = 12;
                                    }
                                    OObject.game.camera_moveCameraTo(null, InGame.localPlayer, cmds[2], cmds[1] == 1, (byte)s);
                                    break;
                                }
                                case 10: {
                                    // Type 10 opens a story panel showing text id cmds[2], where a
                                    // negative byte maps into 128..255 through get. It keeps
                                    // cmds[1] as the event for when the story ends and clears
                                    // pending input.
                                    OObject.game.menuBoard_init(true, 0);
                                    OObject.game.dialogDSJ = -DeviceImage.sprites[DeviceImage.SPR_DSJ][0].height;
                                    OObject.game.story_mode_pending = true;
                                    InGame.story_showPanel = true;
                                    OObject.game.story_panel_noise = true;
                                    OObject.game.story_s_all_string = get(cmds[2]);
                                    OObject.game.story_nextString();
                                    OObject.game.story_endEvent = cmds[1];
                                    DeviceUtils.inputBuffer = 0;
                                    break;
                                }
                            }
                            // Every command is cleared after its switch, including types with no
                            // case, and the whole list is dropped afterwards.
                            this.actionList[i] = null;
                        }
                    }
                    this.actionList = null;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Completes or advances the trigger, and only while static_life is zero or below. Enemy
     * spawners release one wave per call and deactivate on the call after the last wave. Static
     * objects deactivate unless an associated object exists. Skirmish objects reset their timers,
     * and enemy-mode objects queue their events and drop their bonus.
     */
    public void fireNextAction() {
        if (this.static_life <= 0) {
            this.static_life = 0;
            switch (this.AM >> 4) {
                case MODE_OOBJECT: {
                    boolean mustDeActivate = false;
                    if (this.OT == OT_ENEMY) {
                        mustDeActivate = true;
                    }
                    else if (this.OT == OT_SPAWN) {
                        int i;
                        // Requires a non-null actionList. With two waves, the first call spawns
                        // wave 0 and the second spawns wave 1. The third finds none left (i == 2),
                        // so it deactivates and, as there was more than one wave, sets
                        // spawn_amount to 15.
                        for (i = 0; i < this.actionList.length; ++i) {
                            if (this.actionList[i] != null) {
                                for (int j = 0; j < this.actionList[i].length; ++j) {
                                    OObject.game.spawn_enemy(this, this.actionList[i][j], false);
                                }
                                this.actionList[i] = null;
                                break;
                            }
                        }
                        if (i == this.actionList.length) {
                            mustDeActivate = true;
                        }
                        else {
                            mustDeActivate = false;
                        }
                        if (this.actionList.length > 1 && mustDeActivate) {
                            OObject.game.spawn_amount = 15;
                        }
                    }
                    else if (this.OT == OT_STATIC) {
                        // With an associated object, deactivation waits for that object to be
                        // killed; this call only asks it to die.
                        if (this.associatedObject != null) {
                            this.associatedObject.askToKill();
                        }
                        else {
                            mustDeActivate = true;
                        }
                    }
                    else if (this.OT == OT_SKIRMISH) {
                        // Life returns to -1 so the object can fire again. The first reset
                        // computes spawnY as frame * 1000, so frame 5 gives 5000, and later resets
                        // copy spawnY back into spawnX.
                        this.static_life = -1;
                        if (this.spawnY == 0) {
                            this.spawnX = (this.spawnY = this.frame * 1000);
                        }
                        else {
                            this.spawnX = this.spawnY;
                        }
                    }
                    // Deactivation queues the event when its id is non-negative, then spawns the
                    // bonus at spawnX, spawnY.
                    if (mustDeActivate && this.deActivateEvent >= 0) {
                        OObject.game.queueEvent(this.deActivateEvent);
                    }
                    if (mustDeActivate) {
                        OObject.game.spawn_bonus(this.bonusPack, this.spawnX, this.spawnY, this.randomSpawn, null);
                        break;
                    }
                    break;
                }
                case MODE_ENEMY: {
                    // Events are queued in forward order and only once. The bonus is spawned on
                    // every call that gets past the life check.
                    if (this.e_deActivateEvent != null) {
                        for (int i = 0; i < this.e_deActivateEvent.length; ++i) {
                            OObject.game.queueEvent(this.e_deActivateEvent[i]);
                        }
                        this.e_deActivateEvent = null;
                    }
                    OObject.game.spawn_bonus(this.bonusPack, this.spawnX, this.spawnY, this.randomSpawn, null);
                    break;
                }
            }
        }
    }
    
    /**
     * Copies node payloads in list order, using the head's count to size the array; that count
     * must match the nodes. An empty list returns null, and every payload must be an OObject or
     * the cast fails.
     */
    public OObject[] toArray() {
        OObject[] array = null;
        if (this.hash == 0) {
            array = null;
        }
        else {
            array = new OObject[this.hash];
            int i = 0;
            OObject position = this.next;
            while (position != null) {
                array[i] = (OObject)position.data;
                position = position.next;
                ++i;
            }
        }
        return array;
    }
    
    /**
     * Wraps element in a new node. A null position appends at the tail; otherwise the node goes
     * just before position, which must be a node of this list. Inserting before the first node
     * updates the head's next. The count grows by one either way.
     */
    public void addElementBefore(final Object element, final OObject position) {
        final OObject newobject = new OObject();
        newobject.data = element;
        if (position != null) {
            if ((newobject.prev = position.prev) != null) {
                newobject.prev.next = newobject;
            }
            else {
                this.next = newobject;
            }
            newobject.next = position;
            position.prev = newobject;
        }
        else if (this.prev != null) {
            newobject.prev = this.prev;
            this.prev.next = newobject;
            this.prev = newobject;
        }
        else {
            // Empty list: the new node becomes both first and last.
            this.prev = newobject;
            this.next = newobject;
        }
        ++this.hash;
    }
    
    /**
     * Compares by reference, not equals, and returns the node holding element or null. That node
     * is what removeElement takes.
     */
    public OObject contains(final Object element) {
        OObject entry;
        for (entry = this.next; entry != null && entry.data != element; entry = entry.next) {}
        return entry;
    }
    
    /**
     * Unlinks a node of this list, fixing the head's first or last links at the ends, and
     * decrements the count. A null pointer is ignored, and the removed node keeps its own prev and
     * next.
     */
    public void removeElement(final OObject pointer) {
        if (pointer != null) {
            if (pointer.prev != null) {
                pointer.prev.next = pointer.next;
            }
            else {
                this.next = pointer.next;
            }
            if (pointer.next != null) {
                pointer.next.prev = pointer.prev;
            }
            else {
                this.prev = pointer.prev;
            }
            --this.hash;
        }
    }
    
    /**
     * Only the head is reset; nodes keep their links and data.
     */
    public void removeAll() {
        this.prev = (this.next = null);
        this.hash = 0;
    }
    
    /**
     * Wraps text into lines no wider than lineWidth. It grows each line one break point at a time
     * and backs up to the previous break once the width is exceeded, and a '\n' always ends a
     * line. Each line is trimmed. textToDraw must be non-empty, since getWordIndex reads the
     * character at the current index. Example: "hello world foo" with room only for "hello world"
     * gives {"hello world", "foo"}.
     */
    public static String[] getStrings(final String textToDraw, final int lineWidth, final Font textFont) {
        final Vector result = new Vector();
        int curWordIndex = 0;
        final int textEndIndex = textToDraw.length();
        String stringToDraw = null;
        do {
            int newWordIndex = curWordIndex;
            // Position of the next '\n' from the current line start, or -1 when there is none.
            final int newLineIndex = textToDraw.indexOf(10, newWordIndex);
            do {
                final int prevWordIndex = newWordIndex;
                final String prevString = stringToDraw;
                newWordIndex = getWordIndex(textToDraw, newWordIndex);
                // A newline before the next break point ends the candidate there.
                if (newLineIndex > -1 && newLineIndex < newWordIndex) {
                    newWordIndex = newLineIndex;
                }
                stringToDraw = textToDraw.substring(curWordIndex, newWordIndex).trim();
                if (textFont.stringWidth(stringToDraw) > lineWidth) {
                    // If the first break point already overflows, the word is cut to the longest
                    // prefix that fits. If even one character is too wide, the overflowing word is
                    // kept whole.
                    if (prevWordIndex == curWordIndex) {
                        for (int i = stringToDraw.length() - 1; i > 0; --i) {
                            final String newString = stringToDraw.substring(0, i);
                            if (textFont.stringWidth(newString) <= lineWidth) {
                                newWordIndex = prevWordIndex + i;
                                stringToDraw = newString;
                                break;
                            }
                        }
                    }
                    else {
                        // Otherwise the line falls back to the last break point that fitted.
                        newWordIndex = prevWordIndex;
                        stringToDraw = prevString;
                    }
                    break;
                }
                // Reaching the newline ends the line, and the increment skips the '\n' so the next
                // line starts after it.
                if (newWordIndex == newLineIndex) {
                    ++newWordIndex;
                    break;
                }
            } while (newWordIndex < textEndIndex);
            result.addElement(stringToDraw);
            curWordIndex = newWordIndex;
        } while (curWordIndex < textEndIndex);
        final String[] stringsToDraw = new String[result.size()];
        result.copyInto(stringsToDraw);
        return stringsToDraw;
    }
    
    /**
     * Returns the next break point after fromIndex. For a CJK character that is the following
     * index. Otherwise it is the first CJK character after fromIndex, or else just past the next
     * space, or else the end of the string. From index 0 of "hello world" it returns 6.
     */
    private static int getWordIndex(final String srcString, int fromIndex) {
        final int curChar = srcString.charAt(fromIndex);
        if (!charIsWord(curChar)) {
            int spaceIndex;
            while (true) {
                spaceIndex = srcString.indexOf(32, fromIndex);
                // indexOf returns 0 only when the search starts at index 0 on a leading space;
                // stepping fromIndex skips that space.
                if (spaceIndex != 0) {
                    break;
                }
                ++fromIndex;
            }
            int toIndex = spaceIndex;
            if (toIndex == -1) {
                toIndex = srcString.length();
            }
            else {
                ++toIndex;
            }
            for (int i = fromIndex + 1; i < toIndex; ++i) {
                if (charIsWord(srcString.charAt(i))) {
                    return i;
                }
            }
            return toIndex;
        }
        return fromIndex + 1;
    }
    
    // CJK and full-width characters can be broken after each character
    private static boolean charIsWord(final int theChar) {
        // Ranges are U+2E80 to U+ABFF, U+F900 to U+FAFF and U+FF00 to U+FFDF. Hangul syllables
        // from U+AC00 lie outside them, so Korean text breaks only at spaces.
        return (theChar >= 11904 && theChar < 44032) || (theChar >= 63744 && theChar < 64256) || (theChar >= 65280 && theChar < 65504);
    }
    
    static {
        // bonus_spawner starts as a single zero byte.
        OObject.bonus_spawner = new byte[1];
    }
}
