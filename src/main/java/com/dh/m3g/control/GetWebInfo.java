package com.dh.m3g.control;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads what a share needs from a page's HTML.
 */
public class GetWebInfo {

    private static final Pattern IMG_SRC = Pattern.compile(
            "<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    /** The src of the page's first image, or "" when it has none. */
    public String getFirstImageSrc(String html) {
        Matcher m = IMG_SRC.matcher(html);
        return m.find() ? m.group(1) : "";
    }
}
