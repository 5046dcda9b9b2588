/*
 * Holds a saved draft with the same body shape as ArticleDetailsResp: EditorElement contents, an
 * image list and a label. It adds an id, a title and a long creation time, and every field is
 * read-only.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 草稿：id、标题、正文元素、图片、话题标签和创建时间（毫秒）。 */
public class DraftBean {
    private String id;
    private String title;
    private List<EditorElement> contents;
    private List<String> image;
    private String label;
    private long createTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<EditorElement> getContents() {
        return contents;
    }

    public List<String> getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public long getCreateTime() {
        return createTime;
    }
}
