/*
 * Three strings naming a place, from country down to city. Fields left out of a row stay null.
 */
package com.dh.m3g.tjl.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

/** The place of an area id in the IP database (table ipdata_id_name). */
public class IPData extends ObjectJson {
    private String country;
    private String region;
    /**
     * The finest level; region sits between it and country.
     */
    private String city;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
