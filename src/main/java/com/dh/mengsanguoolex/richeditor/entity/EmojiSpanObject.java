package com.dh.mengsanguoolex.richeditor.entity;

import com.dh.mengsanguoolex.richeditor.model.ISpanVmObject;

/**
 * Span payload for an emoji in the editor: the emoji image's address.
 */
public class EmojiSpanObject implements ISpanVmObject {

    /**
     * 表情图片地址
     */
    private String url;

    public EmojiSpanObject(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getType() {
        return "\u00e2\u01d2face";
    }
}
