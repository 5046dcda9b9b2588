/*
 * Holds the data behind an image-like span: a placeholder string, a display width and height, gif
 * and long-picture flags, and a typed payload. The three constructors differ only in how the size
 * is set. Every field except the public placeholder can still be changed later through setters.
 */
package com.dh.mengsanguoolex.richeditor.model;

public class BaseImageSpanVm<T extends ISpanVmObject> {
    /**
     * Public and set only from the constructors' spanTag argument; there is no getter or setter
     * for it.
     */
    public String spanPlaceHolder;
    private int width = 0;
    private int Height = 0;
    private boolean isGif = false;
    private boolean isLongPic = false;

    private T spanObject;

    /**
     * Leaves width and Height at 0, the same values the field initialisers already give.
     */
    public BaseImageSpanVm(T o, String spanTag) {
        this.spanPlaceHolder = spanTag;
        width = 0;
        Height = 0;
        this.spanObject = o;
    }

    /**
     * Given only a width, the height is set to three times it, truncated to int: a width of 120
     * gives a Height of 360, and 0 gives 0.
     */
    public BaseImageSpanVm(T o, String spanTag, int width) {
        this.spanPlaceHolder = spanTag;
        this.width = width;
        this.Height = (int) (width * 3.0);
        this.spanObject = o;
    }

    public BaseImageSpanVm(T o, String spanTag, int width, int Height) {
        this.spanPlaceHolder = spanTag;
        this.width = width;
        this.Height = Height;
        this.spanObject = o;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public T getSpanObject() {
        return spanObject;
    }

    public void setSpanObject(T spanObject) {
        this.spanObject = spanObject;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public boolean isLongPic() {
        return isLongPic;
    }

    public void setLongPic(boolean longPic) {
        isLongPic = longPic;
    }
}
