/*
 * Plain holder for one small emoji, with getters and setters and no logic.
 */
package com.dh.mengsanguoolex.widget.emoji;

/**
 * 小表情：drawable 资源 id、文件名（faceName）和它在文字中的代码（character）。
 */
public class ChatEmoji {

    /**
     * Drawable resource id; 0 marks a blank padding cell in FaceAdapter.
     */
    private int id;
    private String faceName;
    private String character;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
