package com.dh.m3g.audio;

import android.media.MediaRecorder;

import com.dh.m3g.sdk.FileCacheTools;

import java.io.File;
import java.io.IOException;

public class DHAudioRecord {
	private MediaRecorder mr;//录音管理
	private String savePath;//录音文件的存放路径
	public DHAudioRecord()
	{
		 mr=new MediaRecorder();
	}
	/**
	 * 配置录音管理的参数
	 */
	public void setConfig()
	{
		//设置麦克风
		mr.setAudioSource(MediaRecorder.AudioSource.MIC);
		//设置输出格式
		mr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		//默认编码
		mr.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		//设置采样频率
		mr.setAudioSamplingRate(44100);
		savePath=FileCacheTools.getSDPath()+"/dh/audio/";
		
	}
	/**
	 * 
	 * @param audioName 存储录音的名字
	 */
	public void setOutputFile(String audioName)
	{
		// Call setConfig first, because savePath is only assigned there. The existence check uses
		// the same ".amr" name as the file written.
		boolean isExsit=new File(savePath+audioName+".amr").exists();
		if(isExsit)
		{
			audioName=audioName+"1";
		}
		mr.setOutputFile(savePath+audioName+".amr");//存放的位置
	}
	public boolean isAudioFileExit(String audioName)
	{
		
		return false;
	}
	/**
	 * 开始录音
	 * @return false when prepare or start fails: nothing is recorded, so stopRecord must not follow
	 */
	public boolean startRecord()
	{
		try {
			mr.prepare();
			mr.start();
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 停止录音
	 */
	public void stopRecord()
	{
		// After reset the recorder is idle, so setConfig and setOutputFile must run again before
		// the next startRecord.
		mr.stop();
		mr.reset();
	}
	/**
	 * 不使用的时候释放该录音对象
	 */
	public void destroyRecord()
	{
		mr.release();
		mr=null;
	}
	
	
}
