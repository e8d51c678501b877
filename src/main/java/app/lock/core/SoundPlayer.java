/*
 * Singleton that holds a fixed table of ten alert sounds and plays one of them through a single
 * MediaPlayer. The on/off switch, selected index and volume level are read from AppLockPreferences
 * once, at construction. Each setter writes its value back. playSound does nothing until
 * createPlayer has run, and again after releasePlayer until the next createPlayer.
 */
package app.lock.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import util.AppContext;
import util.CollectionUtils;
import util.Logger;

import tool.app.safe.applocker.R;

import app.lock.guide.AppLockPreferences;

import app.locker.model.TimeRange;

public class SoundPlayer {
    private static volatile SoundPlayer instance;

    /**
     * Indexes 0 to 9, in insertion order, are the indexes used by playSound, getSound and the
     * saved default index. For each entry, getStart() is the string resource used as the name and
     * getEnd() the raw resource that is played.
     */
    private final List<TimeRange> sounds = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private int defaultSoundIndex;
    private int volumeLevel;
    private boolean soundOn;

    private SoundPlayer() {
        sounds.add(new TimeRange(R.string.birds, R.raw.sound_001_birds, 4310));
        sounds.add(new TimeRange(R.string.meow, R.raw.sound_002_meow, 1672));
        sounds.add(new TimeRange(R.string.scream, R.raw.sound_003_scream, 2429));
        sounds.add(new TimeRange(R.string.alarm, R.raw.sound_004_alarm, 5512));
        sounds.add(new TimeRange(R.string.cry, R.raw.sound_005_cry, 3344));
        sounds.add(new TimeRange(R.string.laugh, R.raw.sound_006_laugh, 3944));
        sounds.add(new TimeRange(R.string.shutter, R.raw.sound_007_shutter, 4650));
        sounds.add(new TimeRange(R.string.oh_no, R.raw.sound_008_no, 2168));
        sounds.add(new TimeRange(R.string.monster, R.raw.sound_009_monster, 4075));
        sounds.add(new TimeRange(R.string.crow, R.raw.sound_010_crow, 1411));
        this.soundOn = AppLockPreferences.getInstance().isAlertInIncorrectEnabled();
        this.defaultSoundIndex = AppLockPreferences.getInstance().getAlertInIncorrectIndex();
        this.volumeLevel = AppLockPreferences.getInstance().getAlertInIncorrectErrorTimes();
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public int getVolume() {
        return this.volumeLevel;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getSoundCount() - 1.
     */
    public TimeRange getSound(int i6) {
        return this.sounds.get(i6);
    }

    public int getSoundCount() {
        return CollectionUtils.size(this.sounds);
    }

    public int getDefaultSoundIndex() {
        return this.defaultSoundIndex;
    }

    /**
     * Returns -1 for an entry not in the table; matching uses TimeRange's equality.
     */
    public int indexOfSound(TimeRange timeRange) {
        return this.sounds.indexOf(timeRange);
    }

    public boolean isSoundOn() {
        return this.soundOn;
    }

    public void playDefaultSound() {
        playSound(this.defaultSoundIndex);
    }

    /**
     * i6 must be a valid index, because sounds.get runs outside the try. A sound that is already
     * playing is stopped and replaced.
     */
    public void playSound(int i6) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
        AssetFileDescriptor openRawResourceFd = getContext().getResources().openRawResourceFd(this.sounds.get(i6).getEnd());
        if (openRawResourceFd == null) {
            return;
        }
        try {
            // reset returns the player to its idle state, so a new data source can be set after an
            // earlier sound. prepare is synchronous, so start follows at once. Any failure in this
            // block is ignored and nothing plays.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
            this.mediaPlayer.prepare();
            if (Logger.DEBUG) {
                Logger.debug("AlexLog", "名字 = " + getContext().getResources().getString(this.sounds.get(i6).getStart()) + " 时长 = " + this.mediaPlayer.getDuration());
            }
            this.mediaPlayer.start();
            openRawResourceFd.close();
        } catch (Exception e3) {
        }
    }

    /**
     * Replaces the reference without releasing a player that already exists.
     */
    public void createPlayer() {
        this.mediaPlayer = new MediaPlayer();
    }

    /**
     * Each setter updates the field and persists it at once, so the constructor reads it back in a
     * later process.
     */
    public void setSoundOn(boolean z3) {
        this.soundOn = z3;
        AppLockPreferences.getInstance().setAlertInIncorrectEnabled(this.soundOn);
    }

    public void setVolume(int i6) {
        this.volumeLevel = i6;
        AppLockPreferences.getInstance().setAlertInIncorrectErrorTimes(this.volumeLevel);
    }

    public void setDefaultSoundIndex(int i6) {
        this.defaultSoundIndex = i6;
        AppLockPreferences.getInstance().setAlertInIncorrectIndex(this.defaultSoundIndex);
    }

    /**
     * Nulls the reference so later playSound calls return early until createPlayer runs again.
     */
    public void releasePlayer() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
