package com.dh.m3g.tjl.store.filedown;

import net.tsz.afinal.http.HttpHandler;

import java.io.File;

/**
 * A download of the store (table down_info): what it is (type, name, intro, tag, thumbnail, the app's
 * package in remark, its store id in keyId), where it comes from and goes (url, dir), how far it is
 * (total, current) and its state; while it runs, its listener and the handle that stops it.
 */
public class DownInfo {

    public enum DownState {
        DEFAULT, DOWNING, PAUSED, SUCCESS, INSTALLED
    }

    private long id;
    private String type = "";
    private long total;
    private long current;
    private DownState state = DownState.DEFAULT;
    private String url = "";
    private String dir = "";
    private String name = "";
    private String intro = "";
    private String tag = "";
    private String thumbnail = "";
    private String remark = "";
    private int keyId;
    private File file;
    private DownService.DownListener downListener;
    private HttpHandler<File> httpHandler;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public DownState getState() {
        return state;
    }

    public void setState(DownState state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public DownService.DownListener getDownListener() {
        return downListener;
    }

    public void setDownListener(DownService.DownListener downListener) {
        this.downListener = downListener;
    }

    public HttpHandler<File> getHttpHandler() {
        return httpHandler;
    }

    public void setHttpHandler(HttpHandler<File> httpHandler) {
        this.httpHandler = httpHandler;
    }
}
