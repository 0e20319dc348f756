/*
 * Runs the game's startup screens and intro cutscene on a MIDP Graphics canvas. A caller
 * alternates tick(), which reads DeviceUtils.inputBuffer and pads each step to at least 55 ms,
 * with paint(), which draws the screen chosen by the static scene value. Construction reads the
 * indexes of logo.pak and resource0.pak, builds the board sprites and loads the backdrops. Scene
 * starts at 100 (language dialog) and moves to 1, the play-or-skip prompt. From there it goes to
 * 2, the map pan drawn by drawCG, and then to 3, the panels and typed dialogue drawn by drawcg;
 * scenes 2 and 3 advance inside paint, not tick. A skip touch or the end of the dialogue calls
 * releas(), which stops painting and saves GameStage.has_CG.
 */
package com.dorradex.wxqzj;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;

public class CG {

    /**
     * BoardSpeed is the number of pixels each board half moves per menuBoard_tick call. BOARD_TIME
     * is the minimum number of milliseconds, measured against lastBoardShow, before a timed board
     * frame step may happen.
     */
    public static final int BoardSpeed = 6, BOARD_TIME = 100;
    /**
     * LookC is drawn centred on the SKIP screen. L_Bg and ChangeLBg are loaded lazily by the
     * language scene in paint.
     */
    public static Image LookC, L_Bg, ChangeLBg;
    /**
     * Music holds the volume bar: slot 1 is drawn in full and slot 0 over it, clipped to the
     * volume. The constructor fills any empty slot with /blank.png so the bar can always be drawn.
     * YesOrNo holds the two bottom-corner buttons of the SKIP screen.
     */
    public static Image[] Music = new Image[2], YesOrNo = new Image[2],
            L_Text = new Image[2], L_Chinese = new Image[2],
            L_English = new Image[2];
    public static boolean isOpenMenuBoard = true;

    /** logo数量 */
    public static int LOGO_NUM = 1;

    /** logo背景颜色 */
    private static int[] logoColor = {0xffffffff, 0xffffffff};

    /** 场景 */
    public static int scene = 100;
    /** 上下"遮幅"线Y坐标 */
    public static int breakY = 50;

    /** 文字开始的Y坐标 */
    public static int wordStartY = 182;

    /**
     * Pixels the centre line of the board widens (opening) or narrows (closing) per tick. At 8 px
     * it passes the 146 limit on its 19th step and ends at 152.
     */
    public static final int lineSpeed = 8;

    /**
     * Index of logo.pak filled by init(). fileOffset holds each stored offset plus the first short
     * of the pak, and fileLength holds the byte count. getResource_ex matches names against
     * fileList and reads fileLength bytes.
     */
    public static int fileLength[], fileOffset[];
    public static String fileList[];

    /**
     * Count of lines produced by the last parseTxt call. Each pass of its outer loop adds exactly
     * one line, so this equals the length of the returned array.
     */
    static int lineNum;

    public static boolean isLightcollide = false;
    /**
     * Cleared after the SKIP screen's one-time GameStage.loadRMS call. It is static, so the load
     * runs once for the class rather than once per instance.
     */
    public static boolean wuyu = true;

    /**
     * Blink counter for the crosshair in drawShiZi once CGstate is 5 or more. The lines are drawn
     * on odd values, and the counter wraps to 0 after passing 1000.
     */
    public static int zid;
    // 开场动画文字
    public static String say = "Captain, I was general Hobson, the mission you must already know.",
            say2 = "In Siberia, sea of Okhotsk, satellite data show there has from outside our solar syst",
            say1 = "em is about 5 kilometers in diameter of the metal block",
            say3 = "we just sent 3 troops to explore the area, but failed.",
            say4 = "Tanks, soldiers and aircraft have no trace disappeared",
            say5 = "you ' Viper ' goal is to think of a way to penetrate the area, exploring the secret",
            say6 = "the periphery of your team have been deployed in the base, you can start at any",
            say7 = "time, we will be give a surprise on the way when your mission";

    /**
     * Font for all dialogue measurement. drawcg passes it to parseTxt, advances textWidth by its
     * character widths and grows textHeight by its height; paint also sets it on the Graphics each
     * frame.
     */
    static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // 以下是logo图片资源
    private Image[] logo;
    /**
     * Gate for paint(): initLogo sets it and releas clears it. After it is cleared, paint returns
     * at once without even the black fill.
     */
    private boolean isRun = false;

    /**
     * Index into logo and logoColor. controlLogo moves scene on in the same call that brings it to
     * LOGO_NUM, so paint only ever sees values below LOGO_NUM.
     */
    private int curLogo;

    /**
     * End time of the previous tick(). controlLogo reads it on the next tick to measure the 2000
     * ms logo intervals.
     */
    private long time;
    /**
     * Start of the current tick, used to measure how long its work took.
     */
    private long startTime;
    /**
     * Time at which the current logo after the first one started. controlLogo advances again once
     * 2000 ms have passed since then.
     */
    private long logoTime = 0;
    /**
     * Set by paint on the first frame that shows the first logo, so its 2000 ms count from when it
     * appears rather than from construction. Zero means the logo has not been shown yet.
     */
    private long firstLogotime = 0;

    // 控制场景的
    private final int LOGO = -2;
    /**
     * Scene values read by tick and paint. SETTING exits with scene += 2, landing on SKIP and
     * passing over GRAVTY. LOGO and GRAVTY each advance by one.
     */
    private final int SETTING = -1;
    public final int GRAVTY = 0;
    private final int SKIP = 1;
    /**
     * Starting value of scene (100). tick leaves it for SKIP once BriviroActivity.flag turns
     * false.
     */
    private final int CHANGLANGUAGE = 100;

    private int input;

    /**
     * Minimum step time in milliseconds, not a frame rate. tick sleeps for whatever is left of 55
     * ms, which caps the loop at about 18 steps a second.
     */
    private final int FPS = 55;

    private final int change = 33;

    /**
     * Set to 30 during construction and then overwritten at the end with the screen width plus
     * half of bgTop's width.
     */
    private int centerImageX;

    /**
     * Slide positions that controlSlide steps 7 px per call toward the screen centre, one from
     * each side.
     */
    private int leftImageX;
    private int rightImageX;

    private int rightImageY = 0;

    /**
     * Shared counter: controlFlash counts it up from 0 and wraps it after 60, while controlSlide
     * counts it down once both slide images are in place.
     */
    private int flashTime;

    /**
     * True on two of every five controlFlash ticks. paint reads it for scene 4's blinking prompt.
     */
    private boolean flashing_visible;

    /**
     * While true, drawcg makes sure imgcg_r and img_name exist before the panel states draw. State
     * 3 clears it when the panels finish.
     */
    public boolean is_r = true;

    public Image imgQCG[];
    /**
     * Slide distance within the current drawcg state, raised by 10 per frame (5 in state 7's
     * wait). It goes back to 0 at each state change.
     */
    public int Qrole;
    /**
     * Step of drawcg's state machine, 0 to 13. drawCG hands over with it already set to 5, and
     * value 13 calls releas.
     */
    public int Qstate;
    /**
     * Frame counter within the current drawcg state. It drives the colour flashes, the loading
     * flicker and the mouth blink, and resets to 0 at each state change.
     */
    public int Qtime;
    public int Qtitley;

    public boolean is_say;
    public boolean ispause;

    public Image game_name;

    public Image img_feichuan, img_Earth;

    /**
     * img_name[0] is drawn twice per frame while a panel slides, moving diagonally in from
     * opposite corners. img_name[1] is the centred caption, reloaded from /(Qstate+1).png at each
     * state change; for example, /3.png is loaded on entering state 2.
     */
    public Image[] img_name;
    /**
     * Four panel images for drawcg states 0–3, one per state. Each is replaced by its /N_2.png
     * version once it has fully slid in.
     */
    public Image[] imgcg_r;
    /**
     * Loaded from /13.png and /14.png. Slot 1 is the mouth overlay blinked while text is typed.
     * Slot 0 sets the length of state 7's wait and is drawn centred in scene 4.
     */
    public Image[] img_say;
    /**
     * Two frames alternated on even and odd Qtime while drawcg state 4 slides them leftwards.
     */
    public Image[] img_load;

    /**
     * Horizontal reference for the mouth overlay: drawcg draws img_say[1] 12 px left of it, at y
     * 122.
     */
    public int mouthX = DeviceUtils.width >> 1;
    /**
     * bgTop is the backdrop of the dialogue states; drawcg state 5 replaces it with an image
     * chosen by screen width. controlSlide and the constructor also read its width.
     */
    private Image bgTop, bgBottom;
    public boolean is_load;

    int textLineCount;// 已经显示了多少行文字
    /**
     * Typewriter state of the dialogue. textWidth is the revealed width of the current line,
     * growing one character width per frame up to the screen width. textHeight is the summed
     * height of the fully revealed lines. The clip rectangle is built from both plus clipX and
     * clipY, which stay 0.
     */
    int textHeight = 0, textWidth, clipX = 0, clipY = 0;
    public int r_i;

    /**
     * Lines of the current dialogue text, as split by parseTxt with '|' and a width of 150 px.
     */
    public String[] str;

    /**
     * Result of the last menuBoard_tick in the setting screen or the dialogue. Input and the text
     * reveal wait until it is true, that is, until the board has reached frame 6.
     */
    private boolean isFinish = false;
    public int sayy;

    /**
     * Set after state 6 finishes its first text, and nothing in this class clears it. As a result,
     * state 6 shows say and then say2, and each later state moves on after a single text.
     */
    public boolean issay2;

