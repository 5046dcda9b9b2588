/*
 * Plays short sound effects through one shared SoundPool. getInstance builds the single instance,
 * and its constructor preloads one sample under SOUND_MESSAGE_NOTICE. load adds more samples under
 * caller-chosen numbers. play looks a number up in soundPoolMap and plays it at the current
 * music-stream volume. replease frees the pool and drops the instance.
 */
package com.dh.m3g.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dh.mengsanguoolex.R;

import java.util.HashMap;

public class M3GSoundPoolUtil {

	public static final int SOUND_MESSAGE_NOTICE = 1;
	public static final int SOUND_OFF = 2;
	public static final int SOUND_ON = 3;
	public static final int SOUND_PLAY_END = 4;
	
	M3GSoundPoolUtil(Context context) 
	{
		//对象初始化
		this.context = context;	
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		audioMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		//加载音效
		onCreate();
		
	}
	private static M3GSoundPoolUtil instance;
	private int streamVolume;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private AudioManager audioMgr;// 声音管理器
	private Context context;
	/**
	 * Only the first context passed is kept; later calls return the existing instance until
	 * replease clears it.
	 */
	public static M3GSoundPoolUtil getInstance(Context context)
	{
		if (instance == null) 
		{
			instance = new M3GSoundPoolUtil(context);
		}
		return instance;
	}

	public void onCreate() 
	{
		soundPoolMap.put(SOUND_MESSAGE_NOTICE, soundPool.load(context,
				R.raw.on, SOUND_MESSAGE_NOTICE));
	}
	public void load(int soundId, int sound) {
		// soundId 为音频资源，sound 为分配的音效编号
		// 加载音频文件和分配的编号
		soundPoolMap.put(sound, soundPool.load(context, soundId, SOUND_MESSAGE_NOTICE));
	}

	// 播放声音
	public void play(int sound, int number) {
		// 播放指定编号的声音
		// 获取当前音量
		streamVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The number must have been loaded first, or get returns null and unboxing it throws;
		// number is passed to SoundPool as the loop count.
		soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 0,
				number, 1);
	}
	public void replease() {
		soundPoolMap.clear();
		soundPool.release();
		if (instance == this) {
			instance = null;
		}
	}

}
