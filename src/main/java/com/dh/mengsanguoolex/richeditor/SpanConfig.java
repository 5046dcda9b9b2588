/*
 * Shared constants for rich-editor spans: placeholder strings for image, video, link, emoji and
 * vote content, and an upper limit on image height-to-width ratio.
 */
package com.dh.mengsanguoolex.richeditor;

/**
 * span常用definition
 */
public interface SpanConfig {
    String SPAN_PLACEHOLDER_IMG = "\u00e2\u01d2image";// 图片占位符
    String SPAN_PLACEHOLDER_VIDEO = "\u00e2\u01d2video";// 视频占位符
    String SPAN_PLACEHOLDER_LINK = "\u00e2\u01d2link";//链接占位符
    String SPAN_PLACEHOLDER_EMOJI = "\u00e2\u01d2face";//表情占位符
    String SPAN_PLACEHOLDER_VOTE = "\u00e2\u01d2vote";//投票占位符

    double IMAGE_MAX_HEIGHT_WIDTH_RATIO = 3.f; //图片高宽比上限
}
