package com.dh.mengsanguoolex.richeditor.entity;

import com.dh.mengsanguoolex.richeditor.model.ISpanVmObject;

/**
 * Span payload for a link in the editor: the text shown and the address.
 */
public class LinkSpanObject implements ISpanVmObject {

    /**
     * 链接显示的文字
     */
    private String name;

    /**
     * 链接地址
     */
    private String link;

    public LinkSpanObject(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String getType() {
        return "\u00e2\u01d2link";
    }
}
