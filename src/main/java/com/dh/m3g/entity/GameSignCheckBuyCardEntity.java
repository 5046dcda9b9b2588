/*
 * Plain data holder for a result code, a message string and three integer values named tg, bamboo
 * and cc. Each field is read and written only through its own getter and setter, with no checks;
 * unset fields keep Java's zero or null.
 */
package com.dh.m3g.entity;

public class GameSignCheckBuyCardEntity {
    private int result;
    private int tg;
    private int bamboo;
    private String msg;
    private int cc;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getTg() {
        return tg;
    }

    public void setTg(int tg) {
        this.tg = tg;
    }

    public int getBamboo() {
        return bamboo;
    }

    public void setBamboo(int bamboo) {
        this.bamboo = bamboo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCc() {
        return cc;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }
}
