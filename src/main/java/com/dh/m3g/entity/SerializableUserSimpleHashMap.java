/*
 * Wraps a HashMap of GetGraffitiReturn.UserSimple values keyed by string in a Serializable holder.
 * Serializing it also needs the map's values to be serializable.
 */
package com.dh.m3g.entity;

import com.dh.m3g.graffiti.GetGraffitiReturn;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableUserSimpleHashMap implements Serializable{
	private HashMap<String,GetGraffitiReturn.UserSimple> map;

	public HashMap<String, GetGraffitiReturn.UserSimple> getMap() {
		return map;
	}

	public void setMap(HashMap<String, GetGraffitiReturn.UserSimple> map) {
		this.map = map;
	}

}
