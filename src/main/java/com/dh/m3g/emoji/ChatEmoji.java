/*
 * Holds one small emoji. FaceConversionUtil sets id to its drawable resource ID, FaceName to the
 * drawable name and Character to the text code matched in messages.
 */
package com.dh.m3g.emoji;

public class ChatEmoji {

	private int id;

	private String FaceName;

	private String Character;

	private String Name;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getFaceName() {
		return FaceName;
	}

	public void setFaceName(String faceName) {
		FaceName = faceName;
	}

	public String getCharacter() {
		return Character;
	}

	public void setCharacter(String character) {
		Character = character;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
