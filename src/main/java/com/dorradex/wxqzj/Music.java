/*
 * Loads and plays the game's short sound effects through one shared Music instance. The effects
 * are weapon fire, the weapon-switch cue and the item-pickup cue. Each effect gets its own
 * single-slot MySoundPool, built by an init method from an Android raw resource and then played
 * through slot 0. Every play call checks the DeviceImage.bass_playing flag and stays silent when
 * it is false. An effect must be initialized before it is played.
 */
package com.dorradex.wxqzj;

import javax.microedition.media.MySoundPool;
import javax.microedition.media.Player;

public class Music {
    /**
     * Other classes reach the sound effects through this single static instance.
     */
    public static Music MyMusic = new Music();
    MySoundPool[] sound;
    public Player[] bass_soundXiao = new Player[6];
    public String SoundXiaoName[] = { "putong.mp3", "jiqiang.mp3", "leishe.mp3",
            "penhuo.mp3", "baozha.mp3", "daodan.mp3" };
    /**
     * The index order matches the weapon constants below, so a weapon's constant picks its fire
     * sound here.
     */
    int[] whichSound = { R.raw.putong, R.raw.jiqiang, R.raw.leishe, R.raw.penhuo,
            R.raw.baozha, R.raw.daodan };
    MySoundPool[] sound1;
    MySoundPool sound2;
    /**
     * These switch cues use the same weapon indices as whichSound.
     */
    int[] ChangWeapon = { R.raw.shot_gun, R.raw.heavy_machine_gun,
            R.raw.lazer_gun, R.raw.flame_shot, R.raw.super_grenade,
            R.raw.rocket_launcher };

    public final int NormalGun = 0;
    public final int Gun = 1;
    public final int Laser = 2;
    public final int Flamethrower = 3;
    public final int GRENADE = 4;
    public final int Missile = 5;

    public Music() {
        // Each pool slot stays null until its init method runs for that index.
        sound = new MySoundPool[6];
        sound1 = new MySoundPool[6];
    }

    public void InitSoundXiao(int weapontype) {
        try {
            // Each call builds a new pool and replaces any earlier one at that index. Exceptions
            // are swallowed, so a failed load is silent.
            sound[weapontype] = new MySoundPool(1);
            sound[weapontype].put(0,
                    BriviroActivity.instance.getApplicationContext(),
                    whichSound[weapontype], 1);
        } catch (Exception e) {
        }
    }

    public void initChangeWeapon(int which) {
        // An index at or past the array length is ignored.
        if (which < sound1.length) {
            sound1[which] = new MySoundPool(1);
            sound1[which].put(0,
                    BriviroActivity.instance.getApplicationContext(),
                    ChangWeapon[which], 1);
        }
    }

    public void playSoundChangeWeapon(int which) {
        if (which < sound1.length) {
            // The cue plays only while the bass_playing flag is set.
            if (DeviceImage.bass_playing) {
                sound1[which].playSound(0, 0, 1, BriviroActivity.instance);
            }
        }
    }

    // 吃道具音效
    public void InitChiDaoJu() {
        sound2 = new MySoundPool(1);
        sound2.put(0, BriviroActivity.instance.getApplicationContext(),
                R.raw.tm_chidaoju, 1);
    }

    public void PlayChiDaoJu() {
        if (DeviceImage.bass_playing) {
            sound2.playSound(0, 0, 1, BriviroActivity.instance);
        }
    }

    public void closeSoundXiao(int weapontype) {
        try {
            // After closing, the slot is cleared so a repeat call does nothing.
            if (bass_soundXiao[weapontype] != null) {
                bass_soundXiao[weapontype].close();
                bass_soundXiao[weapontype] = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * The catch also swallows the error from playing a slot that was never initialized, so nothing
     * plays.
     */
    public void PlaySoundXiao(int weapontype) {
        try {
            if (DeviceImage.bass_playing) {
                sound[weapontype].playSound(0, 0, 1,
                        BriviroActivity.instance);
            }
        } catch (Exception ex) {
        }
    }
}