    /**
     * Order matters here: init() must run before menuBoard_init, which reads
     * DeviceImage.sprites[DeviceImage.SPR_ZD_D1], and init() creates those through initSprites.
     */
    public CG() {
        DeviceImage.bass_fixFlashBug();
        init();
        initLogo();
        DeviceImage.bass_last = 0;
        centerImageX = 30;
        DeviceImage.sgfx_read(DeviceImage.SGFX_YL);
        // Puts the board halves at their off-screen start and frame 0, so the SETTING screen and
        // the dialogue begin with the opening slide from the edges.
        menuBoard_init(true, 0);
        try {
            bgTop = Image.createImage("/yl1.png");
            bgBottom = Image.createImage("/yl2.png");
            // Picks the settings backdrop by exact screen width. Widths below 480 get back1_0,
            // exactly 533 and 569 get their own files, and every other width, 480 included, falls
            // back to back1.png.
            if (DeviceUtils.width < 480) {
                settingBg = Image.createImage("/back1_0.png");
            } else if (DeviceUtils.width == 533) {
                settingBg = Image.createImage("/back1_1.png");
            } else if (DeviceUtils.width == 569) {
                settingBg = Image.createImage("/back1_2.png");
            } else {
                settingBg = Image.createImage("/back1.png");
            }
            // Any Music slot still empty gets a blank image so the volume bar can be drawn; slots
            // already filled are kept.
            if (Music[0] == null)
                Music[0] = Image.createImage("/blank.png");
            if (Music[1] == null)
                Music[1] = Image.createImage("/blank.png");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This line sits outside the try, so it needs bgTop to have loaded. For a 480 px screen
        // and a 200 px wide bgTop it gives 580.
        centerImageX = DeviceUtils.width + (bgTop.getWidth() >> 1);

        // The screen size is captured once here and passed to drawCG every frame, so the map
        // geometry uses the size at construction time.
        srcW = DeviceUtils.width;
        srcH = DeviceUtils.height;
        if (imgCGbreak == null)
            imgCGbreak = getImage("/CGbreak.png");
        if (imgxing == null)
            imgxing = getImage("/CGxing.png");
        // Loads the map layers /CGditu0.png to /CGditu4.png. drawCG uses layer 0 as the base whose
        // height sets the letterbox band, layer 1 as the final overlay, and layers 2–4 as markers
        // placed relative to the band.
        imgditu = new Image[5];
        for (int i = 0; i < imgditu.length; i++) {
            imgditu[i] = getImage("/CGditu" + i + ".png");
        }
        // Starting at 2 makes drawCG begin with the map wipe. The meteor states 0 and 1 play only
        // when CGstate starts lower.
        CGstate = 2;
        xingX = 0;
        xingY = 0;
        // breakY is static and serves as drawCG's progress counter, so it is reset here before the
        // first wipe frame.
        breakY = 0;

        DeviceImage.bass_play(0);
    }

    /** 读取资源包索引 */
    private void init() {
        try {
            // Any stream still held in GameStage.is is closed before the field is reused for the
            // index read.
            GameStage.closeStream();
            GameStage.is = new DataInputStream(
                    DeviceManager.device.getResourceAsStream("/logo.pak"));
            // Layout read here: a short (fl_length), a short entry count, then per entry a UTF
            // name, an int offset and a short length. fl_length is added to each stored offset, so
            // fl_length 40 with a stored 100 gives 140.
            int fl_length = GameStage.is.readShort();
            int file_number;
            file_number = GameStage.is.readShort();
            fileList = new String[file_number];
            fileOffset = new int[file_number];
            fileLength = new int[file_number];
            int i = 0;
            while (i < file_number) /* 读取文件的索引和信息 */
            {
                fileList[i] = GameStage.is.readUTF();
                fileOffset[i] = GameStage.is.readInt() + fl_length;
                fileLength[i] = GameStage.is.readShort();
                i++;
            }
            GameStage.closeStream();
        } catch (Exception e) {
            // A failure here is only logged and the resource0.pak read below still runs. fileList
            // is then left null or with null names, and in both cases getResource_ex returns null.
            e.printStackTrace();
        }

        try {
            GameStage.closeStream();
            GameStage.is = new DataInputStream(DeviceManager
                    .device.getResourceAsStream("/resource0.pak"));
            int fl_length;
            fl_length = GameStage.is.readShort();
            int file_number;
            file_number = GameStage.is.readShort();
            // The main resource index goes into GameStage's own arrays, not CG's.
            GameStage.fileList = new String[file_number];
            GameStage.fileOffset = new int[file_number];
            GameStage.fileLength = new int[file_number];
            int i = 0;
            while (i < file_number) /* 读取文件的索引和信息 */
            {
                GameStage.fileList[i] = GameStage.is.readUTF();
                GameStage.fileOffset[i] = GameStage.is.readInt()
                        + fl_length;
                GameStage.fileLength[i] = GameStage.is.readShort();
                i++;
            }
            GameStage.closeStream();
            // Skipped if any step of the resource0.pak read throws, which leaves
            // DeviceImage.sprites as it was.
            DeviceImage.initSprites(DeviceUtils.width);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when either read failed.
        GameStage.initialized = true;
    }

    private void initLogo() {
        // Loads /logo0.png up to /logo(LOGO_NUM−1).png. A file that fails to load leaves its slot
        // null.
        logo = new Image[LOGO_NUM];
        for (int i = 0; i < LOGO_NUM; i++) {
            try {
                logo[i] = Image.createImage("/logo" + i + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Enables paint() and starts the slideshow at the first logo.
        isRun = true;
        curLogo = 0;
    }

    /**
     * Finds resourceName in the logo.pak index; the first match wins. It reads the bytes from a
     * separate resource named "/_" plus the index, so entry 3 comes from "/_3", and fileOffset is
     * not used. Exactly fileLength[i] bytes are read, and the first byte is lowered by 8 before
     * returning. Returns null when the name is absent, when the index was never loaded, or when
     * any read fails, and leaves GameStage.is null after a successful read.
     */
    public static byte[] getResource_ex(String resourceName) throws Exception {
        byte[] realData = null;
        try {
            for (int i = 0; i < fileList.length; i++) {
                if (resourceName.equals(fileList[i])) {
                    GameStage.is = new DataInputStream(
                            DeviceManager.device.getResourceAsStream(
                                    "/_" + i));
                    realData = new byte[fileLength[i]];
                    GameStage.is.readFully(realData);
                    GameStage.is.close();
                    GameStage.is = null;
                    // For an entry of length 0 the array is empty, so this line throws and the
                    // catch makes the result null.
                    realData[0] -= 8;
                    return realData;
                }
            }
        } catch (Exception e) {
            realData = null;
        }
        return realData;
    }

    /** 释放Logo */
    private void relaseLogo() {
        // Drops the reference to each logo; the array itself stays.
        for (int i = 0; i < LOGO_NUM; i++)
            if (logo[i] != null) {
                logo[i] = null;
            }
    }

    /**
     * Advances the logo slideshow on each tick. The first logo stays 2000 ms from the moment paint
     * first showed it, and each later one 2000 ms from when it started. With LOGO_NUM at 1, the
     * first step makes curLogo equal LOGO_NUM, which releases the logos, clears pending input and
     * moves scene from LOGO to SETTING.
     */
    private void controlLogo() {
        if (firstLogotime != 0 && curLogo == 0
                && time - firstLogotime > 2000L) {
            curLogo++;
            logoTime = time;
        }
        if (time - logoTime > 2000L && curLogo > 0) {
            logoTime = time;
            curLogo++;
        }
        if (curLogo == LOGO_NUM) {
            scene++;
            DeviceUtils.inputBuffer = 0;
            try {
                relaseLogo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles volume and exit for the SETTING scene, but only once the board has finished opening.
     * Arrow keys, or touches in the 60×60 boxes at (154,142) and (279,142), change the volume by
     * 20; a raise is taken only while the volume is below 100. Soft-right, or the 93×40 box at
     * (387,280), adds 2 to scene, going from SETTING (−1) to SKIP (1). The input buffer is cleared
     * on every call, so presses made during the board animation are dropped.
     */
    private void control_setting() {
        if (isFinish) {
            if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_LEFT) != 0
                    || DeviceUtils.pressedPoi(154, 142, 60, 60)) {
                // 左移动
                DeviceImage.bass_volumControl(DeviceImage.getVol() - 20);
            } else if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_RIGHT) != 0
                    || DeviceUtils.pressedPoi(279, 142, 60, 60)) {
                // 右移动
                if (DeviceImage.getVol() < 100) {
                    DeviceImage.bass_volumControl(DeviceImage.getVol() + 20);
                }
            }
            if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_SOFT_RIGHT) != 0
                    || DeviceUtils.pressedPoi(387, 280, 93, 40)) {
                if (isFinish)
                    scene += 2;
            }
        }
        DeviceUtils.inputBuffer = 0;
    }

    /**
     * Reads the SKIP screen. Soft-left, fire or the 93×40 box at the bottom-left advances scene to
     * 2 and plays the cutscene. Soft-right or the matching box at the bottom-right calls releas
     * and ends the intro at once.
     */
    public void control_skip() {
        if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_SOFT_LEFT) != 0
                || (DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_FIRE) != 0
                || DeviceUtils.pressedPoi(0, DeviceUtils.height - 40, 93, 40)) {
            scene++;

        }

        if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_SOFT_RIGHT) != 0
                || DeviceUtils.pressedPoi(DeviceUtils.width - 93,
                DeviceUtils.height - 40, 93, 40))
            releas();
        DeviceUtils.inputBuffer = 0;
    }

    /**
     * Moves leftImageX right and rightImageX left by 7 px per call. The left image stops once its
     * right edge (leftImageX plus bgTop's width) is 33 px past the centre, and the right image
     * once its x is 33 px before it. Once leftImageX is at least 0 and rightImageX at most the
     * centre, flashTime counts down each call. When it drops below −5 (six calls from 0), scene
     * advances and flashTime resets.
     */
    private void controlSlide() {
        if (leftImageX < (DeviceUtils.width >> 1) - bgTop.getWidth() + 33)
            leftImageX += 7;
        if (rightImageX > (DeviceUtils.width >> 1) - 33)
            rightImageX -= 7;
        if (leftImageX >= 0 && rightImageX <= DeviceUtils.width >> 1) {
            flashTime--;
            if (flashTime < -5) {
                scene++;
                flashTime = 0;
            }
        }
    }

    /**
     * Blink timer: flashTime rises every tick, and flashing_visible is true when flashTime modulo
     * 5 is 0 or 1. For 1 to 10 the pattern is on, off, off, off, on, on, off, off, off, on. After
     * 60 the counter restarts at 0.
     */
    private void controlFlash() {
        flashTime++;
        if (flashTime % 5 == 0 || flashTime % 5 == 1) {
            flashing_visible = true;
        } else {
            flashing_visible = false;
        }
        if (flashTime > 60)
            flashTime = 0;
    }

    /**
     * Ends the intro. paint stops drawing, the dialogue and backdrop images are dropped,
     * GameStage.has_CG is set and written through rms_write, DeviceImage.sprites is cleared and
     * CGvisible is turned off. It is called from the SKIP screen, from both skip buttons and from
     * drawcg state 13.
     */
    void releas() {
        isRun = false;
        img_say = null;
        bgTop = null;
        bgBottom = null;
        GameStage.has_CG = true;
        GameStage.rms_write();
        DeviceImage.sprites = null;
        DeviceUtils.instance.CGvisible = false;
    }

    /**
     * Frame-by-frame state machine of the second part of the cutscene, advanced only by being
     * painted: each call draws one frame for Qstate and may move it on. States 0–3 slide in four
     * panels with caption flashes, and state 4 slides the loading images across. State 5 prepares
     * the dialogue, states 6–12 run the board and the typed text, and state 13 calls releas. Width
     * and Height are the screen size.
     */
    public void drawcg(Graphics g, int Width, int Height) {
        // The arrays for the panel states are created on first use while is_r holds.
        if (is_r) {
            if (imgcg_r == null) {
                imgcg_r = new Image[4];
                for (int i = 0; i < imgcg_r.length; i++) {
                }
            }
            if (img_name == null) {
                img_name = new Image[2];
            }
        }
        // Loads /13.png and /14.png once is_say is set. A failed load is only logged and leaves
        // that slot null.
        if (is_say) {
            if (img_say == null) {
                img_say = new Image[2];
                for (int i = 0; i < img_say.length; i++) {
                    try {
                        img_say[i] = Image.createImage("/" + (i + 13) + ".png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The top panel slides down from above at y = 1 − height + Qrole, with Qrole rising by 10
        // per frame while it is below the panel height. With a 95 px panel, frames draw at Qrole 0
        // to 90; the tenth step brings Qrole to 100, and from then on the else branch runs with
        // the panel at y 6.
        if (Qstate == 0) {
            g.drawImage(imgcg_r[0], 1, 1 - imgcg_r[0].getHeight() + Qrole,
                    Graphics.TOP | Graphics.LEFT);
            if (Qrole < imgcg_r[0].getHeight()) {
                Qrole += 10;
                // Two copies of img_name[0] move in opposite diagonal directions, 10 px across and
                // 20 px vertically per frame, anchored by opposite corners.
                g.drawImage(img_name[0], 50 + Qrole, 0 + Qrole * 2,
                        Graphics.BOTTOM | Graphics.RIGHT);
                g.drawImage(img_name[0], Width - 50 - Qrole, Height - Qrole * 2,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                // Swaps slot 0 for its /5_2.png version. The panel was already drawn earlier in
                // this call, so the new image shows from the next frame on.
                try {
                    imgcg_r[0] = Image.createImage("/5_2.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                g.drawImage(img_name[1], Width / 2, Height / 2
                                - img_name[1].getHeight() / 2,
                        Graphics.HCENTER | Graphics.TOP);
                // Hold and flash timing: frames 1–10 show only the caption, frame 11 fills the
                // screen white behind game_name, frames 12–13 fill it with 0x18A5D6 and frames
                // 14–15 with 0x3173. Frame 16 resets both counters and enters state 1 with /2.png
                // as the caption.
                Qtime++;
                if (Qtime > 10) {
                    if (Qtime < 12) {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2,
                                Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else if (Qtime < 14) {
                        g.setColor(0x18A5D6);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2,
                                Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else if (Qtime < 16) {
                        g.setColor(0x3173);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2,
                                Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else {
                        Qrole = 0;
                        Qtime = 0;
                        Qstate = 1;
                        try {
                            img_name[1] = Image.createImage("/" + (Qstate + 1)
                                    + ".png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        } else if (Qstate == 1) {
            // Slot 0 stays in its final spot while slot 1 slides in from the left beneath it at
            // three times Qrole, x = 1 − width + 3·Qrole. A 300 px panel arrives after 10 steps
            // (3·100 = 300), followed by the same hold and flash leading to state 2.
            g.drawImage(imgcg_r[0], 1, 1, Graphics.TOP | Graphics.LEFT);
            g.drawImage(imgcg_r[1],
                    1 - imgcg_r[1].getWidth() + Qrole * 3, imgcg_r[0]
                            .getHeight() + 2, Graphics.LEFT | Graphics.TOP);
            if (Qrole * 3 < imgcg_r[1].getWidth()) {

                Qrole += 10;
                g.drawImage(img_name[0], 50 + Qrole, 0 + Qrole * 2, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawImage(img_name[0], Width - 50 - Qrole, Height - Qrole * 2, Graphics.TOP | Graphics.LEFT);
            } else {
                try {
                    imgcg_r[1] = Image.createImage("/6_2.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                g.drawImage(img_name[1], Width / 2, Height / 2 - img_name[1].getHeight() / 2,
                        Graphics.HCENTER | Graphics.TOP);
                Qtime++;
                if (Qtime > 10) {
                    if (Qtime < 12) {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2, Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else if (Qtime < 14) {
                        g.setColor(0x18A5D6);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2, Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else if (Qtime < 16) {
                        g.setColor(0x3173);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2, Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else {
                        Qrole = 0;
                        Qtime = 0;
                        Qstate = 2;
                        try {
                            img_name[1] = Image.createImage("/" + (Qstate + 1) + ".png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (Qstate == 2) {
            // Slot 2 enters from the right edge at x = Width − 3·Qrole, stacked below slots 0 and
            // 1. Slot 1's gap uses Qstate (2), which matches the 2 px offset it had in state 1.
            g.drawImage(imgcg_r[0], 1, 1, Graphics.TOP | Graphics.LEFT);
            g.drawImage(imgcg_r[1], 1, imgcg_r[0].getHeight() + Qstate,
                    Graphics.TOP | Graphics.LEFT);
            g.drawImage(imgcg_r[2], Width - Qrole * 3, imgcg_r[0]
                    .getHeight()
                    + imgcg_r[1].getHeight() + 3, Graphics.TOP
                    | Graphics.LEFT);
            if (Qrole * 3 < imgcg_r[2].getWidth()) {
                Qrole += 10;
                g.drawImage(img_name[0], 50 + Qrole, 0 + Qrole * 2,
                        Graphics.BOTTOM | Graphics.RIGHT);
                g.drawImage(img_name[0], Width - 50 - Qrole, Height - Qrole * 2,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                try {
                    imgcg_r[2] = Image.createImage("/7_2.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                g.drawImage(img_name[1], Width / 2, Height / 2
                                - img_name[1].getHeight() / 2,
                        Graphics.HCENTER | Graphics.TOP);
                Qtime++;
                if (Qtime > 10) {
                    if (Qtime < 12) {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2,
                                Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else if (Qtime < 14) {
                        g.setColor(0x18A5D6);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2,
                                Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else if (Qtime < 16) {
                        g.setColor(0x3173);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2,
                                Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else {
                        Qrole = 0;
                        Qtime = 0;
                        Qstate = 3;
                        try {
                            img_name[1] = Image.createImage("/" + (Qstate + 1) + ".png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (Qstate == 3) {
            // Slot 3 rises from the bottom at y = Height − Qrole until Qrole reaches its height.
            // The hold ends differently from the earlier states: no new caption is loaded, and the
            // panel data is dropped before state 4.
            g.drawImage(imgcg_r[0], 1, 1, Graphics.TOP | Graphics.LEFT);
            g.drawImage(imgcg_r[1], 1, imgcg_r[0].getHeight() + Qstate,
                    Graphics.TOP | Graphics.LEFT);
            g.drawImage(imgcg_r[2], 1, imgcg_r[0].getHeight()
                    + imgcg_r[1].getHeight() + Qstate, Graphics.TOP
                    | Graphics.LEFT);
            g.drawImage(imgcg_r[3], 0, Height - Qrole, Graphics.TOP
                    | Graphics.LEFT);
            if (Qrole < imgcg_r[3].getHeight()) {
                Qrole += 10;
                g.drawImage(img_name[0], 50 + Qrole, 0 + Qrole * 2,
                        Graphics.BOTTOM | Graphics.RIGHT);
                g.drawImage(img_name[0], Width - 50 - Qrole, Height - Qrole * 2,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                try {
                    imgcg_r[3] = Image.createImage("/8_2.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                g.drawImage(img_name[1], Width / 2, Height / 2
                                - img_name[1].getHeight() / 2,
                        Graphics.HCENTER | Graphics.TOP);
                Qtime++;
                if (Qtime > 10) {
                    if (Qtime < 12) {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2,
                                Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else if (Qtime < 14) {
                        g.setColor(0x18A5D6);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2,
                                Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else if (Qtime < 16) {
                        g.setColor(0x3173);
                        g.fillRect(0, 0, Width, Height);
                        g.drawImage(game_name, Width / 2,
                                Height / 2 - game_name.getHeight() / 2,
                                Graphics.HCENTER | Graphics.TOP);
                    } else {
                        // With is_r false, the lazy set-up at the top of drawcg no longer
                        // recreates the panel arrays, which are released here.
                        Qrole = 0;
                        Qtime = 0;
                        Qstate = 4;
                        is_r = false;
                        img_name = null;
                        imgcg_r = null;
                    }
                }
            }
        } else if (Qstate == 4) {
            // The loading images cross from the right edge until they are fully off the left, at x
            // = Width − Qrole with Qrole rising by 10 per frame up to img_load[0]'s width plus
            // Width. Even Qtime frames show slot 0 and odd ones slot 1. For Width 480 and a 200 px
            // image this takes 68 frames.
            if (Qrole < img_load[0].getWidth() + Width) {
                if (Qtime % 2 == 1) {
                    g.drawImage(img_load[1], Width - Qrole,
                            (Height - img_load[1].getHeight()) / 2,
                            Graphics.TOP | Graphics.LEFT);
                }
                if (Qtime % 2 == 0) {
                    g.drawImage(img_load[0], Width - Qrole,
                            (Height - img_load[0].getHeight()) / 2,
                            Graphics.TOP | Graphics.LEFT);
                }
                Qrole += 10;
                Qtime++;
            } else {
                Qstate = 5;
                Qrole = 0;
                Qtime = 0;
            }
        } else if (Qstate == 5) {
            // One-frame set-up for the dialogue, which draws nothing. It frees the loading images
            // and picks bgTop with the same width rules as the settings backdrop. It also splits
            // say into lines and resets the board to its off-screen start.
            Qstate = 6;
            Qrole = 0;
            Qtime = 0;
            is_load = false;
            img_Earth = null;
            img_feichuan = null;
            img_load = null;

            try {
                if (DeviceUtils.width < 480) {
                    bgTop = Image.createImage("/back0_0.png");
                } else if (DeviceUtils.width == 533) {
                    bgTop = Image.createImage("/back0_1.png");
                } else if (DeviceUtils.width == 569) {
                    bgTop = Image.createImage("/back0_2.png");
                } else {
                    bgTop = Image.createImage("/back0.png");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            is_say = true;
            str = parseTxt(say, 150, smallFont, '|');
            menuBoard_init(true, 0);
            // Places the SPR_DSJ sprite just above the top edge. menuBoard_tick then lowers it 4
            // px per call while it is below −35, so a 60 px sprite goes from −60 to −32 in 7
            // steps.
            dialogDSJ = -DeviceImage.sprites[DeviceImage.SPR_DSJ][0].height;
        } else if (Qstate == 6) {// 第一人旁白
            if (img_say == null) {
                img_say = new Image[2];
                for (int i = 0; i < img_say.length; i++) {
                    try {
                        img_say[i] = Image.createImage("/" + (i + 13) + ".png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Each dialogue frame is repainted from scratch: black fill, then bgTop, then the
            // board 85 px above the bottom, then the SPR_DSJ sprite centred horizontally at its
            // sliding y.
            g.setColor(0x000000);
            g.fillRect(0, 0, Width, Height);
            g.drawImage(bgTop, 0, 0, Graphics.TOP | Graphics.LEFT);
            Paint_MenuBoard(g, DeviceUtils.height - 85);
            DeviceImage img = DeviceImage.sprites[DeviceImage.SPR_DSJ][0];
            img.drawImage(g, DeviceUtils.width - img.width >> 1, dialogDSJ);
            // The board advances one step per frame. Only once it reaches frame 6 does the SPR_JJ1
            // sprite appear at y 70 and the text start.
            isFinish = menuBoard_tick(true, 0);
            if (isFinish) {
                img = DeviceImage.sprites[DeviceImage.SPR_JJ1][0];
                img.drawImage(g, DeviceUtils.width - img.width >> 1, 70);
            }

            g.setColor(0x00ffffff);
            if (isFinish) {
                // Typewriter: textWidth grows by the width of 'i' each frame until it reaches
                // Width, then resets and one more line counts as fully shown. With Width 480 and a
                // 4 px 'i', each line takes 120 frames. Once every line has been counted, the next
                // full sweep loads the following text.
                if (textWidth < Width) {
                    textWidth += smallFont.charWidth('i');
                } else {
                    textWidth = 0;
                    if (textLineCount < str.length) {
                        textLineCount++;
                        textHeight += smallFont.getHeight();
                    } else {
                        // The first text completed here loads say2 and stays in state 6. The
                        // second moves on to state 7 with say1, whose opening letters finish the
                        // last word of say2.
                        if (issay2) {
                            Qstate = 7;
                            str = parseTxt(say1, 150, smallFont,
                                    '|');
                        } else {
                            str = parseTxt(say2, 150, smallFont,
                                    '|');
                        }
                        // Every counter of the reveal goes back to 0, so the new text starts from
                        // an empty clip.
                        issay2 = true;
                        Qtime = 0;
                        textLineCount = 0;
                        Qtime = 0;
                        textHeight = 0;
                        clipX = 0;
                        clipY = 0;
                        textWidth = 0;
                    }
                }
                // The mouth overlay shows on every third frame (Qtime 2, 5, 8 and so on) while
                // lines are still being revealed.
                if (textLineCount < str.length) {
                    if (Qtime % 3 == 2) {
                        g.drawImage(img_say[1], mouthX - 12, 122,
                                Graphics.TOP | Graphics.LEFT);
                    } // 闪动
                }
                // The clip spans x 0 to textWidth and covers the finished lines plus the current
                // one. The loop draws every line, and only the part left of the sweep shows.
                g.setClip(clipX, clipY + wordStartY + 10, textWidth, textHeight + smallFont.getHeight());
                Qtime++;
                for (r_i = 0; r_i < str.length; r_i++) {
                    g.drawString(str[r_i], Width >> 1,
                            wordStartY + 10 + r_i * Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(),
                            Graphics.HCENTER | Graphics.TOP);
                }
                g.setClipOver();
                // Fully revealed lines are drawn again with the clip lifted, because the clip
                // above also cut them off at textWidth.
                if (textLineCount > 0) {
                    for (int i = 0; i < textLineCount; i++) {
                        g.drawString(str[i], Width >> 1, wordStartY + 10 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() * i,
                                Graphics.HCENTER | Graphics.TOP);
                    }
                }
                return;
            }
        } else if (Qstate == 7) {

            // Unlike the states around it, state 7 does not call menuBoard_tick and always draws
            // SPR_JJ1, so the board stays as state 6 left it. It also relies on img_say having
            // been loaded by state 6.
            g.setColor(0x000000);
            g.fillRect(0, 0, Width, Height);
            g.drawImage(bgTop, 0, 0, Graphics.TOP | Graphics.LEFT);
            Paint_MenuBoard(g,
                    DeviceUtils.height - 85);
            DeviceImage img = DeviceImage.sprites[DeviceImage.SPR_DSJ][0];
            img.drawImage(g, DeviceUtils.width - img.width >> 1,
                    dialogDSJ);
            img = DeviceImage.sprites[DeviceImage.SPR_JJ1][0];
            img.drawImage(g, DeviceUtils.width - img.width >> 1,
                    70);

            // Waits while img_say[0] exceeds the screen width by more than Qrole, raising Qrole 5
            // px per frame; a 600 px image on a 480 px screen waits 24 frames. When the test
            // passes, Qrole is pinned so the test keeps passing, and the typewriter then steps by
            // the width of '大'.
            if (-Qrole + img_say[0].getWidth() <= Width) {
                Qrole = -Width + img_say[0].getWidth();
                g.setColor(0x00ffffff);
                if (textWidth < Width) {
                    textWidth += smallFont.charWidth('大');
                } else {
                    textWidth = 0;
                    if (textLineCount < str.length) {
                        textLineCount++;
                        textHeight += smallFont.getHeight();
                    } else {
                        // When its text ends, state 7 moves straight to state 8 with say3.
                        Qstate = 8;
                        str = parseTxt(say3, 150, smallFont, '|');
                        Qtime = 0;
                        textLineCount = 0;
                        textHeight = 0;
                        clipX = 0;
                        clipY = 0;
                        textWidth = 0;
                    }
                }
                if (textLineCount < str.length) {
                    if (Qtime % 3 == 2) {
                        g.drawImage(img_say[1], mouthX - 12, 122,
                                Graphics.TOP | Graphics.LEFT);
                    } // 闪动
                }
                g.setClip(clipX, clipY + wordStartY + 10, textWidth, textHeight + smallFont.getHeight());
                Qtime++;
                for (r_i = 0; r_i < str.length; r_i++) {
                    g.drawString(str[r_i], Width >> 1,
                            wordStartY + 10 + r_i * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(), Graphics.HCENTER | Graphics.TOP);
                }
                g.setClipOver();
                if (textLineCount > 0) {
                    for (int i = 0; i < textLineCount; i++) {
                        g.drawString(str[i], Width >> 1, wordStartY + 10 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() * i,
                                Graphics.HCENTER | Graphics.TOP);
                    }
                }
                return;
            } else {
                Qrole += 5;
            }
        } else if (Qstate == 8) {
            // States 8–12 repeat state 6's board, sprite and typewriter logic, stepping by the
            // width of '大'. Because issay2 is already true, each shows one text and passes on:
            // say3 leads to state 9 with say4, then to 10 with say5, 11 with say6, 12 with say7,
            // and finally 13.
            if (img_say == null) {
                img_say = new Image[2];
                for (int i = 0; i < img_say.length; i++) {
                    try {
                        img_say[i] = Image.createImage("/" + (i + 13) + ".png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            g.setColor(0x000000);
            g.fillRect(0, 0, Width, Height);
            g.drawImage(bgTop, 0, 0, Graphics.TOP | Graphics.LEFT);
            Paint_MenuBoard(g, DeviceUtils.height - 85);
            DeviceImage img = DeviceImage.sprites[DeviceImage.SPR_DSJ][0];
            img.drawImage(g, DeviceUtils.width - img.width >> 1, dialogDSJ);
            // The board is already at frame 6 here, so menuBoard_tick returns true at once and the
            // text carries on from the first frame.
            isFinish = menuBoard_tick(true, 0);
            if (isFinish) {
                img = DeviceImage.sprites[DeviceImage.SPR_JJ1][0];
                img.drawImage(g, DeviceUtils.width - img.width >> 1, 70);
            }

            g.setColor(0x00ffffff);
            if (isFinish) {
                if (textWidth < Width) {
                    textWidth += smallFont.charWidth('大');
                } else {
                    textWidth = 0;
                    if (textLineCount < str.length) {
                        textLineCount++;
                        textHeight += smallFont.getHeight();
                    } else {
                        if (issay2) {
                            Qstate = 9;
                            str = parseTxt(say4, 150, smallFont, '|');
                        } else {
                            str = parseTxt(say2, 150, smallFont, '|');
                        }
                        issay2 = true;
                        Qtime = 0;
                        textLineCount = 0;
                        Qtime = 0;
                        textHeight = 0;
                        clipX = 0;
                        clipY = 0;
                        textWidth = 0;
                    }
                }
                if (textLineCount < str.length) {
                    if (Qtime % 3 == 2) {
                        g.drawImage(img_say[1], mouthX - 12, 122, Graphics.TOP | Graphics.LEFT);
                    } // 闪动
                }
                g.setClip(clipX, clipY + wordStartY + 10, textWidth, textHeight + smallFont.getHeight());
                Qtime++;
                for (r_i = 0; r_i < str.length; r_i++) {
                    g.drawString(str[r_i], Width >> 1, wordStartY + 10 + r_i * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(), Graphics.HCENTER | Graphics.TOP);
                }
                g.setClipOver();
                if (textLineCount > 0) {
                    for (int i = 0; i < textLineCount; i++) {
                        g.drawString(str[i], Width >> 1, wordStartY + 10 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() * i, Graphics.HCENTER | Graphics.TOP);
                    }

                }
                return;
            }
        } else if (Qstate == 9) {
            // Shows say4, then hands say5 to state 10.
            if (img_say == null) {
                img_say = new Image[2];
                for (int i = 0; i < img_say.length; i++) {
                    try {
                        img_say[i] = Image.createImage("/" + (i + 13) + ".png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            g.setColor(0x000000);
            g.fillRect(0, 0, Width, Height);
            g.drawImage(bgTop, 0, 0, Graphics.TOP | Graphics.LEFT);
            Paint_MenuBoard(g, DeviceUtils.height - 85);
            DeviceImage img = DeviceImage.sprites[DeviceImage.SPR_DSJ][0];
            img.drawImage(g, DeviceUtils.width - img.width >> 1, dialogDSJ);
            isFinish = menuBoard_tick(true, 0);
            if (isFinish) {
                img = DeviceImage.sprites[DeviceImage.SPR_JJ1][0];
                img.drawImage(g, DeviceUtils.width - img.width >> 1, 70);
            }

            g.setColor(0x00ffffff);
            if (isFinish) {
                if (textWidth < Width) {
                    textWidth += smallFont.charWidth('大');
                } else {
                    textWidth = 0;
                    if (textLineCount < str.length) {
                        textLineCount++;
                        textHeight += smallFont.getHeight();
                    } else {
                        if (issay2) {
                            Qstate = 10;
                            str = parseTxt(say5, 150, smallFont, '|');
                        } else {
                            str = parseTxt(say2, 150, smallFont, '|');
                        }
                        issay2 = true;
                        Qtime = 0;
                        textLineCount = 0;
                        Qtime = 0;
                        textHeight = 0;
                        clipX = 0;
                        clipY = 0;
                        textWidth = 0;
                    }
                }
                if (textLineCount < str.length) {
                    if (Qtime % 3 == 2) {
                        g.drawImage(img_say[1], mouthX - 12, 122,
                                Graphics.TOP | Graphics.LEFT);
                    } // 闪动
                }
                g.setClip(clipX, clipY + wordStartY + 10, textWidth, textHeight + smallFont.getHeight());
                Qtime++;
                for (r_i = 0; r_i < str.length; r_i++) {
                    g.drawString(str[r_i], Width >> 1, wordStartY + 10 + r_i * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(),
                            Graphics.HCENTER | Graphics.TOP);
                }
                g.setClipOver();
                if (textLineCount > 0) {
                    for (int i = 0; i < textLineCount; i++) {
                        g.drawString(str[i], Width >> 1, wordStartY + 10 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() * i,
                                Graphics.HCENTER | Graphics.TOP);
                    }

                }
                return;
            }
        } else if (Qstate == 10) {
            // Shows say5, then hands say6 to state 11.
            if (img_say == null) {
                img_say = new Image[2];
                for (int i = 0; i < img_say.length; i++) {
                    try {
                        img_say[i] = Image.createImage("/" + (i + 13) + ".png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            g.setColor(0x000000);
            g.fillRect(0, 0, Width, Height);
            g.drawImage(bgTop, 0, 0, Graphics.TOP | Graphics.LEFT);
            Paint_MenuBoard(g, DeviceUtils.height - 85);
            DeviceImage img = DeviceImage.sprites[DeviceImage.SPR_DSJ][0];
            img.drawImage(g, DeviceUtils.width - img.width >> 1, dialogDSJ);
            isFinish = menuBoard_tick(true, 0);
            if (isFinish) {
                img = DeviceImage.sprites[DeviceImage.SPR_JJ1][0];
                img.drawImage(g, DeviceUtils.width - img.width >> 1, 70);
            }

            g.setColor(0x00ffffff);
            if (isFinish) {
                if (textWidth < Width) {
                    textWidth += smallFont.charWidth('大');
                } else {
                    textWidth = 0;
                    if (textLineCount < str.length) {
                        textLineCount++;
                        textHeight += smallFont.getHeight();
                    } else {
                        if (issay2) {
                            Qstate = 11;
                            str = parseTxt(say6, 150, smallFont,
                                    '|');
                        } else {
                            str = parseTxt(say2, 150, smallFont,
                                    '|');
                        }
                        issay2 = true;
                        Qtime = 0;
                        textLineCount = 0;
                        Qtime = 0;
                        textHeight = 0;
                        clipX = 0;
                        clipY = 0;
                        textWidth = 0;
                    }
                }
                if (textLineCount < str.length) {
                    if (Qtime % 3 == 2) {
                        g.drawImage(img_say[1], mouthX - 12, 122,
                                Graphics.TOP | Graphics.LEFT);
                    } // 闪动
                }
                g.setClip(clipX, clipY + wordStartY + 10, textWidth, textHeight + smallFont.getHeight());
                Qtime++;
                for (r_i = 0; r_i < str.length; r_i++) {
                    g.drawString(str[r_i], Width >> 1, wordStartY + 10 + r_i * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(), Graphics.HCENTER | Graphics.TOP);
                }
                g.setClipOver();
                if (textLineCount > 0) {
                    for (int i = 0; i < textLineCount; i++) {
                        g.drawString(str[i], Width >> 1, wordStartY + 10 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() * i,
                                Graphics.HCENTER | Graphics.TOP);
                    }

                }
                return;
            }
        } else if (Qstate == 11) {
            // Shows say6, then hands say7 to state 12.
            if (img_say == null) {
                img_say = new Image[2];
                for (int i = 0; i < img_say.length; i++) {
                    try {
                        img_say[i] = Image.createImage("/" + (i + 13) + ".png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            g.setColor(0x000000);
            g.fillRect(0, 0, Width, Height);
            g.drawImage(bgTop, 0, 0, Graphics.TOP | Graphics.LEFT);
            Paint_MenuBoard(g, DeviceUtils.height - 85);
            DeviceImage img = DeviceImage.sprites[DeviceImage.SPR_DSJ][0];
            img.drawImage(g, DeviceUtils.width - img.width >> 1, dialogDSJ);
            isFinish = menuBoard_tick(true, 0);
            if (isFinish) {
                img = DeviceImage.sprites[DeviceImage.SPR_JJ1][0];
                img.drawImage(g, DeviceUtils.width - img.width >> 1, 70);
            }

            g.setColor(0x00ffffff);
            if (isFinish) {
                if (textWidth < Width) {
                    textWidth += smallFont.charWidth('大');
                } else {
                    textWidth = 0;
                    if (textLineCount < str.length) {
                        textLineCount++;
                        textHeight += smallFont.getHeight();
                    } else {
                        if (issay2) {
                            Qstate = 12;
                            str = parseTxt(say7, 150, smallFont, '|');
                        } else {
                            str = parseTxt(say2, 150, smallFont, '|');
                        }
                        issay2 = true;
                        Qtime = 0;
                        textLineCount = 0;
                        Qtime = 0;
                        textHeight = 0;
                        clipX = 0;
                        clipY = 0;
                        textWidth = 0;
                    }
                }
                if (textLineCount < str.length) {
                    if (Qtime % 3 == 2) {
                        g.drawImage(img_say[1], mouthX - 12, 122, Graphics.TOP | Graphics.LEFT);
                    } // 闪动
                }
                g.setClip(clipX, clipY + wordStartY + 10, textWidth, textHeight + smallFont.getHeight());
                Qtime++;
                for (r_i = 0; r_i < str.length; r_i++) {
                    g.drawString(str[r_i], Width >> 1, wordStartY + 10 + r_i * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(), Graphics.HCENTER | Graphics.TOP);
                }
                g.setClipOver();
                if (textLineCount > 0) {
                    for (int i = 0; i < textLineCount; i++) {
                        g.drawString(str[i], Width >> 1,
                                wordStartY + 10 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() * i,
                                Graphics.HCENTER | Graphics.TOP);
                    }
                }
                return;
            }
        } else if (Qstate == 12) {
            // Shows say7. When it ends, Qstate becomes 13 without loading new text, and the next
            // call runs releas.
            if (img_say == null) {
                img_say = new Image[2];
                for (int i = 0; i < img_say.length; i++) {
                    try {
                        img_say[i] = Image.createImage("/" + (i + 13) + ".png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            g.setColor(0x000000);
            g.fillRect(0, 0, Width, Height);
            g.drawImage(bgTop, 0, 0, Graphics.TOP | Graphics.LEFT);
            Paint_MenuBoard(g, DeviceUtils.height - 85);
            DeviceImage img = DeviceImage.sprites[DeviceImage.SPR_DSJ][0];
            img.drawImage(g, DeviceUtils.width - img.width >> 1, dialogDSJ);
            isFinish = menuBoard_tick(true, 0);
            if (isFinish) {
                img = DeviceImage.sprites[DeviceImage.SPR_JJ1][0];
                img.drawImage(g, DeviceUtils.width - img.width >> 1, 70);
            }

            g.setColor(0x00ffffff);
            if (isFinish) {
                if (textWidth < Width) {
                    textWidth += smallFont.charWidth('大');
                } else {
                    textWidth = 0;
                    if (textLineCount < str.length) {
                        textLineCount++;
                        textHeight += smallFont.getHeight();
                    } else {
                        if (issay2) {
                            Qstate = 13;
                        } else {
                            str = parseTxt(say2, 150, smallFont, '|');
                        }
                        issay2 = true;
                        Qtime = 0;
                        textLineCount = 0;
                        Qtime = 0;
                        textHeight = 0;
                        clipX = 0;
                        clipY = 0;
                        textWidth = 0;
                    }
                }
                if (textLineCount < str.length) {
                    if (Qtime % 3 == 2) {
                        g.drawImage(img_say[1], mouthX - 12, 122, Graphics.TOP | Graphics.LEFT);
                    } // 闪动
                }
                g.setClip(clipX, clipY + wordStartY + 10, textWidth, textHeight + smallFont.getHeight());
                Qtime++;
                for (r_i = 0; r_i < str.length; r_i++) {
                    g.drawString(str[r_i], Width >> 1,
                            wordStartY + 10 + r_i * Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight(),
                            Graphics.HCENTER | Graphics.TOP);
                }
                g.setClipOver();
                if (textLineCount > 0) {
                    for (int i = 0; i < textLineCount; i++) {
                        g.drawString(str[i], Width >> 1, wordStartY + 10 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() * i,
                                Graphics.HCENTER | Graphics.TOP);
                    }
                }
                return;
            }
        } else if (Qstate == 13) {
            // Last step of the dialogue: ends the intro the same way the skip buttons do.
            releas();
        }
    }

    /**
     * Splits text into one-character lines and ignores lineWidth and font: "ab" gives {"a", "b"}
     * and an empty string gives an empty array. It prints the line count to standard error and
     * leaves it in lineNum.
     */
    public static String[] parseTxt(String text, int lineWidth, Font font) {
        lineNum = 0;
        Vector vector = new Vector();
        int offset = 0, maxLength = text.length();

        // 每个字符单独成为一行
        while (offset < maxLength) {
            lineNum++;
            int end = 1;

            if (offset < maxLength) {
                vector.addElement(text.substring(offset, offset + end));
                offset += end;
            }
        }

        int size = vector.size();
        System.err.println(size);
        String[] txt = new String[size];
        for (int i = 0; i < size; i++) {
            txt[i] = (String) vector.elementAt(i);
        }
        return txt;
    }

    /**
     * Wraps text into lines no wider than lineWidth in font, and also breaks at each newLine
     * character, which is dropped. A line grows one character at a time and ends either at a
     * newLine or at a character that would push its width past lineWidth; that character then
     * opens the next line. A line keeps at least one character even when that character alone is
     * too wide. With '|', "ab|cd" gives {"ab","cd"} and "ab||cd" gives {"ab","","cd"}.
     */
    public static String[] parseTxt(String text, int lineWidth, Font font,
                                    char newLine) {
        lineNum = 0;
        Vector vector = new Vector();
        int offset = 0, maxLength = text.length();

        while (offset < maxLength) {
            lineNum++;
            // A newLine at the start of a line becomes an empty line, so two in a row leave a
            // blank line. A single newLine at the very end of the text adds nothing.
            if (text.charAt(offset) == newLine) {
                vector.addElement("");
                offset++;
                continue;
            }
            int end = 1;
            boolean b = false;

            while (offset + end < maxLength) {
                if (text.charAt(offset + end) == newLine) {
                    vector.addElement(text.substring(offset, offset + end));
                    offset += end + 1;
                    b = true;
                    break;
                }
                // Measures the candidate line including the character at offset + end. If that
                // overflows, the line stops just before that character.
                if (font.charsWidth(text.toCharArray(), offset, end + 1) > lineWidth) {
                    vector.addElement(text.substring(offset, offset + end));
                    offset += end;
                    b = true;
                    break;
                }
                end++;
            }
            // The end of the text was reached without a break, so the rest becomes the last line.
            if (!b) {
                vector.addElement(text.substring(offset));
                break;
            }
        }

        int size = vector.size();
        String[] txt = new String[size];
        for (int i = 0; i < size; i++) {
            txt[i] = (String) vector.elementAt(i);
        }
        if (DeviceUtils.IsEnglishOrChinese) {
            // 英文单词被截断时在行尾加连字符
            for (int i = 0; i < size; i++) {
                if (txt[i].charAt(txt[i].length() - 1) != ' '
                        && txt[i].charAt(txt[i].length() - 1) != ','
                        && txt[i].charAt(txt[i].length() - 1) != '.'
                        && txt[i].charAt(txt[i].length() - 1) != '…'
                        && i + 1 < size && txt[i + 1].charAt(0) != ' '
                        && txt[i + 1].charAt(0) != '.'
                        && txt[i + 1].charAt(0) != '?'
                        && txt[i + 1].charAt(0) != ',') {
                    txt[i] += "-";
                }
            }
            return txt;
        } else {
            return txt;
        }
    }

    /**
     * 绘图
     */

    protected void paint(Graphics g) {
        // After releas, nothing is drawn at all, not even the black fill below.
        if (!isRun) {
            return;
        }
        g.setFont(smallFont);
        g.setColor(0x0000000);
        g.fillRect(0, 0, DeviceUtils.width, DeviceUtils.height);
        switch (scene) {
            case LOGO:
                // The background colour comes from logoColor by the same index, so both arrays
                // need at least LOGO_NUM entries.
                g.setColor(logoColor[curLogo]);

                g.fillRect(0, 0, DeviceUtils.width, DeviceUtils.height);
                // The shift binds after the subtraction, so the logo is centred at ((width −
                // logoWidth) / 2, (height − logoHeight) / 2).
                g.drawImage(logo[curLogo], DeviceUtils.width
                                - logo[curLogo].getWidth() >> 1, DeviceUtils.height
                                - logo[curLogo].getHeight() >> 1, Graphics.TOP
                                | Graphics.LEFT);
                if (firstLogotime == 0) {
                    firstLogotime = System.currentTimeMillis();
                }
                break;

            case SETTING:
                g.drawImage(settingBg, 0, 0, Graphics.TOP | Graphics.LEFT);
                // The board is centred vertically here. Its frames follow menuBoard_tick, which
                // tick calls for this scene.
                Paint_MenuBoard(g, DeviceUtils.height >> 1);
                if (isFinish) {
                    g.setColor(0xCFF00);
                    DeviceImage.sprites[DeviceImage.SPR_TOOLTIPS][3]
                            .drawImage(
                                    g,
                                    DeviceUtils.width
                                            - 12
                                            - 25,
                                    DeviceUtils.height - 28);
                    // Volume bar: Music[1] is drawn in full, then Music[0] over it, clipped to
                    // getVol()/7*5 px. Because of the integer division, volume 100 fills 70 px
                    // (14·5) and volume 60 fills 40 px (8·5).
                    int curX = (DeviceUtils.width >> 1)
                            - Music[1].getWidth() / 2;
                    g.drawImage(Music[1], curX, 140, Graphics.TOP
                            | Graphics.LEFT);
                    g.setClip(curX, 140, DeviceImage.getVol() / 7 * 5,
                            Music[1].getHeight());
                    g.drawImage(Music[0], curX, 140, Graphics.TOP
                            | Graphics.LEFT);
                    g.setClipOver();

                    // The arrow image is loaded on the first frame it is needed and drawn from the
                    // next one. Drawn mirrored (transform 2) at x 289 and unmirrored at x 174, it
                    // lines up with the 60×60 touch boxes at x 279 and x 154 that control_setting
                    // reads for raising and lowering the volume.
                    if (Point == null) {
                        try {
                            Point = Image.createImage("/M_JianTou.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        g.drawRegion(Point, 0, 0, Point.getWidth(), Point
                                .getHeight(), 2, 289, 152, Graphics.TOP
                                | Graphics.LEFT);
                        g.drawRegion(Point, 0, 0, Point.getWidth(), Point
                                .getHeight(), 0, 174, 152, Graphics.TOP
                                | Graphics.LEFT);
                    }

                    // Touch devices (islr) get the soft-key strip and a hint to touch the arrows;
                    // other devices get a hint to tilt the handset.
                    if (DeviceUtils.islr) {
                        DeviceUtils.paintMenu2Touch(g);
                        g.setColor(0xffffff);
                        g.drawString("请触摸左右箭头调整音量", DeviceUtils.width >> 1,
                                (DeviceUtils.height >> 1) + 80, Graphics.HCENTER
                                        | Graphics.TOP);
                    } else {
                        g.setColor(0xffffff);
                        g.drawString("请左右倾斜手机调整音量",
                                DeviceUtils.width >> 1,
                                (DeviceUtils.height >> 1) + 80, Graphics.HCENTER
                                        | Graphics.TOP);
                    }
                }
                break;

            // Yes/no prompt for gravity control, with the answers in the bottom corners.
            // controlGravty reads only soft-left or fire and soft-right, not touches.
            case GRAVTY:
                g.drawImage(settingBg, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                g.drawString("是否开启重力控制", DeviceUtils.width >> 1,
                        DeviceUtils.height >> 1, Graphics.HCENTER
                                | Graphics.TOP);
                g.drawString("是", 10, DeviceUtils.height - 10,
                        Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("否", DeviceUtils.width - 10, DeviceUtils.height
                        - 10, Graphics.RIGHT | Graphics.BOTTOM);
                break;

            case SKIP:
                try {
                    // RMS data is loaded once, on the first SKIP frame; wuyu stays false
                    // afterwards.
                    if (wuyu) {
                        GameStage.loadRMS();
                        wuyu = false;
                    }
                    // This screen uses a fixed 480×320 layout rather than DeviceUtils.width and
                    // height. Any exception, such as an image not yet loaded, leaves the frame
                    // partly drawn.
                    g.fillRect(0, 0, 480, 320);
                    g.drawImage(LookC, 240, 160, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(YesOrNo[0], 0, 320 - YesOrNo[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                    g.drawImage(YesOrNo[1], 480 - YesOrNo[1].getWidth(), 320 - YesOrNo[1].getHeight(), Graphics.TOP | Graphics.LEFT);
                } catch (Exception e) {
                }
                break;
            // Scene 2 has no tick handler. drawCG itself moves scene to 3 at the end of its last
            // state.
            case 2:
                drawCG(g, srcW, srcH);
                try {
                    // The skip button is loaded once and pinned to the top-right corner of a 480
                    // px wide layout. Touching it ends the intro through releas.
                    if (CGSkip == null)
                        CGSkip = Image.createImage("/skipCG.png");
                    g.drawImage(CGSkip, 480 - CGSkip.getWidth(), 0, Graphics.TOP
                            | Graphics.LEFT);
                    if (DeviceUtils.pressedPoi(480 - CGSkip.getWidth(), 0, CGSkip
                            .getWidth(), CGSkip.getHeight())) {
                        releas();
                    }
                } catch (Exception ex) {
                }
                break;
            // Scene 3 likewise advances only inside drawcg, which ends with releas at Qstate 13.
            case 3:
                drawcg(g, DeviceUtils.width, DeviceUtils.height);
                try {
                    if (CGSkip == null)
                        CGSkip = Image.createImage("/skipCG.png");
                    g.drawImage(CGSkip, 480 - CGSkip.getWidth(), 0, Graphics.TOP
                            | Graphics.LEFT);
                    if (DeviceUtils.pressedPoi(480 - CGSkip.getWidth(), 0, CGSkip
                            .getWidth(), CGSkip.getHeight())) {
                        releas();
                    }
                } catch (Exception e) {
                }
                break;
            case 4:
                // Centres img_say[0] (the shift binds after the subtraction) and shows the prompt
                // under it on frames where flashing_visible is true.
                g.drawImage(img_say[0], DeviceUtils.width >> 1, DeviceUtils.height - img_say[0].getHeight() >> 1, Graphics.HCENTER
                        | Graphics.TOP);
                if (flashing_visible) {
                    g.setColor(0xffffff);
                    g.drawString("按任意键继续", DeviceUtils.width >> 1,
                            DeviceUtils.height - 20, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            // Language selection: both backgrounds load once, then the dialog is re-initialised
            // with index 0 on every paint while this scene lasts.
            case CHANGLANGUAGE: {
                try {
                    if (ChangeLBg == null)
                        ChangeLBg = Image.createImage("/back1.png");
                    if (L_Bg == null)
                        L_Bg = Image.createImage("/L_bg.png");
                } catch (Exception ex) {
                }
                BriviroActivity.instance.mypDialog = 0;
                DeviceUtils.instance
                        .InitChangeLanguage(BriviroActivity.instance.mypDialog);

            }
            break;
        }
    }

    /**
     * Answers the gravity prompt. Soft-left or fire turns DeviceUtils.instance.smOpen on and
     * soft-right turns it off; either one moves scene from GRAVTY to SKIP. Any other input is
     * discarded when the buffer is cleared.
     */
    public void controlGravty() {

        if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_SOFT_LEFT) != 0
                || (DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_FIRE) != 0) {
            DeviceUtils.instance.smOpen = true;
            scene++;
        } else if ((DeviceUtils.inputBuffer & DeviceUtils.FF_KEY_SOFT_RIGHT) != 0) {
            DeviceUtils.instance.smOpen = false;
            scene++;
        }
        DeviceUtils.inputBuffer = 0;
    }

    /**
     * Runs one logic step for the current scene, then sleeps so the step lasts at least FPS (55)
     * ms. Work taking 20 ms is followed by a 35 ms sleep, and work taking 60 ms by no sleep.
     * Scenes 2, 3 and 4 do nothing here.
     */
    public void tick() {
        startTime = System.currentTimeMillis();

        switch (scene) {
            case LOGO:
                controlLogo();
                break;

            case SETTING:
                // Board step, blink and input run in this order, so control_setting sees the
                // isFinish value just computed.
                isFinish = menuBoard_tick(true, 0);
                controlFlash(); // 底框闪点
                control_setting();
                break;

            case GRAVTY:
                controlGravty();
                break;

            case SKIP:
                control_skip();
                break;

            case CHANGLANGUAGE: {
                // The language dialog is kept up while BriviroActivity.flag is set. Once the
                // flag reads false after the call, scene jumps to SKIP (1), bypassing LOGO,
                // SETTING and GRAVTY.
                if (BriviroActivity.flag) {
                    DeviceUtils.instance
                            .InitChangeLanguage(BriviroActivity.instance.mypDialog);
                    if (!BriviroActivity.flag) {
                        scene = SKIP;
                    }
                }

            }
            break;
        }
        time = System.currentTimeMillis();
        long frameTime = time - startTime;
        if (frameTime < FPS) {
            try {
                Thread.sleep(FPS - frameTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Arrow image for the volume screen; it is static and loaded lazily by paint.
     */
    public static Image Point;
    /**
     * Backdrop of the SETTING and GRAVTY screens, chosen by screen width in the constructor.
     */
    public Image settingBg;

    /**
     * Skip button image shared by scenes 2 and 3 and loaded the first time it is needed.
     */
    public Image CGSkip;

    /**
     * Board animation state. dialogBIndex is the frame, 0 to 6, and dialogLB and dialogRB are the
     * x positions of the left and right halves. dialogGL is the width of the centre line and
     * dialogGBH the height of the filled box, grown in frames 4 and 5. dialogDSJ is the y of the
     * SPR_DSJ sprite in the dialogue.
     */
    int dialogBIndex, dialogLB, dialogRB, dialogGL, dialogGBH,
            dialogDSJ;
    /**
     * Time of the last timed frame step. It is set on the first menuBoard_tick call and after each
     * step that waited BOARD_TIME; menuBoard_init does not reset it.
     */
    long lastBoardShow;

    /**
     * Advances the board one step. It returns true only when the board is fully open (isOpenBoard)
     * or fully closed, and false while it is still moving.
     */
    protected boolean menuBoard_tick(boolean isOpenBoard, int num) {
        boolean result = true;
        long time = System.currentTimeMillis();
        if (lastBoardShow == 0) {
            lastBoardShow = time;
        }
        if (isOpenBoard) {
            // The SPR_DSJ sprite drops 4 px per call, independently of the board, and does not
            // affect the result.
            if (dialogDSJ < -35) {
                dialogDSJ += 4;
            }
            // Each half travels width/2 from its starting spot; on a 480 px screen that is 240 px,
            // or 40 calls at 6 px. The clamps that follow absorb any overshoot when the distance
            // is not a multiple of 6.
            if (dialogLB < (DeviceUtils.width >> 1)
                    - DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0].width) {
                dialogLB += BoardSpeed;
            }
            if (dialogRB > DeviceUtils.width >> 1) {
                dialogRB -= BoardSpeed;
            }
            if (dialogLB > (DeviceUtils.width >> 1)
                    - DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0].width) {
                dialogLB = (DeviceUtils.width >> 1)
                        - DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0].width;
            }
            if (dialogRB < DeviceUtils.width >> 1) {
                dialogRB = DeviceUtils.width >> 1;
            }

            if (dialogRB == DeviceUtils.width >> 1) {
                switch (dialogBIndex) {
                    case 0:
                        dialogBIndex += 2;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        if (time - lastBoardShow > BOARD_TIME) {
                            dialogBIndex++;
                            lastBoardShow = time;
                        }
                        break;
                    case 4:
                        if (dialogGL < 146) {
                            dialogGL += lineSpeed;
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
                // True is returned only once frame 6 is reached; every earlier call reports false.
                if (dialogBIndex != 6) {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            // Closing runs the frames backwards. Frame 6 goes to 5, the box shrinks to 0, and the
            // line shrinks to 0. Frames 3 and 2 each step down after BOARD_TIME, with 2 going
            // straight to 0. Finally the halves slide outward 6 px per call, and only frame 0 with
            // the right half at or past the screen's right edge returns true.
            switch (dialogBIndex) {
                case 0:
                    if (dialogLB > -DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0].width) {
                        dialogLB -= BoardSpeed;
                    }
                    if (dialogRB < DeviceUtils.width) {
                        dialogRB += BoardSpeed;
                    }
                    if (dialogRB >= DeviceUtils.width) {
                        // Returns the true value set at the top, which marks the board as fully
                        // closed.
                        return result;
                    }
                    break;
                case 2:
                    if (time - lastBoardShow > BOARD_TIME) {
                        dialogBIndex -= 2;

                        lastBoardShow = time;
                    }
                    break;
                case 3:
                    if (time - lastBoardShow > BOARD_TIME) {
                        dialogBIndex--;

                        lastBoardShow = time;
                    }
                    break;
                case 4:
                    if (dialogGL > 0) {
                        dialogGL -= lineSpeed;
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
            result = false;
        }
        return result;
    }

    /**
     * Resets the board to its opening start: the left half just off the left edge (minus the width
     * of the SPR_ZD_D1 piece), the right half at the right edge, frame 0, and the line and box at
     * 0. With isOpenBoard false nothing changes. dialogDSJ is left for the caller to set.
     */
    protected void menuBoard_init(boolean isOpenBoard, int num) {
        if (isOpenBoard) {
            dialogLB = -DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0].width;
            dialogRB = DeviceUtils.width;
            dialogBIndex = 0;
            dialogGL = 0;
            dialogGBH = 0;
            isOpenMenuBoard = true;
        }
    }

    /**
     * Draws the board centred on row y for the current frame. In frame 0, the SPR_ZD_D1 halves sit
     * at dialogLB and dialogRB, each trailed outward by four SPR_ZD_D4 pieces. In frames 1–2, the
     * SPR_ZD_D2 halves meet at the centre. In frames 3–6, the SPR_ZD_D3 halves sit at the centre;
     * frame 4 adds the line, frame 5 the filled box, and frame 6 two SPR_ZD_D5 pieces.
     */
    protected void Paint_MenuBoard(Graphics g, int y) {
        int i = 0, tempx = 0;
        DeviceImage img;
        switch (dialogBIndex) {
            case 0:
                img = DeviceImage.sprites[DeviceImage.SPR_ZD_D1][1];
                img.drawImage(g, dialogLB, y - (img.height >> 1));
                tempx = img.width;
                img = DeviceImage.sprites[DeviceImage.SPR_ZD_D4][1];
                // Left trail: piece i sits (i + 1) piece widths left of dialogLB, so the four
                // pieces extend leftward from the half.
                for (i = 0; i < 4; i++) {
                    img.drawImage(g, dialogLB - (i + 1) * img.width, y - (img.height >> 1));
                }
                img = DeviceImage.sprites[DeviceImage.SPR_ZD_D1][0];
                img.drawImage(g, dialogRB, y - (img.height >> 1));
                tempx = img.width;
                img = DeviceImage.sprites[DeviceImage.SPR_ZD_D4][0];
                for (i = 0; i < 4; i++) {
                    // The right trail starts after the half's own width (tempx), with piece i at
                    // dialogRB + tempx + i·width.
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
                // The trails still follow dialogLB and dialogRB, which hold their clamped centre
                // values by now, but tempx is now the SPR_ZD_D2 width.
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
                    // The line spans dialogGL centred on the screen, from (width − dialogGL)/2 to
                    // (width + dialogGL)/2; at 480 px with dialogGL 152 that is 164 to 316.
                    g.drawLine(DeviceUtils.width - dialogGL >> 1, y, DeviceUtils.width + dialogGL >> 1, y);
                } else if (dialogBIndex == 5) {
                    g.setColor(0x62013);
                    // The box is dialogGL wide and dialogGBH tall, centred on y; the line is not
                    // drawn in this frame.
                    g.fillRect(DeviceUtils.width - dialogGL >> 1, y - (dialogGBH >> 1), dialogGL, dialogGBH);
                } else if (dialogBIndex == 6) {
                    img = DeviceImage.sprites[DeviceImage.SPR_ZD_D5][0];
                    // Frame 6 places SPR_ZD_D5 slot 0 ending at row y and slot 1 starting at it,
                    // both at the line's left end.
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
                    // In these frames the left trail is placed from the centre (width/2 − tempx)
                    // instead of from dialogLB.
                    img.drawImage(g, (DeviceUtils.width >> 1) - tempx - (i + 1) * img.width, y - (img.height >> 1));
                }
                img = DeviceImage.sprites[DeviceImage.SPR_ZD_D4][0];
                for (i = 0; i < 4; i++) {
                    img.drawImage(g, dialogRB + tempx + img.width * i, y - (img.height >> 1));
                }
                break;
        }
    }

    /**
     * Draws one 47×57 frame of the imgxing strip at (x, y) by clipping to that box and shifting
     * the strip left by frame·47. shanID cycles 0, 1, 2 on each call; ID 0 uses frames 0–2 and any
     * other ID uses frames 3–5. For example, ID 1 with shanID 1 shows frame 4 at a strip offset of
     * −188. Anchor 0 counts as TOP|LEFT.
     */
    public void drawshan(Graphics g, int ID, int x, int y) {
        if (ID == 0) {
            shanID++;// 脉动
            if (shanID > 2) {
                shanID = 0;
            }
            g.setClip(x + 0, y + 0, 47, 57);
            g.drawImage(imgxing, 0 - shanID * 47 + x, y + 0, 0);
            g.setClipOver();
        } else {
            shanID++;// 脉动

            if (shanID > 2) {
                shanID = 0;
            }
            g.setClip(x + 0, y + 0, 47, 57);
            g.drawImage(imgxing, 0 - (shanID + 3) * 47 + x, y + 0, 0);
            g.setClipOver();
        }
    }

    public void drawShiZi(Graphics g, int x, int y) {
        g.setColor(0x00ff00);
        if (CGstate < 5) {
            g.drawLine(srcW / 2 + x, 0, srcW / 2 + x, srcH);
            g.drawLine(0, srcH / 2 + y + 5, srcW, srcH / 2 + y + 5);
        } else {
            zid++;// 脉动
            if (zid > 1000) {
                zid = 0;
            }
            if (zid % 2 == 1) {
                g.drawLine(srcW / 2 + x, 0, srcW / 2 + x, srcH);
                g.drawLine(0, srcH / 2 + y + 5, srcW, srcH / 2 + y + 5);
            }
        }

        g.setColor(0x000000);// 上下覆盖
        // Each bar is (srcH − map height)/2 tall, so with srcH 320 and a 200 px map the bars are
        // 60 px, hiding the crosshair outside the map band.
        g.fillRect(0, 0, srcW, (srcH - imgditu[0].getHeight()) / 2);
        g.fillRect(0, srcH - (srcH - imgditu[0].getHeight()) / 2, srcW, (srcH - imgditu[0].getHeight()) / 2);
    }

    /**
     * Draws one frame of the opening map sequence on a black screen and advances CGstate. breakY,
     * xingX and xingY serve as each state's counters and are reset at every hand-over. Anchors are
     * MIDP constants: 36 is BOTTOM|LEFT, 40 is BOTTOM|RIGHT, 17 is TOP|HCENTER, and 0 counts as
     * TOP|LEFT. The last state moves scene to 3 with Qstate 5, handing over to drawcg.
     */
    public void drawCG(Graphics g, int srcW, int srcH) {
        g.setColor(0x000000);
        g.fillRect(0, 0, srcW, srcH);
        // In states 0 and 1, imgCGbreak is drawn bottom-left at srcH + breakY, so a positive
        // breakY pushes it below the bottom edge; state 0 lowers breakY by 10 per frame until it
        // reaches 0.
        if (CGstate < 2) {
            g.drawImage(imgCGbreak, 0, breakY + srcH, 36);
        }
        switch (CGstate) {
            case 0:// 流星进入画面
                // State 0 moves the meteor 20 px right and 10 px down per frame. Once it passes
                // the right edge, state 1 starts with the meteor at (srcW, srcH/2).
                xingX += 20;
                xingY += 10;
                if (breakY > 0)
                    breakY -= 10;
                drawshan(g, 0, xingX, xingY);
                if (xingX > srcW) {
                    CGstate = 1;
                    xingX = srcW;
                    xingY = srcH / 2;
                    breakY = 0;
                }
                break;
            case 1:// 流星离开画面
                // State 1 brings the meteor back 15 px left and 5 px down per frame until it
                // reaches the middle. Starting at 480 on a 480 px screen, it is drawn for 15
                // frames and switches on the 16th, when xingX reaches 240.
                xingX -= 15;
                xingY += 5;
                if (xingX > srcW / 2) {
                    drawshan(g, 1, xingX, xingY);
                } else {
                    CGstate = 2;
                    xingX = 0;
                    xingY = 0;
                    breakY = 0;
                }
                break;
            case 2:// 切换地图1
                // All layers share the map band, whose top is (srcH − h)/2 and bottom is srcH
                // minus that, h being the height of imgditu[0]. The base map is anchored
                // bottom-right at the screen's right edge.
                g.drawImage(imgditu[0], srcW, srcH
                        - (srcH - imgditu[0].getHeight()) / 2, 40);// 基地
                g.drawImage(imgditu[3], srcW - 10, srcH
                        - (srcH - imgditu[0].getHeight()) / 2 - 20, 40);// 建筑
                g.drawImage(imgditu[4], 40, (srcH - imgditu[0].getHeight())
                        / 2 + 20, 0);
                g.drawImage(imgditu[2], srcW / 2 - 20, srcH
                        - (srcH - imgditu[0].getHeight()) / 2 - 20, 17);
                g.setColor(0x000000);// 上下覆盖
                // A black sheet covering everything below top + breakY is lowered 10 px per frame,
                // wiping the map in from the top. A 200 px tall map is fully shown after 20
                // frames.
                g.fillRect(0, (srcH - imgditu[0].getHeight()) / 2 + breakY,
                        srcW, srcH);
                if (breakY < imgditu[0].getHeight()) {
                    breakY += 10;
                } else {
                    CGstate = 3;
                    breakY = 0;
                }
                break;
            case 3:// 显示文字
                g.drawImage(imgditu[0], srcW, srcH
                        - (srcH - imgditu[0].getHeight()) / 2, 40);// 基地
                g.drawImage(imgditu[3], srcW - 10, srcH
                        - (srcH - imgditu[0].getHeight()) / 2 - 20, 40);// 建筑
                g.drawImage(imgditu[4], 40, (srcH - imgditu[0].getHeight())
                        / 2 + 20, 0);
                g.drawImage(imgditu[2], srcW / 2 - 20, srcH
                        - (srcH - imgditu[0].getHeight()) / 2 - 20, 17);
                // The place name is typed in by widening a 30 px tall clip from srcW/2 − 60 by 5
                // px per frame up to 140 (28 frames), then by 1 px per frame. In that second phase
                // the text is drawn again, with a trailing bar on even values. Past 155 (16 more
                // frames) state 4 starts. The English text is used when IsEnglishOrChinese is set,
                // otherwise the traditional or simplified Chinese text according to
                // GameStage.fanti.
                g.setClip(srcW / 2 - 60, srcH / 2 + 10, breakY, 30);
                g.setColor(0x00ff00);
                g.drawString(DeviceUtils.IsEnglishOrChinese ? "Russia, Siberia"
                                : (GameStage.fanti ? "俄羅斯 西伯利亞" : "俄罗斯 西伯利亚"),
                        srcW / 2 - 60, (srcH / 2) + 10, 0);
                if (breakY < 140) {
                    breakY += 5;
                } else {
                    breakY++;
                    g.setColor(0x00ff00);
                    if (breakY % 2 == 1) {// 文字显示完整
                        g.drawString(
                                DeviceUtils.IsEnglishOrChinese ? "Russia, Siberia"
                                        : (GameStage.fanti ? "俄羅斯 西伯利亞"
                                        : "俄罗斯 西伯利亚"), srcW / 2 - 60,
                                (srcH / 2) + 10, 0);
                    } else {
                        g.drawString(DeviceUtils.IsEnglishOrChinese? "Russia, Siberia |"
                                        : (GameStage.fanti ? "俄羅斯 西伯利亞|"
                                        : "俄罗斯 西伯利亚|"), srcW / 2 - 60,
                                (srcH / 2) + 10, 0);
                    }

                    if (breakY > 155) {
                        CGstate = 4;
                        breakY = 0;
                    }
                }
                g.setClipOver();
                break;
            case 4:// 切换地图2
                // All layers move right by breakY, 5 px per frame, panning the view toward the
                // map's left part until breakY reaches the image width minus srcW. With an 800 px
                // map on a 480 px screen the pan is 320 px: 63 steps reach 315, and the next frame
                // pins breakY at 320 and enters state 5.
                g.drawImage(imgditu[0], breakY + srcW, srcH
                        - (srcH - imgditu[0].getHeight()) / 2, 40);// 基地
                g.drawImage(imgditu[3], srcW - 10 + breakY, srcH
                        - (srcH - imgditu[0].getHeight()) / 2 - 20, 40);// 建筑
                g.drawImage(imgditu[4], breakY + 40, (srcH - imgditu[0].getHeight()) / 2 + 20, 0);
                g.drawImage(imgditu[2], srcW / 2 - 20 + breakY, srcH
                        - (srcH - imgditu[0].getHeight()) / 2 - 20, 17);

                if (breakY < (imgditu[0].getWidth() - srcW) - 5) {
                    breakY += 5;
                } else {
                    breakY = imgditu[0].getWidth() - srcW;
                    CGstate = 5;
                    xingX = 0;
                    xingY = 0;
                }
                // The crosshair stays centred here because xingX and xingY are 0 in this state.
                drawShiZi(g, xingX, xingY);// 十字符
                break;
            case 5:// 画面拉开
                // The base map is now drawn top-left at x 0, the same spot where the pan ended,
                // and imgditu[1] is drawn over the crosshair.
                g.drawImage(imgditu[0], 0, DeviceUtils.height - imgditu[0].getHeight() >> 1, 0);// 基地
                g.drawImage(imgditu[3], srcW - 10 + breakY, srcH - (srcH - imgditu[0].getHeight()) / 2 - 20, 40);// 建筑
                g.drawImage(imgditu[4], breakY + 40, (srcH - imgditu[0].getHeight()) / 2 + 20, 0);
                g.drawImage(imgditu[2], srcW / 2 - 20 + breakY, srcH - (srcH - imgditu[0].getHeight()) / 2 - 20, 17);
                drawShiZi(g, 0, 0);// 十字符
                g.drawImage(imgditu[1], 0, DeviceUtils.height - imgditu[0].getHeight() >> 1, 0);

                // After a 20-frame pause, a black sheet grows down from the top of the band 10 px
                // per frame. When it covers the map height, the counters reset and drawcg takes
                // over at Qstate 5 in scene 3.
                xingX++;
                if (xingX > 20) {
                    g.setColor(0x000000);// 上下覆盖
                    g.fillRect(0, (srcH - imgditu[0].getHeight()) / 2, srcW, xingY);
                    if (xingY < imgditu[0].getHeight()) {
                        xingY += 10;
                    } else {
                        xingX = 0;
                        xingY = 0;
                        breakY = 0;
                        Qstate = 5;
                        scene++;
                    }
                }
                break;
        }
    }
/*===============================CG===================================*/

    public int CGstate;
    /**
     * Screen size captured by the constructor and passed to drawCG; drawShiZi reads these fields
     * as well.
     */
    public int srcW, srcH;
    public Image imgCGbreak;
    public Image imgxing;
    public Image[] imgditu;
    /**
     * Meteor position in drawCG states 0–1, and the pause and sheet counters in state 5. They are
     * static, so every CG instance shares them.
     */
    public static int xingX, xingY;
    public static boolean isCG = false;
    /**
     * Frame counter shared by both variants of drawshan, so mixing IDs continues the same 0, 1, 2
     * cycle.
     */
    public int shanID;

    /**
     * Loads an image from a resource path. On failure it prints the file name and returns null
     * instead of throwing.
     */
    public Image getImage(String filename) {
        Image image = null;
        try {
            image = Image.createImage(filename);
        } catch (Exception e) {
            System.out.println("create" + filename + "error!");
        }
        return image;
    }
}
