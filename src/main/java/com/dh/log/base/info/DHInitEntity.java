/*
 * Holds the settings passed in at initialization (context, tag, logger type, file directory,
 * error-handle value, URL, base JSON and config) as plain fields with getters and setters and no
 * validation.
 */
package com.dh.log.base.info;

public class DHInitEntity {

	private Object context;
	private String tag="";
	private int loggerType = 0;
	/**
	 * Defaults to empty rather than null, so DHBaseHandler.getLocalFilePath builds a path from it
	 * unless it is explicitly set to null.
	 */
	private String fileDirectory = "";
	private int errorHandle;
	private String url;
	private String json;
	private String config;
	public Object getContext() {
		return context;
	}
	public void setContext(Object context) {
		this.context = context;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getLoggerType() {
		return loggerType;
	}
	public void setLoggerType(int loggerType) {
		this.loggerType = loggerType;
	}
	public String getFileDirectory() {
		return fileDirectory;
	}
	public void setFileDirectory(String fileDirectory) {
		this.fileDirectory = fileDirectory;
	}
	public int getErrorHandle() {
		return errorHandle;
	}
	public void setErrorHandle(int errorHandle) {
		this.errorHandle = errorHandle;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getBaseJson() {
		return json;
	}
	public void setBaseJson(String json) {
		this.json = json;
	}
	public String getConfig() {
		return config;
	} 
	public void setConfig(String conf)
	{
		this.config = conf;
	}
	
}
