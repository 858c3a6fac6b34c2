/*
 * Wraps an Android SoundPool. initSounds must run first to create the pool and store the context.
 * After that, loadSfx or loadSfxs load resources and record, for each caller key, the id that
 * SoundPool returned, which play then looks up. destroy releases the pool and clears that map,
 * after which the one-argument play returns without playing because the pool is null.
 */
package com.melsalia.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.melsalia.utils.TLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SichuanMjSoundPool {
	private SoundPool soundPool;
	private Context context;
	private HashMap loadedSoundIds = new HashMap();
	int volume;

	public void destroy() {
		context = null;
		soundPool.release();
		soundPool = null;
		loadedSoundIds.clear();
		soundPool = null;
	}

	public void initSounds(Context context) {
		this.context = context;
		// Allows up to 10 simultaneous streams on the music stream; the last argument is
		// SoundPool's sample-rate quality.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		AudioManager audioMgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// 获取当前音量
		volume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void loadSfx(int resId, int soundID) {
		int loadId = soundPool.load(context, resId, soundID);
		loadedSoundIds.put(soundID, loadId);
	}

	public void loadSfxs(Map soundMap) {
		Set set = soundMap.keySet();
		if (set.size() > 0) {
			for (Iterator iter = set.iterator(); iter.hasNext();) {
				Integer soundID = (Integer) iter.next();
				int resId = (Integer) soundMap.get(soundID);
				int loadId = soundPool.load(context, resId, 1);
				// Only keys whose load returned a positive id are recorded; the one-argument play
				// skips any key left out.
				if (loadId > 0) {
					loadedSoundIds.put(soundID, loadId);
					TLog.e("sound", "导入成功id=" + soundID);
				} else {
					TLog.e("sound", "导入失败id=" + soundID);
				}
			}
		}
	}

	// 播放一次
	public void play(int soundID) {
		if (soundPool == null) {
			return;
		}
		if (loadedSoundIds == null) {
			return;
		}
		if (!loadedSoundIds.containsKey(soundID)) {
			return;
		}
		// 重新获取音量
		AudioManager audioMgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		volume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		TLog.e("sound", "play:" + soundID + "," + loadedSoundIds.get(soundID));
		// Plays at full left and right gain with priority 1, loop 0 so it plays once, and normal
		// rate 1.0.
		soundPool.play((Integer) (loadedSoundIds.get(soundID)), 1.0f, 1.0f, 1,
				0, 1.0f);
	}

	public void play(int soundID, int loop) {
		soundPool.play((Integer) (loadedSoundIds.get(soundID)),
				1.0f, 1.0f, 1, loop, 1.0f);
	}
}
