package com.dh.mengsanguoolex.richeditor.entity;

import com.dh.mengsanguoolex.richeditor.model.ISpanVmObject;

/**
 * Span payload for an image in the editor: the uploaded image's address.
 */
public class ImgSpanObject implements ISpanVmObject {

    /**
     * 图片地址
     */
    private String url;

    public ImgSpanObject(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getType() {
        return "\u00e2\u01d2image";
    }
}
