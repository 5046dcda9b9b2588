package com.dh.m3g.tjl.store.entities;

import java.io.Serializable;

/** One screenshot of a store app: the paths of its small and big picture, under the app's imgaddr. */
public class Pics implements Serializable {
    private String small;
    private String big;

    public String getSmall() {
        return small;
    }

    public String getBig() {
        return big;
    }
}
