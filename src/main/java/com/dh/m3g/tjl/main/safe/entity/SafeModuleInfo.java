/*
 * Holds one safe-center module entry: an entry id, a module name and an icon string, parsed in
 * lists from the module reply.
 */
package com.dh.m3g.tjl.main.safe.entity;

public class SafeModuleInfo {
    /**
     * Starts at -1, so an entry whose data never sets it keeps -1 rather than 0; both strings
     * likewise start empty rather than null.
     */
    private int enterid = -1;
    private String modname = "";
    private String icon = "";

    public int getEnterid() {
        return enterid;
    }

    public void setEnterid(int enterid) {
        this.enterid = enterid;
    }

    public String getModname() {
        return modname;
    }

    public void setModname(String modname) {
        this.modname = modname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "SafeBannerInfo{" +
                "enterid=" + enterid +
                ", modname='" + modname + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
