/*
 * Entity with one integer id that defaults to 0 and can only be read through getId.
 */
package com.dh.emulatorsdk.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class Player extends ObjectJson {
    private static final long serialVersionUID = -7961750662542967585L;
    private int id = 0;

    public int getId() {
        return id;
    }
}
