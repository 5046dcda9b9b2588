/*
 * Plain holder of ten string fields describing a client device, with a getter and a setter for
 * each and no checks or conversion.
 */
package com.dh.m3g.common;

/**
 * The device a user logs in from, as the messenger server is told: uid, client version (cv),
 * screen, IMEI, network, OS, sub version, terminal and version.
 */
public class DeviceInfo {
	private String uid;
	private String cv;
	/**
	 * Height and width are strings, not numbers, so the caller formats them and they are held
	 * exactly as given.
	 */
	private String height;
	private String width;
	private String imei;
	private String net;
	private String os;
	private String subver;
	private String terminal;
	private String version;

	/**
	 * Every setter stores its argument unchanged; null is accepted and is returned as null by the
	 * matching getter.
	 */
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getCv() { return cv; }
	public void setCv(String cv) { this.cv = cv; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getWidth() { return width; }
	public void setWidth(String width) { this.width = width; }
	public String getImei() { return imei; }
	public void setImei(String imei) { this.imei = imei; }
	public String getNet() { return net; }
	public void setNet(String net) { this.net = net; }
	public String getOs() { return os; }
	public void setOs(String os) { this.os = os; }
	public String getSubver() { return subver; }
	public void setSubver(String subver) { this.subver = subver; }
	public String getTerminal() { return terminal; }
	public void setTerminal(String terminal) { this.terminal = terminal; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
}
