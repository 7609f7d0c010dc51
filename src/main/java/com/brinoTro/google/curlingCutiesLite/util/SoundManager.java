/*
 * Static sound layer in which init must run first, because it stores the context every other call
 * uses and creates the pool. An effect plays only after preloadAllEffect has recorded its sound
 * id, so an effect played before that, or after releaseAllEffect, is skipped without a sound.
 * Background music keeps one MediaPlayer for the current track and replaces it when another track
 * is asked for. Every method is synchronized on the class.
 */
package com.brinoTro.google.curlingCutiesLite.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.brinoTro.google.curlingCutiesLite.R;

import java.util.HashMap;

/** Effects in one SoundPool, the current BGM in one looping MediaPlayer, and the saved sound flag. */
public class SoundManager {
	private static final String PREFS = "Options";
	private static final String KEY_SOUND = "SoundOn";

	private static final int[] EFFECTS = { R.raw.eff_bomb, R.raw.eff_button, R.raw.eff_coin,
			R.raw.eff_control, R.raw.eff_frozen, R.raw.eff_gameover, R.raw.eff_hit_fast,
			R.raw.eff_hit_slow, R.raw.eff_levelclear, R.raw.eff_out, R.raw.eff_pause,
			R.raw.eff_ready, R.raw.eff_shoot, R.raw.eff_skill_hover, R.raw.eff_skill_powerup,
			R.raw.eff_skill_quickstop, R.raw.eff_skill_quickturn, R.raw.eff_skill_shield };

	private static Context mContext;
	private static SoundPool soundPool;
	/** resId -> soundId, and resId -> last streamId */
	private static final HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private static final HashMap<Integer, Integer> streamIds = new HashMap<Integer, Integer>();
	private static boolean allEffectLoaded = false;

	private static MediaPlayer bgm;
	private static int bgmResId;

	private static boolean soundOn = true;

	public static synchronized void init(Context context) {
		mContext = context;
		if (soundPool == null) {
			// At most 8 effects sound together; past that, SoundPool stops one of them by
			// priority.
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		}
		// The saved flag is read on each init, so a toggle from an earlier run is honoured; the
		// default is on.
		soundOn = prefs().getBoolean(KEY_SOUND, true);
	}

	private static SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized boolean isSoundOn() {
		return soundOn;
	}

	public static synchronized void toggleSound() {
		soundOn = !soundOn;
		prefs().edit().putBoolean(KEY_SOUND, soundOn).commit();
		if (soundOn) resumeBGM();
		else pauseBGM();
	}

	/** Starts the track looping even when sound is off; the callers pause it then. */
	public static synchronized void playBGM(int resId) {
		// Asking for the same track again only resumes it if paused, keeping its position; a
		// different track releases the old player first.
		if (bgm == null || bgmResId != resId) {
			releaseAllBGM();
			bgm = MediaPlayer.create(mContext, resId);
			// The old player is already released, so if create fails, no music plays.
			if (bgm == null) return;
			bgmResId = resId;
			bgm.setLooping(true);
		}
		if (!bgm.isPlaying()) bgm.start();
	}

	public static synchronized void pauseBGM() {
		if (bgm != null && bgm.isPlaying()) bgm.pause();
	}

	public static synchronized void resumeBGM() {
		if (bgm != null && !bgm.isPlaying()) bgm.start();
	}

	public static synchronized void releaseAllBGM() {
		if (bgm != null) bgm.release();
		bgm = null;
		bgmResId = 0;
	}

	public static synchronized void playEffect(int resId) {
		Integer soundId = soundIds.get(resId);
		if (!soundOn || soundPool == null || soundId == null) return;
		// Only the latest stream per resource is kept, so stopEffect stops the most recent play of
		// it and not earlier overlapping ones.
		streamIds.put(resId, soundPool.play(soundId, 1f, 1f, 1, 0, 1f));
	}

	public static synchronized void stopEffect(int resId) {
		Integer streamId = streamIds.get(resId);
		if (soundPool != null && streamId != null) soundPool.stop(streamId);
	}

	public static synchronized boolean isAllEffectLoaded() {
		return allEffectLoaded;
	}

	public static synchronized void preloadAllEffect() {
		if (soundPool == null) return;
		for (int resId : EFFECTS) {
			// load works asynchronously: the id is recorded at once, but a play right afterwards
			// may be silent until loading finishes.
			soundIds.put(resId, soundPool.load(mContext, resId, 1));
		}
		allEffectLoaded = true;
	}

	public static synchronized void releaseAllEffect() {
		if (soundPool != null) soundPool.release();
		// Effects can be loaded again only after init creates a new pool.
		soundPool = null;
		soundIds.clear();
		streamIds.clear();
		allEffectLoaded = false;
	}
}
