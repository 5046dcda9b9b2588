/*
 * Plays a named file from the audio folder under the SD path with one MediaPlayer. Each
 * startPalying reuses that player, stopPlaying halts it, and destroyPlayer releases it and clears
 * the reference, so destroyPlayer must be the last call.
 */
package com.dh.m3g.audio;

import android.media.MediaPlayer;

import com.dh.m3g.sdk.FileCacheTools;

import java.io.IOException;

public class DHAudioPlayer {
	//声音播放,存储路径,与录音的路径相同
	private String savePath=FileCacheTools.getSDPath()+"/dh/audio/";
	private MediaPlayer m ;
	public DHAudioPlayer()
	{
		 m =new MediaPlayer();
		
	}
	/**
	 * 播放声音
	 */
	public void startPalying(String audioPath )
	{
		try {
			// Reset first so that a player that has already played or stopped can take a new data
			// source.
			m.reset();
			m.setDataSource(savePath+audioPath);
			m.prepare();
			m.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 停止播放
	 */
	public void stopPlaying()
	{
		m.stop();
	}
	/**
	 * 播放器使用完毕后释放，
	 */
	public void  destroyPlayer()
	{
		m.release();
		m=null;
	}
}
