/*
 * Base for log handlers: subclasses supply a tag and a four-argument log, while this class frames
 * console output and builds a log file path from the shared DHInitEntity, which must be set before
 * getLocalFilePath runs.
 */
package com.dh.log.base.info;

import com.dh.log.DHLogger;

import java.io.File;

public abstract class DHBaseHandler {

	private String path = null;
	public abstract String tag();
	
	public  void log (final String title,final String message, final String eid)
	{
		
	}
	
	public abstract void log(String title, String message, String eid, char type);
	
	public DHInitEntity getEntity() {
		return entity;
	}
	public void setEntity(DHInitEntity entity) {
		this.entity = entity;
	}
	public DHInitEntity entity;
	
	/**
	 * Type 'e', 'd' or 'w' picks the DHLogger level; any other character prints nothing.
	 */
	public void log(final String message, final char type) {
		switch (type) {
		case 'e':
			DHLogger.e("========================");
			DHLogger.e(message);
			DHLogger.e("========================");
			break;
		case 'd':
			DHLogger.d("========================");
			DHLogger.d(message);
			DHLogger.d("========================");
			break;
		case 'w':
			DHLogger.w("========================");
			DHLogger.w(message);
			DHLogger.w("========================");
			break;
		}
		
	}
	
	public String getLocalFilePath() {
		// The path is cached once built; while the directory is null it stays null and is retried
		// on the next call. The default empty directory gives File.separator + "track.log", e.g.
		// "/track.log".
		if(path==null)
		{
			if(entity.getFileDirectory()!=null)
			{
				path =  entity.getFileDirectory()+File.separator+"track.log";
			}
			
		}
		return path;
	}
}
